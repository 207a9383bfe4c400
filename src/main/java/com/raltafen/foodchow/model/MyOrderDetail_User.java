/*
 * Data holder for one line of a user's order, with tax, quantity, amount, size, note, preference
 * and customization text. A deal line carries its component lines in Deal_item, which holds
 * instances of this same class, so an order forms a tree that readers have to walk recursively.
 * Unlike the customization models, it does not implement Serializable.
 */
package com.raltafen.foodchow.model;

import java.util.ArrayList;

public class MyOrderDetail_User {
    /**
     * Quantity, amount and tax amount are all Strings, so sums or comparisons require parsing, and
     * a malformed value fails only at that point.
     */
    private String  item_id, taxname ,taxamount , item_name, quantity,  amount, customized_details;
    private boolean is_veg;
    private String preference;
    private String item_note;
    private String size_name;
    /**
     * Price of a single unit as text, kept apart from amount; the two are not linked by any code
     * here.
     */
    private String single_price;

    /**
     * The capitalized field is assigned directly in setDealName, since the parameter name differs
     * in case and no "this." is needed.
     */
    private String DealName ;


    /**
     * Null for an ordinary line unless set; each nested entry can hold its own Deal_item list in
     * turn.
     */
    private ArrayList<MyOrderDetail_User> Deal_item;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getTaxname() {
        return taxname;
    }

    public void setTaxname(String taxname) {
        this.taxname = taxname;
    }

    public String getTaxamount() {
        return taxamount;
    }

    public void setTaxamount(String taxamount) {
        this.taxamount = taxamount;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean is_veg() {
        return is_veg;
    }

    public void setIs_veg(boolean is_veg) {
        this.is_veg = is_veg;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public String getItem_note() {
        return item_note;
    }

    public void setItem_note(String item_note) {
        this.item_note = item_note;
    }

    public String getSize_name() {
        return size_name;
    }

    public void setSize_name(String size_name) {
        this.size_name = size_name;
    }

    public String getCustomized_details() {
        return customized_details;
    }

    public void setCustomized_details(String customized_details) {
        this.customized_details = customized_details;
    }

    public String getSingle_price() {
        return single_price;
    }

    public void setSingle_price(String single_price) {
        this.single_price = single_price;
    }


    public String getDealName() {
        return DealName;
    }

    public void setDealName(String dealName) {
        DealName = dealName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<MyOrderDetail_User> getDeal_item() {
        return Deal_item;
    }

    public void setDeal_item(ArrayList<MyOrderDetail_User> deal_items) {
        Deal_item = deal_items;
    }
}
