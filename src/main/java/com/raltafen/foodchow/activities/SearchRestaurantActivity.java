/*
 * Lets the user search restaurants by name and shows the matches in a list. Any text of three or
 * more characters, a tap on the search button, or a tap on the no-connection image calls
 * getSearchedRestaurants. That method builds a GET URL from the stored country and city, the
 * trimmed query and the coordinates read once in onCreate, then sends it on the activity's single
 * request queue. A response with response_code 1 replaces searchedRestaurantList and installs a
 * new adapter; any other code shows the not-found text. Callers may show the avi loading panel,
 * and the response and error listeners always hide it.
 */
package com.raltafen.foodchow.activities;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.SearchRestaurantListAdapter;
import com.raltafen.foodchow.model.SearchRestaurant;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.GPSTrackers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRestaurantActivity extends AppCompatActivity {
    private EditText et_searchRestaurant;
    private Button btn_searchRestaurant;
    private RecyclerView searchedRestaurantsListview;
    TextView nodatafound;
    private Toolbar mToolbar;
    /**
     * Coordinates as strings, filled by getLocation in onCreate and sent with every search; ""
     * means no location is sent.
     */
    private String lattitude = "", longitude = "";
    private LinearLayout avi;
    private AppPreference appPref;
    private ArrayList<SearchRestaurant> searchedRestaurantList;
    private GPSTrackers gpsTrackers;
    LinearLayout ll_noconnection;
    ImageView img_conn;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_restaurant);
        // Created before getLocation runs, which reads coordinates from this tracker.
        gpsTrackers =new GPSTrackers(getContext());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.search_restaurant));

        getLocation();

        avi = (LinearLayout) findViewById(R.id.avi);
        et_searchRestaurant = (EditText) findViewById(R.id.ed_searchRestaurant);
        et_searchRestaurant.requestFocus();
        btn_searchRestaurant = (Button) findViewById(R.id.btn_searchRestaurant);
        appPref = new AppPreference(SearchRestaurantActivity.this);
        // One queue serves every search of this screen and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        searchedRestaurantsListview = (RecyclerView) findViewById(R.id.listView_searchedRestaurants);
        nodatafound = (TextView) findViewById(R.id.nodatafound);
        // Each text change of three or more characters sends its own request, and each response
        // replaces the list, so the list shows the results of whichever response arrives last.
        et_searchRestaurant.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The length is counted before trimming, so " ab" (3 characters) sends a search
                // for "ab", while "pi" only hides the list and the no-data text.
                if (et_searchRestaurant.getText().length() < 3) {

                    searchedRestaurantsListview.setVisibility(View.GONE);
                    nodatafound.setVisibility(View.GONE);
                } else {

                    // Unlike the button path, this does not call showLoading.
                    getSearchedRestaurants(et_searchRestaurant.getText().toString().trim());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll_noconnection = findViewById(R.id.nointernetconnection);
        img_conn = findViewById(R.id.img_noconnection);
        // Retry handler: it rechecks the connection and, if online, reruns the search with the
        // current field text, even when that text is empty.
        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {

                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                    nodatafound.setVisibility(View.GONE);
                } else {
                    ll_noconnection.setVisibility(View.GONE);
                    nodatafound.setVisibility(View.GONE);
                    searchedRestaurantsListview.setVisibility(View.VISIBLE);
                    showLoading();
                    String restSearch = et_searchRestaurant.getText().toString().trim();
                    if (et_searchRestaurant != null) {

                        getSearchedRestaurants(restSearch);
                    }

                }

            }
        });
        // The initial connection check only sets the banner's visibility and starts no request.
        if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {
            ll_noconnection.setVisibility(View.VISIBLE);
            nodatafound.setVisibility(View.GONE);
        } else {
            ll_noconnection.setVisibility(View.GONE);
        }


        btn_searchRestaurant.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                hideSoftKeyboard(et_searchRestaurant);

                // The empty check is on the untrimmed text, so "   " passes and sends an empty
                // name after trim.
                if (!et_searchRestaurant.getText().toString().equals("")) {

                    if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {

                        hideLoading();
                        ll_noconnection.setVisibility(View.VISIBLE);
                        searchedRestaurantsListview.setVisibility(View.GONE);

                    } else {
                        ll_noconnection.setVisibility(View.GONE);
                        nodatafound.setVisibility(View.GONE);
                        // The list is hidden while loading and shown again only by a successful
                        // response.
                        searchedRestaurantsListview.setVisibility(View.GONE);
                        showLoading();
                        String restSearch = et_searchRestaurant.getText().toString().trim();
                        getSearchedRestaurants(restSearch);

                    }

                } else {
                    CommonFunctions.ToastShort(getContext(), "Please Enter Restaurant Name");

                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads so queued searches are not sent after the screen is
        // destroyed.
        requestQueue.stop();
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }


    public void hideLoading() {

        avi.setVisibility(View.GONE);
    }

    /**
     * Copies the tracker's latitude and longitude into the string fields. If either read throws,
     * the fields keep their earlier values ("" on the first call). It always returns null, so
     * callers use the fields.
     */
    protected Location getLocation() {
        try {

            lattitude = String.valueOf(gpsTrackers.getLatitude());
            longitude = String.valueOf(gpsTrackers.getLongitude());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void getSearchedRestaurants(String restSearch) {

        // When GPS is off, the fields are cleared and the URL carries "&latitude=&longitude=". The
        // fields are filled only in onCreate, so later searches also send empty values.
        if (!gpsTrackers.isGPSEnabled) {
            lattitude = "";
            longitude = "";

        }

        // Only the name goes through Uri.encode. Country and city just have spaces replaced, so
        // "New York" becomes "New%20York" and other characters pass through as they are.
        String url = getString(R.string.webservice_dotnet)+getString(R.string.getSearchRestaurant_ws)
                +"?country="+ appPref.getUserCountry().replaceAll(" ", "%20")+"&name="+Uri.encode(restSearch)
                +"&city="+ appPref.getUserCity().replaceAll(" ", "%20")+"&latitude="+lattitude+"&longitude="+longitude;

        Debugger.debugE("URL : " + url);

        StringRequest searchRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response" + response);

                if (response != null) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // getInt throws if the key is missing or is not numeric; the outer catch
                        // then leaves the screen as it was, except for hiding the loader.
                        int response_code = jObj.getInt("response_code");
                        if (response_code == 1) {

                            // Reading "data" with getString and parsing it again accepts either a
                            // JSON array or a string that holds JSON array text.
                            final JSONArray Data = new JSONArray(jObj.getString("data"));


                            // Each successful response replaces the list rather than adding to it.
                            searchedRestaurantList = new ArrayList<SearchRestaurant>();

                            for (int i = 0; i < Data.length(); i++) {
                                JSONObject jObj2 = Data.getJSONObject(i);
                                SearchRestaurant restInfo = new SearchRestaurant();


                                String shop_id = jObj2.getString("shop_id");
                                // The row hint joins name and area with a comma, so a shop named
                                // "Cafe" in area "Centre" shows "Cafe,Centre". If either key is
                                // missing, the whole response is abandoned in the outer catch.
                                String searchHint = jObj2.getString("shop_name") + "," + jObj2.getString("area");

                                String distance="";
                                // Distance is optional: if it is missing, only this field stays ""
                                // and the loop continues.
                                try {
                                     distance = jObj2.getString("distance_in_km");

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                restInfo.setRestaurantId(shop_id);
                                restInfo.setRestaurantHint(searchHint);
                                restInfo.setRestDistance(distance);

                                searchedRestaurantList.add(restInfo);
                            }

                            // A new adapter and layout manager are attached for every response
                            // instead of updating the old adapter.
                            SearchRestaurantListAdapter searchTextListAdapter = new SearchRestaurantListAdapter(getContext(),
                                    searchedRestaurantList);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            searchedRestaurantsListview.setLayoutManager(layoutManager);
                            searchedRestaurantsListview.setAdapter(searchTextListAdapter);
                            searchTextListAdapter.notifyDataSetChanged();
                            ll_noconnection.setVisibility(View.GONE);
                            searchedRestaurantsListview.setVisibility(View.VISIBLE);
                            nodatafound.setVisibility(View.GONE);

                        } else {

                            // Any response_code other than 1 counts as no result: the list is
                            // hidden and the message and a toast are shown.
                            nodatafound.setText("Sorry!! We are not able to search your Restaurant!! Please Check the Details!!");
                            nodatafound.setVisibility(View.VISIBLE);

                            searchedRestaurantsListview.setVisibility(View.GONE);
                            CommonFunctions.ToastShort(getContext(), getString(R.string.no_rest_found));
                        }


                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                // Runs after both a successful parse and a caught exception, so the loader is
                // hidden either way.
                hideLoading();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures only hide the loader; the previous list and messages
                // stay as they were.
                hideLoading();
                error.printStackTrace();
            }
        });

        // Sets a 30000 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        searchRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(searchRequest);
    }
    /**
     * Uses toggleSoftInput with HIDE_NOT_ALWAYS, which lets the system keep the keyboard open if
     * the user opened it explicitly.
     */
    protected void hideSoftKeyboard(EditText input) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    /**
     * Returns the activity itself for use inside anonymous listeners, where "this" refers to the
     * listener.
     */
    private Context getContext() {
        return this;
    }
}
