/*
 * Gson-mapped model of a deal as read from JSON: top-level deal fields, then a tree of inner
 * classes filled from nested arrays, going Deal to ItemGroupList to CategoryList to
 * ItemListWidget, whose sizes, customization categories (each holding ingredients) and preference
 * groups (each holding options) sit one level lower. Each @SerializedName string is the exact,
 * case-sensitive JSON key, so a Java field can be renamed safely but changing the string breaks
 * the mapping. The with-methods set one field and return this for chaining, with no checks. List
 * fields start null and stay null when their key is missing.
 */
package com.raltafen.foodchow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Deal {

    @SerializedName("DealId")
    @Expose
    public int dealId;
    @SerializedName("DealName")
    @Expose
    public String dealName;
    @SerializedName("DealDesc")
    @Expose
    public String dealDesc;
    @SerializedName("DealImage")
    @Expose
    public String dealImage;
    @SerializedName("DealTypeId")
    @Expose
    public int dealTypeId;
    @SerializedName("ShopId")
    @Expose
    public int shopId;
    /**
     * Gson reads the JSON number into this float.
     */
    @SerializedName("DealPrice")
    @Expose
    public float dealPrice;
    /**
     * Kept as a raw int from the JSON; no method here interprets its values.
     */
    @SerializedName("DealStatus")
    @Expose
    public int dealStatus;
    @SerializedName("ContainFoodItem")
    @Expose
    public int containFoodItem;
    @SerializedName("PercentDiscountOnCart")
    @Expose
    public int percentDiscountOnCart;
    @SerializedName("OrderMethod")
    @Expose
    public String orderMethod;
    @SerializedName("PaymentMethod")
    @Expose
    public String paymentMethod;
    /**
     * Stays null when "ItemGroupList" is absent from the JSON, so callers must null-check before
     * looping.
     */
    @SerializedName("ItemGroupList")
    @Expose
    public List<ItemGroupList> itemGroupList = null;
    /**
     * This key starts lowercase, unlike the others, and must stay exactly so for Gson to fill the
     * field.
     */
    @SerializedName("applyDiscount")
    @Expose
    public int applyDiscount;

    /**
     * Chaining example: new Deal().withDealId(5).withShopId(2) returns the same Deal with dealId 5
     * and shopId 2.
     */
    public Deal withDealId(int dealId) {
        this.dealId = dealId;
        return this;
    }

    public Deal withDealName(String dealName) {
        this.dealName = dealName;
        return this;
    }

    public Deal withDealDesc(String dealDesc) {
        this.dealDesc = dealDesc;
        return this;
    }

    public Deal withDealImage(String dealImage) {
        this.dealImage = dealImage;
        return this;
    }

    public Deal withDealTypeId(int dealTypeId) {
        this.dealTypeId = dealTypeId;
        return this;
    }

    public Deal withShopId(int shopId) {
        this.shopId = shopId;
        return this;
    }

    public Deal withDealPrice(int dealPrice) {
        this.dealPrice = dealPrice;
        return this;
    }

    public Deal withDealStatus(int dealStatus) {
        this.dealStatus = dealStatus;
        return this;
    }

    public Deal withContainFoodItem(int containFoodItem) {
        this.containFoodItem = containFoodItem;
        return this;
    }

    public Deal withPercentDiscountOnCart(int percentDiscountOnCart) {
        this.percentDiscountOnCart = percentDiscountOnCart;
        return this;
    }

    public Deal withOrderMethod(String orderMethod) {
        this.orderMethod = orderMethod;
        return this;
    }

    public Deal withPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public Deal withItemGroupList(List<ItemGroupList> itemGroupList) {
        this.itemGroupList = itemGroupList;
        return this;
    }

    public Deal withApplyDiscount(int applyDiscount) {
        this.applyDiscount = applyDiscount;
        return this;
    }

    /**
     * Non-static inner class, so code outside Deal creates one only through an enclosing instance,
     * as deal.new IngredientwidgetList(); it has public fields and no with-methods.
     */
    public class IngredientwidgetList {

        @SerializedName("IngredientId")
        @Expose
        public int ingredientId;
        @SerializedName("IngredientName")
        @Expose
        public String ingredientName;
        /**
         * Key string must stay exactly as written to match the JSON.
         */
        @SerializedName("IsSizeAvalilable")
        @Expose
        public int isSizeAvalilable;
        /**
         * Typed Object, so Gson fills it with generic values: a map for a JSON object, a list for
         * an array, a String or a Double for a primitive, or null.
         */
        @SerializedName("FoodSubTypeList")
        @Expose
        public Object foodSubTypeList;
        /**
         * Size ids come in as strings here, while CartOrders keeps its size id as an int, so
         * moving a value between them needs a parse.
         */
        @SerializedName("SizeId")
        @Expose
        public String sizeId;
        @SerializedName("Price")
        @Expose
        public float price;

    }

    /**
     * One numbered group of categories inside a deal; groupNo comes from "GroupNo" and
     * categoryList may be null.
     */
    public class ItemGroupList {

        @SerializedName("GroupNo")
        @Expose
        public int groupNo;
        @SerializedName("CategoryList")
        @Expose
        public List<CategoryList> categoryList = null;

        public ItemGroupList withGroupNo(int groupNo) {
            this.groupNo = groupNo;
            return this;
        }

        public ItemGroupList withCategoryList(List<CategoryList> categoryList) {
            this.categoryList = categoryList;
            return this;
        }

    }

    /**
     * One item offered in a category; its Is... flags are ints, not booleans, so the JSON must
     * carry them as numbers for Gson to read them.
     */
    public class ItemListWidget {

        @SerializedName("ItemId")
        @Expose
        public int itemId;
        /**
         * Typed Object, so Gson leaves whatever the JSON holds as a generic map, list, String or
         * Double.
         */
        @SerializedName("MenuItemId")
        @Expose
        public Object menuItemId;
        @SerializedName("ItemName")
        @Expose
        public String itemName;
        @SerializedName("Description")
        @Expose
        public String description;
        @SerializedName("ItemImage")
        @Expose
        public String itemImage;
        @SerializedName("IsNoteAvailable")
        @Expose
        public int isNoteAvailable;
        @SerializedName("IsPreference")
        @Expose
        public int isPreference;
        @SerializedName("IsSizeAvailable")
        @Expose
        public int isSizeAvailable;
        @SerializedName("IsCustom")
        @Expose
        public int isCustom;
        @SerializedName("IsVeg")
        @Expose
        public int isVeg;
        @SerializedName("IsAlcohol")
        @Expose
        public int isAlcohol;
        @SerializedName("Price")
        @Expose
        public float price;
        @SerializedName("Note")
        @Expose
        public String note;
        @SerializedName("IsUpsell")
        @Expose
        public int isUpsell;
        @SerializedName("IsBase")
        @Expose
        public int isBase;
        @SerializedName("Unit")
        @Expose
        public Object unit;
        @SerializedName("Weight")
        @Expose
        public Object weight;
        @SerializedName("SizeId")
        @Expose
        public String sizeId;
        @SerializedName("NonVegType")
        @Expose
        public int nonVegType;
        /**
         * Stays null when "SizeListWidget" is absent, as do the two lists below for their keys.
         */
        @SerializedName("SizeListWidget")
        @Expose
        public List<SizeListWidget> sizeListWidget = null;
        @SerializedName("FoodItemCustomizationwidgetList")
        @Expose
        public List<FoodItemCustomizationwidgetList> foodItemCustomizationwidgetList = null;
        @SerializedName("FooditemprefrencewidgetList")
        @Expose
        public List<FooditemprefrencewidgetList> fooditemprefrencewidgetList = null;

    }

    /**
     * A category inside an item group; "ItemList" maps to an untyped Object while "ItemListWidget"
     * maps to typed ItemListWidget entries, and either may be null.
     */
    public class CategoryList {

        /**
         * JSON keys are spelled "Categry..." and must stay that way for the mapping to work.
         */
        @SerializedName("CategryId")
        @Expose
        public int categryId;
        @SerializedName("CategryName")
        @Expose
        public String categryName;
        @SerializedName("CategryImage")
        @Expose
        public String categryImage;
        @SerializedName("Description")
        @Expose
        public String description;
        /**
         * Untyped Object, filled by Gson as a generic map, list, String or Double, never as
         * ItemListWidget objects.
         */
        @SerializedName("ItemList")
        @Expose
        public Object itemList;
        @SerializedName("ItemListWidget")
        @Expose
        public List<ItemListWidget> itemListWidget = null;

        public CategoryList withCategryId(int categryId) {
            this.categryId = categryId;
            return this;
        }

        public CategoryList withCategryName(String categryName) {
            this.categryName = categryName;
            return this;
        }

        public CategoryList withCategryImage(String categryImage) {
            this.categryImage = categryImage;
            return this;
        }

        public CategoryList withDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Accepts any Object, matching the untyped field it sets.
         */
        public CategoryList withItemList(Object itemList) {
            this.itemList = itemList;
            return this;
        }

        public CategoryList withItemListWidget(List<ItemListWidget> itemListWidget) {
            this.itemListWidget = itemListWidget;
            return this;
        }

    }

    /**
     * A preference group on an item: a string id, a name, an isMandatory int and the options list
     * under "PrefOptionList".
     */
    public class FooditemprefrencewidgetList {

        @SerializedName("Id")
        @Expose
        public String id;
        @SerializedName("Name")
        @Expose
        public String name;
        @SerializedName("IsMandatory")
        @Expose
        public int isMandatory;
        @SerializedName("PrefOptionList")
        @Expose
        public List<PrefOptionList> prefOptionList = null;

        public FooditemprefrencewidgetList withId(String id) {
            this.id = id;
            return this;
        }

        public FooditemprefrencewidgetList withName(String name) {
            this.name = name;
            return this;
        }

        public FooditemprefrencewidgetList withIsMandatory(int isMandatory) {
            this.isMandatory = isMandatory;
            return this;
        }

        public FooditemprefrencewidgetList withPrefOptionList(List<PrefOptionList> prefOptionList) {
            this.prefOptionList = prefOptionList;
            return this;
        }

    }

    /**
     * A customization category on an item, with its selection type, whether it is mandatory, min
     * and max bounds, and the ingredients that can be chosen.
     */
    public class FoodItemCustomizationwidgetList {

        @SerializedName("CustomItemId")
        @Expose
        public int customItemId;
        @SerializedName("CustomCatId")
        @Expose
        public int customCatId;
        @SerializedName("CustomCatName")
        @Expose
        public String customCatName;
        /**
         * Typed Object, so Gson keeps whatever the JSON sends as a generic map, list, String or
         * Double.
         */
        @SerializedName("MakeDefaultId")
        @Expose
        public Object makeDefaultId;
        @SerializedName("SelectionType")
        @Expose
        public int selectionType;
        @SerializedName("IsMandatory")
        @Expose
        public int isMandatory;
        /**
         * Raw ints from the JSON; nothing here checks that minVal is at most maxVal.
         */
        @SerializedName("MinVal")
        @Expose
        public int minVal;
        @SerializedName("MaxVal")
        @Expose
        public int maxVal;
        /**
         * This key starts lowercase and must stay exactly so; the list stays null when the key is
         * missing.
         */
        @SerializedName("ingredientwidgetList")
        @Expose
        public List<IngredientwidgetList> ingredientwidgetList = null;

        public FoodItemCustomizationwidgetList withCustomItemId(int customItemId) {
            this.customItemId = customItemId;
            return this;
        }

        public FoodItemCustomizationwidgetList withCustomCatId(int customCatId) {
            this.customCatId = customCatId;
            return this;
        }

        public FoodItemCustomizationwidgetList withCustomCatName(String customCatName) {
            this.customCatName = customCatName;
            return this;
        }

        public FoodItemCustomizationwidgetList withMakeDefaultId(Object makeDefaultId) {
            this.makeDefaultId = makeDefaultId;
            return this;
        }

        public FoodItemCustomizationwidgetList withSelectionType(int selectionType) {
            this.selectionType = selectionType;
            return this;
        }

        public FoodItemCustomizationwidgetList withIsMandatory(int isMandatory) {
            this.isMandatory = isMandatory;
            return this;
        }

        public FoodItemCustomizationwidgetList withIngredientwidgetList(List<IngredientwidgetList> ingredientwidgetList) {
            this.ingredientwidgetList = ingredientwidgetList;
            return this;
        }

    }

    /**
     * One option in a preference group, holding only its name.
     */
    public class PrefOptionList {

        @SerializedName("Name")
        @Expose
        public String name;

        public PrefOptionList withName(String name) {
            this.name = name;
            return this;
        }

    }

    /**
     * One size choice for an item, with a string id, a name, untyped unit and weight, and a float
     * price.
     */
    public class SizeListWidget {

        @SerializedName("SizeId")
        @Expose
        public String sizeId;
        @SerializedName("SizeName")
        @Expose
        public String sizeName;
        /**
         * Typed Object, so Gson fills these two with generic values such as a String, a Double or
         * a map.
         */
        @SerializedName("Unit")
        @Expose
        public Object unit;
        @SerializedName("Weight")
        @Expose
        public Object weight;
        @SerializedName("Price")
        @Expose
        public float price;

    }

}
