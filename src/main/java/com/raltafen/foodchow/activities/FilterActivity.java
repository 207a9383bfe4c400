/*
 * Keeps one delivery-method choice and one cuisine choice for the nearby list and hands both back
 * to the caller in the result intent. The choice strings live in static MyConstants fields between
 * openings. The checked views stored there are reset on each onCreate and rebuilt from those
 * strings. Delivery clicks and the cuisine adapter's callback write into the local selections,
 * which returnFilter sends on Apply, or after Clear has emptied everything. Leaving by the up
 * arrow finishes without setResult, so the caller gets RESULT_CANCELED.
 */
package com.raltafen.foodchow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.ListFilterAdapter;
import com.raltafen.foodchow.adapter.PriceFilterMenuAdapter;
import com.raltafen.foodchow.interfaces.OnFilterSelectListner;
import com.raltafen.foodchow.model.Cuisine;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;

/**
 * Filter for the nearby restaurant list: one delivery method and one cuisine. The left list picks
 * the filter kind, the right side shows its choices. The choices are kept in MyConstants, so the
 * screen opens again with the last ones checked. Apply (or Clear, which empties both) returns
 * RESULT_OK with "FILTER_SELECTED_DELIVERYMETHOD" (a label below, or "") and
 * "FILTER_SELECTED_CUISINE" (a cuisine id, or "").
 */
public class FilterActivity extends AppCompatActivity implements OnFilterSelectListner {

    /**
     * The labels the restaurant list maps to its delivery-method query values.
     */
    private static final String[] DELIVERY_METHODS = {"Dine In", "Home Delivery", "Take Away"};

    private ListView filterMenuList, cuisineListView;
    private RadioGroup deliveryGroup;
    /**
     * Same order as DELIVERY_METHODS: the button at index i gets the label at index i.
     */
    private RadioButton[] deliveryButtons;
    private ArrayList<Cuisine> cuisineList;
    /**
     * The values returnFilter sends. Both start from the MyConstants strings, and "" means no
     * filter.
     */
    private String selectedDelivery = "", selectedCuisineId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.filter_title));

        try {
            // Unchecked cast of the serialized extra; a failure is only logged and leaves the list
            // null, which is handled below.
            cuisineList = (ArrayList<Cuisine>) getIntent().getSerializableExtra(MyConstants.CUISINE_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is null when the restaurant list has not loaded yet.
        if (cuisineList == null) {
            cuisineList = new ArrayList<>();
        }

        // Null stored values leave the locals at "", so returnFilter never sends null.
        if (MyConstants.selectedDeliveryName != null) {
            selectedDelivery = MyConstants.selectedDeliveryName;
        }
        if (MyConstants.selectedCuisineId != null) {
            selectedCuisineId = MyConstants.selectedCuisineId;
        }

        filterMenuList = (ListView) findViewById(R.id.filter_menu_list);
        cuisineListView = (ListView) findViewById(R.id.filter_cuisine_list);
        deliveryGroup = (RadioGroup) findViewById(R.id.filter_delivery_group);

        ArrayList<String> filterMenu = new ArrayList<>();
        filterMenu.add(getString(R.string.filter_delivery_method));
        filterMenu.add(getString(R.string.filter_cuisine));
        // Row 0 is the delivery panel and row 1 the cuisine panel, matching the positions
        // showFilter expects.
        filterMenuList.setAdapter(new PriceFilterMenuAdapter(filterMenu, this));
        filterMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFilter(position);
            }
        });

        deliveryButtons = new RadioButton[]{
                (RadioButton) findViewById(R.id.filter_dinein),
                (RadioButton) findViewById(R.id.filter_homedelivery),
                (RadioButton) findViewById(R.id.filter_takeaway)};
        // Cleared first so that it ends up pointing at the button restored below, or stays null
        // when no label matches.
        MyConstants.selectedDeliveryMethod = null;
        for (int i = 0; i < deliveryButtons.length; i++) {
            final RadioButton button = deliveryButtons[i];
            final String label = DELIVERY_METHODS[i];
            button.setText(label);
            // The match ignores case, so a stored "home delivery" checks the second button.
            if (label.equalsIgnoreCase(selectedDelivery)) {
                button.setChecked(true);
                MyConstants.selectedDeliveryMethod = button;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static name changes on click, before Apply, so the next opening shows
                    // this choice even if the user leaves by the up arrow.
                    MyConstants.selectedDeliveryMethod = button;
                    MyConstants.selectedDeliveryName = label;
                    onDeliveryFiterSelect(label);
                }
            });
        }

        // The adapter checks the row of MyConstants.selectedCuisineId and reports it back.
        MyConstants.selectedCuisine = null;
        cuisineListView.setAdapter(new ListFilterAdapter(this, this, cuisineList));

        Button btnApply = (Button) findViewById(R.id.btn_filter_apply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnFilter();
            }
        });

        Button btnClear = (Button) findViewById(R.id.btn_filter_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearCheck unchecks the delivery radio buttons. The cuisine row is a separate
                // view, so it is unchecked through the reference the adapter stored.
                deliveryGroup.clearCheck();
                if (MyConstants.selectedCuisine != null) {
                    MyConstants.selectedCuisine.setChecked(false);
                }
                MyConstants.selectedDeliveryMethod = null;
                MyConstants.selectedCuisine = null;
                // The statics are set to "" rather than null; onCreate treats both as no
                // selection.
                MyConstants.selectedDeliveryName = "";
                MyConstants.selectedCuisineId = "";
                selectedDelivery = "";
                selectedCuisineId = "";
                // Clear applies at once: the caller receives two empty strings with RESULT_OK.
                returnFilter();
            }
        });

        // The screen opens on the delivery panel.
        showFilter(0);
    }

    /**
     * 0 shows the delivery methods, 1 the cuisines.
     */
    private void showFilter(int position) {
        // Highlights the tapped menu row. The panels are swapped with GONE, so the hidden one
        // takes no space.
        filterMenuList.setItemChecked(position, true);
        // Any position other than 0 shows the cuisines.
        if (position == 0) {
            deliveryGroup.setVisibility(View.VISIBLE);
            cuisineListView.setVisibility(View.GONE);
        } else {
            deliveryGroup.setVisibility(View.GONE);
            cuisineListView.setVisibility(View.VISIBLE);
        }
    }

    private void returnFilter() {
        Intent data = new Intent();
        // Keys the caller reads. The values are the labels above or a cuisine id, and "" when
        // unset.
        data.putExtra("FILTER_SELECTED_DELIVERYMETHOD", selectedDelivery);
        data.putExtra("FILTER_SELECTED_CUISINE", selectedCuisineId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCuisineFiterSelect(String cuisineId) {
        // Called back by the cuisine list's adapter. Only the local value changes here; Apply
        // sends it.
        selectedCuisineId = cuisineId;
    }

    @Override
    public void onDeliveryFiterSelect(String deliveryMethod) {
        selectedDelivery = deliveryMethod;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
