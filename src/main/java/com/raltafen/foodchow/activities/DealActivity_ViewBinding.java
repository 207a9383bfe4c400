/*
 * Connects DealActivity's annotated fields and click handlers to a layout's views. The constructor
 * looks up each required view by id under a source view, casts it to the field's type and assigns
 * it into the activity. It also wraps the quantity minus, quantity plus and add-to-cart views in
 * debouncing click listeners that call the matching activity methods. Those three views are kept
 * in fields so unbind can detach their listeners. unbind clears every field it set and may run
 * only once per binding.
 */
package com.raltafen.foodchow.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;

public class DealActivity_ViewBinding implements Unbinder {
    private DealActivity target;

    private View view7f090172;
    private View view7f090173;
    private View view7f0904b5;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set.
     */
    public DealActivity_ViewBinding(DealActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if its view is missing or has the wrong type; the description string
     * names the field for that error message.
     */
    public DealActivity_ViewBinding(final DealActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ablHome = Utils.findRequiredViewAsType(source, R.id.ablHome, "field 'ablHome'", AppBarLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", RegularTextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", RegularTextView.class);
        target.addToCartLayout = Utils.findRequiredViewAsType(source, R.id.addToCartLayout, "field 'addToCartLayout'", LinearLayout.class);
        target.llSelectedDealList = Utils.findRequiredViewAsType(source, R.id.llSelectedDealList, "field 'llSelectedDealList'", LinearLayout.class);
        target.chooseDealLayout = Utils.findRequiredViewAsType(source, R.id.chooseDealLayout, "field 'chooseDealLayout'", LinearLayout.class);
        target.crMain = Utils.findRequiredViewAsType(source, R.id.crMain, "field 'crMain'", CoordinatorLayout.class);
        // The minus view is found once, cast for its field, stored for unbind and given a listener
        // that calls custom_item_qty_minus_tvClick.
        view = Utils.findRequiredView(source, R.id.custom_item_qty_minus_tv, "field 'tvCartItemSizeMinus' and method 'custom_item_qty_minus_tvClick'");
        target.tvCartItemSizeMinus = Utils.castView(view, R.id.custom_item_qty_minus_tv, "field 'tvCartItemSizeMinus'", TextView.class);
        view7f090172 = view;
        // ButterKnife's debouncing listener ignores rapid repeat taps, so a double tap changes the
        // quantity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.custom_item_qty_minus_tvClick();
            }
        });
        target.tvCartItemSizeQty = Utils.findRequiredViewAsType(source, R.id.custom_item_qty_tv, "field 'tvCartItemSizeQty'", TextView.class);
        target.tvChooseItem = Utils.findRequiredViewAsType(source, R.id.tvChooseItem, "field 'tvChooseItem'", TextView.class);
        // Same pattern for the plus view, which routes to custom_item_qty_plus_tvClick.
        view = Utils.findRequiredView(source, R.id.custom_item_qty_plus_tv, "field 'tvCartItemSizePlus' and method 'custom_item_qty_plus_tvClick'");
        target.tvCartItemSizePlus = Utils.castView(view, R.id.custom_item_qty_plus_tv, "field 'tvCartItemSizePlus'", TextView.class);
        view7f090173 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.custom_item_qty_plus_tvClick();
            }
        });
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", RegularTextView.class);
        target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tvCurrency, "field 'tvCurrency'", RegularTextView.class);
        // The add-to-cart view routes to onViewClicked, which may finish the activity.
        view = Utils.findRequiredView(source, R.id.tvAddToCart, "field 'tvAddToCart' and method 'onViewClicked'");
        target.tvAddToCart = Utils.castView(view, R.id.tvAddToCart, "field 'tvAddToCart'", RegularTextView.class);
        view7f0904b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    /**
     * target is nulled on the first call, so a second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        DealActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every view reference the constructor assigned into the activity.
        target.toolbar = null;
        target.ablHome = null;
        target.tvName = null;
        target.tvDescription = null;
        target.addToCartLayout = null;
        target.llSelectedDealList = null;
        target.chooseDealLayout = null;
        target.crMain = null;
        target.tvCartItemSizeMinus = null;
        target.tvCartItemSizeQty = null;
        target.tvChooseItem = null;
        target.tvCartItemSizePlus = null;
        target.tvPrice = null;
        target.tvCurrency = null;
        target.tvAddToCart = null;

        // Listeners are removed before the stored views are released, so later taps no longer
        // reach the activity.
        view7f090172.setOnClickListener(null);
        view7f090172 = null;
        view7f090173.setOnClickListener(null);
        view7f090173 = null;
        view7f0904b5.setOnClickListener(null);
        view7f0904b5 = null;
    }
}
