/*
 * Fills the view fields of a DealItemCustomizedItemAdapter row holder by looking up each one by id
 * in the row view, and sets them back to null on unbind. The holder's constructor starts the
 * lookup through ButterKnife.bind, so every field is set before the row is first bound; unbind may
 * run only once per binding.
 */
package com.raltafen.foodchow.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.foodchow.R;

public class DealItemCustomizedItemAdapter$DealHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; unbind sets it to null, which marks the bindings as
   * cleared.
   */
  private DealItemCustomizedItemAdapter.DealHolder target;

  @UiThread
  public DealItemCustomizedItemAdapter$DealHolder_ViewBinding(DealItemCustomizedItemAdapter.DealHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the id under source and casts the view to the given type; a missing or
    // wrongly typed view throws, and the quoted field name goes into that error. qty_plus and
    // qty_layout take ids whose names differ from the field names.
    target.rbName = Utils.findRequiredViewAsType(source, R.id.rbName, "field 'rbName'", RadioButton.class);
    target.customize_item_name_tv = Utils.findRequiredViewAsType(source, R.id.customize_item_name_tv, "field 'customize_item_name_tv'", TextView.class);
    target.customize_item_id_tv = Utils.findRequiredViewAsType(source, R.id.customize_item_id_tv, "field 'customize_item_id_tv'", TextView.class);
    target.customize_item_amount_tv = Utils.findRequiredViewAsType(source, R.id.customize_item_amount_tv, "field 'customize_item_amount_tv'", TextView.class);
    target.topping_qty_add_tv = Utils.findRequiredViewAsType(source, R.id.topping_qty_add_tv, "field 'topping_qty_add_tv'", TextView.class);
    target.topping_qty_minus_tv = Utils.findRequiredViewAsType(source, R.id.topping_qty_minus_tv, "field 'topping_qty_minus_tv'", TextView.class);
    target.topping_qty_tv = Utils.findRequiredViewAsType(source, R.id.topping_qty_tv, "field 'topping_qty_tv'", TextView.class);
    target.qty_plus = Utils.findRequiredViewAsType(source, R.id.topping_qty_plus_tv, "field 'qty_plus'", TextView.class);
    target.qty_layout = Utils.findRequiredViewAsType(source, R.id.qty_plus_minus_layout, "field 'qty_layout'", RelativeLayout.class);
    target.deal_item_custom_ll = Utils.findRequiredViewAsType(source, R.id.deal_item_custom_ll, "field 'deal_item_custom_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealItemCustomizedItemAdapter.DealHolder target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbName = null;
    target.customize_item_name_tv = null;
    target.customize_item_id_tv = null;
    target.customize_item_amount_tv = null;
    target.topping_qty_add_tv = null;
    target.topping_qty_minus_tv = null;
    target.topping_qty_tv = null;
    target.qty_plus = null;
    target.qty_layout = null;
    target.deal_item_custom_ll = null;
  }
}
