/*
 * Feeds a list view with favourite restaurant rows. Each row shows the name, the cuisine with its
 * image loaded through Glide, the delivery method, an optional cost-for-two line, the rating and
 * veg/non-veg icons. Tapping a row's card opens RestaurantDetailActivity with the shop name and
 * id. Rows are recycled through a ViewHolder kept in the view tag, so getView resets every
 * visibility and listener on each bind instead of relying on the inflated defaults.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.model.favRest_model;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;

public class FavRestAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * A null list gives a count of zero, so getView and getItem, which index the list directly,
     * are not reached while it is null.
     */
    private ArrayList<favRest_model> favRest_models;

    public FavRestAdapter(Context context, ArrayList<favRest_model> favRest_models) {
        this.context = context;
        this.favRest_models = favRest_models;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return favRest_models != null ? favRest_models.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return favRest_models.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null view means no row is free for reuse. The layout is then inflated once and its
        // child views are cached in a new holder stored as the tag; a recycled view hands back
        // that holder and skips the lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_home_inflate, null);
            viewHolder.restaurantName = (TextView) view.findViewById(R.id.rest_name);
            viewHolder.restaurantCuisineImage = (ImageView) view.findViewById(R.id.rest_cuisineimg);
            viewHolder.restaurantCuisine = (TextView) view.findViewById(R.id.rest_cuisine);
            viewHolder.rest_deliverymethod =  view.findViewById(R.id.rest_deliverymethod);
            viewHolder.costpertwopereson = (TextView) view.findViewById(R.id.rest_costPerPErson);
            viewHolder.restaurantRating = (TextView) view.findViewById(R.id.tv_dashboard_rating);
            viewHolder.card = view.findViewById(R.id.rest_card);
            viewHolder.restaurantDsitanceTv = view.findViewById(R.id.tv_dashboard_distance);
            viewHolder.restaurantVeg = view.findViewById(R.id.rest_vegIv);
            viewHolder.restaurantNonVeg = view.findViewById(R.id.rest_nonvegIv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        viewHolder.restaurantName.setText(favRest_models.get(position).getShop_name());
        viewHolder.restaurantCuisine.setText(favRest_models.get(position).getCuisine());
        viewHolder.rest_deliverymethod.setText(favRest_models.get(position).getDeliveryMethod());
        String cuisineImage = favRest_models.get(position).getCuisineImage();
        Glide.with(context).load(cuisineImage).placeholder(R.drawable.cuisinedefault).into(viewHolder.restaurantCuisineImage);
        // The cost line appears only when the cost is non-null and non-empty, prefixed by the
        // currency; for example, currency "Rs" and cost "300" give "Rs 300 for two person".
        // Otherwise GONE removes it from the layout so it leaves no gap.
        if (favRest_models.get(position).getCostOfTwoPerson()!=null && !favRest_models.get(position).getCostOfTwoPerson().equals("")){
            viewHolder.costpertwopereson.setVisibility(View.VISIBLE);
            viewHolder.costpertwopereson.setText(favRest_models.get(position).getCurrency() + " " + favRest_models.get(position).getCostOfTwoPerson() + " for two person");
        } else {
            viewHolder.costpertwopereson.setVisibility(View.GONE);
        }
        viewHolder.restaurantRating.setText(favRest_models.get(position).getTotalStarReview());

        // Shop type is compared case-insensitively against these exact strings, trailing comma
        // included. Any other value hides both icons.
        if (favRest_models.get(position).getShopType().equalsIgnoreCase("vegetarian,Non vegetarian,")) {
            viewHolder.restaurantVeg.setVisibility(View.VISIBLE);
            viewHolder.restaurantNonVeg.setVisibility(View.VISIBLE);
        } else if (favRest_models.get(position).getShopType().equalsIgnoreCase("vegetarian,")) {
            viewHolder.restaurantVeg.setVisibility(View.VISIBLE);
            viewHolder.restaurantNonVeg.setVisibility(View.GONE);
        } else if (favRest_models.get(position).getShopType().equalsIgnoreCase("Non vegetarian,")) {
            viewHolder.restaurantVeg.setVisibility(View.GONE);
            viewHolder.restaurantNonVeg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.restaurantVeg.setVisibility(View.GONE);
            viewHolder.restaurantNonVeg.setVisibility(View.GONE);
        }

        // Distance is hidden on every bind in this list, whatever the layout's default.
        viewHolder.restaurantDsitanceTv.setVisibility(View.GONE);

        // A new listener is attached on each bind, so a recycled card opens the restaurant now at
        // this position rather than the one it was first inflated for.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RestaurantDetailActivity.class);
                    intent.putExtra(MyConstants.RESTAURANT_NAME,favRest_models.get(position).getShop_name());
                    intent.putExtra(MyConstants.RESTAURANT_ID,favRest_models.get(position).getShop_id());
                    context.startActivity(intent);
                }
            });

        return view;
    }
    /**
     * Caches a row's child views so findViewById runs once per inflated row; only the fields
     * assigned in getView are filled.
     */
    private class ViewHolder {
        TextView restaurantName, restaurantCuisine,rest_deliverymethod, costpertwopereson, tv_dashboard_delivery_time, restaurantRating, restaurantDsitanceTv;
        LinearLayout restaurantRawLayout;
        ImageView restaurantCuisineImage, restaurantNonVeg, restaurantVeg;
        CardView card;
    }

}
