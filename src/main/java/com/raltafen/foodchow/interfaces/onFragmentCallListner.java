/*
 * Three no-argument callbacks, named for checkout, adding a review and home, that callers invoke
 * through this interface alone.
 */
package com.raltafen.foodchow.interfaces;

public interface onFragmentCallListner {
    public void getCheckOutAsFragment();
    public void addreviewFrag();
    public void getHomeFragment();

}
