/*
 * Sends a password-help request for a typed e-mail address and shows the backend's reply. The
 * submit click checks the address (empty, then format), hides the keyboard, checks connectivity
 * and calls forgotPassword. That method builds the URL through MyServices and queues one Volley
 * GET while the loading view is shown. Both listeners hide the loading view; a parsed reply
 * becomes a dialog and a network error becomes a toast.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyServices;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user types the e-mail address of the account; the backend (UserForgetPwdWD) mails the
 * password help and its reply message is shown. Opened from the login screen with no extras.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText ed_email;
    private Button btn_submit;
    private LinearLayout avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        avi = (LinearLayout) findViewById(R.id.avi);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.forgot_password_title));

        ed_email = (EditText) findViewById(R.id.ed_forgotpassword_email);
        btn_submit = (Button) findViewById(R.id.btn_forgotpassword_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ed_email.getText().toString().trim();
                // Empty is tested before format, so each case gets its own error text. The address
                // is trimmed, so surrounding spaces do not fail the check.
                if (email.length() == 0) {
                    ed_email.setError(getString(R.string.emailError));
                    ed_email.requestFocus();
                } else if (!CommonFunctions.isEmailValid(email)) {
                    ed_email.setError(getString(R.string.emailvalidError));
                    ed_email.requestFocus();
                } else {
                    // The keyboard is hidden only when some view holds focus, using the clicked
                    // button's window token.
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    if (CommonFunctions.isConnectedToInternet(getContext())) {
                        forgotPassword(email);
                    } else {
                        // When offline a short toast is shown and no request is made.
                        CommonFunctions.ToastShort(getContext(), getString(R.string.noInternet));
                    }
                }
            }
        });
    }

    private void forgotPassword(String email) {
        String url = MyServices.getForgotPasswordUrl(getContext(), Uri.encode(email));
        Debugger.debugE("URL : " + url);
        showLoading();
        StringRequest forgotRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "1": the mail has gone out, OK closes this screen. Any other code: the message
                    // says why (e.g. unknown address) and the user may correct the address.
                    boolean sent = jsonObject.getString(Constant_Strings.KEY_RESPONSE_CODE).equals("1");
                    // getString throws when either key is missing; the catch then only logs and no
                    // dialog appears.
                    CommonFunctions.showOkDialog(jsonObject.getString(Constant_Strings.KEY_Message), (Activity) getContext(), sent, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                // The error's toString text is what the toast shows.
                CommonFunctions.ToastShort(getContext(), error.toString());
            }
        });

        // A new queue is made for each request.
        RequestQueue requestQueue = Volley.newRequestQueue(ForgotPasswordActivity.this);
        // Volley's defaults are one retry and backoff 1, so a first 30 s timeout is followed by a
        // retry allowed up to 60 s.
        forgotRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(forgotRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    /**
     * Returns the activity itself, so the cast to Activity in the response listener always holds.
     */
    private Context getContext() {
        return this;
    }
}
