/*
 * Delivery address record holding the full text, area, city, state, postcode, coordinates,
 * country, an id, a shop id and an address type, all as Strings. AppPreference saves it as JSON
 * with Gson and reads it back, falling back to the no-argument constructor when nothing is stored.
 */
package com.raltafen.foodchow.model;

public class SavedAddressModel {

    String completeAddress;
    String area;
    String addressType;
    String city;
    String state;
    String picode;
    String latitude;
    String longitude;
    String country;
    String id;
    String foodshopid;

    /**
     * addressType is the last parameter even though it is declared third among the fields, so
     * callers must pass arguments in this parameter order.
     */
    public SavedAddressModel(String completeAddress, String area, String city, String state, String picode, String latitude, String longitude, String country,String id,String foodshopid,String addressType) {
        this.completeAddress = completeAddress;
        this.area = area;
        this.addressType = addressType;
        this.city = city;
        this.state = state;
        this.picode = picode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.id = id;
        this.foodshopid = foodshopid;
    }

    /**
     * Sets id to the four-letter text "null", not a null reference; AppPreference returns this
     * object when no address is saved, so that text marks "no saved address".
     */
    public SavedAddressModel() {
        this.id="null";
    }

    public String getLongitude() {
        return longitude;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCompleteAddress() {
        return completeAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getFoodshopid() {
        return foodshopid;
    }

    public String getPicode() {
        return picode;
    }

    public String getState() {
        return state;
    }

    public String getAddressType() {
        return addressType;
    }
}
