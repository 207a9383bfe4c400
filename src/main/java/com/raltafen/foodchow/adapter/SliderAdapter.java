/*
 * Feeds a ViewPager with slider pages, one per Slider entry. Each page inflates custom_slider and
 * loads its image with Glide, showing a default drawable until the load completes. The image URL
 * is built from string resources plus the entry's file name. instantiateItem hands back the
 * inflated view as the page key. isViewFromObject and destroyItem cast that key to FrameLayout, so
 * the layout's root must be a FrameLayout.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.Slider;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    private ArrayList<Slider> imgList;
    private Context ctx;
    private LayoutInflater inflater;

    // constructor
    public SliderAdapter(Context ctx, ArrayList<Slider> imgList){
        this.ctx = ctx;
        this.imgList = imgList;
        // The inflater is fetched once here and reused for every page.
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {

            View view = inflater.inflate(R.layout.custom_slider, container,false);

            // initializing UI components
            ImageView imageView = view.findViewById(R.id.img);

            // setting image from url
            String imageUrl = ctx.getString(R.string.foodchowBaseUrl) + ctx.getString(R.string.slider_path) +
                    ctx.getString(R.string.client_id) + "/" + imgList.get(position).getSliderImg();

            Glide.with(ctx).load(imageUrl)
                    .placeholder(R.drawable.sliderdefault)
                    .into(imageView);

            container.addView(view);
        return view;
        }catch (Exception e) {
            e.printStackTrace();
            // On any failure the page is logged and null is returned, and nothing is added to the
            // container.
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }
}
