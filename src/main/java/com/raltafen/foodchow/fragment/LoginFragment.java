/*
 * Presents a login screen with three routes to a signed-in session: email with a one-time code,
 * Facebook, and Google. The email route looks the address up on the server with Volley, mails a
 * five-digit code through SendMail and opens a bottom sheet that compares the typed code with the
 * otp field. Known users are saved to AppPreference and new ones are sent to SignUpActivity.
 * Facebook and Google results arrive through onActivityResult and end in StoreGmailFacebookData,
 * which registers or logs in the account on the server. Successful logins store the profile, send
 * a local login_response_filter broadcast and use fragmentNo to pick the next screen through the
 * listener.
 */
package com.raltafen.foodchow.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.SendMail.SendMail;
import com.raltafen.foodchow.activities.ForgotPasswordActivity;
import com.raltafen.foodchow.activities.SignUpActivity;
import com.raltafen.foodchow.interfaces.onFragmentCallListner;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Constant_Strings;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the Google sign-in layout and as the failure listener for the
 * GoogleApiClient it auto-manages. The hosting activity must implement onFragmentCallListner,
 * because onCreate casts it.
 */
public class LoginFragment extends Fragment implements View.OnClickListener,GoogleApiClient.OnConnectionFailedListener {
    private Toolbar mToolbar;
    private TextView tv_signup,tv_forgotPassword;
    /**
     * Identifies the screen that opened the login and decides where to navigate after success. It
     * defaults to 0 and is restored from saved state under the key fragmentNo.
     */
    private int fragmentNo=0;

    private CallbackManager callbackManager;
    private LoginButton fb_login_btn;
    private LinearLayout google_login_btn;

    /**
     * Request code for the Google sign-in intent. onActivityResult checks it first, then
     * SIGNUP_RESULT, and hands every other result to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 1;
    Button btnLogin;
    AppPreference appPref;
    ProgressDialog dialog;
    String msg;
    private GoogleApiClient mGoogleApiClient;
    /**
     * email, Firstname and lastname are filled from the Facebook Graph response. password is read
     * only by invokeWS_login.
     */
    String email,Firstname,lastname,password;
    /**
     * emailid is the trimmed address from the login field, shared by the lookup, the mail sender
     * and the code sheet. otp is the code generated for each lookup and compared on verify.
     */
    String emailid,otp;
    BottomSheetDialog otpDialog;
    ActionBar mainActionBar;
/**
 * Navigation callback into the host. onCreate replaces whatever a constructor set with the
 * attached activity.
 */
private onFragmentCallListner  mListner;


    /**
     * The argument constructors let a caller pass a listener and the origin screen. When the
     * system recreates the fragment it uses the no-argument one, so fragmentNo then comes only
     * from saved state and the listener only from onCreate.
     */
    public LoginFragment(onFragmentCallListner onFragmentCallListner) {
        this.mListner=onFragmentCallListner;
    }

    public LoginFragment() {

    }

    public LoginFragment(onFragmentCallListner mListner, int fragmentNo) {
        this.mListner=mListner;
        this.fragmentNo=fragmentNo;
    }

