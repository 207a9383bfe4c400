/*
 * Lists restaurant reviews, each row showing a date, review text, reviewer name, a rounded profile
 * picture and four star ratings. Rows follow the view-holder pattern. A row is inflated only when
 * convertView is null, and its child views are cached in a ViewHolder stored as the row's tag.
 * Later calls rebind that holder to the review at the given position.
 */
package com.raltafen.foodchow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.Review;
import com.raltafen.foodchow.utils.RoundedTransformation;

import java.util.ArrayList;

public class AllReviewsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Review> items;
	private LayoutInflater inflater;
	private AnimationDrawable anim;

	private class ViewHolder {
		private TextView tv_date, tv_username, tv_review;
		private RatingBar rating1, rating2, rating3, rating4;
		private ImageView img_userprofile;
	}

	public AllReviewsAdapter(Context cxt, ArrayList<Review> lst) {
		context = cxt;
		items = lst;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items == null ? -1 : items.size();
	}

	@Override
	public Review getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		try {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.restaurant_detail_view_all_reviews_inflate,
						null);
				holder = new ViewHolder();

				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_review_dt);
				holder.tv_review = (TextView) convertView
						.findViewById(R.id.tv_review);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_review_username);
				holder.img_userprofile = (ImageView) convertView
						.findViewById(R.id.img_review_userprofile);
				holder.rating1 = (RatingBar) convertView
						.findViewById(R.id.restdetail_services_ratingBar);
				holder.rating2 = (RatingBar) convertView
						.findViewById(R.id.restdetail_taste_ratingBar);
				holder.rating3 = (RatingBar) convertView
						.findViewById(R.id.restdetail_ambience_ratingBar);
				holder.rating4 = (RatingBar) convertView
						.findViewById(R.id.restdetail_hygine_ratingBar);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is set again on each call, because a recycled row still shows the
			// previous review's values.
			holder.tv_date.setText(items.get(position).getDate());
			holder.tv_review.setText(items.get(position).getReview());
			// Review text that is empty after trimming hides the text view, so a blank review
			// takes no space; the else branch restores it for recycled rows.
			if (items.get(position).getReview().trim().length() > 0)
				holder.tv_review.setVisibility(View.VISIBLE);
			else
				holder.tv_review.setVisibility(View.GONE);

			holder.tv_username.setText(items.get(position).getUsername());
			// The profile image URL is the userProfileURL string resource followed by the review's
			// profile path. Picasso shows noimg until the image loads and applies
			// RoundedTransformation to it.
			Picasso.with(context)
					.load(context.getString(R.string.userProfileURL)
							+ items.get(position).getProfile_url())
					.placeholder(R.drawable.noimg)
					.transform(new RoundedTransformation(100, 0))
					.into(holder.img_userprofile);

			// The four ratings arrive as strings and are parsed to floats. rating1 to rating4 fill
			// the services, taste, ambience and hygine bars, in that order.
			holder.rating1
					.setRating(Float.parseFloat(items.get(position).getRating1()));
			holder.rating2
					.setRating(Float.parseFloat(items.get(position).getRating2()));
			holder.rating3
					.setRating(Float.parseFloat(items.get(position).getRating3()));
			holder.rating4
					.setRating(Float.parseFloat(items.get(position).getRating4()));
		} catch (Exception e) {
			// Any failure, such as a rating that is not a number, is logged and the row is
			// returned partly bound.
			e.printStackTrace();
		}
		return convertView;
	}
}
