/*
 * Shows a grid of strings, each in a TextView from grid_view_text, and highlights at most one
 * cell. The cell at the selected position gets the primary colour with white text, and every other
 * cell gets white with black text. Callers move the highlight with setSelectedPosition, which
 * triggers a rebind of the visible cells.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltafen.foodchow.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> images;
	/**
	 * -1 means no cell is highlighted, since no position equals it.
	 */
	private int selectedPos = -1;
	 
	public GridViewAdapter(Context context, int selectedPos, ArrayList<String> images) 
	{
		this.context = context;
		this.images = images;
	}

	public void setSelectedPosition(int pos){
        selectedPos = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPos;
    }

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TextView textView;

		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.grid_view_text, null);
		} else {
			view = convertView;
		}
		
		textView = (TextView) view.findViewById(R.id.txtExample);
		if (selectedPos == position){ //here it compare the position which you have set in setselectedPosition method.
            textView.setBackgroundColor((view.getResources().getColor(R.color.colorPrimary)));
			textView.setTextColor(Color.WHITE);
        }else{
            // Both colours are reset here because a recycled view may still carry the highlight
            // from another position.
            textView.setBackgroundColor(Color.WHITE);
			textView.setTextColor(Color.BLACK);
        }
		textView.setText(images.get(position).toString());
		
		return view;
	}
}
