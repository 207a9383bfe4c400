/*
 * Writes error-level log lines under one shared, reassignable tag.
 */
package com.raltafen.foodchow.utils;

import android.util.Log;

public class Debugger {
	public static String TAG = "FoodChow";

	public static void debugE(String msg) {
		Log.e(TAG, msg);
	}
}
