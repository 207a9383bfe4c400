/*
 * Checks the photo zoom screen: it starts from a list of gallery photos and a zero-based position
 * passed as intent extras. It then checks the action bar title, the "n of total" counter and the
 * pager's page count. Last, it moves one photo back and one forward with the previous and next
 * buttons, checking that each button is disabled at its end of the list.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.MyGallery;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The zoom screen for MyGallery photos, started with the extras MyGalleryFromRestAdapter gives it. */
public class GalleryZoomActivityTest extends AppTest {

    @Test
    public void itOpensAtTheTappedPhotoUnderItsShopsNameAndSwipes() {
        ArrayList<MyGallery> photos = new ArrayList<>();
        for (String photo : new String[] {"counter.jpg", "thali.jpg"}) {
            // Both photos come from the same JSON shape with the same shop name, so the title test
            // does not depend on which photo is shown.
            photos.add(new Gson().fromJson("{\"shopName\":\"Curry Corner\",\"photo\":"
                    + "\"https://www.restaurant-orders.example/ShopDescriptionImage/102/" + photo + "\"}", MyGallery.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryZoomActivity.class)
                .putExtra("gallery_images_list", photos).putExtra("gallery_image_position", 1);

        GalleryZoomActivity zoom = launch(intent);
        TextView number = zoom.findViewById(R.id.txt_imgno);
        assertEquals("Curry Corner", zoom.getSupportActionBar().getTitle());
        // Position 1 is the second photo, and the counter is one-based: 1 + 1 = 2, so it reads "2
        // of 2".
        assertEquals("2 of 2", number.getText().toString());
        assertEquals(2, ((ViewPager) zoom.findViewById(R.id.zoomImageViewPager)).getAdapter().getCount());
        zoom.findViewById(R.id.btnprev).performClick();
        assertEquals("1 of 2", number.getText().toString());
        // After one step back the screen is on the first photo, where previous has nowhere to go.
        assertFalse(zoom.findViewById(R.id.btnprev).isEnabled());
        zoom.findViewById(R.id.btnnext).performClick();
        assertEquals("2 of 2", number.getText().toString());
        // Back on the last photo, next is disabled in the same way.
        assertFalse(zoom.findViewById(R.id.btnnext).isEnabled());
    }
}
