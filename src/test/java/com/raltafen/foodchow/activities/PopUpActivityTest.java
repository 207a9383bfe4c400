/*
 * Launches the sign-in pop-up and checks that its window takes 80 % of the screen width and half
 * its height, centred, and that its sign-in button asks for the main screen.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PopUpActivityTest extends AppTest {

    @Test
    public void signInPopUpFloatsCentredAndOpensTheApp() {
        PopUpActivity popUp = launch(new Intent(RuntimeEnvironment.getApplication(), PopUpActivity.class));
        DisplayMetrics screen = popUp.getResources().getDisplayMetrics();
        WindowManager.LayoutParams window = popUp.getWindow().getAttributes();
        // The cast truncates, so a 1080-pixel-wide screen gives 864 and an odd height rounds down.
        assertEquals((int) (screen.widthPixels * 0.8), window.width);
        assertEquals((int) (screen.heightPixels * 0.5), window.height);
        assertEquals(Gravity.CENTER, window.gravity);
        assertTrue(texts(popUp).contains("Sign in"));

        popUp.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
