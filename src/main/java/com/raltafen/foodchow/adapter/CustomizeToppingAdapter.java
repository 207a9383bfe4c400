/*
 * An empty class that declares no fields or methods.
 */
package com.raltafen.foodchow.adapter;

public class CustomizeToppingAdapter {
}
