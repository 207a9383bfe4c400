/*
 * Binds restaurants to a RecyclerView as list or grid cards showing image, name, delivery method,
 * cost for two, rating, minimum order, delivery time, cuisines, veg or non-veg marks and distance.
 * Two lists work together. restaurantList is the caller's list and is what the adapter shows,
 * while arraylist is a full copy taken at construction that filter draws from. Tapping a card
 * opens RestaurantDetailActivity with the restaurant's name, id, rating, cuisine and, when known,
 * distance.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.model.Restaurant;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;
import java.util.Locale;

public class RestaurantListAdapter extends RecyclerView.Adapter<RestaurantListAdapter.MyViewHolder> {
	/**
	 * Full copy of the restaurants taken in the constructor. filter reads from it and never
	 * changes it, so clearing the shown list loses no entries.
	 */
	private ArrayList<Restaurant> arraylist;
	/**
	 * The list passed in by the caller, kept by reference. filter clears and refills it, so the
	 * caller's list changes too.
	 */
	private ArrayList<Restaurant> restaurantList;
	Context context;

	private boolean is_grid_View = false;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView restaurantName,restaurantRating,restaurantCuisine,restaurantDsitanceTv,
				tv_min_order,tv_dashboard_delivery_time,rest_deliverymethod,costpertwopereson;
		ImageView restaurantLogo,restaurantVeg,restaurantNonVeg,restaurantCuisineImage;
		LinearLayout restaurantRawLayout;
		CardView card_restlogo;
		public MyViewHolder(View view) {
			super(view);

			restaurantRawLayout = (LinearLayout) view.findViewById(R.id.restaurant_raw_layout);
			restaurantLogo = (ImageView) view.findViewById(R.id.rest_logo);
			card_restlogo = (CardView)view.findViewById(R.id.card_restlogo);
			restaurantCuisineImage = (ImageView) view.findViewById(R.id.rest_cuisineimg);
			restaurantName = (TextView) view.findViewById(R.id.rest_name);
			restaurantRating = (TextView) view.findViewById(R.id.tv_dashboard_rating);
			restaurantVeg = (ImageView) view.findViewById(R.id.rest_vegIv);
			restaurantNonVeg = (ImageView) view.findViewById(R.id.rest_nonvegIv);
			restaurantCuisine = (TextView) view.findViewById(R.id.rest_cuisine);
			restaurantDsitanceTv = (TextView) view.findViewById(R.id.tv_dashboard_distance);
			tv_min_order = (TextView) view.findViewById(R.id.tv_dashboard_min_order);
			tv_dashboard_delivery_time = (TextView) view.findViewById(R.id.tv_dashboard_delivery_time);
			rest_deliverymethod = (TextView)view.findViewById(R.id.rest_deliverymethod);
			costpertwopereson = (TextView) view.findViewById(R.id.rest_costPerPErson);

		}
	}



	public RestaurantListAdapter(Context context, ArrayList<Restaurant> restaurantList,boolean is_grid_View) {
		this.is_grid_View = is_grid_View;
		/* Indicates whether the dashboard
		 * view is Grid or List method*/
		this.restaurantList = restaurantList;
		this.context = context;
		// The copy is taken before any filtering, because filter empties restaurantList and then
		// rebuilds it from this copy.
		arraylist = new ArrayList<Restaurant>();
		arraylist.addAll(restaurantList);
	}


	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView;
		// Inflating with attachToRoot false lets the parent supply layout parameters, while
		// RecyclerView adds the view to the list itself.
		if (is_grid_View){// grid layout
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.fragment_home_grid_view, parent, false);
		} else{ // list layout
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.fragment_home_inflate, parent, false);

		}

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// Any exception while binding is printed and swallowed, so one bad record leaves that card
		// partly filled instead of stopping the list.
		try {
			final Restaurant restaurant = restaurantList.get(position);
			// Without a restaurant image, the cuisine image URL is built from the thumb base, the
			// cuisine path, the cuisine file and the size suffix. With a restaurant image, the URL
			// is the restaurant image path, the shop id, a slash and the file name. Both load into
			// the cuisine image view with the same placeholder.
			if (restaurant.getRestImage().equals("")) {
				String url = context.getString(R.string.thumb) + context.getString(R.string.restaurantCuisinePath)
						+ restaurant.getCuisineImage() + MyConstants.LARGE_DIMENSIONS;
				System.out.println("cuio"+url);
				try {
					Glide.with(context).load(url).
							placeholder(R.drawable.cuisinedefault).into(holder.restaurantCuisineImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String url = context.getString(R.string.restaurantlImagePath) + restaurant.getShopId()+"/"
						  + restaurant.getRestImage();
				System.out.println("restimage "+url);
				try {
					Glide.with(context).load(url).
							placeholder(R.drawable.cuisinedefault).into(holder.restaurantCuisineImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.restaurantName.setText(restaurant.getShopName());
			holder.rest_deliverymethod.setText(restaurant.getDeliveryMethod());
			// A null cost hides the line. Otherwise it reads as currency, a space, then for
			// example "500 for two person". Visibility is set in both branches because the holder
			// may be reused.
			if (restaurant.getCostoftwoperson() == null){
				holder.costpertwopereson.setVisibility(View.GONE);
			}else {
				holder.costpertwopereson.setVisibility(View.VISIBLE);
				holder.costpertwopereson.setText(restaurant.getCurrency() + " " + restaurant.getCostoftwoperson()
						+ " for two person");}
			holder.restaurantRating.setText(restaurant.getTotalStarReview());
			holder.tv_min_order.setText(restaurant.getCurrency() + " " + restaurant.getMinOrder() + " Min Order");
			holder.tv_dashboard_delivery_time.setText(restaurant.getDeliveryTime() + " Min");
			// Commas get a following space, so "Indian,Chinese" shows as "Indian, Chinese".
			holder.restaurantCuisine.setText((restaurant.getCuisine().replaceAll(",", ", ")));

			// Shop type is matched ignoring case. "Veg,Non-Veg" shows both marks, while "Veg" or
			// "Non-Veg" shows only one.
			if (restaurant.getShopType().equalsIgnoreCase("Veg,Non-Veg")) {
				holder.restaurantVeg.setVisibility(View.VISIBLE);
				holder.restaurantNonVeg.setVisibility(View.VISIBLE);
			} else if (restaurant.getShopType().equalsIgnoreCase("Veg")) {
				holder.restaurantVeg.setVisibility(View.VISIBLE);
				holder.restaurantNonVeg.setVisibility(View.GONE);
			} else if (restaurant.getShopType().equalsIgnoreCase("Non-Veg")) {
				holder.restaurantVeg.setVisibility(View.GONE);
				holder.restaurantNonVeg.setVisibility(View.VISIBLE);
			}
			// Distance is hidden when it is null, empty or exactly "0". Otherwise "3.2" shows as
			// "3.2 KM".
			if (restaurant.getDistanceinKm() == null || restaurant.getDistanceinKm().length() <= 0) {
				holder.restaurantDsitanceTv.setVisibility(View.GONE);
			} else if (restaurant.getDistanceinKm().equals("0")) {
				holder.restaurantDsitanceTv.setVisibility(View.GONE);
			} else {
				holder.restaurantDsitanceTv.setText(restaurant.getDistanceinKm() + " KM");
				holder.restaurantDsitanceTv.setVisibility(View.VISIBLE);
			}

			holder.restaurantRawLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, RestaurantDetailActivity.class);
					intent.putExtra(MyConstants.RESTAURANT_NAME, restaurant.getShopName());
					intent.putExtra(MyConstants.RESTAURANT_ID, restaurant.getShopId());
					intent.putExtra(MyConstants.RESTAURANT_RATINGS,restaurant.getTotalStarReview());
					intent.putExtra(MyConstants.RESTAURANT_CUISINE,restaurant.getCuisine());
					// Distance goes on the intent only when present, so the detail screen gets no
					// distance extra for an unknown value.
					if (restaurant.getDistanceinKm() == null || restaurant.getDistanceinKm().equalsIgnoreCase("")){
						holder.restaurantDsitanceTv.setVisibility(View.GONE);
					}else {
						intent.putExtra(MyConstants.RESTAURANT_DISTANCE, restaurant.getDistanceinKm());
					}
					context.startActivity(intent);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}



	}


	@Override
	public int getItemCount() {
		return restaurantList.size();
	}

	/**
	 * Matches a substring of the shop name, ignoring case, using the default locale, so "piz"
	 * keeps "Pizza Hub" and "Pizzeria". Empty text restores every restaurant. Results keep the
	 * order of the full copy, and notifyDataSetChanged redraws the whole list.
	 */
	public void filter(String text) {
		text = text.toLowerCase(Locale.getDefault());
		restaurantList.clear();
		if (text.length() == 0) {
			restaurantList.addAll(arraylist);
		} else {
			for (Restaurant restaurant : arraylist) {
				if (restaurant.getShopName().toLowerCase(Locale.getDefault()).contains(text)) {
					restaurantList.add(restaurant);
				}
			}
		}
		notifyDataSetChanged();
	}
}
