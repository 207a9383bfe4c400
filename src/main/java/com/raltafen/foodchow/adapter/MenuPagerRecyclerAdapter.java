/*
 * Shows one menu category's items as RecyclerView rows, with a price line per size or a single
 * price line, and lets the user add or remove units of a cart kept in OrderPreferences. Each bind
 * re-reads the stored cart to show counts. A plus tap on an orderable item fetches the
 * restaurant's ordering settings with Volley. checkforopen then tests today's hours from
 * RestaurantDetailActivity.stlist against the clock and may offer a pre-order, and sizeAvailable
 * or SizeNotAvailable opens NewCustomizeActivity or calls AddItemToCart; minus_item handles
 * removals, and both directions report to the onItemAddRemove listener. The settings fields,
 * openstatus, isPreOrder and the static pre_order are written by the network reply and
 * checkforopen and read by the later steps, so those steps depend on a reply having arrived first.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.NewCustomizeActivity;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.activities.ViewMenuAndOrderActivity;
import com.raltafen.foodchow.interfaces.onItemAddRemove;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.Category;
import com.raltafen.foodchow.model.Item;
import com.raltafen.foodchow.model.ItemSize;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuPagerRecyclerAdapter extends RecyclerView.Adapter<MenuPagerRecyclerAdapter.MyViewHolder> implements Animation.AnimationListener{

    /**
     * Pre-order setting from the latest timing reply, "1" when the restaurant takes pre-orders.
     * Being static, it is shared by every instance of this adapter, so a reply received on one
     * menu page is seen by the others; it is null until the first reply arrives.
     */
    public static String pre_order;
    /**
     * Shop name and phone number go only to the not-ordering-online message and to the customize
     * screen's extras.
     */
    String shop_Name;
    String shop_MobileNo;
    /**
     * Receives the list saved as the main ordered-items list on each add; see the end of
     * AddItemToCart.
     */
    ArrayList<Item> myMainOrderItemList =new ArrayList<>();
    /**
     * Index into categoryArrayList of the category this adapter shows.
     */
    int pageNo;
    /**
     * Items of the category at pageNo, taken once in the constructor; every position used by the
     * row click handlers indexes this list.
     */
    ArrayList<Item> ItemNewArrayList;
    Animation leftToRight, rightToLeft;
    /**
     * Assigned in MyViewHolder's constructor, not in the adapter's, so it is null until the first
     * row holder exists; the tap paths that read it can only run from rows already shown.
     */
    private AppPreference appPref;
    Context context;
    /**
     * Cart storage: binds, adds and removes read the ordered-items list from it again each time
     * rather than keeping a long-lived copy.
     */
    OrderPreferences orderPrefs;
    ArrayList<Category> categoryArrayList;
    /**
     * Snapshot of the stored cart, refreshed at each bind and at the start of each add.
     */
    ArrayList<CartOrders> orderedItemList;
    CartOrders orderedItem;
    onItemAddRemove mListner;
    /**
     * Joins price, size name and size id in the tag of a size line's plus views, and sizeAvailable
     * splits the tag on it again. It holds no regex metacharacters, so String.split matches it
     * literally.
     */
    private String seperator = "------";
    /**
     * Last timing reply's data array; the three strings below are copied from its elements and
     * stay null until a reply arrives.
     */
    JSONArray jArray;
    String b_hours_settings;
    String online_ordering;
    /**
     * Result of checkforopen, "1" when the current time falls within today's hours. Starting at
     * "1" means a day with no matching schedule entry counts as open.
     */
    String openstatus="1";
    String closerest="1";
    /**
     * Set to true by checkforopen when the shop is closed now, and set by the pre-order dialog's
     * buttons; the customize screen receives it as the text "true" or "false".
     */
    boolean isPreOrder=false;
    /**
     * Whether the restaurant accepts online orders; when false, taps show the not-ordering-online
     * message instead of fetching settings.
     */
    private boolean is_order_online_available;

    /**
     * pageNo must be a valid index into CategoryList, since the item list is taken from it at
     * once; a bad index throws here.
     */
    public MenuPagerRecyclerAdapter(Context context, ArrayList<Category> CategoryList, int pageNo,
                                    onItemAddRemove mListner,boolean is_order_online_available,String shop_Name,
                                    String shop_MobileNo) {
        super();
        this.context = context;
        this.pageNo = pageNo;
        this.orderPrefs = new OrderPreferences(context);
        this.categoryArrayList = CategoryList;
        this.ItemNewArrayList = CategoryList.get(pageNo).getItemNewArrayList();
        leftToRight = AnimationUtils.loadAnimation(context, R.anim.lefttoright);
        rightToLeft = AnimationUtils.loadAnimation(context, R.anim.righttoleft);
        this.mListner =mListner;
        this.shop_Name=shop_Name;
        this.is_order_online_available=is_order_online_available;
        this.shop_MobileNo=shop_MobileNo;
    }

    @Override
    public MenuPagerRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the position here, because getItemViewType returns it, but every row uses
        // the same layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_recycleradapter_row, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Fills the row from the item at position and rebuilds its price lines. Any exception is
     * caught and printed, so a bad item leaves its row partly filled instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // The cart is read on every bind so the shown counts follow adds and removes made
            // since the last bind.
            orderedItemList = orderPrefs.getOrderedItemsNewListFromPref(context);
            // is_veg picks the veg or the non-veg icon; each row shows one of the two.
            if (ItemNewArrayList.get(position).is_veg())
                holder.imgtype.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.veg));
            else
                holder.imgtype.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nonveg));

            // Visibility is set in both branches because a rebound holder may still carry the icon
            // state of its earlier bind.
            if (ItemNewArrayList.get(position).is_alcohol())
            {
                holder.img_alcohol.setVisibility(View.VISIBLE);
                holder.img_alcohol.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.alcohol));
            }
            else
            {
                holder.img_alcohol.setVisibility(View.GONE);
            }
            holder.itemNameTv.setText(ItemNewArrayList.get(position).getItem_name());

            // The description shows only when it is non-null, not the literal text "null", and not
            // blank after trimming.
            if (ItemNewArrayList.get(position).getDescription() != null && !ItemNewArrayList.get(position).getDescription().toString().equalsIgnoreCase("null") &&
                    ItemNewArrayList.get(position).getDescription().toString().trim().length() > 0) {
                holder.tv_item_description.setVisibility(View.VISIBLE);
                holder.tv_item_description.setText(ItemNewArrayList.get(position).getDescription());
            } else {
                holder.tv_item_description.setVisibility(View.GONE);
            }
            // An empty image URL hides the image view; otherwise Glide loads it center-cropped
            // through the application context from FacebookSdk, so the load follows the
            // application's lifecycle rather than the activity's.
            if (ItemNewArrayList.get(position).getItem_image().equals("")){
                holder.itemImage.setVisibility(View.GONE);
            }else{
                holder.itemImage.setVisibility(View.VISIBLE);
                Glide.with(FacebookSdk.getApplicationContext()).load(ItemNewArrayList.get(position).getItem_image()).
                        centerCrop().into(holder.itemImage);
            }
            // Drops the price lines of an earlier bind of this holder, so rebinding does not
            // append a second set.
            holder.ll_item_size_price.removeAllViews();
            // Items with sizes get one inflated price line per size; other items get a single line
            // with the size name hidden.
            if (ItemNewArrayList.get(position).is_size_available()) {
                for (int i = 0; i < ItemNewArrayList.get(position).getSizeList().size(); i++) {
                    // Currency and price are joined by one space, e.g. currency "$" and size price
                    // 4.5 give "$ 4.5".
                    final String price = ItemNewArrayList.get(position).getCurrency() + " " + ItemNewArrayList.get(position).getSizeList().get(i).getSize_price();
                    View viewPriceAvailable = LayoutInflater.from(context).inflate(R.layout.menu_recycleradapter_row_inflate, null, false);


                    // Child 1 of each line's flipper is shown while that size has units in the
                    // cart; the add and remove paths call showNext to switch between child 0 and
                    // child 1.
                    final ViewFlipper view_flipper = (ViewFlipper) viewPriceAvailable.findViewById(R.id.view_flipper);
                    final TextView tv_item_size_qty = ((TextView) viewPriceAvailable.findViewById(R.id.tv_item_size_qty));
                    LinearLayout ll_item_size_plus = ((LinearLayout) viewPriceAvailable.findViewById(R.id.ll_item_size_plus));
                    TextView tvplus = ((TextView) viewPriceAvailable.findViewById(R.id.tv_item_size_plus));
                    // Tag format read back by sizeAvailable: price 4.5, name "Large" and id 7 give
                    // "4.5------Large------7". Both plus views of the line carry the same tag, so
                    // either can be the tapped view.
                    String tag = ItemNewArrayList.get(position).getSizeList().get(i).getSize_price() + seperator +
                            ItemNewArrayList.get(position).getSizeList().get(i).getSize_name() + seperator + ItemNewArrayList.get(position).getSizeList().get(i).getSize_id();
                    ll_item_size_plus.setTag(tag);
                    // Copied to a final local so each click listener keeps its own size index.
                    final int sizeIndex = i;
                    // The outer plus area checks only is_order_online_available before fetching
                    // settings; the plus text below instead checks for mandatory preferences
                    // first.
                    ll_item_size_plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (!is_order_online_available) {
                                CommonFunctions commonFunctions = new CommonFunctions();
                                commonFunctions.displayNotOrderingOnline(context,shop_Name,shop_MobileNo);

                            } else {
                                checkForOrderSizeAvailable(view, position, view_flipper, tv_item_size_qty, sizeIndex);
                            }
                        }
                    });

                    tvplus.setTag(tag);
                    tvplus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try {
                                // Items with mandatory preferences go straight to the customize
                                // screen, skipping the settings fetch and the open-hours check.
                                if (ItemNewArrayList.get(position).is_preference_mandatory()) {
                                    NavigateToCustomizeScreen(position, 1, sizeIndex);
                                } else {
                                    checkForOrderSizeAvailable(view, position, view_flipper, tv_item_size_qty, sizeIndex);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    TextView tv_item_size_minus = ((TextView) viewPriceAvailable.findViewById(R.id.tv_item_size_minus));
                    // The minus tag holds only the size id as text; minus_item matches cart
                    // entries on the item id and this size id.
                    tv_item_size_minus.setTag(String.valueOf(ItemNewArrayList.get(position).getSizeList().get(sizeIndex).getSize_id()));
                    tv_item_size_minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            minus_item(position, tv_item_size_qty, view_flipper,
                                    Integer.parseInt(view.getTag().toString()));
                        }
                    });
                    // Sums quantities of every cart entry with this item and size, since one size
                    // can sit in several entries; e.g. entries of 2 and 1 show "3" with the
                    // quantity view flipped in. The listener's no-argument callback runs on each
                    // bind that finds units.
                    if (!orderedItemList.isEmpty()) {
                        int selectedItemCount = 0;
                        for (int j = 0; j < orderedItemList.size(); j++) {
                            if (orderedItemList.get(j).getItem_id() == ItemNewArrayList.get(position).getItem_id() &&
                                    orderedItemList.get(j).getItem_size_id() == ItemNewArrayList.get(position).getSizeList().get(sizeIndex).getSize_id()) {
                                selectedItemCount += orderedItemList.get(j).getSelected_order_qty();
                            }
                        }
                        if (selectedItemCount > 0) {
                            view_flipper.setDisplayedChild(1);
                            tv_item_size_qty.setText(String.valueOf(selectedItemCount));
                            mListner.onItemAddOrRemove();
                        }
                    }
                    ((TextView) viewPriceAvailable.findViewById(R.id.tv_size_name)).setText(ItemNewArrayList.get(position).getSizeList().get(i).getSize_name());
                    ((TextView) viewPriceAvailable.findViewById(R.id.tv_price)).setText(price);

                    holder.ll_item_size_price.addView(viewPriceAvailable);
                }
            } else {
                // Without sizes the item's own price and currency are shown, in the same "currency
                // price" form as a size line.
                final String price = ItemNewArrayList.get(position).getCurrency() + " " + ItemNewArrayList.get(position).getPrice();
                View view = LayoutInflater.from(context).inflate(R.layout.menu_recycleradapter_row_inflate, null, false);
                final ViewFlipper view_flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
                final TextView tv_item_size_qty = ((TextView) view.findViewById(R.id.tv_item_size_qty));
                TextView tv_item_size_minus = ((TextView) view.findViewById(R.id.tv_item_size_minus));
                TextView tvplus = ((TextView) view.findViewById(R.id.tv_item_size_plus));
                LinearLayout ll_item_size_plus = ((LinearLayout) view.findViewById(R.id.ll_item_size_plus));
                // Same split as for size lines: this area checks online ordering, the plus text
                // checks mandatory preferences.
                ll_item_size_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        if (!is_order_online_available) {
                            CommonFunctions commonFunctions = new CommonFunctions();
                            commonFunctions.displayNotOrderingOnline(context,shop_Name,shop_MobileNo);

                        } else {
                            checkForOrderSizeNotAvailable(view, position, view_flipper, tv_item_size_qty);
                        }
                    }
                });
                tvplus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        try {
                            if (ItemNewArrayList.get(position).is_preference_mandatory()) {
                                // Mandatory preferences open the customize screen with size index
                                // -1, the marker for an item without sizes.
                                NavigateToCustomizeScreen(position, 1, -1);
                            } else {
                                checkForOrderSizeNotAvailable(view, position, view_flipper, tv_item_size_qty);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
                // setTag receives an int here, boxed to Integer; its toString is the decimal id
                // that the listener parses back.
                tv_item_size_minus.setTag(ItemNewArrayList.get(position).getSize_id());
                tv_item_size_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        minus_item(position, tv_item_size_qty, view_flipper, Integer.parseInt(view.getTag().toString()));
                    }
                });
                // Without sizes the count sums every cart entry with this item id, whatever their
                // size ids are.
                if (!orderedItemList.isEmpty()) {
                    int selectedItemCount = 0;
                    for (int j = 0; j < orderedItemList.size(); j++) {
                        if (orderedItemList.get(j).getItem_id() == ItemNewArrayList.get(position).getItem_id()) {
                            selectedItemCount += orderedItemList.get(j).getSelected_order_qty();
                        }
                    }
                    if (selectedItemCount > 0) {
                        view_flipper.setDisplayedChild(1);
                        tv_item_size_qty.setText(String.valueOf(selectedItemCount));
                        mListner.onItemAddOrRemove();
                    }
                }
                ((TextView) view.findViewById(R.id.tv_size_name)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.tv_price)).setText(price);
                holder.ll_item_size_price.addView(view);
            }
            // Only items flagged for customizing get a click handler; for other items the button
            // is hidden.
            if (ItemNewArrayList.get(position).is_display_customize_button()) {
                holder.btn_customize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            NavigateToCustomizeScreen(position, 0, 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } else {
                holder.btn_customize.setVisibility(View.GONE);
            }

            if (!orderedItemList.isEmpty()) {
                for (int j = 0; j < orderedItemList.size(); j++) {
                    if (orderedItemList.get(j).getItem_id() == ItemNewArrayList.get(position).getItem_id()) {
                        int quentity = orderedItemList.get(j).getSelected_order_qty();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes one unit of the given size and tells mListner. quantity and cartOrders come from the
     * last matching cart entry. If the item and size appear in more than one entry, a popup says
     * removal must be done in the cart and nothing changes; e.g. two entries of one size, with 1
     * and 2 units, block removal, while a single entry of 3 units shows "2" and passes that entry
     * with REMOVE_ORDERED_ITEM.
     */
    private void minus_item(final int position, TextView tv_quantity, ViewFlipper view_flipper, int item_sizeId) {
        int quantity = 0;
        try {
            Debugger.debugE("REMOVE : " + position);
            CartOrders cartOrders = null;
            int item_count = 0;
            ArrayList<CartOrders> cartOrderItemList = orderPrefs.getOrderedItemsNewListFromPref(context);
            // An empty cart leaves the method without any change or message.
            if (!cartOrderItemList.isEmpty()) {
                for (int i = 0; i < cartOrderItemList.size(); i++) {
                    if (cartOrderItemList.get(i).getItem_id() == ItemNewArrayList.get(position).getItem_id() && cartOrderItemList.get(i).getItem_size_id() == item_sizeId) {
                        quantity = cartOrderItemList.get(i).getSelected_order_qty();
                        cartOrders = cartOrderItemList.get(i);
                        item_count++;
                    }
                }
                // Several entries for one size cannot be told apart from this row, so removal is
                // refused here.
                if (item_count>1)
                {
                    final Dialog dialog = new Dialog(context);
                    Window window = dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_ok);
                    WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                    wlp.copyFrom(window.getAttributes());
                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wlp);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setTitle(context.getString(R.string.app_name));
                    dialog.setCancelable(false);
                    TextView text = dialog.findViewById(R.id.tvMsg);
                    text.setText("Sorry! You can not Remove Item from here. You can Remove it from cart!!");
                    Button btnok = dialog.findViewById(R.id.btn_popup_ok);
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                else if (quantity > 0) {
                    int item_qty = quantity - 1;
                    // Reaching 0 flips the line back to the add view; the text is still set to
                    // "0", which AddItemToCart later reads to detect a first unit.
                    if (item_qty == 0) {
                        view_flipper.setInAnimation(context, R.anim.in_from_bottom);
                        view_flipper.setOutAnimation(context, R.anim.out_to_top);
                        view_flipper.showNext();
                    }
                    tv_quantity.setText(item_qty + "");
                    // The page's item list is saved as the main ordered-items list before the
                    // listener runs.
                    orderPrefs.saveMainOrderedItemsListToPref(context, ItemNewArrayList);
                    try {
                        // The listener gets the cart entry found above; the stored cart list
                        // itself is not written in this method.
                        mListner.onItemAddOrRemove(cartOrders, ItemNewArrayList.get(position), MyConstants.REMOVE_ORDERED_ITEM);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds one unit of the given size as a new cart entry. item_finalPrice must parse as a double
     * and tv_quantity must hold an integer, otherwise the exception is printed and nothing is
     * added.
     */
    private void  AddItemToCart(int position, String item_finalPrice, String item_size_name, int item_sizeId,
                               ViewFlipper view_flipper, TextView tv_quantity){
        double finalPrice;
        try {
            Debugger.debugE("ADD : " + position);
            String lastOpenedRest = orderPrefs.getLastOpenedRestToPref(context);
            String currentOpenedRest = ViewMenuAndOrderActivity.restaurantId;
            // The cart belongs to the restaurant last saved with saveLastOpenedRestToPref; when
            // the open restaurant differs, both order lists and that marker are cleared, so adds
            // made here do not mix two restaurants' items.
            if (!lastOpenedRest.equalsIgnoreCase(currentOpenedRest)) {
                orderPrefs.clearOrderedItemsPref(context);
                orderPrefs.clearOrderedItemsPrefOther(context);
                orderPrefs.clearLastOpenedRestPref(context);
            }

            // Checked again here because the customize-free add paths can reach this method after
            // the row's own check was skipped.
            if (!is_order_online_available) {
                CommonFunctions commonFunctions = new CommonFunctions();
                commonFunctions.displayNotOrderingOnline(context,shop_Name,shop_MobileNo);
            } else {
                // The count comes from the on-screen text, not the cart; e.g. "2" becomes 3.
                String item_qty_temp = tv_quantity.getText().toString();
                int item_qty = (Integer.parseInt(item_qty_temp));
                orderedItemList = orderPrefs.getOrderedItemsNewListFromPref(context);
                item_qty++;

                // First unit: flip from the add view to the quantity view.
                if (Integer.parseInt(item_qty_temp) == 0) {
                    view_flipper.setInAnimation(context, R.anim.in_from_bottom);
                    view_flipper.setOutAnimation(context, R.anim.out_to_top);
                    view_flipper.showNext();
                    view_flipper.stopFlipping();
                    tv_quantity.setText(String.valueOf(item_qty));
                }
                // A new count at or above MAX_QTY_ALLOW_TO_ADD_CART ends the method before an
                // entry is built, so the text keeps its old value, except that a first unit
                // already shows the new count.
                if (item_qty >= Constant_Strings.MAX_QTY_ALLOW_TO_ADD_CART) {
                    return;
                }
                tv_quantity.setText(String.valueOf(item_qty));

                orderedItem = new CartOrders();
                orderedItem.setCategory_id(ItemNewArrayList.get(position).getCategory_id());
                orderedItem.setItem_id(ItemNewArrayList.get(position).getItem_id());
                orderedItem.setItem_name(ItemNewArrayList.get(position).getItem_name());
                // Each entry holds one unit, so its total equals the unit price; e.g. "120" parses
                // to 120.0 and is stored as "120.0" for both total and original price.
                orderedItem.setSelected_order_qty(1);
                finalPrice=1*Double.parseDouble(item_finalPrice);
                orderedItem.setTotal_item_price(String.valueOf(finalPrice));
                orderedItem.setOriginal_item_price(String.valueOf(Double.parseDouble(item_finalPrice)));
                orderedItem.setCurrency(ItemNewArrayList.get(position).getCurrency());
                orderedItem.setItem_size_id(item_sizeId);
                orderedItem.setCurrency(ItemNewArrayList.get(position).getCurrency());
                // Veg type is stored as 1 for veg and 0 otherwise.
                if (ItemNewArrayList.get(position).is_veg()) {
                    orderedItem.setVeg_type(1);
                } else {
                    orderedItem.setVeg_type(0);
                }
                orderedItem.setItem_size_name(item_size_name);

                // mListner receives the new entry with ADD_ORDERED_ITEM; the stored cart list is
                // not written in this method.
                mListner.onItemAddOrRemove(orderedItem, ItemNewArrayList.get(position), MyConstants.ADD_ORDERED_ITEM);

                orderPrefs.saveMainOrderedItemsListToPref(context, ItemNewArrayList);
                // Marks this restaurant as the cart's owner for the comparison at the top of the
                // next add.
                orderPrefs.saveLastOpenedRestToPref(context, currentOpenedRest);

                // orderedItemList was read before this add, so an empty list means this is the
                // cart's first entry and this page's items become the main list; otherwise the
                // main list is reloaded from storage. Either way it is saved again.
                if (orderedItemList.isEmpty()) {
                    myMainOrderItemList = ItemNewArrayList;
                    orderPrefs.saveMainOrderedItemsListToPref(context, myMainOrderItemList);
                } else {
                    myMainOrderItemList = orderPrefs.getMainOrderedItemsNewListFromPref(context);
                    orderPrefs.saveMainOrderedItemsListToPref(context, myMainOrderItemList);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the customize screen for one item. sizeIndex is the size index, -1 for an item without
     * sizes, and always 0 from the customize button. is_only_display_pref is 1 only from a plus
     * tap on an item with mandatory preferences. context must be an Activity; anything else throws
     * ClassCastException, caught below, and nothing opens. Request code 1 sends the result to the
     * hosting activity's onActivityResult.
     */
    private  void NavigateToCustomizeScreen(int position, int is_only_display_pref, int sizeIndex) {
        try {
            Intent intent = new Intent(context, NewCustomizeActivity.class);
            intent.putExtra("source", "fromViewMenu");
            intent.putExtra("isSize", String.valueOf(sizeIndex));
            intent.putExtra("customized_data", ItemNewArrayList.get(position));
            intent.putExtra("is_only_display_pref", String.valueOf(is_only_display_pref));
            // Order availability travels as "1" or "0" and isPreOrder as "true" or "false", all as
            // strings.
            if (is_order_online_available) {
                intent.putExtra(MyConstants.Res_Is_Order, "1");
            } else {
                intent.putExtra(MyConstants.Res_Is_Order, "0");
            }
            intent.putExtra("preOrder",String.valueOf(isPreOrder));
            intent.putExtra(MyConstants.RESTAURANT_NAME, shop_Name);
            intent.putExtra(MyConstants.RESTAURANT_ID, ViewMenuAndOrderActivity.restaurantId);
            intent.putExtra(MyConstants.RESTAURANT_NO, shop_MobileNo);
            ((Activity) context).startActivityForResult(intent, 1);
            // startActivityForResult only queues the launch, so this save runs before the
            // customize screen starts.
            orderPrefs.saveMainOrderedItemsListToPref(context, ItemNewArrayList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Counts the category's current item list, which is the list the constructor cached as long as
     * the category keeps it.
     */
    @Override
    public int getItemCount() {
        return categoryArrayList.get(pageNo).getItemNewArrayList().size();
    }

    /**
     * The animation listener callbacks do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    // sizeIndex == -101 marks an item without sizes
    public void checkforopen(final View view, final int position, final ViewFlipper view_flipper, final TextView tv_item_size_qty, final int sizeIndex) throws ParseException {

        // "EE" gives the short English day name, such as "Mon". stlist entries match only if
        // their day names use that form, compared ignoring case. If no entry
        // matches, openstatus and isPreOrder keep whatever earlier checks on this adapter left in
        // them.
        String day=new SimpleDateFormat("EE", Locale.ENGLISH).format(new Date());
        // Every schedule entry is scanned; if several match today, the last one decides.
        for(int i=0;i<RestaurantDetailActivity.stlist.size();i++) {
            if (RestaurantDetailActivity.stlist.get(i).getDayName().equalsIgnoreCase(day)) {
                // closeDay 1 marks the whole day closed, so ordering now can only be a pre-order.
                // The text must parse as an int after trimming, or NumberFormatException leaves
                // this method and reaches the caller's catch.
                if (Integer.parseInt(RestaurantDetailActivity.stlist.get(i).getCloseDay().trim()) == 1) {
                    isPreOrder = true;
                    openstatus = "0";
                    closerest = "0";
                } else{
                    // Slots are tried from the third down: a usable third opening time means three
                    // slots, else a second means two, else a first means one, and none means open
                    // all day. Only opening times are tested for null, empty or "null"; the other
                    // times of the chosen slots must parse in "hh:mm a" form, such as "09:30 PM",
                    // or ParseException leaves the method.
                    if(RestaurantDetailActivity.stlist.get(i).getOpenTime3()!=null && RestaurantDetailActivity.stlist.get(i).getOpenTime3().length()>0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime3().equals("null")){

                        SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        // Parsed times fall on the epoch day. java.sql.Time prints as 24-hour
                        // "HH:mm:ss" in the default time zone, the same zone used for parsing, so
                        // "09:30 PM" becomes "21:30:00".
                        Time time=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time time2=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime2());
                        Time time3=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime2());
                        Time time4=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime3());
                        Time time5=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime3());
                        Time time6=new Time(date.getTime());

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

                        // Now is formatted the same way and the texts are compared as strings,
                        // which orders zero-padded 24-hour times correctly; e.g. "14:30:00"
                        // compared with "10:00:00" is positive. Each bct is negative, zero or
                        // positive as now is before, at or after that time.
                        int bct1 =sdf.format(cal.getTime()).compareTo(String.valueOf(time));
                        int bct2 =sdf.format(cal.getTime()).compareTo(String.valueOf(time2));

                        int bct3 =sdf.format(cal.getTime()).compareTo(String.valueOf(time3));
                        int bct4 =sdf.format(cal.getTime()).compareTo(String.valueOf(time4));

                        int bct5 =sdf.format(cal.getTime()).compareTo(String.valueOf(time5));
                        int bct6 =sdf.format(cal.getTime()).compareTo(String.valueOf(time6));

                        // Open when now lies between the first opening and the last closing and
                        // outside both gaps between slots. With 09:00-12:00, 14:00-17:00 and
                        // 19:00-22:00, 15:00 passes every test, but 13:00 fails because bct2 > 0
                        // and bct3 < 0.
                        if(bct1>=0 && (bct2<=0 || bct3>=0) && (bct4<=0 || bct5>=0) && bct6<=0)
                        {
                            openstatus = "1";
                        }else{
                            // Only closed results set isPreOrder; an open result leaves it as it
                            // was, so once set it stays true until the pre-order dialog's No
                            // clears it.
                            isPreOrder=true;
                            openstatus="0";
                        }
                    } else if(RestaurantDetailActivity.stlist.get(i).getOpenTime2()!=null && RestaurantDetailActivity.stlist.get(i).getOpenTime2().length()>0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime2().equals("null")){

                        SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time time=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time time2=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime2());
                        Time time3=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime2());
                        Time time4=new Time(date.getTime());

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

                        int bct1 =sdf.format(cal.getTime()).compareTo(String.valueOf(time));
                        int bct2 =sdf.format(cal.getTime()).compareTo(String.valueOf(time2));

                        int bct3 =sdf.format(cal.getTime()).compareTo(String.valueOf(time3));
                        int bct4 =sdf.format(cal.getTime()).compareTo(String.valueOf(time4));

                        // Two slots: the same test with a single gap between them.
                        if(bct1>=0 && (bct2<=0 || bct3>=0) && bct4<=0)
                        {
                            openstatus = "1";
                        }else{
                            isPreOrder=true;
                            openstatus="0";
                        }

                    } else if(RestaurantDetailActivity.stlist.get(i).getOpenTime1()!=null && RestaurantDetailActivity.stlist.get(i).getOpenTime1().length()>0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime1().equals("null")){

                        SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time time=new Time(date.getTime());

                        date = inFormat.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time time2=new Time(date.getTime());

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

                        int bct1 =sdf.format(cal.getTime()).compareTo(String.valueOf(time));
                        int bct2 =sdf.format(cal.getTime()).compareTo(String.valueOf(time2));

                        // One slot: now must lie between its opening and closing times, both
                        // inclusive.
                        if(bct1>=0 && bct2<=0)
                        {
                            openstatus = "1";
                        }else{
                            openstatus="0";
                            isPreOrder=true;

                        }
                    }else{
                        // No usable opening time: the day counts as open.
                        openstatus = "1";
                        closerest="1";
                    }
                }
            }
        }
       // && binds tighter than ||, so the dialog shows when pre-orders are allowed ("1"), no
       // pre-order choice is stored yet, and either checkforopen set isPreOrder or online ordering
       // is "0". A stored choice skips the question on later taps.
       if (isPreOrder&& pre_order.equals("1") && !appPref.isPreOrder()||
                online_ordering.equals("0") && pre_order.equals("1") && !appPref.isPreOrder()) {
            //pre order :
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            alertDialogBuilder.setTitle("Pre Order");
            alertDialogBuilder.setMessage("We're closed now but you can pre-order for later. So, Do you want to place pre-order?");
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both answers store the choice in appPref and continue to the same add step,
                    // whose test lets a stored pre-order choice through even while the shop is
                    // closed.
                    isPreOrder = true;
                    appPref.setPreOrder(true);
                    dialog.dismiss();
                    // -101 selects the add step for an item without sizes.
                    if (sizeIndex == -101) {
                        SizeNotAvailable(position, view_flipper, tv_item_size_qty);
                    } else {
                        sizeAvailable(view, position, view_flipper, tv_item_size_qty, sizeIndex);
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isPreOrder = false;
                    appPref.setPreOrder(false);
                    dialog.dismiss();
                    if (sizeIndex == -101) {
                        SizeNotAvailable(position, view_flipper, tv_item_size_qty);
                    } else {
                        sizeAvailable(view, position, view_flipper, tv_item_size_qty, sizeIndex);
                    }
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            // No question needed: go straight to the add step.
            if (sizeIndex == -101) {
                SizeNotAvailable(position, view_flipper, tv_item_size_qty);
            } else {
                sizeAvailable(view, position, view_flipper, tv_item_size_qty, sizeIndex);
            }
        }

    }
    /**
     * Fetches the restaurant's ordering settings for an item without sizes. It then shows the
     * online-closed message or runs checkforopen with the -101 marker. A new Volley queue is
     * created for each tap and stopped once its request has finished. A failed request or an
     * unreadable reply closes the progress dialog and says so.
     */
    private void checkForOrderSizeNotAvailable(final View view, final int position, final ViewFlipper view_flipper, final TextView tv_item_size_qty) {
        // The progress dialog is shown before the request and closed on each reply path below.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading Data...");
        progressDialog.show();
        // The URL is built from the restaurant id held statically by ViewMenuAndOrderActivity,
        // which must be set before any tap.
        String url = MyServices.getOrderTimingForBooking(context, ViewMenuAndOrderActivity.restaurantId);
        try {
            Debugger.debugE("URLTime : " + url);
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Debugger.debugE("Response" + response);
                                JSONObject jresponse;
                                jresponse = new JSONObject(response);
                                if (jresponse.getString("response_code").equals("1")) {
                                    jArray = new JSONArray(jresponse.getString("data"));
                                    // Each element overwrites the three fields, so with several
                                    // elements the last one counts. A pre_order of "0" also clears
                                    // the stored pre-order choice.
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject json_data = jArray.getJSONObject(i);
                                        b_hours_settings = json_data.getString("b_hours_settings");
                                        online_ordering = json_data.getString("online_ordering");
                                        pre_order = json_data.getString("pre_order");

                                        if (pre_order.equals("0")) {
                                            appPref.setPreOrder(false);
                                        }

                                    }
                                    progressDialog.dismiss();
                                    try {

                                        // Checked again because the plus-text handler reaches this
                                        // method without the row's online-ordering check.
                                        if (!is_order_online_available) {
                                            CommonFunctions commonFunctions = new CommonFunctions();
                                            commonFunctions.displayNotOrderingOnline(context, shop_Name, shop_MobileNo);

                                        } else {
                                            // Neither online ordering nor pre-order is "1": show
                                            // the online-closed popup. Otherwise checkforopen
                                            // decides, with -101 marking an item without sizes;
                                            // checkForOrderSizeAvailable makes the same choice
                                            // with the condition written the other way round.
                                            if (!online_ordering.equals("1") && !(pre_order.equals("1"))) {
                                                final Dialog dialog = new Dialog(context);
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
                                                TextView text = dialog.findViewById(R.id.tvMsg);
                                                text.setText(context.getResources().getString(R.string.restaurant_online_closed));
                                                Button btnok = dialog.findViewById(R.id.btn_popup_ok);
                                                btnok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                try {
                                                    checkforopen(view, position, view_flipper, tv_item_size_qty, -101);


                                                } catch (ParseException e) {
                                                    e.printStackTrace();

                                                }
                                            }

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                                else {
                                    // A response code other than "1" means no timing data,
                                    // reported as timing not set.
                                    Toast.makeText(context, context.getResources().getString(R.string.restaurant_timing_not_set), Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(context, context.getResources().getString(R.string.restaurant_timing_not_set), Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any failure closes the dialog and shows the no-internet toast,
                            // whatever the cause. For a ServerError with a body, the body is
                            // decoded with the charset from its headers, UTF-8 by default, and
                            // parsed as JSON; decoding or parsing errors are only printed.
                            progressDialog.dismiss();
                            Toast.makeText(context, context.getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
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
                    }
            );
            RequestQueue queue = Volley.newRequestQueue(context);
            // The queue serves this one request; its threads stop once it has finished.
            queue.addRequestEventListener((finished, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop();
            });
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final add step for an item without sizes, run after checkforopen has set openstatus.
     */
    public void SizeNotAvailable(int position,ViewFlipper view_flipper,TextView tv_item_size_qty) {
        try {

            // The first group is implied by the second, so the add goes ahead exactly when a
            // pre-order choice is stored, or online ordering is "1" and openstatus is "1";
            // b_hours_settings does not change the outcome. E.g. online_ordering "1" with
            // openstatus "0" and no stored choice shows the closed popup.
            if ((b_hours_settings.equals("1") || appPref.isPreOrder() || (online_ordering.equals("1") && openstatus.equals("1")))
                    && (appPref.isPreOrder() || (online_ordering.equals("1") && openstatus.equals("1")))) {
                // Items with a customize option go to the customize screen with size index -1
                // instead of being added here.
                if (ItemNewArrayList.get(position).is_display_customize_button()) {
                    NavigateToCustomizeScreen(position, 0, -1);
                } else {
                    // The price passes through changeCurrency.getDoubleValue and String.valueOf,
                    // so AddItemToCart gets a double's text; the size name is empty and the size
                    // id is the item's own.
                    AddItemToCart(position,
                            String.valueOf(changeCurrency.getDoubleValue(ItemNewArrayList.get(position).getPrice())), "",
                            ItemNewArrayList.get(position).getSize_id(),
                            view_flipper, tv_item_size_qty);
                }
            } else {
                final Dialog dialog = new Dialog(context);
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
                TextView text = dialog.findViewById(R.id.tvMsg);
                text.setText(context.getResources().getString(R.string.restaurant_closed));
                Button btnok = dialog.findViewById(R.id.btn_popup_ok);
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as checkForOrderSizeNotAvailable for one size row; sizeIndex is the size index passed
     * on to sizeAvailable. A response code other than "1" only closes the progress dialog.
     */
    public void checkForOrderSizeAvailable(final View view, final int position, final ViewFlipper view_flipper, final TextView tv_item_size_qty, final int sizeIndex) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading Data...");
        progressDialog.show();
        String url = MyServices.getOrderTimingForBooking(context, ViewMenuAndOrderActivity.restaurantId);
        try {
            Debugger.debugE("URLTime : " + url);
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Debugger.debugE("Response" + response);
                                JSONObject jresponse;
                                jresponse = new JSONObject(response);
                                if (jresponse.getString("response_code").equals("1")) {
                                    jArray = new JSONArray(jresponse.getString("data"));
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject json_data = jArray.getJSONObject(i);
                                        b_hours_settings = json_data.getString("b_hours_settings");
                                        online_ordering = json_data.getString("online_ordering");
                                        pre_order = json_data.getString("pre_order");

                                        if (pre_order.equals("0")) {
                                            appPref.setPreOrder(false);
                                        }

                                    }
                                    progressDialog.dismiss();
                                    try {

                                        // As in the variant for items without sizes, the plus-text
                                        // handler reaches here without the row's online-ordering
                                        // check.
                                        if (!is_order_online_available) {
                                            CommonFunctions commonFunctions = new CommonFunctions();
                                            commonFunctions.displayNotOrderingOnline(context, shop_Name, shop_MobileNo);

                                        } else {
                                            // Online ordering or pre-order "1" goes to
                                            // checkforopen with the real size index; otherwise the
                                            // online-closed popup shows.
                                            if (online_ordering.equals("1") || (pre_order.equals("1"))) {
                                                try {
                                                    checkforopen(view, position, view_flipper, tv_item_size_qty, sizeIndex);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();

                                                }
                                            } else {
                                                final Dialog dialog = new Dialog(context);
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
                                                TextView text = dialog.findViewById(R.id.tvMsg);
                                                text.setText(context.getResources().getString(R.string.restaurant_online_closed));
                                                Button btnok = dialog.findViewById(R.id.btn_popup_ok);
                                                btnok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            }

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                                else {
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(context, context.getResources().getString(R.string.restaurant_timing_not_set), Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // Same failure handling as in checkForOrderSizeNotAvailable.
                            Toast.makeText(context, context.getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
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
                    }
            );
            RequestQueue queue = Volley.newRequestQueue(context);
            // The queue serves this one request; its threads stop once it has finished.
            queue.addRequestEventListener((finished, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop();
            });
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Final add step for a size line, run after checkforopen has set openstatus.
     */
    public void sizeAvailable(View view, int position, ViewFlipper view_flipper, TextView tv_item_size_qty, int sizeIndex) {
        // Same test as in SizeNotAvailable: a stored pre-order choice, or online ordering "1"
        // while openstatus is "1".
        if ((b_hours_settings.equals("1") || appPref.isPreOrder() || (online_ordering.equals("1") && openstatus.equals("1")))
                && (appPref.isPreOrder() || (online_ordering.equals("1") && openstatus.equals("1")))) {
            // Items with a customize option go to the customize screen with the tapped size's
            // index instead of being added here.
            if (ItemNewArrayList.get(position).is_display_customize_button()) {
                NavigateToCustomizeScreen(position, 0, sizeIndex);
            } else {
                // view is the tapped plus view, whose tag holds price, size name and size id; e.g.
                // "4.5------Large------7" splits into "4.5", "Large" and "7". A size name
                // containing the separator would shift the parts.
                String[] data = view.getTag().toString().split(seperator);
                AddItemToCart(position, data[0], data[1], Integer.parseInt(data[2]), view_flipper, tv_item_size_qty);
            }
        } else {
            final Dialog dialog = new Dialog(context);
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
            TextView text = dialog.findViewById(R.id.tvMsg);
            text.setText(context.getResources().getString(R.string.restaurant_closed));
            Button btnok = dialog.findViewById(R.id.btn_popup_ok);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Holds the fixed views of one row; price lines are inflated into ll_item_size_price at bind
     * time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemNameTv;
        ImageView imgtype;
        ImageView itemImage;
        TextView order_quantity_minusTv;
        private Button btn_customize;
        private LinearLayout ll_item_size_price;
        private TextView tv_item_description;
        ImageView img_alcohol;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgtype = (ImageView) itemView.findViewById(R.id.item_type);
            itemImage = (ImageView)itemView.findViewById(R.id.itemImage);
            img_alcohol=(ImageView)itemView.findViewById(R.id.item_isalcohol);
            itemNameTv = (TextView) itemView.findViewById(R.id.itemName);
            order_quantity_minusTv = (TextView) itemView.findViewById(R.id.order_quantity_minusTv);
            btn_customize = (Button) itemView.findViewById(R.id.btn_customize);
            ll_item_size_price = (LinearLayout) itemView.findViewById(R.id.ll_item_size_price);
            tv_item_description = (TextView) itemView.findViewById(R.id.tv_item_description);
            // Each new holder replaces the adapter's shared appPref with a new AppPreference on
            // the same context; the tap paths read that field.
            appPref = new AppPreference(context);
        }
    }

}
