/*
 * Shows a restaurant's coupons as ViewPager pages and lets a logged-in user claim one through a
 * chain of dialogs. Each page's claim button opens a claim dialog, and tapping its arrival field
 * opens a date picker and then a time picker, limited so the arrival is no later than the coupon's
 * end_date. Choices are stored in adapter fields such as id, userId, time1 and personas, so the
 * most recently opened dialog decides what is sent. Confirming starts Retrievedata, which runs
 * send() to POST the claim as JSON and, on the UI thread, shows either the greeting dialog or a
 * toast.
 */
package com.raltafen.foodchow.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.FacebookSdk;
import com.google.android.material.snackbar.Snackbar;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.activities.checkloginforRestaurantDetail;
import com.raltafen.foodchow.activities.go_to_my_coupon;
import com.raltafen.foodchow.model.rest_coupon_model;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.Debugger;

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

/**
 * Pages are built from rest_coupon_models, and claim state lives in shared fields rather than per
 * page.
 */
public class rest_coupon_adapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<rest_coupon_model> rest_coupon_models;

    /**
     * Claims are posted to this endpoint as a JSON body by send().
     */
    String URL = "https://www.restaurant-api.example/api/RMS/ClaimNowOfferByUsers";

    HttpClient httpClient;
    HttpPost httpPost;
    JSONObject object;
    String message, result_place;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * yyear, mmonth and dday hold the date picked for arrival, with mmonth zero-based as Calendar
     * returns it. personas, userId and id go into the request body.
     */
    int yyear, mmonth, dday, personas, userId,id;
    EditText noofperson;
    EditText arrivalTime;

    String time2;
    String title;
    String time1;

    String time3;
    Date endDateTime,arrivalDateTime;
    String amPm;
    AppCompatActivity activity;
    AppCompatActivity activity1;
    private AppPreference appPref;


    /**
     * The adapter reads the given list directly, so getCount always reports its current size.
     */
    public rest_coupon_adapter(Context context, ArrayList<rest_coupon_model> rest_coupon_models) {

        this.context = context;
        this.rest_coupon_models = rest_coupon_models;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return rest_coupon_models.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page root is cast to FrameLayout, so restaurant_detail_coupon_inflate must have a
        // FrameLayout root, or this cast and the one in destroyItem fail.
        return view == ((FrameLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // If inflating or binding throws, the stack trace is printed and null is returned instead
        // of a page.
        try {

            View itemView = inflater.inflate(R.layout.restaurant_detail_coupon_inflate, container, false);

            TextView couponName = (TextView) itemView.findViewById(R.id.coupon_title);
            couponName.setText(rest_coupon_models.get(position).getTitle());
            // Each page built here overwrites the shared title, so after swiping it holds
            // whichever page was instantiated last.
            title = rest_coupon_models.get(position).getTitle();

            TextView time = (TextView) itemView.findViewById(R.id.ExpiredTime);
            time.setText(rest_coupon_models.get(position).getTime());
            final String end_date= rest_coupon_models.get(position).getEnd_date();

            Button button = (Button) itemView.findViewById(R.id.rest_detail_claim_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is read afresh on every tap, from preferences built on the SDK's
                    // application context. If the user is logged out, the login screen opens
                    // instead.
                    appPref = new AppPreference(FacebookSdk.getApplicationContext());
                    if (appPref.isUserLogin()) {
                        // The stored user id must be a whole-number string, or parseInt throws.
                        userId = Integer.parseInt(appPref.getUserId());
                        id = rest_coupon_models.get(position).getId();
                        // neighbouring pages overwrite the title field, so take the clicked coupon's title
                        title = rest_coupon_models.get(position).getTitle();
                        Dialog claim_dialog = new Dialog(context);
                        claim_dialog.setContentView(R.layout.claimdialog);
                        claim_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView restname = (TextView) claim_dialog.findViewById(R.id.restname);
                        // Restaurant name, cuisines and validity come from static fields of
                        // RestaurantDetailActivity. Its time1 is a different field from this
                        // adapter's time1, which holds the chosen arrival time.
                        restname.setText(RestaurantDetailActivity.shopName);
                        TextView cuisinecoupon = (TextView) claim_dialog.findViewById(R.id.cuisinecoupon);
                        cuisinecoupon.setText(RestaurantDetailActivity.cuisines);
                        TextView couponname = (TextView) claim_dialog.findViewById(R.id.couponname);
                        couponname.setText(title);
                        TextView Validity = (TextView) claim_dialog.findViewById(R.id.validity);
                        Validity.setText("Valid till: " + RestaurantDetailActivity.time1);
                        TextView endDate = (TextView) claim_dialog.findViewById(R.id.endDate);
                        endDate.setText("Ends on: "+end_date);

                        arrivalTime = (EditText) claim_dialog.findViewById(R.id.arrivalTime);
                        arrivalTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                                                                  // Uses the legacy Date(String) parser, so end_date
                                                                                  // must be in a form it accepts or
                                                                                  // IllegalArgumentException is thrown. endDateTime becomes the
                                                                                  // latest selectable moment.
                                                                                  endDateTime= new Date(end_date);
                                // The picker opens on today's date. Its lower bound is the current
                                // moment and its upper bound is endDateTime, so only days up to
                                // the coupon's end can be chosen.
                                Calendar calendar = Calendar.getInstance();
                                yyear = calendar.get(Calendar.YEAR);
                                mmonth = calendar.get(Calendar.MONTH);
                                dday = calendar.get(Calendar.DAY_OF_MONTH);
                                datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {


                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)

                                    {

                                        Calendar myCalendar = Calendar.getInstance();
                                        myCalendar.set(Calendar.YEAR, year);
                                        myCalendar.set(Calendar.MONTH, monthOfYear);
                                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                        // The picked date is kept in the shared fields because
                                        // onTimeSet later builds the full arrival moment from
                                        // them.
                                        dday = dayOfMonth;

                                        mmonth = monthOfYear;

                                        yyear = year;
                                         // Picking a date leads straight into the time picker,
                                         // making date and time one two-step choice.
                                         timePickerDialog.show();

                                    }
                                }, yyear, mmonth, dday);



                                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                                datePickerDialog.getDatePicker().setMaxDate(endDateTime.getTime());
                                datePickerDialog.show();




                                // The time picker is created after the date picker is shown.
                                // onDateSet only runs after the user picks a date, and by then
                                // this field is assigned. It opens at 12:00 in 12-hour mode.
                                timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {


                                        // The hour sent as arrival_time is the picked time on
                                        // the 24-hour clock, so 1:05 PM gives "13:05". It is
                                        // kept only when the pick is accepted below.
                                        String picked = String.format(Locale.US, "%02d:%02d", selectedHour, selectedMinute);

                                        // Converts the 24-hour value to a 12-hour clock with a
                                        // marker. For example, 0 becomes 12 AM, 12 stays 12 PM,
                                        // and 13 becomes 1 PM.
                                        if (selectedHour >= 12) {

                                            amPm = "PM";

                                            if (selectedHour != 12)
                                                selectedHour = selectedHour - 12;
                                        } else {

                                            amPm = "AM";

                                            if (selectedHour == 0)
                                                selectedHour = 12;
                                        }



                                        // time2 is the text shown in the field. The month is
                                        // incremented because Calendar months start at 0, and the
                                        // hour is space-padded to two characters, so month index
                                        // 2, day 7 at 1:05 PM gives "3-7-<year>  1:05:00 PM".
                                        time2 = (mmonth + 1) + "-" + dday + "-" + yyear + " " + String.format("%2d:%02d", selectedHour, selectedMinute)+":00 " + amPm;

                                        // time3 uses slashes and unpadded numbers, such as 1:5:00
                                        // PM, and is only used to build arrivalDateTime for the
                                        // comparison with endDateTime.
                                        time3 = (mmonth + 1) + "/" + dday + "/" + yyear + " " + String.valueOf(selectedHour) + ":" + String.valueOf(selectedMinute) + ":00 " +  amPm;

                                         arrivalDateTime = new Date(time3);


                                         // A time equal to the end is accepted. Only a moment
                                         // strictly after endDateTime triggers the error popup.
                                         Boolean isAfterEnd = endDateTime.getTime()< arrivalDateTime.getTime();


                                        if (isAfterEnd==false){

                                            // The shown text and the value sent change together,
                                            // so a rejected pick leaves the previous accepted
                                            // choice in both.
                                            arrivalTime.setText( time2);
                                            time1 = picked;

                                        }


                                        else {

                                            final Dialog popup = new Dialog(context);

                                            popup.setContentView(R.layout.coupon_time_error_dialog);

                                            Button ok= (Button)popup.findViewById(R.id.ok);

                                            popup.setTitle("Sorry!!!");

                                            popup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                            TextView text = (TextView) popup.findViewById(R.id.text1);

                                            // The message uses the second and third
                                            // space-separated parts of end_date, so end_date needs
                                            // at least three parts. For "A B C" the popup names "B
                                            // C".
                                            String[] matches= end_date.split(" ");

                                            text.setText("This coupon ends at "+ matches[1]+" "+matches[2] +".  Please choose time before "+ matches[1]+" "+matches[2]);

                                            ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    popup.dismiss();
                                                }
                                            });
                                            popup.show();

                                        }

                                    }
                                }, 12, 0, false);







                            }
                        });
                        noofperson = (EditText) claim_dialog.findViewById(R.id.noofperson);

                        Button OK = (Button) claim_dialog.findViewById(R.id.claimNow);
                        OK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Arrival time is checked before party size, so only the first
                                // missing field is reported.
                                if (arrivalTime.getText().toString().length() == 0) {
                                    Snackbar.make(v, "Enter Arrival time", Snackbar.LENGTH_SHORT)
                                            .show();
                                } else if (noofperson.getText().toString().length() == 0) {
                                    Snackbar.make(v, "Enter no. of persons coming", Snackbar.LENGTH_SHORT)
                                            .show();
                                } else {
                                    // The party-size field must hold a whole number for parseInt
                                    // to succeed.
                                    personas = Integer.parseInt(String.valueOf(noofperson.getText()));
                                    // The request runs in the background. The greeting below
                                    // appears only once the server has accepted the claim;
                                    // Retrievedata shows it.

                                    final Dialog greeting = new Dialog(context);
                                    greeting.setContentView(R.layout.coupongreeting);
                                    greeting.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    TextView restname = (TextView) greeting.findViewById(R.id.restname);
                                    restname.setText(RestaurantDetailActivity.shopName);
                                    TextView couponname = (TextView) greeting.findViewById(R.id.couponname);
                                    couponname.setText(title);

                                    Button gotocoupon = (Button) greeting.findViewById(R.id.gotocoupon);
                                    gotocoupon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent go_to_coupon = new Intent(context, go_to_my_coupon.class);
                                            context.startActivity(go_to_coupon);
                                            greeting.cancel();
                                        }
                                    });

                                    ImageView cross = (ImageView) greeting.findViewById(R.id.cross);
                                    cross.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            greeting.dismiss();
                                        }
                                    });
                                    // A new task is started for every confirmed claim, and it
                                    // reads the shared fields when send() runs.
                                    new Retrievedata(greeting).execute();

                                    // The claim dialog closes right away, before any reply
                                    // arrives. The result appears later as the greeting or a
                                    // toast.
                                    claim_dialog.dismiss();
                                }
                            }
                        });

                        ImageView cross = (ImageView) claim_dialog.findViewById(R.id.cross);
                        cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                claim_dialog.dismiss();
                            }
                        });
                        // Each tap builds a new claim dialog, and its arrivalTime and noofperson
                        // views replace the shared fields set by any earlier dialog.
                        claim_dialog.show();

                    }
                    else {
                        // A user who is not logged in is sent to the login check screen, and no
                        // claim dialog is built.
                        Intent loginIntent = new Intent(context, checkloginforRestaurantDetail.class);
                       context.startActivity(loginIntent);
                    }
                }
            });

            container.addView(itemView);

            return itemView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same FrameLayout that instantiateItem added for this position.
        container.removeView((FrameLayout) object);
    }

    /**
     * Posts the claim as JSON built from the fields set by the last claim click. claim_status is
     * fixed at 1 and redeem_status at 0. Every exception is printed and swallowed, so a failed
     * request returns null.
     */
    private String send() {
        // Reset first, so a failed request never returns the body of an earlier call.
        result_place = null;
        try {
            httpClient = new DefaultHttpClient();

            httpPost = new HttpPost(URL);
            object = new JSONObject();
            try {
                // arrival_time is time1, the 24-hour "HH:mm" value kept from the last accepted
                // time pick. It stays null if no time was accepted yet.
                object.put("arrival_time", time1);
                // claim_date is the current moment as two-digit month, day and year with a 12-hour
                // clock and an AM/PM marker, built with Locale.US so the marker is always in
                // English.
                String claim_date = new SimpleDateFormat("MM-dd-yyyy hh:mm aa", Locale.US).format((new Date())).toString();
                object.put("claim_date", claim_date);
                object.put("claim_status", 1);
                // id, notes and redeem_date are sent as empty strings.
                object.put("id", "");
                object.put("notes", "");
                object.put("offer_id", id);
                object.put("party_size", personas);
                object.put("redeem_date", "");
                object.put("redeem_status", 0);
                // The shop id comes from a static field of RestaurantDetailActivity, not from the
                // coupon model.
                object.put("shop_id", RestaurantDetailActivity.restaurantId);
                object.put("user_id", userId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                message = object.toString();
                Debugger.debugE("URL : " + URL + "?" + message);
                //params that has the value to send
                httpPost.setEntity(new StringEntity(message, "UTF8"));
                httpPost.setHeader("Content-type", "application/json");
                // execute blocks until the server replies, which is why send() is called only from
                // Retrievedata's background thread.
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
     * Runs send() off the UI thread. The greeting is shown when the server accepts the claim;
     * otherwise its message, or the no-connection text when there is no reply, is shown.
     */
    class Retrievedata extends AsyncTask<String, Void, String> {
        /**
         * The reply is passed through this field, not through the return value, because
         * doInBackground always returns null.
         */
        String response = "";
        Dialog greeting;

        Retrievedata(Dialog greeting) {
            this.greeting = greeting;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                response = send();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute therefore ignores its argument s and reads response instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // If the reply is null, is not JSON or has no response_code, the parse throws and
                // the catch shows the no-connection text.
                JSONObject reply = new JSONObject(response);
                // A response_code of 1 means the claim was accepted. Any other code shows the
                // server's own message field.
                if (reply.getInt("response_code") == 1) {
                    greeting.show();
                } else {
                    Toast.makeText(context, reply.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, R.string.noInternet, Toast.LENGTH_LONG).show();
            }
        }
    }


}
