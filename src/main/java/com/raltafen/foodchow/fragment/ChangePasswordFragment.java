/*
 * Lets a user change their password. The form is validated locally, the new entries must match,
 * and the change is posted with Volley as form fields to a web service. AppPreference supplies the
 * user id and profile type, and the context comes from the host activity in onCreate. A loading
 * overlay is shown while the request runs and hidden on any reply or error. When offline, a
 * no-connection panel appears, and tapping its image retries the request once the connection is
 * back.
 */
package com.raltafen.foodchow.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.raltafen.foodchow.utils.Debugger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {
    private EditText usercurrentpasswd, usernewpasswd, userretypepasswd;
    private Button saveProfileButton;
    private LinearLayout myProfileLout;

    private LinearLayout avi;
    ImageView img_conn;
    LinearLayout ll_noconnection;
    AppPreference appPref;
    private Context context;
    FrameLayout rel_msg;
    TextView txt_msg;

    public ChangePasswordFragment() {
    }

    public ChangePasswordFragment(Context context) {
        this.context = context;
        appPref = new AppPreference(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any context given to the constructor with the host activity. Later code casts
        // that context to Activity to show dialogs.
        context = getActivity();
        appPref = new AppPreference(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_changepassword, container, false);
        avi = (LinearLayout) view.findViewById(R.id.avi);
        usercurrentpasswd = (EditText) view.findViewById(R.id.usercurrentpasswd);
        usernewpasswd = (EditText) view.findViewById(R.id.usernewpasswd);
        userretypepasswd = (EditText) view.findViewById(R.id.userretypepasswd);
        saveProfileButton = (Button) view.findViewById(R.id.saveProfileBtn);
        myProfileLout = (LinearLayout) view.findViewById(R.id.myProfileLayout2);

        txt_msg          = (TextView) view.findViewById(R.id.txt_msg_fbgmail);
        rel_msg        = (FrameLayout) view.findViewById(R.id.nav_header_container2);

        saveProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: field rules first, then the match test, then connectivity.
                // The request is sent only for a filled, matching pair while online.
                if (isValidUserProfileData()) {
                    // The comparison uses untrimmed text, so "secret1" and "secret1 " count as
                    // different.
                    if (!usernewpasswd.getText().toString().equals(userretypepasswd.getText().toString())) {
                        userretypepasswd.setError("Passwords don't Match!!");
                        userretypepasswd.requestFocus();
                    } else {
                        if (!CommonFunctions.isConnectedToInternet(getContext())) {
                            CommonFunctions.showOkDialog("No Internet Connection", (Activity) context, false, true);
                            hideLoading();
                        } else {
                            ChangePassword();

                        }
                    }
                }
            }
        });

        ll_noconnection = (LinearLayout) view.findViewById(R.id.nointernetconnection);
        img_conn = (ImageView) view.findViewById(R.id.img_noconnection);
        // Retrying calls ChangePassword directly, without running the field checks or the match
        // test again.
        img_conn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonFunctions.isConnectedToInternet(getContext())) {
                    // no internet
                    hideLoading();
                    ll_noconnection.setVisibility(View.VISIBLE);
                    rel_msg.setVisibility(View.GONE);

                } else {
                    // retry the password change
                    ll_noconnection.setVisibility(View.GONE);
                    rel_msg.setVisibility(View.GONE);
                    showLoading();
                    ChangePassword();
                }
            }
        });

            // The panel is chosen once, when the view is built. Profile type "G" shows txt_msg and
            // hides rel_msg; any other type does the reverse. If reading the type throws, both
            // keep their layout visibility, and the no-connection panel is still hidden.
            if (!CommonFunctions.isConnectedToInternet(getContext())) {
                // no internet
                ll_noconnection.setVisibility(View.VISIBLE);
                rel_msg.setVisibility(View.GONE);
            } else {
                try {
                    if (appPref.getUserProfileType().equals("G")) {
                        rel_msg.setVisibility(View.GONE);
                        txt_msg.setVisibility(View.VISIBLE);
                    } else {
                        txt_msg.setVisibility(View.GONE);
                        rel_msg.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ll_noconnection.setVisibility(View.GONE);

        }
        return view;
    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Posts userId, oldpassword, newpassword and an empty emailId as form parameters through
     * getParams. A reply with response_code 1 shows the server message and clears all three
     * fields. Any other code shows the message but keeps the input. A reply that is not valid JSON
     * is only logged, and the overlay is hidden after every reply and on error, where no message
     * is shown.
     */
    public void ChangePassword() {
        showLoading();
        String url = context.getString(R.string.webservice_dotnet) + context.getString(R.string.UserChangePasswordWD);
        final Map<String, String> params = new HashMap<>();
        params.put("userId", appPref.getUserId());
        params.put("oldpassword", usercurrentpasswd.getText().toString());
        params.put("newpassword", usernewpasswd.getText().toString());
        params.put("emailId", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.debugE("Response : " + response);
                        if (response != null) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                int responseCode = jObj.getInt("response_code");
                                if (responseCode == 1) {
                                    CommonFunctions.showOkDialog(jObj.getString("message"), (Activity) context, false, true);
                                    usernewpasswd.setText(null);
                                    usercurrentpasswd.setText(null);
                                    userretypepasswd.setText(null);
                                } else {
                                    CommonFunctions.showOkDialog(jObj.getString("message"), (Activity) context, false, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        hideLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Creates a new request queue on each call. The 30000 ms timeout applies per attempt, with
        // Volley's default retry count and backoff multiplier.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    /**
     * Checks each field in order and stops at the first problem, setting that field's error and
     * focus. Lengths are measured after trimming, so "pass  " counts as 4 characters and fails the
     * minimum of 6, while "secret1" passes. Only the new password and its retype have that
     * minimum; the current password needs just one non-space character.
     */
    private boolean isValidUserProfileData() {
        if (usercurrentpasswd.getText().toString().trim().length() == 0) {
            usercurrentpasswd.setError("Please Enter Your Current Password!!");
            usercurrentpasswd.requestFocus();
            return false;
        }

        if (usernewpasswd.getText().toString().trim().length() == 0) {
            usernewpasswd.setError("Please Enter New Password!!");
            usernewpasswd.requestFocus();
            return false;
        } else {
            if (usernewpasswd.getText().toString().trim().length() < 6) {
                usernewpasswd.setError("Please Enter Password of atleast 6 character");
                usernewpasswd.requestFocus();
                return false;
            }
        }
        if (userretypepasswd.getText().toString().trim().length() == 0) {
            userretypepasswd.setError("Please Retype New Password!!");
            userretypepasswd.requestFocus();
            return false;
        } else {
            if (userretypepasswd.getText().toString().trim().length() < 6) {
                userretypepasswd.setError("Please Enter Password of atleast 6 character");
                userretypepasswd.requestFocus();
                return false;
            }
        }
        return true;
    }
}
