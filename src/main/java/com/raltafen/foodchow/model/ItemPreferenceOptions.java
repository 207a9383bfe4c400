package com.raltafen.foodchow.model;

import java.io.Serializable;

/**
 * One choice of an ItemPreference. Serializable because it is kept inside Item.
 */
public class ItemPreferenceOptions implements Serializable {

    private String name;

    public ItemPreferenceOptions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
