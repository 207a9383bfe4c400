/*
 * Lists the signed-in user's reviews in a paged ListView, filled from JSON replies to Volley GET
 * requests. onCreateView finds the views, registers a local broadcast receiver, adds a footer and
 * a scroll listener to the list, and loads the first page when the device is online. getMyReviews
 * requests a page, passing the number of rows already held, and appends the parsed rows to
 * myReviewsList. It then clears the is_loading and is_load_more flags that EndlessScrollListener
 * reads before asking for more. The search button, an emptied search box and the receiver's
 * broadcast each swap or reload the list.
 */
package com.raltafen.foodchow.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.MyReviewsAdapter;
import com.raltafen.foodchow.model.MyReviews;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the views, the list data and the paging counters as fields, so the Volley callbacks, the
 * receiver and the scroll listener all work on the same state; the view fields are only set once
 * onCreateView has run.
 */
public class MyReviewsFragment extends Fragment {

    AppPreference appPref;
    private ListView listView;
    EditText ed_search;
    LinearLayout ll_noconnection;
    TextView nodata;
    ImageView btn_search;
    ImageView img_conn;
    private LinearLayout avi;
    MyReviewsAdapter adapter;
    private ArrayList<MyReviews> myReviewsList;
    private ProgressBar pb;
    private Context context;
    /**
     * Kept so onDestroyView can unregister the exact instance that onCreateView registered.
     */
    private ReviewResponseReceiver receiver;

    //For Pagination
    private boolean is_load_more = false;
    /**
     * True from the moment a page request starts until its reply or error arrives; it starts true,
     * so the scroll listener waits until the first page raises the row count above previousTotal.
     */
    private boolean is_loading = true;
    /**
     * Item count, footer included, that the scroll listener recorded after the last page arrived;
     * only a count above it marks a pending page as loaded.
     */
    private int previousTotal = 0;
    /**
     * How many rows may remain below the visible ones before the next page is requested: with 51
     * items and 8 visible, the request fires once the first visible index reaches 23, since 51 - 8
     * = 43 <= 23 + 20.
     */
    private int visibleThreshold = 20;

    /**
     * URL of the latest page request, rebuilt on every getMyReviews call.
     */
    String myReviewsUrl;

    public MyReviewsFragment() {
    }

