/*
 * Runs the checkout screen for one cart. It shows the fields each order type needs (take-away,
 * home delivery, dine-in, curbside), totals the cart with taxes, delivery and online-payment
 * charges, applies coupons and submits the order. For home delivery it first loads the shop's
 * delivery zones, then tests the saved address against them to set the delivery charge and minimum
 * order before totals are shown. Checkout runs in order: validation, a server check that every
 * cart entry is still active, a first-order discount lookup, a confirmation dialog, and then
 * PlaceOrder, which posts the order JSON off the main thread. Cash orders then clear the cart and
 * open a thank-you or approval screen; online orders go to payment. Totals live in fields, some
 * static, that the coupon, zone and submission steps all read and rewrite.
 */
package com.raltafen.foodchow.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.maps.android.PolyUtil;
import com.hbb20.CountryCodePicker;
import com.raltafen.foodchow.PaymentCCAvenue.simple.WebViewActivity;
import com.raltafen.foodchow.PaymentStripe.StripeMainActivity1;
import com.raltafen.foodchow.PlacePicker.PlacePicker;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.CartActivity;
import com.raltafen.foodchow.activities.Order_Approved;
import com.raltafen.foodchow.activities.Order_ThankYou;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.activities.SomeEarlierMerchantActivity;
import com.raltafen.foodchow.activities.ViewMenuAndOrderActivity;
import com.raltafen.foodchow.adapter.CheckOutCouponAdapter;
import com.raltafen.foodchow.adapter.SavedAddressAdapter;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.CartOrdersCustomized;
import com.raltafen.foodchow.model.SavedAddressModel;
import com.raltafen.foodchow.model.Tax;
import com.raltafen.foodchow.model.TimeZone;
import com.raltafen.foodchow.model.coupon_model;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;
import com.raltafen.foodchow.utils.OrderPreferences;
import com.raltafen.foodchow.utils.changeCurrency;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The running totals are kept in fields rather than recomputed on demand, so the order of calls
 * matters. setTotalPriceWithTax resets total_price from the cart values, discountPrice then
 * subtracts a coupon from it, and send reads the result. Calling setTotalPriceWithTax after a
 * coupon is applied brings back the undiscounted total while the coupon flag stays cleared.
 */
public class DeliveryMethodFragment extends Fragment {
    Context context;
    private Button btn_co_checkoutnow;
    ArrayList<CartOrders> orderedItems;
    AppPreference appPref;
    private static String shop_id;
    OrderPreferences orderPrefs;
    TextView tblno;

    EditText applyCoupon;
    Button applyButton;
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under this code places the order
     * straight away through PlaceOrder.
     */
    private int REQUEST_CODE_OTP_SUCCESS = 1;
    /**
     * These input fields are static, so the last created instance of this fragment owns them.
     * getMyProfileWs, validation, send and the payment launchers all read whatever views were
     * bound most recently in onCreateView.
     */
    public static EditText edextranotes, guestname, guestemail, guestmob_no, guestdelivery_address, vehicleNumber;
    private TextInputLayout deliverymethod_emailLout, deliverymethod_addressLyout;
    SavedAddressAdapter savedAddressAdapter;
    private TextView subTotalTv, totalTv, tv_delivery_charge, tv_online_payment_Charge,applyCouponTV;
    private TextView checkout_Discount;
    private LinearLayout ll_tax, ll_discount_price;

    String user_contact_no, suburbResponse, area, delivery_datetime, URL,couponName;
    private ProgressDialog progressDialog;
    private ArrayList<CartOrders> orderedItemsList;
    Spinner selectArea, spinnerVehicleType;
    JSONArray jArray;
    ArrayList<String> suburbNames;
    private LinearLayout tableNoLayout, selectLocationLayout;
    LinearLayout ll_delivery_charge, ll_online_payment_charge;
    /**
     * Order type passed in at construction and kept across re-creation; the layout and pricing
     * logic below branch on CartActivity.int_delivery_type instead.
     */
    int deliverMenthod;
    private int userType;
    TextInputLayout curbSideLayout;
    String table, usertypeString;
    public Double apply_charges;
    /**
     * Flag with values 0 or 1. It becomes 1 once a delivery zone or suburb supplies a minimum
     * order amount, and validation enforces minimum_order_charge only while it is 1.
     */
    int apply_minimum_order = 0;

    public static String currency;
    public String shop_country = "";
    /**
     * Static so that the static getOrderAprovalType can read the final total after the order is
     * placed. It holds the amount shown in totalTv, including any coupon deduction.
     */
    public static double total_price;
    public static Double sub_total_price;
    List<SavedAddressModel> savedAddressList;
    BottomSheetDialog showAddressDialog,showCouponDialog;
    Map<String, List<TimeZone>> timeZonesList;

    private String onlineCustom;
    private boolean is_got_tax_data = false;
    /**
     * True while no coupon has been applied. discountPrice subtracts a discount only while this is
     * true and then sets it to false; send includes the coupon code and amount only when it is
     * false.
     */
    boolean flagforCoupon=true;
    private LinearLayout CurbSideLayout;
    ArrayAdapter<String> spinnerGuestArrayAdapter;
    public String device_tok = null;
    /**
     * Spinner entries for curbside vehicles. Position 2, "Bicycle", hides the vehicle-number field
     * and lets validation skip the vehicle number.
     */
    String[] vehicle_type = new String[]{"Car", "Motorcycle", "Bicycle", "Other"};
    CardView getAdddressCardView;
    CountryCodePicker ccp;
    TextView ccCode;
    TextView changeDeliveryAddress;
    TextView setDeliveryAddress;
    /**
     * Raw response body shared by send and sendCoupon. Each of them overwrites it with the latest
     * POST reply and returns it as a string.
     */
    String result_place;
    CheckOutCouponAdapter CheckOutCouponAdapter;
    RecyclerView savedAddressRecycleView;
    ArrayList<coupon_model> coupon_modelArrayList;
    /**
     * homeDeliverycharges starts at 0.0 and is set from the matching delivery zone or suburb.
     * setTotalPriceWithTax zeroes it once the order passes min_order_freedelivery, and send writes
     * it into the order as delivery_charges.
     */
    public Double homeDeliverycharges = 0.0, minimum_order_charge, min_order_freedelivery;
    String discount,discount_in;
    /**
     * Amount the current coupon took off total_price. send adds it back to report the pre-coupon
     * total_amount and sends it as discounted_amount.
     */
    double discountprice=0;

    /**
     * Static values left for the payment screens after an online order is created: the server
     * order id and the payer's email, phone and name.
     */
    public static String online_id, payEmail, payNumber, payName;

    /**
     * First-order discount confirmed in showUserDetailsDialog. It is passed to the thank-you flow
     * and subtracted in callCCAvenue; callStripePayment overwrites it with the rounded final
     * total.
     */
    double discounted_price;


    /**
     * The system re-creates fragments through this empty constructor. Values passed to the other
     * constructor therefore survive only through onSaveInstanceState and onCreate.
     */
    public DeliveryMethodFragment() {
    }

