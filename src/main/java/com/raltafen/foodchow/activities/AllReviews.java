/*
 * Shows every review of one restaurant in a paged list, fetching pages from a web service with
 * Volley as the user scrolls. onCreate reads the restaurant id from the launching intent and, when
 * online, setViews starts the first request. Later pages come from EndlessScrollListener calling
 * getAllReviews(true), which passes the current list size as the offset. Each response appends
 * parsed Review objects to reviews_list, which the adapter displays, and clears the is_loading and
 * is_load_more flags that the listener reads. A tap on the no-connection image retries the whole
 * load.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.AllReviewsAdapter;
import com.raltafen.foodchow.model.Review;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllReviews extends AppCompatActivity {
    Toolbar mToolbar;
    private ArrayList<Review> reviews_list;
    private AllReviewsAdapter adapter;
    private TextView tv_no_reviews_found;
    private ListView lv_viewall_reviews;
    /**
     * Restaurant id sent to the service; it stays empty when the intent carries no RESTAURANT_ID
     * extra.
     */
    private String shop_id = "";

    /**
     * Set while a load-more request is out and cleared when it answers, so the scroll listener
     * asks for one page at a time.
     */
    private boolean is_load_more = false;
    /**
     * Starts true, so the listener's first pass can only record the row count and cannot request a
     * page; getAllReviews sets it again before each request and both response handlers clear it.
     */
    private boolean is_loading = true;
    /**
     * Row count, footer included, last recorded while loading; the listener clears is_loading once
     * the count grows past it.
     */
    private int previousTotal = 0;
    private ProgressBar pb;
    private LinearLayout avi;
    LinearLayout ll_noconnection;
    ImageView img_conn;
    AppPreference appPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.restaurant_detail_view_all_reviews);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("All Review");

            appPref = new AppPreference(getApplicationContext());

            lv_viewall_reviews = (ListView) findViewById(R.id.lv_viewall_reviews);

            // The small spinner is attached as a list footer, so the item counts the scroll
            // listener receives include this footer row.
            pb = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
            lv_viewall_reviews.addFooterView(pb);
            pb.setVisibility(View.GONE);

            lv_viewall_reviews.setOnScrollListener(new EndlessScrollListener());

            // getExtras() is checked for null before reading, so a launch without extras leaves
            // shop_id empty instead of throwing.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra(MyConstants.RESTAURANT_ID)) {
                shop_id = getIntent().getExtras().getString(MyConstants.RESTAURANT_ID);
            }

            avi = (LinearLayout) findViewById(R.id.avi);
            ll_noconnection = (LinearLayout) findViewById(R.id.nointernetconnection);
            img_conn = (ImageView) findViewById(R.id.img_noconnection);

            // When offline at start, only the no-connection panel shows and no request is made
            // until the image is tapped.
            if (!CommonFunctions.isConnectedToInternet(AllReviews.this)) {
                ll_noconnection.setVisibility(View.VISIBLE);
            } else {
                ll_noconnection.setVisibility(View.GONE);
                setViews();
            }
            img_conn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection is checked again on each tap; when online, the loading
                    // overlay shows until the response or error handler hides it, and setViews
                    // reloads from offset zero.
                    if (!CommonFunctions.isConnectedToInternet(AllReviews.this)) {
                        hideLoading();
                        ll_noconnection.setVisibility(View.VISIBLE);
                        lv_viewall_reviews.setVisibility(View.GONE);
                    } else {
                        showLoading();
                        ll_noconnection.setVisibility(View.GONE);
                        lv_viewall_reviews.setVisibility(View.VISIBLE);
                        setViews();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    private void setViews() {
        try {
            // The request is only queued here; Volley posts its response to the main thread later,
            // by which time reviews_list and adapter below are assigned, so parsed reviews land in
            // the adapter's list.
            getAllReviews(false);
            reviews_list = new ArrayList<>();
            tv_no_reviews_found = (TextView) findViewById(R.id.tv_no_reviews_found);

            adapter = new AllReviewsAdapter(getApplicationContext(), reviews_list);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllReviews(boolean isLoadMore) {
        try {

            is_loading = true;

            String url;

            // A first load starts a fresh list and asks from offset 0; a load-more asks from the
            // number of reviews already held, so with 20 loaded the next request starts at 20.
            if (!isLoadMore) {
                reviews_list = new ArrayList<>();
                url = MyServices.getAllReviewsByUserOrShop(getActivity(), shop_id, "", 0);
            } else {
                url = MyServices.getAllReviewsByUserOrShop(getActivity(), shop_id, "", reviews_list.size());
            }
            Debugger.debugE("URL : " + url);

            StringRequest strReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                Debugger.debugE("Response : " + response);
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    int response_code = jObj.getInt("response_code");
                                    if (response_code == 1) {

                                        // A missing key in any review throws into the catch below;
                                        // reviews added before it stay in the list, but the
                                        // adapter is not refreshed for that response.
                                        JSONObject dataJsonObj = new JSONObject(jObj.getString("data"));
                                        JSONArray jsonArray = dataJsonObj.getJSONArray("ShopReviewsWD");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Review review = new Review();
                                            JSONObject reviewJsonObj = jsonArray.getJSONObject(i);

                                            review.setProfile_url(reviewJsonObj.getString("image_name"));
                                            review.setUsername(reviewJsonObj.getString("user_name"));
                                            review.setDate(reviewJsonObj.getString("review_date"));
                                            review.setReview(reviewJsonObj.getString("review"));
                                            review.setRating1(reviewJsonObj.getString("service"));
                                            review.setRating2(reviewJsonObj.getString("taste"));
                                            review.setRating3(reviewJsonObj.getString("ambience"));
                                            review.setRating4(reviewJsonObj.getString("hygiene"));

                                            reviews_list.add(review);
                                        }
                                        // The adapter is set on every successful page so the list
                                        // is bound after the first response; notifyDataSetChanged
                                        // then redraws with the appended rows.
                                        lv_viewall_reviews.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        tv_no_reviews_found.setVisibility(View.GONE);
                                    } else {
                                        // Any response_code other than 1 shows the empty message
                                        // only on a first load with nothing listed; a failed
                                        // load-more keeps the current rows.
                                        if (!isLoadMore && reviews_list.size() == 0) {
                                            lv_viewall_reviews.setVisibility(View.GONE);
                                            tv_no_reviews_found.setVisibility(View.VISIBLE);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Both flags are cleared even for a null or unparsable response, so a
                            // later scroll can ask again.
                            is_loading = false;
                            is_load_more = false;
                            hideLoading();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error nothing is added, but the flags are cleared so the next
                    // scroll near the end can retry.
                    is_loading = false;
                    is_load_more = false;
                    hideLoading();
                }
            });

            // A new request queue is built for every call.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

            // 30 second timeout, one retry, Volley's default backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(strReq);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this activity for calls that need an Activity, including from inside the inner
     * listener classes.
     */
    private Activity getActivity() {
        return this;
    }

    // Requests the next page of reviews when the list is scrolled near its end.
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * Number of rows below the visible window at which the next page is requested.
         */
        private int visibleThreshold = 20;

        public EndlessScrollListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skips while a page is being fetched and while the list holds only the footer, which
            // makes the count 1.
            if (!is_load_more && totalItemCount > 1) {

                // When the count rises above previousTotal, a page has arrived, so loading is
                // marked done and the new total recorded.
                if (is_loading && totalItemCount > previousTotal) {
                    is_loading = false;
                    previousTotal = totalItemCount;
                }

                // Loads when at most visibleThreshold rows lie below the visible window. Example:
                // 21 items (20 reviews plus footer), 8 visible, first visible 0: 21 - 8 = 13 <= 0
                // + 20, so a page is requested.
                if (!is_loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Scrolling while offline does nothing; is_load_more is set before the call so
                    // further scroll events are ignored until a handler clears it.
                    if (CommonFunctions.isConnectedToInternet(getActivity())) {
                        is_load_more = true;
                        getAllReviews(true);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

}
