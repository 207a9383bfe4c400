/*
 * Fills the six view fields of a DealItemPreferencesItemAdapter row holder by id lookup in the row
 * view, and sets them back to null on unbind. Only these six are looked up, although the holder
 * uses the same layout as the customized item rows.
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

public class DealItemPreferencesItemAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealItemPreferencesItemAdapter.DealHolder target;

  @UiThread
  public DealItemPreferencesItemAdapter$DealHolder_ViewBinding(
      DealItemPreferencesItemAdapter.DealHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is of another type; the
    // quoted text names the field in that error.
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
    DealItemPreferencesItemAdapter.DealHolder target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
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
