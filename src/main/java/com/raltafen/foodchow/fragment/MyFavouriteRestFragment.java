/*
 * Lists the user's favourite restaurants in a grid. onCreateView binds the views and calls
 * getFavRest if the connection check passes; otherwise it only shows the no-connection panel.
 * getFavRest shows the loading view and sends a GET request with the stored user id. The success
 * callback takes the first inner array of the reply's data field, builds a favRest_model for each
 * restaurant, including a thumbnail URL made from its cuisine image name, and sets a
 * FavRestAdapter on the grid. Any request error shows the no-connection panel.
 */
package com.raltafen.foodchow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.adapter.FavRestAdapter;
import com.raltafen.foodchow.model.favRest_model;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavouriteRestFragment extends Fragment {
    GridView favrestlist1;
    AppPreference appPref;
    String imgpath;
    int userId;
    String img;
    TextView no_rest;
    LinearLayout ll_noconnection;
    /**
     * Created once in onCreateView and appended to by each successful reply. The adapter receives
     * this same list object, and the cast to ArrayList works because the list is created as one.
     */
    public List<favRest_model> favrestlist;
    JSONArray jArray;
    ImageView img_conn;
    private FavRestAdapter favRestAdapter;
    private LinearLayout avi;


    public MyFavouriteRestFragment() {

    }

    /**
     * Does not store the MainActivity argument, so it behaves like the no-argument constructor.
     */
    public MyFavouriteRestFragment(MainActivity mainActivity) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_favouties_rest, container, false);

        avi = (LinearLayout) v.findViewById(R.id.avi);

        appPref = new AppPreference(getContext());
        no_rest = (TextView) v.findViewById(R.id.nodatafound);
        favrestlist1 = (GridView) v.findViewById(R.id.favrestlist1);
        favrestlist = new ArrayList<>();
        ll_noconnection = (LinearLayout) v.findViewById(R.id.nointernetconnection);
        img_conn = (ImageView) v.findViewById(R.id.img_noconnection);

        // With no connection, no request is sent and the loading view is never shown.
        if (!CommonFunctions.isConnectedToInternet(getContext())) {
            ll_noconnection.setVisibility(View.VISIBLE);
        } else {
            getFavRest();
        }


        return v;
    }

    private void getFavRest() {
        showLoading();
        // The stored id must be a decimal integer string. For example, "42" is parsed to 42 and
        // sent as user_id=42.
        userId = Integer.parseInt(appPref.getUserId());
        String favRestUrl = "https://www.orderapp.example/api/OrderAppWD/ShowFavoriteRestaurant?user_id=" + userId;

        // This try only covers building and queueing the request. Failures inside the callbacks go
        // to their own catch blocks.
        try {
            Debugger.debugE("URL : " + favRestUrl);
            StringRequest favRestRequest = new StringRequest(Request.Method.GET, favRestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The user may have left the screen before the reply came.
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        Debugger.debugE("Response"+response);
                        JSONObject responseObj=new JSONObject(response);
                        // response_code is compared as a string. Android's getString converts a
                        // numeric 1 to "1", so either form matches.
                        if (responseObj.getString("response_code").equals("1"))
                        {
                            // The data field is read as a string and parsed again as an array, and
                            // only its first element, an array of restaurant objects, is used. A
                            // reply shaped {"data":[[{...},{...}]]} gives two entries.
                            jArray=new JSONArray(responseObj.getString("data"));
                            JSONArray restaurantArray=jArray.getJSONArray(0);
                            for (int i=0;i<restaurantArray.length();i++)
                            {
                                favRest_model rest_model= new favRest_model();
                                JSONObject jsonObject=restaurantArray.getJSONObject(i);
                                rest_model.setShop_name(jsonObject.getString("shop_name"));

                                rest_model.setCuisine(jsonObject.getString("Cuisine"));
                                rest_model.setShop_id(jsonObject.getString("shop_id"));
                                rest_model.setDeliveryMethod(jsonObject.getString("DeliveryMethod"));
                                rest_model.setCostOfTwoPerson(jsonObject.getString("CostOfTwoPerson"));
                                rest_model.setShopType(jsonObject.getString("ShopType"));
                                rest_model.setCurrency(jsonObject.getString("currency"));
                                rest_model.setTotalStarReview(jsonObject.getString("TotalStarReview"));
                                img = jsonObject.getString("CuisineImage");
                               // The folder is the part of the first name before its first
                               // underscore. For "12_a.jpg,13_b.jpg" only "12_a.jpg" is used, and
                               // the URL becomes thumb + cuisine path + "12/12_a.jpg" followed by
                               // the fixed query suffix.
                               if(img.contains(",")) {
                                    // only the first of several images is used
                                    String[] split = img.split(",");
                                    String[] split1= split[0].split("_");
                                    int pos1=0;
                                    imgpath = getContext().getString(R.string.thumb) +
                                            getContext().getString(R.string.restaurantCuisinePath)
                                            + split1[pos1] + "/" + split[0]+"&x=600&y=256&q=100&f=0" ;
                                    rest_model.setCuisineImage(imgpath);
                                }
                                else
                                {
                                    // Without a comma, the whole string is the file name. A name
                                    // with no underscore gives split1[0] equal to the whole name,
                                    // which then serves as the folder too.
                                    String[] split1= img.split("_");
                                    int pos1=0;
                                    imgpath = getContext().getString(R.string.thumb) +
                                            getContext().getString(R.string.restaurantCuisinePath)
                                            + split1[pos1] + "/" + img+"&x=600&y=256&q=100&f=0" ;
                                    rest_model.setCuisineImage(imgpath);
                                }


                                favrestlist.add(rest_model);

                            }
                            // Each successful reply creates a new adapter over the shared
                            // favrestlist.
                            hideLoading();
                            favRestAdapter = new FavRestAdapter(getContext(), (ArrayList<favRest_model>) favrestlist);
                            favrestlist1.setAdapter(favRestAdapter);

                        }
                        else
                        {
                            // Any response_code other than "1" shows the no-data text instead of
                            // filling the grid.
                            hideLoading();
                            no_rest.setVisibility(View.VISIBLE);
                        }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley error shows the no-connection panel, including server errors.
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                    NetworkResponse response = error.networkResponse;
                    // For a ServerError that has a body, the body is decoded with the charset from
                    // the response headers, falling back to utf-8, and parsed as JSON. Decoding
                    // and parse failures are only printed.
                    if (error instanceof ServerError && response != null) {
                        try {
                            String res = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            JSONObject obj = new JSONObject(res);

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

            // A new Volley queue is made on each call. The request keeps Volley's default retry
            // policy because none is set here.
            Volley.newRequestQueue(getContext()).add(favRestRequest);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    /**
     * Requires onCreateView to have bound avi before this is called.
     */
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
}
