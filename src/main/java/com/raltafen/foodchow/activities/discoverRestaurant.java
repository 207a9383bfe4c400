/*
 * Shows a restaurant discovery screen with an auto-advancing image slider above a list of
 * restaurants fetched over HTTP with Volley, plus sort, filter, search and QR-scan actions from
 * the options menu. When online, onCreate calls getSliderData, and its success or error callback
 * always chains into getAllRestaurants. That method builds its URL from the stored country and
 * city, the coordinates that getLocation (run from onResume) writes into start_lat/start_lng, and
 * the current filter fields. It then parses restaurants and cuisines into restaurantList and
 * cuisineList. The sort methods reorder restaurantList in place and rebuild the adapter, and a
 * filter result sets the filter fields and refetches. Connectivity is checked in onCreate,
 * onStart, onResume and on the retry tap, and each check switches between the list, the
 * no-connection view and the no-data view.
 */
package com.raltafen.foodchow.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.EndlessRecyclerViewScrollListener;
import com.raltafen.foodchow.adapter.RestaurantListAdapter;
import com.raltafen.foodchow.adapter.SliderAdapter;
import com.raltafen.foodchow.model.Cuisine;
import com.raltafen.foodchow.model.Restaurant;
import com.raltafen.foodchow.model.Slider;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.GPSTrackers;

import java.net.URLEncoder;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields shared by the lifecycle methods, click listeners and
 * network callbacks. Volley delivers its listener callbacks on the main thread, so those callbacks
 * change views directly.
 */
public class discoverRestaurant extends AppCompatActivity {
    ImageView img_conn;
    LinearLayout nodatafound, ll_noconnection;
    /**
     * Null until the first successful restaurant response. A fetch with is_load_more false
     * replaces it, a load-more fetch appends to it, and every sort method reorders it in place.
     */
    private ArrayList<Restaurant> restaurantList;
    /**
     * After any sort this field refers to the same list object as restaurantList, so both names
     * see the same order.
     */
    private ArrayList<Restaurant> sortedRestaurantList;
    /**
     * Rebuilt from the second array of every successful restaurant response, then handed to the
     * filter screen by gotoFilterScreen. It stays null until the first such response.
     */
    private ArrayList<Cuisine> cuisineList;
    /**
     * Empty strings mean no filter. onActivityResult sets both from the filter screen, and
     * getAllRestaurants places them into every request URL it builds.
     */
    String filterDeliveryMethod = "", filterCuisineId = "";
    private RecyclerView homeList;
    private AppPreference appPref;
    private GPSTrackers gpsTrackers;
    /**
     * Filled by getSliderData. The auto-slide runnable reads its size to decide when to wrap back
     * to the first page.
     */
    private ArrayList<Slider> sliderImageList = new ArrayList<>();

    /**
     * Static, and overwritten for each parsed restaurant, so after a fetch it holds the gallery
     * image of the last restaurant in the response.
     */
    static String restImage;
    /**
     * Index of the next slider page the auto-slide runnable will show; it is post-incremented on
     * each tick.
     */
    private int currentPage = 0;

    private RestaurantListAdapter restaurantAdapter;
    private SliderAdapter adapter;
    /**
     * Ties the startActivityForResult call in gotoFilterScreen to the check in onActivityResult.
     * Both must use the same value or filter results are ignored.
     */
    private int FILTER_REQUEST_CODE = 10;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    private Button nodatafoundButton;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * is_loading is true from the start of getAllRestaurants until its success listener, error
     * listener or request-building catch runs. is_got_all_data becomes true once the restaurant
     * service answers response_code 0.
     */
    private boolean is_loading = true, is_got_all_data = false;
    ShimmerFrameLayout shimmer;
    /**
     * Passed to every RestaurantListAdapter built in this class, so a sort or fetch keeps the
     * layout chosen with the fab.
     */
    boolean is_grid_view = true;

