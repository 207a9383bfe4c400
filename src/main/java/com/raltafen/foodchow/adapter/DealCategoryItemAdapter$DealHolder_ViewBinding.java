/*
 * Connects a DealCategoryItemAdapter.DealHolder to the views of its row. The constructor looks up
 * the three text views and the radio button in the given row view and stores them in the holder's
 * fields. unbind later sets those fields back to null and clears the stored holder.
 */
package com.raltafen.foodchow.adapter;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;

public class DealCategoryItemAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealCategoryItemAdapter.DealHolder target;

  public DealCategoryItemAdapter$DealHolder_ViewBinding(DealCategoryItemAdapter.DealHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the row or the
    // view has another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", RegularTextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", RegularTextView.class);
    target.tvCustomized = Utils.findRequiredViewAsType(source, R.id.tvCustomized, "field 'tvCustomized'", RegularTextView.class);
    target.rbName = Utils.findRequiredViewAsType(source, R.id.rbName, "field 'rbName'", RadioButton.class);
  }

  @Override
  public void unbind() {
    DealCategoryItemAdapter.DealHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDescription = null;
    target.tvCustomized = null;
    target.rbName = null;
  }
}
