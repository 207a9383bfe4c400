/*
 * Callback pair a listener implements to be told of a cuisine filter or a delivery filter choice,
 * each passing one string.
 */
package com.raltafen.foodchow.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field changes it, and instances serialized before the change then fail to
 * read back with InvalidClassException.
 */
public class CartOrders implements Serializable {
    private int item_id;
    private String item_name = "";
    private String original_item_price = "";
    private int item_size_id;
    /**
     * Defaults to "0", unlike the other price strings, so it holds a numeric value before any
     * customization price is set.
     */
    private String original_item_customize_price = "0";
    /**
     * Starts null, unlike tax_list, and stays null until the setter is called, so readers must
     * check it before iterating.
     */
    private ArrayList<CartOrdersCustomized> SelectedCustomizedData;
    private String note = "";
    private String total_item_price = "";
    private String item_size_name = "";
    /**
     * A new line starts at quantity 0; the setter takes any int, negative values included.
     */
    private int selected_order_qty = 0;
    private int category_id;
    private int veg_type;
    private String currency = "";
    private boolean isSpecialDeal = false;
    private int dealId;
    private String dealDescription;
    /**
     * Null until set; it nests whole CartOrders, so serializing a deal line also writes every
     * nested line with its own taxes, customizations and Item.
     */
    private ArrayList<CartOrders> dealOrders;
    private int dealGroup;

    /**
     * Starts as an empty list, but the setter can replace it with null; Tax is written out with
     * the rest of the object, so it must be Serializable or writing throws
     * NotSerializableException.
     */
    private ArrayList<Tax> tax_list = new ArrayList<Tax>();

    /**
     * The referenced Item is serialized along with this line, together with its size, preference
     * and customization lists.
     */
    private Item itemObject;

    public void setItemObject(Item itemObject) {
        this.itemObject = itemObject;
    }

    public Item getItemObject() {
        return itemObject;
    }

    public int getDealGroup() {
        return dealGroup;
    }

    public void setDealGroup(int dealGroup) {
        this.dealGroup = dealGroup;
    }

    public String getDealDescription() {
        return dealDescription;
    }

    public void setDealDescription(String dealDescription) {
        this.dealDescription = dealDescription;
    }

    public ArrayList<CartOrders> getDealOrders() {
        return dealOrders;
    }

    public void setDealOrders(ArrayList<CartOrders> dealOrders) {
        this.dealOrders = dealOrders;
    }

    public boolean isSpecialDeal() {
        return isSpecialDeal;
    }

    public void setSpecialDeal(boolean specialDeal) {
        isSpecialDeal = specialDeal;
    }

    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    /**
     * Reads a package-private field declared further down; it starts null rather than empty like
     * the other string fields.
     */
    public String getPreference_names() {
        return preference_names;
    }

    public void setPreference_names(String preference_names) {
        this.preference_names = preference_names;
    }

    String preference_names;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getItem_size_id() {
        return item_size_id;
    }

    public void setItem_size_id(int item_size_id) {
        this.item_size_id = item_size_id;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getVeg_type() {
        return veg_type;
    }

    public void setVeg_type(int veg_type) {
        this.veg_type = veg_type;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getOriginal_item_price() {
        return original_item_price;
    }

    public void setOriginal_item_price(String original_item_price) {
        this.original_item_price = original_item_price;
    }

    public ArrayList<CartOrdersCustomized> getSelectedCustomizedData() {
        return SelectedCustomizedData;
    }

    public void setSelectedCustomizedData(ArrayList<CartOrdersCustomized> selectedCustomizedData) {
        SelectedCustomizedData = selectedCustomizedData;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTotal_item_price() {
        return total_item_price;
    }

    public void setTotal_item_price(String total_item_price) {
        this.total_item_price = total_item_price;
    }

    public String getItem_size_name() {
        return item_size_name;
    }

    public void setItem_size_name(String item_size_name) {
        this.item_size_name = item_size_name;
    }

    public int getSelected_order_qty() {
        return selected_order_qty;
    }

    public void setSelected_order_qty(int selected_order_qty) {
        this.selected_order_qty = selected_order_qty;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns the list held by this line, not a copy, so adding to or clearing the result changes
     * this order's taxes directly.
     */
    public ArrayList<Tax> getTax_list() {
        return tax_list;
    }

    public void setTax_list(ArrayList<Tax> tax_list) {
        this.tax_list = tax_list;
    }

    public String getOriginal_item_customize_price() {
        return original_item_customize_price;
    }

    public void setOriginal_item_customize_price(String original_item_customize_price) {
        this.original_item_customize_price = original_item_customize_price;
    }
}
