/*
 * Steps the user through choosing one item for each group of a deal and returns the choices to the
 * caller as a list of cart orders. onCreate runs getIntentData to read the deal JSON, currency and
 * starting step, then setData lists the current group's categories through
 * DealCategpryListAdapter. A choice arrives either through onClick, for items without
 * customization, or through onActivityResult with request code 11 for customized items. Both build
 * a CartOrders and pass it to isItemAdded, which drops any earlier choice from the same deal
 * group, advances the step and calls displayData to show the newest choice. The next button, back
 * press and toolbar home each finish with the list and the step count as the result.
 */
package com.raltafen.foodchow.activities;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.DealCategpryListAdapter;
import com.raltafen.foodchow.interfaces.OnItemClickListener;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.CartOrdersCustomized;
import com.raltafen.foodchow.model.Deal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*Internal class to show multiple deal item list*/
public class DealItemChooseActivity extends AppCompatActivity implements OnItemClickListener {
    RecyclerView rvList;
    /**
     * Choices made so far, returned under "cartOrder"; isItemAdded removes an earlier entry of the
     * same deal group before appending, and the newest choice is always last.
     */
    public ArrayList<CartOrders> items = new ArrayList<>();
    /**
     * dealItemNumber is the number of groups in the deal, set in getIntentData; position is the
     * category index from the last onClick, read again in onActivityResult.
     */
    int dealItemNumber, position = 0;
    /**
     * Running customization surcharge: onActivityResult adds each returned "additionalPrice" and
     * isItemAdded subtracts when it replaces a choice.
     */
    public float additionalPrice = 0;
    private float regularPrice = 0;
    private Deal deal;
    private String currency;
    Toolbar toolbar;
    TextView tvItemName, tvselectItem, nextBTN;
    LinearLayout llSelectedDealList;
    /**
     * Zero-based index of the group to choose next, which after a choice equals the number of
     * steps done; with 3 groups, after the first choice it is 1 and the button reads "Choose item
     * 2 of 3".
     */
    int selectItem = 0;
    /**
     * Set only when the starting intent carries a "forEdit" key, whatever its value.
     */
    boolean isEdit = false;
    /**
     * outterPosition and itemPos are kept from onClick so that onActivityResult can locate the
     * same item once the customization screen returns.
     */
    private int outterPosition;
    private int itemPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_item_choose);
        //Initializing views
        rvList = findViewById(R.id.rvList);
        toolbar = findViewById(R.id.toolbar);
        tvItemName = findViewById(R.id.tvItemName);
        tvselectItem = findViewById(R.id.tvselectItem);
        llSelectedDealList = findViewById(R.id.llSelectedDealList);
        nextBTN = findViewById(R.id.nextBTN);

        //handling next button
        nextBTN.setOnClickListener(view -> {

            // In edit mode one replacement is enough, so the result goes back at once;
            // itemSelected is selectItem - 1 because isItemAdded has already moved past the edited
            // group.
            if (isEdit) {
                Intent intent = new Intent();
                intent.putExtra("cartOrder", items);
                intent.putExtra("itemSelected", selectItem - 1 + "");
                // The "forEdit" extra marks this result as coming from an edit.
                intent.putExtra("forEdit", "");
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // A step below dealItemNumber means some group still has no choice, so its list is
                // shown; with 3 groups, selectItem 3 finishes instead.
                if (selectItem < dealItemNumber) {
                    setData();
                } else {
                    //Finishing activity with sending result data
                    Intent intent = new Intent();
                    intent.putExtra("cartOrder", items);
                    intent.putExtra("itemSelected", selectItem + "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getIntentData has to run before setData, which reads deal, selectItem and currency.
        getIntentData();
        setData();
    }

    /*Setting up data in adapter to be show list of item in particular group*/
    private void setData() {
        // Hides the button and the chosen-item panel so only the list for the current group is
        // visible.
        nextBTN.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
        llSelectedDealList.setVisibility(View.GONE);
        tvselectItem.setText("Choose item " + (selectItem + 1) +
                " of " + dealItemNumber);
        // The heading is the first category's name in the current group, so every group needs at
        // least one category.
        tvItemName.setText(deal.itemGroupList.get(selectItem).categoryList.get(0).categryName);
        DealCategpryListAdapter myItemAdapter = new DealCategpryListAdapter(DealItemChooseActivity.this, this, selectItem, currency);
        LinearLayoutManager layoutManagerMyOrder = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvList.setLayoutManager(layoutManagerMyOrder);
        rvList.setAdapter(myItemAdapter);
        rvList.setNestedScrollingEnabled(false);
        // Categories are added after the adapter is attached, so the list fills in place.
        myItemAdapter.addAll(deal.itemGroupList.get(selectItem).categoryList);
    }

    /*To show the added items on screen*/
    void displayData() {
        nextBTN.setVisibility(View.VISIBLE);
        if (isEdit) {
            nextBTN.setText("Add to Cart");
        } else {
            // selectItem has already been advanced by isItemAdded, so selectItem + 1 names the
            // following group; once every group is chosen the button becomes "Add To Cart".
            if (selectItem < dealItemNumber) {
                nextBTN.setText("Choose item " + (selectItem + 1) +
                        " of " + dealItemNumber);
            } else {
                nextBTN.setText("Add To Cart");
            }
        }
        rvList.setVisibility(View.GONE);
        llSelectedDealList.setVisibility(View.VISIBLE);
        // Only the latest choice is shown; the view from the previous step is removed first.
        if (llSelectedDealList.getChildCount() > 0) {
            llSelectedDealList.removeAllViews();
        }

        // isItemAdded appends the new choice last, so the last element is the one just made.
        CartOrders data = items.get(items.size() - 1);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.deal, null, false);
        view.setBackground(getResources().getDrawable(R.drawable.deal_choose_item));
        TextView myOrderAdapter_itemName = view.findViewById(R.id.myOrderAdapter_itemName);
        LinearLayout ll_cust_pref = view.findViewById(R.id.ll_cust_pref);
        TextView tv_cart_note = view.findViewById(R.id.tv_cart_note);
        ImageView myOrderAdapter_itemtype = view.findViewById(R.id.myOrderAdapter_itemtype);
        LinearLayout ll_row = view.findViewById(R.id.ll_row);
        LinearLayout dealEditLayout = view.findViewById(R.id.dealEditLayout);
        dealEditLayout.setVisibility(View.VISIBLE);

        ImageView edit_icon = view.findViewById(R.id.edit_icon);
        // Editing steps back one group and reopens its list; the new choice replaces the old one
        // because isItemAdded matches on deal group.
        edit_icon.setOnClickListener(view1 -> {
            selectItem--;
            setData();
        });

        // veg_type 1 gets the veg icon; any other value gets the non-veg icon.
        if (data.getVeg_type() == 1) {//vegeterian
            myOrderAdapter_itemtype.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.veg));
        } else {//Non-vegeterian
            myOrderAdapter_itemtype.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.nonveg));
        }
        String item_size_name = data.getItem_size_name().equalsIgnoreCase("") ? "" : data.getItem_size_name();

        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(getContext());
        TextView desc = new TextView(getContext());

        ll_cust_pref.removeAllViews();
        boolean isShow = false;
        // The size row is added only for a non-empty size name, so items from onClick, whose size
        // name is "", show no size row.
        if (item_size_name.length() > 0) {

            name.setText("Size : ");
            desc.setText(item_size_name);
            ll.addView(name);
            ll.addView(desc);
            ll_cust_pref.addView(ll);
            isShow = true;
        }


        myOrderAdapter_itemName.setText(data.getItem_name());
        if (data.getSelectedCustomizedData() != null && data.getSelectedCustomizedData().size() > 0) {
            for (int i = 0; i < data.getSelectedCustomizedData().size(); i++) {
                LinearLayout ll1 = new LinearLayout(getContext());
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                TextView name1 = new TextView(getContext());
                TextView desc1 = new TextView(getContext());
                CartOrdersCustomized cc = data.getSelectedCustomizedData().get(i);
                name1.setText(cc.getItem_name() + " : ");
                // Options are stored comma-separated and shown one per line.
                desc1.setText(cc.getSelected_item_options().replace(",", "\n"));
                ll1.addView(name1);
                ll1.addView(desc1);
                ll_cust_pref.addView(ll1);
            }
            isShow = true;
        }


        if (isShow) {
            ll_cust_pref.setVisibility(View.VISIBLE);

        } else {
            ll_cust_pref.setVisibility(View.GONE);
        }
        // The note is shown trimmed and hidden when null or blank.
        if (data.getNote() != null && data.getNote().toString().trim().length() > 0) {
            tv_cart_note.setText("Note : " + data.getNote().toString().trim());
            tv_cart_note.setVisibility(View.VISIBLE);
        } else {
            tv_cart_note.setVisibility(View.GONE);
        }

        llSelectedDealList.addView(view);
    }


    public void getIntentData() {
        // The "data" extra holds the deal as JSON; malformed text throws JSONException, which is
        // logged and leaves deal unset.
        String data = getIntent().getExtras().getString("data");
        try {
            JSONObject jsonObject = new JSONObject(data);
            deal = new GsonBuilder().serializeNulls().create().fromJson(
                    jsonObject.toString(), new TypeToken<Deal>() {
                    }.getType());

            currency = getIntent().getExtras().getString("currency");
            // Each group of the deal is one step of the chooser.
            dealItemNumber = deal.itemGroupList.size();

            // The starting step arrives as a string extra and is parsed to an int.
            selectItem = Integer.parseInt(getIntent().getStringExtra("selectedItem"));
            if (getIntent().getExtras().containsKey("forEdit")) {
                isEdit = true;
            }
        } catch (JSONException e) {
            Log.e("Exception = ", e.getLocalizedMessage());
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CartOrders orders = new CartOrders();
        try {
            // Only request code 11 with RESULT_OK produces a choice; it relies on the indices
            // stored by the preceding onClick.
            if (requestCode == 11 && resultCode == RESULT_OK) {
                String MESSAGE = data.getStringExtra("MESSAGE");
                MESSAGE.equals("all");
                Deal.CategoryList categoryList = deal.itemGroupList.get(outterPosition).categoryList.get(position);
                orders.setCategory_id(categoryList.categryId);
                orders.setDealGroup(deal.itemGroupList.get(outterPosition).groupNo);
                orders.setCurrency(currency);
                orders.setItem_id(categoryList.itemListWidget.get(itemPos).itemId);
                orders.setItem_name(categoryList.itemListWidget.get(itemPos).itemName);
                orders.setSpecialDeal(true);
                orders.setDealId(deal.dealId);
                ArrayList<CartOrdersCustomized> selectedCustomizedData = new ArrayList<>();
                try {
                    // On a parse failure the empty list created above is kept, so the order still
                    // gets a non-null customization list.
                    selectedCustomizedData = new Gson().fromJson(data.getStringExtra("customizedItem"), new TypeToken<ArrayList<CartOrdersCustomized>>() {
                    }.getType());
                } catch (Exception e) {
                    Log.e("EXception Customizeds= ", e.getLocalizedMessage());
                }
                try {
                    // The size name is set before the id is parsed, so a bad "size_id" leaves the
                    // name set and the id unset.
                    orders.setItem_size_name(data.getStringExtra("size"));
                    orders.setItem_size_id(Integer.parseInt(data.getStringExtra("size_id")));
                } catch (Exception e) {
                    Log.e("EXception size_id= ", e.getLocalizedMessage());
                }

                //handling customized name in item costomized data
                if (data.getStringExtra("preferenceName") != null) {
                    String preferenceName = data.getStringExtra("preferenceName");
                    // A preference in the form "Name:options" becomes one more customization entry
                    // of type 1, e.g. "Spice:Hot" gives name "Spice" and options "Hot"; a value
                    // without a colon is stored only as preference names.
                    if (preferenceName.contains(":")) {
                        String[] separated = preferenceName.split(":");
                        CartOrdersCustomized cartOrdersCustomized = new CartOrdersCustomized();
                        cartOrdersCustomized.setItem_name(separated[0]);
                        cartOrdersCustomized.setSelected_category_id(0);
                        cartOrdersCustomized.setSelected_item_options(separated[1]);
                        cartOrdersCustomized.setType(1);
                        selectedCustomizedData.add(cartOrdersCustomized);
                    }
                }

                orders.setSelectedCustomizedData(selectedCustomizedData);
                orders.setPreference_names(data.getStringExtra("preferenceName"));
                try {
                    // additionalPrice keeps growing across every customized choice made in this
                    // screen.
                    additionalPrice += data.getFloatExtra("additionalPrice", (float) 0);
                    Log.e("Additional price = ", additionalPrice + " get");
                    orders.setOriginal_item_customize_price(additionalPrice + "");
                } catch (Exception e) {
                    Log.e("EXception = ", e.getLocalizedMessage());
                }
                orders.setOriginal_item_price(categoryList.itemListWidget.get(itemPos).price + "");
                // The stored customize price ends as this choice's own surcharge rather than the
                // running total written two lines above.
                orders.setOriginal_item_customize_price(data.getFloatExtra("additionalPrice", (float) 0) + "");
                orders.setSelected_order_qty(1);

                orders.setTotal_item_price(String.valueOf(regularPrice));
                orders.setVeg_type(categoryList.itemListWidget.get(itemPos).isVeg);

                isItemAdded(orders);
            }
            // The whole body sits in one try, so any failure is logged and no choice is added.
            Log.e("Selected item = ", new Gson().toJson(items));
        } catch (Exception e) {
            Log.e("Exception = ", e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(String flag, int outterPosition, int position, String itemIndex) {
        Log.e("outer posi = " + outterPosition, "Inner position =" + position);
        // The indices are kept because a customized item completes later in onActivityResult.
        this.outterPosition = outterPosition;
        this.position = position;
        itemPos = Integer.parseInt(itemIndex);
        Deal.CategoryList categoryList = deal.itemGroupList.get(outterPosition).categoryList.get(position);
        isItemAddedInGroup(deal.itemGroupList.get(outterPosition).groupNo);


        // Only flags containing "noCustomized" add the item right away; for other flags this
        // method only records the indices.
        if (flag.contains("noCustomized")) {
            CartOrders orders = new CartOrders();
            orders.setCategory_id(categoryList.categryId);
            orders.setCurrency(currency);
            orders.setDealGroup(deal.itemGroupList.get(outterPosition).groupNo);
            orders.setItem_id(categoryList.itemListWidget.get(itemPos).itemId);
            orders.setItem_name(categoryList.itemListWidget.get(itemPos).itemName);
            // A non-customized choice has no size, no customization and a zero surcharge.
            orders.setItem_size_id(0);
            orders.setSpecialDeal(true);
            orders.setDealId(deal.dealId);
            orders.setSelectedCustomizedData(new ArrayList<>());
            orders.setItem_size_name("");
            orders.setPreference_names("");
            orders.setOriginal_item_customize_price("0.0");
            orders.setOriginal_item_price(String.valueOf(categoryList.itemListWidget.get(itemPos).price));
            orders.setSelected_order_qty(1);
            orders.setTotal_item_price(String.valueOf(regularPrice));
            orders.setVeg_type(categoryList.itemListWidget.get(itemPos).isVeg);

            isItemAdded(orders);
        }

        Log.e("Selected item ", deal.itemGroupList.get(outterPosition).categoryList.get(position).itemListWidget.get(Integer.parseInt(itemIndex)).itemName);
    }


    public void isItemAdded(CartOrders data) {


        // Any earlier choice from the same deal group is removed, and the incoming order's
        // customize price is subtracted from additionalPrice; a price string that fails to parse
        // is logged and the removal still happens.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getDealGroup() == data.getDealGroup()) {
                try {
                    Float aFloat = Float.valueOf(data.getOriginal_item_customize_price());
                    additionalPrice -= aFloat;
                } catch (Exception e) {
                    Log.e("Price Exception = ", e.getMessage());
                }
                items.remove(i);
            }
        }

        // Appending last is what lets displayData read the newest choice from the end of the list.
        items.add(data);

        // The step advances even on a replacement; when all 3 groups are chosen, the edit icon
        // drops selectItem from 3 to 2 and a new choice brings it back to 3.
        selectItem++;
        displayData();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back press returns the choices made so far with RESULT_OK, the same as the
        // toolbar home action.
        Intent intent = new Intent();
        intent.putExtra("cartOrder", items);
        intent.putExtra("itemSelected", selectItem + "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow returns the same result as a back press.
            case android.R.id.home: {
                Intent intent = new Intent();
                intent.putExtra("cartOrder", items);
                intent.putExtra("itemSelected", selectItem + "");
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports whether any choice in items belongs to the given deal group.
     */
    public boolean isItemAddedInGroup(int groupNo) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getDealGroup() == groupNo) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the activity itself for view creation and resource lookups.
     */
    private Context getContext() {
        return this;
    }
}
