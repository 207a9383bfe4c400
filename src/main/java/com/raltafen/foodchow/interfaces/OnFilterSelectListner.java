package com.raltafen.foodchow.interfaces;

/**
 * Two filter callbacks, one per filter kind; each receives a single String argument.
 */
public interface OnFilterSelectListner {
    public void onCuisineFiterSelect(String from);
    public void onDeliveryFiterSelect(String from);

}
