/*
 * Shows a grid of restaurant deals fetched from a remote offers endpoint. onCreate sets up the
 * toolbar and views, builds the request URL from the current time, the GPS latitude and longitude
 * and the user id (0 when nobody is logged in), and calls getCoupon. getCoupon sends a Volley GET
 * and turns each element of the response's data array into a coupon_model with an image URL and a
 * remaining-time label. It then hands the list to couponAdapter in the GridView. The avi layout
 * serves as the loading indicator, and ll_noconnection is the offline panel whose image retries
 * the load.
 */
package com.raltafen.foodchow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.couponAdapter;
import com.raltafen.foodchow.model.coupon_model;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.GPSTrackers;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class coupons extends AppCompatActivity {
    /**
     * Holds one coupon_model per offer parsed in getCoupon. It is declared as a List but created
     * as an ArrayList, and the cast when building couponAdapter relies on that.
     */
    public List<coupon_model> couponList;
    private Toolbar toolbar2;
    GridView gridView;
    private couponAdapter couponAdapter;
    String start_date, end_date;
    SimpleDateFormat formatter;
    Date date;
    /**
     * Request address read by getCoupon and assigned near the end of onCreate.
     */
    String URL;
    private GPSTrackers gpsTrackers;
    /**
     * Shared static coordinates that stay "0.0" until onCreate overwrites them with the GPS
     * tracker's values. They are inserted as text into the request URL.
     */
    public static String start_lat="0.0", start_lng="0.0";
    LinearLayout ll_noconnection;
    /**
     * jArray keeps the most recently parsed data array.
     */
    JSONArray jArray;ListView listView;
    JSONObject jObj;
   /**
    * Scratch values reused for each offer in the parse loop to build its thumbnail URL.
    */
   String shop_id,img,imgpath;
    TextView no_coupon;
    AppPreference appPref;
    private LinearLayout avi;
   ImageView img_conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        gpsTrackers = new GPSTrackers(coupons.this);
        appPref = new AppPreference(coupons.this);
        toolbar2 = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar2);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.deals)+" "+getResources().getString(R.string.offer));
        avi =findViewById(R.id.avi);

        couponList = new ArrayList<coupon_model>();
        gridView = findViewById(R.id.list1);
        no_coupon = findViewById(R.id.no_coupon);
        // "%20" stands for the URL-encoded space between date and time
        formatter = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss", Locale.US);
        date = new Date();
        start_lat = String.valueOf(gpsTrackers.getLatitude());
        ll_noconnection = findViewById(R.id.nointernetconnection);
        img_conn = findViewById(R.id.img_noconnection);

            // Without a connection only the offline panel is shown. Otherwise the loader appears
            // and coupons are requested.
            if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {
                ll_noconnection.setVisibility(View.VISIBLE);
            } else {
                showLoading();
                getCoupon();
            }
        // Tapping the offline image checks connectivity again. When online, it hides the panel,
        // restores the grid and requests coupons again.
        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                } else {
                    showLoading();
                    ll_noconnection.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    showLoading();
                    getCoupon();
                }
            }
        });


        start_lng = String.valueOf(gpsTrackers.getLongitude());
        // Guests are sent with user_id=0, while a logged-in user's id comes from AppPreference.
        // The date is formatted with %20 already in place, so the string is appended without
        // further encoding.
        if(!appPref.isUserLogin()){
            URL = "https://www.restaurant-orders.example/api/OrdersRMS/GetAllRestaurantsOfferFront?" +
                    "currdatetime=" + formatter.format(date) + "&latitude=" + start_lat + "&longitude=" + start_lng + "&user_id=0";
        }else{
            String user_id= appPref.getUserId();
            URL = "https://www.restaurant-orders.example/api/OrdersRMS/GetAllRestaurantsOfferFront?" +
                    "currdatetime=" + formatter.format(date) + "&latitude=" + start_lat + "&longitude=" + start_lng + "&user_id="+user_id;
        }

        getCoupon();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_qr_scan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The QR scan menu item opens Qrscan, and every other item falls through to the default
        // handling.
        if (id == R.id.scan_QR) {
            startActivity(new Intent(coupons.this, Qrscan.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the offers at URL asynchronously. On success the response callback fills couponList
     * and attaches a new couponAdapter; on any Volley error the offline panel is shown. An
     * exception while building or queuing the request is only logged.
     */
    private void getCoupon() {
        try {
            Debugger.debugE("URL : " + URL);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Debugger.debugE("Response" + response);
                                // A successful reply hides the offline panel even if an earlier
                                // failure had shown it.
                                ll_noconnection.setVisibility(View.GONE);
                                JSONObject jsonObject = new JSONObject(response);
                                // A response_code of "1" means data holds a JSON array encoded as
                                // a string, which is why it is parsed a second time. Any other
                                // code shows the no_coupon text and hides the grid.
                                if (jsonObject.getString("response_code").equals("1")) {
                                    jArray = new JSONArray(jsonObject.getString("data"));
                                    for (int i = 0; i < jArray.length(); i++) {
                                        coupon_model coupon = new coupon_model();
                                        JSONObject jobj = jArray.getJSONObject(i);
                                        coupon.setTitle(jobj.getString("title"));
                                        coupon.setShop_name(jobj.getString("shop_name"));
                                        coupon.setCuisine(jobj.getString("cuisine"));
                                        coupon.setId(jobj.getInt("id"));
                                        jobj.getString("title");

                                       // shop_id is read once as text for the image path and again
                                       // as an int for the model. org.json's getInt also accepts a
                                       // numeric string.
                                       shop_id = jobj.getString("shop_id");
                                        coupon.setShop_id(jobj.getInt("shop_id"));
                                        img = jobj.getString("offer_image");
                                        // An empty offer_image falls back to the cuisine image,
                                        // requested at 300x128 instead of 600x256, which is half
                                        // the size with the same aspect ratio.
                                        if (img.length() > 0) {
                                            imgpath = "https://www.restaurant-orders.example/thumb.php?src=https://www.restaurant-orders.example/ShopDescriptionImage/" + shop_id + "/" + img + "&x=600&y=256&q=100&f=0";
                                            coupon.setOffer_image(imgpath);
                                        } else {
                                            img = jobj.getString("cuisine_image");
                                            imgpath = "https://www.restaurant-orders.example/thumb.php?src=https://www.restaurant-orders.example/CuisineImages/" + img + "&x=300&y=128&q=100&f=0";
                                            coupon.setOffer_image(imgpath);
                                        }

                                        coupon.setEnd_date(jobj.getString("end_date"));
                                        end_date =jobj.getString("end_date");
                                        // The current time is formatted and re-parsed through the
                                        // same Date(String) parser used for end_date. Both values
                                        // are therefore read the same way, and the current time
                                        // loses its milliseconds.
                                        String dateTimeRightNow = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(new Date()).toString();
                                        Date dateNow = new Date(dateTimeRightNow);
                                        Date dateEnd = new Date(end_date);
                                        // Seconds until the offer ends; the value is negative once
                                        // end_date has passed.
                                        long finalTimeDiff = (dateEnd.getTime() - dateNow.getTime()) / 1000;

                                        String time = "";
                                        // The largest whole unit that fits is chosen. Days and
                                        // hours round down, and minutes add one. So 90000 s gives
                                        // "1 Day", 7200 s gives "2 hr", 150 s gives 150000/60000 +
                                        // 1 = "3 min", and 45 s gives "45 sec". A past end date
                                        // falls to the last branch with a negative count.
                                        if (finalTimeDiff > 60 * 60 * 24) {
                                            long timeDuration = (dateEnd.getTime() - dateNow.getTime()) / (1000 * 60 * 60 * 24);
                                            time = timeDuration + " Day";
                                        } else if (finalTimeDiff > 60 * 60) {
                                            long timeDuration = (dateEnd.getTime() - dateNow.getTime()) / (1000 * 60 * 60);
                                            time = timeDuration + " hr";
                                        } else if (finalTimeDiff > 60) {
                                            long timeDuration = ((dateEnd.getTime() - dateNow.getTime()) / (1000 * 60)) + 1;
                                            time = timeDuration + " min";
                                        } else {
                                            time = finalTimeDiff + " sec";
                                        }
                                        coupon.setTime(time);
                                        coupon.setClaim_status(jobj.getString("claim_status"));
                                        coupon.setRedeem_status(jobj.getString("redeem_status"));
                                        coupon.setClaimed(jobj.getString("claimed"));
                                        coupon.setTotal(jobj.getString("total"));
                                        couponList.add(coupon);
                                    }
                                    // The adapter is rebuilt over the whole list after the loop
                                    // rather than updated item by item.
                                    hideLoading();
                                    couponAdapter = new couponAdapter(coupons.this, (ArrayList<coupon_model>) couponList);
                                    gridView.setAdapter(couponAdapter);
                                } else {
                                    no_coupon.setVisibility(View.VISIBLE);
                                    hideLoading();
                                    gridView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                // A malformed reply or missing key stops parsing. Offers added
                                // before the failure stay in couponList, but no adapter is set in
                                // this pass.
                                hideLoading();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, including an HTTP error status, hides the loader and shows
                    // the offline panel.
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                    NetworkResponse response = error.networkResponse;
                    // For a server error that carries a body, the body is decoded with the charset
                    // named in the response headers, defaulting to UTF-8, and parsed as JSON.
                    if (error instanceof ServerError && response != null) {
                        try {
                            String res = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            // Now you can use any deserializer to make sense of data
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
            //add the request object to the queue to be executed
            RequestQueue requestQueue = Volley.newRequestQueue(coupons.this);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows the avi layout as the loading indicator. hideLoading reverses it and runs on each
     * response path.
     */
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);

    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);

    }
}
