/*
 * Shows the user's past orders in a list that loads further pages as the user scrolls.
 * onCreateView binds the views, adds a small progress bar as the list footer, installs
 * EndlessScrollListener and, when connected, calls getMyOrders(true) for the first page; tapping
 * the no-connection image tries again. getMyOrders requests a page starting at 0 or at the number
 * of orders already held, parses each order, and calls sortele to append the page reversed to
 * new_my_order_list, which backs the adapter. onScroll starts no load while is_load_more or
 * is_Pull_To_Refresh is set, and getMyOrders clears both after a successful page.
 */
package com.raltafen.foodchow.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.MyUser_OrdersAdapter;
import com.raltafen.foodchow.model.MyOrder_User;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersFragment extends Fragment {

    private ListView listView;
    /**
     * Static, so every instance of this fragment shares it. After each successful page it refers
     * to the same list object as new_my_order_list, so its size gives the start of the next page.
     * onCreateView resets it to a new empty list.
     */
    public static ArrayList<MyOrder_User> my_order_list = null;
    private ProgressBar pb;
    /**
     * onScroll starts a page load only while this is false. getMyOrders sets it to false after
     * each successful page.
     */
    private boolean is_getting_data = false;
    /**
     * The item count, footer included, that the scroll listener last saw grow. A first-page reload
     * resets it to 0.
     */
    private int previousTotal = 0;
    private boolean is_Pull_To_Refresh = false;
    private boolean is_load_more = false;
    String myOrdersUrl;
    private LinearLayout avi;
    /**
     * The adapter's backing list. sortele appends each page to it in reverse order, and it is
     * cleared only when the first page is reloaded.
     */
    private ArrayList<MyOrder_User> new_my_order_list;
    AppPreference appPref;
    LinearLayout ll_noconnection;
    TextView nodatafound;
    ImageView img_conn;
    MyUser_OrdersAdapter adapter;
    Context context;


    /**
     * Only this constructor sets context; onCreateView gives AppPreference and the adapter the
     * fragment's activity, which a system-recreated fragment has too.
     */
    public MyOrdersFragment(Context mContext) {
        this.context = mContext;
    }

    public MyOrdersFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appPref=new AppPreference(getActivity());
        View view = inflater.inflate(R.layout.fragment_myorders, container, false);


        listView = (ListView) view.findViewById(R.id.myReviewsList);
        nodatafound = (TextView) view.findViewById(R.id.nodatafound);
        avi = (LinearLayout) view.findViewById(R.id.avi);

        my_order_list = new ArrayList<>();
        new_my_order_list = new ArrayList<>();

        // Created hidden; a load-more reply hides it again. As a footer it is counted in
        // onScroll's totalItemCount.
        pb = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleSmall);
        listView.addFooterView(pb);
        pb.setVisibility(View.GONE);
        ll_noconnection = view.findViewById(R.id.nointernetconnection);

        listView.setOnScrollListener(new EndlessScrollListener());
        img_conn = view.findViewById(R.id.img_noconnection);

        if (!CommonFunctions.isConnectedToInternet(getContext())) {
            ll_noconnection.setVisibility(View.VISIBLE);
        }

        else {
            showLoading();
            getMyOrders(true);
        }

        // Checks the connection again on each tap. When connected, it hides the panel and reloads
        // from the first page.
        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!CommonFunctions.isConnectedToInternet(getContext())) {

                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                }
                else {
                    showLoading();
                    ll_noconnection.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    showLoading();
                    getMyOrders(true);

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
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Example with 20 orders plus the footer, so totalItemCount is 21: once 21 exceeds
     * previousTotal, the listener records 21 and clears loading. With 10 visible items and first
     * visible item 5, the test 21 - 10 <= 5 + 6 holds, so it requests the next page with
     * getMyOrders(false).
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 6; // The minimum amount of items to have
        // below your current scroll position
        // before loading more.
        private boolean loading = true; // True if we are still waiting for the
        // last set of data to load.

        public EndlessScrollListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // totalItemCount > 1 skips the state where only the footer is in the list.
            if (totalItemCount > 1 && !is_Pull_To_Refresh && !is_load_more) {
                if (loading) {
                    // loading stays true until the count grows past previousTotal, which happens
                    // when a requested page has been added.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Set before the request so later scroll events do not trigger another load
                    // until the count grows again.
                    loading = true;
                    if (!is_getting_data) {
                        is_load_more = true;
                        getMyOrders(false);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    /**
     * Passes 0 to MyServices.getMyOrders for the first page, or the number of orders held so far
     * for a later page (20 after two pages of 10).
     */
    public void getMyOrders(final boolean isPullToRefresh) {
        if (isPullToRefresh) {
            myOrdersUrl = MyServices.getMyOrders(getActivity(), appPref.getUserId(), 0);
        } else {
            myOrdersUrl = MyServices.getMyOrders(getActivity(), appPref.getUserId(), my_order_list.size());
        }
        Debugger.debugE("URL : " + myOrdersUrl);
        Log.e("MY REVIEWS url:", myOrdersUrl);


        StringRequest myOrdersStringRequest = new StringRequest(Request.Method.GET, myOrdersUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // response_code "0" shows the no-data text only when no orders are held. A
                    // later empty page leaves the shown list as it is.
                    if (jsonObject.getString("response_code").equals("0")) {
                        if (my_order_list.size() == 0) {
                            nodatafound.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.getString("response_code").equals("1")) {
                        // A first-page reload clears the accumulated orders and previousTotal
                        // before the new page is added.
                        if (isPullToRefresh) {
                            previousTotal = 0;
                            new_my_order_list.clear();
                        }
                        // Holds only this page, in server order, until sortele merges it.
                        my_order_list = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectData = jsonArray.getJSONObject(i);
                            MyOrder_User myOrder = new MyOrder_User();

                                myOrder.setShop_Name(objectData.getString("Shop_Name"));
                                myOrder.setShop_id(objectData.getString("Shop_Id"));
                                myOrder.setOrder_id(objectData.getString("Order_Id"));
                                // Adds a space after each comma, so "a,b" becomes "a, b".
                                myOrder.setOrder_time(objectData.getString("Trans_Date").replaceAll(",", ", "));
                                myOrder.setTotal_bill(objectData.getString("Total_Amount"));
                                myOrder.setCurrency(objectData.getString("Currency"));
                                myOrder.setPayment_method(objectData.getString("Payment_Method"));
                                myOrder.setOrder_status(objectData.getString("Order_Status_Id"));
                                myOrder.setDelivery_method(objectData.getString("DeliveryMethod"));

                            JSONArray Orderlist=new JSONArray(objectData.getString("Order_List"));
                            for (int j=0;j<Orderlist.length();j++){
                                JSONObject orderItem=Orderlist.getJSONObject(j);
                                myOrder.setItem_List(orderItem.getString("Item_List"));

                            }
                            JSONArray DealList=new JSONArray(objectData.getString("Deal_List"));
                            for (int j=0;j<DealList.length();j++){
                                JSONObject dealItem=DealList.getJSONObject(j);
                                myOrder.setDeal_name(dealItem.getString("deals_name"));

                            }


                            my_order_list.add(myOrder);
                        }
                        // sortele appends this page reversed to new_my_order_list and points
                        // my_order_list at it.
                        sortele();
                        // The first page creates a new adapter over new_my_order_list. Later pages
                        // only notify the existing adapter, because their orders were appended to
                        // the same list object, so a load-more reply requires that a first-page
                        // reply has already set adapter.
                        if (isPullToRefresh) {

                           adapter = new MyUser_OrdersAdapter(getActivity(), new_my_order_list);

                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        ll_noconnection.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if (isPullToRefresh)
                            hideLoading();
                        is_getting_data = false;
                        if (!isPullToRefresh) {
                            pb.setVisibility(View.GONE);
                        }
                        is_Pull_To_Refresh = false;
                        is_load_more = false;
                    } else {
                        // Any other response_code shows the reply's message field as a toast.
                        CommonFunctions.ToastShort(getContext(), jsonObject.getString("message"));
                    }
                } catch (JSONException e1) {
                    System.out.println("DCP error "+e1.toString());
                    e1.printStackTrace();
                }
                // Hides the loading view after every success reply, including ones that failed to
                // parse.
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any request error, hides both the list and the no-data text and shows the
                // no-connection panel and the error as a toast.
                hideLoading();
                ll_noconnection.setVisibility(View.VISIBLE);
                nodatafound.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                CommonFunctions.ToastShort(getContext(), error.toString());
            }
        });

        // A new queue is made on each call. A 30000 ms timeout with backoff multiplier 1 makes
        // Volley double the timeout on its single default retry.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        myOrdersStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, (float) 1));
        queue.add(myOrdersStringRequest);
    }

    /**
     * Appends the newest page in reverse, so a page [A, B, C] is added as C, B, A after the orders
     * already held; afterwards both fields refer to one list. my_order_list must already hold only
     * the new page, or the held orders would be appended again.
     */
    public void sortele() {
        for (int i = my_order_list.size() - 1; i >= 0; i--) {
            new_my_order_list.add(my_order_list.get(i));
        }

        my_order_list = new_my_order_list;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
