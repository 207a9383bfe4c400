/*
 * Mutable bean for one coupon, filled through setters and read through getters. It has no logic,
 * so every field starts at 0 or null and keeps whatever is set. id and shop_id are ints, while
 * dates, counts, statuses and discount values are all Strings, so nothing here validates or
 * compares them. activeCoupon_Model and rest_coupon_model extend it, the first adding a claim
 * date, so a change to a field or accessor here reaches both.
 */
package com.raltafen.foodchow.model;

/**
 * A coupon. Serves both the offers list (title, shop, end date, time left, claim counts) and the
 * coupon codes offered at checkout (couponCode, desc, type, discount).
 */
public class coupon_model {

    /**
     * A primitive int, so an unset id reads as 0 rather than null, and cannot be told apart from a
     * real id of 0.
     */
    private int id;
    private int shop_id;
    private String title;
    private String shop_name;
    private String cuisine;
    private String offer_image;
    private String end_date;
    private String time;
    /**
     * claim_status and redeem_status are free text; no allowed values are defined or checked here.
     */
    private String claim_status;
    private String redeem_status;
    /**
     * claimed and total are counts held as Strings, so comparing them (for example 3 of 10
     * claimed) needs parsing by the reader, which fails on null or non-numeric text.
     */
    private String claimed;
    private String total;
    private String type;
    private String desc;
    private String couponCode;
    private String discount_in;
    private String discount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getOffer_image() {
        return offer_image;
    }

    public void setOffer_image(String offer_image) {
        this.offer_image = offer_image;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClaim_status() {
        return claim_status;
    }

    public void setClaim_status(String claim_status) {
        this.claim_status = claim_status;
    }

    public String getRedeem_status() {
        return redeem_status;
    }

    public void setRedeem_status(String redeem_status) {
        this.redeem_status = redeem_status;
    }

    public String getClaimed() {
        return claimed;
    }

    public void setClaimed(String claimed) {
        this.claimed = claimed;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setDiscount_in(String discount_in) {
        this.discount_in = discount_in;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
