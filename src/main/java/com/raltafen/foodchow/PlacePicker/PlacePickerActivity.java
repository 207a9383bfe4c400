/*
 * Runs the add or edit address form. onCreate reads position, zoom, colours and action from the
 * Intent and sets edit mode from an actionType of the form "Edit,<id>". It then either loads the
 * stored address or asks the platform geocoder to prefill a new one. latitude and longitude are
 * shared state: they start as the Intent's values, are replaced whenever the map comes to rest,
 * and are what saveAddress sends and returns. The save button runs checkDataEntered and then
 * saveAddress, which posts to the add or update service and finishes with RESULT_OK on a response
 * code of "1".
 */
package com.raltafen.foodchow.PlacePicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyServices;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user set a delivery address at the position handed over by PlacePicker.IntentBuilder
 * and saves it to the user's saved addresses: "AddAddress" through saveUserAddress, "Edit,&lt;id&gt;"
 * through updateUserAddress for that food_shop_address_id. Answers RESULT_OK once the backend has
 * stored it, so the caller reloads the saved addresses.
 * Where Google Play services are present (and a map key was given) a map shows the point, and
 * moving the map moves the point; without them the given position is kept.
 */
public class PlacePickerActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Only an actionType starting with "Edit," switches to edit mode. "AddAddress", null or any
     * other value adds a new address.
     */
    private static final String ACTION_EDIT = "Edit";

    private Toolbar mToolbar;
    /**
     * Loading overlay that showLoading and hideLoading toggle around each backend call.
     */
    private LinearLayout avi;
    private FrameLayout map_container;
    private TextView tv_latlong;
    private EditText edt_address, edt_area, edt_city, edt_state, edt_pincode, edt_country;
    private RadioGroup rg_address_type;
    private FloatingActionButton fab_save;

    private AppPreference appPref;
    /**
     * Start as the Intent values, or 0 when an extra is absent. They are overwritten each time the
     * map camera comes to rest.
     */
    private double latitude, longitude;
    /**
     * Zoom for the first camera move. It is 0 when the Intent has none, which shows the whole
     * world.
     */
    private float mapZoom;
    /**
     * When false, checkDataEntered lets a form with empty fields be saved.
     */
    private boolean addressRequired;
    private String shopId;
    /** food_shop_address_id of the address being edited; null when a new one is added. */
    private String editAddressId;
    /**
     * Set in onMapReady; stays null when no map is shown.
     */
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_picker);

        appPref = new AppPreference(this);
        avi = (LinearLayout) findViewById(R.id.avi);

        Intent intent = getIntent();
        latitude = intent.getDoubleExtra(PlacePicker.EXTRA_LATITUDE, 0);
        longitude = intent.getDoubleExtra(PlacePicker.EXTRA_LONGITUDE, 0);
        mapZoom = intent.getFloatExtra(PlacePicker.EXTRA_MAP_ZOOM, 0);
        addressRequired = intent.getBooleanExtra(PlacePicker.EXTRA_ADDRESS_REQUIRED, false);
        shopId = intent.getStringExtra("Shopid");
        String actionType = intent.getStringExtra("actionType");
        if (actionType != null && actionType.startsWith(ACTION_EDIT + ",")) {
            // Everything after the first comma becomes the id. For example "Edit,42" gives "42",
            // and "Edit," gives an empty id that still counts as edit mode.
            editAddressId = actionType.substring(actionType.indexOf(",") + 1);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title depends on editAddressId, so the id must be parsed above before this line.
        getSupportActionBar().setTitle(getString(editAddressId != null ? R.string.edit_address : R.string.add_address));

        map_container = (FrameLayout) findViewById(R.id.map_container);
        tv_latlong = (TextView) findViewById(R.id.tv_place_latlong);
        edt_address = (EditText) findViewById(R.id.edt_place_address);
        edt_area = (EditText) findViewById(R.id.edt_place_area);
        edt_city = (EditText) findViewById(R.id.edt_place_city);
        edt_state = (EditText) findViewById(R.id.edt_place_state);
        edt_pincode = (EditText) findViewById(R.id.edt_place_pincode);
        edt_country = (EditText) findViewById(R.id.edt_place_country);
        rg_address_type = (RadioGroup) findViewById(R.id.rg_place_address_type);
        fab_save = (FloatingActionButton) findViewById(R.id.fab_place_save);

        // Colours arrive as resource ids and are resolved here. 0 means not set, and resolving 0
        // would throw, so each colour is applied only when non-zero.
        int fabColor = intent.getIntExtra(PlacePicker.EXTRA_FAB_COLOR, 0);
        if (fabColor != 0) {
            fab_save.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, fabColor)));
        }
        int primaryTextColor = intent.getIntExtra(PlacePicker.EXTRA_PRIMARY_TEXT_COLOR, 0);
        if (primaryTextColor != 0) {
            int color = ContextCompat.getColor(this, primaryTextColor);
            tv_latlong.setTextColor(color);
            edt_address.setTextColor(color);
            edt_area.setTextColor(color);
            edt_city.setTextColor(color);
            edt_state.setTextColor(color);
            edt_pincode.setTextColor(color);
            edt_country.setTextColor(color);
        }
        // Shows the Intent position at once, before any map or geocoder answer arrives.
        showLatLong();

        // Without Play services (or their manifest entries) the availability check fails or throws;
        // the form then works on the given position alone.
        String mapApiKey = intent.getStringExtra(PlacePicker.EXTRA_MAP_API_KEY);
        try {
            // The key's value is not used here beyond being non-empty. Together with the
            // availability check, it only decides whether a map is attached.
            if (mapApiKey != null && mapApiKey.length() > 0
                    && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                map_container.setVisibility(View.VISIBLE);
                SupportMapFragment mapFragment = SupportMapFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
                // onMapReady is called later, once the map is ready. Until then marker stays null
                // and the position does not change.
                mapFragment.getMapAsync(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Edit mode loads the stored fields. Add mode prefills from the position, but only when
        // the device has a geocoder. Both answers arrive after onCreate returns.
        if (editAddressId != null) {
            getSavedAddress();
        } else if (Geocoder.isPresent()) {
            new GetAddressFromPosition().execute();
        }

        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDataEntered()) {
                    saveAddress();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker starts at the position received from the Intent.
        LatLng point = new LatLng(latitude, longitude);
        marker = googleMap.addMarker(new MarkerOptions().position(point));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, mapZoom));
        // The point follows the centre of the map.
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Only the marker moves during the gesture. The saved position changes when the
                // camera stops, so a save made mid-drag sends the last resting position.
                marker.setPosition(googleMap.getCameraPosition().target);
            }
        });
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The new map centre becomes the position to save. The form fields are left as
                // they are.
                latitude = googleMap.getCameraPosition().target.latitude;
                longitude = googleMap.getCameraPosition().target.longitude;
                showLatLong();
            }
        });
    }

    private void showLatLong() {
        // Locale.US keeps a dot as the decimal mark whatever the device language. Six decimals is
        // about 0.1 m; for example 12.9715987 shows as 12.971599.
        tv_latlong.setText(String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
    }

    /**
     * Fills the form with the address being edited, taken from the user's saved addresses.
     */
    private void getSavedAddress() {
        // The user's whole saved list is fetched, then searched for editAddressId.
        String url = MyServices.getSavedAddress(getContext(), appPref.getUserId());
        Debugger.debugE("URL : " + url);
        showLoading();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                hideLoading();
                try {
                    // A code other than "1", a missing key or non-JSON text leaves the form empty,
                    // and JSON errors are only printed.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString(Constant_Strings.KEY_RESPONSE_CODE).equals("1")) {
                        // getString returns data as text whether it arrives as a string or an
                        // array, and JSONArray parses it. The first entry whose
                        // food_shop_address_id equals editAddressId fills the form and ends the
                        // loop; with no match the form stays empty.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject address = jsonArray.getJSONObject(i);
                            if (address.getString("food_shop_address_id").equals(editAddressId)) {
                                edt_address.setText(address.getString("address"));
                                edt_area.setText(address.getString("area"));
                                edt_city.setText(address.getString("city"));
                                edt_state.setText(address.getString("state"));
                                edt_pincode.setText(address.getString("pincode"));
                                edt_country.setText(address.getString("country"));
                                checkAddressType(address.getString("address_type"));
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                // The Volley error text is shown as is, and the form stays editable.
                CommonFunctions.ToastShort(getContext(), error.toString());
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void checkAddressType(String addressType) {
        // Compared without regard to case against the app's own labels, so a stored type that
        // differs from the Home label only in case still selects Home. Anything else, including
        // null, selects Other.
        if (getString(R.string.address_type_home).equalsIgnoreCase(addressType)) {
            rg_address_type.check(R.id.rb_place_home);
        } else if (getString(R.string.address_type_work).equalsIgnoreCase(addressType)) {
            rg_address_type.check(R.id.rb_place_work);
        } else {
            rg_address_type.check(R.id.rb_place_other);
        }
    }

    /**
     * The first three parts are the ones shown for a saved address ("address, area, city").
     */
    private boolean checkDataEntered() {
        // Fields are checked in order, and the first blank one gets the error and the focus. Text
        // of only spaces counts as blank.
        if (addressRequired) {
            if (edt_address.getText().toString().trim().length() == 0) {
                edt_address.setError(getString(R.string.address_error));
                edt_address.requestFocus();
                return false;
            }
            if (edt_area.getText().toString().trim().length() == 0) {
                edt_area.setError(getString(R.string.area_error));
                edt_area.requestFocus();
                return false;
            }
            if (edt_city.getText().toString().trim().length() == 0) {
                edt_city.setError(getString(R.string.city_error));
                edt_city.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void saveAddress() {
        // Captured as final for the request callbacks. It picks both the URL and whether
        // food_shop_address_id is sent.
        final boolean isEdit = editAddressId != null;
        String url = isEdit ? MyServices.updateUserAddress(getContext()) : MyServices.saveUserAddress(getContext());
        Debugger.debugE("URL : " + url);
        // The saved type is the checked button's label, read when the button is pressed, so it
        // matches what checkAddressType compares against on a later edit.
        final String addressType = ((RadioButton) findViewById(rg_address_type.getCheckedRadioButtonId())).getText().toString();
        showLoading();
        StringRequest saveRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "1" counts as saved. The result carries the saved position back to
                    // the caller.
                    if (jsonObject.getString(Constant_Strings.KEY_RESPONSE_CODE).equals("1")) {
                        CommonFunctions.ToastShort(getContext(), jsonObject.getString(Constant_Strings.KEY_Message));
                        Intent data = new Intent();
                        data.putExtra(PlacePicker.EXTRA_LATITUDE, latitude);
                        data.putExtra(PlacePicker.EXTRA_LONGITUDE, longitude);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        // Any other code shows the backend's message and keeps the form open for
                        // another try.
                        CommonFunctions.showOkDialog(jsonObject.getString(Constant_Strings.KEY_Message), (Activity) getContext(), false, true);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed. The overlay is already hidden and
                    // the form stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                CommonFunctions.ToastShort(getContext(), error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent form-encoded in the POST body. Edit mode adds food_shop_address_id, and a
                // missing shop id is sent as an empty value.
                Map<String, String> params = new HashMap<>();
                if (isEdit) {
                    params.put("food_shop_address_id", editAddressId);
                }
                params.put("user_id", appPref.getUserId());
                params.put("shop_id", shopId == null ? "" : shopId);
                params.put("address", edt_address.getText().toString().trim());
                params.put("area", edt_area.getText().toString().trim());
                params.put("city", edt_city.getText().toString().trim());
                params.put("state", edt_state.getText().toString().trim());
                params.put("pincode", edt_pincode.getText().toString().trim());
                params.put("country", edt_country.getText().toString().trim());
                // String.valueOf gives Java's shortest double text, so 12.9715987 is sent in full,
                // not as the six-decimal display.
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                params.put("address_type", addressType);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Zero retries, unlike the GET requests, so a save that times out is not posted a second
        // time.
        saveRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(saveRequest);
    }

    /**
     * Fills the empty form of a new address from the platform geocoder, which may reach the
     * network, so it runs off the main thread.
     */
    private class GetAddressFromPosition extends AsyncTask<Void, Void, Address> {
        @Override
        protected Address doInBackground(Void... params) {
            try {
                // Asks for at most one result. Any exception, for example from no network, yields
                // null.
                List<Address> addresses = new Geocoder(getContext(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    return addresses.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            // With no result, the form is left exactly as the user typed it.
            if (address == null) {
                return;
            }
            // Builds the street line as "number street"; for example sub-thoroughfare "12" and
            // thoroughfare "High Street" give "12 High Street". Either part may be missing.
            StringBuilder street = new StringBuilder();
            if (address.getSubThoroughfare() != null) {
                street.append(address.getSubThoroughfare()).append(" ");
            }
            if (address.getThoroughfare() != null) {
                street.append(address.getThoroughfare());
            }
            // Only empty fields are filled, so text the user typed while the lookup ran is kept.
            setIfEmpty(edt_address, street.toString().trim());
            setIfEmpty(edt_area, address.getSubLocality());
            setIfEmpty(edt_city, address.getLocality());
            setIfEmpty(edt_state, address.getAdminArea());
            setIfEmpty(edt_pincode, address.getPostalCode());
            setIfEmpty(edt_country, address.getCountryName());
        }

        private void setIfEmpty(EditText editText, String value) {
            // Null geocoder parts are skipped. A field holding only spaces counts as empty and is
            // replaced.
            if (value != null && editText.getText().toString().trim().length() == 0) {
                editText.setText(value);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    private Context getContext() {
        return this;
    }
}
