package com.raltafen.foodchow.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known position from LocationManager, taken from the GPS provider when it
 * has one and from the network provider otherwise. It asks for no permission and starts no
 * updates: without a permission or a known fix the coordinates stay 0.0.
 */
public class GPSTrackers {

    private final LocationManager locationManager;
    /**
     * Whether the GPS provider is switched on, read once when the tracker is created.
     */
    public boolean isGPSEnabled = false;
    private double latitude;
    private double longitude;

    public GPSTrackers(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getLocation();
    }

    /**
     * Reads the last known fix again; the previous coordinates are kept when none is available.
     */
    private void getLocation() {
        try {
            Location location = null;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // No location permission granted.
            Debugger.debugE("GPSTrackers : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        getLocation();
        return latitude;
    }

    public double getLongitude() {
        getLocation();
        return longitude;
    }
}
