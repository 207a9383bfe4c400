/*
 * Builds the contact form, fills it in for a logged-in user and, on Send, checks the fields in
 * order, then checks connectivity, then sends them to the backend as a Volley GET. A loading panel
 * is shown while the request runs and hidden by either callback. A response code of "1" shows a
 * toast and asks the listener to return home; any other code shows the server's message in a
 * dialog. The social buttons build their page URLs through CommonFunctions and open them with a
 * VIEW intent.
 */
package com.raltafen.foodchow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.interfaces.onFragmentCallListner;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Contact form (name, e-mail, contact number, message) sent to the backend, and links to the
 * social pages. After a message is sent the host goes back to home.
 */
public class ContactusFragment extends Fragment {

    private Context context;
    private onFragmentCallListner mListner;
    private AppPreference appPref;
    private EditText edt_name, edt_email, edt_mobile, edt_message;
    private LinearLayout avi;

    /**
     * No-argument constructor for when the framework recreates the fragment. context and mListner
     * are then null, so onCreateView falls back to the host activity and a sent message does not
     * lead home.
     */
    public ContactusFragment() {
    }

    @SuppressLint("ValidFragment")
    public ContactusFragment(Context con, onFragmentCallListner mListner) {
        this.context = con;
        this.mListner = mListner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contactus, container, false);
        // context must be an Activity from here on, because the dialogs cast it to one.
        if (context == null) {
            context = getActivity();
        }
        appPref = new AppPreference(context);

        edt_name = (EditText) view.findViewById(R.id.edt_contact_name);
        edt_email = (EditText) view.findViewById(R.id.edt_contact_email);
        edt_mobile = (EditText) view.findViewById(R.id.edt_contact_mobile);
        edt_message = (EditText) view.findViewById(R.id.edt_contact_message);
        // Loading panel toggled by showLoading and hideLoading around the web request.
        avi = (LinearLayout) view.findViewById(R.id.avi);

        // A logged-in user starts with the known name, e-mail and number filled in.
        if (appPref.isUserLogin()) {
            edt_name.setText(appPref.getUserName());
            edt_email.setText(appPref.getUserEmailId());
            edt_mobile.setText(appPref.getUserContact());
        }

        Button btn_send = (Button) view.findViewById(R.id.btn_contact_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidContactData()) {
                    // Validation runs before the connectivity check, so an offline user still sees
                    // field errors first.
                    if (!CommonFunctions.isConnectedToInternet(context)) {
                        CommonFunctions.showOkDialog("No Internet Connection", (Activity) context, false, true);
                    } else {
                        sendContactUsWs();
                    }
                }
            }
        });

        Button btn_facebook = (Button) view.findViewById(R.id.btn_contact_facebook);
        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = new CommonFunctions().getFacebookPageURL(context, getString(R.string.facebook_page_url));
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button btn_twitter = (Button) view.findViewById(R.id.btn_contact_twitter);
        btn_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // goToTwitter opens the page in the Twitter app when it is installed;
                    // otherwise the page opens in the browser.
                    String url = new CommonFunctions().goToTwitter(context, getString(R.string.twitter_page_url));
                    if (!isAppInstalled("com.twitter.android")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * getPackageInfo throws when the package is not installed. Any exception counts as not
     * installed, so a failed lookup also returns false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first bad one, so each tap shows one error
     * and moves focus there. For example, an empty name with a bad e-mail flags only the name.
     * Values are trimmed, so a field holding only spaces counts as empty.
     */
    private boolean isValidContactData() {
        String mobile = edt_mobile.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        if (edt_name.getText().toString().trim().length() == 0) {
            edt_name.setError(Constant_Strings.ERROR_MSG_USERNAME);
            edt_name.requestFocus();
            return false;
        }
        if (email.length() == 0) {
            edt_email.setError(getString(R.string.emailError));
            edt_email.requestFocus();
            return false;
        }
        if (!CommonFunctions.isEmailValid(email)) {
            edt_email.setError(getString(R.string.emailvalidError));
            edt_email.requestFocus();
            return false;
        }
        if (mobile.length() == 0) {
            edt_mobile.setError(Constant_Strings.ERROR_MSG_MOBILE_NO);
            edt_mobile.requestFocus();
            return false;
        }
        if (!CommonFunctions.isMobileValid(mobile)) {
            edt_mobile.setError(Constant_Strings.ERROR_MSG_MOBILE_NO_LENGTH);
            edt_mobile.requestFocus();
            return false;
        }
        if (edt_message.getText().toString().trim().length() == 0) {
            edt_message.setError(Constant_Strings.ERROR_MSG_MEG);
            edt_message.requestFocus();
            return false;
        }
        return true;
    }

    private void sendContactUsWs() {
        String url = "";
        try {
            // A guest is sent as userId 0 in place of a stored id.
            String userId = appPref.isUserLogin() ? appPref.getUserId() : "0";
            // Each field is URL-encoded as UTF-8, so a message "Hi & bye" goes out as "Hi+%26+bye"
            // and cannot break the query into extra parameters. The user id is appended without
            // encoding.
            url = getString(R.string.webservice_dotnet) + getString(R.string.SaveContactUsWD)
                    + "?name=" + URLEncoder.encode(edt_name.getText().toString().trim(), "UTF-8")
                    + "&email=" + URLEncoder.encode(edt_email.getText().toString().trim(), "UTF-8")
                    + "&mobileNo=" + URLEncoder.encode(edt_mobile.getText().toString().trim(), "UTF-8")
                    + "&message=" + URLEncoder.encode(edt_message.getText().toString().trim(), "UTF-8")
                    + "&userId=" + userId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Debugger.debugE("URL : " + url);
        showLoading();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.debugE("Response : " + response);
                        hideLoading();
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // getString also turns a numeric 1 into "1", so either form counts as
                            // success. If the code key is missing, getString throws; the exception
                            // is caught below, no message is shown, and the form keeps its
                            // contents.
                            if (responseObj.getString(Constant_Strings.KEY_RESPONSE_CODE).equals("1")) {
                                CommonFunctions.ToastLong(context, context.getString(R.string.contact_sent));
                                if (mListner != null) {
                                    mListner.getHomeFragment();
                                }
                            } else {
                                // optString does not throw when the message key is missing, so the
                                // dialog still opens.
                                CommonFunctions.showOkDialog(responseObj.optString(Constant_Strings.KEY_Message),
                                        (Activity) context, false, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout only hides the loading panel and logs the
                        // error; the form keeps what was typed.
                        hideLoading();
                        error.printStackTrace();
                    }
                });

        // A new request queue is built for each send.
        RequestQueue queue = Volley.newRequestQueue(context);
        // Volley waits 30000 ms on the first try and makes one retry. With multiplier 1.0 it adds
        // 30000 × 1.0 to the timeout, so the retry waits up to 60000 ms, about 90 s in all before
        // the error callback runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(request);
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
}
