/*
 * Connects a DealItemAdapter.DealHolder to the four views of a deal group row: title, nested
 * category list, the expandable container and the Clear button. Each is looked up in the row view
 * when the binding is constructed. unbind nulls all four fields and drops the holder.
 */
package com.raltafen.foodchow.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;

public class DealItemAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealItemAdapter.DealHolder target;

  public DealItemAdapter$DealHolder_ViewBinding(DealItemAdapter.DealHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", RegularTextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", RegularTextView.class);
  }

  @Override
  public void unbind() {
    DealItemAdapter.DealHolder target = this.target;
    // A repeated unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.rvList = null;
    target.llMain = null;
    target.tvClear = null;
  }
}
