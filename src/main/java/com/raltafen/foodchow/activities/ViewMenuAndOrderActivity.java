/*
 * Loads a restaurant's menu from the web service, shows it as tabs in a ViewPager, and keeps the
 * stored cart in step with the add, remove, customise and deal actions of the menu pages. onCreate
 * records the restaurant id, name and optional table, then getMenu fetches the menu and
 * setMenuData turns it, through getItem, getSizes and getCustomizedCategory, into Category lists
 * for MenuPagerAdapter. Each cart change reads the list from OrderPreferences, edits it (addToCart
 * joins identical lines) and saves it back, after which setCartBar recomputes count and total.
 * openCart first fetches ordering settings, then starts CartActivity with the cart and a delivery
 * type from getDeliveryType.
 */
package com.raltafen.foodchow.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.MenuPagerAdapter;
import com.raltafen.foodchow.interfaces.onItemAddRemove;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.Category;
import com.raltafen.foodchow.model.Deal;
import com.raltafen.foodchow.model.Item;
import com.raltafen.foodchow.model.ItemCustomizedCategory;
import com.raltafen.foodchow.model.ItemCustomizedCategoryOptions;
import com.raltafen.foodchow.model.ItemPreference;
import com.raltafen.foodchow.model.ItemPreferenceOptions;
import com.raltafen.foodchow.model.ItemSize;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;
import com.raltafen.foodchow.utils.OrderPreferences;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu of one restaurant: one tab per category (plus a Deals tab, category id -10, when the shop has
 * deals), items added or removed with the steppers of MenuPagerRecyclerAdapter, customised items
 * and deals coming back from NewCustomizeActivity (request 1) and DealActivity (request 11). The
 * cart is the list stored by OrderPreferences; the cart bar shows its count and total and opens
 * CartActivity.
 */
public class ViewMenuAndOrderActivity extends AppCompatActivity implements onItemAddRemove {

    /**
     * Read by the adapters and the cart, checkout and payment screens for the restaurant whose menu
     * was opened last.
     */
    public static String restaurantId;
    /**
     * Taken from the intent, or from "ShopName" of the menu reply when the intent carried none.
     */
    public static String str_shop_name;
    /**
     * Set only from "MobileNo" of the menu reply; used for the timing message of openCart and
     * passed to the pages.
     */
    public static String str_mobile_no;
    /**
     * True when the restaurant takes orders in the app ("IsOrder" of the menu reply).
     */
    public static boolean is_order = false;

    private Toolbar mToolbar;
    private LinearLayout avi;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView nodatafound;
    private LinearLayout ll_noconnection;
    private ImageView img_conn;
    private LinearLayout ll_view_cart;
    private TextView tv_cart_item_count;
    private TextView tv_cart_total;

