package com.raltafen.foodchow.model;

import java.io.Serializable;

/**
 * One size of a menu item. Serializable because it is kept inside Item and
 * ItemCustomizedCategoryOptions. The price is text, parsed by the callers.
 */
public class ItemSize implements Serializable {

    private int size_id;
    private String size_name;
    private String size_price;

    public ItemSize(int size_id, String size_name, String size_price) {
        this.size_id = size_id;
        this.size_name = size_name;
        this.size_price = size_price;
    }

    public int getSize_id() {
        return size_id;
    }

    public String getSize_name() {
        return size_name;
    }

    public String getSize_price() {
        return size_price;
    }
}
