package com.raltafen.foodchow.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A preference of a menu item (one choice out of its options). Serializable because it is kept
 * inside Item.
 */
public class ItemPreference implements Serializable {

    private String title;
    private boolean is_mandatory;
    private ArrayList<ItemPreferenceOptions> preferenceOptionsList;

    public ItemPreference(String title, boolean is_mandatory, ArrayList<ItemPreferenceOptions> preferenceOptionsList) {
        this.title = title;
        this.is_mandatory = is_mandatory;
        this.preferenceOptionsList = preferenceOptionsList;
    }

    public String getTitle() {
        return title;
    }

    public boolean is_mandatory() {
        return is_mandatory;
    }

    public ArrayList<ItemPreferenceOptions> getPreferenceOptionsList() {
        return preferenceOptionsList;
    }
}
