/*
 * Lists restaurant search suggestions as tappable text rows. Tapping one opens
 * RestaurantDetailActivity for that restaurant and finishes the current screen, so the search
 * screen leaves the back stack. Each row shows the hint with a space after every comma. The intent
 * carries the hint unchanged, with the restaurant's id and distance.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.model.SearchRestaurant;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;

public class SearchRestaurantListAdapter extends RecyclerView.Adapter<SearchRestaurantListAdapter.MyViewHolder> {


    /**
     * Used to start the detail screen and then cast to AppCompatActivity to finish it, so it must
     * be an AppCompatActivity.
     */
    Context context;
    private ArrayList<SearchRestaurant> restaurantList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView restaurantHint;

        public MyViewHolder(View view) {
            super(view);
            restaurantHint = (TextView) view.findViewById(R.id.search_restHint);
        }
    }

    public SearchRestaurantListAdapter(Context context, ArrayList<SearchRestaurant> restaurantList) {
        this.restaurantList = restaurantList;
        this.context = context;
    }

    @Override
    public SearchRestaurantListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_restaurant_list_row, parent, false);

        return new SearchRestaurantListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchRestaurantListAdapter.MyViewHolder holder, int position) {
        final SearchRestaurant restaurant = restaurantList.get(position);
        String hint = restaurant.getRestaurantHint();
        // Adds a space after every comma for display only, e.g. "Cafe,Main St" becomes "Cafe, Main
        // St".
        String restName=hint.replaceAll(",", ", ");

        holder.restaurantHint.setText(restName);
        holder.restaurantHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent i = new Intent(context, RestaurantDetailActivity.class);
                    // Sends the raw hint, not the spaced display text, as the restaurant name.
                    i.putExtra(MyConstants.RESTAURANT_NAME, restaurant.getRestaurantHint());
                    i.putExtra(MyConstants.RESTAURANT_ID, restaurant.getRestaurantId());
                    i.putExtra(MyConstants.RESTAURANT_DISTANCE, restaurant.getRestDistance());
                    context.startActivity(i);

                    ((AppCompatActivity) context).finish();
                }
        });
    }


    @Override
    public int getItemCount() {

        return restaurantList.size();
    }
}
