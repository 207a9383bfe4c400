/*
 * Holds a zone's id, coordinates, delivery charges, minimum order and free-delivery threshold, all
 * as Strings. Every value is set in the constructor and there are no setters. Its simple name
 * matches java.util.TimeZone, so a class that imports both must qualify one.
 */
package com.raltafen.foodchow.model;

public class TimeZone {
    String id;
    String latitude;
    String longitude;

    public String getCharges() {
        return charges;
    }

    String charges;
    String min_order;

    public String getMin_order() {
        return min_order;
    }


    String min_order_free_deivery;

    /**
     * Parameter order fixes the meaning: the fourth argument is charges and the sixth is the
     * free-delivery threshold.
     */
    public TimeZone(String id, String latitude, String longitude, String charges, String min_order,String min_order_free_deivery) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.charges = charges;
        this.min_order = min_order;
        this.min_order_free_deivery = min_order_free_deivery;

    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMin_order_free_deivery()
    {
        return min_order_free_deivery;
    }
}
