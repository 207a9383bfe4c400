/*
 * Binds coupon_model rows into a list of offer cards and runs the claim flow for each offer.
 * getView fills a recycled row and sets the claim button to Sold, Claimed or claimable from the
 * row's counts and status. A tap on the card opens the restaurant screen. Claim now sends a
 * logged-out user to the login screen, or else opens a dialog where a date and time are picked and
 * a party size is typed. Confirming starts Retrievedata, which calls send off the main thread to
 * POST the claim as JSON and then shows a greeting or an error toast. The picked time, party size
 * and user id live in adapter fields shared by every row, so the values set most recently are the
 * ones posted.
 */
package com.raltafen.foodchow.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.FacebookSdk;
import com.google.android.material.snackbar.Snackbar;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.activities.checkloginfromcoupon;
import com.raltafen.foodchow.activities.go_to_my_coupon;
import com.raltafen.foodchow.model.coupon_model;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class couponAdapter extends BaseAdapter {
    /**
     * Endpoint that send POSTs each claim to as a JSON body.
     */
    String URL = "https://www.mealdeals.example/api/MealDealsRMS/ClaimNowOfferByUsers";
    HttpClient httpClient;
    HttpPost httpPost;
    private Context context;
    private ArrayList<coupon_model> coupon_models;
    private LayoutInflater inflater;
    /**
     * Set from the tapped row when Claim now is pressed; id and shop_id are handed to Retrievedata
     * and userId is read later by send.
     */
    int id, userId, shop_id;
    JSONObject object;
    String result_place, message;
    String img;
    private AppPreference appPref,appPref1;
    AppCompatActivity activity,activity1;
    DatePickerDialog datePickerDialog;
    /**
     * Date chosen in the date picker, with a zero-based month, held until the time picker joins it
     * with the hour and minute; personas is the typed party size posted as party_size.
     */
    int yyear,mmonth,dday, personas;
    EditText arrivalTime,noofperson;
    TimePickerDialog timePickerDialog;
    /**
     * time1 is posted as arrival_time, time2 is shown in the arrival field, and time3 is parsed
     * only to compare with the offer end.
     */
    String time1, time2 ,time3;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int totalnum,claimednum;

    /**
     * endDateTime is parsed from the row's end_date on each tap of the arrival field and bounds
     * both the date picker and the later time check.
     */
    Date endDateTime,arrivalDateTime;
    String amPm;

    FragmentManager fragmentManager;

    /**
     * Keeps a reference to the given list, so later changes to it show on the next getView; a null
     * list makes getCount return zero.
     */
    public couponAdapter(Context context, ArrayList<coupon_model> coupon_models) {
        this.context = context;
        this.coupon_models = coupon_models;
        this.fragmentManager = fragmentManager;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (coupon_models != null)
            return coupon_models.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return coupon_models.get(position);
    }

    /**
     * The position doubles as the id, so an id follows the slot and not the offer when the list
     * changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, final ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the row's views only when there is no recycled row to reuse; a
        // reused row brings its ViewHolder back through the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.coupon_inflater, null);
            holder.shop_name = (TextView) v.findViewById(R.id.resname);
            holder.cuisine = (TextView) v.findViewById(R.id.resdisc);
            holder.title = (TextView) v.findViewById(R.id.titleOfDiscount);
            holder.claim = (Button) v.findViewById(R.id.claimButton);
            holder.time=(TextView)v.findViewById(R.id.validTime);
            holder.image = (ImageView) v.findViewById(R.id.img1);
            holder.card=(CardView)v.findViewById(R.id.card1);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Every binding resets text, image and listeners, since a recycled row still holds the
        // previous offer's values.
        holder.shop_name.setText(coupon_models.get(position).getShop_name());
        holder.cuisine.setText(coupon_models.get(position).getCuisine());
        holder.title.setText(coupon_models.get(position).getTitle());
        img = coupon_models.get(position).getOffer_image();
        // Glide shows the placeholder until the image at img loads into the row.
        Glide.with(context).load(img).fitCenter().placeholder(R.drawable.growbackground).into(holder.image);
        holder.time.setText(coupon_models.get(position).getTime().toString());
        final String title=coupon_models.get(position).getTitle();
        final String shop_name=coupon_models.get(position).getShop_name();
        final String time=coupon_models.get(position).getTime().toString();
        final String cuisineToast=coupon_models.get(position).getCuisine();
        final String end_date=coupon_models.get(position).getEnd_date();

        holder.cuisine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,cuisineToast,Toast.LENGTH_LONG).show();
            }
        });


         final String claim_status=coupon_models.get(position).getClaim_status();

        final String redeem_status=coupon_models.get(position).getRedeem_status();
        final String total=coupon_models.get(position).getTotal();
        final String claimed=coupon_models.get(position).getClaimed();

        // Parsed into locals used only by this binding; a total or claimed that is not a plain
        // integer throws NumberFormatException and fails the row.
        int totalnum = Integer.parseInt(total);
        int claimednum=Integer.parseInt(claimed);

        Log.e("title",String.valueOf(title));
        Log.e("totalnum",String.valueOf(totalnum));
        Log.e("claimednum",String.valueOf(claimednum));
        Log.e("claim_status",claim_status);
        // Opens the restaurant screen for this offer's shop; the rating and distance extras are
        // fixed strings, not values from the model.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shop_id = coupon_models.get(position).getShop_id();
                Intent i = new Intent(context, RestaurantDetailActivity.class);
                i.putExtra(MyConstants.RESTAURANT_NAME,shop_name);
                i.putExtra(MyConstants.RESTAURANT_ID,String.valueOf(shop_id));
                i.putExtra(MyConstants.RESTAURANT_RATINGS, "5");
                i.putExtra(MyConstants.RESTAURANT_CUISINE, cuisineToast);
                i.putExtra(MyConstants.RESTAURANT_DISTANCE, "23km");
                context.startActivity(i);
            }
        });


        // The test holds exactly when claimednum >= totalnum: with total 10, a claimed count of 10
        // or 12 gives Sold and 9 falls through to the status checks.
        if (!(claimednum < totalnum) || (claimednum == totalnum)) {
            holder.claim.setText("Sold");
            holder.claim.setBackgroundResource(R.drawable.sold_button_background);
            // Disabled buttons deliver no clicks, so a claim listener left on a recycled row from
            // an earlier offer does not fire here.
            holder.claim.setEnabled(false);
        } else {


           // Any claim_status other than "0" shows Claimed and disables the button.
           if (!claim_status.equals("0")) {
                holder.claim.setText("Claimed");
                holder.claim.setBackgroundResource(R.drawable.button_bg_rounded_corners);
                holder.claim.setEnabled(false);
            }
            else if(redeem_status.equals("1")&& claim_status.equals("1"))
            {
                holder.claim.setText("redeem");
                holder.claim.setBackgroundResource(R.drawable.button_bg_rounded_corners);
                holder.claim.setEnabled(false);

            }
            else {
                // Only this branch re-enables the button and sets its claim listener.
                holder.claim.setBackgroundResource(R.drawable.button_bg_rounded_corners);
                holder.claim.setText("Claim now");
                holder.claim.setEnabled(true);

                holder.claim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {
                            // AppPreference is built from the Facebook SDK's application context
                            // rather than the row's context.
                            appPref = new AppPreference(FacebookSdk.getApplicationContext());
                            // A user who is not logged in is sent to the login screen and no claim
                            // dialog opens.
                            if (!appPref.isUserLogin()) {

                                Intent loginIntent = new Intent(parent.getContext(), checkloginfromcoupon.class);
                                parent.getContext().startActivity(loginIntent);
                            }
                            else {
                                holder.claim.setEnabled(true);
                                shop_id = coupon_models.get(position).getShop_id();
                                id = coupon_models.get(position).getId();
                                appPref1 = new AppPreference(FacebookSdk.getApplicationContext());
                                if (appPref.isUserLogin()) {
                                    // The stored user id is parsed to an int for the claim body; a
                                    // value that is not numeric throws here.
                                    userId = Integer.parseInt(appPref1.getUserId());
                                }
                                // A fresh claim dialog is built per tap; it shows the offer
                                // details and collects arrival time and party size.
                                final Dialog dialog = new Dialog(parent.getContext());
                                dialog.setContentView(R.layout.claimdialog);
                                activity = (AppCompatActivity) parent.getContext();

                                // Widens the dialog to the screen width while its height follows
                                // the content.
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                TextView restname = (TextView) dialog.findViewById(R.id.restname);
                                restname.setText(shop_name);
                                TextView cuisine = (TextView) dialog.findViewById(R.id.cuisinecoupon);
                                cuisine.setText(cuisineToast);

                                TextView couponname = (TextView) dialog.findViewById(R.id.couponname);
                                couponname.setText(title);
                                TextView validity = (TextView) dialog.findViewById(R.id.validity);
                                validity.setText("Valid till: " + time);
                                TextView endDate = (TextView) dialog.findViewById(R.id.endDate);
                                endDate.setText("Ends on: " + end_date);

                                arrivalTime = (EditText) dialog.findViewById(R.id.arrivalTime);
                                // Each tap re-parses end_date and rebuilds both pickers, starting
                                // the date picker at today's date.
                                arrivalTime.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // end_date is parsed with the Date(String) constructor;
                                        // the result bounds the picker and the time check.
                                        endDateTime = new Date(end_date);

                                        final Calendar c = Calendar.getInstance();
                                        yyear = c.get(Calendar.YEAR);
                                        mmonth = c.get(Calendar.MONTH);
                                        dday = c.get(Calendar.DAY_OF_MONTH);


                                        // Setting a date stores it in yyear, mmonth and dday and
                                        // then opens the time picker.
                                        datePickerDialog = new DatePickerDialog(parent.getContext(), new DatePickerDialog.OnDateSetListener() {

                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                                Calendar cc = Calendar.getInstance();
                                                cc.set(Calendar.YEAR, year);
                                                cc.set(Calendar.MONTH, monthOfYear);
                                                cc.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                dday = dayOfMonth;
                                                mmonth = monthOfYear;
                                                yyear = year;
                                                // timePickerDialog is assigned below, after
                                                // datePickerDialog.show(); this callback runs only
                                                // once the user sets a date, by which time that
                                                // assignment has happened.
                                                timePickerDialog.show();

                                            }
                                        }, yyear, mmonth, dday);



                                        // Dates before today and after the offer end cannot be
                                        // picked, so only the time on the end day still needs
                                        // checking.
                                        datePickerDialog.getDatePicker().setMinDate((new Date()).getTime());
                                        datePickerDialog.getDatePicker().setMaxDate(endDateTime.getTime());

                                        datePickerDialog.show();


                                        // Opens at 12:00 in 12-hour mode; the picked time is
                                        // checked against endDateTime before it is accepted.
                                        timePickerDialog = new TimePickerDialog(parent.getContext(), new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                                int hour = hourOfDay;


                                                // Convert to 12-hour clock
                                                if (hour >= 12) {
                                                    // Hours 13 to 23 drop by 12 and 12 stays, so 12
                                                    // gives 12 PM and 15 gives 3 PM.
                                                    if (hour != 12) {
                                                        hour -= 12;
                                                    }
                                                    amPm = "PM";
                                                } else {

                                                    // Midnight, hour 0, shows as 12 AM; hours 1 to 11
                                                    // stay as they are.
                                                    if (hour == 0) {
                                                        hour = 12;
                                                    }

                                                    amPm = "AM";
                                                }
                                                // time2 is the display text: the month is stored
                                                // zero-based, hence +1, and %2d pads the hour with a
                                                // space, so mmonth 0, dday 5 and 9:05 in the morning
                                                // give "1-5-", the year, then " 9:05:00 AM".
                                                time2 = String.valueOf(mmonth+1) + "-" + String.valueOf(dday) + "-" + String.valueOf(yyear) + " " + String.format("%2d:%02d", hour, minute) + ":00" + " " + amPm;
                                                // time3 uses slashes and no padding, as in "1/5/",
                                                // the year, then " 9:5:00 AM", and is only parsed
                                                // for the comparison below.
                                                time3 = String.valueOf(mmonth+1) + "/" + String.valueOf(dday) + "/" + String.valueOf(yyear) + " " + String.valueOf(hour) + ":" + String.valueOf(minute) + ":00" + " " + amPm;
                                                arrivalDateTime = new Date(time3);
                                                // A pick later than end_date shows the error and
                                                // leaves arrivalTime and time1 unchanged. A pick
                                                // exactly at the end time is accepted.
                                                Boolean isAfterEnd = (endDateTime.getTime() < arrivalDateTime.getTime());

                                                if (isAfterEnd) {

                                                    final Dialog dialog = new Dialog(parent.getContext());
                                                    dialog.setContentView(R.layout.coupon_time_error_dialog);
                                                    Button ok = (Button) dialog.findViewById(R.id.ok);
                                                    dialog.setTitle("Sorry!!!");
                                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    TextView text1 = (TextView) dialog.findViewById(R.id.text1);
                                                    // Parts 1 and 2 of end_date split on spaces are
                                                    // shown, so end_date needs at least three
                                                    // space-separated parts or this line throws.
                                                    String endDateParts[] = end_date.split(" ");
                                                    text1.setText("This coupon ends at " + endDateParts[1] + " " + endDateParts[2] + ".  Please choose time before " + endDateParts[1] + " " + endDateParts[2]);

                                                    ok.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                } else {

                                                    arrivalTime.setText(time2);
                                                    // time1 is the picked time on the 24-hour clock,
                                                    // zero-padded: 9:05 AM gives "09:05" and 2:05 PM
                                                    // "14:05". This is the value posted as arrival_time.
                                                    time1 = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);

                                                }


                                            }
                                        }, 12, 0, false);

                                    }

                                });

                                noofperson = (EditText) dialog.findViewById(R.id.noofperson);


                                Button claimNow = (Button) dialog.findViewById(R.id.claimNow);

                                claimNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Arrival time is checked before party size, so only the
                                        // first missing value is reported.
                                        if (arrivalTime.getText().toString().length() == 0) {
                                            Snackbar.make(parent.getRootView(), "Enter Arrival time", Snackbar.LENGTH_SHORT).show();
                                        } else {
                                            if (noofperson.getText().toString().length() == 0) {
                                                Snackbar.make(parent.getRootView(), "Enter no. of persons coming", Snackbar.LENGTH_SHORT).show();

                                            } else {
                                                // A party size that is not a whole number throws
                                                // NumberFormatException here.
                                                personas = Integer.parseInt(String.valueOf(noofperson.getText()));

                                                // The greeting opens only once the server has
                                                // accepted the claim; Retrievedata shows it.
                                                final Dialog greetingDialog = new Dialog(parent.getContext());
                                                greetingDialog.setContentView(R.layout.coupongreeting);
                                                activity1 = (AppCompatActivity) parent.getContext();
                                                greetingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                                TextView restname = (TextView) greetingDialog.findViewById(R.id.restname);
                                                restname.setText(shop_name);
                                                TextView couponname = (TextView) greetingDialog.findViewById(R.id.couponname);
                                                couponname.setText(title);
                                                Button gotocoupon = (Button) greetingDialog.findViewById(R.id.gotocoupon);
                                                // Starts go_to_my_coupon and then cancels the
                                                // greeting.
                                                gotocoupon.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        Intent couponsIntent = new Intent(parent.getContext(), go_to_my_coupon.class);

                                                        parent.getContext().startActivity(couponsIntent);
                                                        greetingDialog.cancel();
                                                    }
                                                });
                                                ImageView cross = (ImageView) greetingDialog.findViewById(R.id.cross);
                                                cross.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        greetingDialog.dismiss();
                                                    }
                                                });

                                                // Starts the POST off the main thread and hands over
                                                // the greeting dialog so the task can show it on
                                                // success.
                                                new Retrievedata(id, shop_id, greetingDialog).execute();

                                                // The claim dialog closes once the claim is sent.
                                                dialog.dismiss();

                                            }

                                        }
                                    }
                                });
                                // The cross closes the claim dialog without sending anything.
                                ImageView cross = (ImageView) dialog.findViewById(R.id.cross);
                                cross.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }

                        }


                    }
                });
            }
        }

        return v;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        public TextView shop_name, cuisine, title,time ;
        public ImageView image;
        public Button claim;
        CardView card;
    }


    /**
     * Builds the claim body from adapter fields and performs a blocking HTTP POST. It must run off
     * the main thread, which Retrievedata does. Every exception is only printed. The return value
     * is result_place, a field: the reply of this call, or null if it failed.
     */
    private String send(int offerId, int shopId) {
        // Reset first so a failed call returns null rather than an earlier reply.
        result_place = null;
        try {
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(URL);
            object = new JSONObject();
            try {
                // A null time1 leaves the key out, since JSONObject.put removes a mapping for a
                // null value.
                object.put("arrival_time", time1);
                // claim_date is the device's current time in US-locale form: month-day-year, then
                // hh:mm and AM or PM.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm aa", Locale.US);
                String time = sdf.format(new Date()).toString();

                object.put("claim_date",time);
                object.put("claim_status", 1);
                // id, notes and redeem_date go as empty strings, and the claim is sent as claimed
                // (1) and not redeemed (0).
                object.put("id", "");
                object.put("notes", "");
                object.put("offer_id", offerId);
                object.put("party_size",personas);
                object.put("redeem_date", "");
                object.put("redeem_status", 0);
                object.put("shop_id", shopId);
                object.put("user_id", userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                message = object.toString();
                Debugger.debugE("URL : " + URL + "?" + message);
                // The body is sent as JSON text in UTF-8 with a matching Content-type header.
                httpPost.setEntity(new StringEntity(message, "UTF8"));
                httpPost.setHeader("Content-type", "application/json");
                // The whole response body is read into a string; a network or protocol failure is
                // printed and leaves result_place null.
                result_place = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
                Debugger.debugE("Response : " + result_place);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_place;
    }

    /**
     * Carries the offer and shop ids captured at tap time. The other fields of the claim are read
     * only when the task runs. The greeting is shown when the server accepts the claim; otherwise
     * its message, or the no-connection text when there is no reply, is shown.
     */
    class Retrievedata extends AsyncTask<String, Void, String> {
        /**
         * Copies taken at construction, so a later tap on another row does not change the ids this
         * task sends.
         */
        int id, shop_id;
        /**
         * Holds send's reply; doInBackground returns null, so onPostExecute reads this field and
         * not its parameter.
         */
        String response = "";
        Dialog greetingDialog;

        public Retrievedata(int id, int shop_id, Dialog greetingDialog) {
            this.id = id;
            this.shop_id = shop_id;
            this.greetingDialog = greetingDialog;

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                response = send(id, shop_id);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A null reply, a body that is not JSON, or one without response_code all throw
                // and end in the no-connection toast; a null response, for one, makes the
                // JSONObject constructor throw.
                JSONObject reply = new JSONObject(response);
                // Only response_code 1 shows the greeting; any other code shows the server's
                // message field.
                if (reply.getInt("response_code") == 1) {
                    greetingDialog.show();
                } else {
                    Toast.makeText(context, reply.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, R.string.noInternet, Toast.LENGTH_LONG).show();
            }
        }

    }
}
