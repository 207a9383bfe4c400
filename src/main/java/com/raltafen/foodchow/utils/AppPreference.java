/*
 * Wraps the app's private SharedPreferences file with typed getters and setters for location,
 * device tokens, account details, login and guest state, booking data and the saved delivery
 * address. Every setter writes through one shared editor and commits at once, so a value is on
 * disk before the call returns. Absent keys fall back to fixed defaults, which are null for some
 * keys and an empty string for others.
 */
package com.raltafen.foodchow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.raltafen.foodchow.model.SavedAddressModel;

public class AppPreference {

    /**
     * Only setUserLogin writes this field; isUserLogin() reads the stored preference, not this
     * field.
     */
    boolean isUserLogin;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Opens the app's private shared preferences.
     */
    public AppPreference(Context context) {

        // The file is named after the package, so every instance, in any part of the app, reads
        // and writes the same data.
        this.appSharedPrefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // A single editor is kept and reused by all setters; each setter's commit() writes
        // synchronously and its boolean result is ignored.
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Provides the stored latest available app version, "0" if none.
     */
    public String getLatestAppVersion() {
        return appSharedPrefs.getString("latest_app_version", "0");
    }

    public void setLatestAppVersion(String latest_app_version) {

        this.prefsEditor.putString("latest_app_version", latest_app_version);
        this.prefsEditor.commit();
    }

    public void setUserDeviceTokenOneSignal(String oneSignal) {
        prefsEditor.putString("deviceplayerid", oneSignal);
        prefsEditor.commit();

    }

    /**
     * To clear all data from user preference.
     */
    public void clearAppPreferenceData() {
        // Removes every key in the file, including the login flag, tokens and the saved delivery
        // address.
        prefsEditor.clear();
        prefsEditor.commit();
    }

    public String getUserCountry() {
        // Returns null when unset, while city, email and name return an empty string, so callers
        // must handle both kinds of empty value.
        return appSharedPrefs.getString("uCountry", null);
    }

    public void setUserCountry(String uCountry) {
        prefsEditor.putString("uCountry", uCountry);
        prefsEditor.commit();
    }

    public String getUserProfileType() {
        // The stored key is spelled "tyoe"; changing the literal would hide values already saved
        // under it.
        return appSharedPrefs.getString("tyoe", null);
    }

    public void setUserProfileType(String type)

    {
        prefsEditor.putString("tyoe", type);
        prefsEditor.commit();
    }

    public String getUserDeviceTokenOneSignal() {
        return appSharedPrefs.getString("deviceplayerid", null);
    }

    public String getUserDeviceAndroidId() {
        // The device id is stored under the key "device_type".
        return appSharedPrefs.getString("device_type", null);
    }

    public void setUserDeviceAndroidId(String uDevice) {
        prefsEditor.putString("device_type", uDevice);
        prefsEditor.commit();
    }

    public String getUserDeviceToken() {
        return appSharedPrefs.getString("devicetoken", null);
    }

    public void setUserDeviceToken(String uToken) {
        prefsEditor.putString("devicetoken", uToken);
        prefsEditor.commit();
    }

    public String getUserCity() {
        return appSharedPrefs.getString("uCity", "");
    }

    public void setUserCity(String uCity) {
        prefsEditor.putString("uCity", uCity);
        prefsEditor.commit();
    }

    public String getUserLongitude() {
        return appSharedPrefs.getString("uLongitude", null);
    }

    public void setUserLongitude(String uLongitude) {
        prefsEditor.putString("uLongitude", uLongitude);
        prefsEditor.commit();
    }

    public String getUserLatitude() {
        return appSharedPrefs.getString("uLatitude", null);
    }

    public void setUserLatitude(String uLatitude) {
        prefsEditor.putString("uLatitude", uLatitude);
        prefsEditor.commit();
    }

    public String getEmailId() {
        return appSharedPrefs.getString("eid", "");
    }

    public void setEmailId(String uEmail) {
        prefsEditor.putString("eid", uEmail);
        prefsEditor.commit();
    }

    public String getCuisine() {
        return appSharedPrefs.getString("cuisine", "");
    }

    public void setCuisine(String uCuisine) {
        prefsEditor.putString("cuisine", uCuisine);
        prefsEditor.commit();
    }

    public String getFacebook() {
        return appSharedPrefs.getString("fb", "");
    }

    public void setFacebook(String uFacebook) {
        prefsEditor.putString("fb", uFacebook);
        prefsEditor.commit();
    }

    // Signed account data from preference

    public String getUserEmailId() {
        return appSharedPrefs.getString("email", "");
    }

    public void setUserEmailId(String uEmail) {
        prefsEditor.putString("email", uEmail);
        prefsEditor.commit();
    }

    public String getUserName() {
        return appSharedPrefs.getString("name", "");
    }

    public void setUserName(String uName) {
        prefsEditor.putString("name", uName);
        prefsEditor.commit();
    }

    public String getUserContact() {
        return appSharedPrefs.getString("UserContact", "");
    }

    public void setUserContact(String UserContact) {
        prefsEditor.putString("UserContact", UserContact);
        prefsEditor.commit();
    }

    public String getUserId() {
        return appSharedPrefs.getString("id", "");
    }

    public void setUserId(String uID) {
        prefsEditor.putString("id", uID);
        prefsEditor.commit();
    }

    public boolean isUserLogin() {
        // Defaults to false when the flag has never been written or after clearAppPreferenceData.
        return appSharedPrefs.getBoolean(MyConstants.PREFES_IS_USER_LOGEDIN, false);
    }

    public void setUserLogin(boolean userLogin) {
        this.isUserLogin = userLogin;
        prefsEditor.putBoolean(MyConstants.PREFES_IS_USER_LOGEDIN, userLogin);
        prefsEditor.commit();
    }

    public String getCityFlag() {
        return appSharedPrefs.getString("cFlag", "");
    }

    public void setCityFlag(String uCityFlag) {
        prefsEditor.putString("cFlag", uCityFlag);
        prefsEditor.commit();
    }

    public String getShopLatitude() {
        // Shop coordinates use the keys "latitude" and "longitude", separate from the user's
        // "uLatitude" and "uLongitude".
        return appSharedPrefs.getString("latitude", "");
    }

    public void setShopLatitude(String latitude) {
        prefsEditor.putString("latitude", latitude);
        prefsEditor.commit();
    }

    public String getShopLongitude() {
        return appSharedPrefs.getString("longitude", "");
    }

    public void setShopLongitude(String longitude) {
        prefsEditor.putString("longitude", longitude);
        prefsEditor.commit();
    }

    public String getShopCountry() {
        return appSharedPrefs.getString("country", "");
    }

    public void setShopCountry(String country) {
        prefsEditor.putString("country", country);
        prefsEditor.commit();
    }

    public String getlanguage() {
        return appSharedPrefs.getString("language", "");
    }

    public void setlanguage(String language) {
        prefsEditor.putString("language", language);
        prefsEditor.commit();
    }

    public String getBookingDate() {
        return appSharedPrefs.getString("date", "");
    }

    public void setBookingDate(String uBookingDate) {
        prefsEditor.putString("date", uBookingDate);
        prefsEditor.commit();
    }

    public String getTimingSlot() {
        return appSharedPrefs.getString("timeSlot", "");
    }

    public void setTimingSlot(String uTimingslot) {
        prefsEditor.putString("timeSlot", uTimingslot);
        prefsEditor.commit();
    }

    public String getNoOfGuest() {
        return appSharedPrefs.getString("guest", "");
    }

    public void setNoOfGuest(String nGuest) {
        prefsEditor.putString("guest", nGuest);
        prefsEditor.commit();
    }

    /**
     * Clears the booking date, time slot and guest count written by the three setters above. Each
     * removal commits on its own, so this makes three separate writes.
     */
    public void removePhase2() {
        prefsEditor.remove("date").commit();
        prefsEditor.remove("timeSlot").commit();
        prefsEditor.remove("guest").commit();

    }

    public boolean isGuestUserData() {
        return appSharedPrefs.getBoolean("isGuestUser", false);
    }

    /**
     * Writes the flag despite its "is" name, overloading the reader above. A null Boolean would
     * throw NullPointerException when it is unboxed for putBoolean, and setPreOrder behaves the
     * same way.
     */
    public void isGuestUserData(Boolean nGuest) {
        prefsEditor.putBoolean("isGuestUser", nGuest);
        prefsEditor.commit();
    }

    public boolean isPreOrder() {
        return appSharedPrefs.getBoolean("preOrder", false);
    }

    public void setPreOrder(Boolean nGuest) {
        prefsEditor.putBoolean("preOrder", nGuest);
        prefsEditor.commit();
    }

    public String getGuestUserData() {
        return appSharedPrefs.getString("GuestUserData","");
    }

    public void saveGuestUserData(String guestUserData) {
        prefsEditor.putString("GuestUserData", guestUserData);
        prefsEditor.commit();
    }

    /**
     * Writes an empty string instead of removing the key, so getGuestUserData returns "" whether
     * the data was cleared or never saved.
     */
    public void clearGuestUserData() {
        prefsEditor.putString("GuestUserData", "");
        prefsEditor.commit();
    }

    public void setUserDeliveryAddress(SavedAddressModel savedAddress)

    {
        // Gson serializes the model's fields into one JSON string stored under a single key.
        Gson gson=new Gson();
        String data=gson.toJson(savedAddress);

        prefsEditor.putString("UserDeliveryAddress", data);
        prefsEditor.commit();
    }

    public SavedAddressModel getUserDeliveryAddress() {
        SavedAddressModel savedAddress;
        // When the key is absent, the result is a new SavedAddressModel whose id is the text
        // "null", so a missing address never yields a null object on this path.
        if(appSharedPrefs.contains("UserDeliveryAddress"))
        {
            String data= appSharedPrefs.getString("UserDeliveryAddress","");
            Gson gson=new Gson();

            // Gson returns null for an empty string or for the JSON text "null", which toJson
            // produces when a null model is saved, so callers may still receive null.
            savedAddress=gson.fromJson(data,SavedAddressModel.class);
        }else {
            savedAddress=new SavedAddressModel();
        }

        return savedAddress;
    }

}
