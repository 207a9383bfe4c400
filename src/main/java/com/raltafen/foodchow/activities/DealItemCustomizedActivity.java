/*
 * Shows one deal item's size, customization and preference choices and returns the user's picks to
 * the calling activity. The item arrives as JSON in the "data" extra, with "currency" and "name";
 * getIntentData must run before setData, because setData reads its flags to decide which of the
 * three lists to fill. Each list's adapter reports taps to onClick, which records them in the
 * shared fields size, sizeId, preferenceName and list. The add-to-cart tap runs validateData, and
 * only if every check passes does goToParentActivity build the result extras, including the summed
 * extra price, and finish.
 */
package com.raltafen.foodchow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.DealItemCustomizedTitleAdapter;
import com.raltafen.foodchow.adapter.DealItemPreferrenceTitleAdapter;
import com.raltafen.foodchow.adapter.DealItemSizeTitleAdapter;
import com.raltafen.foodchow.interfaces.OnItemClickListener;
import com.raltafen.foodchow.model.CartOrdersCustomized;
import com.raltafen.foodchow.model.Deal;
import com.raltafen.foodchow.utils.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DealItemCustomizedActivity extends BaseActivity implements OnItemClickListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ablHome)
    AppBarLayout ablHome;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.crMain)
    CoordinatorLayout crMain;
    @BindView(R.id.rvSize)
    RecyclerView rvSize;
    @BindView(R.id.rvCustomized)
    RecyclerView rvCustomized;
    @BindView(R.id.rvPreference)
    RecyclerView rvPreference;
    @BindView(R.id.tvAddToCart)
    RegularTextView tvAddToCart;

    /**
     * Deal item parsed from the "data" extra; every selection index in onClick and every check in
     * validateData is resolved against its lists.
     */
    private Deal.ItemListWidget dealItem;
    private String currency;
    private Bundle bundle;
    private OnItemClickListener onItemClickListener;
    /**
     * Filled in goToParentActivity with one entry per category that has a selection, then
     * serialized into the "customizedItem" extra.
     */
    private ArrayList<CartOrdersCustomized> cartOrdersCustomizeds = new ArrayList<>();
    // customization category name -> entries of the form "<quantity> x <ingredientId>"
    private HashMap<String, ArrayList<String>> list = new HashMap<>();
    /**
     * Stays null until a preference option is tapped; validateData treats null as "no preference
     * chosen".
     */
    private String preferenceName;
    /**
     * size holds "size : <sizeName>" after a size tap and is empty until then; sizeId stays null
     * until a size is chosen.
     */
    private String size = "", sizeId;
    DealItemCustomizedTitleAdapter adapter;
    DealItemPreferrenceTitleAdapter preferrenceTitleAdapter;
    private DealItemSizeTitleAdapter sizeAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_item_customized);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must precede setData, which dereferences dealItem.
        getIntentData();
        setData();

    }


    /**
     * A section is filled only when its flag equals exactly 1; the other RecyclerViews get no
     * adapter.
     */
    private void setData() {

        if (dealItem.isSizeAvailable == 1)
            setSize();
        if (dealItem.isCustom == 1)
            setCustomized();
        if (dealItem.isPreference == 1)
            setPreference();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling setResult, so the caller receives RESULT_CANCELED
        // and no selection data.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The "data" string is parsed by JSONObject and then handed to Gson as text; serializeNulls
     * only affects writing, not this read. On a JSONException the error is logged and dealItem and
     * currency stay null.
     */
    public void getIntentData() {
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String data = bundle.getString("data");
            try {
                JSONObject jsonObject = new JSONObject(data);
                Gson gson = new GsonBuilder().serializeNulls().create();
                dealItem = gson.fromJson(jsonObject.toString(), new TypeToken<Deal.ItemListWidget>() {
                }.getType());

                currency = bundle.getString("currency");
            } catch (JSONException e) {
                Log.e("Exception = ", e.getLocalizedMessage());
            }
        }
        // The toolbar title comes from the "name" extra.
        getSupportActionBar().setTitle(bundle.getString("name"));
    }


    public void setCustomized() {

        // Passing this::onClick routes every row tap in this list back to onClick with an action
        // string and the tapped indexes.
        adapter = new DealItemCustomizedTitleAdapter(this, this::onClick, currency);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCustomized.setLayoutManager(mLayoutManager);
        rvCustomized.setAdapter(adapter);
        // Disabling nested scrolling lets the surrounding layout do the scrolling for all three
        // lists.
        rvCustomized.setNestedScrollingEnabled(false);
        adapter.addAll(dealItem.foodItemCustomizationwidgetList);
    }

    public void setPreference() {

        preferrenceTitleAdapter = new DealItemPreferrenceTitleAdapter(this, this::onClick, currency);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvPreference.setLayoutManager(mLayoutManager2);
        rvPreference.setAdapter(preferrenceTitleAdapter);
        rvPreference.setNestedScrollingEnabled(false);
        preferrenceTitleAdapter.addAll(dealItem.fooditemprefrencewidgetList);

    }

    public void setSize() {
        Log.e("Size added", "Multiple Time" + dealItem.sizeListWidget.size());


        sizeAdapter = new DealItemSizeTitleAdapter(this, this::onClick, currency);

        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSize.setLayoutManager(mLayoutManager3);
        rvSize.setAdapter(sizeAdapter);
        rvSize.setNestedScrollingEnabled(false);
        sizeAdapter.addAll(dealItem.sizeListWidget);

    }

    @Override
    public void onClick(String action, int position, int position2, String childs) {
        if (action.contains("customized")) {
            String key = dealItem.foodItemCustomizationwidgetList.get(position).customCatName;
            // A non-single category stores one "<qty> x <ingredientId>" entry per ingredient. A
            // quantity of "0" removes that entry (and the key once it holds none), and any other
            // quantity overwrites it or appends it. Example: "Toppings" holds ["2 x 15"]; childs
            // "3" for ingredient 15 gives ["3 x 15"], and childs "0" removes "Toppings".
            if (!childs.contains("single")) {

                if (list.containsKey(key)) {
                    // An existing but empty list is rebuilt here.
                    if (list.get(key).size() > 0) {
                        ArrayList<String> s = list.get(key);
                        boolean isFind = true;


                        for (int j = 0; j < s.size(); j++) {
                            String[] strings = s.get(j).split(" x ");
                            if (strings[1].equals(String.valueOf(dealItem.foodItemCustomizationwidgetList.get(position).ingredientwidgetList.get(position2).ingredientId))) {
                                if (childs.equals("0")) {
                                    s.remove(j);
                                    if (s.isEmpty()) {
                                        list.remove(key);
                                    } else {
                                        list.put(key, s);
                                    }
                                } else {
                                    s.set(j, childs + " x " + dealItem.foodItemCustomizationwidgetList.get(position).ingredientwidgetList.get(position2).ingredientId);
                                    list.put(key, s);
                                }
                                isFind = false;
                            }
                        }

                        if (isFind) {
                            s.add(childs + " x " + dealItem.foodItemCustomizationwidgetList.get(position).ingredientwidgetList.get(position2).ingredientId);
                            list.put(key, s);
                        }


                    } else {
                        ArrayList<String> s = new ArrayList<>();
                        s.add(childs + " x " + dealItem.foodItemCustomizationwidgetList.get(position).ingredientwidgetList.get(position2).ingredientId);
                        list.put(key, s);

                    }


                } else {
                    ArrayList<String> s = new ArrayList<>();
                    s.add(childs + " x " + dealItem.foodItemCustomizationwidgetList.get(position).ingredientwidgetList.get(position2).ingredientId);
                    list.put(key, s);
                }

            } else {
                // A single-choice category keeps exactly one entry: any earlier pick is dropped
                // and replaced by "1 x <ingredientId>". Example: "Base" holding ["1 x 4"] becomes
                // ["1 x 7"] after ingredient 7 is tapped.
                if (list.containsKey(key)) {
                    list.remove(key);
                }
                ArrayList<String> s = new ArrayList<>();
                s.add("1" + " x " + dealItem.foodItemCustomizationwidgetList.get(position).ingredientwidgetList.get(position2).ingredientId);
                list.put(key, s);
            }

            // The JSONObject is built only for the log line; the map itself is what later steps
            // read.
            JSONObject object = new JSONObject(list);
            Log.e("DATA = ", object.toString());
        } else if (action.contains("size")) {
            // Only the latest size tap is kept; an earlier choice is overwritten.
            size = "size : " + dealItem.sizeListWidget.get(position2).sizeName;
            sizeId = dealItem.sizeListWidget.get(position2).sizeId;
            Log.e("size = ", size);

        } else if (action.contains("prefferences")) {

            // A single field holds the preference, so with several preference groups only the most
            // recently tapped group's choice survives, stored as "<group> : <option>".
            preferenceName = dealItem.fooditemprefrencewidgetList.get(position).name + " : " + dealItem.fooditemprefrencewidgetList.get(position).prefOptionList.get(position2).name;
            Log.e("preferenceName = ", preferenceName);
        }
    }


    @OnClick(R.id.tvAddToCart)
    public void tvAddToCartClick() {
        validateData();
    }

    /**
     * Runs its checks in order (size, preference, then each customization category), stops at the
     * first failure with a toast, and reaches goToParentActivity only if every check passes.
     */
    public void validateData() {

        if (dealItem.isSizeAvailable == 1 && size == "") {
            Toast.makeText(getApplicationContext(), "Please select one size!", Toast.LENGTH_LONG).show();
            return;
        }
        if (dealItem.isPreference == 1 && preferenceName == null) {
            Toast.makeText(getApplicationContext(), "Please select one preferences!", Toast.LENGTH_LONG).show();
            return;
        }
        if (dealItem.isCustom == 1) {
            for (int i = 0; i < dealItem.foodItemCustomizationwidgetList.size(); i++) {
                String key = dealItem.foodItemCustomizationwidgetList.get(i).customCatName;
                // Every customization category must have at least one entry in list, including
                // categories that have no min or max.
                if (!list.containsKey(key)) {
                    Toast.makeText(getApplicationContext(), "Please select  " + key, Toast.LENGTH_LONG).show();
                    return;
                }

                ArrayList<String> s = list.get(key);

                // Quantity bounds apply only when selectionType is 1 and both minVal and maxVal
                // are non-zero; count is the sum of the quantity parts. Example: ["2 x 15", "1 x
                // 9"] gives 3, and with minVal 1 and maxVal 2 the maximum toast is shown.
                if (dealItem.foodItemCustomizationwidgetList.get(i).selectionType == 1 && dealItem.foodItemCustomizationwidgetList.get(i).minVal != 0 && dealItem.foodItemCustomizationwidgetList.get(i).maxVal != 0) {
                    int count = 0;
                    for (int j = 0; j < s.size(); j++) {
                        String[] strings = s.get(j).split(" x ");
                        count += Integer.parseInt(strings[0]);
                    }
                    if (count < dealItem.foodItemCustomizationwidgetList.get(i).minVal) {
                        Toast.makeText(getApplicationContext(), "Please select minimum " + dealItem.foodItemCustomizationwidgetList.get(i).minVal + " " + key, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (count > dealItem.foodItemCustomizationwidgetList.get(i).maxVal) {
                        Toast.makeText(getApplicationContext(), "You can select maximum " + dealItem.foodItemCustomizationwidgetList.get(i).maxVal + " " + key, Toast.LENGTH_LONG).show();
                        return;
                    }

                }
            }

        }
        goToParentActivity();
    }

    /**
     * Builds the result intent from the recorded fields. Categories are walked in dealItem order
     * and ingredients in each category's list order, so the option text follows the menu order,
     * not the order of the taps.
     */
    public void goToParentActivity() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MESSAGE", "all");
        returnIntent.putExtra("size", size);
        returnIntent.putExtra("size_id", sizeId);
        returnIntent.putExtra("preferenceName", preferenceName);

        // Sum of quantity × price over every selected ingredient in every category.
        float additionalPrice = 0.0f;

        for (int i = 0; i < dealItem.foodItemCustomizationwidgetList.size(); i++) {
            String key = dealItem.foodItemCustomizationwidgetList.get(i).customCatName;
            if (list.containsKey(key)) {

                ArrayList<String> value = list.get(key);

                CartOrdersCustomized cartOrdersCustomized = new CartOrdersCustomized();
                cartOrdersCustomized.setType(0);
                // The ids field is the Gson JSON array of the raw "<qty> x <ingredientId>" strings
                // for this category.
                cartOrdersCustomized.setSelected_item_option_ids(new Gson().toJson(list.get(key)));
                cartOrdersCustomized.setSelected_category_id(dealItem.foodItemCustomizationwidgetList.get(i).customItemId);

                // Each option is prefixed with ",", so a non-empty string always starts with a
                // comma. Example: "1 x 15" (Cheese, 2.5) and "3 x 9" (Olives, 1.0) with currency
                // "$" give ",Cheese : $ 2.5,3 x Olives : $ 1.0" and add 2.5 + 3.0 = 5.5 to
                // additionalPrice.
                String selected_item_options = "";
                for (int j = 0; j < dealItem.foodItemCustomizationwidgetList.get(i).ingredientwidgetList.size(); j++) {
                    Deal.IngredientwidgetList ingredient = dealItem.foodItemCustomizationwidgetList.get(i).ingredientwidgetList.get(j);

                    for (String s : value) {
                        String[] strings = s.split(" x ");

                        if (strings[1].equals(String.valueOf(ingredient.ingredientId))) {
                            // A quantity of "1" omits the "1 x" prefix and adds the plain price;
                            // any other quantity is parsed as an integer and multiplied by the
                            // price.
                            if (strings[0].equals("1")) {
                                selected_item_options += "," + ingredient.ingredientName + " : " + currency + " " + ingredient.price;

                                additionalPrice += ingredient.price;
                            } else {
                                selected_item_options += "," + (strings[0] + " x " + ingredient.ingredientName + " : " + currency + " " + ingredient.price);

                                additionalPrice += (Integer.parseInt(strings[0]) * ingredient.price);
                            }
                        }

                    }
                }
                cartOrdersCustomized.setSelected_item_options(selected_item_options);
                cartOrdersCustomized.setItem_name(key);
                cartOrdersCustomizeds.add(cartOrdersCustomized);
            }
        }
        returnIntent.putExtra("additionalPrice", additionalPrice);

        returnIntent.putExtra("customizedItem", new Gson().toJson(cartOrdersCustomizeds));
        // RESULT_OK is set before finish so the caller's result callback receives these extras.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
