/*
 * Cart-change callback in two overloads: a bare notification, and one carrying the cart line, its
 * Item and a quantity that may throw ParseException.
 */
package com.raltafen.foodchow.interfaces;

import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.Item;

import java.text.ParseException;

public interface onItemAddRemove {
    public void onItemAddOrRemove();
    public void onItemAddOrRemove(CartOrders cartOrder, Item itemObject, int quantity) throws ParseException;

}
