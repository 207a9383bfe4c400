package com.raltafen.foodchow.PlacePicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point of the address picker. The screens that need a delivery address build the picker's
 * Intent with {@link IntentBuilder}, add "actionType" ("AddAddress" or "Edit,&lt;food_shop_address_id&gt;")
 * and "Shopid", and start it for a result; PlacePickerActivity saves the address and answers
 * RESULT_OK.
 */
public class PlacePicker {

    static final String EXTRA_MAP_API_KEY = "map_api_key";
    static final String EXTRA_LATITUDE = "latitude";
    static final String EXTRA_LONGITUDE = "longitude";
    static final String EXTRA_MAP_ZOOM = "map_zoom";
    static final String EXTRA_ADDRESS_REQUIRED = "address_required";
    static final String EXTRA_FAB_COLOR = "fab_color";
    static final String EXTRA_PRIMARY_TEXT_COLOR = "primary_text_color";

    public static class IntentBuilder {

        private String googleMapApiKey;
        private double latitude;
        private double longitude;
        private float mapZoom;
        private boolean addressRequired;
        private int fabColor;
        private int primaryTextColor;

        public IntentBuilder setGoogleMapApiKey(String googleMapApiKey) {
            this.googleMapApiKey = googleMapApiKey;
            return this;
        }

        public IntentBuilder setLatLong(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        public IntentBuilder setMapZoom(float mapZoom) {
            this.mapZoom = mapZoom;
            return this;
        }

        public IntentBuilder setAddressRequired(boolean addressRequired) {
            this.addressRequired = addressRequired;
            return this;
        }

        /**
         * @param fabColor a colour resource id (e.g. R.color.colorPrimary)
         */
        public IntentBuilder setFabColor(int fabColor) {
            this.fabColor = fabColor;
            return this;
        }

        /**
         * @param primaryTextColor a colour resource id (e.g. R.color.black)
         */
        public IntentBuilder setPrimaryTextColor(int primaryTextColor) {
            this.primaryTextColor = primaryTextColor;
            return this;
        }

        public Intent build(Activity activity) {
            Intent intent = new Intent(activity, PlacePickerActivity.class);
            intent.putExtra(EXTRA_MAP_API_KEY, googleMapApiKey);
            intent.putExtra(EXTRA_LATITUDE, latitude);
            intent.putExtra(EXTRA_LONGITUDE, longitude);
            intent.putExtra(EXTRA_MAP_ZOOM, mapZoom);
            intent.putExtra(EXTRA_ADDRESS_REQUIRED, addressRequired);
            intent.putExtra(EXTRA_FAB_COLOR, fabColor);
            intent.putExtra(EXTRA_PRIMARY_TEXT_COLOR, primaryTextColor);
            return intent;
        }
    }
}