    /**
     * Restores fragmentNo before any view is built, so later navigation uses the value saved in
     * onSaveInstanceState. The Facebook SDK is initialised here, before onCreateView creates the
     * LoginButton and the callback manager.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListner = (onFragmentCallListner) getActivity();
        if (savedInstanceState != null) {
            fragmentNo = savedInstanceState.getInt("fragmentNo");
        }
        FacebookSdk.sdkInitialize(getActivity());
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new AppPreference is made on each view creation. Both input fields are local, and only
        // the email one is read.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        appPref=new AppPreference(getActivity());
        EditText edt_email_login=view.findViewById(R.id.ed_email);
        EditText edt_password=view.findViewById(R.id.ed_password);
        tv_signup=view.findViewById(R.id.tv_signup);
        tv_forgotPassword=view.findViewById(R.id.tv_forgotpassword);

       // Started for a result, so a RESULT_OK from sign-up reaches onActivityResult and navigates
       // the same way as a completed login.
       tv_signup.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent signUpAc = new Intent(getActivity(), SignUpActivity.class);
               startActivityForResult(signUpAc, MyConstants.SIGNUP_RESULT);
           }
       });
       tv_forgotPassword.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent ForgotPassword = new Intent(getActivity(), ForgotPasswordActivity.class);
               startActivity(ForgotPassword);
           }
       });
        btnLogin = view.findViewById(R.id.btn_login);
        // Only the email field drives this flow. An empty value, or one that isEmailValid rejects,
        // sets an error on the field and sends no request.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emailid = edt_email_login.getText().toString().trim();
                if (emailid.equals("")) {
                    edt_email_login.setError("Enter Email");
                } else {
                    if (isEmailValid(emailid)==true) {
                        checkUserData(emailid);
                    } else {
                        edt_email_login.setError("Enter Proper Email!!!");
                    }
                }
            }
        });



        // The callback manager must exist before any Facebook result arrives, because
        // onActivityResult forwards unrecognised request codes to it.
        callbackManager = CallbackManager.Factory.create();
        fb_login_btn = (LoginButton) view.findViewById(R.id.fb_login_btn);

        List<String> permissionsNeeds = new ArrayList<>();
        permissionsNeeds.add("basic_info");
        permissionsNeeds.add("email");
        fb_login_btn.setPermissions(permissionsNeeds);
        // Routes the Facebook login activity result to this fragment's onActivityResult rather
        // than to the activity's.
        fb_login_btn.setFragment(this);

        // Callback registration
        fb_login_btn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                setFacebookData(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }
        });

        google_login_btn = (LinearLayout) view.findViewById(R.id.layoutSigninGoogle);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        try {
            // enableAutoManage ties the client's connect and disconnect to the activity lifecycle
            // and reports failures to onConnectionFailed. If building throws, the exception is
            // printed and mGoogleApiClient keeps its previous value, which is null on first
            // creation.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        google_login_btn.setOnClickListener(this);

        return view;


    }


    /**
     * Asks the server whether the email belongs to a user, using a GET URL built by
     * MyServices.checkUserEmailExits; a progress dialog shows while waiting. Response code 1 means
     * a known user and code 2 an unknown one; each generates and mails a code and opens the
     * verification sheet. A JSON error or a Volley error only dismisses the dialog.
     */
    private void checkUserData(String emailname) {
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setTitle("Fetching User Details...");
        pd.show();
        String url=MyServices.checkUserEmailExits(getContext(),emailname);

        System.out.println("URL "+url);

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getString("response_code").equals("1")) {
                                SecureRandom rnd = new SecureRandom();
                                // nextInt(100000) yields 0 to 99999 and %05d pads it to five
                                // digits, so 42 becomes 00042. Each lookup replaces the previous
                                // code.
                                otp = String.format("%05d",  rnd.nextInt(100000));
                                pd.dismiss();

                                // data holds a JSON array encoded as a string, so it is parsed a
                                // second time. Only index 0 is read.
                                JSONArray jsonArray = new JSONArray(jsonObj.getString("data"));
                                JSONObject jsonObject=jsonArray.getJSONObject(0);
                                final String UserId=jsonObject.getString("user_id");
                                final String Username=jsonObject.getString("name");
                                final String Last_name=jsonObject.getString("last_name");
                                final String Contact=jsonObject.getString("mobile_no");
                                // The SendMail instance is not kept; constructing it with the
                                // code, the full name and the address is the only use made of it.
                                SendMail sendMail=new SendMail(getActivity(),otp,Username+" "+Last_name,emailid);
                                // Contact becomes the stored contact number once the code is
                                // verified.
                                OTPVerification(UserId,Username+" "+Last_name,Contact,"OldUser");
                            }
                            else if (jsonObj.getString("response_code").equals("2")) {
                                SecureRandom rnd = new SecureRandom();
                                otp = String.format("%05d", rnd.nextInt(100000));
                                pd.dismiss();
                                String username = "User";
                                // For an unknown address the mail is addressed to the generic name
                                // User.
                                SendMail sendMail = new SendMail(getActivity(), otp, username, emailid);
                                OTPVerification("", "", "", "NewUser");
                            }

                        } catch (JSONException e) {
                            pd.dismiss();
                            e.printStackTrace();
                            System.out.println("Error "+e.toString());
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();

                    }
                }
        );
        // A new request queue is created for every lookup.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(postRequest);
    }

    /**
     * Shows a cancelable bottom sheet for the mailed code. userId, username and Contact are used
     * only for OldUser; NewUser passes empty strings, and a correct code opens SignUpActivity with
     * the email filled in. The check reads the otp field at click time, so a later lookup's code
     * replaces the one this sheet was opened with.
     */
    private void OTPVerification (String userId, String username, String Contact, String UserType){
        otpDialog = new BottomSheetDialog(getContext());
        View otpDialogView = getLayoutInflater().inflate(R.layout.email_otp_bottom_sheet, null);
        otpDialog.setContentView(otpDialogView);
        otpDialog.setTitle("OTP Verification");
        otpDialog.setCancelable(true);
        otpDialog.show();

        TextView emailOtpTxt = (TextView) otpDialogView.findViewById(R.id.emailOtpTxt);
        TextView resendOtpTxt = (TextView) otpDialogView.findViewById(R.id.resendOtpTxt);
        EditText otpEdit = (EditText) otpDialogView.findViewById(R.id.ed_OTP);

        // The prompt text is shown in grey, followed by the address the code was sent to.
        emailOtpTxt.setText(Html.fromHtml("<font color=#808080>"+ getContext().getResources().getString(R.string.enter_otp)+"  " +
                "</font>"+emailid));

        // Resends the current code instead of generating a new one. For NewUser the name passed
        // here is the empty string, not User.
        resendOtpTxt.setOnClickListener(view -> {

            SendMail sendMail = new SendMail(getActivity(), otp, username, emailid);
        });

        Button verifyOtp = (Button) otpDialogView.findViewById(R.id.verify_otp);
        verifyOtp.setOnClickListener(view -> {
            // The input is trimmed and then matched exactly, so leading zeros must be typed: 00042
            // matches, 42 does not.
            if (otp.equals(otpEdit.getText().toString().trim())) {
                // Stores the profile with type N, notifies listeners through a local broadcast,
                // then navigates by fragmentNo. An origin that matches none of the branches only
                // closes the sheet.
                if(UserType.equals("OldUser")){

                    appPref.setUserEmailId(emailid);
                    appPref.setUserId(userId);
                    appPref.setUserContact(Contact);
                    appPref.setUserLogin(true);
                    appPref.setUserName(username);
                    appPref.setUserProfileType("N");
                    Intent broadcastIntent = new Intent("login_response_filter");
                    broadcastIntent.putExtra("username",username);
                    broadcastIntent.putExtra("useremail",emailid);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent);

                    if (fragmentNo==MyConstants.CHECKOUTFRAGMENTNO){
                        Log.d("Tagho","tag1");
                        mListner.getCheckOutAsFragment();
                    }
                    else if (fragmentNo==3){
                        Log.d("Tagho","tag1");
                        mListner.addreviewFrag();
                    }
                    else if (fragmentNo==MyConstants.FORADDREVIEW){
                        Log.d("Tagho","tag1");
                        mListner.addreviewFrag();
                    }
                    else if (fragmentNo==MyConstants.FromMain){

                        // Hides the keyboard using the fragment's root view token before switching
                        // to the home screen.
                        InputMethodManager imm = (InputMethodManager)(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        Log.d("Tagho","tag1");
                        mListner.getHomeFragment();
                    }
                    otpDialog.dismiss();
                }
                else {
                    // Started for a result, so onActivityResult can navigate once sign-up
                    // completes.
                    Intent signUpActivity = new Intent(getActivity(), SignUpActivity.class);
                    signUpActivity.putExtra("email", emailid);
                    startActivityForResult(signUpActivity, MyConstants.SIGNUP_RESULT);
                    otpDialog.dismiss();
                }
            }
            else {
                // A wrong code keeps the sheet open, marks the field and shows a short toast.
                otpEdit.setError(getContext().getResources().getString(R.string.invalid_otp));
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isEmailValid(String email)
    {
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }



    /**
     * Dispatches by request code. Google sign-in results go to handleSignInResult, and a
     * successful sign-up navigates by fragmentNo like a login. Every other combination, including
     * a sign-up that returns without RESULT_OK, goes to the Facebook callback manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        else if (requestCode == MyConstants.SIGNUP_RESULT && resultCode == Activity.RESULT_OK){
            if (fragmentNo==MyConstants.CHECKOUTFRAGMENTNO){
                Log.d("Tagho","tag1");
                mListner.getCheckOutAsFragment();
            }
            else if (fragmentNo==3){
                Log.d("Tagho","tag1");
                mListner.addreviewFrag();
            }
            else if (fragmentNo==MyConstants.FORADDREVIEW){
                Log.d("Tagho","tag1");
                mListner.addreviewFrag();
            }
            else if (fragmentNo==MyConstants.FromMain){

                InputMethodManager imm = (InputMethodManager)(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                Log.d("Tagho","tag1");
                mListner.getHomeFragment();
            }
        }
        else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Removes the client from the activity's auto-management and disconnects it when the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }

    /**
     * Also releases the client on pause, with any failure only printed. In this class the client
     * is built only in onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Password login through the loopj client. It sends the email, the password, a fixed t of 1,
     * the device ANDROID_ID and the stored push token as GET parameters. Response code 0 shows the
     * server message in an OK dialog; code 1 stores the first user in data and navigates by
     * fragmentNo.
     */
    protected void invokeWS_login() {

        try {

            AsyncHttpClient client = new AsyncHttpClient();
            String url = getString(R.string.webservice_dotnet) + getString(R.string.UserLoginWd);
            RequestParams params = new RequestParams();
            params.put("eid", emailid);
            params.put("pwd", password);
            params.put("t", "1");
            params.put("d", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("token", appPref.getUserDeviceToken());

            Debugger.debugE("URL : " + url + "?eid=" + emailid);
            client.get(url, params, new JsonHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    try {
                        // The dialog goes into the shared field, which onSuccess and onFailure
                        // both dismiss.
                        dialog = new ProgressDialog(getContext());
                        dialog.setCancelable(false);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.show();
                        dialog.setMessage("Authenticating...");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        dialog.dismiss();

                        Debugger.debugE("Response : " + response);

                        if (response.getString(Constant_Strings.KEY_RESPONSE_CODE).equals("0")) {
                            msg = response.getString(Constant_Strings.KEY_Message);
                            CommonFunctions.showOkDialog(msg, getActivity(), false, true);
                        } else if (response.getString(Constant_Strings.KEY_RESPONSE_CODE).equals("1")) {
                            // As in the email lookup, data is a JSON array in string form and only
                            // its first element is used.
                            JSONArray jsonarray = new JSONArray(response.getString("data"));
                            JSONObject jsonobject = jsonarray.getJSONObject(0);
                            appPref.setUserEmailId(jsonobject.getString("email_id"));
                            appPref.setUserId(jsonobject.getString("user_id"));
                            appPref.setUserLogin(true);
                            appPref.setUserName(jsonobject.getString("name"));
                            appPref.setUserProfileType("N");
                            dialog.dismiss();
                            Intent broadcastIntent = new Intent("login_response_filter");
                            broadcastIntent.putExtra("username",jsonobject.getString("name"));
                            broadcastIntent.putExtra("useremail",jsonobject.getString("email_id"));
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent);
                            if (fragmentNo==MyConstants.CHECKOUTFRAGMENTNO){
                                Log.d("Tagho","tag1");
                                mListner.getCheckOutAsFragment();
                            }
                            else if (fragmentNo==MyConstants.FORADDREVIEW){
                                Log.d("Tagho","tag1");
                                mListner.addreviewFrag();
                            }
                            else if (fragmentNo==MyConstants.FromMain){

                                InputMethodManager imm = (InputMethodManager)(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                                Log.d("Tagho","tag1");
                                mListner.getHomeFragment();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {
                    super.onFailure(error, errorResponse);
                    // A failed request only closes the spinner, and no message is shown.
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the signed-in user's Graph profile with the Facebook access token. Each field is
     * read in its own try, so a missing one is printed and its field keeps its earlier value
     * without stopping the others. The values are then sent to StoreGmailFacebookData with login
     * type F, and any exception there shows a retry toast.
     */
    private void setFacebookData(final LoginResult loginResult) {
        GraphRequest request;
        request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {

                        try {
                            email = response.getJSONObject().getString("email");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Firstname = response.getJSONObject().getString("first_name");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            lastname = response.getJSONObject().getString("last_name");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {

                            StoreGmailFacebookData(Firstname + " " + lastname, email, "F");


                        } catch (Exception e) {
                            e.printStackTrace();

                            CommonFunctions.ToastShort(getContext(), "Please Try Again");
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // fields limits the Graph response to the listed attributes, of which only email,
        // first_name and last_name are read.
        parameters.putString("fields", "id,email,first_name,last_name,gender, birthday");
        request.setParameters(parameters);
        // executeAsync returns at once, and onCompleted runs when the response arrives.
        request.executeAsync();

    }


    /**
     * On success sends the Google display name and email with login type G to
     * StoreGmailFacebookData; on failure it logs the status and shows a retry toast. The photo URL
     * is read and discarded inside its own try, so a missing photo does not stop the login.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                final String name = acct.getDisplayName();
                try {
                    acct.getPhotoUrl().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StoreGmailFacebookData(name, acct.getEmail(), "G");

            } else {
                Debugger.debugE("GMAIl : " + result.getStatus() + " : " + result.toString());
                CommonFunctions.ToastShort(getContext(), "Please Try Again");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Google layout registers this listener. The pending result of silentSignIn is not
     * read, and the interactive sign-in intent starts straight after it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layoutSigninGoogle:
                try {
                    Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
                    signIn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:

                break;
        }
    }


    /**
     * The chosen account comes back through onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by enableAutoManage; connection failures are ignored here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Registers or logs in a social account with a GET whose query string is built by hand. Spaces
     * in the name and email become %20 and no other character is escaped, so Ann Lee becomes
     * Ann%20Lee. contactNo and company_name are sent empty, flag is S and t is 1, and the device
     * id and token come from AppPreference. Code 1 stores the returned user and navigates; code 0
     * shows a failure toast.
     */
    private void StoreGmailFacebookData(String username, String email, String loginType) {
        String url = getContext().getString(R.string.webservice_dotnet) + getContext().getString(R.string.SignUpAndFBGmailLoginSignUpWD) + "?name=" + username.replaceAll(" ", "%20") + "&email=" + email.replaceAll(" ", "%20") + "&contactNo=&loginType=" + loginType + "&flag=S&t=1&d=" + appPref.getUserDeviceAndroidId() + "&token=" + appPref.getUserDeviceToken() + "&company_name=";

        Log.d("URL store:",url);

        Debugger.debugE("URL store: " + url);

        try {
            final StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            Debugger.debugE("Response : " + response);

                            if (response != null) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    int responcecode = object.getInt("response_code");


                                    if (responcecode == 1) {


                                        JSONArray jsonarray = new JSONArray(object.getString("data"));
                                        // Each element overwrites the stored profile and triggers
                                        // its own broadcast and navigation. With one element this
                                        // runs once; with several, the last one remains in
                                        // AppPreference.
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                                            appPref.setUserEmailId(jsonobject.getString("email_id"));
                                            appPref.setUserId(jsonobject.getString("user_id"));
                                            appPref.setUserLogin(true);
                                            appPref.setUserName(jsonobject.getString("name"));
                                            appPref.setUserProfileType(loginType);
                                            Intent broadcastIntent = new Intent("login_response_filter");
                                            broadcastIntent.putExtra("username",jsonobject.getString("name"));
                                            broadcastIntent.putExtra("useremail",jsonobject.getString("email_id"));
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent);
                                            Log.i("Fragment","fragment call");

                                            if (fragmentNo==MyConstants.CHECKOUTFRAGMENTNO){
                                                Log.d("Fragment","fragment call");
                                                mListner.getCheckOutAsFragment();
                                            }
                                            else if (fragmentNo==MyConstants.FORADDREVIEW){
                                                Log.d("Fragment2","fragment call");
                                                mListner.addreviewFrag();
                                            }
                                            else if (fragmentNo==MyConstants.FromMain){
                                                Log.d("Fragment3","fragment call");
                                                mListner.getHomeFragment();
                                            }

                                        }
                                    } else if (responcecode == 0) {
                                        CommonFunctions.ToastShort(getContext(), "Login Failed Please Try Again!!");
                                    }
                                } catch (Exception e) {
                                    CommonFunctions.ToastShort(getContext(), "Please Try Again");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                // Network errors are ignored. No progress dialog is open on this path, so nothing
                // needs dismissing.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            // A 30-second timeout, one retry and a backoff multiplier of 1.0, so the retry also
            // waits 30 seconds.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0f));
            //adding the string request to request queue
            requestQueue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves fragmentNo so onCreate can restore the origin screen after the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fragmentNo", fragmentNo);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
