/*
 * Holds a name and a price as package-private Strings with no accessors, so only code in the same
 * package can read them.
 */
package com.raltafen.foodchow.model;

public class ToppingModel {
    String name,price;
}
