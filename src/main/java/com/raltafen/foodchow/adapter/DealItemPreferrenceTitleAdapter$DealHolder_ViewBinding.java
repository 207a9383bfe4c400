/*
 * Binds a DealItemPreferrenceTitleAdapter.DealHolder's title text view and nested RecyclerView to
 * the views in its row, and clears them again. The constructor fills both fields at once, and
 * unbind may run only once afterwards.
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

public class DealItemPreferrenceTitleAdapter$DealHolder_ViewBinding implements Unbinder {
  private DealItemPreferrenceTitleAdapter.DealHolder target;

  @UiThread
  public DealItemPreferrenceTitleAdapter$DealHolder_ViewBinding(
      DealItemPreferrenceTitleAdapter.DealHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view has another
    // type, naming the field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", RegularTextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DealItemPreferrenceTitleAdapter.DealHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of passing
    // quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvList = null;
  }
}
