/*
 * Connects a DealCategpryListAdapter.DealHolder to its category title and nested list views,
 * looked up in the row view at construction. unbind nulls both fields and the stored holder.
 */
package com.raltafen.foodchow.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;

public class DealCategpryListAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealCategpryListAdapter.DealHolder target;

  public DealCategpryListAdapter$DealHolder_ViewBinding(DealCategpryListAdapter.DealHolder target,
      View source) {
    this.target = target;

    // Throws an exception naming the field if either id is absent from the row or has another view
    // type.
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", RegularTextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DealCategpryListAdapter.DealHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemName = null;
    target.rvList = null;
  }
}
