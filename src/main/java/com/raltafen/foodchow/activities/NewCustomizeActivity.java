/*
 * Lets the user configure one menu item (size, single-choice and quantity-based add-on categories,
 * preferences, a note and a quantity) and returns the result with setResult as a CartOrders extra.
 * onCreate reads the item and flags from the intent, then setViews builds each section with
 * generated view IDs. setSizeLayout must run before setCustomizeLayout, because add-on prices are
 * looked up by the selected size name. Every selection change calls updateTotalPrice, which reads
 * the widgets back by those IDs, and a size change first calls updateCustomizeLayoutPrices to
 * reprice or hide add-ons. Tapping add fetches the restaurant's order timing and runs checkforopen
 * against RestaurantDetailActivity.stlist; only if ordering is allowed does is_Data_Valid collect
 * the selections and the activity finish with RESULT_OK.
 */
package com.raltafen.foodchow.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.CartOrdersCustomized;
import com.raltafen.foodchow.model.Item;
import com.raltafen.foodchow.model.ItemCustomizedCategory;
import com.raltafen.foodchow.model.ItemCustomizedCategoryOptions;
import com.raltafen.foodchow.model.ItemPreference;
import com.raltafen.foodchow.model.ItemPreferenceOptions;
import com.raltafen.foodchow.model.ItemSize;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;

import java.io.UnsupportedEncodingException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selections, quantities and prices live in the generated widgets rather than in a separate model.
 * updateTotalPrice, updateCustomizeLayoutPrices and is_Data_Valid find views again through the ID
 * bases below and walk them in the order the build methods created them. Any change to how IDs are
 * assigned, or to the creation order, must be made in all of these methods together.
 */
public class NewCustomizeActivity extends AppCompatActivity {

    /**
     * Cart entry being edited, set only when the intent's source is fromCart; its quantity, size
     * id and saved selections seed the views built in setViews.
     */
    CartOrders cartItem;
    /**
     * Size id written into the order. It comes from the item itself when the item has no size
     * list, otherwise from the chosen size radio button, and stays 0 until one of these supplies
     * it.
     */
    public int item_size_id=0;
    private LinearLayout ll_size_list, ll_customize_list, ll_preference_list, customItemAddToCart;
    private TextView notefor2335, customItemQtyMinusTv, customItemQtyPlusTv, customItemQtyTv;
    private TextView totalPriceTv, tv_note_lbl;
    private Item objItemNew;
    private EditText edt_item_note;
    AppPreference appPref;
    private Toolbar mToolbar;

    /**
     * Flags read from the timing response on each add tap; when the data array has several
     * entries, the last one overwrites the earlier values.
     */
    public String b_hours_settings;
    public String online_ordering;
    String pre_order;
    /**
     * Line total for all units, kept equal to the figure shown in totalPriceTv after rounding to
     * two decimals; the add handler builds no order while it is 0 or less.
     */
    private double totalDisplayPrice = 0;
    /**
     * Units of this item; the buttons keep it between 1 and one less than
     * Constant_Strings.MAX_QTY_ALLOW_TO_ADD_CART, and a cart edit starts it at the saved quantity.
     */
    private int totalItemQty = 1;
    JSONArray jArray;
    private boolean is_order_online_available = false;
    /**
     * Base values for generated view IDs, one per kind of widget. Each view gets its base plus an
     * index or a running count, so no kind may grow far enough to reach the next base. For
     * example, the third single-choice radio button overall is 30002 and the fifth topping row is
     * 40004.
     */
    private int int_pref_rbn_id = 10000;
    private int int_size_rbn_id = 20000;
    private int int_customize_rbn_id = 30000;
    private int int_customize_cb_id = 40000;
    private int int_size_group_id = 50000;
    private int int_pref_group_id = 60000;
    private int int_customize_group_id = 70000;
    private int int_customize_tv_id = 80000;
    private int int_pref_tv_id = 90000;
    private int int_size_tv_id = 100000;
    /**
     * Name of the currently chosen size. Besides going into the order, it is the key used to find
     * each add-on's price in its per-size list, compared ignoring case, so it must be set before
     * add-on prices are resolved.
     */
    private String str_default_selected_size_name = "";
    /**
     * Per-unit price of the chosen size, or of the item when it has no sizes, before add-ons.
     */
    private double original_item_price = 0;
    /**
     * Per-unit sum of the selected add-on prices as last computed by updateTotalPrice; it is
     * stored in the order as a two-decimal string.
     */
    private double original_item_customized_price = 0;
    /**
     * Numbers of topping rows and single-choice radio buttons created by setCustomizeLayout.
     * During the build they are the next free ID offset, and afterwards they are the loop bounds
     * when updateTotalPrice searches for those views.
     */
    private int int_total_cb = 0;
    private int int_total_rbn = 0;
    /**
     * Preference summary built by is_Data_Valid as "Title : Option" pairs joined with ", ".
     */
    private String str_prefs = "";
    /**
     * Splits widget tags of the form price + seperator + option id. String.split treats it as a
     * regular expression, which matches literally here because hyphens outside brackets have no
     * special meaning.
     */
    private String seperator = "------";
    /**
     * True when the intent asks for preferences only; the customization section is then neither
     * built nor validated.
     */
    private boolean is_display_only_pref = false;
    public static String currency;
    String shop_Name;
    String shop_MobileNo;
    String restID;
    /**
     * Customization and preference choices gathered by the latest is_Data_Valid call; the add
     * handler puts this list into the order.
     */
    private ArrayList<CartOrdersCustomized> arrSelectedOptions;
    /**
     * Opening state written by checkforopen: "1" means open and "0" means closed. Being static, it
     * keeps its value across instances of this activity, and it is left unchanged when no schedule
     * entry matches today.
     */
    public static String openstatus="1";
    String closerest="1";
    /**
     * True when editing an existing cart entry; the restore steps in the build methods and the
     * position extra in the result depend on it.
     */
    boolean fromCart = false;
    /**
     * Position string from the intent, returned unchanged under the "position" extra when editing
     * from the cart.
     */
    String cartPosition;
    /**
     * Saved selections of the cart entry. Entries with type 1 are preferences and entries with
     * type 0 are customizations, matching what is_Data_Valid writes.
     */
    ArrayList<CartOrdersCustomized> OrdersCustomized;
    // running count of selected topping quantities, one per category (same index as the category list)
    int[][] cbCounts;
    /**
     * Index into the size list to preselect, parsed from the isSize extra; -1 preselects nothing
     * unless the item has exactly one size.
     */
    int isSize=-1;
    boolean preOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lays out the screen and toolbar, then reads every intent extra before Init and setViews,
        // because the build methods depend on the item, the cart data and the flags read here. An
        // exception while reading extras is printed, and Init and setViews are then not reached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_new_customize);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            appPref=new AppPreference(this);

