/*
 * Shows a map from the activity_change_delivery_location layout and, once the map is ready,
 * applies a custom style loaded from a raw resource.
 */
package com.raltafen.foodchow.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.raltafen.foodchow.R;

public class ChangeDeliveryLocation extends AppCompatActivity {
    private static final int PLACE_PICKER_REQUEST = 999;
    GoogleMap maps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_change_delivery_location);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager ()
                .findFragmentById (R.id.map);

        // The map arrives asynchronously, so maps stays null until this callback runs.
        mapFragment.getMapAsync (googleMap -> {
            maps = googleMap;
            maps.setMapStyle (MapStyleOptions.loadRawResourceStyle (this, R.raw.map_style));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only passed on to the superclass, and nothing here reacts to them.
        super.onActivityResult (requestCode, resultCode, data);
    }
}
