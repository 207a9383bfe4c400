/*
 * Stores cart and navigation state in three private SharedPreferences files, so it persists across
 * app restarts. PREFS_LAST_OPENED_REST holds one position string, PREFS_NAME holds a JSON list of
 * CartOrders, and PREFS_NAME_OTHER holds a JSON list of Item. Gson turns each list into JSON for
 * saving and back into an array when reading. Every write uses commit, and each clear method
 * empties a whole file, not just one key.
 */
package com.raltafen.foodchow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.Item;

import java.util.ArrayList;
import java.util.Arrays;

public class OrderPreferences {
	
	/**
	 * The constructor ignores ctx, and each method takes its own Context, so instances hold no
	 * state.
	 */
	public OrderPreferences(Context ctx){
	}
	
	public  void saveLastOpenedRestToPref(Context ctx,String position)
	{
		SharedPreferences settings = ctx.getSharedPreferences(MyConstants.PREFS_LAST_OPENED_REST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MyConstants.LAST_OPENED_REST_POS, position);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}

	public String getLastOpenedRestToPref(Context ctx)
	{
		SharedPreferences settings = ctx.getSharedPreferences(MyConstants.PREFS_LAST_OPENED_REST, Context.MODE_PRIVATE);
		// This returns "" when no position has been saved or after clearLastOpenedRestPref.
		String  prefsData = settings.getString(MyConstants.LAST_OPENED_REST_POS,"");
		return prefsData;
	}
	
	//**** save using shared preference ***/ 
	
		public void saveOrderedItemsNewListToPref(Context context ,  ArrayList<CartOrders> orderedItemList) {
			SharedPreferences appSharedPrefs = context.getSharedPreferences(
					MyConstants.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			Gson gson = new Gson();
			// The JSON replaces any list already stored under ORDERED_ITEM_LIST.
			String json = gson.toJson(orderedItemList);
			prefsEditor.putString(MyConstants.ORDERED_ITEM_LIST, json);
			prefsEditor.commit();

		}

		public ArrayList<CartOrders> getOrderedItemsNewListFromPref(Context context) {
			SharedPreferences appSharedPrefs = context.getSharedPreferences(
					MyConstants.PREFS_NAME, Context.MODE_PRIVATE);
			ArrayList<CartOrders> arr;
			Gson gson = new Gson();
			// This check makes a first run return an empty list instead of parsing a missing
			// value.
			if (appSharedPrefs.contains(MyConstants.ORDERED_ITEM_LIST)) {
				String json = appSharedPrefs.getString(
						MyConstants.ORDERED_ITEM_LIST, null);

				// The JSON is parsed as an array because a raw ArrayList class would lose the
				// element type. Copying it into a new ArrayList gives a resizable list, since
				// Arrays.asList is fixed-size.
				CartOrders[] arry = gson.fromJson(json, CartOrders[].class);
				arr = new ArrayList<CartOrders>(Arrays.asList(arry));

			} else
				arr = new ArrayList<CartOrders>();

			return arr;
		}
		
		//***** Shared preference for saving Object [ Item ] list ****/ 
		
		
		
		public void saveMainOrderedItemsListToPref(Context context, ArrayList<Item> orderedItemList) {
			// The Item list lives in its own file so that clearOrderedItemsPref leaves it in
			// place.
			SharedPreferences appSharedPrefs = context.getSharedPreferences(
					MyConstants.PREFS_NAME_OTHER, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			Gson gson = new Gson();
			String json = gson.toJson(orderedItemList);
			prefsEditor.putString(MyConstants.ORDERED_ITEM_LIST_OTHER, json);
			prefsEditor.commit();

		}

		public ArrayList<Item> getMainOrderedItemsNewListFromPref(Context context) {
			SharedPreferences appSharedPrefs = context.getSharedPreferences(
					MyConstants.PREFS_NAME_OTHER, Context.MODE_PRIVATE);
			ArrayList<Item> arr;
			Gson gson = new Gson();
			if (appSharedPrefs.contains(MyConstants.ORDERED_ITEM_LIST_OTHER)) {
				String json = appSharedPrefs.getString(
						MyConstants.ORDERED_ITEM_LIST_OTHER, null);

				// This reads the list the same way as getOrderedItemsNewListFromPref, but with
				// Item[] as the array type.
				Item[] arry = gson.fromJson(json, Item[].class);
				arr = new ArrayList<Item>(Arrays.asList(arry));

			} else
				arr = new ArrayList<Item>();

			return arr;
		}
			
		public void clearOrderedItemsPref(Context context) {
			SharedPreferences appSharedPrefs = context.getSharedPreferences(
					MyConstants.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			// clear removes every key in PREFS_NAME, not only ORDERED_ITEM_LIST.
			prefsEditor.clear();
			prefsEditor.commit();

		}
		public void clearOrderedItemsPrefOther(Context context) {
			SharedPreferences appSharedPrefs = context.getSharedPreferences(
					MyConstants.PREFS_NAME_OTHER, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			// This empties only PREFS_NAME_OTHER; the CartOrders list and the last-opened position
			// stay.
			prefsEditor.clear();
			prefsEditor.commit();

		}
		
		public void clearLastOpenedRestPref(Context ctx)
		{
			SharedPreferences settings = ctx.getSharedPreferences(MyConstants.PREFS_LAST_OPENED_REST, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// After this, getLastOpenedRestToPref returns "".
			editor.clear();
			editor.commit();
		}

}
