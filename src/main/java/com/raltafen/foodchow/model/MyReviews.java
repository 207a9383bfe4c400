/*
 * Data holder for one review the user wrote, filled and read through plain getters and setters.
 * Every field is text, including the date and the four ratings.
 */
package com.raltafen.foodchow.model;

/**
 * One review the user wrote. The four ratings are text, parsed with Float.parseFloat.
 */
public class MyReviews {

    private String shopId;
    private String shopName;
    private String shopLogo;
    private String address;
    private String review;
    /**
     * Kept as received; nothing here parses or formats the date.
     */
    private String reviewDate;
    /**
     * Float.parseFloat throws NullPointerException on null and NumberFormatException on "" or any
     * other non-number. Each of the four ratings therefore needs numeric text, such as "4.5",
     * before it is displayed.
     */
    private String service;
    private String taste;
    private String ambiance;
    private String hygiene;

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

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getAmbiance() {
        return ambiance;
    }

    public void setAmbiance(String ambiance) {
        this.ambiance = ambiance;
    }

    public String getHygiene() {
        return hygiene;
    }

    public void setHygiene(String hygiene) {
        this.hygiene = hygiene;
    }
}
