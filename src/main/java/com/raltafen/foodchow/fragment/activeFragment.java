/*
 * Shows the user's coupons in a grid, fetched by a Volley GET when the view is created and again
 * whenever the no-connection image is tapped. onCreateView builds the request URL from the current
 * time, the user id and status 1. getActiveCoupon sends it, appends the parsed coupons to
 * activeCoupon_models and sets a new adapter on the grid. The avi layout shows while a request is
 * pending; a Volley error shows the no-connection panel and a reply without code 1 shows
 * no_coupon.
 */
package com.raltafen.foodchow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.activeCouponAdapter;
import com.raltafen.foodchow.model.activeCoupon_Model;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activeFragment extends Fragment {

    /**
     * Filled by each reply in getActiveCoupon; it is created as an ArrayList in onCreateView,
     * which the cast when building the adapter relies on.
     */
    public List<activeCoupon_Model> activeCoupon_models;
    JSONArray jArray;
    LinearLayout ll_noconnection;
    AppPreference appPref;
    ImageView img_conn;
    String URL;
    SimpleDateFormat formatter;
    Date date;
    public View no_coupon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    GridView gridView;
    private activeCouponAdapter activeCouponAdapter;

    private LinearLayout avi;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active, container, false);
        gridView = (GridView) view.findViewById(R.id.activeGridview);
        appPref = new AppPreference(getContext());
        avi = (LinearLayout) view.findViewById(R.id.avi);
        no_coupon = view.findViewById(R.id.no_coupon);
        // In this pattern %, 2 and 0 are not letters, so they pass through as literal text and the
        // query value carries an encoded space between the date and the time.
        formatter = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.US);
        date = new Date();

        String user_id = appPref.getUserId();

        activeCoupon_models = new ArrayList<>();
        // Built once per view, so a retry tap reuses the same timestamp and user id.
        URL = "https://www.ordering-service.example/api/RMS/GetMyOffersUserFront?currdatetime=" + formatter.format(date) + "&user_id=" + user_id + "&status=1";
        //No Internet Connection
        ll_noconnection = (LinearLayout) view.findViewById(R.id.nointernetconnection);

        img_conn = (ImageView) view.findViewById(R.id.img_noconnection);

        // First load on view creation; offline, only the no-connection panel shows and its image
        // becomes the retry button.
        if (!CommonFunctions.isConnectedToInternet(getContext())) {
            ll_noconnection.setVisibility(View.VISIBLE);
        } else {
            showLoading();
            getActiveCoupon();
        }

        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonFunctions.isConnectedToInternet(getContext())) {
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);

                } else {
                    // Retry tap: hides the panel, shows the grid and loading panel, then sends the
                    // same request again.
                    showLoading();
                    ll_noconnection.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    showLoading();
                    getActiveCoupon();
                }
            }
        });


        return view;
    }

    /**
     * Sends the request for the URL field; on response_code 1 the data string is parsed as an
     * array, and each entry becomes a model holding title, shop name, cuisine, claim date and end
     * date.
     */
    private void getActiveCoupon() {

        try {

            Debugger.debugE("URL : " + URL);

            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The user may have left the screen before the reply came.
                    if (!isAdded()) {
                        return;
                    }
                    try {

                        Debugger.debugE("Response" + response);
                        JSONObject jsonPart = new JSONObject(response);
                        if (jsonPart.getString("response_code").equals("1")) {

                            jArray = new JSONArray(jsonPart.getString("data"));
                            for (int i = 0; i < jArray.length(); i++) {
                                activeCoupon_Model activeCoupon_model = new activeCoupon_Model();

                                JSONObject jsonObject = jArray.getJSONObject(i);
                                activeCoupon_model.setTitle(jsonObject.getString("title"));
                                activeCoupon_model.setShop_name(jsonObject.getString("shop_name"));
                                activeCoupon_model.setCuisine(jsonObject.getString("cuisine"));
                                activeCoupon_model.setClaim_date(jsonObject.getString("claim_date"));
                                activeCoupon_model.setEnd_date(jsonObject.getString("end_date_str"));

                                activeCoupon_models.add(activeCoupon_model);
                            }
                            hideLoading();

                            // The cast holds because activeCoupon_models was created as an
                            // ArrayList in onCreateView.
                            activeCouponAdapter = new activeCouponAdapter(getContext(), (ArrayList<activeCoupon_Model>) activeCoupon_models);
                            gridView.setAdapter(activeCouponAdapter);
                        } else {
                            hideLoading();
                            no_coupon.setVisibility(View.VISIBLE);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, not only lost connectivity, brings up the no-connection
                    // panel, whose image then acts as the retry button.
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);

                    NetworkResponse response = error.networkResponse;
                    if (error instanceof ServerError && response != null) {
                        try {
                            String res = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            new JSONObject(res);
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        } catch (JSONException e2) {
                            // returned data is not JSONObject?
                            e2.printStackTrace();
                        }
                    }
                }
            });
            // Each call uses a fresh request queue, and with no retry policy set the request keeps
            // Volley's defaults.
            Volley.newRequestQueue(getContext()).add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Paired with hideLoading in both the reply and error handlers of getActiveCoupon.
     */
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

}
