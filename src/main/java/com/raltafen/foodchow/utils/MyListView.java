/*
 * ListView that sets its own height to the sum of its row heights, re-measured during drawing
 * whenever the item count changes.
 */
package com.raltafen.foodchow.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class MyListView extends ListView {

	private int oldCount = 0;
	private ViewGroup.LayoutParams params;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try{
		// Resize the list to the total height of its rows when the item count changes
		if (getCount() != oldCount) {
			int height = 0;

			for (int i = 0; i < getCount(); i++) {
				// Each row adds its height plus one pixel: three rows of 50 pixels give 153.
				height += getChildAt(i).getHeight() + 1;
			}

			// Recording the count means later draws skip the resize until items are added or
			// removed. An exception is printed and drawing still continues.
			oldCount = getCount();
			params = getLayoutParams();
			params.height = height;
			setLayoutParams(params);
		}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDraw(canvas);
	}

}
