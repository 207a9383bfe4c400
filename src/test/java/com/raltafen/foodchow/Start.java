/*
 * Opens the launcher screen and then makes up to five hops. Each hop waits three seconds of wall
 * time and launches whatever screen the current one asked Android to start. The final screen's
 * visible texts are printed, and its decor view is drawn into a PNG under target. Native graphics
 * mode is what lets that draw produce real pixels.
 */
package com.raltafen.foodchow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raltafen.foodchow.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: runs the stand-in backend, launches the launcher activity as Android
 * would, follows the screens it opens until one settles, then prints it and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity screen = launch(launcher);
        for (int hop = 0; hop < 5; hop++) {
            idle(3000);
            Intent next = nextStarted();
            // No new start request means the current screen has settled.
            if (next == null) {
                break;
            }
            // An intent with no component can't be launched here, so it is printed and skipped; it
            // still uses up one of the five hops.
            if (next.getComponent() == null) {
                System.out.println("asked Android for: " + next);
                continue;
            }
            screen = launch(next);
        }
        System.out.println("resumed: " + screen.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("  text: " + text);
        }
        View root = screen.getWindow().getDecorView();
        // The size comes from Robolectric's layout of the decor view; a zero width or height would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream fails.
        File out = new File("target/start.png");
        try (OutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
