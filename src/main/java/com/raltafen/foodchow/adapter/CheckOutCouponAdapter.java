/*
 * Lists available coupon codes with their descriptions inside a bottom-sheet dialog at checkout.
 * Pressing a row's apply button closes the dialog and passes that row's code to
 * DeliveryMethodFragment.discountPrice, so the fragment that opened the sheet receives the choice.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.DeliveryMethodFragment;
import com.raltafen.foodchow.model.coupon_model;

import java.util.ArrayList;

public class CheckOutCouponAdapter extends RecyclerView.Adapter<CheckOutCouponAdapter.MyViewHolder> {

    Context context;
    BottomSheetDialog showCouponDialog;
    DeliveryMethodFragment fragment;
    ArrayList<coupon_model> coupon_modelList;


    public CheckOutCouponAdapter(Context context, ArrayList<coupon_model> coupon_modelList, DeliveryMethodFragment fragment, BottomSheetDialog showCouponDialog) {
        this.context = context;
        this.coupon_modelList = coupon_modelList;
        this.fragment = fragment;
        this.showCouponDialog = showCouponDialog;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coupon_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.couponCodeTV.setText(coupon_modelList.get(position).getCouponCode());
        holder.couponDescTV.setText(coupon_modelList.get(position).getDesc());
        // The click handler captures the position from bind time, so it picks the right coupon
        // only while the list is unchanged. The sheet is dismissed before discountPrice runs.
        holder.applyButton.setOnClickListener(v -> {
            showCouponDialog.dismiss();
            fragment.discountPrice(coupon_modelList.get(position).getCouponCode());
        });


    }

    @Override
    public int getItemCount() {
        return coupon_modelList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the code, description and apply views from coupon_item_layout; the apply control is a
     * TextView used as a button.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView couponCodeTV, couponDescTV, applyButton;

        public MyViewHolder(View view) {
            super(view);
            couponCodeTV = (TextView) view.findViewById(R.id.couponCodeTV);
            couponDescTV = (TextView) view.findViewById(R.id.couponDescTV);
            applyButton = (TextView) view.findViewById(R.id.applyButton);

        }
    }

}
