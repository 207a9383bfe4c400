/*
 * Sends a one-time code by mail with one GET request to a backend service. MyServices builds the
 * URL from the encoded address, the code and the encoded name. The request starts inside the
 * constructor, and the caller gets no result back. The user sees a toast only when the backend
 * rejects the request or the request itself fails.
 */
package com.raltafen.foodchow.SendMail;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyServices;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mails the login code to the user. Creating the object sends the mail: the backend's
 * sendMailForOTPVerification service gets the address, the code and the name to greet.
 */
public class SendMail {

    /**
     * Used as the context for the request queue and the toasts. The callbacks hold it until the
     * request ends.
     */
    private Activity activity;

    public SendMail(Activity activity, String otp, String name, String email) {
        this.activity = activity;
        sendMail(otp, name, email);
    }

    private void sendMail(String otp, String name, String email) {
        // The name may hold a space ("first last") and the address a "+", so both are encoded.
        String url = MyServices.sendMailForOTPVerification(activity, Uri.encode(email), otp, Uri.encode(name));
        Debugger.debugE("URL : " + url);

        StringRequest mailRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.debugE("Response : " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code of "1" is a silent success, and any other code shows the
                            // backend's message. A reply that is not JSON is only printed.
                            if (!jsonObject.getString(Constant_Strings.KEY_RESPONSE_CODE).equals("1")) {
                                CommonFunctions.ToastShort(activity, jsonObject.getString(Constant_Strings.KEY_Message));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonFunctions.ToastShort(activity, error.toString());
                    }
                });

        // A new queue is created for each mail.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        // 30 s initial timeout with Volley's default retry count and backoff.
        mailRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(mailRequest);
    }
}
