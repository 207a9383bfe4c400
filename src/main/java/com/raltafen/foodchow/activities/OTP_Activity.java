/*
 * Checks a mobile number with a one-time code. onCreate takes an optional "contact_no" extra, and
 * INIT wires the views and sends the first request straight away. SendOTPService asks the server
 * for a code for that number and the current shop name, then stores the returned code in otp and
 * starts a 30-second countdown that locks the resend button. Submit succeeds only if the typed
 * code matches otp and the contact field still equals the number the code was requested for; it
 * then returns RESULT_OK and finishes. The otp and contact_no fields carry this state between the
 * request callback and the submit handler.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONObject;

public class OTP_Activity extends AppCompatActivity {

    private Toolbar mToolbar;
    private Button btn_submit, btn_resend_otp;
    private ProgressDialog progressDialog;
    private EditText edt_contact_no, edt_otp_code;

    /**
     * otp stays empty until a successful response, so no typed code can match before then, because
     * submit rejects empty input first.
     */
    private String contact_no = "", otp = "";
    private TextView tv_otp_success, tv_otp_edit_contact_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        try {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.validate_otp));

            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("contact_no")) {
                contact_no = getIntent().getExtras().getString("contact_no");
            }

            INIT();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void INIT() {
        try {
            tv_otp_success = (TextView) findViewById(R.id.tv_otp_success);
            tv_otp_edit_contact_no = (TextView) findViewById(R.id.tv_otp_edit_contact_no);
            // Lets the user change the number; the new number counts only after a resend, because
            // submit compares against the contact_no captured when the last request was sent.
            tv_otp_edit_contact_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_contact_no.setEnabled(true);
                    edt_otp_code.setText("");
                }
            });

            edt_contact_no = (EditText) findViewById(R.id.edt_otp_contact_no);
            if (contact_no.length() > 0) {
                edt_contact_no.setText(contact_no);
            }

            edt_otp_code = (EditText) findViewById(R.id.edt_otp);

            btn_resend_otp = (Button) findViewById(R.id.btn_otp_resend);
            btn_submit = (Button) findViewById(R.id.btn_otp_submit);

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edt_otp_code.getText().toString().trim().length() > 0) {
                        // Both sides are trimmed before comparison, so extra spaces do not cause a
                        // mismatch.
                        if (edt_otp_code.getText().toString().trim().equals(otp) && edt_contact_no.getText().toString().trim().equals(contact_no)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommonFunctions.ToastShort(getContext(), "INVALID OTP");
                        }
                    } else {
                        CommonFunctions.ToastShort(getContext(), "Enter OTP");
                    }
                }
            });

            btn_resend_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty number is checked first and gives its own message; any other text
                    // must pass isMobileValid before a request is sent.
                    if (edt_contact_no.getText().toString().trim().length() == 0) {
                        CommonFunctions.ToastShort(getContext(), "Enter Mobile No");
                    } else if (CommonFunctions.isMobileValid(edt_contact_no.getText().toString().trim())) {
                        SendOTPService();
                    } else {
                        CommonFunctions.ToastShort(getContext(), "Invalid Mobile No");
                    }
                }
            });

            // The first request goes out as soon as the screen is built, using the number from the
            // extra, or an empty number if there was none.
            SendOTPService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        try {
            // Runs for 30000 ms with a tick each 1000 ms and keeps the resend button disabled
            // while it runs; it is started only after a successful response.
            new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    try {
                        btn_resend_otp.setEnabled(false);
                        // Example: 9500 ms left gives 9500 % 60000 / 1000 = 9 seconds, shown as
                        // "09"; 29800 ms gives "29".
                        long seconds = millisUntilFinished % 60000 / 1000;
                        String hms = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                        btn_resend_otp.setText("Resend IN " + hms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onFinish() {
                    btn_resend_otp.setText("RESEND OTP");
                    btn_resend_otp.setEnabled(true);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SendOTPService() {
        try {
            // The dialog cannot be cancelled by the user and is dismissed in both the response and
            // the error listener.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();
            // The previous code is cleared before the new request, so an old code cannot pass
            // while a new one is pending or after a failure.
            otp = "";
            tv_otp_success.setVisibility(View.GONE);

            edt_contact_no.setEnabled(false);
            edt_otp_code.setText("");
            // The number is locked and captured at send time; this captured value is what submit
            // later compares against.
            contact_no = edt_contact_no.getText().toString().trim();

            // The shop name is read from ViewMenuAndOrderActivity's static field, with spaces
            // replaced by underscores.
            String URL = getString(R.string.webservice_dotnet) + getString(R.string.GetOTPWD) +
                    "?mobileNo=" + contact_no + "&shopName=" + ViewMenuAndOrderActivity.str_shop_name.replace(" ", "_");

            Debugger.debugE("URL : " + URL);

            StringRequest otpRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        // The response carries the OTP, so its body is not logged
                        Debugger.debugE("RESPONSE received");

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Only response_code 1 stores the code from "data", starts the
                            // countdown and shows the success text; any other code shows the
                            // resend dialog.
                            if (jsonResponse.getInt("response_code") == 1) {
                                otp = jsonResponse.getString("data");
                                startTimer();
                                tv_otp_success.setVisibility(View.VISIBLE);
                            } else {
                                CommonFunctions.showOkDialog("Problem in sending OTP. Please RESEND OTP.", getActivity(), false, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs even when parsing throws, so the spinner is always closed once a
                    // response arrives.
                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    CommonFunctions.showOkDialog("Problem in sending OTP. Please RESEND OTP.", getActivity(), false, true);
                    error.printStackTrace();
                }
            });

            // Adding request to request queue
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            // 30000 ms timeout, one retry, and a backoff multiplier of 1.0, which keeps the
            // timeout the same on the retry.
            otpRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000, 1, 1.0f));
            requestQueue.add(otpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * These return the activity itself, so the anonymous listeners can pass it where a Context or
     * Activity is needed.
     */
    private Activity getActivity() {
        return OTP_Activity.this;
    }

    private Context getContext() {
        return OTP_Activity.this;
    }
}
