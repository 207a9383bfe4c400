/*
 * Data holder for one restaurant row, filled field by field from the list reply in HomeFragment.
 * shopLogo, subDomain, mobileNo, city, address, longitude and latitude have setters but no
 * getters, so those values are stored but cannot be read back through this class.
 */
package com.raltafen.foodchow.model;

/**
 * One restaurant of the discover list. Numbers (fees, times, counts, rating) are kept as text and
 * parsed by the callers. costoftwoperson is never filled, so it stays null.
 */
public class Restaurant {

    /**
     * The shop_id value from the reply, kept as text.
     */
    private String shopId;
    private String shopName;
    private String deliveryMethod;
    private String shopLogo;
    private String subDomain;
    private String shopType;
    private String mobileNo;
    private String cuisine;
    private String city;
    private String address;
    /**
     * Both coordinates are the raw text from the reply and are not parsed here.
     */
    private String longitude;
    private String latitude;
    /**
     * Text from delivery_time, with no unit added here.
     */
    private String deliveryTime;
    /**
     * Filled from the reply key DeliveryCharge, not a key named after this field.
     */
    private String deliveryFees;
    private String minOrder;
    private String currency;
    /**
     * Filled from OrderCount; as text, it must be parsed before any arithmetic.
     */
    private String orderCount;
    /**
     * Either "" or a two-decimal number from HomeFragment, such as "2.50" for a reply of 2.5;
     * callers can test for "" to hide the distance.
     */
    private String distanceinKm;
    private String restImage;
    private String cuisineImage;
    /**
     * Filled from TotalStarReview; it must be parsed before use as a rating.
     */
    private String totalStarReview;
    private String costoftwoperson;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryFees() {
        return deliveryFees;
    }

    public void setDeliveryFees(String deliveryFees) {
        this.deliveryFees = deliveryFees;
    }

    public String getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(String minOrder) {
        this.minOrder = minOrder;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getDistanceinKm() {
        return distanceinKm;
    }

    public void setDistanceinKm(String distanceinKm) {
        this.distanceinKm = distanceinKm;
    }

    public String getRestImage() {
        return restImage;
    }

    public void setRestImage(String restImage) {
        this.restImage = restImage;
    }

    public String getCuisineImage() {
        return cuisineImage;
    }

    public void setCuisineImage(String cuisineImage) {
        this.cuisineImage = cuisineImage;
    }

    public String getTotalStarReview() {
        return totalStarReview;
    }

    public void setTotalStarReview(String totalStarReview) {
        this.totalStarReview = totalStarReview;
    }

    /**
     * No setter exists, so any caller that shows this value needs a null check.
     */
    public String getCostoftwoperson() {
        return costoftwoperson;
    }
}
