/*
 * Serializable pair of a shop name and a photo value, read-only through its getters.
 */
package com.raltafen.foodchow.model;

import java.io.Serializable;

public class MyGallery implements Serializable {
    public String getShopName() {
        return shopName;
    }

    String shopName;
    String photo;

    public String getPhoto() {
        return photo;
    }


}
