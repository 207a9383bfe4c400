/*
 * Base activity that adds a helper for turning density-independent pixels into physical pixels
 * using the current display metrics.
 */
package com.raltafen.foodchow.utils;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // applyDimension multiplies dp by the screen density and Math.round rounds the result, for
        // example 16 dp at density 2.0 gives 32 px and 3 dp at density 1.5 gives 4.5, which rounds
        // to 5.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
        return px;
    }

}
