/*
 * Lets a user add or edit a review of one restaurant with four star ratings and free text. When a
 * user id is stored, onCreate fetches that user's review of the restaurant; a match sets isEdit to
 * 1, relabels the screen and fills the form. Saving checks that all four ratings are set and the
 * device is online, then sends the ratings, text, restaurant id, user id, user name and isEdit in
 * one GET request. On success a local "Review_response_filter1" broadcast is sent and the screen
 * closes.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;

import org.json.JSONObject;

public class User_AddReviewActivity extends AppCompatActivity {
    Toolbar mToolbar;
    private LinearLayout avi;
    /**
     * 0 marks a new review and 1 an update; it becomes 1 only when GetUserReviews finds an
     * existing review, so a save sent before that reply arrives carries 0.
     */
    private int isEdit = 0;
    Button btn_add;
    String restaurantId;
    AppPreference appPref;

    private RatingBar restdetail_services_ratingBar, restdetail_ambience_ratingBar, restdetail_hygine_ratingBar, restdetail_taste_ratingBar;

    private EditText edt_review;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_addrating);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        try {
            // Taken from the launch extras; a missing extra leaves it null for both requests.
            restaurantId = getIntent().getStringExtra(MyConstants.RESTAURANT_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btn_add = findViewById(R.id.addratings);

        avi = (LinearLayout) findViewById(R.id.avi);
        appPref = new AppPreference(getContext());
        // The lookup starts before the review box and rating bars are bound below; Volley delivers
        // its response on the main thread only after onCreate returns, by which time those fields
        // are set.
        if (appPref.getUserId().length() > 0) {
            showLoading();
            GetUserReviews();
        }

        edt_review = (EditText) findViewById(R.id.edt_rating_review);

        // Replaces the activity-bound instance with one bound to the application context; the
        // click handler and the save request use this one.
        appPref = new AppPreference(getApplicationContext());

        restdetail_services_ratingBar = (RatingBar) findViewById(R.id.restdetail_services_ratingBar);
        restdetail_ambience_ratingBar = (RatingBar) findViewById(R.id.restdetail_ambience_ratingBar);
        restdetail_hygine_ratingBar = (RatingBar) findViewById(R.id.restdetail_hygine_ratingBar);
        restdetail_taste_ratingBar = (RatingBar) findViewById(R.id.restdetail_taste_ratingBar);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // An untouched RatingBar reports 0, so each of the four needs a nonzero rating
                    // before anything is sent; the review text is not checked.
                    if (restdetail_services_ratingBar.getRating() != 0 && restdetail_hygine_ratingBar.getRating() != 0 && restdetail_ambience_ratingBar.getRating() != 0 && restdetail_taste_ratingBar.getRating() != 0) {
                        if (!CommonFunctions.isConnectedToInternet(getContext())) {
                            CommonFunctions.ToastShort(getContext(), getString(R.string.noInternet));
                        } else {
                            showLoading();
                            Add_MyReviews();
                        }
                    } else {
                        CommonFunctions.ToastShort(getContext(), "Please fill all the Ratings");
                    }
            }
        });
    }

    private Context getContext(){
        return User_AddReviewActivity.this;
    }
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }


    public void Add_MyReviews() {
        // Ratings go out as float strings, so 4 stars becomes "4.0" and 3.5 stays "3.5"; isEdit
        // tells the server whether to add or update.
        String url = MyServices.AddMyReviews(getApplicationContext(), appPref.getUserId(), isEdit, String.valueOf(restdetail_services_ratingBar.getRating()), String.valueOf(restdetail_taste_ratingBar.getRating()), String.valueOf(restdetail_ambience_ratingBar.getRating()), String.valueOf(restdetail_hygine_ratingBar.getRating()), edt_review.getText().toString(), restaurantId, appPref.getUserName());
        Debugger.debugE("URL : " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only response_code 1 sends the broadcast and closes the screen; any
                        // other code just shows the server's message and leaves the form open.
                        if (jsonObject.getInt("response_code") == 1) {

                            CommonFunctions.ToastShort(getContext(), jsonObject.getString("message"));

                            Intent intent = new Intent("Review_response_filter1");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            finish();
                        } else {
                            CommonFunctions.ToastShort(getContext(), jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // Reached for a null body and after a parse error too, so the loading view is
                // hidden once any reply or error arrives.
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);
    }

    private Activity getActivity(){
        return this;
    }
    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the current user's review of this restaurant to decide between add and edit mode.
     */
    public void GetUserReviews() {
        String url = MyServices.getAllReviewsByUserOrShop(getContext(), restaurantId, appPref.getUserId(), 0);
        Debugger.debugE("URL : " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("response_code") == 1) {
                            // Edit mode and its labels are set before the review fields are read,
                            // so they stay set even when a later read throws.
                            isEdit = 1;
                            getSupportActionBar().setTitle("Edit Review");
                            btn_add.setText("Update");
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            // Only the first entry of ShopReviewsWD fills the form; an empty array
                            // throws and is caught below.
                            JSONObject jsonObject1 = data.getJSONArray("ShopReviewsWD").getJSONObject(0);
                            if (jsonObject1.getString("review").length() > 0) {
                                edt_review.setText(jsonObject1.getString("review"));
                            }

                            // Ratings arrive as strings and are parsed to floats, so "4.5" shows
                            // four and a half stars; a non-numeric value throws and stops filling
                            // at that bar.
                            restdetail_services_ratingBar.setRating(Float.parseFloat(jsonObject1.getString("service")));
                            restdetail_ambience_ratingBar.setRating(Float.parseFloat(jsonObject1.getString("ambience")));
                            restdetail_hygine_ratingBar.setRating(Float.parseFloat(jsonObject1.getString("hygiene")));
                            restdetail_taste_ratingBar.setRating(Float.parseFloat(jsonObject1.getString("taste")));
                        } else {
                            isEdit = 0;
                            getSupportActionBar().setTitle("Add Review");
                            btn_add.setText("Save");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);
    }
}
