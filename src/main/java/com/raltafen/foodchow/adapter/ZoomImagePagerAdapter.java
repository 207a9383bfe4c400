/*
 * Feeds a ViewPager of zoomable restaurant gallery images, one page per GalleryImage entry. Each
 * page inflates zoom_image_pager_adapter and loads the entry's large image into its TouchImageView
 * with Picasso. The app logo shows until the image arrives. The inflated view is both added to the
 * container and returned as the page key. isViewFromObject and destroyItem cast that key to
 * LinearLayout, so the layout's root must be a LinearLayout.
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
import com.raltafen.foodchow.model.GalleryImage;
import com.raltafen.foodchow.utils.TouchImageView;

import java.util.ArrayList;

public class ZoomImagePagerAdapter extends PagerAdapter {

    ArrayList<GalleryImage> imagesList;
    Context context;
    LayoutInflater inflater;

    /**
     * Reassigned for each page built, so it refers only to the latest page's image view.
     */
    private ImageView zoomimageIv;

    public ZoomImagePagerAdapter(Context context, ArrayList<GalleryImage> imagesList) {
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
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.zoom_image_pager_adapter, container, false);

        zoomimageIv = (TouchImageView) itemView.findViewById(R.id.zoomimage_adapter_image);


                Picasso.with(context)
                        .load(imagesList.get(position).getGalleryImageLarge())
                        .placeholder(R.drawable.foodchowlogo)
                        .into(zoomimageIv);

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object

        );
    }
}
