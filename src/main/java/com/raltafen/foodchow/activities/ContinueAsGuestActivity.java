/*
 * Collects a guest's contact details for a table booking, validates them, and forwards them to
 * BookingDetailsActivity together with the booking details it was started with. The confirm button
 * passes through checkDataEntered, which stops at the first field that fails, marks it with an
 * error and focuses it. Only after every check passes are the booking extras read again from the
 * launching intent and sent on with the trimmed guest values. A register link opens
 * SignUpActivity, and Up simply finishes this screen.
 */
package com.raltafen.foodchow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hbb20.CountryCodePicker;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.CommonFunctions;

public class ContinueAsGuestActivity extends AppCompatActivity {

    Button reservationConfirmBtn;

    EditText guest_first_name, guest_last_name, guest_email, guest_phone_number;

    CountryCodePicker ccp;
    EditText guest_special_request;

    ScrollView scrollView;

    TextView register_login, login_guest;

    FrameLayout fm;

    private Toolbar mToolbar;

    /**
     * Booking details filled from the intent extras when confirm is pressed and forwarded
     * unchanged.
     */
    String shop_id,dateSelected,timeSlotSelected,noOfGuest,ReservationDate,str_shop_address,ShopName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_continue_as_guest);

        scrollView = findViewById(R.id.scroll);
        scrollView.setVisibility(View.VISIBLE);

        fm = findViewById(R.id.container_body);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Guest User");


        guest_first_name = findViewById(R.id.guest_first_name);
        guest_last_name = findViewById(R.id.guest_last_name);
        guest_phone_number = findViewById(R.id.guest_phone_number);
        guest_email = findViewById(R.id.guest_email);
        guest_special_request = findViewById(R.id.guest_special_request);
        register_login = findViewById(R.id.register_login);
        login_guest = findViewById(R.id.login_guest);
        reservationConfirmBtn = findViewById(R.id.confirm_reservation);
        // setInputType replaces the input type from the layout and asks the keyboard to capitalise
        // each word of the names and the request text.
        guest_first_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        guest_last_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        guest_special_request.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String shop_id = (String) extras.get("shop_id");
            String dateSelected = (String) extras.get("Date");
            String noOfGuest = (String) extras.get("Guest");
            String timeSlotSelected = (String) extras.get("Time");
            String ReservationDate = (String) extras.get("ReservationDate");
        }

        register_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
            }
        });

        reservationConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is read or forwarded until every check passes. Values are trimmed, so "
                // x " is sent as "x".
                if (checkDataEntered()) {
                    String First_Name = guest_first_name.getText().toString().trim();
                    String Last_Name = guest_last_name.getText().toString().trim();
                    String Phone_Number = guest_phone_number.getText().toString().trim();
                    String Email = guest_email.getText().toString().trim();
                    String notes = guest_special_request.getText().toString().trim();

                    // The booking extras are read at click time. A missing key gives null, which
                    // is forwarded as is, and with no extras at all the fields keep their earlier
                    // values.
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        shop_id = extras.getString("shop_id");
                        dateSelected = extras.getString("Date");
                        noOfGuest = extras.getString("Guest");
                        timeSlotSelected = extras.getString("Time");
                        str_shop_address = extras.getString("address");
                        ReservationDate = extras.getString("ReservationDate");
                        ShopName = extras.getString("ShopName");
                    }


                    // Booking extras go out under the same keys they arrived with ("shop_id",
                    // "Date", "Guest", "Time", "address", "ReservationDate", "ShopName"), plus the
                    // five guest values under their own keys.
                    Intent intent = new Intent(getApplicationContext(), BookingDetailsActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("First_Name", First_Name);
                    intent.putExtra("Last_Name", Last_Name);
                    intent.putExtra("Phone_Number", Phone_Number);
                    intent.putExtra("Email", Email);
                    intent.putExtra("notes", notes);
                    intent.putExtra("Date",dateSelected);
                    intent.putExtra("Guest",noOfGuest);
                    intent.putExtra("Time",timeSlotSelected);
                    intent.putExtra("address",str_shop_address);
                    intent.putExtra("ReservationDate",ReservationDate);
                    intent.putExtra("ShopName",ShopName);
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * The checks run in a fixed order and return at the first failure, so only one field shows an
     * error and takes focus at a time. For example, an empty last name together with a malformed
     * email flags only the last name. The method returns true only when all six checks pass.
     */
    private boolean checkDataEntered() {

        if (guest_first_name.getText().toString().trim().length() == 0) {
            guest_first_name.setError("Please Enter Your First Name");
            guest_first_name.requestFocus();
            return false;
        }

        if (guest_last_name.getText().toString().trim().length() == 0) {
            guest_last_name.setError("Please Enter Your Last Name");
            guest_last_name.requestFocus();
            return false;
        }

        if (guest_phone_number.getText().toString().trim().length() == 0) {
            guest_phone_number.setError("Please Enter Your Contact Number");
            guest_phone_number.requestFocus();
            return false;
        }


        // This check runs only on a non-empty number, so an empty field gets the contact-number
        // message rather than the invalid-number one; the format rule itself is in
        // CommonFunctions.
        if (!CommonFunctions.isMobileValid(guest_phone_number.getText().toString().trim())) {
            guest_phone_number.setError("Please Enter Valid Mobile Number");
            guest_phone_number.requestFocus();
            return false;
        }
        if (guest_email.getText().toString().trim().length() == 0) {
            guest_email.setError(getString(R.string.emailError));
            guest_email.requestFocus();
            return false;
        }

        // As with the phone, the format check follows the empty check, so each case shows its own
        // message.
        if (!CommonFunctions.isEmailValid(guest_email.getText().toString().trim())) {
            guest_email.setError(getString(R.string.emailvalidError));
            guest_email.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // Up just finishes this screen and returns to whichever activity launched it, with
                // that activity's state intact.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
