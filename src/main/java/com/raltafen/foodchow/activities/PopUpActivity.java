/*
 * Shows the sign-in prompt as a floating window sized from the screen: 80% of its width and 50% of
 * its height, centered. The sign-in button opens MainActivity without finishing this prompt.
 */
package com.raltafen.foodchow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.raltafen.foodchow.R;

public class PopUpActivity extends AppCompatActivity {
    Button btnSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up);
        btnSignIn = findViewById(R.id.btn_sign_in);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The int casts truncate to whole pixels, so a 1080 by 1920 pixel display gives an 864 by
        // 960 window.
        getWindow().setLayout((int) (width * 0.8d), (int) (height * 0.5d));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.x = 0;
        // With center gravity, x and y are offsets from the centered position, so the window stays
        // horizontally centered and moves 20 pixels vertically.
        params.y = -20;
        getWindow().setAttributes(params);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
