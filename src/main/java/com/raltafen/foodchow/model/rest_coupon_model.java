package com.raltafen.foodchow.model;

/**
 * A coupon offered on a restaurant's detail screen. It is a coupon_model, which already holds
 * its title, time left, end date and id.
 */
public class rest_coupon_model extends coupon_model {
}
