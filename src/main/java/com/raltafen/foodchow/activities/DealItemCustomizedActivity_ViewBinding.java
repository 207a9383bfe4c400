/*
 * Connects DealItemCustomizedActivity's annotated fields to the views in its layout, in the style
 * of ButterKnife bindings. The constructor looks up each view by id, requires it to be present and
 * of the expected type, and assigns it to the activity's field. It also wires the add-to-cart
 * view's click through a debouncing listener to tvAddToCartClick. unbind reverses all of this: it
 * nulls the fields, detaches the listener, and throws if called a second time.
 */
package com.raltafen.foodchow.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;

public class DealItemCustomizedActivity_ViewBinding implements Unbinder {
  private DealItemCustomizedActivity target;

  /**
   * Holds the add-to-cart view so that unbind can remove its click listener.
   */
  private View view7f0904b5;

  public DealItemCustomizedActivity_ViewBinding(DealItemCustomizedActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public DealItemCustomizedActivity_ViewBinding(final DealItemCustomizedActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ablHome = Utils.findRequiredViewAsType(source, R.id.ablHome, "field 'ablHome'", AppBarLayout.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.crMain = Utils.findRequiredViewAsType(source, R.id.crMain, "field 'crMain'", CoordinatorLayout.class);
    target.rvSize = Utils.findRequiredViewAsType(source, R.id.rvSize, "field 'rvSize'", RecyclerView.class);
    target.rvCustomized = Utils.findRequiredViewAsType(source, R.id.rvCustomized, "field 'rvCustomized'", RecyclerView.class);
    target.rvPreference = Utils.findRequiredViewAsType(source, R.id.rvPreference, "field 'rvPreference'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvAddToCart, "field 'tvAddToCart' and method 'tvAddToCartClick'");
    target.tvAddToCart = Utils.castView(view, R.id.tvAddToCart, "field 'tvAddToCart'", RegularTextView.class);
    view7f0904b5 = view;
    // Rapid repeat taps are ignored by the debouncing listener, which then calls the activity's
    // click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvAddToCartClick();
      }
    });
  }

  @Override
  public void unbind() {
    DealItemCustomizedActivity target = this.target;
    // Clearing target first makes any second unbind throw rather than touch views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ablHome = null;
    target.llMain = null;
    target.crMain = null;
    target.rvSize = null;
    target.rvCustomized = null;
    target.rvPreference = null;
    target.tvAddToCart = null;

    view7f0904b5.setOnClickListener(null);
    view7f0904b5 = null;
  }
}
