/*
 * Lists a shop's opening hours, one row per day with the day name and up to three time ranges.
 * Each row is decided in order: open all day, closed, then three, two or one time slots, and no
 * times when no slot is set. The row whose day name matches today's short English weekday is drawn
 * in bold. Rows are recycled through a holder stored as the view's tag.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.ShopTimings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Restaurant_TimingAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<ShopTimings> ShopTimings;
	LayoutInflater inflater;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// The first use of a row slot inflates the layout and caches its views in the tag.
		// Recycled rows reuse the holder, so each branch below sets the text, typeface and
		// visibility it relies on.
		if (view == null) {
			view = inflater.inflate(R.layout.restaurant_timing_inneritem, null);
			holder = new ViewHolder();
			holder.txtday = (TextView) view.findViewById(R.id.txtday);
			holder.txttimeone = (TextView) view.findViewById(R.id.timeone);
			holder.txttimetwo = (TextView) view.findViewById(R.id.timetwo);
			holder.txttimethree = (TextView) view.findViewById(R.id.timethree);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.txtday.setText(ShopTimings.get(position).getDayName());
		// "EE" gives the short English weekday, e.g. "Mon", the form of the schedule's day names.
		SimpleDateFormat format = new SimpleDateFormat("EE", Locale.ENGLISH);
		// Today is read from the device clock in the default time zone on every call.
		Date date = new Date();
		String todayDate= format.format(date);
		
		// Day names are compared ignoring case, so "MON" or "mon" also matches "Mon".
		if(ShopTimings.get(position).getDayName().equalsIgnoreCase(todayDate)){
			// A null typeface with a style keeps the default font and only switches it between
			// bold and normal.
			holder.txttimeone.setTypeface(null, Typeface.BOLD);
			holder.txttimetwo.setTypeface(null, Typeface.BOLD);
			holder.txttimethree.setTypeface(null, Typeface.BOLD);
		}else {
			holder.txttimeone.setTypeface(null, Typeface.NORMAL);
			holder.txttimetwo.setTypeface(null, Typeface.NORMAL);
			holder.txttimethree.setTypeface(null, Typeface.NORMAL);
		}
		// A recycled row may come from a day whose first line was hidden.
		holder.txttimeone.setVisibility(View.VISIBLE);
		// The all-day and closed flags are numeric text that is trimmed and parsed, so " 1 "
		// counts as set, and null or non-numeric text throws. All-day is checked first and wins if
		// both flags are 1.
		if(Integer.parseInt(ShopTimings.get(position).getHrsDay().trim())==1){
			holder.txttimeone.setText("24Hrs Open ");
			holder.txttimetwo.setVisibility(View.GONE);
			holder.txttimethree.setVisibility(View.GONE);
		}
		else if(Integer.parseInt(ShopTimings.get(position).getCloseDay().trim())==1){
			holder.txttimeone.setText("Closed");
			holder.txttimetwo.setVisibility(View.GONE);
			holder.txttimethree.setVisibility(View.GONE);
		}
		else if(ShopTimings.get(position).getOpenTime3()!=null &&
				 ShopTimings.get(position).getOpenTime3().length()>0 &&
				 !ShopTimings.get(position).getOpenTime3().equals("null")){
			// Slots are tried from the third down, and a slot counts as present when it is
			// non-null, non-empty and not the literal text "null". With only OpenTime1 "09:00" and
			// CloseTime1 "22:00" set, the row shows "09:00 to 22:00" alone.
			holder.txttimeone.setText(ShopTimings.get(position).getOpenTime1()+" to "
					+ShopTimings.get(position).getCloseTime1());
			holder.txttimetwo.setText(ShopTimings.get(position).getOpenTime2()+" to "
					+ShopTimings.get(position).getCloseTime2());
			holder.txttimethree.setText(ShopTimings.get(position).getOpenTime3()+" to "
					+ShopTimings.get(position).getCloseTime3());
			holder.txttimethree.setVisibility(View.VISIBLE);
			holder.txttimetwo.setVisibility(View.VISIBLE);
			holder.txttimeone.setVisibility(View.VISIBLE);
		}else if(ShopTimings.get(position).getOpenTime2()!=null && 
				ShopTimings.get(position).getOpenTime2().length()>0 &&
				!ShopTimings.get(position).getOpenTime2().equals("null")){
			holder.txttimeone.setText(ShopTimings.get(position).getOpenTime1()+" to "
					+ShopTimings.get(position).getCloseTime1());
			holder.txttimetwo.setText(ShopTimings.get(position).getOpenTime2()+" to "
					+ShopTimings.get(position).getCloseTime2());
			// The second line is made visible again because a recycled row may have had it hidden.
			holder.txttimetwo.setVisibility(View.VISIBLE);
			holder.txttimethree.setVisibility(View.GONE);
		}else if(ShopTimings.get(position).getOpenTime1()!=null && 
				ShopTimings.get(position).getOpenTime1().length() > 0 &&
				!ShopTimings.get(position).getOpenTime1().equals("null")){
			holder.txttimeone.setText(ShopTimings.get(position).getOpenTime1()+" to "
					+ShopTimings.get(position).getCloseTime1());
			holder.txttimetwo.setVisibility(View.GONE);
			holder.txttimethree.setVisibility(View.GONE);
		}else{
			// With no usable slot, the row shows only the day name.
			holder.txttimeone.setVisibility(View.GONE);
			holder.txttimetwo.setVisibility(View.GONE);
			holder.txttimethree.setVisibility(View.GONE);
		}
		
		return view;
	}
	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public Restaurant_TimingAdapter(Context context, ArrayList<ShopTimings> list) {
		this.context=context;
		ShopTimings=list;
		
	inflater= (LayoutInflater) context
	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		if (ShopTimings == null) {
			return -1;
		}
		return ShopTimings.size();
	}
	@Override
	public Object getItem(int position) {
		return ShopTimings.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	private class ViewHolder {
		private TextView txttimeone;
		private TextView txttimetwo;
		private TextView txttimethree;
		private TextView txtday;
	}

}