    private Toolbar toolbar;
    private FloatingActionButton fab;
    private NestedScrollView scrollView;
    private Timer timer;
    /**
     * Static strings filled by getLocation. If either one is exactly "0.0", getAllRestaurants
     * treats the location as unknown and sends a city-only query with empty coordinates. Being
     * static, they keep their last values for later instances of this screen in the same process.
     */
    public static String start_lat = "0.0", start_lng = "0.0";
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_restaurant);

        toolbar = (Toolbar) findViewById(R.id.tool1);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar installed just above. The up arrow enabled here
        // is routed to onSupportNavigateUp.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        homeList = (RecyclerView) findViewById(R.id.home_RestaurantList);
        shimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        // The shimmer placeholder keeps running until a restaurant response, an error, or an
        // offline check stops and hides it.
        shimmer.startShimmer();
        shimmer.setScrollBarFadeDuration(800);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        appPref = new AppPreference(discoverRestaurant.this);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap flips is_grid_view and builds a new adapter over the same
                // restaurantList with the new flag, so the rows are redrawn in the other layout.
                // The icon is swapped to match. The shimmer is started and stopped within the same
                // click.
                if (is_grid_view) {
                    shimmer.startShimmer();
                    shimmer.setScrollBarFadeDuration(800);
                    is_grid_view = false;
                    restaurantAdapter = new RestaurantListAdapter(discoverRestaurant.this, restaurantList, is_grid_view);
                    homeList.setAdapter(restaurantAdapter);
                    restaurantAdapter.notifyDataSetChanged();
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon));
                    shimmer.stopShimmer();
                } else {
                    shimmer.startShimmer();
                    shimmer.setScrollBarFadeDuration(800);

                    is_grid_view = true;
                    restaurantAdapter = new RestaurantListAdapter(discoverRestaurant.this, restaurantList, is_grid_view);
                    homeList.setAdapter(restaurantAdapter);
                    restaurantAdapter.notifyDataSetChanged();
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.grid_view_icon));
                    shimmer.stopShimmer();
                }
            }
        });

        // All view lookups and listener setup below share one try, so an exception at any step is
        // logged and the remaining setup steps are skipped.
        try {
            viewPager = (ViewPager) findViewById(R.id.home_viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            // The endless scroll listener below is built around this same manager. The sort
            // methods later install fresh managers of their own.
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.VERTICAL);

            homeList.setLayoutManager(manager);
            nodatafound = (LinearLayout) findViewById(R.id.nodatafoundLout);
            nodatafoundButton = (Button) findViewById(R.id.nodatafound_btn);

            // The RecyclerView sits inside the NestedScrollView, so its own nested scrolling is
            // turned off and the outer view scrolls the list together with the slider.
            homeList.setNestedScrollingEnabled(false);
            // EndlessRecyclerViewScrollListener calls onLoadMore with a page number when the user
            // nears the end of the list. Here the hook logs that page number.
            scrollListener = new EndlessRecyclerViewScrollListener(manager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    try {
                        Debugger.debugE("Page : " + page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            homeList.addOnScrollListener(scrollListener);
            ll_noconnection = (LinearLayout) findViewById(R.id.nointernetconnection);
            // Created here and read by getLocation from onResume, which the lifecycle runs after
            // onCreate and onStart.
            gpsTrackers = new GPSTrackers(discoverRestaurant.this);

            img_conn = (ImageView) findViewById(R.id.img_noconnection);
            img_conn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry while offline keeps the no-connection view. When online it restarts
                    // the slider fetch, which in turn triggers the restaurant fetch. Slider
                    // entries are replaced by each successful answer.
                    if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {
                        shimmer.stopShimmer();
                        shimmer.setVisibility(View.GONE);
                        hideLoading();
                        ll_noconnection.setVisibility(View.VISIBLE);
                        nodatafound.setVisibility(View.GONE);
                    } else {
                        ll_noconnection.setVisibility(View.GONE);
                        nodatafound.setVisibility(View.GONE);
                        homeList.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        getSliderData();
                    }
                }
            });

            // Click Event To Add The Restaurant
           nodatafoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The no-data view's button opens the add-restaurant screen; this screen stays
                    // on the back stack.
                    Intent i = new Intent(discoverRestaurant.this, AddRestaurantActivity.class);
                    startActivity(i);
                }
            });

            // Initial connectivity check. Offline, only the no-connection view is shown and no
            // timer is created, so timer stays null, which onDestroy allows for. Online,
            // getSliderData starts the request chain and the auto slider is scheduled.
            if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {
                ll_noconnection.setVisibility(View.VISIBLE);
                nodatafound.setVisibility(View.GONE);
            } else {
                ll_noconnection.setVisibility(View.GONE);
                nodatafound.setVisibility(View.GONE);
                getSliderData();

                homeList.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                //Auto Slider
                try {
                    final Handler handler = new Handler();
                    final Runnable update = new Runnable() {
                        public void run() {
                            // When currentPage reaches the last slide index it is reset to 0
                            // before being used. Before slider data arrives the list is empty,
                            // size - 1 is -1, and no reset happens.
                            if (currentPage == sliderImageList.size() - 1) {
                                currentPage = 0;
                            }
                            viewPager.setCurrentItem(currentPage++, true);
                        }
                    };
                    // The Timer fires on its own background thread, so it only posts to the
                    // handler, which was created on the main thread in onCreate. The first tick
                    // comes after 100 ms and then every 3000 ms. The timer is cancelled in
                    // onDestroy.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(update);
                        }
                    }, 100, 3000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the system back button.
        onBackPressed();
        return true;
    }


    /**
     * Copies the tracker's latitude and longitude into the static strings with String.valueOf, so
     * a tracker value of 0.0 becomes exactly "0.0", which getAllRestaurants reads as no location.
     * On an exception the earlier strings stay. The return value is null, and onResume ignores it.
     */
    protected Location getLocation() {
        try {
            start_lat = String.valueOf(gpsTrackers.getLatitude());
            start_lng = String.valueOf(gpsTrackers.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true to mark the event consumed, and unmatched ids go to the
        // superclass. Sort opens a dialog, filter starts the filter screen for a result, and
        // search and QR scan simply start their activities.
        int id = item.getItemId();


        if (id == R.id.action_sort) {
            showTheSortDialogue();
            return true;
        }

        if (id == R.id.action_filter) {
            gotoFilterScreen();
            return true;
        }

        if (id == R.id.action_search) {
            Intent i = new Intent(discoverRestaurant.this, SearchRestaurantActivity.class);
            startActivity(i);
            return true;
        }

        if (id == R.id.scan_QR) {
            Intent i = new Intent(discoverRestaurant.this, Qrscan.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    // Slider Images
    public void getSliderData() {
        try {

            // Base address, endpoint and client id all come from string resources, joined into one
            // GET query string.
            String url = getString(R.string.webservice_dotnet_rms) + getString(R.string.GetSliderImagesByClientId)
                    + "?clientId=" + getString(R.string.client_id);

            Debugger.debugE("URL : " + url);

            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // With response_code 1, the slider list is replaced and a new adapter
                            // is attached. Response_code 0 and any parse failure both hide the
                            // list and no-connection views. A null response skips parsing
                            // entirely.
                            if (response != null) {
                                try {
                                    Debugger.debugE("Response : " + response);
                                    JSONObject responseObj = new JSONObject(response);
                                    int response_code = responseObj.getInt("response_code");

                                    if (response_code == 1) {

                                        // The "data" field is read as a string and parsed again as
                                        // a JSON array. Each element must have image_name and
                                        // caption, or getString throws and control jumps to the
                                        // catch below.
                                        JSONArray dataArray = new JSONArray(responseObj.getString("data"));

                                        // Cleared before the loop so that a retry tap or repeated
                                        // load does not duplicate slides.
                                        sliderImageList.clear();
                                        // looping through All Items
                                        for (int i = 0; i < dataArray.length(); i++) {

                                            Slider sd = new Slider();
                                            sd.setSliderImg(dataArray.getJSONObject(i).getString("image_name"));
                                            sd.setSliderCaption(dataArray.getJSONObject(i).getString("caption"));

                                            sliderImageList.add(sd);
                                        }
                                        // A new SliderAdapter is attached on every successful
                                        // answer. setupWithViewPager creates one tab per page as a
                                        // page indicator, and its true argument lets the tabs
                                        // refresh when the adapter's content changes.
                                        adapter = new SliderAdapter(discoverRestaurant.this, sliderImageList);
                                        viewPager.setAdapter(adapter);
                                        viewPager.getAdapter().notifyDataSetChanged();
                                        adapter.notifyDataSetChanged();
                                        tabLayout.setupWithViewPager(viewPager, true);
                                    } else if (response_code == 0) {
                                        ll_noconnection.setVisibility(View.GONE);
                                        homeList.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    ll_noconnection.setVisibility(View.GONE);
                                    homeList.setVisibility(View.GONE);

                                    e.printStackTrace();
                                }
                            }

                            // The restaurant fetch is chained after the slider response, whatever
                            // its response_code or parse result. It runs from a main-thread
                            // callback, which normally comes after onResume has filled
                            // start_lat/start_lng. On a Volley error the error listener starts it
                            // instead.
                            getAllRestaurants(false);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a slider error the shimmer and loading dialog are cleared, and
                            // the restaurant list is still fetched, so the list does not depend on
                            // the slider service answering.
                            shimmer.stopShimmer();
                            shimmer.setVisibility(View.GONE);
                            hideLoading();

                            error.printStackTrace();
                            getAllRestaurants(false);
                        }
                    });

            // Each call creates and starts its own RequestQueue. The retry policy allows a 30000
            // ms timeout, one retry, and a backoff multiplier of 1.0.
            RequestQueue queue = Volley.newRequestQueue(discoverRestaurant.this);
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With is_load_more false the list is requested from offset 0 and replaced. With true it is
     * requested from the current list size and appended. The URL is chosen among three cases, then
     * one GET is sent and its answer updates the list, cuisines and views. Every call in this
     * class passes false.
     */
    private void getAllRestaurants(final boolean is_load_more) {
        is_loading = true;
        String url = "";
        try {
            // Example: a load-more call with 100 restaurants already held sends startlimit=100.
            // Every request asks for endlimit=100.
            int start_index = 0;
            if (is_load_more) {
                start_index = restaurantList.size();
            }

            // Coordinates are used only when both strings differ from "0.0". For example, lat
            // "12.97" and lng "77.59" produce longitude=77.59&latitude=12.97. A latitude of "0.0"
            // sends the request down the city-only branch below.
            if (!start_lat.equals("0.0") && !start_lng.equals("0.0")) {
                // This first assignment is always replaced by one of the two assignments below,
                // since the if and else together cover every case.
                url = getApplicationContext().getString(R.string.webservice_dotnet) + getApplicationContext().getString(R.string.AllRestaurantsWD) + "?Country=" + appPref.getUserCountry().replaceAll(" ", "%20") +
                        "&city=" + appPref.getUserCity().replaceAll(" ", "%20") + "&area=&longitude=" + start_lng + "&latitude=" + start_lat + "&deliveryMethod=" +
                        URLEncoder.encode(filterDeliveryMethod, "utf-8") + "&cuisineId=" + filterCuisineId + "&clientid=&startlimit=" + start_index + "&endlimit=100&onoffflag";

                // A city flag of "cl" keeps the stored city in the query. Any other flag sends an
                // empty city parameter alongside the country and coordinates. In both cases the
                // delivery method goes through URLEncoder.
                if (appPref.getCityFlag().equals("cl")) {
                    url = getApplicationContext().getString(R.string.webservice_dotnet) + getApplicationContext().getString(R.string.AllRestaurantsWD) + "?Country=" + appPref.getUserCountry().replaceAll(" ", "%20") +
                            "&city=" + appPref.getUserCity().replaceAll(" ", "%20") + "&area=&longitude=" + start_lng + "&latitude=" + start_lat + "&deliveryMethod=" +
                            URLEncoder.encode(filterDeliveryMethod, "utf-8") + "&cuisineId=" + filterCuisineId + "&clientid=&startlimit=" + start_index + "&endlimit=100&onoffflag";

                } else {
                    url = getApplicationContext().getString(R.string.webservice_dotnet) + getApplicationContext().getString(R.string.AllRestaurantsWD) + "?Country=" + appPref.getUserCountry().replaceAll(" ", "%20") +
                            "&city=" + "&area=&longitude=" + start_lng + "&latitude=" + start_lat + "&deliveryMethod=" +
                            URLEncoder.encode(filterDeliveryMethod, "utf-8") + "&cuisineId=" + filterCuisineId + "&clientid=&startlimit=" + start_index + "&endlimit=100&onoffflag";

                }
            } else {
                try {
                    if (!appPref.getUserCity().equals(null)) {
                        String userCity = appPref.getUserCity().replaceAll(" ", "%20");
                        // Without coordinates, longitude and latitude are sent empty. Spaces in
                        // country, city and delivery method become %20, so "New York" is sent as
                        // "New%20York".
                        url = getApplicationContext().getString(R.string.webservice_dotnet) + getApplicationContext().getString(R.string.AllRestaurantsWD) + "?Country=" + appPref.getUserCountry().replaceAll(" ", "%20") +
                                "&city=" + userCity + "&area=&longitude=&latitude=&deliveryMethod=" + filterDeliveryMethod.replaceAll(" ", "%20") + "&cuisineId=" + filterCuisineId + "&clientid=&startlimit=" + start_index + "&endlimit=100&onoffflag";
                    } else {
                        // Here the no-data view is shown and url stays empty; the request below is
                        // still built with it.
                        ll_noconnection.setVisibility(View.GONE);
                        nodatafound.setVisibility(View.VISIBLE);
                        homeList.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Debugger.debugE("URL : " + url);

        try {
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Debugger.debugE("Response : " + response);
                            if (response != null) {
                                try {
                                    JSONObject responseObj = new JSONObject(response);
                                    int response_code = responseObj.getInt("response_code");
                                    // The decoded "data" array must hold restaurant rows at index
                                    // 0 and cuisine rows at index 1. If it has fewer elements,
                                    // getJSONArray throws and the catch shows the no-data view.
                                    if (response_code == 1) {
                                        ll_noconnection.setVisibility(View.GONE);
                                        nodatafound.setVisibility(View.GONE);
                                        homeList.setVisibility(View.VISIBLE);
                                        viewPager.setVisibility(View.VISIBLE);
                                        JSONArray dataArray = new JSONArray(responseObj.getString("data"));
                                        JSONArray restaurantRows = dataArray.getJSONArray(0);
                                        JSONArray cuisineRows = dataArray.getJSONArray(1);
                                        // looping through All Items
                                        if (!is_load_more) {
                                            restaurantList = new ArrayList<Restaurant>();
                                        }
                                        cuisineList = new ArrayList<Cuisine>();
                                        for (int i = 0; i < restaurantRows.length(); i++) {
                                            Restaurant rest = new Restaurant();

                                            JSONObject restaurantJson = restaurantRows.getJSONObject(i);
                                            // Each of these keys is required. A missing one makes
                                            // getString throw, which sends the whole response to
                                            // the outer catch and the no-data view.
                                            rest.setShopId(restaurantJson.getString("shop_id"));
                                            rest.setShopName(restaurantJson.getString("shop_name"));
                                            rest.setDeliveryMethod(restaurantJson.getString("delivery_method"));
                                            rest.setShopLogo(restaurantJson.getString("shoplogo"));
                                            rest.setSubDomain(restaurantJson.getString("subdomain"));
                                            rest.setShopType(restaurantJson.getString("shop_type"));
                                            rest.setMobileNo(restaurantJson.getString("mobileno"));
                                            rest.setCuisine(restaurantJson.getString("cuisine"));
                                            rest.setCity(restaurantJson.getString("city"));
                                            rest.setAddress(restaurantJson.getString("address"));
                                            rest.setLongitude(restaurantJson.getString("longitude"));
                                            rest.setLatitude(restaurantJson.getString("latitude"));
                                            rest.setDeliveryTime(restaurantJson.getString("delivery_time"));

                                            rest.setDeliveryFees(restaurantJson.getString("DeliveryCharge"));
                                            rest.setMinOrder(restaurantJson.getString("min_order"));
                                            rest.setCurrency(restaurantJson.getString("currency"));
                                            rest.setOrderCount(restaurantJson.getString("OrderCount"));

                                            try {
                                                // A missing-value string is one of three cases: Java
                                                // null, the text "null" that getString returns for
                                                // JSON null, or an empty string. Any of these gives
                                                // an empty distance. Otherwise the value is parsed
                                                // as a double, narrowed to float and formatted to
                                                // two decimals, so "3.14159" becomes "3.14". A
                                                // non-numeric value throws and is caught here,
                                                // leaving only that restaurant's distance unset.
                                                String dist = restaurantJson.getString("distance_in_km");
                                                if (dist != null && !restaurantJson.getString("distance_in_km").equals("null") && !restaurantJson.getString("distance_in_km").equals("")) {
                                                    rest.setDistanceinKm(String.format("%.2f", Float.valueOf((float) Double.valueOf(restaurantJson.getString("distance_in_km")).doubleValue())));
                                                } else {
                                                    rest.setDistanceinKm("");
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            restImage = restaurantJson.getString("gallery_image");
                                            rest.setRestImage(restaurantJson.getString("gallery_image"));
                                            rest.setCuisineImage(restaurantJson.getString("cuisine_image"));
                                            rest.setTotalStarReview(restaurantJson.getString("TotalStarReview"));
                                            restaurantList.add(rest);
                                        }

                                        // set Cuisine data
                                        for (int i = 0; i < cuisineRows.length(); i++) {
                                            Cuisine cuis = new Cuisine();

                                            JSONObject cuisineJson = cuisineRows.getJSONObject(i);
                                            cuis.setId(cuisineJson.getString("id"));
                                            cuis.setTotalcount(cuisineJson.getString("totalcount"));
                                            cuis.setName(cuisineJson.getString("name"));

                                            cuisineList.add(cuis);
                                        }

                                        // On a fresh load a new adapter is bound to the new list.
                                        // On load more, the existing adapter is only notified of
                                        // the change.
                                        if (!is_load_more) {
                                            restaurantAdapter = new RestaurantListAdapter(discoverRestaurant.this, restaurantList, is_grid_view);
                                            homeList.setAdapter(restaurantAdapter);
                                        }
                                        restaurantAdapter.notifyDataSetChanged();

                                        ll_noconnection.setVisibility(View.GONE);
                                        shimmer.stopShimmer();
                                        shimmer.setVisibility(View.GONE);
                                        hideLoading();
                                    } else if (response_code == 0) {
                                        // response_code 0 marks that no more data is available and
                                        // swaps the list for the no-data view.
                                        is_got_all_data = true;
                                        ll_noconnection.setVisibility(View.GONE);
                                        nodatafound.setVisibility(View.VISIBLE);
                                        homeList.setVisibility(View.GONE);

                                    }
                                } catch (Exception e) {
                                    ll_noconnection.setVisibility(View.GONE);
                                    nodatafound.setVisibility(View.VISIBLE);
                                    homeList.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }
                            } else {
                                ll_noconnection.setVisibility(View.GONE);
                                nodatafound.setVisibility(View.VISIBLE);
                                homeList.setVisibility(View.GONE);
                            }

                            // Reached after every outcome of the success listener, so is_loading
                            // is reset and any dialog opened by onActivityResult is dismissed,
                            // even on code 0, a parse failure or a null body.
                            is_loading = false;
                            hideLoading();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Called on a network failure or a timeout after the retry. The
                            // loading state is cleared, and the slider and list are hidden in
                            // favour of the no-data view.
                            is_loading = false;
                            shimmer.stopShimmer();
                            shimmer.setVisibility(View.GONE);
                            hideLoading();

                            ll_noconnection.setVisibility(View.GONE);
                            homeList.setVisibility(View.GONE);
                            nodatafound.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.GONE);
                        }
                    });

            RequestQueue queue = Volley.newRequestQueue(discoverRestaurant.this);
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);

        } catch (Exception e) {
            // Catches failures that happen while building or queueing the request, so the loading
            // indicators do not stay up.
            is_loading = false;
            shimmer.stopShimmer();
            shimmer.setVisibility(View.GONE);
            hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start. When offline, the shimmer and list are hidden and the
        // no-connection view is shown. When online after that, the screen reloads as a tap on
        // the no-connection view does; otherwise the list is left as it is.
        if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {
            shimmer.stopShimmer();
            shimmer.setVisibility(View.GONE);
            hideLoading();
            ll_noconnection.setVisibility(View.VISIBLE);
            homeList.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            if (ll_noconnection.getVisibility() == View.VISIBLE) {
                img_conn.performClick();
            }
            ll_noconnection.setVisibility(View.GONE);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after onStart each time the screen comes to the front. Online, it only refreshes
        // the coordinates and starts no fetch of its own.
        if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {
            shimmer.stopShimmer();
            shimmer.setVisibility(View.GONE);
            hideLoading();
            ll_noconnection.setVisibility(View.VISIBLE);
            homeList.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            ll_noconnection.setVisibility(View.GONE);
            getLocation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the auto slider, which would otherwise keep posting to this screen's views.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a filter result with RESULT_OK is handled. A cancelled filter screen leaves the
        // filters and the list unchanged.
        if (requestCode == FILTER_REQUEST_CODE && resultCode == RESULT_OK) {
            showLoading();
            // The filter screen's display labels are mapped to short codes, so "Home Delivery"
            // becomes "Home". Any other label, including an empty one, passes through unchanged.
            // The cuisine id is used exactly as given.
            filterDeliveryMethod = data.getStringExtra("FILTER_SELECTED_DELIVERYMETHOD");
            filterCuisineId = data.getStringExtra("FILTER_SELECTED_CUISINE");

            if (filterDeliveryMethod.equalsIgnoreCase("Dine In")) {
                filterDeliveryMethod = "DineIn";
            }
            if (filterDeliveryMethod.equalsIgnoreCase("Home Delivery")) {
                filterDeliveryMethod = "Home";
            }
            if (filterDeliveryMethod.equalsIgnoreCase("Take Away")) {
                filterDeliveryMethod = "Take";
            }

            // Refetches from offset 0 with the new filters. The loading dialog shown above is
            // closed by hideLoading when the response or error arrives.
            getAllRestaurants(false);
        }
    }


    public void showLoading() {
        try {
            // A fresh dialog is built on every call, so isShowing is false here. progressDialog
            // then points only at the newest dialog. An earlier one that is still open can no
            // longer be dismissed through hideLoading.
            progressDialog = new ProgressDialog(discoverRestaurant.this);
            if (AccessController.getContext() != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("Finding Restaurants! Please Wait...");
                // Not cancelable, so the back button cannot close it and only hideLoading removes
                // it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        // This dismisses only the dialog last created by showLoading. Before the first call
        // progressDialog is null, and nothing happens.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Builds a non-cancelable Dialog from item_details_popup, listing the strings of
     * R.array.sortarray. Only the close text or a choice from the list dismisses it. Only
     * Resources.NotFoundException is caught here, so other exceptions propagate to the caller.
     */
    public void showTheSortDialogue() {

        try {

            final Dialog listDialog = new Dialog(discoverRestaurant.this);
            listDialog.setTitle("sort by:");
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addMenuLayout = li.inflate(R.layout.item_details_popup, null, false);
            listDialog.setContentView(addMenuLayout);
            listDialog.setCancelable(false);

            ArrayList<String> sortList = new ArrayList<String>();
            Collections.addAll(sortList, getResources().getStringArray(R.array.sortarray));

            ListView sortListView = (ListView) addMenuLayout.findViewById(R.id.table_no_list);
            ArrayAdapter<String> sortListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sortList);
            sortListView.setAdapter(sortListAdapter);

            TextView closePopUp = (TextView) addMenuLayout.findViewById(R.id.btnclose);
            closePopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listDialog.dismiss();
                }
            });

            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int type, long id) {
                    // The position must match the order of entries in R.array.sortarray: position
                    // 0 sorts by popularity and position 5 by fastest delivery. Any position above
                    // 5 only closes the dialog.
                    switch (type) {
                        case 0:
                            //Popularity
                            sortTheArrayListByPopularity();
                            break;
                        case 1:
                            // Ratings
                            sortTheArrayListByRatings();
                            break;
                        case 2:
                            // Min ORder
                            sortTheArrayListByMinOrderTime();
                            break;
                        case 3:
                            //  Recently Added
                            sortTheArrayListByRecentlyAdded();
                            break;
                        case 4:
                            // Delivery Fees
                            sortTheArrayListByDeliverFees();
                            break;
                        case 5:
                            // Fastest Delivery
                            sortTheArrayListByFastestDelivery();
                            break;
                    }

                    listDialog.dismiss();
                }
            });

            listDialog.show();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    // Go to Filter Screen
    public void gotoFilterScreen() {
        try {

            Intent intent = new Intent(discoverRestaurant.this, FilterActivity.class);
            intent.putExtra("cuisinelist", cuisineList);
            startActivityForResult(intent, FILTER_REQUEST_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sorts by TotalStarReview parsed as a double, highest first, so "4.5" comes before "3.0".
     * Because sortedRestaurantList is made to point at restaurantList, the main list is reordered
     * in place, and later appends and fab toggles keep this order. A value that does not parse
     * throws, and the catch only logs it, so the adapter is not rebuilt.
     */
    public void sortTheArrayListByRatings() {
        try {

            sortedRestaurantList = new ArrayList<>();
            sortedRestaurantList = restaurantList;
            Collections.sort(sortedRestaurantList, new Comparator<Restaurant>() {
                @Override
                public int compare(Restaurant lhs, Restaurant rhs) {
                    return Double.valueOf(rhs.getTotalStarReview())
                            .compareTo(Double.valueOf(lhs.getTotalStarReview()));
                }
            });
            restaurantAdapter = new RestaurantListAdapter(discoverRestaurant.this, sortedRestaurantList, is_grid_view);
            LinearLayoutManager manager = new LinearLayoutManager(discoverRestaurant.this);
            manager.setOrientation(RecyclerView.VERTICAL);
            homeList.setLayoutManager(manager);
            homeList.setAdapter(restaurantAdapter);
            restaurantAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by OrderCount, largest first. The values are compared as numbers, not strings, so
     * "120" comes before "15". Like the other sorts, this reorders restaurantList itself and then
     * rebuilds the adapter and layout manager.
     */
    public void sortTheArrayListByPopularity() {
        try {

            sortedRestaurantList = new ArrayList<>();
            sortedRestaurantList = restaurantList;

            Collections.sort(sortedRestaurantList, new Comparator<Restaurant>() {
                @Override
                public int compare(Restaurant lhs, Restaurant rhs) {
                    return Double.valueOf(rhs.getOrderCount())
                            .compareTo(Double.valueOf(lhs.getOrderCount()));

                }
            });
            restaurantAdapter = new RestaurantListAdapter(discoverRestaurant.this, sortedRestaurantList, is_grid_view);
            LinearLayoutManager manager = new LinearLayoutManager(discoverRestaurant.this);
            manager.setOrientation(RecyclerView.VERTICAL);
            homeList.setLayoutManager(manager);
            homeList.setAdapter(restaurantAdapter);
            restaurantAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by min_order as a double, smallest first, so "50" comes before "200", where a string
     * comparison would put "200" first. Any non-numeric value throws and aborts the rebuild.
     */
    public void sortTheArrayListByMinOrderTime() {
        try {

            sortedRestaurantList = new ArrayList<>();
            sortedRestaurantList = restaurantList;

            Collections.sort(sortedRestaurantList, new Comparator<Restaurant>() {
                @Override
                public int compare(Restaurant lhs, Restaurant rhs) {
                    return (Double.valueOf(lhs.getMinOrder())).compareTo(Double.valueOf(rhs.getMinOrder()));

                }
            });

            restaurantAdapter = new RestaurantListAdapter(discoverRestaurant.this, sortedRestaurantList, is_grid_view);
            LinearLayoutManager manager = new LinearLayoutManager(discoverRestaurant.this);
            manager.setOrientation(RecyclerView.VERTICAL);
            homeList.setLayoutManager(manager);
            homeList.setAdapter(restaurantAdapter);
            restaurantAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by shop id parsed as an int, largest first. Unlike the other sorts, it clears the
     * restaurantAdapter field and attaches a local adapter. The field then stays null until a
     * fresh fetch or a fab tap assigns a new one.
     */
    public void sortTheArrayListByRecentlyAdded() {
        try {
            sortedRestaurantList = new ArrayList<>();
            sortedRestaurantList = restaurantList;
            Collections.sort(sortedRestaurantList, new Comparator<Restaurant>() {
                @Override
                public int compare(Restaurant lhs, Restaurant rhs) {
                    return Integer.valueOf(rhs.getShopId())
                            .compareTo(Integer.valueOf(lhs.getShopId()));

                }
            });

            restaurantAdapter = null;
            homeList.setAdapter(null);
            RestaurantListAdapter recentlyAddedAdapter = new RestaurantListAdapter(discoverRestaurant.this, sortedRestaurantList, is_grid_view);
            LinearLayoutManager manager = new LinearLayoutManager(discoverRestaurant.this);
            manager.setOrientation(RecyclerView.VERTICAL);
            homeList.setLayoutManager(manager);
            homeList.setAdapter(recentlyAddedAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by DeliveryCharge as a double, cheapest first, so "0" comes before "2.5". A value that
     * is not a plain number throws, and the catch leaves the old adapter in place.
     */
    public void sortTheArrayListByDeliverFees() {
        try {

            sortedRestaurantList = new ArrayList<>();
            sortedRestaurantList = restaurantList;

            Collections.sort(sortedRestaurantList, new Comparator<Restaurant>() {
                @Override
                public int compare(Restaurant lhs, Restaurant rhs) {
                    return Double.valueOf(lhs.getDeliveryFees())
                            .compareTo(Double.valueOf(rhs.getDeliveryFees()));
                }
            });

            restaurantAdapter = new RestaurantListAdapter(discoverRestaurant.this, sortedRestaurantList,is_grid_view);
            LinearLayoutManager manager = new LinearLayoutManager(discoverRestaurant.this);
            manager.setOrientation(RecyclerView.VERTICAL);
            homeList.setLayoutManager(manager);
            homeList.setAdapter(restaurantAdapter);
            restaurantAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by delivery_time as a double, shortest first, so "20" comes before "45". A non-numeric
     * value throws, and the list keeps whatever order the failed sort left behind.
     */
    public void sortTheArrayListByFastestDelivery() {
        try {

            sortedRestaurantList = new ArrayList<>();
            sortedRestaurantList = restaurantList;

            Collections.sort(sortedRestaurantList, new Comparator<Restaurant>() {
                @Override
                public int compare(Restaurant lhs, Restaurant rhs) {
                    return (Double.valueOf(lhs.getDeliveryTime())  ).compareTo(Double.valueOf(rhs.getDeliveryTime()));

                }
            });

            restaurantAdapter = new RestaurantListAdapter(discoverRestaurant.this, sortedRestaurantList,is_grid_view);
            LinearLayoutManager manager = new LinearLayoutManager(discoverRestaurant.this);
            manager.setOrientation(RecyclerView.VERTICAL);
            homeList.setLayoutManager(manager);
            homeList.setAdapter(restaurantAdapter);
            restaurantAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
