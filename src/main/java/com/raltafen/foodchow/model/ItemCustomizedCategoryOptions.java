/*
 * Plain Serializable data holder for one selectable option inside a customization group, with its
 * id, name, default and size flags, price text and an optional list of sizes.
 */
package com.raltafen.foodchow.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemCustomizedCategoryOptions implements Serializable {
    private int item_id;
    private String item_name;
    private boolean is_size_available;
    private boolean is_default;
    /**
     * Price is kept as text, so any total has to parse it first.
     */
    private String price;



    /**
     * Null until setSizeArrayList runs; is_size_available is a separate flag and is never set from
     * this list.
     */
    private ArrayList<ItemSize> sizeArrayList;

    /**
     * The stored list is returned as is, so changes made through it show up here.
     */
    public ArrayList<ItemSize> getSizeArrayList() {
        return sizeArrayList;
    }

    public void setSizeArrayList(ArrayList<ItemSize> sizeArrayList) {
        this.sizeArrayList = sizeArrayList;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public boolean is_size_available() {
        return is_size_available;
    }

    public void setIs_size_available(boolean is_size_available) {
        this.is_size_available = is_size_available;
    }

    public boolean is_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
