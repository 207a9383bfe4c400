/*
 * Shows a list of price filter labels, one text row per string, and getItem returns the string at
 * that position.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltafen.foodchow.R;

import java.util.ArrayList;

public class PriceFilterMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	ArrayList<String> filterMenuList;

	static class ViewHolder {
		TextView filterTitle;
	}

	/**
	 * The caller's list is kept, not copied.
	 */
	public PriceFilterMenuAdapter(ArrayList<String> arraylist, Context context) {

		filterMenuList = arraylist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return filterMenuList.size();
	}

	@Override
	public Object getItem(int position) {
		return filterMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder viewHolder;

		// The first time a row slot is used, its layout is inflated and the title view is found
		// once and stored as the tag. Recycled rows reuse that holder, so only the text changes.
		if (view == null) {

			view = inflater.inflate(R.layout.list_item_filter_main_adapter,
					null);
			viewHolder = new ViewHolder();
			viewHolder.filterTitle = (TextView) view
					.findViewById(R.id.filterTitle);

			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();

		}

		// set text in viewholder variable

		viewHolder.filterTitle.setText(filterMenuList.get(position));

		return view;
	}

}
