/*
 * Fills the home list of restaurants. onCreateView inflates the layout and shows the stored city
 * and country. It wires the offers button and the retry image, then either shows the no-connection
 * panel or calls getRestaurants. getRestaurants builds a GET URL from the stored place and
 * coordinates and sends it through Volley; its reply handler turns data[0] into Restaurant objects
 * for a RestaurantListAdapter. The loading indicator belongs to the host MainActivity, and both
 * reply handlers stop early once the fragment is no longer added.
 */
package com.raltafen.foodchow.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.activities.coupons;
import com.raltafen.foodchow.adapter.RestaurantListAdapter;
import com.raltafen.foodchow.model.Restaurant;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Home screen: the restaurants of the place the user chose (country and city) or, once a location
 * fix is stored, near those coordinates; plus the ways into search, offers and the QR scanner.
 */
public class HomeFragment extends Fragment {

    /**
     * Used only to show and hide the host's loading indicator. It is set by the one-argument
     * constructor, or in onCreateView from getActivity(), and may stay null.
     */
    private MainActivity mainActivity;
    private AppPreference appPref;
    private RecyclerView homeList;
    /**
     * A new list replaces this one on every successful reply rather than being cleared, and a new
     * adapter is built around it each time.
     */
    private ArrayList<Restaurant> restaurantList = new ArrayList<>();
    private RestaurantListAdapter restaurantAdapter;
    /**
     * nodatafound shows for an empty list, a response_code other than 1, a parse failure or a
     * network error. ll_noconnection shows only when the device reports no connection.
     */
    private LinearLayout nodatafound, ll_noconnection;
    /**
     * Acts as the retry control on the no-connection panel.
     */
    private ImageView img_conn;
    private TextView tv_location;

    /**
     * The framework recreates fragments through this empty constructor, so after recreation
     * mainActivity is null until onCreateView looks it up.
     */
    public HomeFragment() {
    }

