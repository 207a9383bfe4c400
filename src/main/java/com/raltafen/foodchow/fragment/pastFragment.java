/*
 * Requests the offers for the user id held in AppPreference from GetMyOffersUserFront with
 * status=2 and shows them in the pastGridview grid. onCreateView inflates fragment_past and fixes
 * the request URL. Depending on connectivity, it either starts getPastCoupon behind the loading
 * view or shows the no-connection panel, whose image serves as a retry button. A successful reply
 * is parsed into activeCoupon_models and bound through a new pastCouponAdapter. Any Volley error
 * reopens the no-connection panel.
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

public class pastFragment extends Fragment {
    /**
     * Receives one model per element of the reply's data array. Because onCreateView assigns an
     * ArrayList, the cast passed to pastCouponAdapter holds.
     */
    public List<activeCoupon_Model> activeCoupon_models;
    GridView gridView;
    AppPreference appPref;
    Date date;
    SimpleDateFormat formatter;
    JSONArray jArray;
    /**
     * Built in onCreateView only. Retries send this same string, so currdatetime is the moment the
     * view was first created.
     */
    String URL;
    LinearLayout ll_noconnection;
    ImageView img_conn;
    public View no_coupon;

    private pastCouponAdapter pastCouponAdapter;
    private LinearLayout avi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_past,container,false);
        gridView = (GridView) view.findViewById(R.id.pastGridview);
        appPref = new AppPreference(getContext());
        no_coupon = view.findViewById(R.id.no_coupon);
        avi = (LinearLayout)view.findViewById(R.id.avi);
        // Non-letter characters in the pattern are output as written, so the text %20 sits between
        // date and time as a percent-encoded space for the URL.
        formatter = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.US);
        date = new Date();
        String user_id = appPref.getUserId();
        activeCoupon_models = new ArrayList<>();
        // The query carries currdatetime, the stored user id as-is, and status=2.
        URL = "https://www.mealhub.example/api/MealHubRMS/" + "GetMyOffersUserFront?" +"currdatetime="+formatter.format(date)+"&"+"user_id="+user_id+"&"+"status=2";
        ll_noconnection = (LinearLayout)view.findViewById(R.id.nointernetconnection);
        img_conn = (ImageView)view.findViewById(R.id.img_noconnection);
        if(!CommonFunctions.isConnectedToInternet(getContext())){
            ll_noconnection.setVisibility(View.VISIBLE);
        }else{
            showLoading();
            getPastCoupon();
        }
        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again on every tap. Offline, the panel simply stays up;
                // online, it is hidden and the grid and loader are shown before the request is
                // resent.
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
         * Puts a GET for URL on a fresh Volley RequestQueue and returns at once. The results come
         * through the listeners, which Volley calls on the main thread.
         */
        private void getPastCoupon(){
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
                            // getString throws JSONException when response_code is absent, which
                            // sends control to the catch below.
                            String response_code = jsonObject.getString("response_code");

                            if (response_code.equals("1")){
                                // On Android, getString converts an array value to its text as
                                // well, so data may be a real JSON array or a string containing
                                // one.
                                jArray = new JSONArray(jsonObject.getString("data"));
                                // Each element must supply title, shop_name, cuisine, claim_date
                                // and end_date_str. If one is absent, parsing stops there, and
                                // models already added remain in the list.
                                for (int i=0; i<jArray.length(); i++){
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
                                // Reached even when data is empty, which binds an empty grid and
                                // keeps no_coupon hidden.
                                pastCouponAdapter = new pastCouponAdapter(getContext(),(ArrayList<activeCoupon_Model>) activeCoupon_models);
                                gridView.setAdapter(pastCouponAdapter);
                            }else {
                                // Any response_code other than "1" leads here and shows the
                                // no_coupon view.
                                hideLoading();
                                no_coupon.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The panel is shown for every failure type, including HTTP errors from a
                        // reachable server.
                        hideLoading();
                        ll_noconnection.setVisibility(View.VISIBLE);
                        NetworkResponse networkResponse = error.networkResponse;
                        // A ServerError that carries a body is turned into text with the header
                        // charset, defaulting to UTF-8, and parsed as a JSONObject. Errors from
                        // either step are just printed.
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
            }catch (Exception e){
                // Catches anything thrown while the request is built or queued, so it is printed
                // rather than thrown from onCreateView or the click handler.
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
