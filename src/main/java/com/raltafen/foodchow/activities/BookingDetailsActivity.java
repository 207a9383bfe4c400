/*
 * Shows a table-booking summary built from the launching intent's extras and the user's stored
 * profile, lets the user correct name, number and notes, and posts the reservation to a booking
 * web service. Confirm runs validation, then FoodReservation. Its onPreExecute shows a blocking
 * spinner, doInBackground calls send to build and post the JSON, and onPostExecute parses the
 * reply and, on success, hands off to NavigateToThankYouScreen. The fields filled in onCreate are
 * shared state that send reads later, so the payload mixes intent values, preference values and
 * the current text of the editable views.
 */
package com.raltafen.foodchow.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BookingDetailsActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    Button confirmBtn;
    EditText edit_details;
    TextView date, time, guest, name, number, email, address, note;
    TextView dateValue, timeValue, guestValue,emailValue, addressValue;
    EditText nameValue, notesValue, numberValue;
    ProgressDialog progressDialog;
    Context context;
    AppPreference appPreference;

    /**
     * These values are copied from intent extras or preferences in onCreate and stay null when the
     * activity starts without extras; send posts them as they are.
     */
    String dateSelected, timeSlotSelected, noOfGuest, Name, str_shop_address, ownerEmail, ShopName, ReservationDate;
    /**
     * result_place holds the last response body from send and is reset to null when the post
     * fails.
     */
    String first_name, last_name, phone_number, e_mail, notes,shop_id, result_place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_booking_details);

        mToolbar = findViewById (R.id.toolbar);

        setSupportActionBar (mToolbar);

        // The toolbar was just installed as the action bar, so these calls have a bar to act on;
        // the up arrow it shows is handled in onOptionsItemSelected.
        getSupportActionBar ().setDisplayShowHomeEnabled (true);
        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar ().setTitle ("Booking Details");

        appPreference = new AppPreference (getApplicationContext ());

        // Views must be bound here, before the extras block below writes into them.
        findViews ();

        ownerEmail = appPreference.getEmailId();

        Bundle extras = getIntent ().getExtras ();
        // Without extras nothing is prefilled and the booking fields keep their null defaults.
        if (extras != null) {
            shop_id = (String) extras.get ("shop_id");
            first_name = appPreference.getUserName ();
            last_name = "";
            phone_number = appPreference.getUserContact ();
            e_mail = appPreference.getUserEmailId ();
            dateSelected = (String) extras.get ("Date");
            noOfGuest = (String) extras.get ("Guest");
            timeSlotSelected = (String) extras.get ("Time");
            str_shop_address = (String) extras.get ("address");
            notes = "";
            ShopName = (String) extras.get("ShopName");

            ReservationDate = (String) extras.get ("ReservationDate");

            // last_name is always empty, so a stored name such as Sam shows as "Sam " with a
            // trailing space, which send trims away.
            Name = first_name + " " + last_name;

            dateValue.setText (dateSelected);
            timeValue.setText (timeSlotSelected);
            guestValue.setText (noOfGuest);
            nameValue.setText (Name);
            numberValue.setText (phone_number);
            emailValue.setText (e_mail);
            addressValue.setText (str_shop_address);
            notesValue.setText (notes);

            // The shown date, time and guest count are also saved to preferences, trimmed, so they
            // remain available after this screen closes.
            appPreference.setBookingDate (dateValue.getText ().toString ().trim ());
            appPreference.setTimingSlot (timeValue.getText ().toString ().trim ());
            appPreference.setNoOfGuest (guestValue.getText ().toString ().trim ());
        }

        // Edit details just closes this screen, returning to whichever activity sits below it in
        // the back stack.
        edit_details.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                finish ();
            }
        });

        confirmBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // A new task starts only when validation passes, and each passing tap starts
                // another post.
                if(validation()){
                    new FoodReservation().execute();
                }
            }
        });

    }


    /**
     * Runs the post off the UI thread, with onPreExecute and onPostExecute running on the UI
     * thread before and after doInBackground.
     */
    public class FoodReservation extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty and is replaced by send's result; an empty body fails JSON parsing, so it
         * never reaches the success branch.
         */
        String response = "";

        protected void onPreExecute() {
            super.onPreExecute ();
            try {
                // The dialog is kept in the activity field so onPostExecute can dismiss it, and it
                // cannot be cancelled, so the user waits for the reply.
                progressDialog = new ProgressDialog(BookingDetailsActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getResources ().getString(R.string.please_wait));
                progressDialog.show ();
            } catch (Exception ex) {
                ex.printStackTrace ();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // send catches its own failures and returns null for them, so a failed post
                // reaches onPostExecute as a null response.
                response = send ();
            } catch (Exception ex) {
                ex.printStackTrace ();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute (result);
            try {
                // The dialog is dismissed first so it closes whatever the outcome of parsing.
                progressDialog.dismiss ();
                // A non-JSON body or a zero response code only closes the dialog and leaves the
                // user on this screen; no body at all (the post failed) also says so.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject (response);
                    // A non-zero response code means the reservation was saved; "count" holds its id
                    if (jsonObject.getInt ("response_code") != 0) {
                        String id = jsonObject.getString ("count");
                        NavigateToThankYouScreen(id);
                    }
                } else {
                    CommonFunctions.ToastShort(BookingDetailsActivity.this, getString(R.string.noInternet));
                }
            } catch (Exception ex) {
                ex.printStackTrace ();
            }
        }
    }

    /**
     * Checks name before number and stops at the first empty one, marking it with an error and
     * giving it focus; email and notes are not checked. Because of the trim, a name of only spaces
     * counts as empty.
     */
    private boolean validation() {

        if (nameValue.getText ().toString ().trim ().length () == 0) {
            nameValue.setError ("Please Enter Your Name");
            nameValue.requestFocus ();
            return false;
        }
        if (numberValue.getText ().toString ().trim ().length () == 0) {
            numberValue.setError ("Please Enter Your Contact Number");
            numberValue.requestFocus ();
            return false;
        }
        return true;
    }


    /**
     * Called from onPostExecute with the id of the saved reservation.
     */
    public void NavigateToThankYouScreen(String id) {
        try {

            // Stored preference state is cleared through removePhase2 before the confirmation
            // screen opens.
            appPreference.removePhase2 ();

            Intent intent = new Intent (getApplicationContext (), ConfirmationScreen.class);
            // The confirmation screen gets the id under TR_Id along with the trimmed values
            // currently shown for date, time, name and guest count.
            intent.putExtra("TR_Id",id);
            intent.putExtra("date",dateValue.getText ().toString ().trim ());
            intent.putExtra("time",timeValue.getText ().toString ().trim ());
            intent.putExtra("name",nameValue.getText ().toString ().trim ());
            intent.putExtra("guest",guestValue.getText ().toString ().trim ());

            // The booking screens are cleared from the task, so back cannot post the same
            // reservation again.
            intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity (intent);
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    // Posts the reservation as JSON and returns the raw response body
    private String send() {
        try {

            HttpClient httpClient = new DefaultHttpClient ();
            HttpPost httpPost = new HttpPost ("https://www.booking-service.example/api/BookingWD/SaveTableReservation");

            JSONObject jsonObject = new JSONObject ();
            try {
                // Name, number and notes are read from the editable views, so the user's edits
                // replace the prefilled values; the other keys come from fields set in onCreate.
                // org.json drops a key whose value is null.
                jsonObject.put ("fname",  nameValue.getText ().toString ().trim ());
                jsonObject.put ("lname", "");
                jsonObject.put ("mo", numberValue.getText ().toString ().trim ());
                // The posted email is the stored user email, not text taken from the screen.
                jsonObject.put ("email", e_mail);
                jsonObject.put ("noguest", noOfGuest);
                jsonObject.put ("timeslot", timeSlotSelected);
                jsonObject.put ("ReservationDate", ReservationDate);
                // finaltime joins the displayed date and slot with one space, so "Fri" and "19:30"
                // give "Fri 19:30".
                jsonObject.put ("finaltime", dateSelected+" "+timeSlotSelected);
                jsonObject.put ("description", notesValue.getText ().toString ().trim ());
                jsonObject.put ("shop_id", shop_id);

                jsonObject.put ("ShopName", ShopName);
                // ownerEmail comes from getEmailId, a different preference from the user email
                // above.
                jsonObject.put ("ownerEmail", ownerEmail);

            } catch (Exception ex) {
                ex.printStackTrace ();
            }
            try {
                String strJsonObj = jsonObject.toString ();
                Debugger.debugE ("URL : https://www.booking-service.example/api/BookingWD/SaveTableReservation?" + strJsonObj);
                // The body is sent as UTF-8 with a JSON content type so the service reads it as
                // JSON.
                httpPost.setEntity (new StringEntity (strJsonObj, "UTF8"));
                httpPost.setHeader ("Content-type", "application/json");

                HttpResponse httpResponse = httpClient.execute (httpPost);
                HttpEntity httpEntity = httpResponse.getEntity ();
                // EntityUtils reads the whole response body into one string.
                result_place = EntityUtils.toString (httpEntity);
                Debugger.debugE ("Response : " + result_place);
            } catch (Exception ex) {
                ex.printStackTrace ();
                // A failed post resets the field, so a body from an earlier attempt is not
                // returned again.
                result_place = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace ();
        }
        // The body of this exchange, or null when it failed.
        return result_place;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here: it closes the screen and reports the event as
        // consumed, while other items go to the superclass.
        switch (item.getItemId ()) {
            case android.R.id.home:
                finish ();
                break;

            default:

                return super.onOptionsItemSelected (item);
        }
        return true;
    }

    /**
     * Must run after setContentView, since these ids belong to the activity_booking_details
     * layout.
     */
    private void findViews() {
        confirmBtn = findViewById (R.id.confirmBtn);
        edit_details = findViewById (R.id.edit_details);

        date = (TextView) findViewById (R.id.date);
        time = (TextView) findViewById (R.id.time);
        guest = (TextView) findViewById (R.id.guest);
        name = (TextView) findViewById (R.id.name);
        number = (TextView) findViewById (R.id.number);
        email = (TextView) findViewById (R.id.email);
        address = (TextView) findViewById (R.id.address);
        note = (TextView) findViewById (R.id.notes);

        dateValue = (TextView) findViewById (R.id.dateValue);
        timeValue = (TextView) findViewById (R.id.timeValue);
        guestValue = (TextView) findViewById (R.id.guestValue);
        nameValue = (EditText) findViewById (R.id.nameValue);
        numberValue = (EditText) findViewById (R.id.numberValue);
        emailValue = (TextView) findViewById (R.id.emailValue);
        addressValue = (TextView) findViewById (R.id.addressValue);
        notesValue = (EditText) findViewById (R.id.notesValue);

    }
}
