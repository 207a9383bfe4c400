/*
 * Lets a user pick a date, an opening period and a half-hour start time for a table at one
 * restaurant, then passes these with the shop details to BookingDetailsActivity. Setting a date in
 * GetReservationDate records its weekday and starts json, which fetches the restaurant's timing
 * rows with Volley. For the row whose days_name matches that weekday, json hands its opening
 * periods through pass into the period spinner. Choosing a period splits it into 30-minute starts
 * shown in the grid, and tapping a grid cell stores its text in timeSlot. The continue button
 * opens the next screen only once a date and guest count are entered and timeSlot is set, while a
 * new date or a new period clears timeSlot. One ProgressDialog, held in pd, is shown when a date
 * is set and dismissed on the error, no-timing, closed-day and slot-building paths.
 */
package com.raltafen.foodchow.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.GridViewAdapter;
import com.raltafen.foodchow.model.ReservationTimeModel;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookTableActivity extends AppCompatActivity {

    /**
     * One Volley queue per activity, created in onCreate before any date can be picked; json adds
     * every timing request to it.
     */
    private RequestQueue mQueue;
    String sessTime;
    private ArrayList<String> images;
    /**
     * Set from today's date each time the picker opens, and used only as the picker's initial
     * selection.
     */
    int year, month, dayOfMonth;
    Calendar calendar;
    EditText editText, guest_number;
    private TextView hdTxt;
    private GridView gridView;
    Spinner spinner,spinnerGuest;
    CardView Timespinner;
    GridViewAdapter gridViewAdapter;
    ProgressDialog pd;
    String sendStart, sendStart1, sendStart2,str_shop_address;
    Date d, d1, d2, d3, d4, d5;
    Button continueButton;
    ImageView imgView, img_conn;
    LinearLayout ll_noconnection;
    /**
     * After a date is set, day holds the full English weekday name; json then shortens it to three
     * letters in place.
     */
    String day, guest;
    Calendar myCalendar;
    String restaurantId;
    private Toolbar mToolbar;
    DatePickerDialog datePickerDialog;
    /**
     * Rebuilt on each response whose response_code is "1", with one entry per timing row.
     */
    private ArrayList<ReservationTimeModel> reservationTimeModelArrayList;
    /**
     * names holds the periods built for the matching weekday row; json returns it and onDateSet
     * stores the result in spinnerNames.
     */
    private ArrayList<String> spinnerNames,names;
    private String restaurantName;
    String rest_contact;
    /**
     * Choices for spinnerGuest, with "10+" as the last entry. The guest count sent onward is read
     * from guest_number.
     */
    String guests[] = new String[]{"1","2","3","4","5","6","7","8","9","10","10+"};
    /**
     * Text of the tapped grid cell; an empty string means no start time is chosen, and the
     * continue button then does nothing.
     */
    String timeSlot = "";
    ArrayAdapter<String> spinnerGuestArrayAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_book_table);
            try {
                mToolbar = (Toolbar)findViewById(R.id.toolbar);
                setSupportActionBar(mToolbar);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Shop id, address and contact are read only when both "address" and "shop_id"
                // extras are present; otherwise these fields stay null.
                if (getIntent() != null && getIntent().hasExtra("address")) {
                    if (getIntent().hasExtra("shop_id")) {
                        restaurantId = getIntent().getStringExtra("shop_id");
                        str_shop_address = getIntent().getStringExtra("address").toString().trim();
                        rest_contact = getIntent().getStringExtra("rest_contact").toString().trim();

                    }
                }
                getSupportActionBar().setTitle("Book A Table");
            } catch (Exception e) {
                e.printStackTrace();
            }

            guest_number = (EditText) findViewById(R.id.guest_number);
            Timespinner = (CardView)findViewById(R.id.Timespinner);
            spinner = (Spinner) findViewById(R.id.spCompany);
            spinnerGuest = (Spinner) findViewById(R.id.spGuest);
            ll_noconnection = (LinearLayout) findViewById(R.id.nointernetconnection);
            img_conn = (ImageView)findViewById(R.id.img_noconnection);
            imgView = (ImageView) findViewById(R.id.imgView);
            editText = (EditText) findViewById(R.id.datePicker);
            // The restaurant name is read from its own extra whether or not the other extras are
            // present.
            restaurantName = getIntent().getStringExtra(MyConstants.RESTAURANT_NAME);
            continueButton = (Button) findViewById(R.id.continueButton);
            gridView = (GridView) findViewById(R.id.gridView);
            images = new ArrayList<>();
            spinnerNames = new ArrayList<>();

            // The request queue is created whatever the connection at start, so a date picked later
            // can still be looked up. Without a connection the no-connection panel is shown.
            mQueue = Volley.newRequestQueue(this);
            if (!CommonFunctions.isConnectedToInternet(getContext())) {
                ll_noconnection.setVisibility(View.VISIBLE);
            } else {
                ll_noconnection.setVisibility(View.GONE);
            }

            myCalendar = Calendar.getInstance();
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetReservationDate();
                }
            });
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetReservationDate();
                }
            });


            // Fills the guest spinner from the fixed guests array.
            spinnerGuestArrayAdapter  = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item,guests);


            spinnerGuestArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerGuest.setAdapter(spinnerGuestArrayAdapter);

            spinnerGuestArrayAdapter = (ArrayAdapter) spinnerGuest.getAdapter();
            spinnerGuestArrayAdapter.notifyDataSetChanged();
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkData reports the first missing field. Then, with a date and guest count
                    // present but no grid cell tapped, the click ends with no message.
                    if(checkData()){
                        if (timeSlot.length() != 0) {
                        // ReservationDate records the moment of booking, formatted in the default
                        // locale, while the chosen day travels separately as "Date".
                        String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
                        String currentTime = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
                        Intent i = new Intent(getApplicationContext(), BookingDetailsActivity.class);
                        i.putExtra("shop_id", restaurantId);
                        i.putExtra("Date", editText.getText().toString().trim());
                        i.putExtra("Guest", guest_number.getText().toString().trim());
                        i.putExtra("Time", timeSlot.trim());
                        i.putExtra("ReservationDate", currentDate + " " + currentTime);
                        i.putExtra("address", str_shop_address);
                        i.putExtra("ShopName", restaurantName);
                        startActivity(i);
                    }
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks the date before the guest count and reports only the first empty one. Lengths are
     * taken untrimmed, so text made only of spaces passes.
     */
    private boolean checkData() {
        if (editText.getText().toString().length() == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Selecet Date!", Toast.LENGTH_SHORT);
            toast.show();
            editText.requestFocus();
            return false;
        }
         else if (guest_number.getText().toString().length() == 0) {
            guest_number.setError("Please Enter Guest Number!");
            guest_number.requestFocus();
            return false;
         }

        return true;
    }
    // call date picker

    private void GetReservationDate() {

        // The picker opens on today each time, not on a date picked earlier.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay)
            {
                SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                // The deprecated Date constructor takes years since 1900 and a 0-based month,
                // which matches the month the picker reports.
                Date date = new Date(selectedYear - 1900, selectedMonth, selectedDay);
                day = simpledateformat.format(date);
                // Day and month are written without zero padding, and the month gets 1 added
                // because picker months start at 0; day 5 with month index 2 gives "5/3/" followed
                // by the year.
                editText.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                // A slot tapped for an earlier date no longer counts.
                timeSlot = "";
                pd = new ProgressDialog(getContext());
                pd.setMessage(getResources().getString(R.string.please_wait));
                pd.show();
                // json only queues the request and returns at once, so the list it returns is
                // whatever names holds at that moment. The periods for this date reach the spinner
                // later through pass.
                spinnerNames = json();
                // The time card is shown at once, before the server has answered.
                Timespinner.setVisibility(View.VISIBLE);

            }
        }, year, month, dayOfMonth);

        // disable past dates
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private ArrayList<String> json() {
        // day is the full English weekday name from the "EEEE" format. Its first
        // three letters are compared, ignoring case, with days_name from the server.
        day = day.substring( 0, 3 );

        // The timing URL is built from restaurantId, which is null when the expected extras were
        // absent.
        final String url = MyServices.getRestaurantTimingForBooking(getContext(),restaurantId);
        System.out.println("URL  " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The code is compared as a string, so only the exact text "1" counts as
                    // success.
                    if(jsonObject.getString("response_code").equals("1"))
                    {
                        reservationTimeModelArrayList = new ArrayList<>();
                        JSONArray array = new JSONArray(jsonObject.getString("data"));
                        Log.e("booking array length", String.valueOf(array.length()));
                        // One model object is reused for every row, so the list holds that same
                        // object many times. get(i) below still reads row i's values, since they
                        // were written just before.
                        ReservationTimeModel model = new ReservationTimeModel();
                        for (int i = 0; i < array.length(); i++)
                        {
                            names = new ArrayList<>();
                                JSONObject object = array.getJSONObject(i);
                                final String shopId = object.getString("shop_id");
                                final String daysName = object.getString("days_name");
                                final String openTime1 = object.getString("open_time1");
                                final String closeTime1 = object.getString("close_time1");
                                final String openTime2 = object.getString("open_time2");
                                final String closeTime2 = object.getString("close_time2");
                                final String openTime3 = object.getString("open_time3");
                                final String closeTime3 = object.getString("close_time3");
                                final String is24hour  = object.getString("24hrs_day");

                                model.setOpenTime1(openTime1);
                                model.setOpenTime2(openTime2);
                                model.setOpenTime3(openTime3);
                                model.setCloseTime1(closeTime1);
                                model.setCloseTime2(closeTime2);
                                model.setCloseTime3(closeTime3);
                                model.setis24hours(is24hour);
                                reservationTimeModelArrayList.add(model);
                            // A picked Tuesday becomes "Tue", which matches days_name "tue" or
                            // "TUE". If several rows match, each one calls pass and the last one's
                            // adapter stays in the spinner.
                            if (day.equalsIgnoreCase(daysName))
                            {
                                names = new ArrayList<>();

                                // "0" means the three listed periods apply. Any other value gives
                                // a single whole-day range.
                                if (reservationTimeModelArrayList.get(i).getis24hours().toString().equals("0"))
                                {
                                    String timeIs1 = reservationTimeModelArrayList.get(i).getOpenTime1().toString() + " - " + reservationTimeModelArrayList.get(i).getCloseTime1().toString();
                                    String timeIs2 = reservationTimeModelArrayList.get(i).getOpenTime2().toString() + " - " + reservationTimeModelArrayList.get(i).getCloseTime2().toString();
                                    String timeIs3 = reservationTimeModelArrayList.get(i).getOpenTime3().toString() + " - " + reservationTimeModelArrayList.get(i).getCloseTime3().toString();

                                    // A period is dropped only when both of its sides read "null".
                                    // An empty list reaching pass is shown as a closed day.
                                    if (!timeIs1.equals("null - null")) {
                                        names.add(timeIs1);
                                    }
                                    if (!timeIs2.equals("null - null")) {
                                        names.add(timeIs2);
                                    }
                                    if (!timeIs3.equals("null - null")) {
                                        names.add(timeIs3);
                                    }
                                    pass(names);
                                }
                                else {
                                    // The slot builder parses both sides with "hh:mm a". Read
                                    // leniently, "00:00 am" is midnight, so this spans minutes 0
                                    // to 1439 and yields 48 half-hour starts.
                                    names.add("00:00 am - 11:59 pm");
                                    pass(names);
                                }

                            }
                        }
                    }else {
                        // Any code other than "1" shows the timing-not-set message built from the
                        // restaurant's name and contact, then closes the progress dialog.
                        CommonFunctions commonFunctions = new CommonFunctions();
                        commonFunctions.RestaurantTimingnotSet(BookTableActivity.this,restaurantName,rest_contact);
                        pd.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the progress dialog closes and the error message is
                // shown as a toast.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks on it, so they
        // may change views directly.
        mQueue.add(stringRequest);
        return names;
    }
    /**
     * Shows the period spinner when there is at least one period. Otherwise it shows the closed
     * dialog, whose OK button also closes the progress dialog.
     */
    private void pass(ArrayList<String> spinnerNames)
    {
        // On this path the progress dialog stays open until the spinner's selection listener
        // dismisses it.
        if (spinnerNames.size() > 0) {
            setSpinner(spinnerNames);
            spinner.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(BookTableActivity.this);
            builder.setTitle("Restaurant Closed");
            builder.setMessage(getResources().getString(R.string.restaurant_closed_book));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    pd.dismiss();
                }
            });
            builder.create().show();
        }
    }
    // show slots in spinner
    private void setSpinner(final ArrayList<String> spinnerNames) {
        // The adapter is backed by the list passed in, and the selection listener below matches
        // the chosen item against that same list.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item,spinnerNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
        // Each new period list replaces both the adapter and this listener.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Clearing here means a start tapped under the previous period no longer counts
                // after the period changes.
                timeSlot = "";
                for (int j = 0; j < spinnerNames.size(); j++) {
                    // Each range is split at the hyphen; "10:00 AM - 02:00 PM" gives "10:00 AM"
                    // and "02:00 PM" after trimming.
                    StringTokenizer st = new StringTokenizer(spinnerNames.get(j), "-");
                    String first = st.nextToken().trim();
                    String last = st.nextToken().trim();
                    d = null;
                    d1 = null;
                    try {
                        d = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(first);
                        d1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(last);

                    } catch (ParseException e) {
                        // A range with a side that is not a time, such as "null", gives no slots.
                        e.printStackTrace();
                        continue;
                    }

                    // Rewriting both ends in 24-hour form, such as "02:00 PM" as "14:00", lets
                    // hours and minutes be read as plain numbers.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String openTime = sdf.format(d);
                    String closeTime = sdf.format(d1);
                    // Every range is parsed, but only the one equal to the chosen item rebuilds
                    // the grid list.
                    if (adapterView.getItemAtPosition(i).toString().equals(spinnerNames.get(j))) {
                        images.clear();
                        int diff = 30, startHour = 0, startMin = 0, finishHour = 0, finishMin = 0, startTime = 0, finishTime = 0;
                        // The first cell keeps the server's own text, so its format can differ
                        // from the cells made by val.
                        images.add(first);
                        StringTokenizer doubleToken = new StringTokenizer(openTime, ":");
                        String startHour1 = doubleToken.nextToken();
                        String startMin1 = doubleToken.nextToken();
                        startHour = Integer.parseInt(startHour1);
                        startMin = Integer.parseInt(startMin1);
                        doubleToken = new StringTokenizer(closeTime, ":");
                        String finishHour1 = doubleToken.nextToken();
                        String finishMin1 = doubleToken.nextToken();
                        finishHour = Integer.parseInt(finishHour1);
                        finishMin = Integer.parseInt(finishMin1);
                        // convert to minutes from midnight, so can compare times
                        startTime = (startHour * 60) + startMin;
                        finishTime = (finishHour * 60) + finishMin;

                        // add a slot every 30 minutes from the opening time until closing
                        int slotTime = startTime;
                        // Opening 10:00 and closing 12:00 give 600 and 720. Steps reach 630, 660
                        // and 690, which are added, then 720, which is not, so the grid shows four
                        // starts. If closing is not after opening, only the opening entry appears.
                        while (slotTime < finishTime)
                        {
                            // Minutes roll over into the hour: 10:45 plus 30 makes 75, which
                            // becomes 15 with the hour raised to 11.
                            startMin += diff;
                                if (startMin >= 60) {
                                    startMin %= 60;
                                    startHour ++;
                                }
                                slotTime = (startHour * 60) + startMin;
                                sendStart = val(slotTime);
                                // This check keeps the closing time itself off the grid, so the
                                // last start offered is the final half-hour step before closing.
                                if (slotTime < finishTime)
                                    images.add( sendStart);

                        }
                    }
                }
                // The grid is rebuilt on every selection, including the first one after the
                // adapter is set, which is what closes the progress dialog opened by onDateSet.
                pd.dismiss();
                arrayAdapter.notifyDataSetChanged();
                // A fresh grid adapter starts with no highlighted cell, which matches timeSlot
                // having been cleared above.
                gridViewAdapter  = new GridViewAdapter(getContext(),0,images);
                gridViewAdapter.notifyDataSetChanged();
                gridView.setAdapter(gridViewAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Highlights the tapped cell and keeps its text as the chosen start, which
                        // the continue button requires.
                        gridViewAdapter.setSelectedPosition(i);
                        timeSlot = gridViewAdapter.getItem(i).toString();
                        gridViewAdapter = (GridViewAdapter) gridView.getAdapter();
                        gridView.getAdapter();
                    }
                });
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

                Toast.makeText(getContext(), "Please select time!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Turns minutes from midnight into a 12-hour label for a grid cell. For example, 630 becomes
     * "10:30 AM" and 810 becomes "1:30 PM".
     */
    private String val(int start)
    {
        int hour = start / 60;
        int minute = start % 60;
        String time = hour + ":"+ minute;
        // The "H:m" pattern accepts unpadded values such as "9:0", which the hour and minute
        // concatenation produces.
        SimpleDateFormat sdf = new SimpleDateFormat("H:m");
        Date dt = null;
        try {
            dt = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Hours stay in 24-hour form next to the AM/PM marker, so 810 first becomes "13:30 PM".
        // The marker text follows the default locale.
        sdf = new SimpleDateFormat("HH:mm a");
        String newsendStart = sdf.format(dt);

        StringTokenizer doubleToken = new StringTokenizer(newsendStart, ":");
        String finishHour1 = doubleToken.nextToken();
        String finishMin1 = doubleToken.nextToken();
        int finishhour1 = Integer.parseInt(finishHour1);
        // Only hours above 12 are reduced and lose their padding: "13:30 PM" becomes "1:30 PM".
        // Morning and noon labels keep two digits, such as "09:30 AM" and "12:30 PM".
        if (finishhour1 > 12)
        {
            finishhour1 = finishhour1 - 12;
            newsendStart = String.valueOf(finishhour1)+ ":" + finishMin1;
        }
        return  newsendStart;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Dialogs such as the progress, date and closed dialogs need the activity as their context,
     * not the application context.
     */
    private Context getContext() {
        return BookTableActivity.this;
    }

    private String getDay(int i){
        switch (i){
            case 1:
                return "Sun";
            case 2:
                return "Mon";
            case 3:
                return "Tue";
            case 4:
                return "Wed";
            case 5:
                return "Thu";
            case 6:
                return "Fri";
            case 7:
                return "Sat";
            default:
                return "none";
        }
    }
}
