/*
 * Runs a combo-deal screen. The deal arrives as JSON in the launching intent and is parsed with
 * Gson into a Deal, whose name, description, currency and base price are then shown. The user
 * fills the deal one item group at a time through DealItemChooseActivity, which is started with
 * request code 101. Each result either appends the chosen orders and advances selectedItem, or
 * replaces one entry when it came from a row's edit icon. displayDealData redraws the chosen rows
 * and sums their customize prices into additionalPrice, which the quantity buttons and the
 * add-to-cart handler reuse. Once every group is filled, add-to-cart returns a CartOrders flagged
 * as a special deal and finishes.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.CartOrdersCustomized;
import com.raltafen.foodchow.model.Deal;
import com.raltafen.foodchow.utils.BaseActivity;
import com.raltafen.foodchow.utils.OrderPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DealActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ablHome)
    AppBarLayout ablHome;
    @BindView(R.id.tvName)
    RegularTextView tvName;
    @BindView(R.id.tvDescription)
    RegularTextView tvDescription;
    @BindView(R.id.addToCartLayout)
    LinearLayout addToCartLayout;
    @BindView(R.id.llSelectedDealList)
    LinearLayout llSelectedDealList;
    @BindView(R.id.chooseDealLayout)
    LinearLayout chooseDealLayout;
    @BindView(R.id.crMain)
    CoordinatorLayout crMain;
    @BindView(R.id.custom_item_qty_minus_tv)
    TextView tvCartItemSizeMinus;
    @BindView(R.id.custom_item_qty_tv)
    TextView tvCartItemSizeQty;
    @BindView(R.id.tvChooseItem)
    TextView tvChooseItem;
    @BindView(R.id.custom_item_qty_plus_tv)
    TextView tvCartItemSizePlus;
    @BindView(R.id.tvPrice)
    RegularTextView tvPrice;
    @BindView(R.id.tvCurrency)
    RegularTextView tvCurrency;
    @BindView(R.id.tvAddToCart)
    RegularTextView tvAddToCart;
    private Bundle bundle;
    private Deal deal;
    private String currency;
    /**
     * Orders collected from the chooser, in the order they were returned; an edit result
     * overwrites one entry by its index.
     */
    public ArrayList<CartOrders> items = new ArrayList<>();
    /**
     * Sum of the customize prices of all entries in items, recomputed from zero on each
     * displayDealData call.
     */
    public float additionalPrice = 0;
    /**
     * Read from the DealPrice extra; setPrice and the cart totals add it to additionalPrice, while
     * displayDealData's header text uses deal.dealPrice.
     */
    private float regularPrice = 0.0f;
    /**
     * Raw deal JSON, kept so it can be forwarded unchanged to the chooser.
     */
    String selectedDeal;
    /**
     * Zero-based index of the next item group to choose; it equals totalDealItem once all groups
     * are filled.
     */
    int selectedItem = 0;
    int totalDealItem = 0;

    /**
     * getIntentData runs after ButterKnife.bind because it writes to the bound text views, and
     * before setData because setData needs totalDealItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);
        ButterKnife.bind(this);
        getIntentData();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setData();

        // Opens the chooser for the current group, passing the index as a string; the answer comes
        // back through onActivityResult under request code 101.
        tvChooseItem.setOnClickListener(view -> {
            Intent intent = new Intent(DealActivity.this, DealItemChooseActivity.class);
            intent.putExtra("data", selectedDeal);
            intent.putExtra("selectedItem", String.valueOf(selectedItem));
            intent.putExtra("currency", currency);
            startActivityForResult(intent, 101);
        });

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
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The JSONObject round trip checks the string before Gson reads it; on a JSONException the
     * error is only logged and deal stays null.
     */
    public void getIntentData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedDeal = bundle.getString("data");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(selectedDeal);
                Gson gson = new GsonBuilder().serializeNulls().create();
                deal = gson.fromJson(jsonObject.toString(), new TypeToken<Deal>() {
                }.getType());
            } catch (JSONException e) {
                Log.e("Exception = ", e.getLocalizedMessage());
            }
            currency = bundle.getString("currency");
            // Bundle.getFloat yields 0 when the DealPrice extra is absent.
            regularPrice = bundle.getFloat("DealPrice");
            totalDealItem = deal.itemGroupList.size();
        }
        tvCurrency.setText(currency);
        tvPrice.setText(" " + deal.dealPrice);
        tvName.setText(deal.dealName);
        tvDescription.setText(deal.dealDesc);
    }

    /**
     * Shows a one-based counter, e.g. selectedItem 0 with three groups reads "Choose item 1 of 3",
     * and hides the add-to-cart bar until every group is chosen.
     */
    public void setData() {
        tvChooseItem.setText("Choose item " + (selectedItem + 1) + " of " + totalDealItem);
        addToCartLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the chooser returns RESULT_CANCELED with no data, which changes nothing.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // An edit result replaces the entry at the returned position with the first returned
            // order and leaves selectedItem unchanged.
            if (data.getExtras().containsKey("forEdit")) {
                int position = Integer.parseInt(data.getStringExtra("itemSelected"));
                ArrayList<CartOrders> dummyOrder = (ArrayList<CartOrders>) data.getSerializableExtra("cartOrder");
                items.set(position, dummyOrder.get(0));
            } else {
                int position = Integer.parseInt(data.getStringExtra("itemSelected"));
                // A new pick counts only when the returned position is ahead of selectedItem, so a
                // result at the same index adds nothing; e.g. selectedItem 1 and itemSelected 2
                // append every returned order and move selectedItem to 2.
                if (position - selectedItem > 0) {
                    ArrayList<CartOrders> dummyOrder = (ArrayList<CartOrders>) data.getSerializableExtra("cartOrder");
                    for (int i = 0; i < dummyOrder.size(); i++) {
                        items.add(dummyOrder.get(i));
                    }
                    selectedItem = position;
                }
            }

            // With three groups, selectedItem becomes 3 after the last pick, which hides the
            // chooser prompt and shows the add-to-cart bar.
            if (selectedItem < totalDealItem) {
                tvChooseItem.setText("Choose item " + (selectedItem + 1) + " of " + totalDealItem);
                addToCartLayout.setVisibility(View.GONE);
            } else {
                addToCartLayout.setVisibility(View.VISIBLE);
                tvChooseItem.setVisibility(View.GONE);
            }
            if (items.size() > 0) {
                displayDealData();
            }
            System.out.println("We are done for today!!!!");
        }
    }

    /**
     * Clears llSelectedDealList and inflates one row per entry in items, so calling it after every
     * result does not duplicate rows.
     */
    private void displayDealData() {
        if (llSelectedDealList.getChildCount() > 0) {
            llSelectedDealList.removeAllViews();
        }

        // Reset before summing so only the current items count; Float.parseFloat throws
        // NumberFormatException if a customize price is not numeric.
        additionalPrice = 0;
        for (int i = 0; i < items.size(); i++) {
            final CartOrders item = items.get(i);
            additionalPrice = additionalPrice + Float.parseFloat(item.getOriginal_item_customize_price());
            View dealView = LayoutInflater.from(getContext()).inflate(R.layout.deal, null, false);
            dealView.setBackground(getResources().getDrawable(R.drawable.deal_choose_item));
            TextView myOrderAdapter_itemName =  dealView.findViewById(R.id.myOrderAdapter_itemName);
            LinearLayout ll_cust_pref =  dealView.findViewById(R.id.ll_cust_pref);
            TextView tv_cart_note =  dealView.findViewById(R.id.tv_cart_note);
            ImageView myOrderAdapter_itemType =  dealView.findViewById(R.id.myOrderAdapter_itemtype);
            LinearLayout llRow =  dealView.findViewById(R.id.ll_row);
            LinearLayout editLayout =  dealView.findViewById(R.id.dealEditLayout);
            editLayout.setVisibility(View.VISIBLE);
            // Captured by the edit listener so each row reopens the chooser for its own position.
            final int  position = i;
            ImageView edit =  dealView.findViewById(R.id.edit_icon);
            edit.setOnClickListener(view -> {
                Intent intent = new Intent(DealActivity.this, DealItemChooseActivity.class);
                intent.putExtra("data", selectedDeal);
                // onActivityResult checks only that the forEdit key is present, not its value, to
                // take the replace path.
                intent.putExtra("forEdit", "");
                intent.putExtra("selectedItem", String.valueOf(position));
                intent.putExtra("currency", currency);
                startActivityForResult(intent, 101);
                tvName.setText(deal.dealName);
                tvDescription.setText(deal.dealDesc);
            });


            if (item.getVeg_type() == 1) {
                myOrderAdapter_itemType.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.veg));
            } else {
                myOrderAdapter_itemType.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nonveg));
            }

            // A size row is added only when the size name is non-empty.
            String cust_pref = "";
            if (!item.getItem_size_name().equalsIgnoreCase("")) {
                cust_pref = item.getItem_size_name();
            }

            LinearLayout ll_child_row = new LinearLayout(getContext());
            ll_child_row.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvChildKey = new TextView(getContext());
            TextView tvChildValue = new TextView(getContext());


            // Empties the inflated preference block before the size and customization rows are
            // added to it.
            ll_cust_pref.removeAllViews();
            boolean isCustomizationAdded = false;

            if (cust_pref.length() > 0) {
                tvChildKey.setText("Size : ");
                tvChildValue.setText(cust_pref);
                ll_child_row.addView(tvChildKey);
                ll_child_row.addView(tvChildValue);
                ll_cust_pref.addView(ll_child_row);

                isCustomizationAdded = true;
            }


            myOrderAdapter_itemName.setText(item.getItem_name());
            // Each customization becomes a key-value row; commas in its selected options become
            // line breaks so each option sits on its own line.
            if (item.getSelectedCustomizedData() != null && item.getSelectedCustomizedData().size() > 0) {
                for (int j = 0; j < item.getSelectedCustomizedData().size(); j++) {
                    ll_child_row = new LinearLayout(getContext());
                    ll_child_row.setOrientation(LinearLayout.HORIZONTAL);
                    tvChildKey = new TextView(getContext());
                    tvChildValue = new TextView(getContext());
                    final CartOrdersCustomized customData = item.getSelectedCustomizedData().get(j);
                    tvChildKey.setText(customData.getItem_name() + " : ");
                    tvChildValue.setText(customData.getSelected_item_options().replace(",", "\n"));
                    ll_child_row.addView(tvChildKey);
                    ll_child_row.addView(tvChildValue);
                    ll_cust_pref.addView(ll_child_row);
                }
                isCustomizationAdded = true;
            }

            // The preference block is hidden when neither a size nor any customization was added.
            if (isCustomizationAdded)
                ll_cust_pref.setVisibility(View.VISIBLE);
            else
                ll_cust_pref.setVisibility(View.GONE);

            // A note made only of whitespace counts as no note and hides the note view.
            if (item.getNote() != null && item.getNote().toString().trim().length() > 0) {
                tv_cart_note.setText("Note : " + item.getNote().toString().trim());
                tv_cart_note.setVisibility(View.VISIBLE);
            } else {
                tv_cart_note.setVisibility(View.GONE);
            }
            llSelectedDealList.addView(dealView);
        }
        // Header price is the deal price plus the summed customizations, e.g. 10.0 + 2.5 shows
        // 12.5, with no quantity applied.
        tvPrice.setText(" " + (deal.dealPrice + additionalPrice));
    }


    /**
     * Adds to cart only when items holds as many entries as the deal has item groups; otherwise a
     * toast asks for the rest.
     */
    @OnClick(R.id.tvAddToCart)
    public void onViewClicked() {
        if (items.size() == deal.itemGroupList.size()) {
            OrderPreferences orderPreferences = new OrderPreferences(getApplicationContext());
            String lastOpenedRestaurantId = orderPreferences.getLastOpenedRestToPref(getApplicationContext());
            String arrivedRestaurantId = ViewMenuAndOrderActivity.restaurantId;
            // When the deal's restaurant differs from the last one opened, the stored orders and
            // the last-restaurant entry are cleared before this restaurant is saved.
            if (!lastOpenedRestaurantId.equalsIgnoreCase(arrivedRestaurantId)) {
                orderPreferences.clearOrderedItemsPref(getApplicationContext());
                orderPreferences.clearOrderedItemsPrefOther(getApplicationContext());
                orderPreferences.clearLastOpenedRestPref(getApplicationContext());
            }
            orderPreferences.saveLastOpenedRestToPref(getApplicationContext(), arrivedRestaurantId);
            CartOrders placeOrder = new CartOrders();
            placeOrder.setCategory_id(deal.dealId);
            placeOrder.setCurrency(currency);
            placeOrder.setSpecialDeal(true);
            placeOrder.setDealDescription(deal.dealDesc);
            placeOrder.setItem_name(deal.dealName);
            placeOrder.setDealId(deal.dealId);
            placeOrder.setOriginal_item_price("" + deal.dealPrice);
            // Quantity is read back from the counter text that the plus and minus handlers keep.
            int orderQty = Integer.parseInt(tvCartItemSizeQty.getText().toString());
            // Example: regularPrice 10, additionalPrice 2.5 and quantity 2 give a customize price
            // of 5.0 and a total of 25.0.
            placeOrder.setOriginal_item_customize_price("" + (additionalPrice * orderQty));
            placeOrder.setTotal_item_price((regularPrice + additionalPrice) * orderQty + "");
            placeOrder.setDealOrders(items);
            placeOrder.setSelected_order_qty(orderQty);
            Intent intent = new Intent();
            // The whole CartOrders goes back to the caller as the SPECIALDEAL extra with
            // RESULT_OK.
            intent.putExtra("SPECIALDEAL", placeOrder);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else
            Toast.makeText(getApplicationContext(), "Please Select All Items.", Toast.LENGTH_LONG).show();

    }

    /**
     * Increments the counter and reprices; a non-numeric counter text is caught and logged,
     * leaving the display unchanged.
     */
    @OnClick(R.id.custom_item_qty_plus_tv)
    public void custom_item_qty_plus_tvClick() {
        String qty = tvCartItemSizeQty.getText().toString();
        try {
            int tempQty = Integer.parseInt(qty);
            tempQty++;
            setPrice(tempQty);
            tvCartItemSizeQty.setText("" + tempQty);
        } catch (Exception e) {
            Log.e("Exception = ", e.getMessage());
        }
    }

    /**
     * Quantity stays at least 1: at 1 a toast is shown, yet the price is still refreshed for
     * quantity 1.
     */
    @OnClick(R.id.custom_item_qty_minus_tv)
    public void custom_item_qty_minus_tvClick() {
        String qty = tvCartItemSizeQty.getText().toString();
        try {
            int tempQty = Integer.parseInt(qty);
            if (tempQty > 1) {
                tempQty--;
            } else {
                Toast.makeText(this, "Sorry You can't reduce quantity now!", Toast.LENGTH_LONG).show();
            }
            setPrice(tempQty);

            tvCartItemSizeQty.setText("" + tempQty);

        } catch (Exception e) {
            Log.e("Exception = ", e.getMessage());
        }
    }

    /**
     * Shows (regularPrice + additionalPrice) * qty, e.g. (10 + 2.5) * 3 gives 37.5.
     */
    private void setPrice(int qty) {
        tvPrice.setText("" + (regularPrice + additionalPrice) * qty);
    }

    private Context getContext() {
        return DealActivity.this;
    }


}
