/*
 * Feeds a grid of gallery thumbnails, loading each with Glide and showing the app logo until the
 * image arrives. Tapping a thumbnail starts ImageZoomActivity with the whole list, the tapped
 * position and the title given to the constructor, so the zoom screen receives the same images.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.ImageZoomActivity;
import com.raltafen.foodchow.model.GalleryImage;

import java.util.ArrayList;

public class AllPhotosAdapter extends BaseAdapter {
	private Context mContext;
	public  class Holder {
		ImageView img;
	}
	private final LayoutInflater inflater;
	ArrayList<GalleryImage> list;
    String activitytTitle;

	/**
	 * Keeps the caller's list by reference, so getCount follows its current size.
	 */
	public AllPhotosAdapter(Context context, ArrayList<GalleryImage> list, String title,String shopName) {
		mContext = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activitytTitle=title;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so the Holder lives only for this
		// call.
		final Holder holder = new Holder();
		convertView = inflater.inflate(R.layout.allphotos_adapter, null);

        try {
            holder.img = convertView.findViewById(R.id.allPhotos_grid_img);
            Glide.with(mContext).load(list.get(position).getGalleryImageThumb()).placeholder(R.drawable.foodchowlogo).into(holder.img);

            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ImageZoomActivity.class);
                    // The full list goes into the intent as an ArrayList, which Android stores as
                    // a Serializable extra; its elements must be serializable when the intent is
                    // delivered.
                    i.putExtra("gallery_images_list", list);
                    i.putExtra("gallery_image_position", position);

                    i.putExtra("gallerymenu", activitytTitle);
                    mContext.startActivity(i);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

		return convertView;
	}
}