    /**
     * Lint flags fragment constructors with arguments because recreation drops the argument; the
     * getActivity() fallback in onCreateView covers that case.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        if (mainActivity == null && getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        appPref = new AppPreference(getActivity());

        homeList = (RecyclerView) view.findViewById(R.id.home_RestaurantList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        homeList.setLayoutManager(manager);
        nodatafound = (LinearLayout) view.findViewById(R.id.nodatafoundLout);
        ll_noconnection = (LinearLayout) view.findViewById(R.id.nointernetconnection);
        img_conn = (ImageView) view.findViewById(R.id.img_noconnection);
        tv_location = (TextView) view.findViewById(R.id.tv_home_location);

        String city = appPref.getUserCity();
        String country = appPref.getUserCountry();
        // A null country becomes "" so the label never shows "null"; for example city "Paris" with
        // a null country gives "Paris, ".
        if (country == null) {
            country = "";
        }
        // A null or empty city shows the country alone, with no leading comma.
        if (city != null && city.length() > 0) {
            tv_location.setText(city + ", " + country);
        } else {
            tv_location.setText(country);
        }

        Button btn_offers = (Button) view.findViewById(R.id.btn_home_offers);
        btn_offers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), coupons.class));
            }
        });

        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each tap; homeList, hidden on the first offline
                // start, becomes visible again only after a successful reply.
                if (!CommonFunctions.isConnectedToInternet(getActivity())) {
                    ll_noconnection.setVisibility(View.VISIBLE);
                } else {
                    ll_noconnection.setVisibility(View.GONE);
                    getRestaurants();
                }
            }
        });

        // This is the first load. Offline, the list is hidden and nothing is requested until the
        // retry image is tapped.
        if (!CommonFunctions.isConnectedToInternet(getActivity())) {
            ll_noconnection.setVisibility(View.VISIBLE);
            homeList.setVisibility(View.GONE);
        } else {
            ll_noconnection.setVisibility(View.GONE);
            getRestaurants();
        }

        return view;
    }

    /**
     * Same service and reply as the nearby list: data[0] holds the restaurants. Without stored
     * coordinates the request goes by country and city only.
     */
    private void getRestaurants() {
        String url = "";
        try {
            // Each stored value falls back to "" so the string concatenation below never writes
            // "null" into the URL.
            String country = appPref.getUserCountry() == null ? "" : appPref.getUserCountry();
            String city = appPref.getUserCity() == null ? "" : appPref.getUserCity();
            String latitude = appPref.getUserLatitude() == null ? "" : appPref.getUserLatitude();
            String longitude = appPref.getUserLongitude() == null ? "" : appPref.getUserLongitude();

            // Only spaces are encoded, so "New Delhi" becomes "New%20Delhi". Empty coordinates
            // leave the search to country and city. The paging window is fixed at 0 to 100.
            url = getString(R.string.webservice_dotnet) + getString(R.string.AllRestaurantsWD)
                    + "?Country=" + country.replaceAll(" ", "%20")
                    + "&city=" + city.replaceAll(" ", "%20")
                    + "&area=&longitude=" + longitude + "&latitude=" + latitude
                    + "&deliveryMethod=&cuisineId=&clientid=&startlimit=0&endlimit=100&onoffflag";
        } catch (Exception e) {
            e.printStackTrace();
        }

        Debugger.debugE("URL : " + url);
        // Every way out ends in hideLoading: the reply handler, the error handler, or the catch at
        // the bottom.
        showLoading();

        try {
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Debugger.debugE("Response : " + response);
                            // The indicator is hidden before the isAdded check, so it is cleared
                            // even when the fragment is gone.
                            hideLoading();
                            // The user may have left home before the reply came.
                            if (!isAdded()) {
                                return;
                            }
                            try {
                                // The reply is an object with response_code and data. data is read
                                // with getString and parsed again, so it may be a JSON array or a
                                // string holding array text.
                                JSONObject responseObj = new JSONObject(response);
                                int response_code = responseObj.getInt("response_code");
                                if (response_code == 1) {
                                    JSONArray dataArray = new JSONArray(responseObj.getString("data"));
                                    // Only the first inner array is read; any later entries in
                                    // data are ignored.
                                    JSONArray restaurantArray = dataArray.getJSONArray(0);
                                    restaurantList = new ArrayList<Restaurant>();
                                    for (int i = 0; i < restaurantArray.length(); i++) {
                                        JSONObject restObj = restaurantArray.getJSONObject(i);
                                        Restaurant rest = new Restaurant();
                                        // getString throws on any missing key. That ends the whole
                                        // loop in the catch below, which shows the no-data panel
                                        // instead of a partial list.
                                        rest.setShopId(restObj.getString("shop_id"));
                                        rest.setShopName(restObj.getString("shop_name"));
                                        rest.setDeliveryMethod(restObj.getString("delivery_method"));
                                        rest.setShopLogo(restObj.getString("shoplogo"));
                                        rest.setSubDomain(restObj.getString("subdomain"));
                                        rest.setShopType(restObj.getString("shop_type"));
                                        rest.setMobileNo(restObj.getString("mobileno"));
                                        rest.setCuisine(restObj.getString("cuisine"));
                                        rest.setCity(restObj.getString("city"));
                                        rest.setAddress(restObj.getString("address"));
                                        rest.setLongitude(restObj.getString("longitude"));
                                        rest.setLatitude(restObj.getString("latitude"));
                                        rest.setDeliveryTime(restObj.getString("delivery_time"));
                                        rest.setDeliveryFees(restObj.getString("DeliveryCharge"));
                                        rest.setMinOrder(restObj.getString("min_order"));
                                        rest.setCurrency(restObj.getString("currency"));
                                        rest.setOrderCount(restObj.getString("OrderCount"));
                                        // optString returns a JSON null as the text "null", hence
                                        // both checks. For example "3.14159" becomes "3.14". The
                                        // format uses the default locale, and a non-numeric value
                                        // throws into the catch below.
                                        String dist = restObj.optString("distance_in_km", "");
                                        if (!dist.equals("null") && !dist.equals("")) {
                                            rest.setDistanceinKm(String.format("%.2f", Double.valueOf(dist)));
                                        } else {
                                            rest.setDistanceinKm("");
                                        }
                                        rest.setRestImage(restObj.getString("gallery_image"));
                                        rest.setCuisineImage(restObj.getString("cuisine_image"));
                                        rest.setTotalStarReview(restObj.getString("TotalStarReview"));
                                        restaurantList.add(rest);
                                    }
                                    restaurantAdapter = new RestaurantListAdapter(getActivity(), restaurantList, true);
                                    homeList.setAdapter(restaurantAdapter);
                                    homeList.setVisibility(View.VISIBLE);
                                    // With zero rows the list stays visible but empty, and the
                                    // no-data panel is shown.
                                    nodatafound.setVisibility(restaurantList.size() > 0 ? View.GONE : View.VISIBLE);
                                } else {
                                    homeList.setVisibility(View.GONE);
                                    nodatafound.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                homeList.setVisibility(View.GONE);
                                nodatafound.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideLoading();
                            error.printStackTrace();
                            // After detachment the views must not be touched, so only the
                            // indicator is cleared.
                            if (!isAdded()) {
                                return;
                            }
                            homeList.setVisibility(View.GONE);
                            nodatafound.setVisibility(View.VISIBLE);
                        }
                    });

            // Each call creates its own RequestQueue, so every retry tap makes another one.
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            // The first try waits 30 s. With one retry and multiplier 1.0, Volley doubles the
            // timeout to 60 s for the retry, so the error handler can take about 90 s to run.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            // Undoes the earlier showLoading when building or queueing the request throws, since
            // neither listener will then run.
            hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Both helpers do nothing when no MainActivity is known.
     */
    private void showLoading() {
        if (mainActivity != null) {
            mainActivity.showLoading();
        }
    }

    private void hideLoading() {
        if (mainActivity != null) {
            mainActivity.hideLoading();
        }
    }
}
