package com.raltafen.foodchow.activities;

/**
 * Login screen opened from a restaurant's coupons when the user is not logged in. It does the
 * same as checkloginfromcoupon: hosts LoginFragment and closes after the login, back on the
 * restaurant page.
 */
public class checkloginforRestaurantDetail extends checkloginfromcoupon {
}
