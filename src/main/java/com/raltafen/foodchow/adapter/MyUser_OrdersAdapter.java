/*
 * Fills a list with one card per past order, showing the restaurant name, order time, items and
 * deals, the total with its currency, and a status line with a step progress bar whose steps
 * depend on the delivery method. getView builds each card from the MyOrder_User at that position
 * and maps the order status code to a label, a colour and the current step. Tapping a card opens
 * MyOrderDetailsActivity with the order and shop ids. OrderPreferences is built in the constructor
 * and is not read again in this class.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.kofigyan.stateprogressbar.StateProgressBar;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.MyOrderDetailsActivity;
import com.raltafen.foodchow.model.MyOrder_User;
import com.raltafen.foodchow.utils.OrderPreferences;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyUser_OrdersAdapter extends BaseAdapter {

	ArrayList<MyOrder_User> orderlist;
	Context context;
	LayoutInflater inflater;
	private JSONArray orderedItemList;
	/**
	 * Holds the step labels for the row being built, one label per step, so its length matches the
	 * step count chosen with it (four, five or three).
	 */
	String[] descriptionData ;

	OrderPreferences orderPrefs;

	/**
	 * Keeps the caller's list itself rather than a copy, so later edits to that list show up on
	 * the next redraw.
	 */
	public MyUser_OrdersAdapter(Context context, ArrayList<MyOrder_User> list) {
		this.context = context;
		orderlist = list;

		orderPrefs = new OrderPreferences(context);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		if (orderlist == null) {
			return -1;
		}
		return orderlist.size();
	}

	@Override
	public MyOrder_User getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// A new row is inflated on every call and the recycled view passed in is not used, so no
		// label, colour or visibility set for an earlier order can carry over. The holder here
		// only groups the lookups.
		View vi = inflater.inflate(R.layout.restaurant_detail_view_all_my_orders_inflate, null);
		final ViewHolder holder = new ViewHolder();

		holder.tv_name = (TextView) vi.findViewById(R.id.myord_rest_name);
		holder.tv_itemOrdeal = (TextView)vi.findViewById(R.id.itemOrdeal);
		holder.myord_rest_address = (TextView) vi.findViewById(R.id.myord_rest_address);
		holder.tv_time = (TextView) vi.findViewById(R.id.order_time);
		holder.tv_bill = (TextView) vi.findViewById(R.id.order_totalbill);
		holder.tv_status = (TextView) vi.findViewById(R.id.order_staus);
		holder.tv_item  = (TextView) vi.findViewById(R.id.myord_rest_item);
		holder.tv_reorder = (TextView) vi.findViewById(R.id.tv_reorder);
		holder.stateProgressBar = (StateProgressBar) vi.findViewById(R.id.statusProgress);
		holder.stateProgressBar.setStateDescriptionSize(10);
		// The delivery method sets the step count. Take Away and Curbside get four steps ending in
		// pickup, Home Delivery gets five ending in delivery, and Dine In gets three ending in
		// serving. The comparisons are exact and case-sensitive.
		if (orderlist.get(position).getDelivery_method().equals("Take Away") ||orderlist.get(position).getDelivery_method().equals("Curbside")) {
			holder.stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.FOUR);
			descriptionData = new String[]{"Accept\nOrder", "Preparing\nOrder", "Ready for\nPickup", "Picked Up"};
		} else if (orderlist.get(position).getDelivery_method().equals("Home Delivery")) {
			holder.stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.FIVE);
			descriptionData = new String[]{"Accept\nOrder", "Preparing\nOrder", "Ready for\nDelivery", "Dispatched", "Delivered"};
		} else if (orderlist.get(position).getDelivery_method().equals("Dine In")) {
			holder.stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.THREE);
			descriptionData = new String[]{"Accept\nOrder","Preparing\nOrder","Served"};
		}
		holder.stateProgressBar.setStateDescriptionData(descriptionData);
		holder.stateProgressBar.enableAnimationToCurrentState(true);

		holder.cartView = (CardView) vi.findViewById(R.id.card_view1);

		System.out.println("list_order"+orderlist.get(position).getDeal_name());

		holder.tv_item.setText(orderlist.get(position).getItem_List());

		// The cell shows the items, the deal, or both. With items "Burger" and deal "Combo" the
		// text becomes "Burger,Combo", and when one side is empty only the other is shown.
		if (orderlist.get(position).getDeal_name().equals("")){
			holder.tv_item.setText(orderlist.get(position).getItem_List());

		}else if (orderlist.get(position).getItem_List().equals("")){
			holder.tv_item.setText(orderlist.get(position).getDeal_name());
		}else {
			holder.tv_item.setText(orderlist.get(position).getItem_List());
			String itemdeal = orderlist.get(position).getDeal_name();
			holder.tv_item.append(","+ itemdeal);
		}

		final String shop_id = orderlist.get(position).getShop_id();
		holder.tv_name.setText(orderlist.get(position).getShop_Name());
		holder.tv_time.setText(orderlist.get(position).getOrder_time());
		// The total arrives as text, is parsed, and is shown with two decimals after the currency
		// and a space, so "12.5" becomes "12.50". Text that is not a number makes parseDouble
		// throw.
		holder.tv_bill.setText(orderlist.get(position).getCurrency() + " "
				+ String.format("%.2f", Double.parseDouble(orderlist.get(position).getTotal_bill())));

		// Status codes arrive as strings and are compared to their decimal text: 4 is pending
		// (step one), 2 accepted (step two), 100 ready (step three), 5 dispatched (step four), 6
		// finished (all steps done), 7 declined (bar hidden) and 12 payment incomplete (step one).
		// Any other code leaves the layout's default status text and bar.
		if (orderlist.get(position).getOrder_status().equals(String.valueOf(2))) {

			holder.tv_status.setText("Order Accepted By Restaurant");
			holder.stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
			// getColor with a theme argument exists only from API 23, so on older devices the
			// status keeps the layout's text colour.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorAccent, null));
			}

		} else if (orderlist.get(position).getOrder_status().equals(String.valueOf(4))) {

			holder.tv_status.setText("Pending for Acceptance");
			holder.stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.Orange, null));
			}

		}
		else if (orderlist.get(position).getOrder_status().equals(String.valueOf(100))) {

				// Ready maps to step three, and its label depends on the delivery method. A Dine
				// In order keeps the status text from the layout.
				holder.stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);

				if (orderlist.get(position).getDelivery_method().equals("Take Away") || orderlist.get(position).getDelivery_method().equals("Curbside")) {
					holder.tv_status.setText("Ready for Pickup");
				} else if (orderlist.get(position).getDelivery_method().equals("Home Delivery")) {
					holder.tv_status.setText("Ready for Delivery");
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					holder.tv_status.setTextColor(context.getResources().getColor(R.color.Green, null));
				}
		}
		else if (orderlist.get(position).getOrder_status().equals(String.valueOf(5))) {

			holder.tv_status.setText("Dispatched");
			holder.stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.Orange, null));
			}
		}
		else if (orderlist.get(position).getOrder_status().equals(String.valueOf(6))) {

			// Completion marks every step done instead of naming a step number, so it works for
			// all three bar lengths.
			holder.stateProgressBar.setAllStatesCompleted(true);

				if (orderlist.get(position).getDelivery_method().equals("Take Away") || orderlist.get(position).getDelivery_method().equals("Curbside")) {
					holder.tv_status.setText("Picked Up");
				} else if (orderlist.get(position).getDelivery_method().equals("Home Delivery")) {
					holder.tv_status.setText("Delivered");
				} else if (orderlist.get(position).getDelivery_method().equals("Dine In")) {
					holder.tv_status.setText("Order Served");
				}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.colorAccent, null));
			}
		}
		else if (orderlist.get(position).getOrder_status().equals(String.valueOf(7))) {

			holder.tv_status.setText("Declined");
			holder.stateProgressBar.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.Red, null));
			}
		}
		//Payment incomplete
		else if (orderlist.get(position).getOrder_status().equals(String.valueOf(12))) {
			holder.stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
			holder.tv_status.setText("Payment Incomplete");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.Red, null));
			}

		}

		// The listener reads the order id from the list at the moment of the tap, while the shop
		// id was captured when the row was bound.
		holder.cartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyOrderDetailsActivity.class);
				intent.putExtra("order_id", orderlist.get(position).getOrder_id());
				intent.putExtra("shop_id",shop_id);
				context.startActivity(intent);
			}
		});
		return vi;

	}

	/**
	 * Groups the views looked up for one row. It is created on each call and is not stored on the
	 * view.
	 */
	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_v2, tv_v3, tv_v4, tv_v5,tv_item,tv_itemOrdeal;
		private TextView tv_status, tv_reorder, tv_bill,tv_text_v3,tv_text_v4;
		private TextView myord_rest_address,tv_time;
		private View view_dispatched1,view_dispatched2;
		CardView cartView;
		StateProgressBar stateProgressBar;

	}
}
