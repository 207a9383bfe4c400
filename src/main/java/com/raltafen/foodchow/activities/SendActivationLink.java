/*
 * Asks the server to resend an activation link for the email the user types in. The button checks
 * that the field is not empty and that a network is active, then calls signUpUser with an empty
 * name and login type "U". signUpUser shows the loading panel and sends a GET to the sign-up
 * endpoint with flag S. Server codes "0" and "1" show the server's message in a dialog, and "0"
 * also clears the field. Both the response and the error listener hide the loading panel.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.raltafen.foodchow.utils.Debugger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendActivationLink extends AppCompatActivity {

    Button btn_Resend;
    private Toolbar mToolbar;
    EditText ed_resend;
    private LinearLayout avi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_activation_link);

        avi= (LinearLayout) findViewById(R.id.avi);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.confirmActivation));

        btn_Resend=(Button)findViewById(R.id.btnResend);
        ed_resend=(EditText)findViewById(R.id.ed_resendactivationlink_email);
        btn_Resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check is on the untrimmed text, so spaces alone pass and are sent as the
                // email.
                if(!ed_resend.getText().toString().equals("")) {
                    ConnectivityManager cm = (ConnectivityManager)
                            getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when no network is active, hence the null
                    // check before isConnected.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        signUpUser("", ed_resend.getText().toString(), "U");
                        // The keyboard is hidden with the button's window token, and only when
                        // some view holds focus.
                        if (getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                    } else {
                        if (getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        CommonFunctions.ToastShort(getContext(), getString(R.string.noInternet));
                    }
                }
                else {

                    CommonFunctions.ToastShort(getContext(),"Please Enter Email id");
                }

            }
        });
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

    /**
     * Builds the sign-up URL. Name and email go through Uri.encode, so "+" becomes %2B and "@"
     * becomes %40. The type is appended as is, and contactNo, token and company_name are sent
     * empty.
     */
    public void signUpUser(String name, String email, String type) {
        String url = getString(R.string.webservice_dotnet)
                + getString(R.string.SignUpAndFBGmailLoginSignUpWD)
                + "?name=" + Uri.encode(name)
                + "&email=" + Uri.encode(email)
                + "&contactNo=&loginType=" + type
                + "&flag=S"
                +"&t="+"1"+"&d="+"1"
                + "&token="+""
                +"&company_name=";
        Debugger.debugE("URL : " + url);
        // Shown before the request is queued; each listener below is responsible for hiding it.
        showLoading();
        StringRequest signUpRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                Debugger.debugE("Response : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // response_code is read as a string, so a numeric 0 in the JSON still matches
                    // "0". Other codes show nothing, and a missing key or non-JSON body lands in
                    // the catch. In every case the loader is then hidden.
                    if (jsonObject.getString("response_code").equals("0")) {
                        CommonFunctions.showOkDialog(jsonObject.getString("message"), (Activity) getContext(), false, true);
                        // Only code "0" clears the email field; code "1" keeps the text the user
                        // entered.
                        ed_resend.setText(null);
                    }
                    else if(jsonObject.getString("response_code").equals("1")){
                        CommonFunctions.showOkDialog(jsonObject.getString("message"), (Activity) getContext(), false, true);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hideLoading();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                // Failures are reported as the error's toString text in a short toast.
                CommonFunctions.ToastShort(getContext(), error.toString());
            }
        });

        // A new Volley queue is created on every call. Its 30000 ms timeout and default retries
        // match the search screen's.
        RequestQueue requestQueue = Volley.newRequestQueue(SendActivationLink.this);
        signUpRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(signUpRequest);
    }
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
    /**
     * Returns the activity, so the cast to Activity before showOkDialog succeeds.
     */
    private Context getContext()
    {
        return this;
    }
}
