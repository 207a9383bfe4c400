/*
 * Item-click callback carrying a type string, id, quantity and note; it extends Serializable so
 * implementing objects can be serialized.
 */
package com.raltafen.foodchow.interfaces;

import java.io.Serializable;

public interface OnItemClickListener extends Serializable{
    public void onClick(String type, int id, int quantity, String note);
}
