/*
 * Backs a ListView of the user's active coupons. Each row shows the shop name, coupon title and
 * end date. Its button opens a dialog with the full details: shop, title, validity, cuisine and
 * claim date. Rows reuse recycled views through a ViewHolder stored in the view's tag. Each row's
 * values are copied into final locals when it is bound, so the dialog shows the data of the coupon
 * tapped even after the view is recycled.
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

public class activeCouponAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero rows.
     */
    private ArrayList<activeCoupon_Model> activeCoupon_models;
    private Context context;
    /**
     * Assigned when a coupon dialog opens, from the list's context cast to AppCompatActivity, so
     * that context must be an AppCompatActivity.
     */
    AppCompatActivity activity;
    FragmentManager fragmentManager;
    private LayoutInflater inflater;
    /**
     * Created from the list's context each time a coupon dialog opens.
     */
    private AppPreference appPref;

    public activeCouponAdapter(Context context, ArrayList<activeCoupon_Model> activeCoupon_models) {
        this.context = context;
        this.activeCoupon_models = activeCoupon_models;
        this.fragmentManager = fragmentManager;
        // The inflater is fetched once and reused for every row created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        // A new row inflates the layout and caches its views in a ViewHolder tag. A recycled row
        // reads the cached holder back instead of looking its views up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.active_coupon_layout_inflate, null);
            holder.shop_name = (TextView) convertView.findViewById(R.id.activeRestname);
            holder.end_date = (TextView) convertView.findViewById(R.id.activeValid);
            holder.title = (TextView) convertView.findViewById(R.id.activeTitle);
            holder.view = (Button) convertView.findViewById(R.id.activeViewButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.shop_name.setText(activeCoupon_models.get(position).getShop_name());
        // The row's values are captured in final locals so the click listener below can use them
        // when it runs later.
        final String store_name = activeCoupon_models.get(position).getShop_name();
        holder.title.setText(activeCoupon_models.get(position).getTitle());
        final String coupon_name = activeCoupon_models.get(position).getTitle();
        // The end date is shown as received, after a "Valid till: " prefix.
        holder.end_date.setText("Valid till: " + activeCoupon_models.get(position).getEnd_date());
        final String valid_to = activeCoupon_models.get(position).getEnd_date();
        final String restcuisine = activeCoupon_models.get(position).getCuisine();
        final String claimdate = activeCoupon_models.get(position).getClaim_date();
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built from the list's own context. It is rebuilt on every tap and
                // filled with the values captured for this row.
                final Dialog dialog = new Dialog(parent.getContext());
                dialog.setContentView(R.layout.active_view_coupon_dialog);

                appPref = new AppPreference(parent.getContext());
                activity = (AppCompatActivity) parent.getContext();

                // Widens the dialog to the full screen width, with height fitting its content;
                // this must follow setContentView so the window exists.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView shopname = (TextView) dialog.findViewById(R.id.active_restname);
                shopname.setText(store_name);
                TextView title = (TextView) dialog.findViewById(R.id.active_coupontitle);
                title.setText(coupon_name);
                TextView valid = (TextView) dialog.findViewById(R.id.active_valid);
                valid.setText("Valid till: " + valid_to);
                TextView cuisine = (TextView) dialog.findViewById(R.id.active_cuisine);
                cuisine.setText(restcuisine);
                TextView claimon = (TextView) dialog.findViewById(R.id.active_claim_date);
                claimon.setText("Claimed on: " + claimdate);

                // The cross icon is the dialog's close control.
                ImageView img = dialog.findViewById(R.id.cross);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


        return convertView;
    }

    /**
     * Caches a row's views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        public TextView title, end_date, shop_name;
        public Button view;
        public ImageView image;
    }
}
