/*
 * Fills a grid with photos from one inner list of a list of photo lists, chosen by the position
 * given to the constructor. Each cell loads its photo with Glide. A tap opens GalleryZoomActivity,
 * passing that inner list and the tapped index.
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
import com.raltafen.foodchow.activities.GalleryZoomActivity;
import com.raltafen.foodchow.model.MyGallery;

import java.util.ArrayList;

public class MyGalleryFromRestAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    ArrayList<ArrayList<MyGallery>> list;
    private Context mContext;
    private int myPosition;

    public MyGalleryFromRestAdapter(Context context, ArrayList<ArrayList<MyGallery>> listPhotos, int position) {
        mContext = context;
        list = listPhotos;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myPosition = position;
    }

    @Override
    public int getCount() {
        // Only the inner list at myPosition is counted, so myPosition must be a valid index into
        // the outer list.
        return list.get(myPosition).size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        // convertView is ignored; a row is inflated and a new Holder built on every call.
        rowView = inflater.inflate(R.layout.allphotos_adapter, null);

        holder.img = (ImageView) rowView.findViewById(R.id.allPhotos_grid_img);
        Glide.with(mContext).load(list.get(myPosition).get(position).getPhoto())
                .placeholder(R.drawable.foodchowlogo)
                .into(holder.img);

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryZoomActivity.class);
                // The whole inner list is sent as a Serializable ArrayList extra, so its elements
                // must be serializable; the tapped index goes with it.
                intent.putExtra("gallery_images_list", list.get(myPosition));
                intent.putExtra("gallery_image_position", position);
                mContext.startActivity(intent);
            }
        });

        return rowView;
    }

    public class Holder {
        ImageView img;
    }

}
