/*
 * Feeds a ViewPager of zoomable gallery photos, one page per MyGallery entry. Each page inflates
 * zoom_image_pager_adapter, looks up its TouchImageView and loads the entry's photo with Picasso.
 * The page is added to the container, and the inflated view is returned as its key. destroyItem
 * removes it by casting back to LinearLayout, so the layout root must be a LinearLayout.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.MyGallery;
import com.raltafen.foodchow.utils.TouchImageView;

import java.util.ArrayList;

public class ZoomGalleryPagerAdapter extends PagerAdapter {
    ArrayList<MyGallery> imagesList;
    Context context;
    LayoutInflater inflater;

    /**
     * Overwritten on every instantiateItem, so it holds only the most recently created page's
     * image view.
     */
    private ImageView zoomimageIv;

    public ZoomGalleryPagerAdapter(Context context, ArrayList<MyGallery> imagesList) {
        this.context = context;
        this.imagesList = imagesList;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched again for every page created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.zoom_image_pager_adapter, container, false);

        // The cast requires the layout's image view to be a TouchImageView.
        zoomimageIv = (TouchImageView) itemView.findViewById(R.id.zoomimage_adapter_image);

        Picasso.with(context).load(imagesList.get(position).getPhoto()).into(zoomimageIv);

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object

        );
    }
}
