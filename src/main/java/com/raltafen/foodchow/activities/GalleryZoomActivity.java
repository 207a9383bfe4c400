/*
 * Shows a swipeable pager over a list of restaurant gallery photos, starting at the inherited
 * myPosition, with an "n of total" counter and previous/next buttons. The list comes from the
 * intent and is read lazily, because ImageZoomActivity's onCreate may call setViewPager before
 * this class's onCreate reaches its own read. Share loads the photo in view through Picasso into a
 * Target. That Target stores the photo in the media store and opens a share chooser.
 */
package com.raltafen.foodchow.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.ZoomGalleryPagerAdapter;
import com.raltafen.foodchow.model.MyGallery;
import com.raltafen.foodchow.utils.ExtendedViewPager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * ImageZoomActivity for a list of MyGallery photos (extras "gallery_images_list" and
 * "gallery_image_position", from MyGalleryFromRestAdapter). The screen, toolbar and no-connection
 * handling are ImageZoomActivity's; the pager, the title (the photo's shop name) and the share
 * button work on MyGallery here.
 */
public class GalleryZoomActivity extends ImageZoomActivity {

    /**
     * Read from the intent by readGalleryList; later calls keep the first list.
     */
    private ArrayList<MyGallery> my_gallery_list;
    private ZoomGalleryPagerAdapter galleryAdapter;
    private ExtendedViewPager zoomGalleryVp;
    private TextView imgNoTv;
    private ImageView btn_next, btn_prev;
    /**
     * The page last reported to onPageSelected; starts at 0.
     */
    private int last;

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, and a local one
     * could be collected before the bitmap arrives.
     */
    private Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey view/download this image");
            // insertImage saves the bitmap to the device's image store and returns its content URI
            // string, which the receiving app reads through EXTRA_STREAM.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null)));
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "Share image via..."));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here too, since the list stays unread when super.onCreate did not reach
        // setViewPager (no connection).
        readGalleryList();
        // The title is set only when the start position is inside the list; position 4 with 3
        // photos leaves the title unchanged.
        if (my_gallery_list.size() > myPosition) {
            getSupportActionBar().setTitle(my_gallery_list.get(myPosition).getShopName());
        }

        // Replaces ImageZoomActivity's listener, which reads GalleryImage items.
        findViewById(R.id.share_image).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The photo in view is shared (the pager exists only once connected).
                int position = zoomGalleryVp != null ? zoomGalleryVp.getCurrentItem() : myPosition;
                String shareImagePath = my_gallery_list.get(position).getPhoto();
                // Without storage permission this tap only asks for it (request code 123); once it
                // is granted, a later tap shares.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(GalleryZoomActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                } else {
                    Picasso.with(GalleryZoomActivity.this).load(shareImagePath).into(target);
                }
            }
        });
    }

    private void readGalleryList() {
        // The null check makes the read happen once, whichever of onCreate or setViewPager runs
        // first.
        if (my_gallery_list == null) {
            my_gallery_list = (ArrayList<MyGallery>) getIntent().getSerializableExtra("gallery_images_list");
        }
    }

    /**
     * Called by ImageZoomActivity once connected (from onCreate, and again from the
     * no-connection image).
     */
    @Override
    public void setViewPager() {
        readGalleryList();
        imgNoTv = findViewById(R.id.txt_imgno);
        btn_next = findViewById(R.id.btnnext);
        btn_prev = findViewById(R.id.btnprev);
        zoomGalleryVp = findViewById(R.id.zoomImageViewPager);

        galleryAdapter = new ZoomGalleryPagerAdapter(this, my_gallery_list);
        zoomGalleryVp.setAdapter(galleryAdapter);
        // The pager opens at the inherited start index, and the counter shows it 1-based: index 2
        // of 10 photos reads "3 of 10".
        zoomGalleryVp.setCurrentItem(myPosition);

        imgNoTv.setText(zoomGalleryVp.getCurrentItem() + 1 + " of " + my_gallery_list.size());

        zoomGalleryVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int currentItem) {
                // Skips relabeling when the reported page equals the last one.
                if (last != currentItem) {
                    imgNoTv.setText(zoomGalleryVp.getCurrentItem() + 1 + " of " + my_gallery_list.size());
                }
                last = currentItem;
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index, so prev on the first photo stays there.
                zoomGalleryVp.setCurrentItem(zoomGalleryVp.getCurrentItem() - 1);
                imgNoTv.setText(zoomGalleryVp.getCurrentItem() + 1 + " of " + my_gallery_list.size());
                // Reaching the first photo disables prev. From index 1 of 5 photos, prev goes to
                // index 0, shows "1 of 5", disables prev and enables next.
                if ((zoomGalleryVp.getCurrentItem() + 1) == 1) {
                    btn_prev.setEnabled(false);
                    btn_next.setEnabled(true);
                } else {
                    btn_prev.setEnabled(true);
                    btn_next.setEnabled(true);
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is clamped here too, so next on the last photo stays there.
                zoomGalleryVp.setCurrentItem(zoomGalleryVp.getCurrentItem() + 1);
                imgNoTv.setText(zoomGalleryVp.getCurrentItem() + 1 + " of " + my_gallery_list.size());
                // Reaching the last photo disables next. Swipes update only the counter, not these
                // enabled states.
                if ((zoomGalleryVp.getCurrentItem() + 1) == my_gallery_list.size()) {
                    btn_next.setEnabled(false);
                    btn_prev.setEnabled(true);
                } else {
                    btn_next.setEnabled(true);
                    btn_prev.setEnabled(true);
                }
            }
        });
    }
}
