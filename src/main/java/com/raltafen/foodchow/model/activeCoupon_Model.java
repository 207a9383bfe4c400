package com.raltafen.foodchow.model;

/**
 * A coupon the user has claimed, shown in the active and past coupon lists.
 */
public class activeCoupon_Model extends coupon_model {

    private String claim_date;

    public String getClaim_date() {
        return claim_date;
    }

    public void setClaim_date(String claim_date) {
        this.claim_date = claim_date;
    }
}
