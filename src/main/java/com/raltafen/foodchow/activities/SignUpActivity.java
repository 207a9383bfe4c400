/*
 * Collects a new user's name, mobile number and e-mail, checks them, and registers the user with
 * one Volley GET. The button handler runs checkDataEntered, hides the keyboard, checks
 * connectivity, and then calls signUpUser with the first and last names joined by a space. On
 * response code 1, signUpUser stores the returned user in the preferences and sends a local
 * "login_response_filter" broadcast with the name and e-mail before finishing. Any other code
 * shows the server's message in a dialog and keeps the form open.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user by form: first name, last name, mobile number and e-mail (filled in and
 * kept when the login screen passes the verified address as extra "email"). The account is made
 * by the same SignUpAndFBGmailLoginSignUpWD service as the Facebook/Google logins, with loginType
 * "U" (the form user, as SendActivationLink sends it). On success the user is logged in exactly as
 * after a login, and RESULT_OK is returned (LoginFragment waits for it with request 786).
 */
public class SignUpActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText edt_first_name, edt_last_name, edt_mobile_no, edt_email;
    private Button btn_signup;
    /**
     * Loading indicator, shown while the request is in flight.
     */
    private LinearLayout avi;
    /**
     * Source of the device id and token sent with the sign-up, and where the new user is stored.
     */
    private AppPreference appPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        appPref = new AppPreference(this);
        avi = (LinearLayout) findViewById(R.id.avi);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.signup_title));

        edt_first_name = (EditText) findViewById(R.id.edt_signup_firstname);
        edt_last_name = (EditText) findViewById(R.id.edt_signup_lastname);
        edt_mobile_no = (EditText) findViewById(R.id.edt_signup_mobile_no);
        edt_email = (EditText) findViewById(R.id.edt_signup_email);
        btn_signup = (Button) findViewById(R.id.btn_signup);

        // Both name fields capitalise each word as it is typed.
        edt_first_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edt_last_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        // The login screen sends the address it has just verified by code; it is not to be changed.
        String email = getIntent().getStringExtra("email");
        if (email != null && email.length() > 0) {
            edt_email.setText(email);
            // The disabled field still supplies its text to signUpUser.
            edt_email.setEnabled(false);
        }

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first invalid field, which shows its error and takes focus.
                if (checkDataEntered()) {
                    // The keyboard is hidden only when some view has focus.
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    if (CommonFunctions.isConnectedToInternet(getContext())) {
                        // "Ann " and " Lee" are trimmed and joined as "Ann Lee"; e-mail and mobile
                        // are trimmed too.
                        signUpUser(edt_first_name.getText().toString().trim() + " " + edt_last_name.getText().toString().trim(),
                                edt_email.getText().toString().trim(),
                                edt_mobile_no.getText().toString().trim(),
                                "U");
                    } else {
                        CommonFunctions.ToastShort(getContext(), getString(R.string.noInternet));
                    }
                }
            }
        });
    }

    /**
     * Same checks, order and messages as the guest form: first name, last name, mobile, e-mail.
     */
    private boolean checkDataEntered() {
        // Each check uses the trimmed text, so a field of only spaces counts as empty.
        if (edt_first_name.getText().toString().trim().length() == 0) {
            edt_first_name.setError(Constant_Strings.ERROR_MSG_FIRSTNAME);
            edt_first_name.requestFocus();
            return false;
        }
        if (edt_last_name.getText().toString().trim().length() == 0) {
            edt_last_name.setError(Constant_Strings.ERROR_MSG_LASTNAME);
            edt_last_name.requestFocus();
            return false;
        }
        if (edt_mobile_no.getText().toString().trim().length() == 0) {
            edt_mobile_no.setError(Constant_Strings.ERROR_MSG_MOBILE_NO);
            edt_mobile_no.requestFocus();
            return false;
        }
        // The format check runs only after the number is known to be non-empty.
        if (!CommonFunctions.isMobileValid(edt_mobile_no.getText().toString().trim())) {
            edt_mobile_no.setError(Constant_Strings.ERROR_MSG_MOBILE_NO_LENGTH);
            edt_mobile_no.requestFocus();
            return false;
        }
        if (edt_email.getText().toString().trim().length() == 0) {
            edt_email.setError(getString(R.string.emailError));
            edt_email.requestFocus();
            return false;
        }
        if (!CommonFunctions.isEmailValid(edt_email.getText().toString().trim())) {
            edt_email.setError(getString(R.string.emailvalidError));
            edt_email.requestFocus();
            return false;
        }
        return true;
    }

    public void signUpUser(String name, String email, String contactNo, String type) {
        // Name, e-mail and contact are URL-encoded; loginType, device id and token are appended as
        // they are, and company_name is sent empty.
        String url = getString(R.string.webservice_dotnet)
                + getString(R.string.SignUpAndFBGmailLoginSignUpWD)
                + "?name=" + Uri.encode(name)
                + "&email=" + Uri.encode(email)
                + "&contactNo=" + Uri.encode(contactNo)
                + "&loginType=" + type
                + "&flag=S"
                + "&t=1"
                + "&d=" + appPref.getUserDeviceAndroidId()
                + "&token=" + appPref.getUserDeviceToken()
                + "&company_name=";
        Debugger.debugE("URL : " + url);
        showLoading();
        StringRequest signUpRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                hideLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // getInt accepts the code as either the number 1 or the string "1".
                    if (object.getInt(Constant_Strings.KEY_RESPONSE_CODE) == 1) {
                        // data is a string holding a JSON array, and only its first element is
                        // used.
                        JSONArray jsonarray = new JSONArray(object.getString("data"));
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        appPref.setUserEmailId(jsonobject.getString("email_id"));
                        appPref.setUserId(jsonobject.getString("user_id"));
                        // The contact stored is the number the user typed, not a value from the
                        // reply.
                        appPref.setUserContact(contactNo);
                        appPref.setUserLogin(true);
                        appPref.setUserName(jsonobject.getString("name"));
                        // An e-mail account: later logins by mailed code store "N" too.
                        appPref.setUserProfileType("N");
                        // Other registered receivers learn of the login through this local
                        // broadcast.
                        Intent broadcastIntent = new Intent("login_response_filter");
                        broadcastIntent.putExtra("username", jsonobject.getString("name"));
                        broadcastIntent.putExtra("useremail", jsonobject.getString("email_id"));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // getContext() returns this activity, so the cast holds.
                        CommonFunctions.showOkDialog(object.getString(Constant_Strings.KEY_Message), (Activity) getContext(), false, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonFunctions.ToastShort(getContext(), "Please Try Again");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                // On a network error the spinner is hidden and the Volley error's text is shown.
                CommonFunctions.ToastShort(getContext(), error.toString());
            }
        });

        // A new queue is created for each sign-up attempt.
        RequestQueue requestQueue = Volley.newRequestQueue(SignUpActivity.this);
        // Timeout of 30 s with one retry; a multiplier of 1.0 keeps the retry's timeout at 30 s.
        signUpRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0f));
        requestQueue.add(signUpRequest);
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
     * Returns the activity itself, for the inner listeners that need a Context or an Activity.
     */
    private Context getContext() {
        return this;
    }
}