            try {
                // The item to customize, passed under customized_data; every build method reads
                // its lists.
                objItemNew = (Item) getIntent().getSerializableExtra("customized_data");
                if (getIntent().hasExtra("is_only_display_pref")) {
                    if (getIntent().getStringExtra("is_only_display_pref").equals("1")) {
                        is_display_only_pref = true;
                    }
                }

                // When editing from the cart, the saved quantity replaces the default of 1 here,
                // so the first price calculation in setViews already multiplies by it.
                if (getIntent().getStringExtra("source").equals("fromCart")){
                    fromCart=true;
                    cartItem = (CartOrders) getIntent().getSerializableExtra("cartItem");
                    OrdersCustomized =cartItem.getSelectedCustomizedData();
                    cartPosition=getIntent().getStringExtra("position");
                    totalItemQty= cartItem.getSelected_order_qty();
                }

                if (getIntent().hasExtra("isSize")){
                    // These extras arrive as strings and are converted here; isSize becomes the
                    // index that setSizeLayout preselects.
                    isSize= Integer.parseInt(getIntent().getExtras().getString("isSize"));
                }

                if (getIntent().hasExtra("preOrder")){
                    preOrder=Boolean.parseBoolean(getIntent().getExtras().getString("preOrder"));

                }

                getSupportActionBar().setTitle(objItemNew.getItem_name());
                shop_Name = getIntent().getStringExtra(MyConstants.RESTAURANT_NAME);
                restID = getIntent().getStringExtra(MyConstants.RESTAURANT_ID);
                shop_MobileNo = getIntent().getStringExtra(MyConstants.RESTAURANT_NO);

                // Only the value "1" enables ordering. Any other value, or a missing extra, makes
                // the add button show displayNotOrderingOnline without contacting the server.
                if (getIntent() != null && getIntent().hasExtra(MyConstants.Res_Is_Order)) {
                    if (getIntent().getStringExtra(MyConstants.Res_Is_Order).equals("1")) {
                        is_order_online_available = true;
                    } else {
                        is_order_online_available = false;
                    }
                } else {
                    is_order_online_available = false;
                }
                // Init must run first, because setViews writes into the views that Init looks up.
                Init();
                setViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Binds the static views from the layout; the generated size, customization and preference
     * rows are later added into the three list containers found here.
     */
    private void Init() {
        try {
            totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
            ll_size_list = (LinearLayout) findViewById(R.id.ll_size_list);
            notefor2335= (TextView) findViewById(R.id.notefor2335);
            ll_customize_list = (LinearLayout) findViewById(R.id.ll_customize_list);
            ll_preference_list = (LinearLayout) findViewById(R.id.ll_preference_list);
            edt_item_note = (EditText) findViewById(R.id.edt_item_note);
            tv_note_lbl = (TextView) findViewById(R.id.tv_note_lbl);
            customItemAddToCart = (LinearLayout) findViewById(R.id.custom_item_add_to_cart_ll);
            customItemQtyMinusTv = (TextView) findViewById(R.id.custom_item_qty_minus_tv);
            customItemQtyPlusTv = (TextView) findViewById(R.id.custom_item_qty_plus_tv);
            customItemQtyTv = (TextView) findViewById(R.id.custom_item_qty_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each section in a fixed order. Sizes come first, because choosing one sets
     * str_default_selected_size_name and original_item_price, which the customization build uses
     * to price add-ons. Customizations come next, then preferences and the note field. It finally
     * wires the add and quantity buttons and, for a cart edit, shows the saved quantity and
     * reprices.
     */
    private void setViews() {
        try {
            // A size section is built only when the item flags sizes and has a non-empty list;
            // otherwise the item's own price and size id are used.
            if (objItemNew.is_size_available() && objItemNew.getSizeList() != null && objItemNew.getSizeList().size() > 0) {
                ll_size_list.setVisibility(View.VISIBLE);
                setSizeLayout();

            } else {
                try {
                    item_size_id = objItemNew.getSize_id();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unsized item: for example, a price string of "12.5" shows as the currency
                // followed by 12.50. A price that does not parse is caught below, which leaves the
                // base price at 0.
                original_item_price = Double.parseDouble(objItemNew.getPrice());
                totalDisplayPrice = original_item_price;
                totalPriceTv.setText(objItemNew.getCurrency() + " " + String.format("%.2f", original_item_price));
                ll_size_list.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // Add-ons are built only when the item flags customization, has at least one category,
            // and the screen is not in preferences-only mode.
            if ((objItemNew.is_customized()) && objItemNew.getCustomizedCategoryList() != null
                    && objItemNew.getCustomizedCategoryList().size() > 0 && !is_display_only_pref) {
                System.out.println("restid"+restID);
                // The extra notefor2335 view is shown only for the restaurant whose id is "2335".
                if (restID.equals("2335")){
                    notefor2335.setVisibility(View.VISIBLE);
                }

                ll_customize_list.setVisibility(View.VISIBLE);
                setCustomizeLayout();
            } else {
                ll_customize_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if ((objItemNew.is_preference()) && objItemNew.getPreferenceArrayList() != null
                    && objItemNew.getPreferenceArrayList().size() > 0) {
                ll_preference_list.setVisibility(View.VISIBLE);
                setPreferenceLayout();
            } else {
                ll_preference_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (objItemNew.is_note_available()) {
                edt_item_note.setVisibility(View.VISIBLE);
                tv_note_lbl.setVisibility(View.VISIBLE);
                try {
                    // The hint is applied only when it is non-null, not the literal text "null",
                    // and not blank; otherwise the layout's own hint stays.
                    if (objItemNew.getNote_hint() != null && !objItemNew.getNote_hint().toString().equals("null") && objItemNew.getNote_hint().trim().length() > 0) {
                        edt_item_note.setHint(objItemNew.getNote_hint());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv_note_lbl.setVisibility(View.GONE);
                edt_item_note.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adding to the cart is checked in two steps: first the intent's online flag, then a fresh
        // fetch of the restaurant's order timing, whose response decides whether the order is
        // built.
        customItemAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!is_order_online_available) {
                    CommonFunctions module = new CommonFunctions();
                    module.displayNotOrderingOnline(NewCustomizeActivity.this, shop_Name, shop_MobileNo);
                } else {
                    // The timing request uses the static ViewMenuAndOrderActivity.restaurantId,
                    // not the restID extra read in onCreate.
                    String url = MyServices.getOrderTimingForBooking(NewCustomizeActivity.this, ViewMenuAndOrderActivity.restaurantId);
                    try {
                        Debugger.debugE("URLTime : " + url);
                        StringRequest postReq = new StringRequest(Request.Method.GET, url,
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            Debugger.debugE("Response" + response);
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Only response_code "1" is handled; any other code
                                            // ends the tap with no message.
                                            if (jsonObject.getString("response_code").equals("1")) {
                                                jArray = new JSONArray(jsonObject.getString("data"));
                                                try {
                                                    // checkforopen runs before the decision below so
                                                    // that openstatus reflects the current time. A
                                                    // ParseException from a schedule time is only
                                                    // printed, which leaves openstatus at whatever it
                                                    // held before.
                                                    checkforopen();
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                // Each entry overwrites the three flags. A pre_order
                                                // of "0" clears the stored pre-order flag, but
                                                // nothing here sets it, so a previously stored true
                                                // survives unless this response says "0".
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject json_data = jArray.getJSONObject(i);
                                                    b_hours_settings = json_data.getString("b_hours_settings");
                                                    online_ordering = json_data.getString("online_ordering");
                                                    pre_order = json_data.getString("pre_order");
                                                    if (pre_order.equals("0")){
                                                        appPref.setPreOrder(false);
                                                    }
                                                }
                                                // Three nested tests decide the outcome, and a
                                                // stored pre-order flag passes all of them. Without
                                                // that flag, online_ordering must be "1" or the
                                                // not-accepting dialog shows. Next, b_hours_settings
                                                // "1" or openstatus "1" is needed, or the
                                                // closed-today dialog shows. Last, openstatus must
                                                // be "1", or the closed-now dialog shows. Example:
                                                // online_ordering "1", b_hours_settings "1" and
                                                // openstatus "0" give closed now.
                                                if ("1".equals(online_ordering) || appPref.isPreOrder()) {
                                                    if ("1".equals(b_hours_settings) || appPref.isPreOrder() || openstatus.equals("1")) {
                                                        if (openstatus.equals("1") || appPref.isPreOrder()) {
                                                            //Proceed
                                                            if (is_Data_Valid() && totalDisplayPrice > 0) {
                                                                Intent data = new Intent();
                                                                try {
                                                                    CartOrders order = new CartOrders();
                                                                    order.setItem_id(objItemNew.getItem_id());
                                                                    order.setItemObject(objItemNew);
                                                                    order.setCategory_id(objItemNew.getCategory_id());
                                                                    order.setItem_name(objItemNew.getItem_name());
                                                                    // The total price is the line total for all units,
                                                                    // while the original prices are per unit. The add-on
                                                                    // price is formatted with Locale.US, so its decimal
                                                                    // separator is a dot whatever the device locale.
                                                                    order.setTotal_item_price(String.valueOf(totalDisplayPrice));
                                                                    order.setOriginal_item_price(String.valueOf(original_item_price));
                                                                    order.setCurrency(objItemNew.getCurrency());
                                                                    order.setSelected_order_qty(totalItemQty);
                                                                    order.setItem_size_name(str_default_selected_size_name);
                                                                    order.setSelectedCustomizedData(arrSelectedOptions);
                                                                    order.setPreference_names(str_prefs);
                                                                    order.setOriginal_item_customize_price(String.format(Locale.US, "%.2f", original_item_customized_price));
                                                                    if (objItemNew.is_veg()) {
                                                                        order.setVeg_type(1);
                                                                    } else {
                                                                        order.setVeg_type(0);
                                                                    }
                                                                    // A blank or whitespace-only note is stored as an
                                                                    // empty string; any other note is stored trimmed.
                                                                    if (edt_item_note.getText().toString().trim().length() > 0) {
                                                                        order.setNote(edt_item_note.getText().toString().trim());
                                                                    } else {
                                                                        order.setNote("");
                                                                    }
                                                                    order.setItem_size_id(item_size_id);
                                                                    order.setCurrency(objItemNew.getCurrency());
                                                                    // The result carries the order under MESSAGE and the
                                                                    // item under ITEM, plus the original position only
                                                                    // for a cart edit; finish then returns to the
                                                                    // caller.
                                                                    data.putExtra("MESSAGE", order);
                                                                    data.putExtra("ITEM",objItemNew);
                                                                    if (fromCart) {
                                                                        data.putExtra("position",cartPosition);
                                                                    }
                                                                    setResult(RESULT_OK, data);
                                                                    finish();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                        } else {
                                                            // Close now
                                                            final Dialog catdialog = new Dialog(getContext());
                                                            Window window = catdialog.getWindow();

                                                            // requestWindowFeature has to come before
                                                            // setContentView, since Android rejects feature
                                                            // requests once content is set. The copied
                                                            // attributes widen the dialog to the full screen
                                                            // width while its height stays fitted to its
                                                            // content.
                                                            catdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            catdialog.setContentView(R.layout.popup_ok);
                                                            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                                                            wlp.copyFrom(window.getAttributes());
                                                            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                            window.setAttributes(wlp);

                                                            // The transparent window background lets the
                                                            // popup_ok layout's own background show; with
                                                            // setCancelable(false), only the OK button closes
                                                            // the dialog.
                                                            window.setBackgroundDrawableResource(android.R.color.transparent);
                                                            catdialog.setTitle(R.string.app_name);
                                                            catdialog.setCancelable(false);

                                                            TextView TvMsg = (TextView) catdialog.findViewById(R.id.tvMsg);
                                                            TvMsg.setText("Sorry! This restataurant is currently close now.");

                                                            Button ok = (Button) catdialog.findViewById(R.id.btn_popup_ok);
                                                            ok.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    catdialog.dismiss();
                                                                }
                                                            });

                                                            catdialog.show();

                                                        }
                                                    }else {
                                                        // Close today
                                                        final Dialog catdialog = new Dialog(getContext());
                                                        Window window = catdialog.getWindow();

                                                        catdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        catdialog.setContentView(R.layout.popup_ok);
                                                        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                                                        wlp.copyFrom(window.getAttributes());
                                                        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                        window.setAttributes(wlp);

                                                        window.setBackgroundDrawableResource(android.R.color.transparent);
                                                        catdialog.setTitle(R.string.app_name);
                                                        catdialog.setCancelable(false);

                                                        TextView TvMsg = (TextView) catdialog.findViewById(R.id.tvMsg);
                                                        // Reached when b_hours_settings is not "1", no
                                                        // pre-order is stored and openstatus is "0".
                                                        TvMsg.setText("Sorry! This restataurant is close today.");

                                                        Button ok = (Button) catdialog.findViewById(R.id.btn_popup_ok);
                                                        ok.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                catdialog.dismiss();
                                                            }
                                                        });

                                                        catdialog.show();

                                                    }

                                                } else {
                                                    // Not ordering online now
                                                    final Dialog catdialog = new Dialog(getContext());
                                                    Window window = catdialog.getWindow();

                                                    catdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    catdialog.setContentView(R.layout.popup_ok);
                                                    WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                                                    wlp.copyFrom(window.getAttributes());
                                                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                    window.setAttributes(wlp);

                                                    window.setBackgroundDrawableResource(android.R.color.transparent);
                                                    catdialog.setTitle(R.string.app_name);
                                                    catdialog.setCancelable(false);

                                                    TextView TvMsg = (TextView) catdialog.findViewById(R.id.tvMsg);
                                                    // Reached when online_ordering is not "1" and no
                                                    // pre-order is stored.
                                                    TvMsg.setText("Sorry! This restaurant is currently not accepting Online Orders");

                                                    Button ok = (Button) catdialog.findViewById(R.id.btn_popup_ok);
                                                    ok.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            catdialog.dismiss();
                                                        }
                                                    });

                                                    catdialog.show();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only a ServerError that carries a response is decoded, using the
                                // charset named in its headers or UTF-8 when none is given. Any
                                // other failure leaves the screen as it was with no message.
                                NetworkResponse networkResponse = error.networkResponse;
                                if (error instanceof ServerError && networkResponse != null) {
                                    try {
                                        String res = new String(networkResponse.data,
                                                HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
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

                        // A new Volley queue is created for each tap. Volley delivers responses on
                        // the main thread, which the listeners above rely on when they update
                        // views and show dialogs.
                        RequestQueue rQueue = Volley.newRequestQueue(getContext());
                        rQueue.add(postReq);



                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        });

        customItemQtyPlusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The test uses the value after the increment with a strict less-than, so the
                // highest quantity reachable is one below MAX_QTY_ALLOW_TO_ADD_CART. Each change
                // reprices the whole line.
                if (totalItemQty + 1 < Constant_Strings.MAX_QTY_ALLOW_TO_ADD_CART) {
                    totalItemQty = totalItemQty + 1;
                    customItemQtyTv.setText(String.valueOf(totalItemQty));
                    updateTotalPrice();
                }
            }
        });

        customItemQtyMinusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button never takes the quantity below 1, and each step reprices the line.
                if (totalItemQty > 1) {
                    totalItemQty = totalItemQty - 1;
                    customItemQtyTv.setText(String.valueOf(totalItemQty));
                    updateTotalPrice();
                }
            }
        });

        // totalItemQty was already set from the cart in onCreate; this shows it and recomputes the
        // total so that the first display multiplies by the saved quantity.
        if (fromCart){
            customItemQtyTv.setText(String.valueOf(cartItem.getSelected_order_qty()));
            updateTotalPrice();
        }
    }

    /**
     * Adds a bold title row and a RadioGroup of options for each preference. Group i gets ID 60000
     * + i and its title gets 90000 + i, which is how is_Data_Valid finds them. Option buttons are
     * numbered from 10000 across all groups in creation order. Titles of required preferences end
     * in a red asterisk.
     */
    private void setPreferenceLayout() {
        try {
            int pref_rbn_count = 0;
            for (int i = 0; i < objItemNew.getPreferenceArrayList().size(); i++) {
                final ItemPreference objPreference = objItemNew.getPreferenceArrayList().get(i);
                RadioGroup group = new RadioGroup(this);
                group.setOrientation(RadioGroup.VERTICAL);
                if (objPreference.is_mandatory()) {
                    group.setTag("1");
                } else {
                    group.setTag("0");
                }
                // is_Data_Valid looks the group up by this same index, so groups must be created
                // in preference-list order.
                group.setId((int_pref_group_id + i));

                TextView tv_title = new TextView(this);
                LinearLayout.LayoutParams unchecked_layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                unchecked_layoutParams.setMargins(10, 10, 10, 10);
                LinearLayout unchecked_layout = new LinearLayout(this);
                unchecked_layout.setOrientation(LinearLayout.HORIZONTAL);
                unchecked_layout.setGravity(Gravity.CENTER_VERTICAL);
                unchecked_layout.addView(tv_title);
                tv_title.setLayoutParams(unchecked_layoutParams);
                tv_title.setTypeface(null, Typeface.BOLD);
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.m_16_dp));
                tv_title.setId((int_pref_tv_id + i));
                tv_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                if (objPreference.is_mandatory()) {
                    // Html.fromHtml renders this as the title followed by " *", which is the exact
                    // suffix is_Data_Valid strips before storing the preference name.
                    String str_title =objPreference.getTitle()+ "<font color=#FF0000> *</font>";
                    tv_title.setText(Html.fromHtml(str_title));
                } else {
                    tv_title.setText(objPreference.getTitle());
                }

                ll_preference_list.addView(unchecked_layout);

                for (int j = 0; j < objPreference.getPreferenceOptionsList().size(); j++) {
                    final ItemPreferenceOptions objPreferenceOption = objPreference.getPreferenceOptionsList().get(j);
                    RadioButton rbn = new RadioButton(this);
                    // The running count spans all preference groups; for example, groups of 3 and
                    // 2 options use 10000 to 10004.
                    rbn.setId(int_pref_rbn_id + pref_rbn_count);
                    pref_rbn_count = pref_rbn_count + 1;
                    rbn.setText(objPreferenceOption.getName());
                    rbn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.m_15_dp));
                    rbn.setPadding(20, 5, 10, 5);
                    rbn.setButtonDrawable(R.drawable.radio_button);
                    // A saved entry restores this button when it is a preference (type 1), its
                    // name equals this preference's title, and its chosen option equals this
                    // option's name. Checking before addView is enough, because RadioGroup records
                    // a child that arrives already checked, so getCheckedRadioButtonId sees the
                    // restored choice.
                    if (fromCart){
                        for (CartOrdersCustomized options : OrdersCustomized){
                            if (options.getType() == 1 && options.getItem_name().equals(objPreference.getTitle())){
                                if (options.getSelected_item_options().equals(objPreferenceOption.getName())){
                                    rbn.setChecked(true);
                                }
                            }
                        }
                    }
                    group.addView(rbn);
                }
                ll_preference_list.addView(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one required size group inside a rounded container. Each size row is a FrameLayout
     * holding the inflated name-and-price layout with a radio button on top. Selecting a size
     * updates the name, id and base price fields, then calls updateCustomizeLayoutPrices to
     * reprice the add-ons and the total.
     */
    private void setSizeLayout() {
        try {

                RadioGroup group = new RadioGroup(this);
                group.setOrientation(RadioGroup.VERTICAL);
                // There is only one size group, so its ID is fixed at 50001 and its title's ID at
                // 100001.
                group.setTag("1");
                group.setId((int_size_group_id + 1));

                LinearLayout linear=new LinearLayout(this);
                linear.setOrientation(LinearLayout.VERTICAL);
                linear.setBackground(getResources().getDrawable(R.drawable.linear_custom_layout_corner));

                TextView tv_title = new TextView(this);
                LinearLayout.LayoutParams unchecked_layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                unchecked_layoutParams.setMargins(10, 10, 10, 10);
                LinearLayout unchecked_layout = new LinearLayout(this);
                unchecked_layout.setOrientation(LinearLayout.HORIZONTAL);
                unchecked_layout.setGravity(Gravity.CENTER_VERTICAL);
                unchecked_layout.addView(tv_title);
                tv_title.setLayoutParams(unchecked_layoutParams);
                tv_title.setTypeface(null, Typeface.BOLD);
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.m_16_dp));
                tv_title.setId((int_size_tv_id + 1));
                tv_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_title.setText(Html.fromHtml("Size <font color=#FF0000>*</font>"));

                linear.addView(unchecked_layout);

                // RadioGroup coordinates only radio buttons that are its direct children. These
                // buttons sit inside FrameLayouts, so this list is used to uncheck the others by
                // hand on each selection.
                final ArrayList<RadioButton> radioButtonArrayList = new ArrayList<>();


                for (int i = 0; i < objItemNew.getSizeList().size(); i++) {

                    ItemSize objSizes = objItemNew.getSizeList().get(i);
                    FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    FrameLayout frameLayout = new FrameLayout(this);
                    frameLayout.setLayoutParams(parameter);
                    frameLayout.setForegroundGravity(Gravity.CENTER_VERTICAL);

                    final RadioButton rbn = new RadioButton(this);
                    LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    parameters.setMargins(10, 20, 0, 0);
                    rbn.setLayoutParams(parameters);
                    rbn.setId((int_size_rbn_id + i));

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View customizeLayoutView = inflater.inflate(R.layout.custom_item_layout, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(80, 10, 10, 10);
                    customizeLayoutView.setLayoutParams(layoutParams);

                    TextView tvTitle = (TextView) customizeLayoutView.findViewById(R.id.customize_item_name_tv);
                    TextView tvPrice = (TextView) customizeLayoutView.findViewById(R.id.customize_item_amount_tv);
                    tvTitle.setText(objSizes.getSize_name());
                    // This price label uses the default locale's number format; unlike the topping
                    // rows, its text is never parsed back.
                    tvPrice.setText(objItemNew.getCurrency() + " " + String.format("%.2f", Double.parseDouble(objSizes.getSize_price())));
                    // The tag holds the size id, which the click handlers convert back to find the
                    // size in the item's list.
                    rbn.setTag(objSizes.getSize_id());
                    rbn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.m_14_dp));
                    rbn.setPadding(20, 5, 0, 5);
                    if (!fromCart) {
                        // For a new item, a size is preselected when it is the only one or when
                        // its index equals isSize. For example, with sizes S, M and L and isSize
                        // 1, M is checked and its price shown. With no preselection the base price
                        // stays 0 until the user picks a size.
                        if ((objItemNew.getSizeList().size() == 1) || (i == isSize)) {
                            str_default_selected_size_name = objSizes.getSize_name();
                            item_size_id = objSizes.getSize_id();
                            original_item_price = Double.parseDouble(objSizes.getSize_price());
                            totalDisplayPrice = original_item_price;
                            totalPriceTv.setText(objItemNew.getCurrency() + " " + String.format("%.2f", original_item_price));
                            rbn.setChecked(true);
                            rbn.setSelected(true);
                        } else {
                            rbn.setChecked(false);
                            rbn.setSelected(false);

                        }
                    }else {
                        // For a cart edit, the size whose id equals the saved size id is checked
                        // and its price restored; isSize is ignored on this path.
                        if (objSizes.getSize_id() == cartItem.getItem_size_id()){
                            str_default_selected_size_name = objSizes.getSize_name();
                            item_size_id = objSizes.getSize_id();
                            original_item_price = Double.parseDouble(objSizes.getSize_price());
                            totalDisplayPrice = original_item_price;
                            totalPriceTv.setText(objItemNew.getCurrency() + " " + String.format("%.2f", original_item_price));
                            rbn.setChecked(true);
                        }else{
                            rbn.setChecked(false);
                        }
                    }
                    rbn.setButtonDrawable(R.drawable.radio_button);
                    radioButtonArrayList.add(rbn);
                    frameLayout.addView(customizeLayoutView);
                    frameLayout.addView(rbn);
                    frameLayout.setClickable(true);
                    // Tapping anywhere on the row and tapping the radio button itself run the same
                    // selection steps, so when one handler changes, the other must change with it.
                    frameLayout.setOnClickListener(view -> {
                        try {
                            for (RadioButton selected : radioButtonArrayList) {
                                selected.setChecked(false);
                            }
                            rbn.setChecked(true);

                            // Converting the tag through its text gives back the size id. The id
                            // is looked up in the list so that the name, price and id are set
                            // together before the add-ons are repriced.
                            int selectedID = Integer.parseInt(rbn.getTag().toString());
                            for (int k = 0; k < objItemNew.getSizeList().size(); k++) {
                                if (objItemNew.getSizeList().get(k).getSize_id() == selectedID) {
                                    str_default_selected_size_name = objItemNew.getSizeList().get(k).getSize_name();
                                    original_item_price = Double.parseDouble(objItemNew.getSizeList().get(k).getSize_price());
                                    totalDisplayPrice = original_item_price;
                                    item_size_id=objItemNew.getSizeList().get(k).getSize_id();
                                    updateCustomizeLayoutPrices();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    });

                    group.addView(frameLayout);

                    rbn.setOnClickListener(view -> {
                        try {
                            for (RadioButton rb : radioButtonArrayList) {
                                rb.setChecked(false);

                            }
                            rbn.setChecked(true);
                            int selectedID = Integer.parseInt(rbn.getTag().toString());
                            for (int k = 0; k < objItemNew.getSizeList().size(); k++) {
                                if (objItemNew.getSizeList().get(k).getSize_id() == selectedID) {
                                    str_default_selected_size_name = objItemNew.getSizeList().get(k).getSize_name();
                                    original_item_price = Double.parseDouble(objItemNew.getSizeList().get(k).getSize_price());
                                    totalDisplayPrice = original_item_price;
                                    item_size_id=objItemNew.getSizeList().get(k).getSize_id();
                                    updateCustomizeLayoutPrices();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });


                }
            linear.addView(group);
            ll_size_list.addView(linear);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one container per add-on category. Single-choice categories get radio buttons inside
     * FrameLayouts with manual exclusion. Other categories get rows with an add button and a
     * plus/minus stepper, whose quantities count toward the category maximum. Radio IDs and row
     * IDs come from running counters shared by all categories, so they are numbered in build
     * order, which the pricing and validation methods reproduce.
     */
    private void setCustomizeLayout() {
        try {

            // Both counters restart at 0 here; after the build they hold the totals that
            // updateTotalPrice loops over.
            int_total_rbn = int_total_cb = 0;
            // A fresh single-element array is allocated for each category on every build. Category
            // i's lambdas capture cbCounts[i] through cbCount below, so
            // updateCustomizeLayoutPrices can adjust the same count through the outer array.
            cbCounts = new int[objItemNew.getCustomizedCategoryList().size()][1];
            for (int i = 0; i < objItemNew.getCustomizedCategoryList().size(); i++) {
                final ItemCustomizedCategory objCustomizedCategory = objItemNew.getCustomizedCategoryList().get(i);
                final int[] cbCount = cbCounts[i];

                LinearLayout linear = new LinearLayout(this);
                linear.setOrientation(LinearLayout.VERTICAL);
                linear.setBackground(getResources().getDrawable(R.drawable.linear_custom_layout_corner));

                TextView tv_title = new TextView(this);
                LinearLayout.LayoutParams unchecked_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                unchecked_layoutParams.setMargins(10, 10, 10, 20);
                LinearLayout unchecked_layout = new LinearLayout(this);
                unchecked_layout.setOrientation(LinearLayout.HORIZONTAL);
                unchecked_layout.setGravity(Gravity.CENTER_VERTICAL);
                unchecked_layout.addView(tv_title);
                tv_title.setLayoutParams(unchecked_layoutParams);
                tv_title.setTypeface(null, Typeface.BOLD);
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.m_20_dp));
                // Title i gets ID 80000 + i and is tagged with the category id, which
                // is_Data_Valid parses as an integer into each stored selection.
                tv_title.setId((int_customize_tv_id + i));
                tv_title.setTag(objCustomizedCategory.getCustom_item_id());
                tv_title.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_title.setText(objCustomizedCategory.getCustom_cat_name());
                if (objCustomizedCategory.is_mandatory()) {
                    //if max selection available
                    if (objCustomizedCategory.getMax_values()>0) {
                        // With a maximum set, the title shows the count, for example "Toppings *(0
                        // out of 3 selected)"; a maximum of 0 shows no count.
                        String str_title = objCustomizedCategory.getCustom_cat_name() + "<font color=#FF0000> *</font>(" + 0 + " out of " + objCustomizedCategory.getMax_values() + " selected)";
                        tv_title.setText(Html.fromHtml(str_title));
                    }else {
                        String str_title = objCustomizedCategory.getCustom_cat_name() + "<font color=#FF0000> *</font>";
                        tv_title.setText(Html.fromHtml(str_title));
                    }

                } else {
                    //if max selection available
                    if (objCustomizedCategory.getMax_values()>0){
                        tv_title.setText(objCustomizedCategory.getCustom_cat_name()+"(" + 0  + " out of " + objCustomizedCategory.getMax_values() + " selected)");
                    }else {
                        tv_title.setText(objCustomizedCategory.getCustom_cat_name());
                    }

                }

                linear.addView(unchecked_layout);
                if (objCustomizedCategory.is_single_selection()) {
                    RadioGroup group = new RadioGroup(this);
                    group.setOrientation(RadioGroup.VERTICAL);
                    group.setId(int_customize_group_id + i);


                    final ArrayList<RadioButton> radioButtonArrayList = new ArrayList<>();
                    for (int j = 0; j < objCustomizedCategory.getOptionsList().size(); j++) {
                        ItemCustomizedCategoryOptions objOption = objCustomizedCategory.getOptionsList().get(j);

                        FrameLayout.LayoutParams parameter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        FrameLayout frameLayout = new FrameLayout(this);
                        frameLayout.setLayoutParams(parameter);
                        frameLayout.setForegroundGravity(Gravity.CENTER_VERTICAL);


                        final RadioButton rbn = new RadioButton(this);
                        LinearLayout.LayoutParams checkBox_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        checkBox_layoutParams.setMargins(10, 10, 0, 10);
                        rbn.setLayoutParams(checkBox_layoutParams);
                        // Radio IDs continue from earlier single-choice categories. For example,
                        // categories of 2 and 3 options use 30000 to 30004, and
                        // updateCustomizeLayoutPrices walks them with its own counter in the same
                        // order.
                        rbn.setId((int_customize_rbn_id + int_total_rbn));
                        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        parameters.setMargins(10, 20, 0, 0);
                        rbn.setLayoutParams(parameters);
                        rbn.setGravity(Gravity.CENTER_VERTICAL);

                        int_total_rbn = int_total_rbn + 1;

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View customizeLayoutView = inflater.inflate(R.layout.custom_item_layout, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(80, 10, 10, 10);
                        customizeLayoutView.setLayoutParams(layoutParams);

                        String itemPrice = "";
                        // An option with per-size prices takes the price whose size name matches
                        // the chosen size, ignoring case. When nothing matches, or no size is
                        // chosen yet, the price stays empty and the option shows no amount.
                        if (objOption.is_size_available()) {
                            for (int k1 = 0; k1 < objOption.getSizeArrayList().size(); k1++) {
                                if (str_default_selected_size_name.equalsIgnoreCase(objOption.getSizeArrayList().get(k1).getSize_name())) {
                                    itemPrice = objOption.getSizeArrayList().get(k1).getSize_price();
                                    break;
                                }
                            }
                        } else {
                            itemPrice = objOption.getPrice();
                        }
                        TextView tvTitle = (TextView) customizeLayoutView.findViewById(R.id.customize_item_name_tv);
                        TextView tvPrice = (TextView) customizeLayoutView.findViewById(R.id.customize_item_amount_tv);

                        // tag holds "<price><seperator><option id>"
                        if (itemPrice != null && !itemPrice.equalsIgnoreCase("null") && itemPrice.toString().trim().length() > 0) {
                            // A positive price is shown with the currency and stored in the tag,
                            // for example "2.5------14". A zero, blank or "null" price shows no
                            // amount and tags the option as "0" plus its id, so the option adds
                            // nothing to the total.
                            if (Double.parseDouble(itemPrice) > 0) {
                                tvTitle.setText(objOption.getItem_name());
                                tvPrice.setText(objItemNew.getCurrency() + " " + String.format("%.2f", Double.parseDouble(itemPrice)));
                                rbn.setTag(itemPrice + seperator + objOption.getItem_id());
                            } else {
                                tvTitle.setText(objOption.getItem_name());
                                tvPrice.setText("");
                                rbn.setTag("0" + seperator + objOption.getItem_id());
                            }
                        } else {
                            tvTitle.setText(objOption.getItem_name());
                            tvPrice.setText("");
                            rbn.setTag("0" + seperator + objOption.getItem_id());
                        }
                        rbn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.m_14_dp));
                        rbn.setPadding(20, 5, 0, 5);
                        // Tapping the button or its row unchecks every button in this category's
                        // list, checks this one, and reprices. The RadioGroup cannot do this
                        // itself, because the buttons are not its direct children.
                        rbn.setOnClickListener(view -> {
                            try {
                                for (RadioButton rb : radioButtonArrayList) {
                                    rb.setChecked(false);
                                }
                                rbn.setChecked(true);
                                updateTotalPrice();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        // A new item checks an option only when its category allows defaults and
                        // the option is flagged as the default.
                        if (!fromCart) {
                            if ((objCustomizedCategory.is_default_available()) && (objOption.is_default())) {
                                rbn.setChecked(true);
                                rbn.setSelected(true);
                            } else {
                                rbn.setChecked(false);
                                rbn.setSelected(false);
                            }
                        }else{
                            // For a cart edit, each saved entry whose category id matches checks
                            // this button when the saved option id equals this option's id, and
                            // unchecks it otherwise.
                            for (CartOrdersCustomized options : OrdersCustomized){
                                if (Integer.parseInt(objCustomizedCategory.getCustom_item_id()) == options.getSelected_category_id()){
                                    if (String.valueOf(objOption.getItem_id()).equals(options.getSelected_item_option_ids())){
                                        rbn.setChecked(true);
                                    }else {
                                        rbn.setChecked(false);
                                    }
                                }
                            }
                        }
                        rbn.setButtonDrawable(R.drawable.radio_button);

                        radioButtonArrayList.add(rbn);
                        frameLayout.addView(customizeLayoutView);
                        frameLayout.addView(rbn);
                        frameLayout.setClickable(true);
                        frameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    for (RadioButton rb : radioButtonArrayList) {
                                        rb.setChecked(false);
                                    }
                                    rbn.setChecked(true);
                                    updateTotalPrice();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        group.addView(frameLayout);
                    }
                    linear.addView(group);
                } else {
                    for (int j = 0; j < objCustomizedCategory.getOptionsList().size(); j++) {
                        final ItemCustomizedCategoryOptions objOption = objCustomizedCategory.getOptionsList().get(j);
                        // qty is this row's own count, held in an array so the click lambdas can
                        // change it. cbCount holds the sum across this category's rows.
                        final int[] qty = {0};
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View customizeLayoutView = inflater.inflate(R.layout.custom_item_layout, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(10, 10, 10, 10);
                        customizeLayoutView.setLayoutParams(layoutParams);
                        final CheckBox cb = new CheckBox(this);
                        // The ID goes on the inflated row, because the pricing and validation
                        // methods read the row's quantity and price texts. Rows are numbered from
                        // 40000 across all multi-choice categories.
                        customizeLayoutView.setId(int_customize_cb_id + int_total_cb);
                        int_total_cb = int_total_cb + 1;

                        String itemPrice = "";
                        if (objOption.is_size_available()) {
                            for (int k1 = 0; k1 < objOption.getSizeArrayList().size(); k1++) {
                                if (str_default_selected_size_name.equalsIgnoreCase(objOption.getSizeArrayList().get(k1).getSize_name())) {
                                    itemPrice = objOption.getSizeArrayList().get(k1).getSize_price();
                                    break;
                                }
                            }
                        } else {
                            itemPrice = objOption.getPrice();
                        }
                        LinearLayout.LayoutParams plus_layoutParams = new LinearLayout.LayoutParams(70, 70);
                        plus_layoutParams.setMargins(10, 10, 0, 0);
                        TextView tvQtyAdd = (TextView) customizeLayoutView.findViewById(R.id.topping_qty_add_tv);
                        tvQtyAdd.setVisibility(View.VISIBLE);
                        tvQtyAdd.setLayoutParams(plus_layoutParams);
                        tvQtyAdd.setGravity(Gravity.CENTER_VERTICAL);

                        RelativeLayout rlQtyAddMinus = (RelativeLayout) customizeLayoutView.findViewById(R.id.qty_plus_minus_layout);
                        TextView tvPlus = (TextView) customizeLayoutView.findViewById(R.id.topping_qty_plus_tv);
                        TextView tvQty = (TextView) customizeLayoutView.findViewById(R.id.topping_qty_tv);
                        TextView tvSrNo = (TextView) customizeLayoutView.findViewById(R.id.customize_item_id_tv);
                        TextView tvMinus = (TextView) customizeLayoutView.findViewById(R.id.topping_qty_minus_tv);
                        TextView tvTitle = (TextView) customizeLayoutView.findViewById(R.id.customize_item_name_tv);
                        TextView tvPrice = (TextView) customizeLayoutView.findViewById(R.id.customize_item_amount_tv);
                        // Decrements this row and the category total. On reaching 0, the stepper
                        // hides and the add button returns, so the minus button is not shown at 0.
                        tvMinus.setOnClickListener(v -> {
                            qty[0] = qty[0] - 1;
                            cbCount[0]--;
                            if (qty[0] == 0) {
                                Animation fab_scale_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_scale_up);
                                tvQtyAdd.startAnimation(fab_scale_up);
                                tvQtyAdd.setVisibility(View.VISIBLE);
                                rlQtyAddMinus.setVisibility(View.GONE);
                            }
                            tvQty.setText(Integer.toString(qty[0]));
                            updateTotalPrice();
                        });
                        tvPlus.setOnClickListener(v -> {
                            // The cap compares this category's cbCount with its max; a max of 0
                            // means no cap. At the cap the quantity is left unchanged.
                            if (objCustomizedCategory.getMax_values() > 0 && cbCount[0] == objCustomizedCategory.getMax_values()){
                                CommonFunctions.ToastShort(getContext(),"You can select maximum  " + objCustomizedCategory.getMax_values() + " items");
                            } else {
                                cbCount[0]=cbCount[0]+1;
                                // The quantity is reread from the displayed text rather than taken
                                // from qty, so a reset to "0" made by updateCustomizeLayoutPrices
                                // is picked up. Example with a maximum of 3: rows at 2 and 1 give
                                // a count of 3, so this branch is not reached.
                                qty[0] =Integer.parseInt(tvQty.getText().toString().trim());
                                qty[0] = qty[0] +1;
                                String str_title = objCustomizedCategory.getCustom_cat_name() + "<font color=#FF0000> * </font>(" + cbCount[0] + " out of " + objCustomizedCategory.getMax_values() + " selected)";
                                tv_title.setText(Html.fromHtml(str_title));
                            }
                            tvQty.setText(Integer.toString(qty[0]));
                            updateTotalPrice();
                        });
                        // The add button starts a row at quantity 1, subject to the same category
                        // cap as plus, and swaps itself for the stepper with a scale-up animation.
                        tvQtyAdd.setOnClickListener(v -> {
                            if (objCustomizedCategory.getMax_values() > 0 && cbCount[0] == objCustomizedCategory.getMax_values()){
                                CommonFunctions.ToastShort(getContext(),"You can select maximum  " + objCustomizedCategory.getMax_values() + " items");
                                return;
                            }
                            cbCount[0]=cbCount[0]+1;
                            qty[0] = 0;
                            qty[0] = qty[0] + 1;
                            rlQtyAddMinus.setVisibility(View.VISIBLE);
                            tvQty.setText(Integer.toString(qty[0]));
                            Animation fab_scale_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_scale_up);
                            tvQtyAdd.setVisibility(View.GONE);
                            rlQtyAddMinus.startAnimation(fab_scale_up);

                            String str_title = objCustomizedCategory.getCustom_cat_name() + "<font color=#FF0000> * </font>(" + cbCount[0] + " out of " + objCustomizedCategory.getMax_values() + " selected)";
                            tv_title.setText(Html.fromHtml(str_title));
                            updateTotalPrice();

                        });
                        // Topping prices are formatted with Locale.US because updateTotalPrice
                        // parses the amount back out of this text. tvSrNo holds the option id that
                        // is_Data_Valid joins into the saved id list.
                        if (itemPrice != null && !itemPrice.equalsIgnoreCase("null") && itemPrice.toString().trim().length() > 0) {
                            if (Double.parseDouble(itemPrice) > 0) {
                                tvTitle.setText(objOption.getItem_name());
                                tvPrice.setText(objItemNew.getCurrency() + " " + String.format(Locale.US, "%.2f", Double.parseDouble(itemPrice)));
                                tvSrNo.setText(Integer.toString(objOption.getItem_id()));
                                cb.setTag(itemPrice + seperator + objOption.getItem_id());
                            } else {
                                tvTitle.setText(objOption.getItem_name());
                                tvPrice.setText("");
                                tvSrNo.setText(Integer.toString(objOption.getItem_id()));
                                cb.setTag("0" + seperator + objOption.getItem_id());
                            }
                        } else {
                            tvTitle.setText(objOption.getItem_name());
                            tvPrice.setText("");
                            tvSrNo.setText(Integer.toString(objOption.getItem_id()));
                            cb.setTag("0" + seperator + objOption.getItem_id());
                        }
                        if (fromCart){
                            for (CartOrdersCustomized options : OrdersCustomized){
                                if (Integer.parseInt(objCustomizedCategory.getCustom_item_id()) == options.getSelected_category_id()){
                                   // Saved ids and saved "qty x name" entries share positions, so
                                   // the index of the matching id selects its entry. For example,
                                   // ids "7,9" with "3 x Onion, 1 x Corn" give option 9 a quantity
                                   // of 1.
                                   String[] ids=options.getSelected_item_option_ids().split(",");
                                    for (int k=0;k< ids.length;k++){
                                        if (String.valueOf(objOption.getItem_id()).equals(ids[k])){
                                            // entries are stored as "<qty> x <name>"
                                            String[] qtyNames=options.getSelected_item_options().split(", ");
                                            String[] qtyName=qtyNames[k].split(" x ");
                                            // Restored quantities count toward the category's cap,
                                            // the same as taps.
                                            cbCount[0] =cbCount[0]+Integer.parseInt(qtyName[0]);
                                            qty[0]= Integer.parseInt(qtyName[0]);
                                            tvQty.setText(qtyName[0]);
                                            rlQtyAddMinus.setVisibility(View.VISIBLE);
                                            Animation fab_scale_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_scale_up);
                                            tvQtyAdd.setVisibility(View.GONE);
                                            rlQtyAddMinus.startAnimation(fab_scale_up);
                                            String str_title = objCustomizedCategory.getCustom_cat_name() + "<font color=#FF0000> * </font>(" + cbCount[0] + " out of " + objCustomizedCategory.getMax_values() + " selected)";
                                            tv_title.setText(Html.fromHtml(str_title));
                                        }
                                    }
                                }
                            }
                        }
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                try {
                                    if (isChecked) {
                                        cbCount[0]++;
                                    } else {
                                        cbCount[0]--;
                                    }
                                    if (cbCount[0] <= objCustomizedCategory.getMax_values()) {
                                        String str_title = objCustomizedCategory.getCustom_cat_name() + "<font color=#FF0000> * </font>(" + cbCount[0] + " out of " + objCustomizedCategory.getMax_values() + " selected)";
                                        tv_title.setText(Html.fromHtml(str_title));
                                        updateTotalPrice();
                                    } else {
                                        cbCount[0]--;
                                        buttonView.setChecked(false);
                                        CommonFunctions.ToastShort(getContext(), "You can select maximum  " + objCustomizedCategory.getMax_values() + " items");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.m_14_dp));
                        cb.setPadding(20, 5, 0, 5);
                        cb.setButtonDrawable(R.drawable.check_box);
                        linear.addView(customizeLayoutView);
                    }
                }
                ll_customize_list.addView(linear);
            }
            // Once all rows exist, a sized item is repriced for the chosen size, which also hides
            // options that lack that size and then totals. An unsized item is totaled directly.
            if (objItemNew.is_size_available()) {
                updateCustomizeLayoutPrices();
            } else {
                updateTotalPrice();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes the total from the widgets. For each topping row with a nonzero quantity, it
     * multiplies the quantity by the amount in the price text. For each checked single-choice
     * button, it adds the price in the button's tag. Example: base 10.00, two toppings at 1.50 and
     * a radio option tagged 2 give 5.00 of add-ons; at quantity 2 the total is (10.00 + 5.00) × 2
     * = 30.00.
     */
    private void updateTotalPrice() {
        try {
            Double dcp = 0.0d;
            for (int j = 0, k = 0; j < int_total_cb; j++, k++) {
                View view = ll_customize_list.findViewById(int_customize_cb_id + k);
                TextView tvQty = (TextView) view.findViewById(R.id.topping_qty_tv);
                // Rows showing "0", including rows reset because their size is unavailable, and
                // rows with a blank price text contribute nothing.
                if (!tvQty.getText().toString().trim().equals("0")) {
                    TextView tvPrice = (TextView) view.findViewById(R.id.customize_item_amount_tv);
                    if (!tvPrice.getText().toString().trim().equals("")) {
                        // price text is "<currency> <amount>"
                        String[] tagSplit = tvPrice.getText().toString().trim().split(" ");
                        double qty = Integer.parseInt(tvQty.getText().toString().trim());
                        // The amount is the second space-separated word of the price text, after
                        // the currency.
                        dcp = dcp + (qty) * (Double.parseDouble(tagSplit[1]));
                        System.out.println("DCP " + tvQty.getText().toString().trim() + "  " + dcp);
                    }
                }
            }
            for (int i = 0, j = 0; i < int_total_rbn; i++, j++) {

                RadioButton rbn = (RadioButton) ll_customize_list.findViewById(int_customize_rbn_id + j);
                if (rbn != null) {
                    if (rbn.isChecked()) {
                        // Buttons disabled for the chosen size have a null tag and are skipped;
                        // every other checked button adds the part before the seperator.
                        if (rbn.getTag() != null && !rbn.getTag().toString().equalsIgnoreCase("null") && rbn.getTag().toString().trim().length() > 0) {
                            String[] tagSplit = rbn.getTag().toString().trim().split(seperator);
                            dcp = dcp + Double.parseDouble(tagSplit[0]);
                        }
                    }
                }
            }

            // Stored per unit, before the quantity is applied.
            original_item_customized_price = dcp;

            String totalprice = String.format(Locale.US, "%.2f", (original_item_price + dcp) * totalItemQty);
            totalPriceTv.setText(objItemNew.getCurrency() + " " + totalprice);
            // Parsed back from the rounded string, so the stored total matches the displayed
            // two-decimal figure.
            totalDisplayPrice = Double.parseDouble(totalprice);

            Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
            totalPriceTv.startAnimation(zoomIn);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reprices every add-on for str_default_selected_size_name after a size change. Options priced
     * per size that lack this size are hidden and cleared; the others get new labels and, for
     * radio buttons, new tags. A category's disable flag ends true only when none of its options
     * is available, and is_Data_Valid then skips that category's required checks. The method ends
     * by recomputing the total.
     */
    private void updateCustomizeLayoutPrices() {
        try {
            boolean is_available = false;
            // j and k count radio buttons and topping rows across categories in the same order
            // that setCustomizeLayout assigned their IDs, so the nth button found here is the nth
            // option built.
            for (int i = 0, j = 0, k = 0; i < objItemNew.getCustomizedCategoryList().size(); i++) {
                ItemCustomizedCategory objCustomizedCategory = objItemNew.getCustomizedCategoryList().get(i);
                // The flag starts true and is cleared as soon as one option of the category is
                // available.
                objItemNew.getCustomizedCategoryList().get(i).setIs_disable_all_options(true);
                for (int a = 0; a < objCustomizedCategory.getOptionsList().size(); a++) {
                    ItemCustomizedCategoryOptions objOption = objCustomizedCategory.getOptionsList().get(a);
                    is_available = false;
                    String itemPrice = "";
                    if (objOption.is_size_available()) {
                        for (int k1 = 0; k1 < objOption.getSizeArrayList().size(); k1++) {
                            if (str_default_selected_size_name.equalsIgnoreCase(objOption.getSizeArrayList().get(k1).getSize_name())) {
                                itemPrice = objOption.getSizeArrayList().get(k1).getSize_price();
                                is_available = true;
                                break;
                            }
                        }
                    } else {
                        itemPrice = objOption.getPrice();
                        is_available = true;
                    }

                    if (objCustomizedCategory.is_single_selection()) {

                        RadioButton rbn = (RadioButton) ll_customize_list.findViewById(int_customize_rbn_id + j);
                        // The radio button's parent is its FrameLayout, which also holds the
                        // option's name and price texts.
                        View layout = (View) rbn.getParent();
                        TextView tvTitle = (TextView) layout.findViewById(R.id.customize_item_name_tv);
                        TextView tvPrice = (TextView) layout.findViewById(R.id.customize_item_amount_tv);

                        if (itemPrice != null && !itemPrice.equalsIgnoreCase("null") && itemPrice.toString().trim().length() > 0) {
                            if (Double.parseDouble(itemPrice) > 0) {
                                tvTitle.setText(objOption.getItem_name());
                                tvPrice.setText(objItemNew.getCurrency() + " " + String.format("%.2f", Double.parseDouble(itemPrice)));
                            } else {
                                tvTitle.setText(objOption.getItem_name());
                                tvPrice.setText("");
                            }
                        } else {
                            tvTitle.setText(objOption.getItem_name());
                            tvPrice.setText("");
                        }

                        if (is_available) {
                            objItemNew.getCustomizedCategoryList().get(i).setIs_disable_all_options(false);
                            layout.setVisibility(View.VISIBLE);
                            rbn.setEnabled(true);
                            rbn.setTag(itemPrice + seperator + objOption.getItem_id());
                        } else {
                            layout.setVisibility(View.GONE);
                            rbn.setEnabled(false);
                            rbn.setChecked(false);
                            rbn.setSelected(false);
                            // A null tag keeps the hidden option out of the total and out of the
                            // selections recorded by is_Data_Valid.
                            rbn.setTag(null);
                        }
                        j = j + 1;
                    } else {
                        View view = (View) ll_customize_list.findViewById(int_customize_cb_id + k);
                        TextView tvTitle = (TextView) view.findViewById(R.id.customize_item_name_tv);
                        TextView tvPrice = (TextView) view.findViewById(R.id.customize_item_amount_tv);
                        if (itemPrice != null && !itemPrice.equalsIgnoreCase("null") && itemPrice.toString().trim().length() > 0) {
                            if (Double.parseDouble(itemPrice) > 0) {
                                tvTitle.setText(objOption.getItem_name());
                                tvPrice.setText(objItemNew.getCurrency() + " " + String.format(Locale.US, "%.2f", Double.parseDouble(itemPrice)));
                            } else {
                                tvTitle.setText(objOption.getItem_name());
                                tvPrice.setText("");
                            }
                        } else {
                            tvTitle.setText(objOption.getItem_name());
                            tvPrice.setText("");
                        }

                        // Any available row clears the category's disable flag and is shown and
                        // enabled again after an earlier size had hidden it.
                        if (is_available) {
                            objItemNew.getCustomizedCategoryList().get(i).setIs_disable_all_options(false);
                            view.setVisibility(View.VISIBLE);
                            view.setEnabled(true);
                        } else {
                            // The row's quantity is taken out of its category's count before being
                            // reset to 0. This keeps the running count equal to the sum of visible
                            // quantities.
                            view.setEnabled(false);
                            TextView tvQty = (TextView) view.findViewById(R.id.topping_qty_tv);
                            cbCounts[i][0]=cbCounts[i][0]-Integer.parseInt(tvQty.getText().toString().trim());
                            tvQty.setText("0");
                            RelativeLayout rlQtyAddMinus = (RelativeLayout) view.findViewById(R.id.qty_plus_minus_layout);
                            rlQtyAddMinus.setVisibility(View.GONE);
                            TextView tvQtyAdd = (TextView) view.findViewById(R.id.topping_qty_add_tv);
                            tvQtyAdd.setVisibility(View.VISIBLE);
                            view.setVisibility(View.GONE);
                        }
                        k = k + 1;
                    }
                }
            }

            // The total is recomputed once, after every category has been updated.
            updateTotalPrice();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the current widget choices against each category's and preference's rules. As it
     * goes, it rebuilds arrSelectedOptions and str_prefs for the order. The first failing rule
     * shows a toast naming the title and stops the checks. Categories whose options are all
     * unavailable for the chosen size are exempt from the required, minimum and maximum checks.
     */
    private boolean is_Data_Valid() {
        boolean is_true = true;
        // Both outputs are reset on each call, so a failed attempt followed by a successful one
        // keeps no stale entries.
        arrSelectedOptions = new ArrayList<>();
        str_prefs = "";
        try {
            if (!is_display_only_pref) {
                if ((objItemNew.getCustomizedCategoryList() != null) && objItemNew.getCustomizedCategoryList().size() > 0) {
                    // The loop ends as soon as a category fails. k continues across categories so
                    // that it matches the topping row IDs.
                    for (int i = 0, j = 0, k = 0; i < objItemNew.getCustomizedCategoryList().size() && is_true; i++) {
                        ItemCustomizedCategory objCustomizedCategory = objItemNew.getCustomizedCategoryList().get(i);
                        if (objCustomizedCategory.is_single_selection()) {

                            RadioGroup group = (RadioGroup) ll_customize_list.findViewById(int_customize_group_id + i);
                            TextView tvTitle = (TextView) ll_customize_list.findViewById(int_customize_tv_id + i);
                            ArrayList<Integer> arr_rbn_ids = new ArrayList<>();
                            boolean is_non_check = true;
                            // Each FrameLayout holds the inflated option layout and the radio
                            // button. Children without an ID are skipped, and the radio button is
                            // found through its generated ID.
                            for (int a = 0; a < group.getChildCount(); a++) {
                                FrameLayout fl = (FrameLayout) group.getChildAt(a);
                                for (int b = 0; b < fl.getChildCount(); b++) {
                                    View child = fl.getChildAt(b);
                                    arr_rbn_ids.add(child.getId());
                                    if (child.getId() != View.NO_ID) {
                                        RadioButton rbn = (RadioButton) ll_customize_list.findViewById(child.getId());
                                        if (rbn.isChecked()) {
                                            is_non_check = false;
                                        }
                                    }
                                }
                            }
                            // A required category fails only if none of its buttons is checked and
                            // at least one of its options is available for the chosen size.
                            if (is_non_check && objCustomizedCategory.is_mandatory() && !objCustomizedCategory.isIs_disable_all_options()) {
                                is_true = false;
                                CommonFunctions.ToastShort(getContext(), "Please Select " + tvTitle.getText());
                                tvTitle.requestFocus();
                            }
                            if (is_true) {
                                // Scans all single-choice IDs but keeps only those collected from
                                // this category's group, recording the first checked button. The
                                // record holds the displayed category title, the option's name,
                                // and the option id from the tag; for example, tag "2.5------14"
                                // gives id "14".
                                for (int a = 0; a < int_total_rbn; a++) {
                                    if (arr_rbn_ids.contains((int_customize_rbn_id + a))) {
                                        RadioButton rbn = (RadioButton) ll_customize_list.findViewById(int_customize_rbn_id + a);
                                        if (rbn != null) {
                                            if (rbn.isChecked()) {
                                                View view = (View) rbn.getParent();
                                                TextView tvOptionName = (TextView) view.findViewById(R.id.customize_item_name_tv);
                                                CartOrdersCustomized objSelected = new CartOrdersCustomized();
                                                objSelected.setItem_name(tvTitle.getText().toString());
                                                objSelected.setSelected_item_options(tvOptionName.getText().toString().trim());
                                                objSelected.setType(0);
                                                if (rbn.getTag() != null) {
                                                    String[] tag_split = rbn.getTag().toString().trim().split(seperator);
                                                    objSelected.setSelected_item_option_ids(tag_split[1]);
                                                    objSelected.setSelected_category_id(Integer.parseInt(tvTitle.getTag().toString()));
                                                    arrSelectedOptions.add(objSelected);
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        } else {
                            TextView tvTitle = (TextView) ll_customize_list.findViewById(int_customize_tv_id + i);

                            int totalQty = 0;
                            int selectedRows=0;
                            String strProps = "";
                            String strIds = "";
                            // k carries on from the previous multi-choice category, so b indexes
                            // the option while k indexes the row ID.
                            for (int b = 0; b < objCustomizedCategory.getOptionsList().size(); b++, k++) {
                                View view = ll_customize_list.findViewById(int_customize_cb_id + k);
                                TextView tvQty = (TextView) view.findViewById(R.id.topping_qty_tv);
                                TextView tvOptionName = (TextView) view.findViewById(R.id.customize_item_name_tv);
                                TextView tvId = (TextView) view.findViewById(R.id.customize_item_id_tv);
                                // Entries are "<qty> x <name>" joined with ", ", and ids are
                                // joined with ",". The cart restore in setCustomizeLayout splits
                                // on these exact separators. Example: rows of 2 Cheese and 1
                                // Olives give "2 x Cheese, 1 x Olives" and "12,15". totalQty sums
                                // the quantities (3) and selectedRows counts the rows (2).
                                if (!tvQty.getText().toString().trim().equals("0")) {
                                    selectedRows++;
                                    totalQty = totalQty +Integer.parseInt(tvQty.getText().toString().trim());
                                    if (strProps.length() > 0) {
                                        strProps = strProps + ", " + tvQty.getText().toString().trim() +" x "+ tvOptionName.getText().toString().trim();
                                    } else {
                                        strProps = tvQty.getText().toString().trim() +" x "+tvOptionName.getText().toString().trim();
                                        }
                                    if (strIds.toString().trim().length() == 0) {
                                        strIds = tvId.getText().toString().trim();
                                    } else {
                                        strIds = strIds + "," + tvId.getText().toString().trim();
                                        }
                                }
                            }

                            // A required category needs at least one row with a nonzero quantity,
                            // unless every option of the category is unavailable for the size.
                            if (!objItemNew.getCustomizedCategoryList().get(i).isIs_disable_all_options()) {
                                if (objCustomizedCategory.is_mandatory() && selectedRows == 0) {
                                    is_true = false;
                                    CommonFunctions.ToastShort(getContext(), "Please Select " + tvTitle.getText());
                                    tvTitle.requestFocus();
                                    break;
                                }
                            }

                            if (!objItemNew.getCustomizedCategoryList().get(i).isIs_disable_all_options()) {
                                if ((objCustomizedCategory.getMin_values() > 0) || (objCustomizedCategory.getMax_values() > 0)) {
                                    // The minimum and maximum are checked against the summed
                                    // quantity, not the number of rows. For example, a minimum of
                                    // 2 with one row at quantity 1 fails, while one row at 2
                                    // passes.
                                    if ((objCustomizedCategory.getMin_values() > 0) && (totalQty < objCustomizedCategory.getMin_values())) {
                                        is_true = false;
                                        CommonFunctions.ToastShort(getContext(), "Please select minimum " + objCustomizedCategory.getMin_values() + " " + tvTitle.getText());
                                        tvTitle.requestFocus();
                                    }
                                }
                                if ((objCustomizedCategory.getMax_values() > 0) && is_true && (totalQty > objCustomizedCategory.getMax_values())) {
                                    is_true = false;
                                    CommonFunctions.ToastShort(getContext(), "You can select maximum " + objCustomizedCategory.getMax_values() + " " + tvTitle.getText());
                                    tvTitle.requestFocus();
                                }
                            }

                            // Only categories with at least one selected row are recorded; the
                            // category id comes from the title tag set in setCustomizeLayout.
                            if(is_true){
                                if(strProps.length() > 0) {
                                    CartOrdersCustomized objSelected = new CartOrdersCustomized();
                                    objSelected.setItem_name(tvTitle.getText().toString());
                                    objSelected.setSelected_item_options(strProps);
                                    objSelected.setType(0);
                                    objSelected.setSelected_item_option_ids(strIds);
                                    objSelected.setSelected_category_id(Integer.parseInt(tvTitle.getTag().toString()));
                                    arrSelectedOptions.add(objSelected);
                                }
                            }

                        }

                    }
                }
            }

            if ((objItemNew.getPreferenceArrayList() != null) && objItemNew.getPreferenceArrayList().size() > 0) {

                // Preference groups are matched to their titles through the shared index i, and
                // the loop stops at the first failure.
                for (int i = 0; i < objItemNew.getPreferenceArrayList().size() && is_true; i++) {
                    ItemPreference objPreference = objItemNew.getPreferenceArrayList().get(i);
                    RadioGroup group = (RadioGroup) ll_preference_list.findViewById(int_pref_group_id + i);
                    TextView tvTitle = (TextView) ll_preference_list.findViewById(int_pref_tv_id + i);
                    if (objPreference.is_mandatory()) {
                        // A required preference with nothing checked fails at once. An optional
                        // one with nothing checked is left out of both the selections and the
                        // summary.
                        if (group.getCheckedRadioButtonId() == -1) {
                            is_true = false;
                            CommonFunctions.ToastShort(getContext(), "Please Select " + tvTitle.getText());
                            tvTitle.requestFocus();
                            return false;
                        }
                    } else {
                        if (group.getCheckedRadioButtonId() == -1) {
                            continue;
                        }
                    }

                    // Preference button IDs are unique in the activity, so a plain findViewById
                    // finds the checked button.
                    RadioButton selectedRadioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());

                    String strSelectedPrefererence = "";
                    // Example: a required title rendered as "Spice *" is stored as "Spice", which
                    // is the same text setPreferenceLayout compares against when restoring from
                    // the cart.
                    if (tvTitle.getText().toString().endsWith(" *")) {
                        strSelectedPrefererence = tvTitle.getText().toString().substring(0, tvTitle.getText().toString().length() - 2);
                    } else {
                        strSelectedPrefererence = tvTitle.getText().toString();
                    }

                    CartOrdersCustomized objSelected = new CartOrdersCustomized();
                    objSelected.setItem_name(strSelectedPrefererence);
                    objSelected.setSelected_item_options(selectedRadioButton.getText().toString());
                    // Type 1 marks a preference, as opposed to type 0 for customizations; the cart
                    // restore relies on this value.
                    objSelected.setType(1);
                    arrSelectedOptions.add(objSelected);

                    // Example: two choices give "Spice : Mild, Sauce : Extra".
                    if (str_prefs.length() == 0) {
                        str_prefs = strSelectedPrefererence + " : " + selectedRadioButton.getText().toString();
                    } else {
                        str_prefs = str_prefs + ", " + strSelectedPrefererence + " : " + selectedRadioButton.getText().toString();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // If an exception interrupts the checks, the value reached so far is returned.
        return is_true;
    }

    /**
     * Sets openstatus from today's entry in RestaurantDetailActivity.stlist. A day flagged closed
     * is closed. Otherwise the number of time slots depends on which open times are present,
     * checking the third first, then the second, then the first, and a day with no open time
     * counts as open. Times are compared as zero-padded 24-hour text, which sorts in the same
     * order as the clock.
     */
    public void checkforopen() throws ParseException {
        // "EE" gives the short English day name, e.g. "Mon". It is compared ignoring case with
        // getDayName.
        String currentDay = new SimpleDateFormat("EE", Locale.ENGLISH).format(new Date());

        // Every matching entry is processed; if none matches today, openstatus keeps its earlier
        // value.
        for (int k = 0; k < RestaurantDetailActivity.stlist.size(); k++) {

            if (RestaurantDetailActivity.stlist.get(k).getDayName().equalsIgnoreCase(currentDay)) {
                // A closeDay of 1 marks the whole day closed; the field is trimmed before parsing.
                if (Integer.parseInt(RestaurantDetailActivity.stlist.get(k).getCloseDay().trim()) == 1) {
                    openstatus = "0";
                    closerest="0";

                } else {
                    // An open time counts as present only when it is non-null, non-empty and not
                    // the text "null".
                    if (RestaurantDetailActivity.stlist.get(k).getOpenTime3() != null && RestaurantDetailActivity.stlist.get(k).getOpenTime3().length() > 0
                            && !RestaurantDetailActivity.stlist.get(k).getOpenTime3().equals("null")) {

                        // Each "hh:mm a" time such as "06:30 PM" parses to a Date on the format's
                        // base day. Wrapping it in java.sql.Time makes String.valueOf give
                        // "18:30:00" in the default time zone, the same zone and layout as the
                        // current time formatted below, so plain string comparison orders them by
                        // time of day.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateOpen1 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getOpenTime1());
                        Time timeValueOpen1 = new Time(dateOpen1.getTime());

                        Date dateClose1 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getCloseTime1());
                        Time timeValueClose1 = new Time(dateClose1.getTime());

                        Date dateOpen2 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getOpenTime2());
                        Time timeValueOpen2 = new Time(dateOpen2.getTime());

                        Date dateClose2 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getCloseTime2());
                        Time timeValueClose2 = new Time(dateClose2.getTime());

                        Date dateOpen3 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getOpenTime3());
                        Time timeValueOpen3 = new Time(dateOpen3.getTime());

                        Date dateClose3 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getCloseTime3());
                        Time timeValueClose3 = new Time(dateClose3.getTime());

                        Calendar now = Calendar.getInstance();
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        String currentTime = simpledateformat.format(now.getTime());

                        // Only the sign of each result matters: negative before the boundary, zero
                        // at it, positive after it.
                        int cmpOpen1 = currentTime.compareTo(String.valueOf(timeValueOpen1));
                        int cmpClose1 = currentTime.compareTo(String.valueOf(timeValueClose1));
                        int cmpOpen2 = currentTime.compareTo(String.valueOf(timeValueOpen2));
                        int cmpClose2 = currentTime.compareTo(String.valueOf(timeValueClose2));
                        int cmpOpen3 = currentTime.compareTo(String.valueOf(timeValueOpen3));
                        int cmpClose3 = currentTime.compareTo(String.valueOf(timeValueClose3));

                        // open within the day's span, but not in the gaps between slots
                        if (cmpOpen1 >= 0 && (cmpClose1 <= 0 || cmpOpen2 >= 0) && (cmpClose2 <= 0 || cmpOpen3 >= 0) && cmpClose3 <= 0) {
                            openstatus = "1";
                        } else {
                            openstatus = "0";
                        }
                    } else if (RestaurantDetailActivity.stlist.get(k).getOpenTime2() != null && RestaurantDetailActivity.stlist.get(k).getOpenTime2().length() > 0
                            && !RestaurantDetailActivity.stlist.get(k).getOpenTime2().equals("null")) {


                        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateOpen1 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getOpenTime1());
                        Time timeValueOpen1 = new Time(dateOpen1.getTime());

                        Date dateClose1 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getCloseTime1());
                        Time timeValueClose1 = new Time(dateClose1.getTime());

                        Date dateOpen2 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getOpenTime2());
                        Time timeValueOpen2 = new Time(dateOpen2.getTime());

                        Date dateClose2 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getCloseTime2());
                        Time timeValueClose2 = new Time(dateClose2.getTime());

                        Calendar now = Calendar.getInstance();
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        String currentTime = simpledateformat.format(now.getTime());

                        int cmpOpen1 = currentTime.compareTo(String.valueOf(timeValueOpen1));
                        int cmpClose1 = currentTime.compareTo(String.valueOf(timeValueClose1));
                        int cmpOpen2 = currentTime.compareTo(String.valueOf(timeValueOpen2));
                        int cmpClose2 = currentTime.compareTo(String.valueOf(timeValueClose2));

                        // Worked example with slots 11:00–15:00 and 18:00–22:00. At "16:30:00",
                        // cmpOpen1 ≥ 0 and cmpClose2 ≤ 0, but cmpClose1 > 0 and cmpOpen2 < 0, so
                        // the result is closed. At "19:00:00", cmpOpen2 ≥ 0, so the result is open.
                        if (cmpOpen1 >= 0 && (cmpClose1 <= 0 || cmpOpen2 >= 0) && cmpClose2 <= 0) {
                            openstatus = "1";
                        } else {
                            openstatus = "0";
                        }
                    } else if (RestaurantDetailActivity.stlist.get(k).getOpenTime1() != null && RestaurantDetailActivity.stlist.get(k).getOpenTime1().length() > 0
                            && !RestaurantDetailActivity.stlist.get(k).getOpenTime1().equals("null")) {


                        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date dateOpen1 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getOpenTime1());
                        Time timeValueOpen1 = new Time(dateOpen1.getTime());

                        Date dateClose1 = dateFormat.parse(RestaurantDetailActivity.stlist.get(k).getCloseTime1());
                        Time timeValueClose1 = new Time(dateClose1.getTime());

                        Calendar now = Calendar.getInstance();
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        String currentTime = simpledateformat.format(now.getTime());

                        int cmpOpen1 = currentTime.compareTo(String.valueOf(timeValueOpen1));
                        int cmpClose1 = currentTime.compareTo(String.valueOf(timeValueClose1));

                        // Example: a slot of "09:30 AM" to "02:00 PM" compares as "09:30:00" to
                        // "14:00:00". At "10:15:00" both tests pass and the result is open; at
                        // "14:00:01" the result is closed, since both boundaries are inclusive.
                        if ((cmpOpen1 >= 0 && cmpClose1 <= 0)) {
                            openstatus = "1";
                        } else {
                            openstatus = "0";
                        }
                    }else {
                        // With no open time at all, the day is treated as open.
                        openstatus = "1";
                        closerest="1";
                    }
                }
            }
        }
    }
    /**
     * The toolbar's up arrow closes the screen without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the activity itself; the anonymous listeners use it where this would refer to the
     * listener.
     */
    private Context getContext() {
        return this;
    }
}
