/*
 * Serializable menu item: id, name, description, image, category, price and currency strings,
 * boolean flags for sizes, preferences, customization, a customize button, notes, veg, alcohol and
 * halal, plus lists of sizes, preferences and customization categories. A CartOrders line can hold
 * a reference to one of these. The price is a string, so callers parse it before arithmetic. Every
 * method is a plain getter or setter; nothing here keeps a flag consistent with its list, so
 * is_size_available can be true while sizeList is empty.
 */
package com.raltafen.foodchow.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; changing the
 * fields makes Items serialized earlier fail to read back with InvalidClassException.
 */
public class Item implements Serializable {
    private int item_id;
    private String item_name;
    private String description;
    private String item_image;
    /**
     * These three lists start empty, not null, but their setters replace them with whatever is
     * passed, null included; their element types are written out with the Item, so they must be
     * Serializable.
     */
    private ArrayList<ItemSize> sizeList = new ArrayList<ItemSize>();
    private ArrayList<ItemPreference> preferenceArrayList = new ArrayList<ItemPreference>();
    private ArrayList<ItemCustomizedCategory> customizedCategoryList = new ArrayList<ItemCustomizedCategory>();
    private String note_hint;
    private boolean is_size_available;
    private boolean is_preference;
    private boolean is_customized;
    /**
     * Kept separately from is_customized; no code here links the two, so each must be set on its
     * own.
     */
    private boolean is_display_customize_button;
    private boolean is_veg;
    private boolean is_alcohol;
    private boolean is_note_available;
    /**
     * Null until set, unlike CartOrders, whose price strings start empty.
     */
    private String price;
    private String currency;
    private boolean is_halal;
    private int category_id;
    /**
     * Explicitly false, which is also the Java default for a boolean field.
     */
    private boolean is_preference_mandatory = false;
    /**
     * An int, so it reads as 0 until set.
     */
    private int size_id;

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    /**
     * Returns the list held by this Item, not a copy, so adding to it also changes what any
     * CartOrders holding this Item sees.
     */
    public ArrayList<ItemSize> getSizeList() {
        return sizeList;
    }

    public void setSizeList(ArrayList<ItemSize> sizeList) {
        this.sizeList = sizeList;
    }

    public ArrayList<ItemPreference> getPreferenceArrayList() {
        return preferenceArrayList;
    }

    public void setPreferenceArrayList(ArrayList<ItemPreference> preferenceArrayList) {
        this.preferenceArrayList = preferenceArrayList;
    }

    public ArrayList<ItemCustomizedCategory> getCustomizedCategoryList() {
        return customizedCategoryList;
    }

    public void setCustomizedCategoryList(ArrayList<ItemCustomizedCategory> customizedCategoryList) {
        this.customizedCategoryList = customizedCategoryList;
    }

    public String getItem_name() {

        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItem_image() {
        return item_image;
    }

    public void setItem_image(String item_image) {
        this.item_image = item_image;
    }

    public String getNote_hint() {
        return note_hint;
    }

    public void setNote_hint(String note_hint) {
        this.note_hint = note_hint;
    }

    /**
     * Boolean readers take the field name, as is_size_available(), rather than a getX or isX form,
     * while setters are setIs_...; code that finds properties by name must use these exact names.
     */
    public boolean is_size_available() {
        return is_size_available;
    }

    public void setIs_size_available(boolean is_size_available) {
        this.is_size_available = is_size_available;
    }

    public boolean is_preference() {
        return is_preference;
    }

    public void setIs_preference(boolean is_preference) {
        this.is_preference = is_preference;
    }

    public boolean is_customized() {
        return is_customized;
    }

    public void setIs_customized(boolean is_customized) {
        this.is_customized = is_customized;
    }

    public boolean is_veg() {
        return is_veg;
    }

    public void setIs_veg(boolean is_veg) {
        this.is_veg = is_veg;
    }

    public boolean is_alcohol() {
        return is_alcohol;
    }

    public void setIs_alcohol(boolean is_alcohol) {
        this.is_alcohol = is_alcohol;
    }

    public boolean is_note_available() {
        return is_note_available;
    }

    public void setIs_note_available(boolean is_note_available) {
        this.is_note_available = is_note_available;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean is_halal() {
        return is_halal;
    }

    public void setIs_halal(boolean is_halal) {
        this.is_halal = is_halal;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean is_display_customize_button() {
        return is_display_customize_button;
    }

    public void setIs_display_customize_button(boolean is_display_customize_button) {
        this.is_display_customize_button = is_display_customize_button;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public boolean is_preference_mandatory() {
        return is_preference_mandatory;
    }

    public void setIs_preference_mandatory(boolean is_preference_mandatory) {
        this.is_preference_mandatory = is_preference_mandatory;
    }

    public int getSize_id() {
        return size_id;
    }

    public void setSize_id(int size_id) {
        this.size_id = size_id;
    }
}
