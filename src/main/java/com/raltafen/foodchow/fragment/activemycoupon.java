/*
 * Loads the offers for the user id stored in AppPreference from GetMyOffersUserFront with status=1
 * and lists them in a grid. onCreateView builds the request URL once. When online it shows the
 * loading view and calls getActiveCoupon; when offline it shows the no-connection panel, whose
 * image retries the same request. The success callback fills activeCoupon_models and binds a new
 * activeCouponAdapter, while the error callback brings the panel back.
 */
package com.raltafen.foodchow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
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

public class activemycoupon extends Fragment {
    /**
     * Filled by onResponse with one model per entry of the reply's data array. It is created as an
     * ArrayList in onCreateView, which the cast handed to the adapter relies on.
     */
    public List<activeCoupon_Model> activeCoupon_models;
    GridView gridView;
    AppPreference appPref;
    Date date;
    SimpleDateFormat formatter;
    JSONArray jArray;
    /**
     * Set once in onCreateView and reused by the retry click, so currdatetime keeps the time the
     * view was created.
     */
    String URL;
    LinearLayout ll_noconnection;
    ImageView img_conn;
    public View no_coupon;
    private activeCouponAdapter activeCouponAdapter;
    private LinearLayout avi;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activemycoupon,container,false);
        gridView = (GridView) view.findViewById(R.id.activeGridview);
        appPref = new AppPreference(getContext());
        avi = (LinearLayout)view.findViewById(R.id.avi);
        no_coupon = view.findViewById(R.id.no_coupon);
        // Letters are pattern fields, while %, 2 and 0 are copied literally, so date and time come
        // out joined by %20. That is an encoded space, so the value can go straight into the query
        // string.
        formatter = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.US);
        date = new Date();
        String user_id = appPref.getUserId();
        activeCoupon_models = new ArrayList<>();
        URL = "https://www.mealhub.example/api/MealHubRMS/" + "GetMyOffersUserFront?"+"currdatetime="+formatter.format(date)+"&"+"user_id="+user_id+"&"+"status=1";
        ll_noconnection = (LinearLayout)view.findViewById(R.id.nointernetconnection);
        img_conn = (ImageView)view.findViewById(R.id.img_noconnection);
        if(!CommonFunctions.isConnectedToInternet(getContext())){
            ll_noconnection.setVisibility(View.VISIBLE);
        }else{
            showLoading();
            getActiveCoupon();
        }


        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rechecks connectivity. When online it hides the panel, shows the grid
                // and loading view, and sends a new request with the unchanged URL.
                if(!CommonFunctions.isConnectedToInternet(getContext())){
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                }else{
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
     * Queues a GET for URL on a RequestQueue created per call. Volley runs the callbacks below on
     * the main thread, so they can touch the views directly.
     */
    private void getActiveCoupon(){
        try {
            Debugger.debugE("URL : " + URL);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The user may have left the screen before the reply came.
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        Debugger.debugE("Response" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing key throws JSONException, which skips to the catch below like
                        // any other parse error.
                        String response_code = jsonObject.getString("response_code");

                        if (response_code.equals("1")) {
                            // Android's getString returns the text of any value, so this parses
                            // whether data arrives as a JSON array or as a string holding one.
                            jArray = new JSONArray(jsonObject.getString("data"));
                            // All five keys are needed for each entry. A missing one ends the
                            // loop, and the models already added stay in the list.
                            for (int i = 0; i < jArray.length(); i++) {
                                activeCoupon_Model model = new activeCoupon_Model();
                                JSONObject couponObj = jArray.getJSONObject(i);
                                model.setTitle(couponObj.getString("title"));
                                model.setShop_name(couponObj.getString("shop_name"));
                                model.setCuisine(couponObj.getString("cuisine"));
                                model.setClaim_date(couponObj.getString("claim_date"));
                                model.setEnd_date(couponObj.getString("end_date_str"));
                                activeCoupon_models.add(model);
                            }
                            hideLoading();
                            // An empty data array still reaches here, giving an empty grid with
                            // no_coupon left hidden.
                            activeCouponAdapter = new activeCouponAdapter(getContext(), (ArrayList<activeCoupon_Model>) activeCoupon_models);
                            gridView.setAdapter(activeCouponAdapter);
                        } else {
                            // Any response_code other than "1" is treated as having no offers.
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
                    // Every Volley error, whether a timeout, a lost network or an HTTP failure,
                    // shows the no-connection panel.
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                    NetworkResponse networkResponse = error.networkResponse;
                    // Only a ServerError with a body is decoded, using the charset from the
                    // response headers or else UTF-8, and then parsed as JSON. Failures there are
                    // only printed.
                    if (error instanceof ServerError && networkResponse != null) {
                        try {
                            String res = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            JSONObject jsonObject = new JSONObject(res);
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

            Volley.newRequestQueue(getContext()).add(stringRequest);
        } catch (Exception e) {
            // Anything thrown while building or queueing the request is printed, so it does not
            // escape to onCreateView or the click handler.
            e.printStackTrace();
        }

    }
    public void showLoading(){
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        avi.setVisibility(View.GONE);
    }
}
