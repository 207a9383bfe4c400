/*
 * Shows the cart lines passed in by intent, lets the user pick a delivery method, a payment method
 * and now or a later date and time, and shows a subtotal, per-tax amounts, a delivery fee and an
 * online payment fee. onCreate reads the extras, sets the radio buttons, and starts the timing and
 * tax requests. Each quantity change edits orderedItemsList, saves it through OrderPreferences,
 * rebuilds the rows and recomputes the totals. Checkout goes through a fresh timing request, then
 * checkforopen, then checkOutAction, then CheckItemActive, and finally starts CheckoutAsActivity.
 * Totals and choices sit in static fields, so they outlive this instance.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.raltafen.foodchow.PlacePicker.PlacePicker;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.SavedAddressAdapter;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.CartOrdersCustomized;
import com.raltafen.foodchow.model.Deal;
import com.raltafen.foodchow.model.SavedAddressModel;
import com.raltafen.foodchow.model.Tax;
import com.raltafen.foodchow.model.TimeZone;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;
import com.raltafen.foodchow.utils.OrderPreferences;
import com.raltafen.foodchow.utils.changeCurrency;

import java.io.UnsupportedEncodingException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers every listener below on the main thread, so the fields here are read and written
 * from one thread. A response can run only after the method that queued it has returned.
 */
