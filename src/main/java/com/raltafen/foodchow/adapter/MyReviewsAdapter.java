/*
 * Shows a list of reviews. Each row has the review date, the address, the optional review text,
 * the shop name and logo, and four rating bars for service, taste, ambience and hygiene. The Edit
 * button starts User_AddReviewActivity for that shop with startActivityForResult, so the hosting
 * Activity receives the result under request code 4.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.User_AddReviewActivity;
import com.raltafen.foodchow.model.MyReviews;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.OrderPreferences;

import java.util.ArrayList;

public class MyReviewsAdapter extends BaseAdapter {
    Context context;
    OrderPreferences orderPrefs;
    LayoutInflater inflater;
    ArrayList<MyReviews> review;

    public MyReviewsAdapter(Context context, ArrayList<MyReviews> reviewlist) {
        this.context = context;
        this.review = reviewlist;
        orderPrefs = new OrderPreferences(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view does not call getView or getItem on
        // it.
        if (review == null) {
            return 0;
        }
        return review.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return review.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.restaurant_detail_view_all_my_reviews_inflate, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_review_dt);
            viewHolder.tv_review = (TextView) view.findViewById(R.id.tv_review);
            viewHolder.tv_username = (TextView) view.findViewById(R.id.tv_review_username);
            viewHolder.img_userprofile = (ImageView) view.findViewById(R.id.img_review_userprofile);
            viewHolder.btn_edit = (Button) view.findViewById(R.id.btn_edit);
            viewHolder.txreview = (TextView) view.findViewById(R.id.tv_review_tx);
            viewHolder.rating1 = (RatingBar) view.findViewById(R.id.restdetail_services_ratingBar);
            viewHolder.rating2 = (RatingBar) view.findViewById(R.id.restdetail_taste_ratingBar);
            viewHolder.rating3 = (RatingBar) view.findViewById(R.id.restdetail_ambience_ratingBar);
            viewHolder.rating4 = (RatingBar) view.findViewById(R.id.restdetail_hygine_ratingBar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_date.setText(review.get(position).getReviewDate());
        // Commas in the address get a following space; for example, "12 Main St,City" becomes "12
        // Main St, City".
        viewHolder.tv_review.setText(review.get(position).getAddress().replaceAll(",", ", "));

        // The review text row is shown only when the text is non-empty; getReview must not return
        // null, or length() throws.
        if (review.get(position).getReview().length() > 0) {
            viewHolder.txreview.setVisibility(View.VISIBLE);
            viewHolder.txreview.setText(review.get(position).getReview());
        } else {
            viewHolder.txreview.setVisibility(View.GONE);
        }

        viewHolder.tv_username.setText(review.get(position).getShopName());

        // The logo URL is built from two string resources, then the shop's logo value, then the
        // thumbnail size suffix, in that order.
        String imgUrl = context.getString(R.string.thumb) + context.getString(R.string.restaurantlLogoPath) + review.get(position).getShopLogo() + MyConstants.THUMB_DIMENSIONS ;
        Glide.with(context).load(imgUrl).placeholder(R.drawable.noimg).into(viewHolder.img_userprofile);
        // Each rating string must parse as a float; for example, "4.5" gives 4.5 stars, while a
        // non-numeric or null value throws when the row is bound.
        viewHolder.rating1.setRating(Float.parseFloat(review.get(position).getService()));
        viewHolder.rating2.setRating(Float.parseFloat(review.get(position).getTaste()));
        viewHolder.rating3.setRating(Float.parseFloat(review.get(position).getAmbiance()));
        viewHolder.rating4.setRating(Float.parseFloat(review.get(position).getHygiene()));

        // Re-set on every bind, so a recycled row's button edits the review now at this position.
        viewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The launch casts the context to Activity, so an Activity context is required;
                // request code 4 identifies this edit in that Activity's onActivityResult.
                Intent i = new Intent(context, User_AddReviewActivity.class);
                i.putExtra(MyConstants.RESTAURANT_ID, review.get(position).getShopId());
                ((Activity) context).startActivityForResult(i,4);
            }
        });
        return view;


    }


    /**
     * Caches a row's views in its tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private TextView tv_review, tv_date, tv_username, txreview;
        Button btn_edit;
        private ImageView img_userprofile;
        private RatingBar rating1, rating2, rating3, rating4;
    }
}
