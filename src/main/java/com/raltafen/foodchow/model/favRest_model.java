/*
 * Data holder for a favourite restaurant entry, with shop name, cuisine image and text, cost for
 * two, delivery method, shop id, shop type, currency and total star review. Each value is a String
 * with a matching getter and setter.
 */
package com.raltafen.foodchow.model;

public class favRest_model {

    /**
     * Some fields start with a capital letter, so their setters assign them without "this.".
     */
    private String shop_name,CuisineImage,CostOfTwoPerson,DeliveryMethod,Cuisine,shop_id,shoptype,currency;

    /**
     * The review total is kept as text, so numeric sorting or averaging needs parsing.
     */
    private String TotalStarReview;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getCuisineImage() {
        return CuisineImage;
    }

    public void setCuisineImage(String cuisineImage) {
        CuisineImage = cuisineImage;
    }

    public String getCostOfTwoPerson() {
        return CostOfTwoPerson;
    }

    public void setCostOfTwoPerson(String costOfTwoPerson) {
        CostOfTwoPerson = costOfTwoPerson;
    }

    public String getDeliveryMethod() {
        return DeliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        DeliveryMethod = deliveryMethod;
    }

    public String getCuisine() {
        return Cuisine;
    }

    public void setCuisine(String cuisine) {
        Cuisine = cuisine;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * The accessor pair uses camel case "ShopType" while the field is the lowercase "shoptype".
     */
    public String getShopType() {
        return shoptype;
    }

    public void setShopType(String shoptype) {
        this.shoptype = shoptype;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalStarReview() {
        return TotalStarReview;
    }

    public void setTotalStarReview(String totalStarReview) {
        TotalStarReview = totalStarReview;
    }
}
