/*
 * Collects a missing restaurant's name, address, city and optional contact number, checks them,
 * and sends them as URL-encoded query parameters in one GET to the backend's AddRestaurantWD
 * service. The submit click runs isValidData first, then the connectivity check, and only then
 * addRestaurantWs, which shows the loading view until Volley answers. A response code of "1" shows
 * the sent message in a dialog that closes the screen. Any other code shows the server's message
 * and keeps the form for correction.
 */
package com.raltafen.foodchow.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Opened from the empty nearby list: the user names a restaurant that is missing from the app
 * (name, address, city, contact number) and sends it to the backend.
 */
public class AddRestaurantActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; isValidData and addRestaurantWs read them only when submit is
     * tapped.
     */
    private EditText edt_name, edt_address, edt_city, edt_mobile;
    /**
     * Loading overlay that showLoading and hideLoading toggle around the request.
     */
    private LinearLayout avi;
    private AppPreference appPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_restaurant);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.addrest_title));

        // Supplies the prefilled city and, at submit time, the stored country, the login state and
        // the user id.
        appPref = new AppPreference(this);
        edt_name = (EditText) findViewById(R.id.edt_addrest_name);
        edt_address = (EditText) findViewById(R.id.edt_addrest_address);
        edt_city = (EditText) findViewById(R.id.edt_addrest_city);
        edt_mobile = (EditText) findViewById(R.id.edt_addrest_mobile);
        avi = (LinearLayout) findViewById(R.id.avi);

        // The city the user chose for the app is the likely one.
        edt_city.setText(appPref.getUserCity());

        Button btn_submit = (Button) findViewById(R.id.btn_addrest_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so an offline user still sees
                // field errors first.
                if (isValidData()) {
                    if (!CommonFunctions.isConnectedToInternet(AddRestaurantActivity.this)) {
                        CommonFunctions.showOkDialog("No Internet Connection", AddRestaurantActivity.this, false, true);
                    } else {
                        addRestaurantWs();
                    }
                }
            }
        });
    }

    /**
     * Checks name, then city, then mobile, and stops at the first failure so only one field shows
     * an error and takes focus; the address may be empty. Text is trimmed first, so a name of only
     * spaces counts as empty.
     */
    private boolean isValidData() {
        String mobile = edt_mobile.getText().toString().trim();
        if (edt_name.getText().toString().trim().length() == 0) {
            edt_name.setError(getString(R.string.addrest_name_error));
            edt_name.requestFocus();
            return false;
        }
        if (edt_city.getText().toString().trim().length() == 0) {
            edt_city.setError(getString(R.string.maps_city_error));
            edt_city.requestFocus();
            return false;
        }
        // The number is optional, but a given one must be valid.
        if (mobile.length() > 0 && !CommonFunctions.isMobileValid(mobile)) {
            edt_mobile.setError(Constant_Strings.ERROR_MSG_MOBILE_NO_LENGTH);
            edt_mobile.requestFocus();
            return false;
        }
        return true;
    }

    private void addRestaurantWs() {
        String url = "";
        try {
            // A missing country is sent as an empty value rather than the text "null".
            String country = appPref.getUserCountry() == null ? "" : appPref.getUserCountry();
            String userId = appPref.isUserLogin() ? appPref.getUserId() : "0";
            // Each text value is trimmed and encoded as UTF-8 form data, so spaces become "+": a
            // name "Green Leaf Cafe" is sent as shopName=Green+Leaf+Cafe. userId is "0" for a
            // guest and the stored id otherwise, and it is appended without encoding.
            url = getString(R.string.webservice_dotnet) + getString(R.string.AddRestaurantWD)
                    + "?shopName=" + URLEncoder.encode(edt_name.getText().toString().trim(), "UTF-8")
                    + "&address=" + URLEncoder.encode(edt_address.getText().toString().trim(), "UTF-8")
                    + "&city=" + URLEncoder.encode(edt_city.getText().toString().trim(), "UTF-8")
                    + "&country=" + URLEncoder.encode(country, "UTF-8")
                    + "&mobileNo=" + URLEncoder.encode(edt_mobile.getText().toString().trim(), "UTF-8")
                    + "&userId=" + userId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Debugger.debugE("URL : " + url);
        // The overlay is shown before queuing and hidden in both listeners, so it clears on
        // success and on network error alike.
        showLoading();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.debugE("Response : " + response);
                        // Hidden before parsing, so a malformed body, which only logs its
                        // exception, still clears the overlay.
                        hideLoading();
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // getString throws when the code key is absent; the catch then only
                            // logs and no dialog appears.
                            if (responseObj.getString(Constant_Strings.KEY_RESPONSE_CODE).equals("1")) {
                                // OK closes this screen.
                                CommonFunctions.showOkDialog(getString(R.string.addrest_sent),
                                        AddRestaurantActivity.this, true, true);
                            } else {
                                // optString yields an empty message instead of throwing when the
                                // server sends none.
                                CommonFunctions.showOkDialog(responseObj.optString(Constant_Strings.KEY_Message),
                                        AddRestaurantActivity.this, false, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure hides the overlay and logs; no dialog is shown, and
                        // the form stays filled so submit can be tapped again.
                        hideLoading();
                        error.printStackTrace();
                    }
                });

        // A new queue is created for each submit.
        RequestQueue queue = Volley.newRequestQueue(AddRestaurantActivity.this);
        // First timeout 30 s with one retry; with backoff 1.0 Volley adds the full timeout again,
        // so the retry may wait up to 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes, returning to the screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
}
