/*
 * Connects the six view fields of a DealItemSizeItemAdapter.DealHolder to the views of a size row.
 * These are the radio button, the clickable row layout, and the name, id, amount and quantity text
 * views. The constructor looks each one up in source and assigns it at once, throwing if one is
 * missing or has the wrong type. unbind clears them all and works only once.
 */
package com.raltafen.foodchow.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.foodchow.R;

public class DealItemSizeItemAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealItemSizeItemAdapter.DealHolder target;

  @UiThread
  public DealItemSizeItemAdapter$DealHolder_ViewBinding(DealItemSizeItemAdapter.DealHolder target,
      View source) {
    this.target = target;

    // Lookups run in order, so the first missing or mistyped view aborts with an exception and
    // leaves the later fields unset.
    target.rbName = Utils.findRequiredViewAsType(source, R.id.rbName, "field 'rbName'", RadioButton.class);
    target.deal_item_custom_ll = Utils.findRequiredViewAsType(source, R.id.deal_item_custom_ll, "field 'deal_item_custom_ll'", LinearLayout.class);
    target.customize_item_name_tv = Utils.findRequiredViewAsType(source, R.id.customize_item_name_tv, "field 'customize_item_name_tv'", TextView.class);
    target.customize_item_id_tv = Utils.findRequiredViewAsType(source, R.id.customize_item_id_tv, "field 'customize_item_id_tv'", TextView.class);
    target.customize_item_amount_tv = Utils.findRequiredViewAsType(source, R.id.customize_item_amount_tv, "field 'customize_item_amount_tv'", TextView.class);
    target.topping_qty_add_tv = Utils.findRequiredViewAsType(source, R.id.topping_qty_add_tv, "field 'topping_qty_add_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealItemSizeItemAdapter.DealHolder target = this.target;
    // A null target means unbind already ran, so a repeated call fails here rather than being
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbName = null;
    target.deal_item_custom_ll = null;
    target.customize_item_name_tv = null;
    target.customize_item_id_tv = null;
    target.customize_item_amount_tv = null;
    target.topping_qty_add_tv = null;
  }
}