    public DeliveryMethodFragment(Context context, int usertype, int deliverymethod, String table) {
        this.context = context;
        this.table = table;
        deliverMenthod = deliverymethod;
        userType = usertype;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any context handed to the constructor with the hosting activity. This keeps
        // later dialogs and Volley queues tied to the live activity after re-creation.
        context = getActivity();
        // A non-null bundle means the fragment was re-created by the system. The constructor-only
        // values are restored here from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            userType = savedInstanceState.getInt("userType");
            deliverMenthod = savedInstanceState.getInt("deliverMenthod");
            table = savedInstanceState.getString("table");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userType", userType);
        outState.putInt("deliverMenthod", deliverMenthod);
        outState.putString("table", table);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view that the pricing, validation and submission methods read later. Several
        // of these are static fields, so this inflation also replaces the views that earlier
        // instances stored.
        final View rootView = inflater.inflate(R.layout.fragment_deliverymethod_layout, container, false);
        deliverymethod_addressLyout = (TextInputLayout) rootView.findViewById(R.id.co_guest_deliveryaddress_layout);

        tableNoLayout = (LinearLayout) rootView.findViewById(R.id.tableLayout);

        appPref = new AppPreference(getContext());

        orderedItems = new ArrayList<>();
        orderPrefs = new OrderPreferences(context);
        // orderedItems is the cart as stored in preferences; send and the currency lookups use it.
        // orderedItemsList, read from the activity intent below, is what CheckItemActive checks
        // against the server's active lists.
        orderedItems = orderPrefs.getOrderedItemsNewListFromPref(getContext());

        tblno = (TextView) rootView.findViewById(R.id.txttable);

        btn_co_checkoutnow = (Button) rootView.findViewById(R.id.co_checkoutnow_btn);
        guestname = (EditText) rootView.findViewById(R.id.co_guest_name);
        guestemail = (EditText) rootView.findViewById(R.id.co_guest_email);

        guestmob_no = (EditText) rootView.findViewById(R.id.co_guest_mobile);

        guestdelivery_address = (EditText) rootView.findViewById(R.id.co_guest_deliveryaddress);
        edextranotes = (EditText) rootView.findViewById(R.id.ed_extra_notes);
        ccCode = (TextView) rootView.findViewById(R.id.ccCode);
        tblno.setText(table);

        ccp = (CountryCodePicker) rootView.findViewById(R.id.ccp);
        subTotalTv = (TextView) rootView.findViewById(R.id.delivery_subtotal);
        ll_online_payment_charge = (LinearLayout) rootView.findViewById(R.id.ll_cart_online_payment_charge);
        tv_online_payment_Charge = (TextView) rootView.findViewById(R.id.tv_cart_online_payment_charge);
        totalTv = (TextView) rootView.findViewById(R.id.cart_total);
        ll_tax = (LinearLayout) rootView.findViewById(R.id.ll_cart_tax);
        orderedItemsList = (ArrayList<CartOrders>) getActivity().getIntent().getSerializableExtra("my_ordered_items_list_for_cart");

        applyButton = (Button) rootView.findViewById(R.id.applyButton);
        applyCoupon = (EditText) rootView.findViewById(R.id.applyCoupon);

        checkout_Discount = (TextView) rootView.findViewById(R.id.checkout_Discount);
        getAdddressCardView = (CardView) rootView.findViewById(R.id.getAdddressCardView);
        CurbSideLayout = (LinearLayout) rootView.findViewById(R.id.CurbSideLayout);

        curbSideLayout = (TextInputLayout) rootView.findViewById(R.id.vehicleNumber_layout);

        // Currency symbol is copied from CartActivity's static field and used as the prefix for
        // every amount shown on this screen.
        currency = CartActivity.currency;
        applyCouponTV=(TextView) rootView.findViewById(R.id.applyCouponTV);

        suburbNames = new ArrayList<>();

        // Default delivery time is the current moment in month-day-year form with a 12-hour clock
        // and AM/PM marker. send recomputes it for "now" orders or replaces it with the chosen
        // date and time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm aa");
        Date resultdate = new Date();
        delivery_datetime = sdf.format(resultdate).toString();

        // A table number supplied by the caller is shown read-only so the customer cannot change
        // it for dine-in.
        if (table != null) {
            tblno.setEnabled(false);
            tblno.setClickable(false);
        }

        spinnerVehicleType = (Spinner) rootView.findViewById(R.id.vehicleType);
        vehicleNumber = (EditText) rootView.findViewById(R.id.vehicleNumber);

        spinnerGuestArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, vehicle_type);
        spinnerGuestArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVehicleType.setAdapter(spinnerGuestArrayAdapter);
        // Reads back the adapter just installed; the variable keeps referring to that same
        // adapter.
        spinnerGuestArrayAdapter = (ArrayAdapter<String>) spinnerVehicleType.getAdapter();
        spinnerVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 2 is "Bicycle" in vehicle_type. For it the number field is hidden,
                // since validation does not require a vehicle number for bicycles.
                if (position == 2) {
                    rootView.findViewById(R.id.vehicleNumber_layout).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.vehicleNumber_layout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // shop_id is static and taken from the menu screen's restaurant id. Every request here,
        // including the static getOrderAprovalType, builds its URL from it, so this must run
        // before any of them.
        shop_id = ViewMenuAndOrderActivity.restaurantId.toString();
        selectArea = (Spinner) rootView.findViewById(R.id.selectArea);
        URL = "https://www.ordering-portal.example/api/FoodChowWD/GetAllDeliveredSuburb?shop_id=" + shop_id;

        tv_delivery_charge = (TextView) rootView.findViewById(R.id.tv_cart_delivery_charge);
        ll_delivery_charge = (LinearLayout) rootView.findViewById(R.id.ll_cart_delivery_charge);
        ll_discount_price = (LinearLayout) rootView.findViewById(R.id.ll_discount_price);

        shop_country = appPref.getShopCountry();

        //&& Check User Login
        if (userType == MyConstants.GUESTUSER) {
            // Guest details are stored as one comma-joined string, read here as name, mobile,
            // email and address at indexes 0 to 3. A stored value with fewer than four fields
            // would throw when it is split and indexed.
            if (appPref.isGuestUserData()) {
                System.out.println("data" + appPref.getGuestUserData());
                String[] userData = appPref.getGuestUserData().split(",");

                guestname.setText(userData[0]);
                guestmob_no.setText(userData[1]);
                guestemail.setText(userData[2]);
                guestdelivery_address.setText(userData[3]);
            }
        }
        // Registered, logged-in users get their profile fetched asynchronously. When the reply
        // arrives it overwrites the name, email, mobile and address fields.
        if (userType == MyConstants.REGISTEREDUSER) {
            if (appPref.isUserLogin()) {
                getMyProfileWs();
            }
        }
        // Type 0 is take-away, 1 home delivery, 2 dine-in, 3 curbside, matching the
        // delivery_method strings in send. Home delivery skips setTotalPriceWithTax here, because
        // the charge and minimum order are known only after the zone lookup started below matches
        // the saved address. Unknown types fall back to the pickup layout without computing
        // totals.
        if (CartActivity.int_delivery_type == 0) {
            setTotalPriceWithTax();
            getPickUpLayout();
        } else if (CartActivity.int_delivery_type == 1) {
            ll_delivery_charge.setVisibility(View.VISIBLE);

            getDeliveryAddressLayout();
        } else if (CartActivity.int_delivery_type == 2) {
            setTotalPriceWithTax();
            getDineInLayout();
        } else if (CartActivity.int_delivery_type == 3) {
            setTotalPriceWithTax();
            getCurbSideLayout();
        } else {
            getPickUpLayout();
        }

        btn_co_checkoutnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failing field. Only a fully valid form starts the
                // asynchronous chain CheckItemActive, then CheckForDiscount, then
                // showUserDetailsDialog, then PlaceOrder.
                if (validation()) {
                    //to check item its exists in cart or not
                    CheckItemActive();
                }
            }

        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the keyboard before the coupon request so the progress dialog and result
                // are visible.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // An empty code resets the coupon state: the flag is set back to "not applied",
                // the discount row is hidden and total_price is rebuilt from the cart's final
                // total. For home delivery the stored delivery charge is added back and the
                // delivery-charge row ends up hidden.
                if (applyCoupon.getText().toString().equals("")) {
                    flagforCoupon=true;
                    applyCoupon.setError("Enter Coupon");
                    ll_discount_price.setVisibility(View.GONE);
                    if (CartActivity.int_delivery_type == 1) {
                        ll_delivery_charge.setVisibility(View.VISIBLE);
                        total_price = CartActivity.Final_Total_price + homeDeliverycharges;
                        getDeliveryAddressLayout();
                        ll_delivery_charge.setVisibility(View.GONE);
                    } else {
                        total_price = CartActivity.Final_Total_price;
                        totalTv.setText(currency + " " + String.format("%.2f", total_price));
                    }


                } else {
                    // With a code entered, a zero delivery charge hides its row before the coupon
                    // is checked; discountPrice applies the same rule again when the code is
                    // accepted.
                    if (CartActivity.int_delivery_type == 1) {
                        if (homeDeliverycharges==0) {

                            ll_delivery_charge.setVisibility(View.GONE);

                        }
                    }
                    couponName=applyCoupon.getText().toString();
                    discountPrice(couponName);
                }
            }
        });

        // Opens the list of the shop's coupons; the list appears only after getCoupons' request
        // returns with response_code "1".
        applyCouponTV.setOnClickListener(view -> {

            getCoupons();

        });

        selectLocationLayout = (LinearLayout) rootView.findViewById(R.id.selectLocationLayout);
        changeDeliveryAddress = (TextView) rootView.findViewById(R.id.changeLocation);
        setDeliveryAddress = (TextView) rootView.findViewById(R.id.SetLocation);

        // The zone request is started only after setDeliveryAddress is bound above, because its
        // reply calls setUserDeliveryAddress, which writes into that view.
        if (CartActivity.int_delivery_type == 1) {
            getDeliveryZone();
        }

        // Each tap builds a new bottom sheet. getSavedAddress only queues a request, and
        // savedAddressRecycleView is assigned right after; the reply arrives later on the main
        // thread, so the recycler is bound by the time the adapter is attached.
        selectLocationLayout.setOnClickListener(clicked -> {

            //open bottom sheet for address
            showAddressDialog = new BottomSheetDialog(context);
            View showAddressView = getLayoutInflater().inflate(R.layout.show_address_bottom_sheet, null);

            showAddressDialog.setContentView(showAddressView);

            showAddressDialog.setTitle(getResources().getString(R.string.select_address));
            showAddressDialog.setCancelable(true);
            showAddressDialog.show();

            getSavedAddress();
            savedAddressRecycleView = (RecyclerView) showAddressView.findViewById(R.id.customerSavedAddress);

            LinearLayout addressButton = (LinearLayout) showAddressView.findViewById(R.id.addAddressView);

            addressButton.setOnClickListener(clicked2 -> {

                // The place picker starts at the user's stored latitude and longitude, which must
                // be parseable numbers. It is opened with request code 100, and onActivityResult
                // reloads the saved addresses when it returns RESULT_OK.
                Intent getLocation = new PlacePicker.IntentBuilder()
                        .setGoogleMapApiKey(getResources().getString(R.string.google_api_key))
                        .setLatLong(Double.parseDouble(appPref.getUserLatitude()), Double.parseDouble(appPref.getUserLongitude() ) )
                        .setMapZoom(19.0f)
                        .setAddressRequired(true)
                        .setFabColor(R.color.colorPrimary)
                        .setPrimaryTextColor(R.color.black)
                        .build((Activity) context);
                System.out.println(" DCP shop " +shop_id);
                getLocation.putExtra("actionType", "AddAddress");
                getLocation.putExtra("Shopid", shop_id);
                startActivityForResult(getLocation, 100);
            });
        });
        return rootView;
    }

    /**
     * Fetches the shop's coupons. Code "0" shows a toast; code "1" opens a bottom sheet listing
     * the coupons. The adapter receives this fragment and the dialog it is shown in.
     */
    private void getCoupons() {

        String URL = MyServices.getCouponsList(context, shop_id);
        System.out.println("URL " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("response_code").equals("0")) {
                                System.out.println("We have1 " + jsonObject.getString("response_code"));

                                Toast.makeText(context, "No Coupons Available", Toast.LENGTH_LONG).show();
                            } else if (jsonObject.getString("response_code").equals("1")) {
                                System.out.println("We have " + jsonObject.getString("response_code"));

                                showCouponDialog = new BottomSheetDialog(context);
                                View showCouponView = getLayoutInflater().inflate(R.layout.coupons_layout_bottomsheet, null);

                                showCouponDialog.setContentView(showCouponView);
                                showCouponDialog.setCancelable(true);
                                showCouponDialog.show();

                                RecyclerView couponsRecycleView = (RecyclerView) showCouponView.findViewById(R.id.customerCoupons);

                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);
                                coupon_modelArrayList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject couponObj = jsonArray.getJSONObject(i);

                                    coupon_model order = new coupon_model();
                                    // The coupon id must be an integer string; otherwise a
                                    // NumberFormatException is thrown, which the JSONException
                                    // handler does not catch.
                                    order.setId(Integer.parseInt(couponObj.getString("id")));
                                    order.setType(couponObj.getString("type"));
                                    order.setDesc(couponObj.getString("description"));
                                    order.setCouponCode(couponObj.getString("couponcode"));
                                    order.setDesc(couponObj.getString("description"));
                                    order.setDiscount_in(couponObj.getString("discount_in"));
                                    order.setDiscount(couponObj.getString("discount"));

                                    // Only coupons whose status field is "0" are listed; all
                                    // others are parsed but dropped.
                                    if ((couponObj.getString("status")).equals("0")) {

                                        coupon_modelArrayList.add(order);
                                    }
                                }

                                CheckOutCouponAdapter = new CheckOutCouponAdapter(context, coupon_modelArrayList, DeliveryMethodFragment.this,showCouponDialog);

                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                couponsRecycleView.setLayoutManager(layoutManager);
                                couponsRecycleView.setItemAnimator(new DefaultItemAnimator());
                                couponsRecycleView.setAdapter(CheckOutCouponAdapter);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(context, "Error " + e.toString(), Toast.LENGTH_LONG).show();
                            System.out.println("Error "+e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        Volley.newRequestQueue(context).add(stringRequest);

    }

    /**
     * Shows the stored delivery address only if it lies inside one of the loaded delivery zones;
     * otherwise it shows the "select address" prompt. An id equal to the text "null" means no
     * address is stored. It reads timeZonesList, so it is run from the zone request's reply.
     */
    public void setUserDeliveryAddress() {

        if (!appPref.getUserDeliveryAddress().getId().equals("null")) {
            SavedAddressModel userAddress = appPref.getUserDeliveryAddress();

            // checkDeliveryAvailable also sets the zone's charge and minimum order and refreshes
            // the totals. Showing the address therefore also prices the delivery for it.
            if (checkDeliveryAvailable(Double.parseDouble(userAddress.getLatitude()), Double.parseDouble(userAddress.getLongitude()))) {
                setDeliveryAddress.setText(Html.fromHtml(" (" + userAddress.getAddressType() + ") " + userAddress.getCompleteAddress() + ", " + userAddress.getArea() + ", " + userAddress.getCity()));
            } else {
                setDeliveryAddress.setText(getString(R.string.select_address));
            }

        } else {
            setDeliveryAddress.setText(getString(R.string.select_address));
        }
    }

    /**
     * Asks the server which items and deals are currently active before the order is sent. The
     * reply's data is an array of two arrays: index 0 holds active items with item_id, index 1
     * holds active deals with dealId.
     */
    private void CheckItemActive() {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Saving Items...");
        pd.show();

        String URL = MyServices.getActiveItemList(getContext(), shop_id);


        System.out.println("URL " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            savedAddressList = new ArrayList<>();
                            if (jsonObject.getString("response_code").equals("0")) {
                                System.out.println("We have1 " + jsonObject.getString("response_code"));
                                Toast.makeText(getContext(), "Error While get Active Item", Toast.LENGTH_LONG).show();
                            } else if (jsonObject.getString("response_code").equals("1")) {
                                System.out.println("We have " + jsonObject.getString("response_code"));
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);
                                JSONArray item = jsonArray.getJSONArray(0);
                                JSONArray deal = jsonArray.getJSONArray(1);
                                ArrayList<String> itemIds = new ArrayList<>();
                                ArrayList<String> dealIds = new ArrayList<>();
                                for (int i = 0; i < item.length(); i++) {
                                    JSONObject itemObj = item.getJSONObject(i);

                                    String itemId = itemObj.getString("item_id");
                                    itemIds.add(itemId);

                                }

                                for (int j = 0; j < deal.length(); j++) {
                                    JSONObject dealObj = deal.getJSONObject(j);

                                    String dealId = dealObj.getString("dealId");
                                    dealIds.add(dealId);
                                }
                                int mPos = 0;
                                boolean isHasOrderedItems = false;

                                // A cart entry passes if either its item id appears among the
                                // active items or its deal id among the active deals. Ids are
                                // compared as strings, so an entry with item 12 passes when "12"
                                // is in the item list.
                                for (int ind = 0; ind < orderedItemsList.size(); ind++) {
                                    if (itemIds.contains(String.valueOf(orderedItemsList.get(ind).getItem_id())) || dealIds.contains(String.valueOf(orderedItemsList.get(ind).getDealId()))) {
                                        // item or deal is still active
                                    } else {
                                        // The first entry that fails stops the check. A dialog the
                                        // user cannot cancel names it, and pressing OK finishes
                                        // the whole activity instead of continuing to checkout.
                                        mPos = ind;


                                        Dialog dialog = new Dialog(getContext());
                                        Window window = dialog.getWindow();
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.popup_ok);
                                        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                                        wlp.copyFrom(window.getAttributes());
                                        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        window.setAttributes(wlp);
                                        window.setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.setTitle(R.string.app_name);
                                        dialog.setCancelable(false);

                                        TextView text = (TextView) dialog.findViewById(R.id.tvMsg);
                                        text.setText("Sorry! " + orderedItemsList.get(mPos).getItem_name() + " is not available at the moment. Please remove this item" + " from the Cart");
                                        Button okButton = (Button) dialog.findViewById(R.id.btn_popup_ok);
                                        okButton.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                dialog.dismiss();
                                                getActivity().finish();
                                            }
                                        });
                                        pd.dismiss();
                                        dialog.show();
                                        return;
                                    }
                                }

                                // Reaching this point means the loop found no inactive entry, so
                                // checkout continues with the first-order discount lookup.
                                if (!isHasOrderedItems) {
                                    pd.dismiss();
                                    CheckForDiscount();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();

                            Toast.makeText(getContext(), "Error " + e.toString(), Toast.LENGTH_LONG).show();
                            System.out.println("Error " + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Toast.makeText(getContext(), "Error " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        Volley.newRequestQueue(getContext()).add(stringRequest);

    }

    /**
     * Tests the point against each zone's polygon, built in list order from the zone's stored
     * latitude and longitude points. The fourth argument to PolyUtil.containsLocation selects
     * geodesic edges. Zones come from a HashMap, so when zones overlap, the one that matches
     * depends on map iteration order. A match sets the delivery charge, free-delivery threshold
     * and minimum order, recomputes the totals, and returns true.
     */
    private boolean checkDeliveryAvailable(double latitude, double longitude) {

        for (String key : timeZonesList.keySet()) {
            List<TimeZone> timedata = timeZonesList.get(key);
            ArrayList<LatLng> arr = new ArrayList<>();
            TimeZone timeZone = null;
            for (int j = 0; j < timedata.size(); j++) {
                timeZone = timedata.get(j);
                Double deliveryLatitude = Double.parseDouble(timeZone.getLatitude());
                Double deliveryLongitude = Double.parseDouble(timeZone.getLongitude());

                arr.add(new LatLng(deliveryLatitude, deliveryLongitude));
            }

            boolean containsLocation = PolyUtil.containsLocation(latitude, longitude, arr, true);

            // The timeZone variable still holds the last point from the inner loop, so the values
            // read here come from that point.
            if (containsLocation) {
                // charges of the zone's last point apply
                homeDeliverycharges = Double.parseDouble(timeZone.getCharges());
                min_order_freedelivery = Double.parseDouble(timeZone.getMin_order_free_deivery());
                apply_minimum_order = 1;
                minimum_order_charge = Double.parseDouble(timeZone.getMin_order());
                setTotalPriceWithTax();
                return true;

            }
        }
        return false;


    }


    /**
     * Loads the user's saved addresses into the bottom-sheet list. The adapter gets the dialog,
     * the address label, the shop id, the zones and this fragment. A reply with code "0" leaves
     * the list empty and shows a toast.
     */
    private void getSavedAddress() {
        String URL = MyServices.getSavedAddress(context, appPref.getUserId());
        System.out.println("URL " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            savedAddressList = new ArrayList<>();
                            if (jsonObject.getString("response_code").equals("0")) {
                                System.out.println("We have1 " + jsonObject.getString("response_code"));

                                Toast.makeText(context, "No Saved Address", Toast.LENGTH_LONG).show();
                            } else if (jsonObject.getString("response_code").equals("1")) {
                                System.out.println("We have " + jsonObject.getString("response_code"));

                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject addressObj = jsonArray.getJSONObject(i);


                                    String id = addressObj.getString("id");
                                    String address = addressObj.getString("address");
                                    String area = addressObj.getString("area");
                                    String city = addressObj.getString("city");
                                    String state = addressObj.getString("state");
                                    String pinCode = addressObj.getString("pincode");

                                    String latitude = addressObj.getString("latitude");
                                    String longitude = addressObj.getString("longitude");

                                    String country = addressObj.getString("country");
                                    String food_shop_address_id = addressObj.getString("food_shop_address_id");
                                    String addressType = addressObj.getString("address_type");

                                    // Argument order for SavedAddressModel: address, area, city,
                                    // state, pincode, latitude, longitude, country, id,
                                    // shop-address id, address type. The shop-address id is what
                                    // send later reads through getFoodshopid.
                                    SavedAddressModel savedAddress = new SavedAddressModel(address, area, city, state, pinCode, latitude, longitude, country, id, food_shop_address_id, addressType);
                                    savedAddressList.add(savedAddress);
                                }

                                savedAddressAdapter = new SavedAddressAdapter(context, savedAddressList, showAddressDialog, setDeliveryAddress, shop_id, timeZonesList, DeliveryMethodFragment.this);

                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                savedAddressRecycleView.setLayoutManager(layoutManager);
                                savedAddressRecycleView.setItemAnimator(new DefaultItemAnimator());
                                savedAddressRecycleView.setAdapter(savedAddressAdapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(context, "Error " + e.toString(), Toast.LENGTH_LONG).show();
                            System.out.println("Error " + e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        Volley.newRequestQueue(context).add(stringRequest);

    }

    /**
     * Rebuilds timeZonesList from scratch. Each reply row is one polygon point, grouped by its
     * zone name, so a zone with four rows becomes a list of four points in reply order. Every
     * point repeats the zone's fee and minimums, and setUserDeliveryAddress runs once all rows are
     * grouped.
     */
    private void getDeliveryZone() {
        timeZonesList = new HashMap<>();
        String URL = MyServices.GetTimeZoneUrl(context, shop_id);
        Debugger.debugE("URL : " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Debugger.debugE("Response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The first condition is implied by the second: only code "1" is
                            // processed, and any other reply leaves the map empty.
                            if (!jsonObject.getString("response_code").equals("0") && jsonObject.getString("response_code").equals("1")) {
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject zoneObj = jsonArray.getJSONObject(i);
                                    String zone = zoneObj.getString("zone");

                                    String latitude = zoneObj.getString("latitude");
                                    String longitude = zoneObj.getString("longitude");

                                    String delivery_fee = zoneObj.getString("delivery_fee");
                                    String min_order_freedelivery = zoneObj.getString("min_order_freedelivery");
                                    String min_order = zoneObj.getString("min_order");


                                    List<TimeZone> timedata = timeZonesList.get(zone);
                                    if (timedata == null) {
                                        List<TimeZone> timeZones = new ArrayList<>();
                                        timeZones.add(new TimeZone(zone, latitude, longitude, delivery_fee, min_order, min_order_freedelivery));
                                        timeZonesList.put(zone, timeZones);

                                    } else {
                                        timedata.add(new TimeZone(zone, latitude, longitude, delivery_fee, min_order, min_order_freedelivery));
                                        timeZonesList.put(zone, timedata);
                                    }
                                }
                                setUserDeliveryAddress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunctions.ToastShort(context, error.toString());
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Looks up the delivery charge, applied charges and minimum order for the selected suburb.
     * area must already be encoded with %20 for spaces, as loadSpinnerData does. Values are
     * applied from each data row in turn, so the last row wins, and the totals are refreshed
     * whatever the response code.
     */
    private void getDeliveryCharges() {
        String URL = "https://www.ordering-portal.example/api/FoodChowWD/CheckExistingSuburbDelieveryCharge?shop_id=" + shop_id + "&suburb_id=" + area;
        Debugger.debugE("URL : " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {
                            Debugger.debugE("Response : " + response);

                            JSONObject jsonObj = new JSONObject(response);

                            try {
                                if (jsonObj.getString("response_code").equals("1")) {

                                    is_got_tax_data = true;

                                    JSONObject responseObj = new JSONObject(response);
                                    JSONArray dataArr = new JSONArray(responseObj.getString("data"));
                                    try {
                                        for (int i = 0; i < dataArr.length(); i++) {
                                            JSONObject dataobj = dataArr.getJSONObject(i);

                                            // Empty strings are skipped, so a row without a charge
                                            // keeps the earlier value instead of failing in
                                            // parseDouble.
                                            if (dataobj.getString("charges") != null && dataobj.getString("charges").length() > 0) {
                                                homeDeliverycharges = Double.parseDouble(dataobj.getString("charges"));
                                            }
                                            if (dataobj.getString("apply_charges") != null && dataobj.getString("apply_charges").length() > 0) {
                                                apply_charges = Double.parseDouble(dataobj.getString("apply_charges"));
                                            }
                                            if (dataobj.getString("minimum_order_amount") != null && dataobj.getString("minimum_order_amount").length() > 0) {
                                                apply_minimum_order = 1;
                                                minimum_order_charge = Double.parseDouble(dataobj.getString("minimum_order_amount"));

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                            }
                            setTotalPriceWithTax();

                        } catch (JSONException e) {
                            // progressDialog is whatever dialog was created most recently by
                            // CheckForDiscount, discountPrice or PlaceOrder; dismissing it here
                            // assumes one of them has run.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunctions.ToastShort(getContext(), getString(R.string.noInternet));
                        progressDialog.dismiss();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //    for pickup
    private void getPickUpLayout() {
        // Pickup hides the address card, the address field, the area spinner, both curbside
        // containers and the table row.
        getAdddressCardView.setVisibility(View.GONE);
        deliverymethod_addressLyout.setVisibility(View.GONE);
        selectArea.setVisibility(View.GONE);
        curbSideLayout.setVisibility(View.GONE);
        CurbSideLayout.setVisibility(View.GONE);
        tableNoLayout.setVisibility(View.GONE);
    }

    //    for delivery
    private void getDeliveryAddressLayout() {
        // Delivery shows only the address card; the free-text address field and the area spinner
        // stay hidden.
        getAdddressCardView.setVisibility(View.VISIBLE);
        deliverymethod_addressLyout.setVisibility(View.GONE);
        selectArea.setVisibility(View.GONE);
        CurbSideLayout.setVisibility(View.GONE);
        tableNoLayout.setVisibility(View.GONE);
        curbSideLayout.setVisibility(View.GONE);
    }

    //    for dinein
    private void getDineInLayout() {
        getAdddressCardView.setVisibility(View.GONE);
        deliverymethod_addressLyout.setVisibility(View.GONE);
        selectArea.setVisibility(View.GONE);
        CurbSideLayout.setVisibility(View.GONE);
        curbSideLayout.setVisibility(View.GONE);
        // Dine-in shows only the table row; its value was set from the constructor's table
        // argument.
        tableNoLayout.setVisibility(View.VISIBLE);
    }

    //    for curbside
    private void getCurbSideLayout() {
        getAdddressCardView.setVisibility(View.GONE);
        deliverymethod_addressLyout.setVisibility(View.GONE);
        selectArea.setVisibility(View.GONE);
        tableNoLayout.setVisibility(View.GONE);
        CurbSideLayout.setVisibility(View.VISIBLE);
        // Curbside shows both the outer container and the vehicle-number input layout; the spinner
        // listener can later hide the input for bicycles.
        curbSideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false and marks the first problem found. The order of checks is: the delivery
     * minimum order, then name, email and mobile present, then email format, mobile length, chosen
     * delivery address, dine-in table and curbside vehicle number. For example, with a zone
     * minimum of 20 and a subtotal of 15 the minimum-order dialog appears and no field is checked.
     */
    private boolean validation() {

        // if user selects delivery and package amount is less than minimum order charge,throw error
        if (CartActivity.int_delivery_type == 1 && apply_minimum_order == 1) {
            if (sub_total_price < minimum_order_charge) {
                Dialog dialog = new Dialog(getContext());
                Window window = dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_ok);
                WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                wlp.copyFrom(window.getAttributes());
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wlp);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setCancelable(false);

                TextView text = (TextView) dialog.findViewById(R.id.tvMsg);
                text.setText("Minimum order must be of " + currency + " " + minimum_order_charge + " for the selected Address . Please add more items or change Delivery Address!!");
                Button okButton = (Button) dialog.findViewById(R.id.btn_popup_ok);
                okButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
                return false;
            }
        }

        if (guestname.getText().toString().trim().length() == 0) {
            guestname.setError("Please Enter Name");
            guestname.requestFocus();
            return false;
        } else if (guestemail.getText().toString().trim().length() == 0) {
            guestemail.setError("Please Enter Email");
            guestemail.requestFocus();
            return false;
        } else if (guestmob_no.getText().toString().trim().length() == 0) {
            guestmob_no.setError("Please Enter Mobile Number");
            guestmob_no.requestFocus();

            return false;

        } else if (!CommonFunctions.isEmailValid(guestemail.getText().toString().trim())) {
            guestemail.setError("Please Enter Valid Email");
            guestemail.requestFocus();
            return false;
        } else if (!(guestmob_no.getText().toString().trim().length() <= 16) || !(guestmob_no.getText().toString().trim().length() >= 6)) {
            guestmob_no.setError("Please Enter Valid Mobile Number");
            guestmob_no.requestFocus();
            return false;
        } else if (CartActivity.int_delivery_type == 1 && setDeliveryAddress.getText().toString().trim().equals(getString(R.string.select_address))) {
            setDeliveryAddress.setError("Please Select Delivery Address");
            guestdelivery_address.requestFocus();
            return false;
        } else if (CartActivity.int_delivery_type == 2) {
            if (tblno.getText().equals("")) {
                tblno.setError("Please Select Table No");
                tblno.requestFocus();
                return false;
            } else {
                // Writes the constructor's table value back into the table field after the
                // non-empty check.
                tblno.setText(table);
            }
        } else if (CartActivity.int_delivery_type == 3) {
            // Bicycles are exempt from the vehicle-number requirement; every other vehicle type
            // needs a non-blank number.
            if (vehicleNumber.getText().toString().trim().equals("") && !spinnerVehicleType.getSelectedItem().toString().equals("Bicycle")) {
                vehicleNumber.setError("Please Enter Vehicle Number");
                vehicleNumber.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the dial-code label with "+" and the country_code of the first data row, for example
     * "+44" for code "44". A non-"1" response shows the server's message in a dialog.
     */
    private void GetCountryCodeFromCountry(String Country) {
        String URL = MyServices.GetCountryCodeUrl(getContext(), Country);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jResponse = new JSONObject(response);
                                if (jResponse.getInt("response_code") == 1) {
                                    JSONArray dataArr = new JSONArray(jResponse.getString("data"));
                                    JSONObject dataObj = dataArr.getJSONObject(0);
                                    String code = dataObj.getString("country_code");
                                    if (code.length() > 0 && code != "") {

                                        ccCode.setText("+" + code);
                                    }
                                } else {

                                    CommonFunctions.showOkDialog(jResponse.getString("message"), (Activity) context, false, true);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fills the contact fields from the first profile row. It then disables the email field, so a
     * logged-in user checks out with the account email; the address text box is filled even though
     * delivery uses the address card.
     */
    private void getMyProfileWs() {
        String URL = MyServices.getMyProfileUrl(getContext(), appPref.getUserId());
        System.out.println("URL  " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        if (response != null) {
                            try {
                                JSONObject jResponse = new JSONObject(response);
                                if (jResponse.getInt("response_code") == 1) {
                                    JSONArray dataArr = new JSONArray(jResponse.getString("data"));
                                    JSONObject dataObj = dataArr.getJSONObject(0);
                                    if (dataObj.getString("last_name") != null && !dataObj.getString("last_name").equals("null") && dataObj.getString("last_name").length() > 0) {

                                        guestname.setText(dataObj.getString("name"));
                                    } else {
                                        guestname.setText(dataObj.getString("name"));
                                    }
                                    guestemail.setText(dataObj.getString("email_id"));
                                    guestemail.setEnabled(false);
                                    guestmob_no.setText(dataObj.getString("mobile_no"));
                                    guestdelivery_address.setText(dataObj.getString("address"));
                                } else {
                                    CommonFunctions.showOkDialog(jResponse.getString("message"), (Activity) context, false, true);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks whether this contact qualifies for a first-order discount, using the entered email and
     * mobile, both URL-encoded. A numeric data value becomes the discount; a missing, "null" or
     * unparseable value, or a network error, gives 0. Either callback ends in
     * showUserDetailsDialog.
     */
    private void CheckForDiscount() {
        try {
            // show progress dialog
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();
            String URL = context.getString(R.string.webservice_dotnet_rms) + context.getString(R.string.IsFirstOrderUserWD) + "?emailID=" + URLEncoder.encode(guestemail.getText().toString().trim(), "UTF-8") + "&contactNo=" + URLEncoder.encode(guestmob_no.getText().toString().trim(), "UTF-8") + "&shopID=" + ViewMenuAndOrderActivity.restaurantId;
            Debugger.debugE("URL : " + URL);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Debugger.debugE("Response : " + response);
                            double discounted_price = 0;
                            if (response != null) {
                                try {
                                    JSONObject jResponse = new JSONObject(response);
                                    if (jResponse.getInt("response_code") == 1) {
                                        if (jResponse.getString("data") != null && jResponse.getString("data").length() > 0 && !jResponse.getString("data").equals("null")) {
                                            discounted_price = Double.parseDouble(jResponse.getString("data"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            progressDialog.dismiss();
                            showUserDetailsDialog(discounted_price);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            showUserDetailsDialog(0);
                            error.printStackTrace();
                        }
                    });
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the order JSON from the cart, the chosen order type and payment type, the coupon
     * state and the contact fields. It then POSTs it with a blocking HttpClient call, so it must
     * run off the main thread, as PlaceOrder does. Non-deal cart entries go into "items"; entries
     * flagged as special deals are built by addDealObject into "deals".
     */
    private String send() {
        String URL = getString(R.string.webservice_dotnet) + getString(R.string.SaveCartWD);
        HttpClient httpClient;
        HttpPost httpPost;

        try {
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(URL);
            JSONObject holder = new JSONObject();
            try {
                JSONArray item = new JSONArray();
                JSONArray deal = new JSONArray();
                for (int i = 0; i < orderedItems.size(); i++) {
                    if (!orderedItems.get(i).isSpecialDeal()) {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("order_itemCategory", orderedItems.get(i).getCategory_id());
                        dataObj.put("order_item_price", orderedItems.get(i).getOriginal_item_price());
                        // When a customization price above zero exists, the item's custom price is
                        // base plus customization. For example, "8.00" plus "1.50" sends 9.5;
                        // otherwise "0" is sent.
                        if (orderedItems.get(i).getOriginal_item_customize_price() != null && orderedItems.get(i).getOriginal_item_customize_price().length() > 0 && Double.parseDouble(orderedItems.get(i).getOriginal_item_customize_price()) > 0) {
                            dataObj.put("order_item_cust_price", Double.parseDouble(orderedItems.get(i).getOriginal_item_price()) + Double.parseDouble(orderedItems.get(i).getOriginal_item_customize_price()));
                        } else {
                            dataObj.put("order_item_cust_price", "0");
                        }
                        dataObj.put("order_item_qty", orderedItems.get(i).getSelected_order_qty());
                        dataObj.put("order_item_subtype_id", orderedItems.get(i).getItem_size_id());
                        dataObj.put("order_itemid", orderedItems.get(i).getItem_id());
                        dataObj.put("order_itemname", orderedItems.get(i).getItem_name());
                        dataObj.put("order_size", orderedItems.get(i).getItem_size_name());
                        dataObj.put("preference_names", orderedItems.get(i).getPreference_names());
                        dataObj.put("item_notes", orderedItems.get(i).getNote());
                        //set tax
                        if (orderedItems.get(i).getTax_list() != null) {
                            JSONArray itemTax = new JSONArray();
                            for (int k = 0; k < orderedItems.get(i).getTax_list().size(); k++) {
                                Tax tax = orderedItems.get(i).getTax_list().get(k);
                                JSONObject taxObj = new JSONObject();
                                taxObj.put("taxname", tax.getTax_name());
                                taxObj.put("taxamount", String.valueOf(changeCurrency.getDoubleValue(tax.getTax_amount())));
                                itemTax.put(taxObj);
                            }
                            dataObj.put("item_tax", itemTax);
                        } else {
                            dataObj.put("item_tax", null);
                        }
                        if (orderedItems.get(i).getSelectedCustomizedData() != null) {
                            JSONArray custom_ids = new JSONArray();
                            for (int l = 0; l < orderedItems.get(i).getSelectedCustomizedData().size(); l++) {
                                CartOrdersCustomized cartOrdersCustomized = orderedItems.get(i).getSelectedCustomizedData().get(l);
                                // Only customizations of type 0 are sent. A trailing " *" on the
                                // category name is cut off, so "Toppings *" is sent as "Toppings".
                                if (cartOrdersCustomized.getType() == 0) {
                                    JSONObject customIdsObj = new JSONObject();
                                    customIdsObj.put("custom_cat_id", cartOrdersCustomized.getSelected_category_id());
                                    customIdsObj.put("custom_item_id", cartOrdersCustomized.getSelected_item_option_ids());
                                    if (cartOrdersCustomized.getItem_name().endsWith(" *")) {
                                        customIdsObj.put("item_cust_category", cartOrdersCustomized.getItem_name().substring(0, cartOrdersCustomized.getItem_name().length() - 2));
                                    } else {
                                        customIdsObj.put("item_cust_category", cartOrdersCustomized.getItem_name());
                                    }
                                    customIdsObj.put("item_cust_values", cartOrdersCustomized.getSelected_item_options());
                                    custom_ids.put(customIdsObj);
                                }
                            }
                            dataObj.put("custom_ids", custom_ids);
                        } else {
                            dataObj.put("custom_ids", null);
                        }
                        item.put(dataObj);
                    } else {
                        addDealObject(deal, orderedItems.get(i));
                    }
                }
                JSONArray tax = new JSONArray();
                // Cart-level taxes come from CartActivity's name-to-amount map, one object per
                // entry.
                if (CartActivity.TaxList.size() > 0) {
                    for (Map.Entry<String, String> entry : CartActivity.TaxList.entrySet()) {
                        JSONObject taxObj = new JSONObject();
                        taxObj.put("tax_name", entry.getKey());
                        taxObj.put("tax_amount", String.valueOf(changeCurrency.getDoubleValue(entry.getValue())));
                        tax.put(taxObj);
                    }
                }

                // Currency comes from the first cart entry, so the cart must not be empty here.
                holder.put("currency", orderedItems.get(0).getCurrency());
                holder.put("decimal_point", "0");
                if (CartActivity.int_delivery_type == 0) {
                    holder.put("delivery_charges", "0");
                    holder.put("delivery_method", "Take Away");
                    holder.put("food_shop_address_id", "");
                    holder.put("user_address", "");
                } else if (CartActivity.int_delivery_type == 1) {
                    holder.put("delivery_charges", String.valueOf(homeDeliverycharges));
                    holder.put("delivery_method", "Home Delivery");
                    holder.put("food_shop_address_id", appPref.getUserDeliveryAddress().getFoodshopid());
                    holder.put("user_address", appPref.getUserDeliveryAddress().getFoodshopid());
                } else if (CartActivity.int_delivery_type == 2) {
                    holder.put("delivery_charges", "0");
                    holder.put("delivery_method", "Dine In");
                    holder.put("table_no", tblno.getText().toString());
                    holder.put("food_shop_address_id", "");
                    holder.put("user_address", "");
                } else if (CartActivity.int_delivery_type == 3) {
                    holder.put("delivery_charges", "0");
                    holder.put("delivery_method", "Curbside");
                    holder.put("v_type", spinnerVehicleType.getSelectedItem().toString());
                    holder.put("v_number", vehicleNumber.getText().toString().trim());
                    holder.put("food_shop_address_id", "");
                    holder.put("user_address", "");
                }
                holder.put("device_id", "1");
                holder.put("device_token", appPref.getUserDeviceTokenOneSignal());
                holder.put("device_type", "1");
                holder.put("items", item);
                holder.put("deals", deal);
                holder.put("combos", null);
                holder.put("notes", edextranotes.getText().toString().trim());
                if (CartActivity.int_payment_type == 0) {
                    holder.put("payment_charges", "0");
                    holder.put("payment_method", "Cash");
                } else if (CartActivity.int_payment_type == 1) {
                    holder.put("payment_charges", String.valueOf(CartActivity.paymentFees));
                    holder.put("payment_method", "Online");
                }
                holder.put("shop_id", ViewMenuAndOrderActivity.restaurantId);
                holder.put("subtotal_amount", String.valueOf(CartActivity.sub_total_price));
                holder.put("taxes", tax);

                // The coupon code and amount are sent only when discountPrice has applied a
                // coupon, i.e. the flag has been cleared.
                if (flagforCoupon==false)
                {
                    holder.put("couponcode", applyCoupon.getText().toString().trim());
                    holder.put("discounted_amount",String.valueOf(discountprice));

                }else
                    {
                    holder.put("couponcode", "");
                        holder.put("discounted_amount","0");
                }

                // total_price has the coupon already subtracted, so adding discountprice back
                // sends the pre-coupon amount. For example, a total of 90 after a 10 discount
                // sends 100.
                holder.put("total_amount", String.valueOf(total_price+discountprice));
                holder.put("trans_status", "0");

                // The account email is used whenever preferences hold one; otherwise the typed
                // email. Either way, payEmail keeps the same value for the payment screens.
                if (appPref.getEmailId().length() > 0) {
                    holder.put("user_email", appPref.getUserEmailId().toString());
                    payEmail = appPref.getUserEmailId().toString();
                } else {
                    holder.put("user_email", guestemail.getText().toString());
                    payEmail = guestemail.getText().toString();

                }

                if (appPref.getUserId().length() > 0) {
                    holder.put("user_id", appPref.getUserId());
                } else {
                    holder.put("user_id", "");
                }

                // Joins the picker's country code directly to the typed number, without "+" or a
                // separator.
                user_contact_no = ccp.getSelectedCountryCode().concat(guestmob_no.getText().toString());
                holder.put("user_mobile", user_contact_no);
                holder.put("user_name", guestname.getText().toString());
                if (userType == MyConstants.GUESTUSER) {
                    holder.put("user_type", "G");
                } else {
                    holder.put("user_type", "U");
                }
                holder.put("order_status_time", String.valueOf(CartActivity.order_status_time));
                // "now" orders take the current time at submission; scheduled orders join
                // CartActivity's chosen date and time with a space.
                if (CartActivity.order_status_time.equals("now")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm aa");
                    Date resultdate = new Date();
                    delivery_datetime = sdf.format(resultdate).toString();
                } else {
                    delivery_datetime = CartActivity.payDate + " " + CartActivity.payTime;
                }
                holder.put("delivery_datetime", String.valueOf(delivery_datetime));
                holder.put("order_menu_type", "Normal Order");
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
            try {
                String send = holder.toString();

                Debugger.debugE("sendURL : " + URL + "?" + send);
                StringEntity se = new StringEntity(send, "UTF8");
                httpPost.setEntity(se);
                httpPost.setHeader("Content-type", "application/json");
                result_place = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
                Debugger.debugE("sendResponse : " + result_place);

            } catch (Exception e) {

                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the latest reply kept in result_place.
        return result_place.toString();
    }

    /**
     * Adds one deal and its sub-items to dealArray. The deal id is the entry's category id. The
     * deal price includes customization when that price is above zero, and "$$hashKey" is
     * "object:" followed by the number of sub-items, e.g. "object:3" for three. Any exception is
     * logged and that deal is left out of the array.
     */
    private void addDealObject(JSONArray dealArray, CartOrders dealItem) {
        try {
            JSONObject parentDealObj = new JSONObject();

            parentDealObj.put("order_dealid", dealItem.getCategory_id());
            parentDealObj.put("order_dealname", dealItem.getItem_name());
            parentDealObj.put("order_dealdesc", dealItem.getDealDescription());
            parentDealObj.put("order_deal_price", dealItem.getOriginal_item_price());

            if (dealItem.getOriginal_item_customize_price() != null && dealItem.getOriginal_item_customize_price().length() > 0 && Double.parseDouble(dealItem.getOriginal_item_customize_price()) > 0) {
                double final_customized_price = Double.parseDouble(dealItem.getOriginal_item_price()) + Double.parseDouble(dealItem.getOriginal_item_customize_price());
                parentDealObj.put("with_customize_price", final_customized_price);
                parentDealObj.put("order_total_deal_price", final_customized_price);
            } else {
                parentDealObj.put("with_customize_price", dealItem.getOriginal_item_price());
                parentDealObj.put("order_total_deal_price", dealItem.getOriginal_item_price());
            }
            parentDealObj.put("total_tax_price", "0");
            parentDealObj.put("order_deal_qty", dealItem.getSelected_order_qty());
            parentDealObj.put("order_deal_discount_percent", "");
            parentDealObj.put("order_deal_discount_amount", "");
            parentDealObj.put("deal_taxes", "");
            parentDealObj.put("deal_item_string", "");
            parentDealObj.put("applyDiscount", "");

            parentDealObj.put("$$hashKey", "object:" + dealItem.getDealOrders().size());
            JSONArray items = new JSONArray();
            // Each sub-item carries its parent deal id and group number. Both subtotal fields hold
            // the whole cart's subtotal rather than a per-item value.
            for (int i = 0; i < dealItem.getDealOrders().size(); i++) {
                CartOrders subItem = dealItem.getDealOrders().get(i);

                JSONObject childDealObj = new JSONObject();

                childDealObj.put("order_itemCategory", subItem.getCategory_id());
                childDealObj.put("deal_id", dealItem.getCategory_id());
                childDealObj.put("group_no", subItem.getDealGroup());
                childDealObj.put("order_item_price", subItem.getOriginal_item_price());

                if (subItem.getOriginal_item_customize_price() != null && subItem.getOriginal_item_customize_price().length() > 0 && Double.parseDouble(subItem.getOriginal_item_customize_price()) > 0) {
                    double final_customized_price = Double.parseDouble(subItem.getOriginal_item_price()) + Double.parseDouble(subItem.getOriginal_item_customize_price());
                    childDealObj.put("order_item_cust_price", final_customized_price);
                } else {
                    childDealObj.put("order_item_cust_price", "0");
                }
                childDealObj.put("totalDealIngredientPrice", subItem.getOriginal_item_customize_price());
                childDealObj.put("order_item_qty", subItem.getSelected_order_qty());
                childDealObj.put("order_item_subtype_id", subItem.getItem_size_id());
                childDealObj.put("order_itemid", subItem.getItem_id());
                childDealObj.put("order_itemname", subItem.getItem_name());
                childDealObj.put("order_size", subItem.getItem_size_name());
                childDealObj.put("preference_names", subItem.getPreference_names());
                childDealObj.put("item_notes", subItem.getNote());
                childDealObj.put("itemCartSubTotal", String.valueOf(CartActivity.sub_total_price));
                childDealObj.put("subTotal", String.valueOf(CartActivity.sub_total_price));

                //set tax
                if (subItem.getTax_list() != null) {
                    JSONArray itemTax = new JSONArray();
                    for (int k = 0; k < subItem.getTax_list().size(); k++) {
                        Tax tax = subItem.getTax_list().get(k);
                        JSONObject taxObj = new JSONObject();
                        taxObj.put("taxname", tax.getTax_name());
                        // Here tax amounts are sent as stored; top-level items pass theirs through
                        // changeCurrency.getDoubleValue first.
                        taxObj.put("taxamount", tax.getTax_amount());
                        itemTax.put(taxObj);
                    }
                    childDealObj.put("item_tax", itemTax);
                } else {
                    childDealObj.put("item_tax", null);
                }
                if (subItem.getSelectedCustomizedData() != null) {
                    JSONArray custom_ids = new JSONArray();
                    for (int l = 0; l < subItem.getSelectedCustomizedData().size(); l++) {
                        CartOrdersCustomized cartOrdersCustomized = subItem.getSelectedCustomizedData().get(l);
                        if (cartOrdersCustomized.getType() == 0) {
                            JSONObject customIdsObj = new JSONObject();
                            customIdsObj.put("custom_cat_id", cartOrdersCustomized.getSelected_category_id());
                            customIdsObj.put("custom_item_id", cartOrdersCustomized.getSelected_item_option_ids());
                            if (cartOrdersCustomized.getItem_name().endsWith(" *")) {
                                customIdsObj.put("item_cust_category", cartOrdersCustomized.getItem_name().substring(0, cartOrdersCustomized.getItem_name().length() - 2));
                            } else {
                                customIdsObj.put("item_cust_category", cartOrdersCustomized.getItem_name());
                            }
                            customIdsObj.put("item_cust_values", cartOrdersCustomized.getSelected_item_options());
                            custom_ids.put(customIdsObj);
                        }
                    }
                    childDealObj.put("custom_ids", custom_ids);
                } else {
                    childDealObj.put("custom_ids", null);
                }
                items.put(childDealObj);
            }

            parentDealObj.put("items", items);
            dealArray.put(parentDealObj);


        } catch (Exception e) {
            Log.e("Deal Exception = ", e.getMessage());
        }
    }

    /**
     * Shows a confirmation dialog with the contact details, plus the address for delivery or the
     * table for dine-in. With a positive discount it also shows the total, the discount and the
     * total minus discount, e.g. 50.00, 5.00 and 45.00. It stores the discount in the field that
     * PlaceOrder passes on, and OK starts PlaceOrder.
     */
    private void showUserDetailsDialog(double discounted_price) {
        try {
            final Dialog listDialog = new Dialog(context);
            Window window = listDialog.getWindow();
            listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            listDialog.setContentView(R.layout.fragment_deliverymethod_inflate);
            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(window.getAttributes());
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);

            listDialog.setTitle("Confirm Your Details");
            listDialog.setCancelable(false);
            ((TextView) listDialog.findViewById(R.id.tv_name)).setText(guestname.getText().toString().trim());
            ((TextView) listDialog.findViewById(R.id.tv_mobileno)).setText(guestmob_no.getText().toString().trim());
            ((TextView) listDialog.findViewById(R.id.tv_email)).setText(guestemail.getText().toString().trim());
            if (CartActivity.int_delivery_type == 1) {
                ((LinearLayout) listDialog.findViewById(R.id.ll_delivery_address)).setVisibility(View.VISIBLE);
                TextView tv_delivery_address_or_table_no = ((TextView) listDialog.findViewById(R.id.tv_delivery_address));
                SavedAddressModel address = appPref.getUserDeliveryAddress();
                tv_delivery_address_or_table_no.setText(Html.fromHtml(" (" + address.getAddressType() + ") " + address.getCompleteAddress() + ", " + address.getArea() + ", " + address.getCity()));

            }
            if (CartActivity.int_delivery_type == 2) {
                ((LinearLayout) listDialog.findViewById(R.id.ll_table_no)).setVisibility(View.VISIBLE);
                ((TextView) listDialog.findViewById(R.id.tv_tableno)).setText(tblno.getText());
            }
            if (discounted_price > 0) {
                View ll_total = listDialog.findViewById(R.id.ll_total);
                View ll_discount = listDialog.findViewById(R.id.ll_discount_price);
                View ll_final_bill = listDialog.findViewById(R.id.ll_final_bill);
                ll_total.setVisibility(View.VISIBLE);
                ll_discount.setVisibility(View.VISIBLE);
                ll_final_bill.setVisibility(View.VISIBLE);
                ((TextView) listDialog.findViewById(R.id.tv_total)).setText(orderedItems.get(0).getCurrency() + String.format("%.2f", total_price));
                this.discounted_price = discounted_price;
                ((TextView) listDialog.findViewById(R.id.tv_discount_price)).setText(orderedItems.get(0).getCurrency() + String.format("%.2f", this.discounted_price));

                ((TextView) listDialog.findViewById(R.id.tv_final_bill)).setText(orderedItems.get(0).getCurrency() + String.format("%.2f", total_price - this.discounted_price));
            }
            final TextView btnCancel = (TextView) listDialog.findViewById(R.id.btn_popup_cancel);
            TextView btn_popup_ok = (TextView) listDialog.findViewById(R.id.btn_popup_ok);

            btn_popup_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listDialog.dismiss();
                    new PlaceOrder().execute();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listDialog.dismiss();
                }
            });
            listDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Launches the CCAvenue web payment with keys and URLs from string resources. The amount is
     * the cart's final total minus the first-order discount when one is set, e.g. 120 minus 20
     * sends "100.0".
     */
    private void callCCAvenue(String orderId) {
        try {

            String access_key = context.getString(R.string.ccavenue_access_code);
            String merchant_id = context.getString(R.string.ccavenue_merchant_id);
            String currency_code = RestaurantDetailActivity.currency_code;
            String amount = discounted_price > 0 ? String.valueOf(CartActivity.Final_Total_price - discounted_price) : String.valueOf(CartActivity.Final_Total_price);
            String redirect_url = context.getString(R.string.ccavenue_redirect_url);
            String cancel_url = context.getString(R.string.ccavenue_cancel_url);
            String rsa_key_url = context.getString(R.string.ccavenue_RSA_url);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("access_code", access_key);
            intent.putExtra("merchant_id", merchant_id);
            intent.putExtra("order_id", orderId);
            intent.putExtra("currency", currency_code);
            intent.putExtra("amount", amount);
            intent.putExtra("redirect_url", redirect_url);
            intent.putExtra("cancel_url", cancel_url);
            intent.putExtra("rsa_key_url", rsa_key_url);
            intent.putExtra("discounted_price", discounted_price);
            intent.putExtra("username", guestname.getText().toString());
            intent.putExtra("currency_symbol", orderedItems.get(0).getCurrency());
            startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Launches the Stripe payment screen with the cart's final total as the amount. The
     * discounted_price field is overwritten with that total rounded to two decimals, e.g. 12.3456
     * becomes 12.35. Locale.US keeps a dot as the decimal separator so that parseDouble can read
     * the text back.
     */
    private void callStripePayment(String orderId) {
        try {
            String amount = String.valueOf(CartActivity.Final_Total_price);
            String currency_code = RestaurantDetailActivity.currency_code;
            discounted_price = CartActivity.Final_Total_price;
            discounted_price = Double.parseDouble(String.format(Locale.US, "%.2f", discounted_price));

            Intent intent = new Intent(context, StripeMainActivity1.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("currency_code", currency_code);
            intent.putExtra("amount", amount);
            intent.putExtra("pk_key", RestaurantDetailActivity.PKKey);
            intent.putExtra("user_name", guestname.getText().toString().trim());
            intent.putExtra("user_email", guestemail.getText().toString().trim());
            intent.putExtra("currency_symbol", orderedItems.get(0).getCurrency());
            intent.putExtra("discounted_price", discounted_price);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_OTP_SUCCESS) {
            // Only RESULT_OK under the OTP request code places the order; a cancelled result does
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                // & Place ORDER after OTP Verify Success
                new PlaceOrder().execute();
            }
        }
        // Code 100 is the place picker opened from the address sheet. The saved-address list is
        // reloaded 100 ms later through a Handler on the calling thread's looper.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    getSavedAddress();
                }
            }, 100);

        }

    }

    /**
     * Loads the suburb names into the area spinner. With any code other than "1" it hides the
     * spinner and the delivery-charge row and resets subtotal and total from the cart. The
     * selection listener is attached after parsing, even when parsing failed.
     */
    private void loadSpinnerData(String url) {
        Debugger.debugE("Hrsh : " + URL);

        // Creating volley request obj
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        suburbResponse = response;

                        try {
                            JSONObject jObj = new JSONObject(response);

                            if (jObj.getString("response_code").equals("1")) {

                                jArray = new JSONArray(jObj.getString("data"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject object = jArray.getJSONObject(i);
                                    String suburb_name = object.getString("suburb_name");
                                    suburbNames.add(suburb_name);
                                }
                                selectArea.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, suburbNames));

                            } else {
                                selectArea.setVisibility(View.GONE);
                                ll_delivery_charge.setVisibility(View.GONE);
                                total_price = CartActivity.Final_Total_price;
                                totalTv.setText(currency + " " + String.format("%.2f", total_price));
                                sub_total_price = CartActivity.sub_total_price;
                                subTotalTv.setText(currency + " " + String.format("%.2f", sub_total_price));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        selectArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Changing the suburb re-runs the typed coupon. The flag is set
                                // back to "not applied" first so that discountPrice subtracts
                                // again.
                                if (!applyCoupon.getText().toString().equals("")) {
                                    flagforCoupon=true;
                                    couponName = applyCoupon.getText().toString();
                                    discountPrice(couponName);
                                }
                                area = suburbNames.get(position).toString();
                                // Spaces in the suburb name are replaced with %20 for the charge
                                // URL, so "North Park" becomes "North%20Park".
                                if (area.contains(" ")) {

                                    String[] areaWords = area.split("\\s");
                                    area = areaWords[0];
                                    int j = 1;
                                    while (j < areaWords.length) {

                                        area = area + "%20" + areaWords[j];


                                        j++;
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Rebuilds the subtotal, one tax row per CartActivity tax entry, and the total. For home
     * delivery the zone charge is cleared once subtotal plus tax exceeds the free-delivery
     * threshold. For example, 40 plus 4 tax with a threshold of 50 and a charge of 5 gives 49,
     * while the same charge on a 60 order is dropped and the cart's final total is used.
     */
    public void setTotalPriceWithTax() {
        sub_total_price = CartActivity.sub_total_price;
        subTotalTv.setText(currency + " " + String.format("%.2f", sub_total_price));
        if (CartActivity.TaxList.size() > 0) {
            ll_tax.removeAllViews();
            for (Map.Entry<String, String> entry : CartActivity.TaxList.entrySet()) {
                View taxView = LayoutInflater.from(getContext()).inflate(R.layout.activity_cart_tax_inflate, null, false);
                ((TextView) taxView.findViewById(R.id.tv_cart_tax_name)).setText(entry.getKey());
                ((TextView) taxView.findViewById(R.id.tv_cart_tax_amount)).setText(currency + " " + entry.getValue());
                ll_tax.addView(taxView);
            }

        }
        // min_order_freedelivery is set only by checkDeliveryAvailable, so delivery totals assume
        // a zone has matched.
        if (CartActivity.int_delivery_type == 1) {
            // delivery is free above the zone's free-delivery amount
            if ((sub_total_price + CartActivity.total_tax) > min_order_freedelivery) {
                homeDeliverycharges = 0.0;
            }

            if (homeDeliverycharges == 0) {
                ll_delivery_charge.setVisibility(View.GONE);
                total_price = CartActivity.Final_Total_price;
            } else {
                ll_delivery_charge.setVisibility(View.VISIBLE);
                //set home delivery charges

                tv_delivery_charge.setText(currency + " " + homeDeliverycharges);
                total_price = (sub_total_price + CartActivity.total_tax) + homeDeliverycharges;
            }
        } else {
            total_price = CartActivity.Final_Total_price;
        }

        // Online payment shows CartActivity's online charge plus a fixed 0.30, e.g. 1.20 shows
        // 1.50. This figure is only displayed and is not added to total_price here.
        if (CartActivity.int_payment_type == 1) {
            //set online payment charges
            ll_online_payment_charge.setVisibility(View.VISIBLE);
            double bookingFee = CartActivity.online_payment_charge + 0.30;
            tv_online_payment_Charge.setText(currency + " " + String.format("%.2f", bookingFee));
        }
        //set final total
        totalTv.setText(currency + " " + String.format("%.2f", total_price));
    }


    /**
     * Posts the coupon code, email, mobile, current total and user type as JSON and returns the
     * raw reply, blocking the calling thread. Logged-in users send the mobile as typed; others
     * have the dial-code label prefixed, e.g. "+44" followed by the number. It also records the
     * user type letter in usertypeString.
     */
    private String sendCoupon() {
        HttpClient httpClient;
        HttpPost httpPost;

        try {
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost("https://www.ordering-portal.example/api/FoodChowWD/GetCouponDetail");
            JSONObject holder = new JSONObject();

            try {

                holder.put("Shop_Id", ViewMenuAndOrderActivity.restaurantId);
                holder.put("CouponCode", couponName);

                if (appPref.getEmailId().length() > 0) {
                    holder.put("Email_Id", appPref.getUserEmailId().toString());
                } else {
                    holder.put("Email_Id", guestemail.getText().toString());
                }

                if (appPref.isUserLogin()) {
                    holder.put("user_mobile", guestmob_no.getText().toString());

                } else {
                    holder.put("user_mobile", ccCode.getText().toString().concat(guestmob_no.getText().toString()));

                }
                holder.put("total_amount", String.valueOf(total_price));

                if (userType == MyConstants.GUESTUSER) {
                    holder.put("user_type", "G");
                    usertypeString="G";

                } else {
                    holder.put("user_type", "U");
                    usertypeString="U";
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
            try {
                String send = holder.toString();

                Debugger.debugE("sendCouponURL : https://www.ordering-portal.example/api/FoodChowWD/GetCouponDetail?" + send);
                StringEntity se = new StringEntity(send, "UTF8");
                httpPost.setEntity(se);
                httpPost.setHeader("Content-type", "application/json");
                result_place = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
                Debugger.debugE("Response : " + result_place);

            } catch (Exception e) {

                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_place.toString();
    }

    /**
     * Validates the coupon with a GET that carries the current total_price. On code "1" it reads
     * an array of discounts from the "message" field. discount_in "1" means percent: 10 on 200
     * takes 20 and leaves 180. Any other value is a fixed amount: "15" on 200 leaves 185. The
     * total never goes below 0.
     */
    public void discountPrice(String coupon) {
        // show progress dialog
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            String URL = "https://www.ordering-portal.example/api/FoodChowWD/GetCouponDetail?Shop_Id=" + shop_id + "&CouponCode=" + URLEncoder.encode(coupon, "UTF-8") + "&Email_Id=" + URLEncoder.encode(guestemail.getText().toString().trim(), "UTF-8") + "&Mobile_Id=" + URLEncoder.encode(guestmob_no.getText().toString().trim(), "UTF-8") + "&Total_Amount=" + total_price + "&user_type=" + (userType == MyConstants.GUESTUSER ? "G" : "U");
            Debugger.debugE("URLcouponDetail : " + URL);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Debugger.debugE("Response : " + response);
                            if (response != null) {
                                try {
                                    JSONObject jResponse = new JSONObject(response);
                                    if (jResponse.getString("response_code").equals("1")) {
                                        ll_discount_price.setVisibility(View.VISIBLE);
                                        if (CartActivity.int_delivery_type == 1) {
                                            if (homeDeliverycharges==0) {
                                                ll_delivery_charge.setVisibility(View.GONE);
                                            } else {
                                                ll_delivery_charge.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        JSONArray jArray;
                                        jArray = new JSONArray(jResponse.getString("message"));
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject object = jArray.getJSONObject(i);
                                            discount = object.getString("discount");
                                            discount_in = object.getString("discount_in");

                                            // Only the first successful reply is applied. After it
                                            // the flag is cleared and the coupon field loses
                                            // focus, so a later success for the same coupon state
                                            // only shows "Coupon Already applied".
                                            if (flagforCoupon) {
                                                if (discount_in.equals("1")) {
                                                    discountprice = total_price * Double.parseDouble(discount) / 100;
                                                    total_price -= discountprice;
                                                    checkout_Discount.setText(currency + " " + String.format("%.2f", discountprice));
                                                } else {
                                                    total_price -= Double.parseDouble(discount);
                                                    discountprice =Double.parseDouble(discount);
                                                    checkout_Discount.setText(currency + " " + String.format("%.2f", Double.parseDouble(discount)));
                                                }
                                                // The dialog shows the discount before the total is
                                                // clamped at zero, so a 30 coupon on a 20 total
                                                // reports 30 and shows a total of 0.00.
                                                couponAppliedDialog(discountprice);
                                                if (total_price < 0) {
                                                    total_price = 0;
                                                }
                                                totalTv.setText(currency + " " + String.format("%.2f", total_price));
                                                applyCoupon.setText(coupon);
                                                applyCoupon.setFocusable(false);
                                                flagforCoupon = false;
                                            } else {
                                                Toast.makeText(getContext(), "Coupon Already applied", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    } else {
                                        // A rejected code restores the undiscounted total: the
                                        // cart's final total, plus the delivery charge for home
                                        // delivery. The discount row is hidden.
                                        if (CartActivity.int_delivery_type == 1) {
                                            ll_delivery_charge.setVisibility(View.VISIBLE);
                                            total_price = CartActivity.Final_Total_price + homeDeliverycharges;
                                            getDeliveryAddressLayout();
                                        } else {
                                            total_price = CartActivity.Final_Total_price;
                                            totalTv.setText(currency + " " + String.format("%.2f", total_price));
                                        }
                                        ll_discount_price.setVisibility(View.GONE);
                                        Toast.makeText(getContext(), "Your Coupon is not matched", Toast.LENGTH_SHORT).show();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            progressDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            error.printStackTrace();
                        }
                    });
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the received discount in a dialog that closes itself after 4000 ms through a
     * main-thread Handler.
     */
    private void couponAppliedDialog(double discountprice) {

        Dialog dialogConfirm = new Dialog(context);
        dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConfirm.setContentView(R.layout.order_placed);
        dialogConfirm.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialogConfirm.show();


        TextView Title = (TextView) dialogConfirm.findViewById(R.id.title);
        Title.setText("Congratulation, You Have Received Discount of " + currency + " " + String.format("%.2f", discountprice) + "!!!");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                dialogConfirm.dismiss();
            }
        }, 4000);



    }

    public class applyCouponClass extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Runs send on a worker thread between a progress dialog shown in onPreExecute and the reply
     * handling in onPostExecute on the main thread. A response_code other than 0 counts as
     * success. Online payment stores the order id and payer details and opens a payment screen;
     * cash goes straight to the thank-you flow.
     */
    public class PlaceOrder extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                response = send();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                progressDialog.dismiss();
                // An empty or non-JSON reply falls into the inner catch and only prints the trace,
                // leaving the user on this screen.
                if (null == response)
                    return;

                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getInt("response_code") != 0) {

                        String data = jobj.getString("data");
                        JSONArray dataArr = new JSONArray(data);

                        // For online payment the order id is read from "order_id"; for cash the
                        // reply uses "OrderId" and "TotalAmount" instead.
                        if (CartActivity.int_payment_type == 1) {
                            online_id = dataArr.getJSONObject(0).getString("order_id");
                            if (appPref.getEmailId().length() > 0) {

                                payEmail = appPref.getUserEmailId().toString();
                            } else {

                                payEmail = guestemail.getText().toString();

                            }
                            payName = guestname.getText().toString();
                            payNumber = ccCode.getText().toString().concat(guestmob_no.getText().toString());
                            // The user's stored country picks the payment screen: "India" opens
                            // SomeEarlierMerchantActivity, any other country goes to Stripe with
                            // the new order id.
                            if (appPref.getUserCountry().equals("India")) {

                                Intent intent = new Intent(getContext(), SomeEarlierMerchantActivity.class);
                                startActivity(intent);


                            } else {

                                callStripePayment(online_id);
                            }
                        } else {
                            String orderId = dataArr.getJSONObject(0).getString("OrderId");
                            String message = jobj.getString("message");
                            String totalAmount = dataArr.getJSONObject(0).getString("TotalAmount");
                            String currency = orderedItems.get(0).getCurrency();
                            NavigateToThankYouScreen(context,guestname.getText().toString(), orderId, message, totalAmount, currency, discounted_price);

                        }
                        // Stored guest details are cleared after any successful placement, online
                        // or cash.
                        appPref.clearGuestUserData();
                        appPref.isGuestUserData(false);

                    } else {
                        CommonFunctions.showOkDialog(jobj.getString("message"), (Activity) getContext(), true, true);

                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears the last-opened restaurant and the ordered-items preferences and broadcasts
     * "login_response_filter" with the customer's name. It then fetches the shop's approval
     * setting to choose the final screen. The total and currency parameters are not read; the
     * final bill comes from the static total_price and currency.
     */
    public static void NavigateToThankYouScreen(Context mContext , String name, String orderId, String message, String total, String currency, double discount_amt) {
        try {
            OrderPreferences orderPreferences = new OrderPreferences(mContext);
            orderPreferences.clearLastOpenedRestPref(mContext);
            Intent intent = new Intent("login_response_filter");
            intent.putExtra("username", name);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            orderPreferences.clearOrderedItemsPref(mContext);
            orderPreferences.clearOrderedItemsPrefOther(mContext);
            orderPreferences.clearLastOpenedRestPref(mContext);
            getOrderAprovalType(mContext,message, orderId, discount_amt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, so it uses the static shop_id and total_price set by the fragment. The final bill is
     * total_price minus the discount, formatted to two decimals, e.g. 120 minus 20 gives "100.00".
     * OrderApproval "1" opens the thank-you screen with clear-top and clear-task flags; any other
     * value opens the approved screen with status "1". One screen is started for each row in data.
     */
    private static void getOrderAprovalType(Context mContext , String message, String orderId, double discount_amount) {
        String URL = MyServices.getOrderAprovalType(mContext , shop_id);
        Debugger.debugE("URL : " + URL);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Debugger.debugE("Response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.getString("response_code").equals("0") && jsonObject.getString("response_code").equals("1")) {
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject approvalObj = jsonArray.getJSONObject(i);
                                    String orderApproval = approvalObj.getString("OrderApproval");

                                    String total_price_final = String.valueOf(total_price);
                                    total_price_final = String.format("%.2f", Double.parseDouble(total_price_final) - discount_amount);

                                    if (orderApproval.equals("1")) {
                                        Intent intent = new Intent(mContext , Order_ThankYou.class);
                                        intent.putExtra("order_message", message);
                                        intent.putExtra("order_id", "Order No : " + orderId);
                                        intent.putExtra("total", "Final Bill  " + ": " + currency + total_price_final);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        mContext.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext , Order_Approved.class);
                                        intent.putExtra("orderId", orderId);
                                        intent.putExtra("message", "Your order is accepted by restaurant.");
                                        intent.putExtra("title", "Order Confirmed");
                                        intent.putExtra("status", "1");
                                        intent.putExtra("total",total_price_final);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunctions.ToastShort(mContext, error.toString());
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


}
