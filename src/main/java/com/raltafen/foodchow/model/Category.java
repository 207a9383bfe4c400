package com.raltafen.foodchow.model;

import java.util.ArrayList;

/**
 * One menu category (one page of the menu pager) with its items. The deals page uses category_id
 * -10.
 */
public class Category {

    private int category_id;
    private String category_name;
    private ArrayList<Item> itemNewArrayList;

    public Category(int category_id, String category_name, ArrayList<Item> itemNewArrayList) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.itemNewArrayList = itemNewArrayList;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public ArrayList<Item> getItemNewArrayList() {
        return itemNewArrayList;
    }
}
