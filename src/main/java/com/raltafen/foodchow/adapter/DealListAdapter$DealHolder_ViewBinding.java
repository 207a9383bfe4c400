/*
 * Connects the five views of one deal row's layout to a DealListAdapter.DealHolder and later
 * clears those references again; each binding object can be unbound only once.
 */
package com.raltafen.foodchow.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;

public class DealListAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealListAdapter.DealHolder target;

  /**
   * Each lookup fails at bind time if the id is missing from source or the view is not of the
   * given class, and the quoted field name appears in that error.
   */
  public DealListAdapter$DealHolder_ViewBinding(DealListAdapter.DealHolder target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", RegularTextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", RegularTextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", RegularTextView.class);
    target.tvAddToCart = Utils.findRequiredViewAsType(source, R.id.tvAddToCart, "field 'tvAddToCart'", RegularTextView.class);
  }

  @Override
  public void unbind() {
    DealListAdapter.DealHolder target = this.target;
    // A second call lands here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvName = null;
    target.tvDescription = null;
    target.tvPrice = null;
    target.tvAddToCart = null;
  }
}
