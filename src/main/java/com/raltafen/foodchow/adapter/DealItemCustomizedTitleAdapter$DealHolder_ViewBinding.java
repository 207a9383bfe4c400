/*
 * Fills the title and nested list fields of a DealItemCustomizedTitleAdapter row holder by id
 * lookup in the row view, and clears them on unbind. A second unbind throws because target is
 * already null.
 */
package com.raltafen.foodchow.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;

public class DealItemCustomizedTitleAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealItemCustomizedTitleAdapter.DealHolder target;

  @UiThread
  public DealItemCustomizedTitleAdapter$DealHolder_ViewBinding(DealItemCustomizedTitleAdapter.DealHolder target,
      View source) {
    this.target = target;

    // A view that is missing, or of another type, throws an error that names the quoted field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", RegularTextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealItemCustomizedTitleAdapter.DealHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvList = null;
  }
}
