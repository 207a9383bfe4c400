/*
 * Shows a confirmed table reservation built from the launching intent's extras, and offers either
 * returning home or cancelling the booking. Done, Back and the toolbar Up button all restart
 * MainActivity on a cleared task, so none of them lead back into the booking flow. Cancel first
 * asks for confirmation in a dialog, then cancel() sends the reservation id read in onCreate to
 * the server. Only a success answer moves the user home; other outcomes leave this screen open
 * with a toast.
 */
package com.raltafen.foodchow.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationScreen extends AppCompatActivity {

    private Toolbar mToolbar;
    String name;
    TextView nameTV, guestValue, dateValue, timeValue;
    Button done;
    Button cancelBookingBtn;
    /**
     * Trimmed copies of the intent extras; after onCreate only reservationId is used again, by the
     * cancel dialog.
     */
    String reservationId, date, time, guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_screen);

        // The fields are filled only when the intent carries both name and TR_Id; otherwise all of
        // them stay null.
        if (getIntent() != null && getIntent().hasExtra("name") && getIntent().hasExtra("TR_Id")) {
            name = getIntent().getStringExtra("name").toString().trim();
            date = getIntent().getStringExtra("date").toString().trim();
            time = getIntent().getStringExtra("time").toString().trim();
            guest = getIntent().getStringExtra("guest").toString().trim();
            reservationId = getIntent().getStringExtra("TR_Id").toString().trim();
        }

        // The toolbar must be set as the support action bar before getSupportActionBar() can
        // return it for the Up arrow and title below.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Confirmed");
        // findViews must run before the setText and listener calls below, which use the views it
        // assigns.
        findViews();
        nameTV.setText(name + getResources().getString(R.string.table_booked));
        dateValue.setText(" " + date);
        guestValue.setText(" " + guest);
        timeValue.setText(" " + time);
        done.setOnClickListener((v) -> {


            Intent intent = new Intent(ConfirmationScreen.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK empties the current task before MainActivity starts, so it
            // becomes the only screen and Back cannot return here or to the booking steps.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        cancelBookingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmationScreen.this);
                builder.setTitle(getResources().getString(R.string.cancel_booking));
                builder.setMessage(getResources().getString(R.string.cancel_warning));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel only queues the request; the dialog closes at once and the result
                        // arrives later through the Volley listeners.
                        cancel(reservationId);

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    /**
     * Sends a GET with the reservation id in the query string. The user leaves this screen only
     * when the server answers with a response_code of "1". Any other code shows the server's
     * message and a network or server error shows the no-internet text, both as a toast; an
     * unparsable body or missing key leaves the screen as it is.
     */
    private void cancel(String reservationId) {
        String url = "https://api.example/api/TableService/ChangeTableReservationAccept?TR_Id=" + reservationId;
        Debugger.debugE("URL : " + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Debugger.debugE("Response" + response);

                        try {
                            JSONObject respCheck = new JSONObject(response);
                            // Only a response_code equal to "1" counts as success; org.json's
                            // getString also turns a numeric 1 into "1", so either form passes,
                            // while "0" or any other value goes to the message toast.
                            if (!respCheck.getString("response_code").equals("0")
                                    && respCheck.getString("response_code").equals("1")) {
                                // On success the task is reset to MainActivity exactly as the Done
                                // button does.
                                Intent intent = new Intent(ConfirmationScreen.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                CommonFunctions.ToastShort(ConfirmationScreen.this, respCheck.getString("message"));
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonFunctions.ToastShort(ConfirmationScreen.this, getString(R.string.noInternet));
            }


        });
        // Each cancel call builds its own request queue bound to this activity's context.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each attempt may wait up to 30 seconds. Retries use Volley's default count and backoff
        // multiplier, so an unreachable server can take longer than 30 seconds to reach the error
        // toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    private void redirect() {
        startActivity(new Intent(getApplicationContext(), PopUpActivity.class));

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. MainActivity then starts on a cleared task, so Back
        // leads home rather than to the previous screen.
        super.onBackPressed();
        Intent intent = new Intent(ConfirmationScreen.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void findViews() {
        nameTV = (TextView) findViewById(R.id.nameConfirm);
        cancelBookingBtn = (Button) findViewById(R.id.cancel_booking_btn);
        guestValue = findViewById(R.id.guestValue);
        dateValue = findViewById(R.id.dateValue);
        timeValue = findViewById(R.id.timeValue);
        done = findViewById(R.id.done);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Done and Back and resets the task to MainActivity instead of returning
        // to the caller; other items get the default handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                Intent intent = new Intent(ConfirmationScreen.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
