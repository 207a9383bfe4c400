/*
 * Loads the signed-in user's profile from a web service into editable fields and sends edited
 * values back. When the view is created it checks connectivity: if offline it shows a retry panel,
 * and if online it shows the loading indicator and calls getMyProfileWs. The save button validates
 * the input, checks connectivity again and then calls updateUserProfileWs. A successful update
 * stores the name and email in appPref, broadcasts them locally and shows a dialog whose OK button
 * asks the host activity for the home fragment. Both requests are Volley GETs, and the loading
 * indicator is shown before each one and hidden in both its success and error callbacks.
 */
package com.raltafen.foodchow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyServices;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfileFragment extends Fragment {

    /**
     * Loading indicator that showLoading and hideLoading toggle; it is visible while a request is
     * pending.
     */
    private LinearLayout avi;
    /**
     * Filled by getMyProfileWs, checked by isValidUserProfileData, and read and trimmed by
     * updateUserProfileWs.
     */
    private EditText edt_first_name,edt_last_name,edt_mobile_no,edt_address;
    /**
     * Email is shown but cannot be edited; its text goes into the broadcast and appPref but not
     * into the update URL.
     */
    private TextView tv_email_address;
    private Button saveProfileButton;
    private LinearLayout myProfileLout;
    private Context context;

    /**
     * Used only after a successful update, to navigate home.
     */
    onFragmentCallListner mListener;
    /**
     * Supplies the user id for both URLs and stores the updated name and email.
     */
    AppPreference appPref;

    /**
     * Panel shown instead of the profile layout when there is no connection; tapping img_conn
     * retries the check.
     */
    LinearLayout ll_noconnection;
    ImageView img_conn;

    /**
     * The system uses this constructor when it recreates the fragment; onCreate then fills
     * context, mListener and appPref.
     */
    public MyProfileFragment()
    {

    }

    /**
     * The context passed in must be an Activity. onCreate sets context, mListener and appPref again
     * from the fragment's activity, so a fragment the system recreates with the no-argument
     * constructor has them too.
     */
    @SuppressLint("ValidFragment")
    public MyProfileFragment(Context con, onFragmentCallListner listener) {
        context = con;
        mListener = listener;
        appPref = new AppPreference(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host activity must implement onFragmentCallListner, otherwise this cast throws
        // ClassCastException.
        mListener = (onFragmentCallListner) getActivity();
        appPref = new AppPreference(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_myprofile, container, false);

        avi = (LinearLayout)v.findViewById(R.id.avi);
        edt_first_name = (EditText)v.findViewById(R.id.edt_profile_firstname);
        edt_last_name = (EditText)v.findViewById(R.id.edt_profile_lastname);
        tv_email_address = (TextView)v.findViewById(R.id.tv_profile_email);
        edt_mobile_no = (EditText)v.findViewById(R.id.edt_profile_mobile_no);
        edt_address = (EditText)v.findViewById(R.id.edt_profile_address);
        saveProfileButton = (Button)v.findViewById(R.id.saveProfileBtn);
        myProfileLout = (LinearLayout)v.findViewById(R.id.myProfileLayout);

        saveProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so invalid input triggers neither a connectivity check
                // nor a request.
                if(isValidUserProfileData()){
                    if (!CommonFunctions.isConnectedToInternet(getContext())) {
                        CommonFunctions.showOkDialog(
                                "No Internet Connection",(Activity)context,false,true);
                    } else {
                        showLoading();
                        updateUserProfileWs();
                    }
                }
            }
        });

        ll_noconnection = (LinearLayout)v.findViewById(R.id.nointernetconnection);
        img_conn = (ImageView)v.findViewById(R.id.img_noconnection);

        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry handler: if still offline it keeps the panel up, otherwise it hides the
                // panel and reloads the profile.
                if (!CommonFunctions.isConnectedToInternet(getContext())) {
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                    myProfileLout.setVisibility(View.GONE);
                } else {
                    ll_noconnection.setVisibility(View.GONE);
                    showLoading();
                    getMyProfileWs();
                }
            }
        });

        if (!CommonFunctions.isConnectedToInternet(getContext())) {
            ll_noconnection.setVisibility(View.VISIBLE);
            myProfileLout.setVisibility(View.GONE);
        } else {
            ll_noconnection.setVisibility(View.GONE);
            // The profile layout stays hidden in both branches and is made visible only after a
            // successful response, so an empty form never appears while loading.
            myProfileLout.setVisibility(View.GONE);
            showLoading();
            getMyProfileWs();
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void getMyProfileWs(){
        // The URL is built from the stored user id.
        String url = MyServices.getMyProfileUrl(context, appPref.getUserId());
        Debugger.debugE("URL : "+url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : "+response);
                if(response != null){
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int response_code = jsonObj.getInt("response_code");
                        if(response_code == 1){
                            // "data" is read as a string and parsed as an array, and only element
                            // 0 is used; an empty array throws, the catch below swallows it and
                            // the form stays hidden.
                            JSONArray jsonArray  = new JSONArray(jsonObj.getString("data"));
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String name = jsonObject.getString("name");
                            String last_name = jsonObject.getString("last_name");
                            String mobile_no = jsonObject.getString("mobile_no");
                            String email_id = jsonObject.getString("email_id");
                            String address = jsonObject.getString("address");

                            // Reached only after all five getString calls succeed; a missing key
                            // throws earlier and the layout stays hidden.
                            myProfileLout.setVisibility(View.VISIBLE);

                            edt_first_name.setText(name);

                            // org.json's getString turns a JSON null into the text "null", so that
                            // text and the empty string are skipped, leaving the field blank
                            // instead.
                            if(last_name != null && !last_name.equals("") && !last_name.equals("null") && last_name.length()>0){
                                edt_last_name.setText(last_name);
                            }

                            tv_email_address.setText(email_id);

                            if(mobile_no != null && !mobile_no.equals("") && !mobile_no.equals("null") && mobile_no.length()>0){
                                edt_mobile_no.setText(mobile_no);
                            }

                            if(address != null && !address.equals("") && !address.equals("null") && address.length() > 0){
                                edt_address.setText(address);
                            }

                        }else{
                            // Any response_code other than 1 shows the server's message.
                            String message = jsonObj.getString("message");
                            CommonFunctions.showOkDialog(message,(Activity)context,false,true);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // Runs after success, failure or a swallowed parse exception, because the catch
                // does not rethrow.
                hideLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only hide the indicator; no message is shown.
                hideLoading();
            }
        }
        );

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // 30000 ms timeout with one retry; with Volley's default multiplier of 1 the retry waits
        // 30000 + 30000 = 60000 ms, so the error listener can fire after about 90 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(strReq);
    }

    public void showLoading(){
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        avi.setVisibility(View.GONE);
    }

    public void updateUserProfileWs(){

        try{
            Settings.Secure.getString(getActivity()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);

            // The user id comes from appPref, not from the form.
            final String user_id = appPref.getUserId();

            final String firstname = edt_first_name.getText().toString().trim();
            final String lastname = edt_last_name.getText().toString().trim();
            final String mobile_no = edt_mobile_no.getText().toString().trim();
            final String address = edt_address.getText().toString().trim();
            final String useremail = tv_email_address.getText().toString().trim();

            // The trimmed values travel as parameters of a GET URL; the email is not sent.
            String url = MyServices.getUpdateUserProfileUrl(context,user_id,firstname,lastname,mobile_no,address);
            Debugger.debugE("URL-update  : "+url);

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Debugger.debugE("Response-update  : "+response);
                    if(response != null){
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            int response_code = jsonObj.getInt("response_code");
                            // Only 0 counts as failure; any other code, for example 1 or 2, takes
                            // the success branch.
                            if(response_code == 0){
                                String message = jsonObj.getString("message");
                                CommonFunctions.showOkDialog(message,(Activity)context,false,true);
                            }else{
                                // Receivers registered for this action get the new name and email;
                                // the same values are also saved to appPref so they persist.
                                Intent intent = new Intent("login_response_filter");
                                intent.putExtra("username",firstname);
                                intent.putExtra("useremail",useremail);
                                appPref.setUserName(firstname);
                                appPref.setEmailId(useremail);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                                final Dialog dialog = new Dialog(context);
                                Window window = dialog.getWindow();
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.popup_ok);
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                // Copying the current attributes first keeps the window's other
                                // settings when only width and height are changed.
                                lp.copyFrom(window.getAttributes());
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(lp);
                                // A transparent window background lets the popup layout's own
                                // background show.
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.setTitle(getString(R.string.app_name));
                                // Not cancelable, so the back key and outside touches cannot close
                                // it; the OK button is the way out, and it dismisses the dialog
                                // and then calls getHomeFragment.
                                dialog.setCancelable(false);

                                TextView txt_msg = (TextView)dialog.findViewById(R.id.tvMsg);

                                String message = jsonObj.getString("message");
                                txt_msg.setText(message);

                                Button btn_ok = (Button) dialog.findViewById(R.id.btn_popup_ok);
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        mListener.getHomeFragment();
                                    }
                                });
                                dialog.show();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Runs right after the dialog is shown, or after an error message or a
                    // swallowed exception.
                    hideLoading();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                }
            }
            );

            RequestQueue queue = Volley.newRequestQueue(getActivity());
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(strReq);

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns false at the first failure, setting an error on that field and focusing it: first
     * name must be non-empty, then the mobile number must be non-empty and pass isMobileValid.
     * Last name and address are optional.
     */
    private boolean isValidUserProfileData() {

        if (edt_first_name.getText().toString().trim().length() == 0) {
            edt_first_name.setError("Please Enter Your First Name");
            edt_first_name.requestFocus();
            return false;
        }

        if (edt_mobile_no.getText().toString().trim().length() == 0) {
            edt_mobile_no.setError("Please Enter Your Contact Number");
            edt_mobile_no.requestFocus();
            return false;
        }
        if (!CommonFunctions.isMobileValid( edt_mobile_no.getText().toString().trim())) {
            edt_mobile_no.setError("Please Enter Valid Mobile Number");
            edt_mobile_no.requestFocus();
            return false;
        }
        return true;

    }

}
