/*
 * Lists activeCoupon_Model rows as past coupons and shows a read-only detail dialog for one of
 * them. getView fills a recycled row with shop name, title and end date, and the row's view button
 * opens a dialog that repeats these with the cuisine and claim date, labelling the end date as an
 * expiry. Nothing is sent or changed; the dialog only closes through its cross.
 */
package com.raltafen.foodchow.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.activeCoupon_Model;
import com.raltafen.foodchow.utils.AppPreference;

import java.util.ArrayList;

public class pastCouponAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<activeCoupon_Model> activeCoupon_models;
    private LayoutInflater inflater;
    private AppPreference appPref;
    AppCompatActivity activity;
    FragmentManager fragmentManager;

    /**
     * Keeps a reference to the given list; a null list makes getCount return zero, so no rows are
     * built.
     */
    public pastCouponAdapter(Context context, ArrayList<activeCoupon_Model> activeCoupon_models) {
        this.context = context;
        this.activeCoupon_models = activeCoupon_models;
        this.fragmentManager = fragmentManager;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (activeCoupon_models != null)
            return activeCoupon_models.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return activeCoupon_models.get(position);
    }

    /**
     * The position serves as the row id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, final ViewGroup parent) {
        pastCouponAdapter.ViewHolder holder;
        // Inflates and caches the row views only when there is no recycled row; a reused row
        // returns its ViewHolder from the tag.
        if (v == null) {
            holder = new pastCouponAdapter.ViewHolder();
            v = inflater.inflate(R.layout.past_coupon_layout_inflate, null);
            holder.shop_name = (TextView) v.findViewById(R.id.pastRestname);
            holder.end_date = (TextView) v.findViewById(R.id.pastValid);
            holder.title = (TextView) v.findViewById(R.id.pastTitle);
            holder.view = (Button)v.findViewById(R.id.pastViewButton);
            v.setTag(holder);
        } else {
            holder = (pastCouponAdapter.ViewHolder) v.getTag();
        }

        holder.shop_name.setText(activeCoupon_models.get(position).getShop_name());
       // Row values are copied into finals the dialog listener can capture; each binding sets a
       // new listener, so a recycled row always opens its current coupon.
       final String shopname=activeCoupon_models.get(position).getShop_name();
        holder.title.setText(activeCoupon_models.get(position).getTitle());
        final String coupon_name=activeCoupon_models.get(position).getTitle();
        holder.end_date.setText("Valid till: "+activeCoupon_models.get(position).getEnd_date());
       final String valid=activeCoupon_models.get(position).getEnd_date();
        final String cuisine=activeCoupon_models.get(position).getCuisine();
        final String claimed_date=activeCoupon_models.get(position).getClaim_date();
        // Builds a new dialog on every tap, filled from the values captured above.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(parent.getContext());
                dialog.setContentView(R.layout.past_view_coupon_dialog);
                appPref = new AppPreference(parent.getContext());
                activity=(AppCompatActivity) parent.getContext();




                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView rest_name = (TextView) dialog.findViewById(R.id.past_restname);
                rest_name.setText(shopname);
                TextView coupon_title = (TextView) dialog.findViewById(R.id.past_coupontitle);
                coupon_title.setText(coupon_name);
                TextView validity = (TextView) dialog.findViewById(R.id.past_valid);
                // The same end date shown as "Valid till" in the row is labelled as an expiry
                // here.
                validity.setText("Expired on: "+valid);

                TextView cuisine_name = (TextView) dialog.findViewById(R.id.past_cuisine);
                cuisine_name.setText(cuisine);
                TextView past_claim_date = (TextView) dialog.findViewById(R.id.past_claim_date);
                past_claim_date.setText("Claimed on: "+claimed_date);

                // The cross only dismisses; the dialog holds no other action.
                ImageView close = (ImageView) dialog.findViewById(R.id.cross);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        return v;
    }
    /**
     * Holds the row views found once at inflation and reused on each later binding.
     */
    private class ViewHolder {
        public TextView shop_name, title, end_date;
        public ImageView image;
        public Button view;
    }



}
