/*
 * Serializable record of one customization picked for a cart line: the customized item's name, the
 * selected options and their ids, each kept in one string, a numeric type and the category id.
 * CartOrders keeps a list of these in its selected customized data.
 */
package com.raltafen.foodchow.model;

import java.io.Serializable;

public class CartOrdersCustomized implements Serializable {
    private String item_name;
    /**
     * The options and their ids are each stored as a single string; nothing here sets a format, so
     * splitting or matching them is left to callers.
     */
    private String selected_item_options;
    private int type;
    private String selected_item_option_ids;
    /**
     * An int, so it reads as 0 until set.
     */
    private int selected_category_id;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getSelected_item_options() {
        return selected_item_options;
    }

    public void setSelected_item_options(String selected_item_options) {
        this.selected_item_options = selected_item_options;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelected_item_option_ids() {
        return selected_item_option_ids;
    }

    public void setSelected_item_option_ids(String selected_item_option_ids) {
        this.selected_item_option_ids = selected_item_option_ids;
    }
    public int getSelected_category_id() {
        return selected_category_id;
    }

    public void setSelected_category_id(int selected_category_id) {
        this.selected_category_id = selected_category_id;
    }

}
