/*
 * Shows the full details of one past order, fetched by the order id passed in the launching
 * intent. On create it checks connectivity, then setViews binds the views and issues one Volley
 * GET. The response listener copies the order's header values into string fields and fills three
 * lists: plain items, deals with their sub-items, and taxes. setValuesToViews then renders them by
 * inflating one row layout per entry into container layouts. The loading panel is shown before the
 * request and hidden by the listeners. Tapping the shop phone calls at once when CALL_PHONE is
 * granted; otherwise it asks for the permission and places the call from the permission result.
 */
package com.raltafen.foodchow.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.MyOrderDetail_User;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyServices;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed order data lives in fields that the response listener in invokeWS_getMyOrders writes and
 * setValuesToViews reads. Volley delivers the listener on the main thread, so parsing and
 * rendering run there in sequence, with no concurrent access.
 */
public class MyOrderDetailsActivity extends AppCompatActivity {
    Toolbar mToolbar;

    /**
     * These views are looked up in setViews, not onCreate, so they stay null until setViews runs.
     * setValuesToViews and the phone click listener both depend on that having happened first.
     */
    private TextView tv_order_id, tv_order_time, tv_delivery_method, tv_table_no, tv_restaurant_name, tv_restaurant_address, tv_restaurant_phone, tv_payment_method, tv_total_bill, subtotal, tv_special_note, tv_delivery_fees, tv_declined_reason,tv_paymentcharges,tv_discount;
    /**
     * Header values start as "" and are replaced once a response with code "1" is parsed.
     * str_order_id is copied from the requested id, not read from the response.
     */
    private String order_id = "", str_order_id = "", str_order_time = "", str_delivery_method = "", str_table_no = "", str_payment_method = "", str_shop_name = "", str_shop_address = "",
            str_shop_phone = "", str_delivery_charges = "", str_total_amount = "",str_currency="";
    /**
     * These have no initial value, so they are null until a successful response. Only str_discount
     * is checked for null and the text "null" before setValuesToViews parses it.
     */
    String str_discount, str_discounted_amount, str_payment_charges;
    LinearLayout llBackBtn,llReorder;
    String shop_id;
    /**
     * ll_noconnection and lldata switch between the offline panel and the order content; lldata is
     * also made visible after a successful render.
     */
    LinearLayout ll_items, ll_table_no, ll_deal, ll_dealitems, ll_delivery_charge, ll_declined_reason,ll_noconnection,ll_online_payment_charge,ll_discount,lldata;
    private String str_special_note, str_decline_reason,strsubtotal;
    /**
     * my_deal_list_sub is a working reference. While parsing it points at the sub-list being built
     * for the current deal, and while rendering it points at the sub-list of the deal being drawn.
     */
    private ArrayList<MyOrderDetail_User> my_deal_list,my_deal_list_sub,my_order_list,mytaxlist;
    // Sub-items of each deal, in the same order as my_deal_list
    private ArrayList<ArrayList<MyOrderDetail_User>> my_deal_sub_lists;
    ImageView img_conn;
    private LinearLayout avi,lltaxes;
    ArrayList<CartOrders> orderedItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_my_order_details);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Order Details");
        // avi is bound here, before the first showLoading or hideLoading call, because both
        // dereference it.
        avi = findViewById(R.id.avi);

        // order_id is read only when the extra is present; otherwise it stays "" and the request
        // is built with an empty id. shop_id is read only alongside it.
        if (getIntent() != null) {
            if (getIntent().hasExtra("order_id")) {
                order_id = getIntent().getStringExtra("order_id");
                shop_id = getIntent().getExtras().getString("shop_id");
            }
        }
       ll_noconnection= findViewById(R.id.nointernetconnection);
       lldata= findViewById(R.id.ll_data);
       img_conn=findViewById(R.id.img_noconnection);


        // Offline, only the no-connection panel is shown and no request is made; the retry image
        // below makes the later attempt.
        if(!CommonFunctions.isConnectedToInternet(getContext())) {
            ll_noconnection.setVisibility(View.VISIBLE);
        }
        else
        {
            showLoading();
            setViews();
        }


        // Connectivity is checked again on every tap. When online, the panel is hidden, the data
        // layout is shown, and setViews re-binds the views and sends a new request.
        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonFunctions.isConnectedToInternet(getContext())) {
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                    lldata.setVisibility(View.GONE);
                }
                else
                {
                    showLoading();
                    ll_noconnection.setVisibility(View.GONE);
                    lldata.setVisibility(View.VISIBLE);
                    setViews();
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button finishes this activity and returns true to mark the event
        // handled; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return (super.onOptionsItemSelected(item));
    }

    private void setViews() {
        try {
            // The lists are recreated on every call, so each request parses into fresh lists; the
            // deal sub-lists must start empty so their indexes match my_deal_list.
            my_order_list = new ArrayList<>();
            mytaxlist = new ArrayList<>();
            my_deal_list = new ArrayList<>();
            my_deal_sub_lists = new ArrayList<>();
            tv_order_id = (TextView) findViewById(R.id.tv_user_myorder_detail_order_id);
            tv_order_time = (TextView) findViewById(R.id.tv_user_myorder_detail_order_time);
            tv_delivery_method = (TextView) findViewById(R.id.tv_user_myorder_detail_order_type);
            tv_table_no = (TextView) findViewById(R.id.tv_user_myorder_detail_table_no);
            tv_payment_method = (TextView) findViewById(R.id.tv_user_myorder_detail_pay_type);
            tv_restaurant_name = (TextView) findViewById(R.id.tv_user_myorder_detail_restaurant_name);
            tv_restaurant_address = (TextView) findViewById(R.id.tv_user_myorder_detail_restaurant_address);
            tv_restaurant_phone = (TextView) findViewById(R.id.tv_order_detail_phone);
            // str_shop_phone is read when tapped, not when bound, so it holds whatever the
            // response set. Before any response it is "" and the guard skips the call.
            tv_restaurant_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (str_shop_phone != null && !str_shop_phone.equals("null") && str_shop_phone.length() > 0) {
                            makeAPhoneCall(str_shop_phone);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tv_special_note = (TextView) findViewById(R.id.tv_order_detail_special_note);
            subtotal = (TextView) findViewById(R.id.tvsubtotalamount);
            tv_paymentcharges = findViewById(R.id.tv_online_payment_charge);
            tv_delivery_fees = (TextView) findViewById(R.id.tv_order_detail_delivery_fees);
            tv_total_bill = (TextView) findViewById(R.id.tv_user_myorder_detail_total_bill);
            tv_declined_reason = (TextView) findViewById(R.id.tv_order_detail_declined_reason);
            tv_discount=findViewById(R.id.tv_order_detail_discount);
            ll_table_no = (LinearLayout) findViewById(R.id.ll_user_myorder_detail_table_no);
            ll_declined_reason = (LinearLayout) findViewById(R.id.ll_order_detail_declined_reason);
            ll_delivery_charge = (LinearLayout) findViewById(R.id.ll_order_detail_delivery_charge);
            ll_online_payment_charge=findViewById(R.id.ll_order_detail_online_payment_charge);
            ll_discount=findViewById(R.id.ll_order_detail_discount);
            ll_items = (LinearLayout) findViewById(R.id.ll_user_myorder_detail_items);
            ll_dealitems = (LinearLayout) findViewById(R.id.ll_user_myorder_detail_dealitems);
            lltaxes = (LinearLayout) findViewById(R.id.ll_user_myorder_detail_tax);
            llBackBtn = findViewById(R.id.llBackBtn);
            llBackBtn.setOnClickListener(view -> {
                finish();
            });
            llReorder = findViewById(R.id.llReorder);
            // The request is sent last, after every view is bound, because its listener ends in
            // setValuesToViews, which writes to all of them.
            invokeWS_getMyOrders(order_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_CALL dials immediately and needs CALL_PHONE at runtime. Without it, permission is
     * requested with code 301, and the call is placed later in onRequestPermissionsResult using
     * str_shop_phone rather than this argument.
     */
    public void makeAPhoneCall(String phnno) {
        try {
            if (checkPermission(Manifest.permission.CALL_PHONE)) {
                String dial = "tel:" + phnno;
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 301);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean checkPermission(String permission) {
        // Returns true only for PERMISSION_GRANTED; a denied permission gives false.
        int check = ContextCompat.checkSelfPermission(this, permission);
        return (check == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Runs after parsing succeeds. It writes the header fields, shows or hides optional rows, then
     * inflates rows for items, deals and taxes. The whole body shares one try, so an exception
     * partway leaves every later view unfilled.
     */
    private void setValuesToViews() {
        try {
            tv_order_id.setText(str_order_id);
            // Every comma gets a space after it, so "a,b" becomes "a, b"; text that already has ",
            // " ends up with two spaces.
            String orderTime = str_order_time.replaceAll(",",", ");
            tv_order_time.setText(orderTime);
            // This row is only ever made visible and never hidden, so with no table number it
            // keeps the layout's default visibility.
            if (str_table_no != null && !str_table_no.equals("null") && str_table_no.length() > 0) {
                ll_table_no.setVisibility(View.VISIBLE);
                tv_table_no.setText(str_table_no);
            }
            tv_restaurant_name.setText(str_shop_name);
            tv_restaurant_address.setText(str_shop_address);
            tv_restaurant_phone.setText(str_shop_phone);

            // The charge is already a two-decimal string and is parsed again to compare with zero.
            // The display goes through String.valueOf(double), so "5.00" shows as "5.0", unlike
            // the other amounts.
            if (Double.parseDouble(str_delivery_charges)>0) {
                ll_delivery_charge.setVisibility(View.VISIBLE);
                double ddCharges=Double.parseDouble(str_delivery_charges);
                tv_delivery_fees.setText(str_currency + " " + String.valueOf(ddCharges));
            } else{
                ll_delivery_charge.setVisibility(View.GONE);
            }

            // The formatted string is shown unchanged, so "2.50" stays "2.50".
            if (Float.parseFloat(str_payment_charges)>0) {
                ll_online_payment_charge.setVisibility(View.VISIBLE);
                tv_paymentcharges.setText(str_currency + " " + str_payment_charges);
            } else{
                ll_online_payment_charge.setVisibility(View.GONE);
            }
            tv_payment_method.setText("Pay with " + str_payment_method);
            tv_delivery_method.setText(str_delivery_method);
            // The note is written only when present; otherwise the view keeps its layout text.
            if (str_special_note != null && !str_special_note.equals("null") && str_special_note.length() > 0) {
                tv_special_note.setText(str_special_note);
            }
            if (str_decline_reason != null && !str_decline_reason.equals("null") && str_decline_reason.length() > 0) {
                ll_declined_reason.setVisibility(View.VISIBLE);
                tv_declined_reason.setText(str_decline_reason);
            } else {
                ll_declined_reason.setVisibility(View.GONE);
            }

            subtotal.setText(str_currency + " " + strsubtotal);

            // A discount above zero shows the discount row and uses discounted_amount as the
            // total; otherwise total_amount is used. For example, discount "0.00" parses to 0,
            // fails the > 0 test, and total_amount is shown.
            if(str_discount!=null&&!str_discount.equals("null")&&str_discount.length()>0&&Double.parseDouble(str_discount)>0) {
                ll_discount.setVisibility(View.VISIBLE);
                tv_discount.setText(str_currency+" "+str_discount);
                tv_total_bill.setText(str_currency + " " + str_discounted_amount);
            }else{
                tv_total_bill.setText(str_currency + " " + str_total_amount);
                ll_discount.setVisibility(View.GONE);
            }

            // One row per plain item. The container is made visible inside the loop, so with an
            // empty list it keeps its layout visibility.
            for (int ii = 0; ii < my_order_list.size(); ii++) {
                ll_items.setVisibility(View.VISIBLE);
                View subView;
                // Inflated with no parent; the row is attached afterwards by addView.
                subView = getLayoutInflater().inflate(R.layout.user_myorders_item_detail_sub_layout, null);
                TextView tv_name = (TextView) subView.findViewById(R.id.tv_item_name);
                tv_name.setText(my_order_list.get(ii).getItem_name());
                if (my_order_list.get(ii).is_veg()) {
                    Drawable img = getContext().getResources().getDrawable(R.drawable.veg);
                    tv_name.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                } else {
                    Drawable img = getContext().getResources().getDrawable(R.drawable.nonveg);
                    tv_name.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                }
                TextView tv_size = (TextView) subView.findViewById(R.id.tv_item_size);
                if (my_order_list.get(ii).getSize_name() != null && !my_order_list.get(ii).getSize_name().equals("null") && my_order_list.get(ii).getSize_name().length() > 0) {
                    tv_size.setText("Size : " + my_order_list.get(ii).getSize_name());
                    tv_size.setVisibility(View.VISIBLE);
                } else {
                    tv_size.setVisibility(View.GONE);
                }
                TextView tv_customdetail = (TextView) subView.findViewById(R.id.tv_item_customized_detail);
                if (my_order_list.get(ii).getCustomized_details() != null && !my_order_list.get(ii).getCustomized_details().equals("null") && my_order_list.get(ii).getCustomized_details().length() > 0) {
                    // The order of the two replacements matters. "Cheese=Extra, Sauce=Mild" first
                    // becomes "Cheese:\n   Extra, Sauce:\n   Mild", then the ", " becomes a
                    // newline plus four spaces, giving one option per line.
                    tv_customdetail.setText(my_order_list.get(ii).getCustomized_details().replace("=",":\n   ").replace(", ","\n    "));
                    tv_customdetail.setVisibility(View.VISIBLE);
                } else {
                    tv_customdetail.setVisibility(View.GONE);
                }

                TextView tv_preference = (TextView) subView.findViewById(R.id.tv_item_preference);
                if (my_order_list.get(ii).getPreference() != null && !my_order_list.get(ii).getPreference().equals("null") && my_order_list.get(ii).getPreference().length() > 0) {
                    tv_preference.setText(my_order_list.get(ii).getPreference());
                    tv_preference.setVisibility(View.VISIBLE);
                } else {
                    tv_preference.setVisibility(View.GONE);
                }
                TextView tv_note = (TextView) subView.findViewById(R.id.tv_item_note);
                if (my_order_list.get(ii).getItem_note() != null && !my_order_list.get(ii).getItem_note().equals("null") && my_order_list.get(ii).getItem_note().length() > 0) {
                    tv_note.setText("Note : " + my_order_list.get(ii).getItem_note());
                    tv_note.setVisibility(View.VISIBLE);
                } else {
                    tv_note.setVisibility(View.GONE);
                }
                TextView tv_qty = (TextView) subView.findViewById(R.id.tv_item_qty);
                // Produces, for example, "2 X ", followed by the unit price and the line total.
                tv_qty.setText(my_order_list.get(ii).getQuantity() + " X ");
                TextView tv_price = (TextView) subView.findViewById(R.id.tv_item_price);
                tv_price.setText(str_currency + " " + my_order_list.get(ii).getSingle_price());
                TextView tv_amount = (TextView) subView.findViewById(R.id.tv_item_total_price);
                tv_amount.setText(str_currency + " " + my_order_list.get(ii).getAmount());

                View view = (View) subView.findViewById(R.id.view_item);
                // The divider is hidden only on the last row, so separators appear between rows
                // but not after the final one.
                if (my_order_list.size() == ii + 1) {
                    view.setVisibility(View.GONE);
                }
                ll_items.addView(subView);
            }


            // Each deal row is matched to its sub-items by index i. This relies on the parser
            // appending to my_deal_list and my_deal_sub_lists together, one entry each per deal.
            for (int i=0;i<my_deal_list.size();i++)
            {
                ll_dealitems.setVisibility(View.VISIBLE);
                View subllView;
                subllView= getLayoutInflater().inflate(R.layout.user_myorders_deal_detail_sub_layout,null);
                TextView tv_deal_name=( TextView) subllView.findViewById(R.id.tv_deal_name);
                tv_deal_name.setText(my_deal_list.get(i).getDealName());
                // ll_deal is reassigned to the container inside this deal's inflated row, so
                // sub-items are nested under their own deal.
                ll_deal=(LinearLayout)subllView.findViewById(R.id.ll_user_myorder_detail_dealitem);
                my_deal_list_sub = my_deal_sub_lists.get(i);
                for (int k=0;k<my_deal_list_sub.size();k++) {
                    View subView;
                    subView = getLayoutInflater().inflate(R.layout.user_myorders_deal_item_detail_sub_layout, null);
                    TextView tv_name = (TextView) subView.findViewById(R.id.tv_item_name);
                    tv_name.setText(my_deal_list_sub.get(k).getItem_name());
                    if (my_deal_list_sub.get(k).is_veg()){
                        Drawable img = getContext().getResources().getDrawable(R.drawable.veg);
                        tv_name.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
                    }
                    else{
                        Drawable img = getContext().getResources().getDrawable(R.drawable.nonveg);
                        tv_name.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
                    }
                    TextView tv_size = (TextView) subView.findViewById(R.id.tv_item_size);
                    if (my_deal_list_sub.get(k).getSize_name() != null && !my_deal_list_sub.get(k).getSize_name().equals("null") && my_deal_list_sub.get(k).getSize_name().length() > 0) {
                        tv_size.setText("Size : "+my_deal_list_sub.get(k).getSize_name());
                        tv_size.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_size.setVisibility(View.GONE);
                    }
                    TextView tv_customdetail = (TextView) subView.findViewById(R.id.tv_item_customized_detail);
                    if (my_deal_list_sub.get(k).getCustomized_details() != null && !my_deal_list_sub.get(k).getCustomized_details().equals("null") && my_deal_list_sub.get(k).getCustomized_details().length() > 0) {
                        tv_customdetail.setText(my_deal_list_sub.get(k).getCustomized_details().replace("=",":\n   ").replace(", ","\n    "));
                        tv_customdetail.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_customdetail.setVisibility(View.GONE);
                    }
                    TextView tv_preference = (TextView) subView.findViewById(R.id.tv_item_preference);
                    if (my_deal_list_sub.get(k).getPreference() != null && !my_deal_list_sub.get(k).getPreference().equals("null") && my_deal_list_sub.get(k).getPreference().length() > 0) {
                        tv_preference.setText(my_deal_list_sub.get(k).getPreference());
                        tv_preference.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_preference.setVisibility(View.GONE);
                    }
                    TextView tv_note = (TextView) subView.findViewById(R.id.tv_item_note);
                    if (my_deal_list_sub.get(k).getItem_note() != null && !my_deal_list_sub.get(k).getItem_note().equals("null") && my_deal_list_sub.get(k).getItem_note().length() > 0) {
                        tv_note.setText("Note : "+my_deal_list_sub.get(k).getItem_note());
                        tv_note.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tv_note.setVisibility(View.GONE);
                    }
                    ll_deal.addView(subView);
                }
                // Quantity, unit price and total come from the deal itself, not from its
                // sub-items, which show no prices.
                TextView tv_qty=( TextView) subllView.findViewById(R.id.tv_item_qty);
                tv_qty.setText(my_deal_list.get(i).getQuantity()+" X ");
                TextView tv_price =(TextView) subllView.findViewById(R.id.tv_item_price);
                tv_price.setText(str_currency + " " + my_deal_list.get(i).getSingle_price());
                TextView tv_amount =(TextView) subllView.findViewById(R.id.tv_item_total_price);
                tv_amount.setText(str_currency + " " + my_deal_list.get(i).getAmount());
                View view = (View) subllView.findViewById(R.id.view_item);
                if (my_deal_list.size()== (i+1)){
                    view.setVisibility(View.GONE);
                }
                ll_dealitems.addView(subllView);
            }

            // Each tax amount already carries the currency prefix added during parsing, so none is
            // added here, unlike the item prices.
            for (int set=0;set<mytaxlist.size();set++) {
                View subView;
                subView = getLayoutInflater().inflate(R.layout.user_myorders_item_details_taxes_layout, null);
                TextView tv_name = (TextView) subView.findViewById(R.id.tv_item_name);
                tv_name.setText((mytaxlist.get(set).getTaxname()));
                TextView tv_price = (TextView) subView.findViewById(R.id.tv_item_total_price);
                tv_price.setText(mytaxlist.get(set).getTaxamount());
                lltaxes.addView(subView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The URL comes from MyServices for the given id. The request is a plain GET, and both
     * listeners run on the main thread, where they touch views directly.
     */
    private void invokeWS_getMyOrders(String orderid) {
        String url = MyServices.getMyOrdersDetails(getActivity(), orderid);
        Debugger.debugE("URL : " + url);
        StringRequest orderDetailsRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.debugE("Response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Response code "0" does nothing apart from hiding the loader, "1"
                            // parses and renders the order, and any other code shows the server's
                            // "message" as a toast.
                            if (!jsonObject.getString("response_code").equals("0")) {
                                if (jsonObject.getString("response_code").equals("1")) {
                                    // org.json's getString returns the text of a nested value, so
                                    // reparsing it works whether "data" and "emailOrder" arrive as
                                    // nested objects or as JSON-encoded strings.
                                    JSONObject objData = new JSONObject(jsonObject.getString("data"));
                                    JSONObject jsonObject1= new JSONObject(objData.getString("emailOrder"));
                                    str_order_id = orderid;
                                    str_currency=jsonObject1.getString("currency");
                                    // Amounts are normalised to two decimals with a decimal point,
                                    // e.g. "12.5" becomes "12.50", as setValuesToViews parses them
                                    // again. A non-numeric value throws here, before any field
                                    // after it is set, and the order is not shown.
                                    strsubtotal=String.format(Locale.US, "%.2f",Double.parseDouble(jsonObject1.getString("amount")));
                                    str_discounted_amount=String.format(Locale.US, "%.2f",Double.parseDouble(jsonObject1.getString("discounted_amount")));
                                    str_discount=String.format(Locale.US, "%.2f",Double.parseDouble(jsonObject1.getString("discount")));
                                    str_delivery_charges = String.format(Locale.US, "%.2f",Double.parseDouble(jsonObject1.getString("charges")));
                                    str_payment_charges = String.format(Locale.US, "%.2f",Double.parseDouble(jsonObject1.getString("payment_charges")));
                                    str_total_amount =String.format(Locale.US, "%.2f", Double.parseDouble(jsonObject1.getString("total_amount")));
                                    str_order_time = jsonObject1.getString("trans_date");
                                    str_shop_name = jsonObject1.getString("shopname");
                                    str_table_no = jsonObject1.getString("table_no");
                                    str_payment_method = jsonObject1.getString("payment_method");
                                    str_delivery_method = jsonObject1.getString("delivery_method");
                                    str_shop_address = jsonObject1.getString("address");
                                    // The owner's mobile number is preferred, then the shop phone.
                                    // If both are null, the text "null" or empty, "-" is stored.
                                    if (jsonObject1.getString("owner_mobileno") != null && !jsonObject1.getString("owner_mobileno").equals("null") && jsonObject1.getString("owner_mobileno").length() > 0) {
                                        str_shop_phone = jsonObject1.getString("owner_mobileno");
                                    } else if (jsonObject1.getString("phoneno") != null && !jsonObject1.getString("phoneno").equals("null") && jsonObject1.getString("phoneno").length() > 0) {
                                        str_shop_phone = jsonObject1.getString("phoneno");
                                    } else {
                                        str_shop_phone = "-";
                                    }
                                    str_decline_reason = jsonObject1.getString("declined_reason");
                                    str_special_note = jsonObject1.getString("notes");
                                    // Deals are parsed before plain items. Each deal's own
                                    // emailOrderedItemsList becomes a separate sub-list.
                                    JSONArray deallist = new JSONArray(objData.getString("emailOrderedDealsList"));
                                    for (int i = 0; i < deallist.length(); i++) {
                                        JSONObject objList = deallist.getJSONObject(i);
                                        MyOrderDetail_User my_deals = new MyOrderDetail_User();
                                        // A new list per deal is required; reusing one list would
                                        // make every deal show the sub-items of all deals.
                                        my_deal_list_sub=new ArrayList<>();
                                        JSONArray deallist_sub = new JSONArray(objList.getString("emailOrderedItemsList"));
                                        for (int j = 0; j < deallist_sub.length(); j++) {
                                            JSONObject objList_sub = deallist_sub.getJSONObject(j);
                                            MyOrderDetail_User my_deals_sub = new MyOrderDetail_User();
                                            my_deals_sub.setItem_name(objList_sub.getString("itemName"));
                                            my_deals_sub.setSize_name(objList_sub.getString("sizeName"));
                                            my_deals_sub.setCustomized_details(objList_sub.getString("customDetails"));
                                            my_deals_sub.setItem_note(objList_sub.getString("itemNote"));
                                            my_deals_sub.setPreference(objList_sub.getString("preferenceName"));
                                            // Only the exact string "1" counts as veg. "0", "true"
                                            // (what getString returns for a JSON boolean) or any
                                            // other value gives non-veg.
                                            if (objList_sub.getString("isVeg").equals("1")) {
                                                my_deals_sub.setIs_veg(true);
                                            } else {
                                                my_deals_sub.setIs_veg(false);
                                            }
                                            my_deal_list_sub.add(my_deals_sub);
                                        }
                                        my_deals.setDealName(objList.getString("dealName"));
                                        my_deals.setQuantity(objList.getString("qty"));
                                        // String.format without a Locale uses the device default,
                                        // so 4.5 may show as "4,50" in a locale with a decimal
                                        // comma. These values are only displayed, never parsed
                                        // again.
                                        my_deals.setSingle_price(String.format("%.2f",Double.parseDouble( objList.getString("withCustomisedPrice"))));
                                        my_deals.setAmount(String.format("%.2f",Double.parseDouble( objList.getString("totalDealPrice"))));
                                        my_deal_list.add(my_deals);
                                        my_deal_sub_lists.add(my_deal_list_sub);
                                    }
                                    JSONArray itemlist = new JSONArray(objData.getString("emailOrderedItemsList"));
                                    for (int i = 0; i < itemlist.length(); i++) {
                                        JSONObject objList = itemlist.getJSONObject(i);
                                        MyOrderDetail_User my_order = new MyOrderDetail_User();
                                        my_order.setItem_name(objList.getString("itemName"));
                                        my_order.setItem_id(objList.getString("itemId"));
                                        my_order.setSize_name(objList.getString("sizeName"));
                                        my_order.setCustomized_details(objList.getString("customDetails"));
                                        my_order.setQuantity(objList.getString("quantity"));
                                        my_order.setSingle_price(String.format("%.2f",Double.parseDouble( objList.getString("singlePrice"))));
                                        my_order.setAmount(String.format("%.2f",Double.parseDouble( objList.getString("amount"))));
                                        my_order.setItem_note(objList.getString("itemNote"));
                                        my_order.setPreference(objList.getString("preferenceName"));
                                        if (objList.getString("isVeg").equals("1")) {
                                            my_order.setIs_veg(true);
                                        } else {
                                            my_order.setIs_veg(false);
                                        }
                                        my_order_list.add(my_order);
                                    }
                                    // The tax list has its own try, so a missing or malformed list
                                    // keeps the taxes parsed so far and the order still renders.
                                    try {
                                        JSONArray taxlist = new JSONArray(objData.getString("emailOrderTaxList"));
                                        for (int i = 0; i < taxlist.length(); i++) {
                                            JSONObject objList = taxlist.getJSONObject(i);
                                            MyOrderDetail_User my_taxlist = new MyOrderDetail_User();
                                            my_taxlist.setTaxname(objList.getString("tax_name"));
                                            my_taxlist.setTaxamount(str_currency+" "+String.format("%.2f",Double.parseDouble( objList.getString("tax_amount"))));
                                            mytaxlist.add(my_taxlist);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Views are filled before the data layout is revealed, so the
                                    // user never sees the layout empty.
                                    setValuesToViews();
                                    lldata.setVisibility(View.VISIBLE);
                                    hideLoading();
                                }
                                else
                                {
                                    CommonFunctions.ToastShort(getActivity(), jsonObject.getString("message"));
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try for every outcome of this listener, including code
                        // "0" and parse errors.
                        hideLoading();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or HTTP failure, the loader is hidden and the error's text is shown
                // as a toast; no fields change.
                hideLoading();
                CommonFunctions.ToastShort(getActivity(), error.toString());
            }
        });

        // A new request queue is created on each call, bound to this activity as its context.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // 30-second initial timeout and one retry. Volley grows the timeout by timeout ×
        // multiplier, so the retry waits 60 seconds.
        orderDetailsRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(orderDetailsRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 301 matches the code passed in makeAPhoneCall. The permission is checked again instead
        // of reading grantResults, and the call uses the phone number stored from the response.
        switch (requestCode) {
            case 301:
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    String dial = "tel:" + str_shop_phone;
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                } else {
                    CommonFunctions.ToastShort(getContext(), "Permission of Call denied");
                }
                break;
        }
    }

    /**
     * avi is the loading panel; it must be bound in onCreate before this is called.
     */
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);

    }

    /**
     * Returns this activity, for use inside anonymous listeners where "this" would refer to the
     * listener.
     */
    private Activity getActivity() {
        return MyOrderDetailsActivity.this;
    }

    /**
     * Same instance as getActivity, typed as Context for resource and connectivity calls.
     */
    private Context getContext() {
        return MyOrderDetailsActivity.this;
    }
}