    private OrderPreferences orderPrefs;
    private MenuPagerAdapter menuPagerAdapter;
    /**
     * Replaced, not appended, by each setMenuData call, so reloading after a retry does not double
     * the tabs.
     */
    private ArrayList<Category> categoryArrayList = new ArrayList<Category>();
    /**
     * Deals parsed by Gson from "DealList"; empty when the restaurant has none.
     */
    private List<Deal> dealList = new ArrayList<Deal>();
    /**
     * Currency text of the menu reply; empty until it arrives, so a cart bar drawn before loading
     * shows the total with no currency text.
     */
    private String currency = "";
    /**
     * Minimum order text of the menu reply, only passed on to the cart.
     */
    private String min_order = "";
    /**
     * Table number from a QR code, passed on to the cart; null otherwise.
     */
    private String table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_menu_and_order);

        // Created before setCartBar runs below, which reads the stored cart through it.
        orderPrefs = new OrderPreferences(this);

        restaurantId = getIntent().getStringExtra(MyConstants.RESTAURANT_ID);
        str_shop_name = getIntent().getStringExtra(MyConstants.RESTAURANT_NAME);
        table = getIntent().getStringExtra("table");
        // Set from the menu reply; until then nothing can be ordered.
        is_order = false;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // When the intent has no name, the title is filled later from the menu reply in
        // setMenuData.
        if (str_shop_name != null) {
            getSupportActionBar().setTitle(str_shop_name);
        }

        avi = (LinearLayout) findViewById(R.id.avi);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        nodatafound = (TextView) findViewById(R.id.nodatafound);
        ll_noconnection = (LinearLayout) findViewById(R.id.nointernetconnection);
        img_conn = (ImageView) findViewById(R.id.img_noconnection);
        ll_view_cart = (LinearLayout) findViewById(R.id.ll_view_cart);
        tv_cart_item_count = (TextView) findViewById(R.id.tv_cart_item_count);
        tv_cart_total = (TextView) findViewById(R.id.tv_cart_total);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tapping the no-connection image checks the connection again and retries the load.
        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMenuIfConnected();
            }
        });
        ll_view_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });

        // Drawn before the menu loads, so a stored cart of this restaurant shows its bar at once.
        setCartBar();
        loadMenuIfConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the cart or a customise/deal screen: the stored cart may have changed, so the
        // pages are rebuilt to show the current counts.
        if (menuPagerAdapter != null) {
            // Setting the same adapter again rebuilds the pages with the current cart counts; the
            // saved index keeps the user on the same tab.
            int current = viewPager.getCurrentItem();
            viewPager.setAdapter(menuPagerAdapter);
            viewPager.setCurrentItem(current);
        }
        setCartBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    /**
     * The activity itself, used for dialogs, intents and the Volley queues.
     */
    private Context getContext() {
        return ViewMenuAndOrderActivity.this;
    }

    /**
     * Without a connection the no-connection panel replaces the no-data text and no request is
     * made.
     */
    private void loadMenuIfConnected() {
        if (!CommonFunctions.isConnectedToInternet(getApplicationContext())) {
            hideLoading();
            ll_noconnection.setVisibility(View.VISIBLE);
            nodatafound.setVisibility(View.GONE);
        } else {
            ll_noconnection.setVisibility(View.GONE);
            getMenu();
        }
    }

    /**
     * Loads categories, items and deals of the restaurant.
     */
    private void getMenu() {
        showLoading();
        // The restaurant id is sent as the shopId query parameter of a GET request.
        String url = getString(R.string.webservice_dotnet) + getString(R.string.GetMenuWD) + "?shopId=" + restaurantId;
        Debugger.debugE("URL : " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response" + response);
                hideLoading();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // "response_code" is compared as the string "1"; any other code, a reply that
                    // cannot be parsed, or a missing key inside setMenuData shows the "menu not
                    // available" text.
                    if (jObj.getString("response_code").equals("1")) {
                        // getString turns the "data" value into text, which is parsed again as a
                        // JSON object.
                        JSONObject data = new JSONObject(jObj.getString("data"));
                        setMenuData(data);
                    } else {
                        nodatafound.setText(getString(R.string.menu_not_available));
                        nodatafound.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    nodatafound.setText(getString(R.string.menu_not_available));
                    nodatafound.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Debugger.debugE("Error : " + error);
                nodatafound.setText(getString(R.string.menu_not_available));
                nodatafound.setVisibility(View.VISIBLE);
            }
        });
        // 30 second timeout, one retry, and a backoff multiplier of 1, so the retry also waits 30
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.add(request);
    }

    /**
     * Reads the restaurant fields first, then categories and deals; a missing key throws before
     * the adapter is replaced, leaving any earlier pages as they were.
     */
    private void setMenuData(JSONObject data) throws JSONException {
        if (str_shop_name == null) {
            str_shop_name = data.getString("ShopName");
            getSupportActionBar().setTitle(str_shop_name);
        }
        str_mobile_no = data.getString("MobileNo");
        currency = data.getString("Currency");
        min_order = data.getString("MinOrder");
        // Only the value 1 enables ordering; it is given to the adapter below.
        is_order = data.getInt("IsOrder") == 1;

        categoryArrayList = new ArrayList<Category>();
        JSONArray categories = data.getJSONArray("CategoryList");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            int category_id = category.getInt("CategryId");
            ArrayList<Item> items = new ArrayList<Item>();
            JSONArray itemArray = category.getJSONArray("ItemListWidget");
            for (int j = 0; j < itemArray.length(); j++) {
                // Each item records the id of the category it is listed in.
                items.add(getItem(itemArray.getJSONObject(j), category_id));
            }
            categoryArrayList.add(new Category(category_id, category.getString("CategryName"), items));
        }

        dealList = new ArrayList<Deal>();
        JSONArray deals = data.getJSONArray("DealList");
        // Gson fills each Deal from the deal objects by field name; the Deals tab is a marker
        // category with id -10 and no items, put at index 0 so it is the first tab.
        if (deals.length() > 0) {
            Deal[] dealArray = new Gson().fromJson(deals.toString(), Deal[].class);
            dealList = new ArrayList<Deal>(Arrays.asList(dealArray));
            // the deals page comes first
            categoryArrayList.add(0, new Category(-10, getString(R.string.deals), new ArrayList<Item>()));
        }

        // Reached when the reply has no categories and no deals.
        if (categoryArrayList.isEmpty()) {
            nodatafound.setText(getString(R.string.menu_not_available));
            nodatafound.setVisibility(View.VISIBLE);
            return;
        }
        nodatafound.setVisibility(View.GONE);

        // This activity is passed as the listener that receives the add and remove calls of the
        // pages.
        menuPagerAdapter = new MenuPagerAdapter(this, categoryArrayList, this, is_order, str_shop_name, str_mobile_no);
        // The deals page reads both when it is built, so they are set before the adapter is
        // attached.
        menuPagerAdapter.setCurrency(currency);
        menuPagerAdapter.addAllDealList(dealList);
        viewPager.setAdapter(menuPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Redrawn now that the currency is known, so the total carries it.
        setCartBar();
    }

    /**
     * One menu item of a category ("ItemListWidget" element).
     */
    private Item getItem(JSONObject jItem, int category_id) throws JSONException {
        Item item = new Item();
        item.setItem_id(jItem.getInt("ItemId"));
        item.setCategory_id(category_id);
        item.setItem_name(jItem.getString("ItemName"));
        item.setDescription(jItem.getString("Description"));
        String image = jItem.getString("ItemImage");
        // A JSON null read through getString gives the text "null", which is turned into an empty
        // image name.
        if (image.equals("null")) {
            image = "";
        }
        item.setItem_image(image);
        item.setPrice(jItem.getString("Price"));
        item.setSize_id(jItem.getInt("SizeId"));
        item.setCurrency(currency);
        item.setIs_veg(jItem.getInt("IsVeg") == 1);
        item.setIs_alcohol(jItem.getInt("IsAlcohol") == 1);
        item.setIs_note_available(jItem.getInt("IsNoteAvailable") == 1);
        item.setNote_hint(jItem.getString("Note"));

        ArrayList<ItemSize> sizeList = getSizes(jItem.getJSONArray("SizeListWidget"));
        item.setSizeList(sizeList);
        // The same rule holds for preferences and toppings below: a flag of 1 counts only when its
        // list has at least one entry, so a flag of 1 with an empty list means no choice.
        item.setIs_size_available(jItem.getInt("IsSizeAvailable") == 1 && !sizeList.isEmpty());

        ArrayList<ItemPreference> preferenceList = new ArrayList<ItemPreference>();
        // Becomes true if any one preference group is mandatory.
        boolean is_preference_mandatory = false;
        JSONArray preferences = jItem.getJSONArray("FooditemprefrencewidgetList");
        for (int i = 0; i < preferences.length(); i++) {
            JSONObject preference = preferences.getJSONObject(i);
            ArrayList<ItemPreferenceOptions> optionsList = new ArrayList<ItemPreferenceOptions>();
            JSONArray options = preference.getJSONArray("PrefOptionList");
            for (int j = 0; j < options.length(); j++) {
                optionsList.add(new ItemPreferenceOptions(options.getJSONObject(j).getString("Name")));
            }
            boolean is_mandatory = preference.getInt("IsMandatory") == 1;
            if (is_mandatory) {
                is_preference_mandatory = true;
            }
            preferenceList.add(new ItemPreference(preference.getString("Name"), is_mandatory, optionsList));
        }
        item.setPreferenceArrayList(preferenceList);
        item.setIs_preference(jItem.getInt("IsPreference") == 1 && !preferenceList.isEmpty());
        // An item counts as having mandatory preferences only when it shows preferences at all.
        item.setIs_preference_mandatory(item.is_preference() && is_preference_mandatory);

        ArrayList<ItemCustomizedCategory> customizedList = new ArrayList<ItemCustomizedCategory>();
        JSONArray customizations = jItem.getJSONArray("FoodItemCustomizationwidgetList");
        for (int i = 0; i < customizations.length(); i++) {
            customizedList.add(getCustomizedCategory(customizations.getJSONObject(i)));
        }
        item.setCustomizedCategoryList(customizedList);
        item.setIs_customized(jItem.getInt("IsCustom") == 1 && !customizedList.isEmpty());

        // Items with something to choose (toppings or preferences) open the customise screen.
        item.setIs_display_customize_button(item.is_customized() || item.is_preference());
        return item;
    }

    /**
     * Sizes given as { "SizeId", "SizeName", "Price" } (SizeListWidget, FoodSubTypeList).
     */
    private ArrayList<ItemSize> getSizes(JSONArray sizes) throws JSONException {
        ArrayList<ItemSize> sizeList = new ArrayList<ItemSize>();
        for (int i = 0; i < sizes.length(); i++) {
            JSONObject size = sizes.getJSONObject(i);
            sizeList.add(new ItemSize(size.getInt("SizeId"), size.getString("SizeName"), size.getString("Price")));
        }
        return sizeList;
    }

    /**
     * One topping group of an item ("FoodItemCustomizationwidgetList" element) with its options.
     */
    private ItemCustomizedCategory getCustomizedCategory(JSONObject jCategory) throws JSONException {
        ItemCustomizedCategory customizedCategory = new ItemCustomizedCategory();
        customizedCategory.setCustom_item_id(jCategory.getString("CustomItemId"));
        customizedCategory.setCustom_cat_name(jCategory.getString("CustomCatName"));
        // SelectionType: 0 single choice, 1 multiple
        customizedCategory.setIs_single_selection(jCategory.getInt("SelectionType") == 0);
        customizedCategory.setIs_mandatory(jCategory.getInt("IsMandatory") == 1);
        customizedCategory.setMin_values(jCategory.getInt("MinVal"));
        customizedCategory.setMax_values(jCategory.getInt("MaxVal"));

        String default_ing_id = jCategory.getString("MakeDefaultId");
        // A blank id or the text "null" means no default topping; for example " " and "null" give
        // false, while "42" gives true.
        boolean is_default_available = default_ing_id.trim().length() > 0 && !default_ing_id.equals("null");
        if (is_default_available) {
            customizedCategory.setDefault_ing_id(default_ing_id);
        }
        customizedCategory.setIs_default_available(is_default_available);

        ArrayList<ItemCustomizedCategoryOptions> optionsList = new ArrayList<ItemCustomizedCategoryOptions>();
        JSONArray ingredients = jCategory.getJSONArray("ingredientwidgetList");
        for (int i = 0; i < ingredients.length(); i++) {
            JSONObject ingredient = ingredients.getJSONObject(i);
            ItemCustomizedCategoryOptions option = new ItemCustomizedCategoryOptions();
            option.setItem_id(ingredient.getInt("IngredientId"));
            option.setItem_name(ingredient.getString("IngredientName"));
            option.setPrice(ingredient.getString("Price"));
            ArrayList<ItemSize> sizeList = getSizes(ingredient.getJSONArray("FoodSubTypeList"));
            option.setSizeArrayList(sizeList);
            option.setIs_size_available(ingredient.getInt("IsSizeAvalilable") == 1 && !sizeList.isEmpty());
            // An option is the default when its numeric id, as text, equals the trimmed default
            // id: IngredientId 42 with MakeDefaultId " 42 " matches.
            option.setIs_default(is_default_available && String.valueOf(option.getItem_id()).equals(default_ing_id.trim()));
            optionsList.add(option);
        }
        customizedCategory.setOptionsList(optionsList);
        return customizedCategory;
    }

    /**
     * The stored cart, when it belongs to this restaurant; otherwise an empty list.
     */
    private ArrayList<CartOrders> getCartOfThisRestaurant() {
        // A stored cart of another restaurant, or a null restaurant id, gives an empty list; ids
        // are compared ignoring case.
        String lastOpenedRest = orderPrefs.getLastOpenedRestToPref(this);
        if (restaurantId != null && lastOpenedRest.equalsIgnoreCase(restaurantId)) {
            return orderPrefs.getOrderedItemsNewListFromPref(this);
        }
        return new ArrayList<CartOrders>();
    }

    /**
     * Shows the number of units and the total of the cart, or hides the bar when the cart is empty.
     */
    private void setCartBar() {
        try {
            ArrayList<CartOrders> orderedItemList = getCartOfThisRestaurant();
            int count = 0;
            double total = 0;
            // The count adds quantities, not lines: lines of 3 and 1 units show 4.
            for (int i = 0; i < orderedItemList.size(); i++) {
                count += orderedItemList.get(i).getSelected_order_qty();
                // Line totals are stored as strings; one that does not parse stops the loop in the
                // catch below and leaves the bar as it was.
                total += Double.parseDouble(orderedItemList.get(i).getTotal_item_price());
            }
            if (count > 0) {
                tv_cart_item_count.setText(getString(R.string.cart_items_count, count));
                tv_cart_total.setText(currency + " " + CommonFunctions.FormattedPrice(total));
                ll_view_cart.setVisibility(View.VISIBLE);
            } else {
                ll_view_cart.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cart holds one restaurant's items only: a cart of another restaurant is cleared before
     * a line of this one is stored.
     */
    private void checkLastOpenedRestaurant() {
        String lastOpenedRest = orderPrefs.getLastOpenedRestToPref(this);
        // Cart, second stored list and last-opened restaurant are cleared only when the stored id
        // differs (ignoring case); this id is saved either way.
        if (!lastOpenedRest.equalsIgnoreCase(restaurantId)) {
            orderPrefs.clearOrderedItemsPref(this);
            orderPrefs.clearOrderedItemsPrefOther(this);
            orderPrefs.clearLastOpenedRestPref(this);
        }
        orderPrefs.saveLastOpenedRestToPref(this, restaurantId);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * True when both lines are the same item, size, options, preferences and note, so one line can
     * carry both quantities. Deal lines are never merged.
     */
    private boolean isSameLine(CartOrders line, CartOrders order) {
        // Deal lines always stay separate.
        if (line.isSpecialDeal() || order.isSpecialDeal()) {
            return false;
        }
        if (line.getItem_id() != order.getItem_id() || line.getItem_size_id() != order.getItem_size_id()) {
            return false;
        }
        // Null and blank preference names or notes count as "", and the rest are trimmed, so "
        // extra spicy " and "extra spicy" match.
        String linePrefs = isEmpty(line.getPreference_names()) ? "" : line.getPreference_names().trim();
        String orderPrefNames = isEmpty(order.getPreference_names()) ? "" : order.getPreference_names().trim();
        String lineNote = isEmpty(line.getNote()) ? "" : line.getNote().trim();
        String orderNote = isEmpty(order.getNote()) ? "" : order.getNote().trim();
        Gson gson = new Gson();
        // Chosen options are compared by their Gson JSON text, so the same options in a different
        // order make two lines.
        String lineOptions = (line.getSelectedCustomizedData() == null || line.getSelectedCustomizedData().isEmpty())
                ? "" : gson.toJson(line.getSelectedCustomizedData());
        String orderOptions = (order.getSelectedCustomizedData() == null || order.getSelectedCustomizedData().isEmpty())
                ? "" : gson.toJson(order.getSelectedCustomizedData());
        // All three must match, besides the item and size ids checked above.
        return linePrefs.equals(orderPrefNames) && lineNote.equals(orderNote) && lineOptions.equals(orderOptions);
    }

    /**
     * Adds the order to the stored cart, joining it with an identical line when there is one.
     */
    private void addToCart(ArrayList<CartOrders> orderedItemList, CartOrders order) {
        for (int i = 0; i < orderedItemList.size(); i++) {
            CartOrders line = orderedItemList.get(i);
            if (isSameLine(line, order)) {
                // Quantities and totals are summed: a line of 2 units at "10.0" joined with 1 unit
                // at "5.0" becomes 3 units at "15.0".
                line.setSelected_order_qty(line.getSelected_order_qty() + order.getSelected_order_qty());
                double total = Double.parseDouble(line.getTotal_item_price()) + Double.parseDouble(order.getTotal_item_price());
                line.setTotal_item_price(String.valueOf(total));
                return;
            }
        }
        // With no matching line the order becomes a new line at the end.
        orderedItemList.add(order);
    }

    @Override
    public void onItemAddOrRemove() {
        setCartBar();
    }

    /**
     * Called by the menu rows: quantity is MyConstants.ADD_ORDERED_ITEM (cartOrder is a new line of
     * one unit) or MyConstants.REMOVE_ORDERED_ITEM (cartOrder is the stored line of the item and
     * size, which loses one unit).
     */
    @Override
    public void onItemAddOrRemove(CartOrders cartOrder, Item itemObject, int quantity) throws ParseException {
        try {
            // The add path stores the list as read and saves this restaurant as last opened;
            // unlike onActivityResult it does not call checkLastOpenedRestaurant.
            ArrayList<CartOrders> orderedItemList = orderPrefs.getOrderedItemsNewListFromPref(this);
            if (quantity == MyConstants.ADD_ORDERED_ITEM) {
                // kept so the line can be edited from the cart
                cartOrder.setItemObject(itemObject);
                addToCart(orderedItemList, cartOrder);
                orderPrefs.saveLastOpenedRestToPref(this, restaurantId);
            } else if (quantity == MyConstants.REMOVE_ORDERED_ITEM) {
                // The first non-deal line with the same item and size loses one unit, whatever
                // options, preferences or note it carries.
                for (int i = 0; i < orderedItemList.size(); i++) {
                    CartOrders line = orderedItemList.get(i);
                    if (!line.isSpecialDeal() && line.getItem_id() == cartOrder.getItem_id()
                            && line.getItem_size_id() == cartOrder.getItem_size_id()) {
                        int var_qty_old = line.getSelected_order_qty();
                        int var_qty = var_qty_old - 1;
                        // Removing the last unit removes the whole line.
                        if (var_qty <= 0) {
                            orderedItemList.remove(i);
                        } else {
                            // Same scaling as the cart: the unit price with its options is kept.
                            double var_total_price = Double.parseDouble(line.getTotal_item_price()) / var_qty_old * var_qty;
                            // For example, 3 units at "30.0" become 2 units at 30.0 / 3 * 2 =
                            // "20.0".
                            line.setSelected_order_qty(var_qty);
                            line.setTotal_item_price(String.valueOf(var_total_price));
                        }
                        break;
                    }
                }
            }
            // Saved on both paths; any other quantity value saves the list unchanged.
            orderPrefs.saveOrderedItemsNewListToPref(this, orderedItemList);
        } catch (Exception e) {
            // On any exception the list is not saved, but the bar below is still redrawn.
            e.printStackTrace();
        }
        setCartBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one without a result intent changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // Request 1 brings the cart line in "MESSAGE" and its Item in "ITEM"; the item is
            // attached so the line can be edited later.
            if (requestCode == 1 && data.getSerializableExtra("MESSAGE") != null) {
                // a customised item from NewCustomizeActivity
                CartOrders order = (CartOrders) data.getSerializableExtra("MESSAGE");
                Item item = (Item) data.getSerializableExtra("ITEM");
                if (item != null) {
                    order.setItemObject(item);
                }
                checkLastOpenedRestaurant();
                ArrayList<CartOrders> orderedItemList = orderPrefs.getOrderedItemsNewListFromPref(this);
                // A "position" string means an edited cart line: the line at that index is
                // replaced instead of joined; an index that is not a number or is out of range
                // throws and nothing is saved.
                if (data.getStringExtra("position") != null) {
                    orderedItemList.set(Integer.parseInt(data.getStringExtra("position")), order);
                } else {
                    addToCart(orderedItemList, order);
                }
                orderPrefs.saveOrderedItemsNewListToPref(this, orderedItemList);
            } else if (requestCode == 11 && data.getSerializableExtra("SPECIALDEAL") != null) {
                // a deal from DealActivity, which has already made this restaurant the last opened
                CartOrders dealOrder = (CartOrders) data.getSerializableExtra("SPECIALDEAL");
                checkLastOpenedRestaurant();
                ArrayList<CartOrders> orderedItemList = orderPrefs.getOrderedItemsNewListFromPref(this);
                // Deal lines are always appended as new lines, since isSameLine never joins them.
                orderedItemList.add(dealOrder);
                orderPrefs.saveOrderedItemsNewListToPref(this, orderedItemList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCartBar();
    }

    /**
     * Delivery type for the cart: dine-in for a table from a QR code, otherwise the first delivery
     * method the restaurant lists (the one the cart checks by default).
     */
    private String getDeliveryType() {
        // A table from a QR code always means dine-in, whatever the restaurant lists.
        if (table != null) {
            return "scanQR";
        }
        try {
            // The comma-separated codes are checked in order and the first known one wins, so a
            // list starting with the TAKEAWAY code gives "pickUp" even when home delivery follows.
            String[] methods = RestaurantDetailActivity.restaurant_deliverymethod.split(",");
            for (int i = 0; i < methods.length; i++) {
                String method = methods[i].trim();
                if (method.equals(String.valueOf(MyConstants.TAKEAWAY))) {
                    return "pickUp";
                } else if (method.equals(String.valueOf(MyConstants.HOMEDELIVERY))) {
                    return "home_delivery";
                } else if (method.equals(String.valueOf(MyConstants.DINEIN))) {
                    return "scanQR";
                } else if (method.equals(String.valueOf(MyConstants.CURBSIDE))) {
                    return "cubSide";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or unmatched list, or any exception, gives "pickUp".
        return "pickUp";
    }

    /**
     * Fetches the ordering settings the cart needs, then opens it with the stored cart.
     */
    private void openCart() {
        // An empty cart, or one belonging to another restaurant, shows a toast and makes no
        // request.
        final ArrayList<CartOrders> orderedItemList = getCartOfThisRestaurant();
        if (orderedItemList.isEmpty()) {
            CommonFunctions.ToastShort(getContext(), getString(R.string.cart_is_empty));
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading Data...");
        progressDialog.show();
        String url = MyServices.getOrderTimingForBooking(getContext(), restaurantId);
        Debugger.debugE("URLTime : " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Debugger.debugE("Response" + response);
                try {
                    JSONObject jresponse = new JSONObject(response);
                    if (jresponse.getString("response_code").equals("1")) {
                        String b_hours_settings = "0";
                        String online_ordering = "0";
                        String pre_order = "0";
                        // Only the values of the last element are kept; an empty array leaves all
                        // three at "0".
                        JSONArray jArray = new JSONArray(jresponse.getString("data"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);
                            b_hours_settings = json_data.getString("b_hours_settings");
                            online_ordering = json_data.getString("online_ordering");
                            pre_order = json_data.getString("pre_order");
                        }
                        Intent intent = new Intent(getContext(), CartActivity.class);
                        // The cart list goes to CartActivity as an extra, together with the
                        // currency, minimum order and the three settings read above.
                        intent.putExtra(MyConstants.MY_ORDERED_ITEMS_LIST_FOR_CART, orderedItemList);
                        intent.putExtra(MyConstants.RESTAURANT_ID, restaurantId);
                        intent.putExtra(MyConstants.DELIVERYTYPE, getDeliveryType());
                        intent.putExtra(MyConstants.RESTAURANT_CURRENCY, currency);
                        intent.putExtra(MyConstants.RESTAURANT_MinOrder, min_order);
                        intent.putExtra("preOrder", pre_order);
                        intent.putExtra("online_ordering", online_ordering);
                        intent.putExtra("b_hours_settings", b_hours_settings);
                        if (table != null) {
                            intent.putExtra("table", table);
                        }
                        startActivity(intent);
                    } else {
                        // Any other response code shows the dialog for a restaurant without set
                        // timings, with its name and number.
                        CommonFunctions commonFunctions = new CommonFunctions();
                        commonFunctions.RestaurantTimingnotSet(getContext(), str_shop_name, str_mobile_no);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed; the cart is not opened and no
                // message is shown.
                progressDialog.dismiss();
                Debugger.debugE("Error : " + error);
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.add(request);
    }
}
