/*
 * Plain data holder for one customization group, such as a set of add-on choices, carrying its
 * selection limits, mandatory and single-choice flags, and the list of options offered in it. It
 * implements Serializable, so it can be written whole through Java serialization when its nested
 * option list can be too.
 */
package com.raltafen.foodchow.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemCustomizedCategory implements Serializable {



    /**
     * Kept as a String, while each option's item_id in ItemCustomizedCategoryOptions is an int, so
     * matching the two needs a conversion.
     */
    private String custom_item_id;
    /**
     * Both limits start at 0 and nothing here checks that min is at most max; callers must
     * validate a received pair themselves.
     */
    private int min_values=0;
    private int max_values=0;
    private String default_ing_id;
    private boolean is_mandatory;
    private String custom_cat_name;
    private boolean is_single_selection;
    private boolean is_default_available;
    /**
     * This is the only flag that starts true; the other booleans default to false until a setter
     * runs.
     */
    private boolean is_disable_all_options=true;

    /**
     * Null until setOptionsList is called, so readers must guard against null as well as an empty
     * list.
     */
    private ArrayList<ItemCustomizedCategoryOptions> optionsList;

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * category.
     */
    public ArrayList<ItemCustomizedCategoryOptions> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(ArrayList<ItemCustomizedCategoryOptions> optionsList) {
        this.optionsList = optionsList;
    }

    public String getCustom_item_id() {
        return custom_item_id;
    }

    public void setCustom_item_id(String custom_item_id) {
        this.custom_item_id = custom_item_id;
    }

    public int getMin_values() {
        return min_values;
    }

    public void setMin_values(int min_values) {
        this.min_values = min_values;
    }

    public int getMax_values() {
        return max_values;
    }

    public void setMax_values(int max_values) {
        this.max_values = max_values;
    }

    public String getDefault_ing_id() {
        return default_ing_id;
    }

    public void setDefault_ing_id(String default_ing_id) {
        this.default_ing_id = default_ing_id;
    }

    /**
     * Boolean getters here reuse the field name without an "is" prefix, unlike
     * isIs_disable_all_options below; tools that find properties by getter naming will see them
     * differently.
     */
    public boolean is_mandatory() {
        return is_mandatory;
    }

    public void setIs_mandatory(boolean is_mandatory) {
        this.is_mandatory = is_mandatory;
    }

    public String getCustom_cat_name() {
        return custom_cat_name;
    }

    public void setCustom_cat_name(String custom_cat_name) {
        this.custom_cat_name = custom_cat_name;
    }

    public boolean is_single_selection() {
        return is_single_selection;
    }

    public void setIs_single_selection(boolean is_single_selection) {
        this.is_single_selection = is_single_selection;
    }

    public boolean is_default_available() {
        return is_default_available;
    }

    public void setIs_default_available(boolean is_default_available) {
        this.is_default_available = is_default_available;
    }

    public boolean isIs_disable_all_options() {
        return is_disable_all_options;
    }

    public void setIs_disable_all_options(boolean is_disable_all_options) {
        this.is_disable_all_options = is_disable_all_options;
    }
}
