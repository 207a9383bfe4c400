/*
 * Retrieves the offer list for the user id read from AppPreference, querying GetMyOffersUserFront
 * with status=2, and displays it in a grid inflated from fragment_pastmycoupon. onCreateView fixes
 * the URL, then either calls getPastCoupon behind the loading view or, when offline, shows the
 * no-connection panel, whose image retries. The success listener turns the reply's data array into
 * activeCoupon_models and attaches a new pastCouponAdapter. The error listener shows the panel
 * again.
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
import com.raltafen.foodchow.adapter.pastCouponAdapter;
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

public class pastmycoupon extends Fragment {
    /**
     * One model is added per element of the data array. It is assigned an ArrayList in
     * onCreateView, which makes the cast at the adapter call valid.
     */
    public List<activeCoupon_Model> activeCoupon_models;
    GridView gridView;
    AppPreference appPref;
    Date date;
    SimpleDateFormat formatter;
    JSONArray jArray;
    /**
     * Computed once when the view is created. The retry click reuses it, so currdatetime does not
     * advance between attempts.
     */
    String URL;
    LinearLayout ll_noconnection;
    ImageView img_conn;
    public View no_coupon;
    private pastCouponAdapter pastCouponAdapter;
    private LinearLayout avi;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pastmycoupon,container,false);
        gridView = (GridView)view.findViewById(R.id.pastGridview);
        appPref = new AppPreference(getContext());
        avi = (LinearLayout)view.findViewById(R.id.avi);
        no_coupon = view.findViewById(R.id.no_coupon);
        // In SimpleDateFormat only letters are pattern fields, so %20 is written literally, giving
        // date and time separated by an encoded space suitable for a URL query.
        formatter = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.US);
        date = new Date();
        String user_id = appPref.getUserId();
        activeCoupon_models = new ArrayList<>();
        // Sends currdatetime, the stored user id unencoded, and status=2.
        URL = "https://www.mealhub.example/api/MealHubRMS/" + "GetMyOffersUserFront?"+"currdatetime="+formatter.format(date)+"&"+"user_id="+user_id+"&"+"status=2";
        ll_noconnection = (LinearLayout)view.findViewById(R.id.nointernetconnection);
        img_conn = (ImageView)view.findViewById(R.id.img_noconnection);
        if (!CommonFunctions.isConnectedToInternet(getContext())){
            ll_noconnection.setVisibility(View.VISIBLE);
        }else{
            showLoading();
            getPastCoupon();
        }

        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap repeats the connectivity test. Only when online does it hide the
                // panel, show the grid and loader, and call getPastCoupon again.
                if(!CommonFunctions.isConnectedToInternet(getContext())){
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                }else{
                    showLoading();
                    ll_noconnection.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    showLoading();
                    getPastCoupon();
                }
            }
        });
        return view;
    }

    /**
     * Adds a GET for URL to a RequestQueue made for this call alone and returns immediately.
     * Volley later calls one of the listeners on the main thread.
     */
    private void getPastCoupon() {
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
                        // A reply without response_code makes getString throw JSONException,
                        // handled by the catch below.
                        String response_code = jsonObject.getString("response_code");

                        if (response_code.equals("1")) {
                            // Android's getString yields the text of an array value too, so data
                            // is accepted as a JSON array or as a string containing one.
                            jArray = new JSONArray(jsonObject.getString("data"));
                            // Every element needs all five keys. The first element missing one
                            // stops the loop, leaving earlier models in the list.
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
                            // An empty data array also ends up here, showing an empty grid while
                            // no_coupon stays hidden.
                            pastCouponAdapter = new pastCouponAdapter(getContext(), (ArrayList<activeCoupon_Model>) activeCoupon_models);
                            gridView.setAdapter(pastCouponAdapter);
                        } else {
                            // A response_code other than "1" is handled as an empty result.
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
                    hideLoading();
                    // Any failure, including an HTTP error from a server that was reached, shows
                    // the no-connection panel.
                    ll_noconnection.setVisibility(View.VISIBLE);
                    NetworkResponse networkResponse = error.networkResponse;
                    // For a ServerError with a body, the bytes are decoded with the charset named
                    // in the headers, or else UTF-8, and parsed as a JSONObject. Failures there
                    // are only printed.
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
            // Whatever is thrown while creating or queueing the request is printed here instead of
            // propagating to onCreateView or the click handler.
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