    /**
     * Sets context and appPref before attachment; onCreate builds appPref again from the activity,
     * and the no-argument constructor leaves context unset.
     */
    public MyReviewsFragment(Context context) {
        this.context = context;
        appPref = new AppPreference(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = new AppPreference(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_myreviews, container, false);

        // The receiver follows the view: it is registered on each view creation and removed in
        // onDestroyView, so its handler runs only while listView exists.
        IntentFilter filter = new IntentFilter("Review_response_filter1");
        receiver = new ReviewResponseReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

        listView = (ListView) view.findViewById(R.id.myReviewsList);
        btn_search = (ImageView) view.findViewById(R.id.btn_search);
        ed_search = (EditText) view.findViewById(R.id.edt_search_review);
        avi = (LinearLayout) view.findViewById(R.id.avi);

        //No Internet Connection
        ll_noconnection = (LinearLayout) view.findViewById(R.id.nointernetconnection);
        //No Data Found TextView
        nodata = (TextView) view.findViewById(R.id.nodatafound);

        //Create ListView ProgressBar
        pb = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
        // The footer is added before any adapter is set, which older Android releases require, and
        // it makes a list of N rows report N + 1 items to the scroll listener.
        listView.addFooterView(pb);
        pb.setVisibility(View.GONE);
        listView.setOnScrollListener(new EndlessScrollListener());

        myReviewsList = new ArrayList<>();

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a toast; with text, both the offline and online branches
                // hide the keyboard using the root view's window token.
                if (ed_search.getText().length() > 0){
                    if (!CommonFunctions.isConnectedToInternet(getContext())) {
                        ll_noconnection.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    } else {
                        ll_noconnection.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        // The loading panel shown here is hidden by getMySearchReviews in both its
                        // reply and error handlers.
                        showLoading();
                        getMySearchReviews();
                    }
                }else {
                    CommonFunctions.ToastShort(getContext(), "Please Enter Restaurant Name");
                }
            }
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box returns from search results to the user's own first page; other
                // edits do nothing until the search button is tapped.
                if (ed_search.getText().toString().toString().length() == 0){
                    myReviewsList = new ArrayList<>();
                    getMyReviews(false);
                }
            }
        });

        img_conn = (ImageView) view.findViewById(R.id.img_noconnection);

        // First load when the view is created; offline, only the no-connection panel shows, and
        // tapping its image retries.
        if (!CommonFunctions.isConnectedToInternet(getContext())) {
            ll_noconnection.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            showLoading();
            getMyReviews(false);
        }

        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry tap: the list stays hidden until a fresh first-page request is sent.
                if (!CommonFunctions.isConnectedToInternet(getContext())) {
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    showLoading();
                    ll_noconnection.setVisibility(View.GONE);
                    getMyReviews(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a recreated view does not leave a second
        // receiver behind.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Requests one page of the user's reviews. With is_load_more false it starts a new list and
     * passes 0 as the last argument; with true it passes the current row count, so after 20 rows
     * the next request passes 20. Both the reply and error handlers clear is_loading and the
     * is_load_more field so scrolling can trigger again.
     */
    public void getMyReviews(final boolean is_load_more) {
        try {
            // Tells the scroll listener a page is in flight; the reply and error handlers clear it
            // again.
            is_loading = true;
            if (!is_load_more) {
                myReviewsList = new ArrayList<>();
                myReviewsUrl = MyServices.getAllReviewsByUserOrShop(getActivity(), "", appPref.getUserId(), 0);
            } else {
                myReviewsUrl = MyServices.getAllReviewsByUserOrShop(getActivity(), "", appPref.getUserId(), myReviewsList.size());
            }
            Debugger.debugE("URL : " + myReviewsUrl);
            try {
                StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, myReviewsUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.debugE("Response : " + response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Code 0 means no rows; on a first page with nothing held the no-data
                            // label replaces the list, while an empty later page leaves the shown
                            // rows as they are.
                            if (jObj.getString("response_code").equals("0")) {
                                if (!is_load_more) {
                                    if (myReviewsList.size() == 0) {
                                        nodata.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }
                            } else if (jObj.getString("response_code").equals("1")) {
                                // data arrives as a JSON string, so it is parsed a second time
                                // before ShopReviewsWD is read; a missing key throws, rows already
                                // added stay, and the catch still lets the loading flags clear
                                // below.
                                JSONObject dataObj = new JSONObject(jObj.getString("data"));
                                JSONArray jsonArray = dataObj.getJSONArray("ShopReviewsWD");
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    MyReviews myReviews = new MyReviews();
                                    JSONObject jObjFields = jsonArray.getJSONObject(x);

                                    myReviews.setShopId(jObjFields.getString("shopid"));
                                    myReviews.setShopName(jObjFields.getString("shopName"));
                                    myReviews.setShopLogo(jObjFields.getString("shoplogo"));
                                    myReviews.setAddress(jObjFields.getString("address"));
                                    myReviews.setReview(jObjFields.getString("review"));
                                    myReviews.setReviewDate(jObjFields.getString("review_date"));
                                    myReviews.setService(jObjFields.getString("service"));
                                    myReviews.setTaste(jObjFields.getString("taste"));
                                    myReviews.setAmbiance(jObjFields.getString("ambience"));
                                    myReviews.setHygiene(jObjFields.getString("hygiene"));
                                    myReviewsList.add(myReviews);
                                }
                                // Only a first page gets a new adapter; later pages are appended
                                // to myReviewsList, the list given to the current adapter, and
                                // only notifyDataSetChanged is called.
                                if (!is_load_more) {
                                    adapter = new MyReviewsAdapter(getActivity(), myReviewsList);
                                    listView.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();

                                nodata.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideLoading();
                        is_loading = false;
                        // The parameter shadows the field, so the qualified name is needed to
                        // reset the flag the scroll listener reads.
                        MyReviewsFragment.this.is_load_more = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        is_loading = false;
                        MyReviewsFragment.this.is_load_more = false;
                        CommonFunctions.ToastShort(getContext(), error.toString());
                    }
                });
                RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                // Sets a 30000 ms initial timeout while keeping Volley's default retry count and
                // backoff multiplier; each call builds its own request queue.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));
                requestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a search request and, on code 1, replaces myReviewsList and the adapter with the rows
     * in the reply's data array; code 0 shows the no-data label. It never changes is_loading, and
     * here is_load_more is the field, so a successful reply also hides the footer and clears that
     * flag.
     */
    public void getMySearchReviews() {
        try {
            String url = "";
            Debugger.debugE("URL : " + url);
            StringRequest strReq = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Debugger.debugE("Response : " + response);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        if (jObj.getString("response_code").equals("0")) {
                            nodata.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else if (jObj.getString("response_code").equals("1")) {
                            // Here data parses straight into an array, and the shop name key is
                            // the lower-case shopname, unlike the paged reply.
                            JSONArray jsonArray = new JSONArray(jObj.getString("data"));
                            myReviewsList = new ArrayList<>();
                            for (int x = 0; x < jsonArray.length(); x++) {
                                MyReviews myReviews = new MyReviews();
                                JSONObject jsonObject = jsonArray.getJSONObject(x);

                                myReviews.setShopId(jsonObject.getString("shopid"));
                                myReviews.setShopName(jsonObject.getString("shopname"));
                                myReviews.setShopLogo(jsonObject.getString("shoplogo"));
                                myReviews.setAddress(jsonObject.getString("address"));
                                myReviews.setReviewDate(jsonObject.getString("review_date"));
                                myReviews.setAmbiance(jsonObject.getString("ambience"));
                                myReviews.setHygiene(jsonObject.getString("hygiene"));
                                myReviews.setService(jsonObject.getString("service"));
                                myReviews.setTaste(jsonObject.getString("taste"));
                                myReviews.setReview(jsonObject.getString("review"));
                                myReviewsList.add(myReviews);
                            }

                            adapter = new MyReviewsAdapter(getActivity(), myReviewsList);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);

                            if (is_load_more)
                                pb.setVisibility(View.GONE);

                            is_load_more = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both a parsed reply and a JSON failure, so the loading panel
                    // always goes away once a reply arrives.
                    hideLoading();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                }
            });

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));
            requestQueue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request path pairs this with hideLoading in its reply and error handlers.
     */
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    /*
        Broadcast Receiver
    */
    public class ReviewResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the first page and attaches a fresh scroll listener. Pagination state
            // lives in the fragment's fields, so the new listener shares those counters; the rows
            // still shown count as loaded, so the listener doesn't ask for a next page meanwhile.
            previousTotal = listView.getCount();
            showLoading();
            getMyReviews(false);
            listView.setOnScrollListener(new EndlessScrollListener());
        }
    }

    /*
        Endless ListView Scroller
    */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * Skipped while a page is being appended. When the count rises above previousTotal the
         * pending load is marked done; then, if fewer than visibleThreshold rows lie below the
         * visible ones and the device is online, it flags is_load_more and asks for the next page.
         * Example: 41 items, 10 visible, first visible 12 gives 41 - 10 = 31 <= 32, so a page is
         * requested.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!is_load_more) {
                // A list whose adapter has no rows reports only the footer, 1 item, so no page is
                // asked for before any rows exist.
                if (totalItemCount > 1) {
                    if (is_loading && (totalItemCount > previousTotal)) {
                        is_loading = false;
                        previousTotal = totalItemCount;
                    }
                    if (!is_loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // Offline, no flag is set, so the same check runs again on the next scroll
                        // event.
                        if (CommonFunctions.isConnectedToInternet(getContext())) {
                            is_load_more = true;
                            getMyReviews(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }
}
