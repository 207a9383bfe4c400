package com.raltafen.foodchow.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.GPSTrackers;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Lets the user choose where to find restaurants: a country from the list, a city, and the
 * coordinates of the device (last known location) or of a point tapped on the map. Continue
 * stores them (uCountry, uCity, uLatitude, uLongitude) and opens the main screen. Started by the
 * splash on the first launch ("From" = "splash") and by the drawer's Change Country ("From" =
 * "Main", which finishes the main screen).
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 101;

    private AppPreference appPref;
    private Spinner spinnerCountry;
    private EditText edtCity;
    private TextView tvLocation;
    private GoogleMap mMap;
    private String from;
    /**
     * The chosen coordinates as strings, null until a location is known.
     */
    private String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        appPref = new AppPreference(this);
        from = getIntent().getStringExtra("From");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.maps_title));
        // From the main screen there is a way back; on the first launch there is none.
        if ("Main".equals(from)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        spinnerCountry = (Spinner) findViewById(R.id.spinner_country);
        edtCity = (EditText) findViewById(R.id.edt_city);
        tvLocation = (TextView) findViewById(R.id.tv_location);

        ArrayList<String> countries = getCountryNames();
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, countries);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(countryAdapter);

        // The stored country is shown first; otherwise the device's own country.
        String country = appPref.getUserCountry();
        if (country == null) {
            country = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
        }
        int position = countries.indexOf(country);
        if (position >= 0) {
            spinnerCountry.setSelection(position);
        }

        edtCity.setText(appPref.getUserCity());
        latitude = appPref.getUserLatitude();
        longitude = appPref.getUserLongitude();
        showLocation();

        // Maps need Google Play services; without them the map stays empty and the choice above
        // still works.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        Button btnUseMyLocation = (Button) findViewById(R.id.btn_use_my_location);
        btnUseMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentLocation(true);
            }
        });

        Button btnContinue = (Button) findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLocation();
            }
        });

        // Nothing stored yet: try the device's location straight away.
        if (latitude == null || longitude == null) {
            getCurrentLocation(false);
        }
    }

    /**
     * English country names, as the backend and the rest of the app compare them (e.g. "India").
     */
    private ArrayList<String> getCountryNames() {
        TreeSet<String> names = new TreeSet<>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
            if (name != null && name.trim().length() > 0) {
                names.add(name);
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Reads the last known location. Asks for the location permission first when it is missing.
     * When the user asked for it and GPS is off, the location settings are opened.
     */
    private void getCurrentLocation(boolean askToEnableGps) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }
        try {
            GPSTrackers gpsTrackers = new GPSTrackers(this);
            double lat = gpsTrackers.getLatitude();
            double lng = gpsTrackers.getLongitude();
            // 0.0 / 0.0 is the tracker's "no fix" value.
            if (lat != 0.0 || lng != 0.0) {
                setLocation(lat, lng);
            } else if (askToEnableGps && !gpsTrackers.isGPSEnabled) {
                Toast.makeText(this, getString(R.string.maps_enable_gps), Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        MyConstants.GPS_ENABLE_REQUEST_CODE);
            } else if (askToEnableGps) {
                Toast.makeText(this, getString(R.string.maps_no_location), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLocation(double lat, double lng) {
        latitude = String.valueOf(lat);
        longitude = String.valueOf(lng);
        Debugger.debugE("Chosen location : " + latitude + "," + longitude);
        showLocation();
        showMarker();
    }

    private void showLocation() {
        if (latitude != null && longitude != null) {
            tvLocation.setText(latitude + ", " + longitude);
        } else {
            tvLocation.setText(getString(R.string.maps_no_location));
        }
    }

    private void showMarker() {
        if (mMap == null || latitude == null || longitude == null) {
            return;
        }
        try {
            LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(position));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showMarker();
        // A tap on the map chooses that point.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setLocation(latLng.latitude, latLng.longitude);
            }
        });
    }

    /**
     * Country and city are required; the coordinates are stored when known and otherwise the
     * previous ones stay.
     */
    private void saveLocation() {
        String city = edtCity.getText().toString().trim();
        if (city.length() == 0) {
            edtCity.setError(getString(R.string.maps_city_error));
            edtCity.requestFocus();
            return;
        }
        String country = (String) spinnerCountry.getSelectedItem();
        appPref.setUserCountry(country);
        appPref.setUserCity(city);
        if (latitude != null && longitude != null) {
            appPref.setUserLatitude(latitude);
            appPref.setUserLongitude(longitude);
        }
        goToMainActivity();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(MapsActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCurrentLocation(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: GPS may be on now.
        if (requestCode == MyConstants.GPS_ENABLE_REQUEST_CODE) {
            getCurrentLocation(false);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The main screen finished itself before opening this one, so going back from there reopens
     * it with the country unchanged. On the first launch back leaves the app.
     */
    @Override
    public void onBackPressed() {
        if ("Main".equals(from)) {
            goToMainActivity();
        } else {
            super.onBackPressed();
        }
    }
}
