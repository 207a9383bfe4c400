/*
 * Binds the title text view and nested RecyclerView of a DealItemSizeTitleAdapter.DealHolder to
 * the views in its row, and clears both on unbind, which works only once per instance.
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

public class DealItemSizeTitleAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealItemSizeTitleAdapter.DealHolder target;

  @UiThread
  public DealItemSizeTitleAdapter$DealHolder_ViewBinding(DealItemSizeTitleAdapter.DealHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if source has no view with the id or the view has another type, naming
    // the field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", RegularTextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealItemSizeTitleAdapter.DealHolder target = this.target;
    // A null target means unbind already ran, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvList = null;
  }
}
