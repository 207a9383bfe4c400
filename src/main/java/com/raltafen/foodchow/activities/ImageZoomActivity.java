/*
 * Shows the GalleryImage list passed in the intent as a swipeable pager with an "x of N" counter,
 * previous/next buttons and a share button, and opens at a given position. onCreate reads the list
 * and position, then either shows the no-connection panel or calls setViewPager, which builds the
 * adapter and wires the page listener and both buttons. Tapping the no-connection image checks
 * connectivity again and can call setViewPager again. Sharing loads the current page's large image
 * through Picasso into target, whose callback saves the bitmap to the media store and opens a
 * share chooser.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.ZoomImagePagerAdapter;
import com.raltafen.foodchow.model.GalleryImage;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.ExtendedViewPager;

import java.util.ArrayList;

public class ImageZoomActivity extends AppCompatActivity {

    /**
     * Comes from the "gallery_images_list" extra and is read by the adapter, the counter and the
     * share handler, so its size is the N in "x of N".
     */
    ArrayList<GalleryImage> gallery_list;
    private Toolbar mToolbar;
    private String activitytTitle = "Photos";
    private ImageButton share;
    /**
     * Starting page for setViewPager; the share handler overwrites it with the current page, so a
     * later retry through img_conn reopens at the page that was last shared.
     */
    int myPosition;
    /**
     * Index of the previously selected page, starting at 0, used only by onPageSelected.
     */
    private int last;
    private TextView imgNoTv;
    private ImageView btn_next, btn_prev;
    ImageView img_conn;
    LinearLayout ll_noconnection;
    private ZoomImagePagerAdapter adapter;
    private ExtendedViewPager zoomImageVp;

    /**
     * Held in a field so the activity keeps a reference to the Target for as long as Picasso is
     * loading into it; load failures and placeholders are ignored.
     */
    private Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey view/download this image");
            // insertImage writes the bitmap into the shared image store (empty title, null
            // description) and returns a content URI string, which is attached as the stream to
            // send.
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
        setContentView(R.layout.activity_image_zoom);

        //noinspection ConstantConditions
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the "Photos" default with the caller's "gallerymenu" extra.
        activitytTitle = getIntent().getStringExtra("gallerymenu");
        getSupportActionBar().setTitle(activitytTitle);

        imgNoTv = findViewById(R.id.txt_imgno);
        btn_next = findViewById(R.id.btnnext);
        btn_prev = findViewById(R.id.btnprev);
        ll_noconnection = findViewById(R.id.nointernetconnection);
        img_conn = findViewById(R.id.img_noconnection);

        zoomImageVp = findViewById(R.id.zoomImageViewPager);

        //Get the Value from bundle
        gallery_list = (ArrayList<GalleryImage>) getIntent().getSerializableExtra("gallery_images_list");
        // Falls back to the first page when no position is passed.
        myPosition = getIntent().getIntExtra("gallery_image_position", 0);
        // While offline the pager is never given an adapter; recovery happens only through the
        // img_conn click handler below.
        if (!CommonFunctions.isConnectedToInternet(this)) {
            ll_noconnection.setVisibility(View.VISIBLE);
        } else {
            ll_noconnection.setVisibility(View.GONE);
            setViewPager();
        }

        share = findViewById(R.id.share_image);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pager's current item, not the starting position, decides which image is
                // shared.
                myPosition = zoomImageVp.getCurrentItem();
                String shareImagePath = gallery_list.get(myPosition).getGalleryImageLarge();
                // When the permission is denied, this tap only asks for it and loads nothing; once
                // it is granted, a later tap goes on to the Picasso load.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(ImageZoomActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                } else {
                    Picasso.with(ImageZoomActivity.this).load(shareImagePath).into(target);
                }
            }
        });
        img_conn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each successful retry runs setViewPager again, which replaces the adapter and
                // all listeners rather than adding to them.
                if (!CommonFunctions.isConnectedToInternet(ImageZoomActivity.this)) {
                    ll_noconnection.setVisibility(View.VISIBLE);
                    zoomImageVp.setVisibility(View.GONE);
                } else {
                    ll_noconnection.setVisibility(View.GONE);
                    zoomImageVp.setVisibility(View.VISIBLE);
                    setViewPager();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Precondition: gallery_list must be non-null, since the adapter and the counter read it right
     * away.
     */
    public void setViewPager() {
        adapter = new ZoomImagePagerAdapter(this, gallery_list);
        //set view pager 'adapter to adapter.
        zoomImageVp.setAdapter(adapter);
        //set the current item
        zoomImageVp.setCurrentItem(myPosition);

        // The int sum is evaluated before the string concatenation, so current item 0 in a list of
        // 5 gives "1 of 5".
        imgNoTv.setText(zoomImageVp.getCurrentItem() + 1 + " of " + gallery_list.size());

        zoomImageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int currentItem) {
                // Both branches write the same text; when the page reported equals last, for
                // example on the first selection of page 0, the counter is left unchanged. Swiping
                // from page 3 to page 2 shows "3 of N".
                if (last > currentItem) {
                    imgNoTv.setText(zoomImageVp.getCurrentItem() + 1 + " of " + gallery_list.size());
                } else if (last < currentItem) {
                    imgNoTv.setText(zoomImageVp.getCurrentItem() + 1 + " of " + gallery_list.size());
                }
                last = currentItem;
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps an out-of-range index, so going back from page 0 stays on page
                // 0.
                zoomImageVp.setCurrentItem(zoomImageVp.getCurrentItem() - 1);
                imgNoTv.setText(zoomImageVp.getCurrentItem() + 1 + " of " + gallery_list.size());

                // Buttons are enabled or disabled only in these two click handlers; swiping does
                // not change their state. Going back from page 1 lands on page 0, giving 0 + 1 ==
                // 1, so previous is disabled.
                if ((zoomImageVp.getCurrentItem() + 1) == 1) {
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
                zoomImageVp.setCurrentItem(zoomImageVp.getCurrentItem() + 1);
                imgNoTv.setText(zoomImageVp.getCurrentItem() + 1 + " of " + gallery_list.size());
                // For a list of 5, next from page 3 lands on page 4; 4 + 1 == 5, so next is
                // disabled and previous is enabled.
                if ((zoomImageVp.getCurrentItem() + 1) == gallery_list.size()) {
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