public class CartActivity extends AppCompatActivity {
    /**
     * Maps each tax name to its sum over all lines as a two-decimal string. setTotalPriceWithTax
     * replaces the map on every run, so it follows the current quantities.
     */
    public static HashMap<String, String> TaxList = new HashMap<>();
    /**
     * Reset to 0.0 at the start of each tax response and then set from delivery_fees.
     * setTotalPriceWithTax takes the delivery fee from the matched zone instead.
     */
    public static Double Deliverycharges;
    /**
     * A percentage taken from online_payment_percentage. For example, 2 means 2% of the total
     * before the fee, so a 45.00 total gives 0.90.
     */
    public static Double paymentFees;
    /**
     * Taken from the RESTAURANT_CURRENCY extra and placed before every amount shown on this
     * screen.
     */
    public static String currency;
    /**
     * sub_total_price is the sum of all line totals before tax. Final_Total_price is the last
     * grand total that setTotalPriceWithTax displayed.
     */
    public static Double sub_total_price;
    public static Double Final_Total_price;
    /**
     * Holds "now" or "later". Because the field is static and set only when the class loads, it
     * keeps the value from an earlier visit until a pay button or getOnlineStatus sets it again.
     */
    public static String order_status_time = "now";
    /**
     * payTime has the form "hh:mm AM/PM", for example "01:05 PM". payDate is "day monthName year".
     * Both become "" when the picked day or time is rejected.
     */
    public static String payTime, payDate, min_order;
    /**
     * int_payment_type is parsed from the tag of the checked payment button at checkout.
     * int_delivery_type uses 0 for pickUp or takeaway, 1 for home delivery, 2 for scanQR or
     * dine-in, and 3 for cubSide.
     */
    public static int int_payment_type, int_delivery_type;
    /**
     * Only the percentage part of the online fee. The fixed 0.30 is added separately wherever the
     * fee is shown or totalled.
     */
    public static double online_payment_charge;
    /**
     * The unrounded sum of all line taxes. It is recomputed from zero on every total, while
     * TaxList holds the rounded per-name strings.
     */
    public static double total_tax = 0.0;
    /**
     * Becomes 1 only once checkDeliveryAvailable finds the address inside a zone. It then enables
     * the minimum-order check at checkout.
     */
    int apply_minimum_order = 0;
    public double total_price = 0.0;
    /**
     * minimum_order_charge stays null until a zone matches. The checkout test reads it only after
     * apply_minimum_order == 1, so the null is never unboxed. min_order_freedelivery starts at
     * 0.0, so before a match any positive subtotal qualifies for free delivery.
     */
    public Double minimum_order_charge, min_order_freedelivery = 0.0;
    String deal_id = null;
    /**
     * tmp_delivery_charge keeps the matched zone's fee. delivery_charge is set to 0 above the
     * free-delivery threshold and restored from tmp when the subtotal falls back below it.
     */
    double delivery_charge = 0.0,
            tmp_delivery_charge;
    /**
     * Comes from the RESTAURANT_ID extra and is used for the tax, zone, active-item and
     * place-picker requests. The timing requests use ViewMenuAndOrderActivity.restaurantId
     * instead.
     */
    String restaurant_id;
    private Toolbar mToolbar;
    /**
     * The cart itself. Each row's buttons capture an index into this list, so any insert or
     * removal must be followed by setDataToCart to rebind those indices.
     */
    private ArrayList<CartOrders> orderedItemsList;
    private RadioButton homeDeliveryRadioBtn, dineinRadioBtn, takeAwayRadioBtn, cashondeliveryRadioBtn,
            onlinepaymentRadioBtn, payNowRadioBtn, payLaterRadioBtn;
    private TextView subTotalTv, tv_delivery_charge, tv_online_payment_Charge, totalTv;
    private RelativeLayout rr_paytTime_layout;
    /**
     * Each becomes true once one button in its group has been pre-checked, so only the first
     * method listed by the restaurant becomes the default.
     */
    private boolean paymentMethodBoolean, deliverMethodBoolean;
    private LinearLayout ll_cart_orders, ll_tax, ll_delivery_charge,
            ll_online_payment_charge;
    private Button checkoutBtn;
    OrderPreferences orderPrefs;
    /**
     * The data array from the last timing response, kept only while its rows are read.
     */
    JSONArray jArray;
    /**
     * These start from the intent extras and are overwritten by every timing response. The gates
     * compare them against "0" and "1".
     */
    String b_hours_settings;
    String online_ordering,preOrder;
    LinearLayout selectLocationLayout;
    AppPreference appPref;
    CardView getAdddressCardView;
    TextView changeDeliveryAddress,setDeliveryAddress;
    BottomSheetDialog showAddressDialog;
    RecyclerView savedAddressRecycleView;
    List<SavedAddressModel> savedAddressList;
    SavedAddressAdapter savedAddress;
    /**
     * Maps a zone id to that zone's rows, one row per polygon vertex. It is null until
     * getDeliveryZone runs, which happens only for home delivery.
     */
    Map<String, List<TimeZone>> timeZonesList;
    private ArrayList<Deal> dealList = new ArrayList<>();
    String[] str_arr_delivery_method;
    String[] str_arr_payment_method;
    String amPm;
    RadioGroup rg_delivery, rg_payment;
    TimePickerDialog.OnTimeSetListener listener;
    EditText date;
    DatePickerDialog datePickerDialog;
    /**
     * Seeded with today's date before the date picker opens. onDateSet overwrites them with the
     * pick, where the month is zero-based as Calendar uses it.
     */
    int dday, mmonth, yyear;
    EditText time;
    TimePickerDialog timePickerDialog;
    String table;
    /**
     * The picked date, or null when the picked day was closed. onTimeSet compares it with today to
     * decide whether past times must be rejected.
     */
    Calendar selectedDate;
    /**
     * Set true only by a tax response with code 1, and set false again after a line is edited.
     */
    private boolean is_got_tax_data = false;
    /**
     * Created in getRestaurantTax and dismissed by setTotalPriceWithTax or by the error paths of
     * the tax request.
     */
    ProgressDialog progressDialog;
    /**
     * openstatus is "1" when checkforopen finds the current time inside today's hours and "0" when
     * it does not. Until a day matches, it stays at the "1" it starts with.
     */
    String openstatus = "1",closerest = "1";
    /**
     * Set true by checkforopen when today is closed or the current time is outside the hours. Only
     * the dialog's No button sets it back to false.
     */
    boolean isPreOrder = false;
    /**
     * The short English weekday of the picked date, such as "Mon". The time picker refuses to open
     * while it is "", and checkOpeningClosingHours looks up hours by it.
     */
    String selectedDayOfTheWeek = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Nearly all setup runs in one try. An exception at any step is printed, and the steps
        // after it are skipped.
        try {

            orderPrefs = new OrderPreferences(this);

            mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.mycart));

            // Uses the same extra key that CheckItemActive uses when it forwards the list to
            // CheckoutAsActivity.
            orderedItemsList = (ArrayList<CartOrders>) getIntent().getSerializableExtra("my_ordered_items_list_for_cart");

            homeDeliveryRadioBtn = findViewById(R.id.homedelivery_RadioButton);
            dineinRadioBtn = findViewById(R.id.dinein_RadioButton);

            cashondeliveryRadioBtn = findViewById(R.id.cashondelivery_RadioButton);
            onlinepaymentRadioBtn = findViewById(R.id.onlinepayment_RadioButton);
            takeAwayRadioBtn = findViewById(R.id.takeaway_RadioButton);

            restaurant_id = (getIntent().getStringExtra(MyConstants.RESTAURANT_ID));
            String deliveryType = (getIntent().getStringExtra(MyConstants.DELIVERYTYPE));
            // Maps the DELIVERYTYPE extra to the numeric codes. Any other string leaves the static
            // int_delivery_type as an earlier instance left it. A null extra throws here, and the
            // outer catch then skips the rest of setup.
            switch (deliveryType) {
                case "cubSide":
                    int_delivery_type = 3;
                    break;
                case "scanQR":
                    int_delivery_type = 2;
                    break;
                case "pickUp":
                    int_delivery_type = 0;
                    break;
                case "home_delivery":
                    int_delivery_type = 1;
                    break;
            }

    /* =================address corousel ====================== */

            appPref = new AppPreference(CartActivity.this);

            getAdddressCardView = findViewById(R.id.getAdddressCardView);

            // Zones are fetched only for home delivery, the one path where an address must fall
            // inside a delivery polygon.
            if (int_delivery_type == 1) {
                getAdddressCardView.setVisibility(View.VISIBLE);
                getDeliveryZone();
            }
            selectLocationLayout = findViewById(R.id.selectLocationLayout);
            changeDeliveryAddress = findViewById(R.id.changeLocation);
            setDeliveryAddress = findViewById(R.id.SetLocation);

            // Each tap builds a new bottom sheet and then loads the saved addresses into it.
            selectLocationLayout.setOnClickListener(v -> {



                showAddressDialog = new BottomSheetDialog(CartActivity.this);
                View showAddressView = getLayoutInflater().inflate(R.layout.show_address_bottom_sheet, null);
                showAddressDialog.setContentView(showAddressView);
                showAddressDialog.setTitle(getResources().getString(R.string.select_address));
                showAddressDialog.setCancelable(true);
                showAddressDialog.show();

                // The request returns through the main thread after this listener finishes, so
                // savedAddressRecycleView, assigned just below, is bound when the response fills
                // it.
                getSavedAddress();

                savedAddressRecycleView = showAddressView.findViewById(R.id.customerSavedAddress);
                LinearLayout addAddressView = showAddressView.findViewById(R.id.addAddressView);

                // Opens the place picker centred on the user's stored coordinates. The result
                // comes back with request code 100, and onActivityResult then reloads the saved
                // addresses.
                addAddressView.setOnClickListener(
                        view -> {
                            Intent intentMapsActivity = new PlacePicker.IntentBuilder()
                                    .setGoogleMapApiKey(getResources().getString(R.string.google_api_key))
                                    .setLatLong(Double.parseDouble(appPref.getUserLatitude()), Double.parseDouble(appPref.getUserLongitude()))
                                    .setMapZoom(19.0f)
                                    .setAddressRequired(true)
                                    .setFabColor(R.color.colorPrimary)
                                    .setPrimaryTextColor(R.color.black)
                                    .build(CartActivity.this);
                            System.out.println(" DCP shop " + restaurant_id);
                            intentMapsActivity.putExtra("actionType", "AddAddress");
                            intentMapsActivity.putExtra("Shopid", restaurant_id);
                            startActivityForResult(intentMapsActivity, 100);
                        }
                );
            });


            currency = (getIntent().getStringExtra(MyConstants.RESTAURANT_CURRENCY));
            // Also copied into MyConstants.restCurrency so that code outside this screen can read
            // it.
            MyConstants.restCurrency = currency;
            min_order = getIntent().getStringExtra(MyConstants.RESTAURANT_MinOrder);

            payNowRadioBtn = findViewById(R.id.now_RadioButton);
            payLaterRadioBtn = findViewById(R.id.later_RadioButton);
            preOrder = getIntent().getStringExtra("preOrder");
            online_ordering = getIntent().getStringExtra("online_ordering");
            b_hours_settings = getIntent().getStringExtra("b_hours_settings");

            rr_paytTime_layout = (RelativeLayout) findViewById(R.id.rl_payment_option);

            date = (EditText) findViewById(R.id.enter_Date);
            time = (EditText) findViewById(R.id.enter_Time);

            table = getIntent().getStringExtra("table");

            rg_delivery = (RadioGroup) findViewById(R.id.deliveryMethod_radioGroup);
            rg_payment = (RadioGroup) findViewById(R.id.paymentMethod_radioGroup);

            // Started early, but its response runs only after onCreate returns, when the views
            // bound below are ready.
            getOnlineStatus();
            subTotalTv = findViewById(R.id.cart_subtotal);
            tv_delivery_charge = findViewById(R.id.tv_cart_delivery_charge);
            tv_online_payment_Charge = findViewById(R.id.tv_cart_online_payment_charge);
            totalTv = findViewById(R.id.cart_total);
            checkoutBtn = findViewById(R.id.cart_checkoutButton);

            try {
                // Both lists are comma-separated strings held statically in
                // RestaurantDetailActivity. If either is null, the arrays stay null and the loops
                // below throw into the catch at their end.
                str_arr_delivery_method = RestaurantDetailActivity.restaurant_deliverymethod.split(",");
                str_arr_payment_method = RestaurantDetailActivity.restaurant_paymentmethod.split(",");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every optional button is hidden first, so only the methods the restaurant lists
            // become visible.
            takeAwayRadioBtn.setVisibility(View.GONE);
            homeDeliveryRadioBtn.setVisibility(View.GONE);
            dineinRadioBtn.setVisibility(View.GONE);
            onlinepaymentRadioBtn.setVisibility(View.GONE);


            try {
                // "1" is takeaway, "5" is home delivery and "2" is dine-in. Visibility follows the
                // whole list, while only the first match is checked. For example, "5,1" shows both
                // buttons and checks home delivery.
                for (int i = 0; i < str_arr_delivery_method.length; i++) {

                    if (str_arr_delivery_method[i].equals(String.valueOf(1))) {
                        takeAwayRadioBtn.setVisibility(View.VISIBLE);
                        if (!deliverMethodBoolean) {
                            takeAwayRadioBtn.setChecked(true);
                            deliverMethodBoolean = true;
                        }
                    } else if (str_arr_delivery_method[i].equals(String.valueOf(5))) {
                        homeDeliveryRadioBtn.setVisibility(View.VISIBLE);
                        if (!deliverMethodBoolean) {
                            homeDeliveryRadioBtn.setChecked(true);
                            deliverMethodBoolean = true;
                        }
                    } else if (str_arr_delivery_method[i].equals(String.valueOf(2))) {
                        dineinRadioBtn.setVisibility(View.VISIBLE);
                        if (!deliverMethodBoolean) {
                            dineinRadioBtn.setChecked(true);
                            deliverMethodBoolean = true;
                        }
                    }
                }
                // Matching is exact and case-sensitive, so only "Cash" and "Online" have any
                // effect.
                for (int i = 0; i < str_arr_payment_method.length; i++) {

                    if (str_arr_payment_method[i].equals("Cash")) {

                        cashondeliveryRadioBtn.setVisibility(View.VISIBLE);
                        if (!paymentMethodBoolean) {
                            cashondeliveryRadioBtn.setChecked(true);
                            paymentMethodBoolean = true;
                        }
                    } else if (str_arr_payment_method[i].equals("Online")) {
                        onlinepaymentRadioBtn.setVisibility(View.VISIBLE);
                        if (!paymentMethodBoolean) {
                            onlinepaymentRadioBtn.setChecked(true);
                            paymentMethodBoolean = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A table extra forces dine-in with cash and pay-now, overriding the defaults chosen
            // above.
            if (table != null) {
                dineinRadioBtn.setChecked(true);
                cashondeliveryRadioBtn.setText("Cash");
                cashondeliveryRadioBtn.setChecked(true);
                payNowRadioBtn.setChecked(true);
            }

            // Totals depend on the checked delivery and payment buttons, so each of these buttons
            // recomputes them; a delivery button also sets int_delivery_type, with the codes of
            // the DELIVERYTYPE extra. Pay-now and pay-later do not change the total.
            onlinepaymentRadioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTotalPriceWithTax();
                }
            });
            // Each tap on home delivery fetches the zones again, and the zone response re-checks
            // the stored address and recomputes totals.
            homeDeliveryRadioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int_delivery_type = 1;
                    getAdddressCardView.setVisibility(View.VISIBLE);
                    getDeliveryZone();
                    setTotalPriceWithTax();
                }
            });

            takeAwayRadioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int_delivery_type = 0;
                    getAdddressCardView.setVisibility(View.GONE);
                    setTotalPriceWithTax();
                }
            });

            dineinRadioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int_delivery_type = 2;
                    getAdddressCardView.setVisibility(View.GONE);
                    setTotalPriceWithTax();
                }
            });

            cashondeliveryRadioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setTotalPriceWithTax();
                }
            });


            // Hides the date and time inputs. payDate and payTime keep any earlier values.
            payNowRadioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rr_paytTime_layout.setVisibility(View.GONE);
                    order_status_time = "now";


                }
            });

            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The picker opens at today's date.
                    final Calendar c = Calendar.getInstance();
                    yyear = c.get(Calendar.YEAR);
                    mmonth = c.get(Calendar.MONTH);
                    dday = c.get(Calendar.DAY_OF_MONTH);


                    datePickerDialog = new DatePickerDialog(CartActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DATE, dayOfMonth);
                            dday = dayOfMonth;

                            // The month name uses the default locale, while the weekday below is
                            // forced to English so it can match stlist.
                            String monthName = new SimpleDateFormat("MMM").format(cal.getTime());
                            mmonth = monthOfYear;
                            yyear = year;

                            // Date(int, int, int) adds 1900 to the year; the day offset keeps the weekday in step
                            Date dayDate = new Date(year, monthOfYear, dayOfMonth - 1);
                            // The short English weekday name is matched case-insensitively against
                            // stlist day names, which the server sends in English.
                            String dayofweek = new SimpleDateFormat("EE", Locale.ENGLISH).format(dayDate);

                            // A day flagged closed in stlist clears the date, the time and
                            // selectedDate, so the time picker cannot open for it.
                            if (checkRestaurantOpen(dayofweek)) {
                                selectedDayOfTheWeek = dayofweek;
                                selectedDate = cal;
                                payDate = dday + " " + monthName + " " + yyear;
                                date.setText(payDate);
                                // A new date always clears the time, because a time valid on one
                                // day may fall outside another day's hours.
                                time.setText("");
                                payTime = "";
                            } else {
                                selectedDayOfTheWeek = "";
                                time.setText("");
                                payTime = "";
                                selectedDate = null;
                                Toast.makeText(CartActivity.this, "We are closed for the selected date please Select another date!!!", Toast.LENGTH_LONG).show();
                                date.setText("");
                                payDate = "";
                            }


                        }
                    }, yyear, mmonth, dday);
                    // Today is selectable only when the restaurant is open now and takes online
                    // orders. Otherwise the earliest date is one day ahead.
                    if(openstatus.equals("1") && online_ordering.equals("1")) {
                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                    }else {
                        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
                    }
                    datePickerDialog.show();
                }
            });


            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The time picker needs a date first, since the allowed hours depend on the
                    // weekday.
                    if(selectedDayOfTheWeek.equals("")) {
                        Snackbar.make(v, "Please Select the date", Snackbar.LENGTH_SHORT).show();
                    }else {
                        timePickerDialog = new TimePickerDialog(CartActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                                Boolean isTimeProper = true;
                                // The dates are compared as formatted day strings, so only "same
                                // calendar day" matters and the clock part of selectedDate is
                                // ignored.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                if (sdf.format(selectedDate.getTime()).equals(sdf.format(Calendar.getInstance().getTime()))) {
                                    // On today's date, a time at or before the current minute is
                                    // rejected. At 14:30, picking 14:29 or 14:30 fails and 14:31
                                    // passes.
                                    if (hours < Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                                        Toast.makeText(CartActivity.this, "Select Proper Time. Time should not be less than current time", Toast.LENGTH_LONG).show();
                                        isTimeProper = false;
                                    } else if ((hours == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) && (minutes <= Calendar.getInstance().get(Calendar.MINUTE))) {
                                        Toast.makeText(CartActivity.this, "Select Proper Time. Time should not be less than current time", Toast.LENGTH_LONG).show();
                                        isTimeProper = false;
                                    }
                                }

                                if (isTimeProper) {
                                    // Today's calendar is given the picked hour and minute.
                                    // checkOpeningClosingHours compares only the time of day, and
                                    // selectedDayOfTheWeek chooses the day's hours.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                                    calendar.set(Calendar.MINUTE, minutes);
                                    if (checkOpeningClosingHours(calendar)) {
                                        // Converts the picker's 0-23 hour to 12-hour form. 0
                                        // becomes 12 AM, 12 stays 12 PM, and 13 becomes 1 PM, so
                                        // 13:05 gives "01:05 PM".
                                        if (hours >= 12) {
                                            if (hours != 12) {
                                                hours -= 12;
                                            }
                                            amPm = "PM";
                                        } else {
                                            if (hours == 0) {
                                                hours = 12;
                                            }
                                            amPm = "AM";
                                        }
                                        payTime = String.format("%02d:%02d", hours, minutes) + " " + amPm;
                                        time.setText(payTime);
                                    } else {
                                        time.setText("");
                                        payTime = "";
                                    }
                                } else {
                                    time.setText("");
                                    payTime = "";
                                }
                            }
                        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
                        timePickerDialog.show();
                    }

                }
            });

            // Shows the date and time inputs and clears their text. Checkout then insists on both
            // before going on.
            payLaterRadioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rr_paytTime_layout.setVisibility(View.VISIBLE);
                    date.setText("");
                    time.setText("");
                    order_status_time = "later";
                }
            });

            // Checkout re-reads the timing settings first, so a status change since the screen
            // opened is taken into account before checkOutAction runs.
            checkoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String urltime = MyServices.getOrderTimingForBooking(getContext(), ViewMenuAndOrderActivity.restaurantId);
                    try {
                        Debugger.debugE("URLTime : " + urltime);
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, urltime,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        try {
                                            Debugger.debugE("Response" + response);
                                            JSONObject jsonObject = new JSONObject(response);
                                            String responsecode = jsonObject.getString("response_code");
                                            if (responsecode.equals("1")) {
                                                jArray = new JSONArray(jsonObject.getString("data"));

                                                // Every row overwrites the three fields, so the last
                                                // row in data wins.
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject json_data = jArray.getJSONObject(i);
                                                    b_hours_settings = json_data.getString("b_hours_settings");
                                                    online_ordering = json_data.getString("online_ordering");
                                                    preOrder = json_data.getString("pre_order");
                                                }
                                                // checkforopen recomputes openstatus and may ask
                                                // about a pre-order. It then calls checkOutAction,
                                                // since whereCallFrom is "checkOut".
                                                checkforopen(v,"checkOut");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }, new Response.ErrorListener() {
                            // On a failure only a ServerError body is decoded, and nothing is
                            // shown. checkOutAction is not reached on this path.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                NetworkResponse response = error.networkResponse;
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

                        // Each request builds its own new queue, a pattern repeated by every
                        // request in this class.
                        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                        requestQueue.add(stringRequest);
                    }catch (Exception ex){ex.printStackTrace();}
                }
            });

            ll_cart_orders = (LinearLayout) findViewById(R.id.ll_cart_orders);
            ll_tax = findViewById(R.id.ll_cart_tax);
            ll_delivery_charge = findViewById(R.id.ll_cart_delivery_charge);
            ll_online_payment_charge = findViewById(R.id.ll_cart_online_payment_charge);

            // The rows are built before the totals. The first setTotalPrice fetches taxes because
            // is_got_tax_data starts false.
            setDataToCart();
            setTotalPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the ordering flags, hides or forces the pay-now and pay-later buttons to match them,
     * and runs checkforopen without a follow-up checkout.
     */
    public void getOnlineStatus(){
        String urltime = MyServices.getOrderTimingForBooking(getContext(), ViewMenuAndOrderActivity.restaurantId);
        try {
            Debugger.debugE("URLTime : "+urltime);
            ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading Data...");
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, urltime,new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                Debugger.debugE("Response"+response);
                                JSONObject jsonObject = new JSONObject(response);
                                String responsecode = jsonObject.getString("response_code");
                                if(responsecode.equals("1"))
                                {
                                    jArray = new JSONArray(jsonObject.getString("data"));

                                    // The last row of data wins, as in the checkout request.
                                    for(int i=0; i<jArray.length();i++){
                                        JSONObject json_data = jArray.getJSONObject(i);
                                        b_hours_settings = json_data.getString("b_hours_settings");
                                        online_ordering = json_data.getString("online_ordering");
                                        preOrder = json_data.getString("pre_order");
                                    }

                                    // Pay-later is offered only when the restaurant takes
                                    // pre-orders.
                                    if(preOrder.equals("0")){
                                        payLaterRadioBtn.setVisibility(View.GONE);
                                    }else {
                                        payLaterRadioBtn.setVisibility(View.VISIBLE);
                                    }

                                    // Passes a null view and "main", so the Yes and No buttons of
                                    // any pre-order dialog only store the choice and do not start
                                    // checkout.
                                    checkforopen(null,"main");

                                    // When the restaurant is closed now or online ordering is off,
                                    // the only remaining way to order is to pick a later time.
                                    if(openstatus.equals("0") || online_ordering.equals("0")){
                                        payNowRadioBtn.setVisibility(View.GONE);
                                        payLaterRadioBtn.setChecked(true);
                                        rr_paytTime_layout.setVisibility(View.VISIBLE);
                                        date.setText("");
                                        time.setText("");
                                        order_status_time = "later";
                                    }

                                    // With both pre-orders and online ordering off, no time option
                                    // is left, and a blocking popup says so.
                                    if(preOrder.equals("0") && online_ordering.equals("0")){
                                        payNowRadioBtn.setVisibility(View.GONE);
                                        rr_paytTime_layout.setVisibility(View.GONE);
                                        payLaterRadioBtn.setVisibility(View.GONE);


                                        final Dialog dialog = new Dialog(getContext());
                                        final Window window = dialog.getWindow();
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.popup_ok);
                                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                        lp.copyFrom(window.getAttributes());
                                        //This makes the dialog take up the full width
                                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        window.setAttributes(lp);
                                        window.setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.setTitle(R.string.app_name);
                                        dialog.setCancelable(false);
                                        TextView textView = dialog.findViewById(R.id.tvMsg);
                                        textView.setText("Sorry! This restaurant is currently not accepting Online Orders");

                                        dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    }
                                    // Runs after the blocks above, so dine-in always ends with
                                    // pay-now checked and pay-later hidden, even if the closed-now
                                    // block had picked later.
                                    if(int_delivery_type == 2)
                                    {
                                        payLaterRadioBtn.setVisibility(View.GONE);
                                        payNowRadioBtn.setChecked(true);
                                    }
                                }
                                pDialog.dismiss();
                            }

                            catch (Exception e) {
                                // Any failure while applying the response still dismisses the
                                // loading dialog.
                                pDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    NetworkResponse response = error.networkResponse;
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

            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(stringRequest);
        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * Returns false only when a stlist entry whose day name matches, ignoring case, has a close
     * flag of 1. A day missing from stlist counts as open. For example, "Sun" matches "sun" but
     * not "Sunday".
     */
    private boolean checkRestaurantOpen(String day){
            for (int i = 0; i < RestaurantDetailActivity.stlist.size(); i++) {
                if (RestaurantDetailActivity.stlist.get(i).getDayName().equalsIgnoreCase(day)) {
                    if (Integer.parseInt(RestaurantDetailActivity.stlist.get(i).getCloseDay().trim()) == 1) {
                        return false;
                    }
                }
            }
            return true;
    }

    /**
     * Decides whether the picked time of day lies inside one of up to three opening windows for
     * selectedDayOfTheWeek. It shows a toast listing the windows when it does not. A missing day
     * returns false with no toast, a day with no times returns true, and a parse failure returns
     * false.
     */
    public boolean checkOpeningClosingHours(Calendar calendar) {

        try {
            for (int i = 0; i < RestaurantDetailActivity.stlist.size(); i++) {
                if (RestaurantDetailActivity.stlist.get(i).getDayName().equalsIgnoreCase(selectedDayOfTheWeek)) {
                    if (Integer.parseInt(RestaurantDetailActivity.stlist.get(i).getCloseDay().trim()) == 1) {
                        return false;
                    } else if (RestaurantDetailActivity.stlist.get(i).getOpenTime3() != null && RestaurantDetailActivity.stlist.get(i).getOpenTime3().length() > 0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime3().equals("null")) {

                        // Parsing "hh:mm a" gives a Date on the epoch day. Time.toString prints it
                        // as "HH:mm:ss", the same form sdf1 produces, so comparing the strings
                        // orders times correctly; "09:00 PM" becomes "21:00:00".
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart1 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time timeStart1 = new Time(dateStart1.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop1 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time timeStop1 = new Time(dateStop1.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart2 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime2());
                        Time timeStart2 = new Time(dateStart2.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop2 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime2());
                        Time timeStop2 = new Time(dateStop2.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart3 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime3());
                        Time timeStart3 = new Time(dateStart3.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop3 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime3());
                        Time timeStop3 = new Time(dateStop3.getTime());

                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        // Each compareTo sign says whether the picked time is before, equal to or
                        // after that boundary. Equality counts as inside, so the start and close
                        // minutes are both allowed.
                        int cmpStart1 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart1));
                        int cmpStop1 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop1));
                        int cmpStart2 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart2));
                        int cmpStop2 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop2));
                        int cmpStart3 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart3));
                        int cmpStop3 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop3));

                        // This relies on the windows being in ascending order within one day. With
                        // windows 09-11, 13-15 and 18-21, 10:00 and 14:00 pass. 12:00 fails at
                        // (cmpStop1 <= 0 || cmpStart2 >= 0), and 16:00 fails at (cmpStop2 <= 0 ||
                        // cmpStart3 >= 0).
                        if (cmpStart1 >= 0 && (cmpStop1 <= 0 || cmpStart2 >= 0) && (cmpStop2 <= 0 || cmpStart3 >= 0) && cmpStop3 <= 0) {
                            return true;
                        } else {
                            Toast.makeText(CartActivity.this, "We are closed for the selected time. Please select time from " + timeStart1 + " to " + timeStop1 + " or " + timeStart2 + " to " + timeStop2 + " or " + timeStart3 + " to " + timeStop3, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    } else if (RestaurantDetailActivity.stlist.get(i).getOpenTime2() != null && RestaurantDetailActivity.stlist.get(i).getOpenTime2().length() > 0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime2().equals("null")) {

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart1 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time timeStart1 = new Time(dateStart1.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop1 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time timeStop1 = new Time(dateStop1.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart2 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime2());
                        Time timeStart2 = new Time(dateStart2.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop2 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime2());
                        Time timeStop2 = new Time(dateStop2.getTime());

                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        int cmpStart1 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart1));
                        int cmpStop1 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop1));
                        int cmpStart2 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart2));
                        int cmpStop2 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop2));

                        // The same test with two windows. With 09-11 and 13-15, 12:00 fails
                        // because it is after stop1 and before start2.
                        if (cmpStart1 >= 0 && (cmpStop1 <= 0 || cmpStart2 >= 0) && cmpStop2 <= 0) {
                            return true;
                        } else {
                            Toast.makeText(CartActivity.this, "We are closed for the selected time. Please select time from " + timeStart1 + " to " + timeStop1 + " or " + timeStart2 + " to " + timeStop2, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    } else if (RestaurantDetailActivity.stlist.get(i).getOpenTime1() != null && RestaurantDetailActivity.stlist.get(i).getOpenTime1().length() > 0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime1().equals("null")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time timeStart = new Time(dateStart.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time timeStop = new Time(dateStop.getTime());

                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        int cmpStart = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart));
                        int cmpStop = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop));

                        // With one window the time must lie between start and stop, both
                        // inclusive.
                        if (cmpStart >= 0 && cmpStop <= 0) {
                            return true;
                        } else {
                            Toast.makeText(CartActivity.this, "We are closed for the selected time. Please select time from " + timeStart + " to " + timeStop, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    } else {
                        // A day that is open but has no times set accepts any time.
                        return true;
                    }
                }
            }
            // Reached only when no stlist entry matches selectedDayOfTheWeek, unlike
            // checkRestaurantOpen, which treats a missing day as open.
            return false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs after checkforopen has refreshed openstatus. Three gates, checked in order, can each
     * stop checkout with a popup. After them, the date, time, minimum order and both radio groups
     * are validated, and CheckItemActive does the server-side item check.
     */
    public void checkOutAction(View v) {
        // First gate: the restaurant takes neither online orders nor pre-orders, so nothing can be
        // ordered.
        if (!(online_ordering.equals("1")||preOrder.equals("1"))) {
            final Dialog dialog = new Dialog(getContext());
            final Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_ok);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle(R.string.app_name);
            dialog.setCancelable(false);
            TextView textView = dialog.findViewById(R.id.tvMsg);
            textView.setText("Sorry! This restaurant is currently not accepting Online Orders");

            dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }else if(!(b_hours_settings.equals("1") || appPref.isPreOrder()) && !(online_ordering.equals("1") && openstatus.equals("1"))){
            final Dialog dialog = new Dialog(getContext());
            final Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_ok);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle(R.string.app_name);
            dialog.setCancelable(false);
            TextView textView = dialog.findViewById(R.id.tvMsg);
            textView.setText("Sorry! This restataurant is close today.");

            dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if((!(online_ordering.equals("1") && openstatus.equals("1")))&&!appPref.isPreOrder()) {
            final Dialog dialog = new Dialog(getContext());
            final Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_ok);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle(R.string.app_name);
            dialog.setCancelable(false);
            TextView textView = dialog.findViewById(R.id.tvMsg);
            textView.setText("Sorry! This restaurant is currently close now.");

            dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }else {
            // Pay-later needs both the date and the time fields filled before the other checks
            // run.
            if (payLaterRadioBtn.isChecked()) {
                System.out.println("We have " + date.getText().toString().trim());
                if (date.getText().toString().trim().equals("")) {
                    Snackbar.make(v, "Please Select the date", Snackbar.LENGTH_SHORT).show();
                } else if (time.getText().toString().trim().equals("")) {
                    Snackbar.make(v, "Please Select the Time", Snackbar.LENGTH_SHORT).show();
                } else if (int_delivery_type == 1 && apply_minimum_order == 1 && sub_total_price < minimum_order_charge) {
                    final Dialog dialog = new Dialog(this.getContext());
                    final Window window = dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_ok);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(window.getAttributes());
                    //This makes the dialog take up the full width
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setTitle(this.getString(R.string.app_name));
                    dialog.setCancelable(false);
                    TextView textView = dialog.findViewById(R.id.tvMsg);
                    textView.setText("Minimum order must be of " + currency + " " + minimum_order_charge + " for the selected Address . Please add more items or change Delivery Address!!");

                    dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (rg_payment.getCheckedRadioButtonId() != -1 && rg_delivery.getCheckedRadioButtonId() != -1) {
                    int selectedId = rg_payment.getCheckedRadioButtonId();
                    View radioButton = rg_payment.findViewById(selectedId);
                    // Turns the checked id back into the button through its index in the group.
                    // The button's tag must hold an integer string for the parse below.
                    int radioId = rg_payment.indexOfChild(radioButton);
                    RadioButton btnpayment = (RadioButton) rg_payment.getChildAt(radioId);

                    int selectedIdd = rg_delivery.getCheckedRadioButtonId();
                    View radioButtonn = rg_delivery.findViewById(selectedIdd);
                    int radioIdd = rg_delivery.indexOfChild(radioButtonn);
                    RadioButton btndelivery = (RadioButton) rg_delivery.getChildAt(radioIdd);

                    int_payment_type = Integer.parseInt(btnpayment.getTag().toString());


                    // Dine-in goes ahead only when RestaurantDetailActivity has at least one
                    // table. Otherwise the user is asked to pick another method.
                    if (int_delivery_type == 2) {
                        if (RestaurantDetailActivity.arrtablelist.size() > 0) {
                            CheckItemActive();
                        } else {
                            final Dialog dialog = new Dialog(this);
                            final Window window = dialog.getWindow();
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.popup_ok);
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(window.getAttributes());
                            //This makes the dialog take up the full width
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setTitle(this.getString(R.string.app_name));
                            dialog.setCancelable(false);
                            TextView textView = dialog.findViewById(R.id.tvMsg);
                            textView.setText("Right Now DINE IN option is not available. Please select another option.");
                            dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else {

                        CheckItemActive();


                    }

                } else {
                    CommonFunctions.ToastShort(getContext(), "Please Select Payment Type and Delivery Type");

                }
            } else {
                // The pay-now path repeats the pay-later checks without the date and time
                // requirement.
                if (int_delivery_type == 1 && apply_minimum_order == 1 && sub_total_price < minimum_order_charge) {
                    final Dialog dialog = new Dialog(this.getContext());
                    final Window window = dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_ok);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(window.getAttributes());
                    //This makes the dialog take up the full width
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setTitle(this.getString(R.string.app_name));
                    dialog.setCancelable(false);
                    TextView textView = dialog.findViewById(R.id.tvMsg);
                    textView.setText("Minimum order must be of " + currency + " " + minimum_order_charge + " for the selected Address . Please add more items or change Delivery Address!!");

                    dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                } else if (rg_payment.getCheckedRadioButtonId() != -1 && rg_delivery.getCheckedRadioButtonId() != -1) {
                    int selectedId = rg_payment.getCheckedRadioButtonId();
                    View radioButton = rg_payment.findViewById(selectedId);
                    int radioId = rg_payment.indexOfChild(radioButton);
                    RadioButton btnpayment = (RadioButton) rg_payment.getChildAt(radioId);

                    int selectedIdd = rg_delivery.getCheckedRadioButtonId();
                    View radioButtonn = rg_delivery.findViewById(selectedIdd);
                    int radioIdd = rg_delivery.indexOfChild(radioButtonn);
                    RadioButton btndelivery = (RadioButton) rg_delivery.getChildAt(radioIdd);

                    int_payment_type = Integer.parseInt(btnpayment.getTag().toString());


                    if (int_delivery_type == 2) {
                        if (RestaurantDetailActivity.arrtablelist.size() > 0) {
                            CheckItemActive();
                        } else {
                            final Dialog dialog = new Dialog(this);
                            final Window window = dialog.getWindow();
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.popup_ok);
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(window.getAttributes());
                            //This makes the dialog take up the full width
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setTitle(this.getString(R.string.app_name));
                            dialog.setCancelable(false);
                            TextView textView = dialog.findViewById(R.id.tvMsg);
                            textView.setText("Right Now DINE IN option is not available. Please select another option.");
                            dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        CheckItemActive();

                    }

                } else {
                    CommonFunctions.ToastShort(getContext(), "Please Select Payment Type and Delivery Type");

                }
            }
        }
    }


    /**
     * Fetches the restaurant's currently active items and deals and compares every cart line
     * against them. If all are present, it opens CheckoutAsActivity. The progress dialog covers
     * the request.
     */
    private void CheckItemActive() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Saving Items...");
        pDialog.show();
        String url = MyServices.getActiveItemList(getContext(), restaurant_id);
        System.out.println("URL "+url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {


                            JSONObject jsonObject = new JSONObject(response);
                            savedAddressList = new ArrayList<>();


                            if (jsonObject.getString("response_code").equals("0")) {
                                System.out.println("We have1 " + jsonObject.getString("response_code"));
                                Toast.makeText(getContext(), "Error While get Active Item", Toast.LENGTH_LONG).show();

                            } else if (jsonObject.getString("response_code").equals("1")) {
                                System.out.println("We have " + jsonObject.getString("response_code"));

                                String data = jsonObject.getString("data");

                                JSONArray actualdata = new JSONArray(data);
                                // data is an array of two arrays: index 0 holds the active items
                                // with item_id, and index 1 holds the active deals with dealId.
                                JSONArray itemArray = actualdata.getJSONArray(0);
                                JSONArray dealArray = actualdata.getJSONArray(1);

                                List<String> itemIds = new ArrayList<>();
                                List<String> dealIds = new ArrayList<>();
                                for (int p = 0; p < itemArray.length(); p++) {
                                    JSONObject itemArrayJSONObject = itemArray.getJSONObject(p);

                                    String itemId = itemArrayJSONObject.getString("item_id");

                                    itemIds.add(itemId);
                                }

                                for (int k = 0; k < dealArray.length(); k++) {
                                    JSONObject dealArrayJSONObject = dealArray.getJSONObject(k);

                                    String dealId = dealArrayJSONObject.getString("dealId");

                                    dealIds.add(dealId);
                                }


                                boolean isAllItemAvilable = true;

                                for (int p = 0; p < orderedItemsList.size(); p++) {

                                    // A line passes if either its item id or its deal id is
                                    // active. With active items {"4","9"} and no deals, a line
                                    // with item id 7 fails.
                                    if (!(itemIds.contains(String.valueOf(orderedItemsList.get(p).getItem_id())) || dealIds.contains(String.valueOf(orderedItemsList.get(p).getDealId())))) {
                                        final Dialog dialog = new Dialog(getContext());
                                        final Window window = dialog.getWindow();
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.popup_ok);
                                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                        lp.copyFrom(window.getAttributes());
                                        //This makes the dialog take up the full width
                                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        window.setAttributes(lp);
                                        window.setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.setTitle(R.string.app_name);
                                        dialog.setCancelable(false);
                                        TextView textView = dialog.findViewById(R.id.tvMsg);
                                        textView.setText("Sorry! " + orderedItemsList.get(p).getItem_name() + " is not available at the moment. Please remove this item from the Cart");

                                        dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        pDialog.dismiss();
                                        dialog.show();

                                        isAllItemAvilable = false;
                                        // Only the first unavailable line is reported, and
                                        // checkout stops there.
                                        break;
                                    }
                                }


                                if (isAllItemAvilable) {
                                    pDialog.dismiss();
                                    // The table extra is forwarded only for dine-in with tables.
                                    // All other types start checkout with the list alone.
                                    if (int_delivery_type == 2 && RestaurantDetailActivity.arrtablelist.size() > 0)
                                    {

                                        Intent intent = new Intent(CartActivity.this, CheckoutAsActivity.class);
                                        intent.putExtra("my_ordered_items_list_for_cart", orderedItemsList);
                                        intent.putExtra("table", table);
                                        startActivity(intent);
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(getContext(), CheckoutAsActivity.class);
                                        intent.putExtra("my_ordered_items_list_for_cart", orderedItemsList);
                                        startActivity(intent);
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response closes the dialog and shows the parser error.
                            pDialog.dismiss();

                            Toast.makeText(getContext(), "Error " + e.toString(), Toast.LENGTH_LONG).show();
                            System.out.println("Error " + e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(getContext(), "Error " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);

    }


    /**
     * Loads the user's saved addresses and shows them in the bottom sheet's list. Response code 0
     * means none are saved.
     */
    private void getSavedAddress() {

        String url;
        url = MyServices.getSavedAddress(getContext(), appPref.getUserId());
        System.out.println("URL "+url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    savedAddressList = new ArrayList<>();


                    if (jsonObject.getString("response_code").equals("0")) {
                        System.out.println("We have1 " + jsonObject.getString("response_code"));
                        Toast.makeText(getContext(), "No Saved Address", Toast.LENGTH_LONG).show();

                    } else if (jsonObject.getString("response_code").equals("1")) {
                        System.out.println("We have " + jsonObject.getString("response_code"));

                        String data = jsonObject.getString("data");

                        JSONArray actualdata = new JSONArray(data);


                        for (int p = 0; p < actualdata.length(); p++) {
                            JSONObject addressJson = actualdata.getJSONObject(p);

                            String addressId = addressJson.getString("id");
                            String completeAddress = addressJson.getString("address");
                            String area = addressJson.getString("area");
                            String city = addressJson.getString("city");
                            String state = addressJson.getString("state");
                            String pincode = addressJson.getString("pincode");
                            String lattitude = addressJson.getString("latitude");
                            String longitude = addressJson.getString("longitude");
                            String country = addressJson.getString("country");
                            String customerId = addressJson.getString("food_shop_address_id");
                            String addressType = addressJson.getString("address_type");

                            SavedAddressModel savedAddress = new SavedAddressModel(
                                    completeAddress,
                                    area,
                                    city,
                                    state,
                                    pincode,
                                    lattitude,
                                    longitude,
                                    country,
                                    addressId,
                                    customerId,
                                    addressType
                            );
                            savedAddressList.add(savedAddress);
                        }

                        // A new adapter replaces the old one on each load, so the reload after
                        // adding an address shows the new row.
                        savedAddress = new SavedAddressAdapter(getContext(), savedAddressList, showAddressDialog, setDeliveryAddress, restaurant_id,timeZonesList);

                        RecyclerView.LayoutManager savedAddressLayoutManager = new LinearLayoutManager(getContext());
                        savedAddressRecycleView.setLayoutManager(savedAddressLayoutManager);
                        savedAddressRecycleView.setItemAnimator(new DefaultItemAnimator());
                        savedAddressRecycleView.setAdapter(savedAddress);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(getContext(), "Error " + e.toString(), Toast.LENGTH_LONG).show();
                    System.out.println("Error " + e.toString());
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getContext(), "Error " + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Rebuilds timeZonesList from the server, grouping vertex rows by zone, and then re-checks the
     * stored delivery address against the new polygons.
     */
    private void getDeliveryZone() {
        // The map is replaced before the request, so a failed request leaves it empty rather than
        // stale.
        timeZonesList = new HashMap<>();
        String url;
        url = MyServices.GetTimeZoneUrl(getContext(), restaurant_id);
        Debugger.debugE("URL : " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("response_code").equals("0")) {

                    } else if (jsonObject.getString("response_code").equals("1")) {

                        String data = jsonObject.getString("data");

                        JSONArray actualdata = new JSONArray(data);

                        for (int p = 0; p < actualdata.length(); p++) {
                            JSONObject timeZoneData = actualdata.getJSONObject(p);
                            String zoneId = timeZoneData.getString("zone");
                            String lat = timeZoneData.getString("latitude");
                            String lng = timeZoneData.getString("longitude");
                            String charges = timeZoneData.getString("delivery_fee");
                            String min_order_free_delivery = timeZoneData.getString("min_order_freedelivery");
                            String min_order = timeZoneData.getString("min_order");

                            // Rows that share a zone id are appended in server order. Rows (A,p1),
                            // (B,q1) and (A,p2) give A→[p1,p2] and B→[q1].
                            if (timeZonesList.get(zoneId) == null) {
                                List<TimeZone> timeZones = new ArrayList<>();
                                timeZones.add(new TimeZone(zoneId, lat, lng, charges, min_order, min_order_free_delivery));
                                timeZonesList.put(zoneId, timeZones);
                            } else {
                                List<TimeZone> timeZones = timeZonesList.get(zoneId);
                                timeZones.add(new TimeZone(zoneId, lat, lng, charges, min_order, min_order_free_delivery));
                                timeZonesList.put(zoneId, timeZones);
                            }

                        }

                        // Called only after every row is grouped, because the address check needs
                        // complete polygons.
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
                        CommonFunctions.ToastShort(getContext(), error.toString());
                    }
                });

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // A 30-second timeout with one retry and a backoff multiplier of 1, so the timeout stays
        // 30 seconds on the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        requestQueue.add(stringRequest);


    }

    /**
     * Shows the stored delivery address when it lies in a zone, which also loads that zone's
     * charges. Otherwise the label prompts the user to select an address.
     */
    public void setUserDeliveryAddress() {
        // The stored id is the text "null" when no address has been chosen.
        if (appPref.getUserDeliveryAddress().getId().equals("null")) {
            setDeliveryAddress.setText(getString(R.string.select_address));
        } else {
            SavedAddressModel address = appPref.getUserDeliveryAddress();
            // The stored coordinates are parsed as doubles, so they must be numeric text.
            boolean available = checkDeliveryAvailable(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude()));
            if (available) {
                // Html.fromHtml means any markup inside the address parts is interpreted rather
                // than shown literally.
                setDeliveryAddress.setText(Html.fromHtml(" (" + address.getAddressType() + ") " + address.getCompleteAddress() + ", " + address.getArea() + ", " + address.getCity()));
            } else {
                setDeliveryAddress.setText(getString(R.string.select_address));
            }
        }
    }

    /**
     * Tests the point against each zone polygon in HashMap order. The first zone containing it
     * sets the delivery fee, the free-delivery threshold and the minimum order, and the totals are
     * recomputed.
     */
    private boolean checkDeliveryAvailable(double lat, double lng) {
        for (String zoneId : timeZonesList.keySet()) {
            List<TimeZone> timeZones = timeZonesList.get(zoneId);
            List<LatLng> latLngList = new ArrayList<>();
            TimeZone timeZone = null;
            for (int i = 0; i < timeZones.size(); i++) {
                timeZone = timeZones.get(i);
                latLngList.add(new LatLng(Double.parseDouble(timeZone.getLatitude()), Double.parseDouble(timeZone.getLongitude())));
            }
            // With geodesic set to true, the polygon edges follow great-circle arcs between the
            // vertices.
            boolean available = PolyUtil.containsLocation(lat, lng, latLngList, true);
            if (available) {
                // The charges are read from the zone's last vertex row, because timeZone holds the
                // last element after the loop.
                delivery_charge = Double.parseDouble( timeZone.getCharges());
                tmp_delivery_charge =delivery_charge;
                min_order_freedelivery = Double.parseDouble( timeZone.getMin_order_free_deivery());
                apply_minimum_order = 1;
                minimum_order_charge = Double.parseDouble( timeZone.getMin_order());

                setTotalPriceWithTax();
                return true;
            }
        }

        // When no zone matches, the fields keep their earlier values, including any charges from
        // an earlier match.
        return false;
    }


    /**
     * Clears the list container and inflates one row per cart line in list order. The row index i
     * is what every button in that row later uses.
     */
    private void setDataToCart() {

        try {
            ll_cart_orders.removeAllViews();

            for (int i = 0; i < orderedItemsList.size(); i++) {
                Log.e("Cart Data = ", new Gson().toJson(orderedItemsList.get(i)));

                if (!orderedItemsList.get(i).isSpecialDeal()) {
                    addItemToCart(orderedItemsList.get(i), i);
                } else {
                    specialDeal(orderedItemsList.get(i), i);
                }

            }
        } catch (Exception e) {
            Log.e("Exception = ", e.getMessage());
        }


    }

    /**
     * Builds one ordinary line's row, showing its size and options and a unit price times the
     * quantity. It wires the edit, delete and quantity buttons to this line's index.
     */
    public void addItemToCart(CartOrders orderDetailBean, final int finalI) {
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.myorder_list_cart, null, false);

        TextView itemName = (TextView) rowView.findViewById(R.id.myOrderAdapter_itemName);
        TextView itemPrice = (TextView) rowView.findViewById(R.id.myOrderAdapter_itemPrice);
        TextView totalPrice = (TextView) rowView.findViewById(R.id.myOrderAdapter_totalPrice);
        final LinearLayout ll_cust_pref = (LinearLayout) rowView.findViewById(R.id.ll_cust_pref);
        final TextView tv_ll_cust_pref_note = (TextView) rowView.findViewById(R.id.tv_cart_note);

        ImageView ic_itemtype = (ImageView) rowView.findViewById(R.id.myOrderAdapter_itemtype);
        ImageView edit_icon = (ImageView) rowView.findViewById(R.id.edit_icon);
        // Opens the customize screen for this line with request code 1. onActivityResult puts the
        // returned line back at the same position.
        edit_icon.setOnClickListener(v -> {

            Intent i = new Intent(CartActivity.this, NewCustomizeActivity.class);

            i.putExtra("source", "fromCart");
            i.putExtra("cartItem", orderDetailBean);
            i.putExtra("customized_data", orderDetailBean.getItemObject());
            // The is_only_display_pref extra is "0" and is added only when the item shows a
            // customize button.
            if (orderDetailBean.getItemObject().is_display_customize_button()) {
                i.putExtra("is_only_display_pref", String.valueOf(0));
            }
            if (ViewMenuAndOrderActivity.is_order) {
                i.putExtra(MyConstants.Res_Is_Order, "1");// Pass 1 If Order Only otherwise 0
            } else {
                i.putExtra(MyConstants.Res_Is_Order, "0");// Pass 1 If Order Only otherwise 0
            }
            i.putExtra("position", String.valueOf(finalI));
            i.putExtra(MyConstants.RESTAURANT_NAME, ViewMenuAndOrderActivity.str_shop_name);
            i.putExtra(MyConstants.RESTAURANT_ID, ViewMenuAndOrderActivity.restaurantId);
            i.putExtra(MyConstants.RESTAURANT_NO, ViewMenuAndOrderActivity.str_mobile_no);

            startActivityForResult(i, 1);
            // Runs right after the launch and stores which restaurant was open last.
            orderPrefs.saveLastOpenedRestToPref(this, ViewMenuAndOrderActivity.restaurantId);
        });

        ImageView delete_icon = (ImageView) rowView.findViewById(R.id.delete_icon);
        delete_icon.setOnClickListener(v -> {
            onItemDelete(finalI);
        });
        final FrameLayout minus_LinearLayout = (FrameLayout) rowView.findViewById(R.id.myOrderAdapter_quantity_minuslayout);

        final TextView minusquantity = (TextView) rowView.findViewById(R.id.tv_cart_item_size_minus);
        final TextView everQuantit = (TextView) rowView.findViewById(R.id.tv_cart_item_size_qty);
        final TextView plusquantity = (TextView) rowView.findViewById(R.id.tv_cart_item_size_plus);


        // veg_type 1 shows the veg icon. Any other value shows the non-veg icon.
        if (orderDetailBean.getVeg_type() == 1) {


            Drawable dr = ContextCompat.getDrawable(getContext(), R.drawable.veg);
            ic_itemtype.setImageDrawable(dr);
        } else {
            Drawable drr = ContextCompat.getDrawable(getContext(), R.drawable.nonveg);
            ic_itemtype.setImageDrawable(drr);

        }
        String itemsize_name = "";
        if (!orderDetailBean.getItem_size_name().equalsIgnoreCase("")) {

            itemsize_name = orderDetailBean.getItem_size_name();


        }
        boolean isPreference = false;
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelTv = new TextView(getContext());
        TextView valueTv = new TextView(getContext());
        ll_cust_pref.removeAllViews();


        // The size row is added only for a non-empty size name.
        if (itemsize_name.length() > 0) {
            labelTv.setTextColor(Color.BLACK);
            labelTv.setText("Size : ");
            valueTv.setText(itemsize_name);
            ll.addView(labelTv);
            ll.addView(valueTv);
            ll_cust_pref.addView(ll);
            isPreference = true;
        }
        if (orderDetailBean.getSelectedCustomizedData() != null && orderDetailBean.getSelectedCustomizedData().size() > 0) {
            for (int j = 0; j < orderDetailBean.getSelectedCustomizedData().size(); j++) {
                ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                labelTv = new TextView(getContext());
                valueTv = new TextView(getContext());
                CartOrdersCustomized cartOrdersCustomized = orderDetailBean.getSelectedCustomizedData().get(j);
                String title = cartOrdersCustomized.getItem_name();
                labelTv.setTextColor(Color.BLACK);
                labelTv.setText(title + " : ");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 100-pixel left margin places the option values under their label.
                layoutParams.setMargins(100, 0, 0, 0);
                valueTv.setLayoutParams(layoutParams);
                // Each ", " becomes a line break, so "Cheese, Olives" shows on two lines.
                valueTv.setText(cartOrdersCustomized.getSelected_item_options().replace(", ", "\n"));
                ll.addView(labelTv);
                ll.addView(valueTv);
                ll_cust_pref.addView(ll);
                isPreference = true;
            }
        }
        // The edit icon appears only when the line has a size or options to change.
        if (isPreference) {
            ll_cust_pref.setVisibility(View.VISIBLE);
            edit_icon.setVisibility(View.VISIBLE);
        } else {
            ll_cust_pref.setVisibility(View.GONE);
            edit_icon.setVisibility(View.GONE);
        }
        if (orderDetailBean.getNote() != null && orderDetailBean.getNote().toString().trim().length() > 0) {
            tv_ll_cust_pref_note.setText("Note : " + orderDetailBean.getNote().toString().trim());
            tv_ll_cust_pref_note.setVisibility(View.VISIBLE);
        } else {
            tv_ll_cust_pref_note.setVisibility(View.GONE);
        }


        int var_qty = orderDetailBean.getSelected_order_qty();
        itemName.setText(orderDetailBean.getItem_name());

        Double var_total_price = Double.parseDouble(orderDetailBean.getTotal_item_price());
        // The unit price is the customization price plus the base price. The right-hand total
        // comes from total_item_price, which the quantity buttons keep scaled.
        Double var_price = Double.parseDouble(orderDetailBean.getOriginal_item_customize_price()) + Double.parseDouble(orderDetailBean.getOriginal_item_price());
        everQuantit.setText("" + var_qty);

        itemPrice.setText(" X  " + orderDetailBean.getCurrency() + " " + String.format("%.2f", var_price));
        totalPrice.setText(orderDetailBean.getCurrency() + " " + String.format("%.2f", var_total_price));

        minusquantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItemRemove(finalI);
            }
        });

        plusquantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemAdd(finalI);
            }
        });
        ll_cart_orders.addView(rowView);
    }

    /**
     * Builds a deal's row: a header with quantity and delete buttons, and one sub-row for each
     * item inside the deal. The sub-rows have no buttons of their own.
     */
    public void specialDeal(CartOrders orderDetailBean, final int finalI) {
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.myorder_deal_list_cart, null, false);

        TextView itemName = (TextView) rowView.findViewById(R.id.myOrderAdapter_itemName);
        TextView itemPrice = (TextView) rowView.findViewById(R.id.myOrderAdapter_itemPrice);
        TextView totalPrice = (TextView) rowView.findViewById(R.id.myOrderAdapter_totalPrice);
        final TextView minusquantity = (TextView) rowView.findViewById(R.id.tv_cart_item_size_minus);
        final TextView everQuantit = (TextView) rowView.findViewById(R.id.tv_cart_item_size_qty);
        final TextView plusquantity = (TextView) rowView.findViewById(R.id.tv_cart_item_size_plus);
        LinearLayout llDeal = (LinearLayout) rowView.findViewById(R.id.llDeal);

        int var_qty = orderDetailBean.getSelected_order_qty();
        itemName.setText(orderDetailBean.getItem_name());

        Double var_total_price = Double.parseDouble(orderDetailBean.getTotal_item_price());
        Double var_price = Double.parseDouble(orderDetailBean.getOriginal_item_price());
        everQuantit.setText("" + var_qty);

        itemPrice.setText(" X  " + orderDetailBean.getCurrency() + " " + String.format("%.2f", var_total_price));
        totalPrice.setText(orderDetailBean.getCurrency() + " " + String.format("%.2f", var_total_price));

        minusquantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItemRemove(finalI);
            }
        });

        plusquantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemAdd(finalI);
            }
        });

        ImageView delete_icon = (ImageView) rowView.findViewById(R.id.delete_icon);
        delete_icon.setVisibility(View.VISIBLE);
        delete_icon.setOnClickListener(v -> {
            onItemDelete(finalI);
        });

        // Deal sub-items show their size, options and note the same way plain lines do, but
        // without an edit icon.
        if (orderDetailBean.getDealOrders() != null) {
            for (int j = 0; j < orderDetailBean.getDealOrders().size(); j++) {
                CartOrders dealItem = orderDetailBean.getDealOrders().get(j);
                View dealItemView = LayoutInflater.from(getContext()).inflate(R.layout.deal, null, false);

                TextView itemNames = (TextView) dealItemView.findViewById(R.id.myOrderAdapter_itemName);
                final LinearLayout ll_cust_pref = (LinearLayout) dealItemView.findViewById(R.id.ll_cust_pref);
                final TextView tv_ll_cust_pref_note = (TextView) dealItemView.findViewById(R.id.tv_cart_note);

                ImageView ic_itemtype = (ImageView) dealItemView.findViewById(R.id.myOrderAdapter_itemtype);
                LinearLayout llRow = (LinearLayout) dealItemView.findViewById(R.id.ll_row);


                if (dealItem.getVeg_type() == 1) {


                    Drawable dr = ContextCompat.getDrawable(getContext(), R.drawable.veg);
                    ic_itemtype.setImageDrawable(dr);
                } else {
                    Drawable drr = ContextCompat.getDrawable(getContext(), R.drawable.nonveg);
                    ic_itemtype.setImageDrawable(drr);

                }
                String itemsize_name = "";
                if (!dealItem.getItem_size_name().equalsIgnoreCase("")) {
                    itemsize_name = dealItem.getItem_size_name();
                }
                boolean isPreference = false;
                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                TextView labelTv = new TextView(getContext());
                TextView valueTv = new TextView(getContext());
                ll_cust_pref.removeAllViews();


                if (itemsize_name.length() > 0) {
                    labelTv.setText("Size : ");
                    valueTv.setText(itemsize_name);
                    ll.addView(labelTv);
                    ll.addView(valueTv);
                    ll_cust_pref.addView(ll);
                    isPreference = true;
                }

                itemNames.setText(dealItem.getItem_name());
                if (dealItem.getSelectedCustomizedData() != null && dealItem.getSelectedCustomizedData().size() > 0) {
                    for (int k = 0; k < dealItem.getSelectedCustomizedData().size(); k++) {
                        ll = new LinearLayout(getContext());
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        labelTv = new TextView(getContext());
                        valueTv = new TextView(getContext());
                        CartOrdersCustomized cartOrdersCustomized = dealItem.getSelectedCustomizedData().get(k);
                        String title = cartOrdersCustomized.getItem_name();
                        labelTv.setText(title + " : ");
                        // Sub-item options are split on every "," rather than on ", " as in plain
                        // lines.
                        valueTv.setText(cartOrdersCustomized.getSelected_item_options().replace(",", "\n"));
                        ll.addView(labelTv);
                        ll.addView(valueTv);
                        ll_cust_pref.addView(ll);
                        isPreference = true;
                    }
                }
                if (isPreference) {
                    ll_cust_pref.setVisibility(View.VISIBLE);
                } else {
                    ll_cust_pref.setVisibility(View.GONE);
                }

                if (dealItem.getNote() != null && dealItem.getNote().toString().trim().length() > 0) {
                    tv_ll_cust_pref_note.setText("Note : " + dealItem.getNote().toString().trim());
                    tv_ll_cust_pref_note.setVisibility(View.VISIBLE);
                } else {
                    tv_ll_cust_pref_note.setVisibility(View.GONE);
                }
                llDeal.addView(dealItemView);
            }
        }

        ll_cart_orders.addView(rowView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow only closes this screen, so the cart saved to preferences stays
        // as it is.
        if (id == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    private Context getContext() {
        return this;
    }

    /**
     * Adds up total_item_price over every line. Lines of 12.50 and 7.50 give 20.0. A line that is
     * not numeric stops the loop, and the sum so far is returned.
     */
    public Double getSubTotal(ArrayList<CartOrders> cartOrdersArrayList) {

        Double subTotalTmp = 0.0;
        try {
            for (int i = 0; i < cartOrdersArrayList.size(); i++) {

                Double totalItemPrice = Double.parseDouble(cartOrdersArrayList.get(i).getTotal_item_price());
                subTotalTmp = subTotalTmp + totalItemPrice;

            }


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        return subTotalTmp;
    }

    /**
     * Lowers one line's quantity by one and removes the line at zero. It then saves, rebuilds and
     * recomputes the totals, or shows the empty-cart popup.
     */
    private void onItemRemove(int position) {
        try
        {

            int var_qty=orderedItemsList.get(position).getSelected_order_qty();
            int var_qty_old=orderedItemsList.get(position).getSelected_order_qty();

            var_qty = var_qty - 1;
            if (var_qty == 0) {

                orderedItemsList.remove(position);

                tv_online_payment_Charge.setText(null);
                tv_delivery_charge.setText(null);
                ll_online_payment_charge.setVisibility(View.GONE);
                ll_delivery_charge.setVisibility(View.GONE);

                totalTv.setText(null);
            } else {
                orderedItemsList.get(position).setSelected_order_qty(var_qty);
                Double var_total_price =Double.parseDouble(orderedItemsList.get(position).getTotal_item_price());
                // Scales the line total by new over old quantity, so 30.00 at quantity 3 becomes
                // 30.00 / 3 × 2 = 20.00.
                var_total_price =var_total_price /var_qty_old*var_qty  ;
                orderedItemsList.get(position).setTotal_item_price(String.valueOf(var_total_price));
            }

            // The save comes before the rebuild, so preferences hold the same list that the rows
            // show.
            if (orderedItemsList.size() > 0) {
                orderPrefs.saveOrderedItemsNewListToPref(this, orderedItemsList);

                setDataToCart();
                setTotalPrice();

            } else {
                final Dialog dialog = new Dialog(getContext());
                final Window window = dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_ok);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setCancelable(false);

                TextView textView = dialog.findViewById(R.id.tvMsg);
                textView.setText("Please add Items to your Cart!!");

                dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // finish only schedules the close, so the empty list is still saved
                            // and the dialog dismissed after it.
                            finish();
                            orderPrefs.saveOrderedItemsNewListToPref(getContext(), orderedItemsList);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                dialog.show();

            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the whole line whatever its quantity, then follows the same save, rebuild or
     * empty-cart path as onItemRemove.
     */
    private void onItemDelete(int position) {
        try {
            orderedItemsList.remove(position);


            tv_online_payment_Charge.setText(null);
            tv_delivery_charge.setText(null);
            ll_online_payment_charge.setVisibility(View.GONE);
            ll_delivery_charge.setVisibility(View.GONE);

            totalTv.setText(null);
            if (orderedItemsList.size() > 0) {
                orderPrefs.saveOrderedItemsNewListToPref(this, orderedItemsList);

                setDataToCart();
                setTotalPrice();

            } else {
                final Dialog dialog = new Dialog(getContext());
                final Window window = dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_ok);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setCancelable(false);

                TextView textView = dialog.findViewById(R.id.tvMsg);
                textView.setText("Please add Items to your Cart!!");

                dialog.findViewById(R.id.btn_popup_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            finish();
                            orderPrefs.saveOrderedItemsNewListToPref(getContext(), orderedItemsList);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                dialog.show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises one line's quantity by one and rescales its total the same way onItemRemove does.
     */
    private void onItemAdd(int position) {
        try
        {
            int var_qty=orderedItemsList.get(position).getSelected_order_qty();
            int var_qty_old=orderedItemsList.get(position).getSelected_order_qty();

            var_qty = var_qty + 1;
            // The new quantity must stay below MAX_QTY_ALLOW_TO_ADD_CART. Reaching it returns
            // without any change or message.
            if (var_qty >= Constant_Strings.MAX_QTY_ALLOW_TO_ADD_CART) {
                return;
            }


            orderedItemsList.get(position).setSelected_order_qty(var_qty);

            Double var_total_price =Double.parseDouble(orderedItemsList.get(position).getTotal_item_price());
            // 10.00 at quantity 1 becomes 10.00 / 1 × 2 = 20.00 at quantity 2.
            var_total_price =var_total_price /var_qty_old*var_qty  ;
            orderedItemsList.get(position).setTotal_item_price(String.valueOf(var_total_price));


            orderPrefs.saveOrderedItemsNewListToPref(this, orderedItemsList);
            setDataToCart();
            setTotalPrice();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tax rates are fetched once, and again after a line is edited; other calls only recompute.
     * If the fetch never returns code 1, each call fetches again.
     */
    public void setTotalPrice() {
        try {
            if (is_got_tax_data) {
                setTotalPriceWithTax();
            } else {
                getRestaurantTax();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches delivery and online-fee settings and per-item tax rates for the cart, writes a tax
     * list onto each matching line, and then computes the totals. A spinner blocks the screen
     * until setTotalPriceWithTax or an error dismisses it.
     */
    public void getRestaurantTax() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        String itemids = getCartItemIds();
        // The query carries the cart's item ids from getCartItemIds, the shop id and deal_id.
        String url = getString(R.string.webservice_dotnet) + getString(R.string.GetTaxAndchargesMenuWD) + "?itemId=" + itemids
                + "&shopId=" + restaurant_id+"&dealId="+deal_id ;
        Debugger.debugE("URL : " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()

        {
            @Override
            public void onResponse(String response) {
                try {

                    Debugger.debugE("Response : " + response);
                    // Both are reset before parsing, so a response without those keys leaves 0.0
                    // rather than an earlier value.
                    Deliverycharges = 0.0;

                    paymentFees = 0.0;

                    JSONObject jsonObject = new JSONObject(response);
                    try {
                        if (jsonObject.getString("response_code").equals("1")) {


                            is_got_tax_data = true;
                            JSONObject taxAndCharges = new JSONObject(jsonObject.getString("data"));
                            try
                            {
                                if (taxAndCharges.getString("online_payment_percentage") != null && taxAndCharges.getString("online_payment_percentage").length() > 0) {
                                    paymentFees = Double.parseDouble(taxAndCharges.getString("online_payment_percentage"));
                                }
                                if (taxAndCharges.getString("delivery_fees") != null && taxAndCharges.getString("delivery_fees").length() > 0) {
                                    Deliverycharges = Double.parseDouble(taxAndCharges.getString("delivery_fees"));
                                }
                                int tax_type = -1;
                                if (taxAndCharges.getString("tax_type") != null && taxAndCharges.getString("tax_type").length() > 0) {
                                    tax_type = Integer.parseInt(taxAndCharges.getString("tax_type"));
                                }

                                // Per-item taxes are read only when tax_type is 0 and the
                                // food_item_list is present.
                                if (taxAndCharges.getString("food_item_list") != null && !taxAndCharges.getString("food_item_list").equals("null") && taxAndCharges.getString("food_item_list").length() > 0 && tax_type == 0) {
                                    JSONArray taxes = taxAndCharges.getJSONArray("food_item_list");
                                    if (taxes.length() > 0) {


                                        for (int i = 0; i < orderedItemsList.size(); i++) {
                                            for (int j = 0; j < taxes.length(); j++) {
                                                JSONObject itemTaxEntry = taxes.getJSONObject(j);
                                                int item_Id = Integer.parseInt(itemTaxEntry.getString("item_id"));
                                                JSONArray item_size_list = itemTaxEntry.getJSONArray("item_size_list");

                                                // A line matches by item id and then by size id.
                                                // Lines without a match keep whatever tax list they
                                                // already had.
                                                if (orderedItemsList.get(i).getItem_id() ==  item_Id) {
                                                    for (int k = 0; k < item_size_list.length(); k++) {
                                                        JSONObject sizeTaxEntry = item_size_list.getJSONObject(k);
                                                        int size_id = Integer.parseInt(sizeTaxEntry.getString("size_id"));
                                                        if (orderedItemsList.get(i).getItem_size_id() == size_id) {
                                                            JSONArray item_tax_list = sizeTaxEntry.getJSONArray("item_tax_list");
                                                            ArrayList<Tax> taxList = new ArrayList<>();
                                                            for (int l = 0; l < item_tax_list.length(); l++) {
                                                                Tax tax = new Tax();
                                                                JSONObject taxx = item_tax_list.getJSONObject(l);
                                                                // Each tax is a percentage of the line total. A
                                                                // 20.00 line at 5% gives "1.00".
                                                                String tax_amount =String.format("%.2f", Double.parseDouble(orderedItemsList.get(i).getTotal_item_price()) / 100 * Double.parseDouble(taxx.getString("taxpercentage")));

                                                                tax.setTax_amount(tax_amount);
                                                                tax.setTaxpercentage(taxx.getString("taxpercentage"));
                                                                tax.setTax_name(taxx.getString("taxname"));

                                                                taxList.add(tax);

                                                            }
                                                            orderedItemsList.get(i).setTax_list(taxList);
                                                            // Only the first matching size is used, and the
                                                            // outer break stops at the first matching item
                                                            // entry.
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // The tax lists are saved with the cart so they persist past this
                            // screen.
                            orderPrefs.saveOrderedItemsNewListToPref(getContext(), orderedItemsList);

                        }
                    } catch (Exception e) {

                        try
                        {
                            e.printStackTrace();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                    // Runs for any response code, so the totals are still shown, without taxes,
                    // when the tax data is missing.
                    setTotalPriceWithTax();

                } catch (JSONException e) {
                    // Only a response that is not JSON at all skips the totals. It still closes
                    // the spinner.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonFunctions.ToastShort(getContext(), getString(R.string.noInternet));
                progressDialog.dismiss();
            }
        })

                ;
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Joins the item id of every line with commas in cart order. Lines with ids 12, 7 and 12 give
     * "12,7,12". An empty cart gives "".
     */
    private String getCartItemIds() {
        String ids = "";
        try {
            for (int i = 0; i < orderedItemsList.size(); i++) {
                if (!ids.split(",").equals(orderedItemsList.get(i).getItem_id())) {
                    if (ids.length() == 0) {
                        ids = String.valueOf(orderedItemsList.get(i).getItem_id());
                    } else {
                        ids = ids + "," + orderedItemsList.get(i).getItem_id();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Recomputes each line's taxes from its current total, sums them by name, and shows the
     * subtotal, tax rows, delivery fee, online fee and grand total. It is called after any change
     * of quantity, method or zone.
     */
    public void setTotalPriceWithTax() {
        try {
            double payment_Fees=paymentFees,Delivery_fees=0.0;
            sub_total_price = getSubTotal(orderedItemsList);

            total_tax = 0;
            TaxList = new HashMap<>();
            for (int i = 0; i < orderedItemsList.size(); i++) {
                if (orderedItemsList.get(i).getTax_list() != null && orderedItemsList.get(i).getTax_list().size() > 0)
                {
                    for (int j = 0; j < orderedItemsList.get(i).getTax_list().size(); j++) {
                        Tax tax = orderedItemsList.get(i).getTax_list().get(j);
                        // Taxes are recomputed from the stored percentage and the current line
                        // total, so quantity changes rescale them without a new request.
                        double tax_amount = (Double.parseDouble(orderedItemsList.get(i).getTotal_item_price()) / 100) * Double.parseDouble(tax.getTaxpercentage());

                        tax.setTax_amount(String.valueOf(tax_amount));
                        orderedItemsList.get(i).getTax_list().get(j).setTax_amount(String.format("%.2f", tax_amount));

                        // Equal tax names are merged. "VAT" of 1.00 on one line and 0.50 on
                        // another shows one row of 1.50.
                        if (TaxList.containsKey(tax.getTax_name())) {
                            Double new_amount = changeCurrency.getDoubleValue(TaxList.get(tax.getTax_name())) + tax_amount;
                            TaxList.put(tax.getTax_name(), String.format("%.2f", new_amount));
                        } else {

                            TaxList.put(tax.getTax_name(), String.format("%.2f", tax_amount));
                        }

                        total_tax = total_tax + tax_amount;
                    }
                }
            }
            if (TaxList.size() > 0) {
                ll_tax.removeAllViews();
                for (Map.Entry<String, String> entry : TaxList.entrySet()) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_cart_tax_inflate, null, false);
                    TextView tv_tax_name = view.findViewById(R.id.tv_cart_tax_name);
                    tv_tax_name.setText(entry.getKey());
                    TextView tax_amount = view.findViewById(R.id.tv_cart_tax_amount);
                    tax_amount.setText(currency + " " + entry.getValue());
                    ll_tax.addView(view);
                }
            }

            // Both fee rows are hidden and the labels cleared, so only the case chosen below shows
            // its rows again.
            ll_delivery_charge.setVisibility(View.GONE);
            ll_online_payment_charge.setVisibility(View.GONE);
            subTotalTv.setText(null);
            tv_online_payment_Charge.setText(null);
            tv_delivery_charge.setText(null);
            totalTv.setText(null);
            subTotalTv.setText(currency + " " + String.format("%.2f", sub_total_price));
            // Four cases: online payment with home delivery, online payment only, home delivery
            // only, or neither.
            if (onlinepaymentRadioBtn.isChecked() && int_delivery_type == 1) {
                // Delivery is free when subtotal plus tax exceeds the zone threshold. With a
                // threshold of 50, 40 + 2 = 42 pays the zone fee.
                if (sub_total_price + total_tax > min_order_freedelivery) {
                    delivery_charge = 0.0;
                } else {
                    delivery_charge = tmp_delivery_charge;
                }
                Delivery_fees=delivery_charge;

                total_price = sub_total_price + (total_tax + Delivery_fees);
                // The percentage applies after tax and delivery. With 40 + 2 + 3 = 45 at 2%, the
                // fee is 0.90 and the total is 45 + 0.90 + 0.30 = 46.20. The fee label shows 1.20.
                online_payment_charge =total_price  * payment_Fees / 100;
                total_price=total_price+online_payment_charge+.30;

                tv_delivery_charge.setText(currency + " " + String.format("%.2f", Delivery_fees));
                tv_online_payment_Charge.setText(currency + " " + String.format("%.2f", online_payment_charge+.30));
                ll_delivery_charge.setVisibility(View.VISIBLE);
                ll_online_payment_charge.setVisibility(View.VISIBLE);

            } else if (onlinepaymentRadioBtn.isChecked()) {
                payment_Fees=paymentFees;
                total_price = sub_total_price + total_tax;
                online_payment_charge = (total_price * payment_Fees) / 100;
                total_price=total_price+online_payment_charge+.30;

                tv_online_payment_Charge.setText(currency + " " + String.format("%.2f",  online_payment_charge+.30));
                ll_online_payment_charge.setVisibility(View.VISIBLE);

            } else if (int_delivery_type == 1) {
                if (sub_total_price + total_tax > min_order_freedelivery) {
                    delivery_charge = 0.0;
                } else {
                    delivery_charge = tmp_delivery_charge;
                }
                Delivery_fees=delivery_charge;
                total_price = sub_total_price + (total_tax+Delivery_fees);

                ll_delivery_charge.setVisibility(View.VISIBLE);
                tv_delivery_charge.setText(currency + " " + String.format("%.2f", Delivery_fees));
            } else {
                // Pickup, dine-in and curbside with cash pay only the subtotal plus tax.
                total_price = sub_total_price + total_tax;
            }


            totalTv.setText(currency + " " + String.format("%.2f", total_price));
            Final_Total_price=total_price;
            // Saving here also stores the tax amounts rounded to two decimals on each line.
            orderPrefs.saveOrderedItemsNewListToPref(getContext(), orderedItemsList);
            // This dismiss ends the spinner started by getRestaurantTax.
            progressDialog.dismiss();
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Sets openstatus by testing the current time against today's windows, using the same window
     * rules as checkOpeningClosingHours. It may then ask whether to pre-order. When whereCallFrom
     * is "checkOut", checkOutAction runs after the answer, or at once when no dialog is needed.
     */
    public void checkforopen(View v, String whereCallFrom) throws ParseException {


            // Today's short English weekday name, matched against stlist in the same way as in the
            // date picker.
            final String todayName = new SimpleDateFormat("EE", Locale.ENGLISH).format(new Date());

            Calendar calendar = Calendar.getInstance();

            boolean open = isPreOrder;
            for (int i = 0; i < RestaurantDetailActivity.stlist.size(); i++) {
                if (RestaurantDetailActivity.stlist.get(i).getDayName().equalsIgnoreCase(todayName)) {
                    // A day flagged closed also sets closerest to "0" and marks the order as a
                    // pre-order candidate.
                    if (Integer.parseInt(RestaurantDetailActivity.stlist.get(i).getCloseDay().trim()) == 1) {
                        openstatus = "0";
                        isPreOrder = true;
                        closerest = "0";
                    } else if (RestaurantDetailActivity.stlist.get(i).getOpenTime3() != null && RestaurantDetailActivity.stlist.get(i).getOpenTime3().length() > 0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime3().equals("null")) {

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart1 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time timeStart1 = new Time(dateStart1.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop1 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time timeStop1 = new Time(dateStop1.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart2 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime2());
                        Time timeStart2 = new Time(dateStart2.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop2 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime2());
                        Time timeStop2 = new Time(dateStop2.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart3 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime3());
                        Time timeStart3 = new Time(dateStart3.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop3 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime3());
                        Time timeStop3 = new Time(dateStop3.getTime());

                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        int cmpStart1 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart1));
                        int cmpStop1 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop1));
                        int cmpStart2 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart2));
                        int cmpStop2 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop2));
                        int cmpStart3 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart3));
                        int cmpStop3 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop3));

                        // Inside any window means open. Outside all of them means closed now and
                        // sets isPreOrder.
                        if (cmpStart1 >= 0 && (cmpStop1 <= 0 || cmpStart2 >= 0) && (cmpStop2 <= 0 || cmpStart3 >= 0) && cmpStop3 <= 0) {
                            openstatus = "1";
                        } else {


                            openstatus = "0";
                            isPreOrder = true;
                        }
                    } else if (RestaurantDetailActivity.stlist.get(i).getOpenTime2() != null && RestaurantDetailActivity.stlist.get(i).getOpenTime2().length() > 0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime2().equals("null")) {

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart1 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time timeStart1 = new Time(dateStart1.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop1 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time timeStop1 = new Time(dateStop1.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart2 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime2());
                        Time timeStart2 = new Time(dateStart2.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop2 = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime2());
                        Time timeStop2 = new Time(dateStop2.getTime());

                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        int cmpStart1 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart1));
                        int cmpStop1 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop1));
                        int cmpStart2 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart2));
                        int cmpStop2 = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop2));

                        if (cmpStart1 >= 0 && (cmpStop1 <= 0 || cmpStart2 >= 0) && cmpStop2 <= 0) {
                            openstatus = "1";
                        } else {
                            openstatus = "0";
                            isPreOrder = true;
                        }
                    } else if (RestaurantDetailActivity.stlist.get(i).getOpenTime1() != null && RestaurantDetailActivity.stlist.get(i).getOpenTime1().length() > 0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime1().equals("null")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStart = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time timeStart = new Time(dateStart.getTime());

                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateStop = simpleDateFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time timeStop = new Time(dateStop.getTime());

                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        int cmpStart = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStart));
                        int cmpStop = sdf1.format(calendar.getTime()).compareTo(String.valueOf(timeStop));

                        if (cmpStart >= 0 && cmpStop <= 0) {
                            openstatus = "1";
                        } else {

                            openstatus = "0";
                            isPreOrder = true;

                        }
                    } else {
                        // A day with no times counts as open all day.
                        openstatus = "1";
                        closerest ="1";
                    }
                }
            }
            // The dialog appears when pre-orders are accepted, the restaurant is closed now or
            // online ordering is off, and no pre-order choice is stored yet. Once Yes or No stores
            // a choice, later calls skip the dialog.
            if(((isPreOrder && preOrder.equals("1"))|| online_ordering.equals("0") && preOrder.equals("1")) && !appPref.isPreOrder()) {
                AlertDialog.Builder mSecondDialog = new AlertDialog.Builder(CartActivity.this);
                mSecondDialog.setTitle("Pre Order");
                mSecondDialog.setMessage("We're closed now but you can pre-order for later. So, Do you want to place pre-order?");
                mSecondDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        isPreOrder = true;
                        appPref.setPreOrder(true);
                        paramDialogInterface.dismiss();
                        // Both answers store the choice and then go on to checkout, where the
                        // gates read appPref.isPreOrder.
                        if(whereCallFrom.equals("checkOut")) {
                            checkOutAction(v);
                        }



                    }
                });
                mSecondDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        isPreOrder = false;
                        appPref.setPreOrder(false);
                        paramDialogInterface.dismiss();


                        if(whereCallFrom.equals("checkOut")) {
                            checkOutAction(v);
                        }

                    }
                });

                AlertDialog mSecondDialogS = mSecondDialog.create();
                mSecondDialogS.show();
            }else{
                // With no dialog, checkout goes on at once. The "main" caller gets no further
                // action.
                if(whereCallFrom.equals("checkOut")){
                    checkOutAction(v);
                }
            }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the place picker adding an address. The list is reloaded after a 100
        // ms delay.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSavedAddress();
                        }
                    }, 100);
                }

            }

        }
        // Request codes 1 and 11 return an edited line under "MESSAGE" and its index as a string
        // under "position".
        if (requestCode == 1 || requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getSerializableExtra("MESSAGE") != null) {
                    CartOrders orderDetailBean = (CartOrders) data.getSerializableExtra("MESSAGE");
                    if (orderDetailBean != null) {
                        int position = Integer.parseInt(data.getStringExtra("position"));
                        // Replaces the line in place, so the other lines keep their positions and
                        // row indices.
                        orderedItemsList.set(position, orderDetailBean);
                        orderPrefs.saveOrderedItemsNewListToPref(this, orderedItemsList);
                        setDataToCart();
                        // The edited line comes back without its tax list, so the rates are fetched again.
                        is_got_tax_data = false;
                        setTotalPrice();
                    } else {
                        orderPrefs.saveOrderedItemsNewListToPref(this, orderedItemsList);
                        setDataToCart();
                        setTotalPrice();
                    }
                }
            }
        }
    }
}
