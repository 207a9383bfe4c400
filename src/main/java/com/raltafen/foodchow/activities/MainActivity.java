/*
 * Main screen that hosts a navigation drawer and swaps fragments into container_body according to
 * the drawer label the user taps. The stored login flag in AppPreference picks one of two menus. A
 * local broadcast on "login_response_filter" fills the drawer header and switches the drawer to
 * its logged-in form. The screen also runs a fused-location flow. A GoogleApiClient is connected
 * in onStart, and the nearby-restaurants item starts a settings check, which may show a resolution
 * dialog that answers through onActivityResult. Updates then run until one fix arrives; its
 * latitude and longitude are stored in preferences, updates stop and the home fragment reloads. A
 * language dialog changes the locale and restarts the activity.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.BecomePartner;
import com.raltafen.foodchow.fragment.BusinessOpportunities;
import com.raltafen.foodchow.fragment.ChangePasswordFragment;
import com.raltafen.foodchow.fragment.ContactusFragment;
import com.raltafen.foodchow.fragment.FragmentDrawer;
import com.raltafen.foodchow.fragment.HomeFragment;
import com.raltafen.foodchow.fragment.LoginFragment;
import com.raltafen.foodchow.fragment.MyChatFragment;
import com.raltafen.foodchow.fragment.MyFavouriteRestFragment;
import com.raltafen.foodchow.fragment.MyOrdersFragment;
import com.raltafen.foodchow.fragment.MyProfileFragment;
import com.raltafen.foodchow.fragment.MyReviewsFragment;
import com.raltafen.foodchow.fragment.WatchVideoFragment;
import com.raltafen.foodchow.fragment.mycoupon;
import com.raltafen.foodchow.interfaces.onFragmentCallListner;
import com.raltafen.foodchow.model.SavedAddressModel;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.OrderPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own drawer listener, fragment callback, GoogleApiClient connection callback,
 * location listener and location-settings result callback, so every asynchronous answer in the
 * location flow lands back on this instance.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener,
        onFragmentCallListner, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {

    private Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    private Fragment fragment;
    /**
     * Loading indicator shown by showLoading and hidden by hideLoading; getHomeFragment also hides
     * it.
     */
    LinearLayout avi;
    private AppPreference appPref;
    public Fragment abcd;

    private OrderPreferences orderPrefs;
    Dialog dialog;
    private TextView headerUserNameTv, headeremail;
    String users_name, email;
    ImageView img_conn;
    /**
     * Bundle keys that updateValuesFromBundle checks when restoring the updates flag and the last
     * location.
     */
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected static final String KEY_LOCATION = "location";

    /**
     * One client shared by the settings check and by requesting and removing location updates. It
     * is connected in onStart and disconnected in onStop.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;

    protected Location mCurrentLocation;
    /**
     * Boxed flag that is set to true only when a request for updates has been acknowledged, and to
     * false when a removal has been acknowledged; onResume reads it to decide whether to restart
     * updates.
     */
    protected Boolean mRequestingLocationUpdates;

    /**
     * 10000 ms, so the desired update interval is 10 seconds.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * Half the normal interval: 10000 / 2 = 5000 ms, so fixes arrive no faster than every 5
     * seconds.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Request code passed to startResolutionForResult in onResult and matched again in
     * onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Wait dialog created only when the user accepts the location-settings change. It is dismissed
     * by updateLocationUI once a fix arrives, or by startLocationUpdates when no location
     * permission is held.
     */
    ProgressDialog pd;
    /** The one login receiver of this screen, registered at most once and released at destroy. */
    private final LoginResponseBroadcastReceiver receiver = new LoginResponseBroadcastReceiver();
    LinearLayout ll_noconnection;
    AppPreference appPreference;
    /**
     * Spinner position (0 to 3) of the language stored in preferences. The selection listener
     * compares it with the chosen position to tell a real change from the initial selection.
     */
    int languageIndex;
    Spinner spinner;
    int counter=0;
    String currentLanguage="en";
    String currentLang;
    FrameLayout containerBody;
    Locale myLocale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so an exception at any step skips the remaining steps and
        // is only printed.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            appPref = new AppPreference(this);
            orderPrefs = new OrderPreferences(this);
            // Facebook SDK is initialised here because logout later calls LoginManager to end the
            // Facebook session.
            FacebookSdk.sdkInitialize(this);
            ll_noconnection = findViewById(R.id.nointernetconnection);
             containerBody = findViewById(R.id.container_body);
            avi = findViewById(R.id.avi);
            if(!CommonFunctions.isConnectedToInternet(this))
            {
                ll_noconnection = findViewById(R.id.nointernetconnection);
            }
            mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.navigation_drawer_icon);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The drawer fragment is declared in the layout. setUp ties it to the DrawerLayout and
            // the toolbar toggle, and registering this activity as listener routes item taps to
            // onDrawerItemSelected.
            drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
            drawerFragment.setDrawerListener(this);
            headerUserNameTv = findViewById(R.id.nav_header_username);
            headeremail = findViewById(R.id.nav_header_email);
            // The header starts from the stored name and email; logout sets these to null and
            // hides the views, and the login broadcast sets them again.
            headerUserNameTv.setText(appPref.getUserName());
            headeremail.setText(appPref.getUserEmailId());
            img_conn = (ImageView) findViewById(R.id.img_noconnection);
            // Retry tap on the offline banner: it hides the banner and registers the login
            // receiver. Unregistering first keeps the receiver from being registered a second time
            // if it was already registered in onCreate.
            img_conn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_noconnection.setVisibility(View.GONE);

                    IntentFilter filter = new IntentFilter("login_response_filter");
                    LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(receiver);
                    LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(receiver, filter);
                }
            });
            // The home fragment is shown at start whatever the login state, through the logged-out
            // path, because only the home label is passed.
            displayView(getString(R.string.nav_drawer_home));
            // The login receiver is registered at start only when online; offline, registration
            // waits until the retry image is tapped.
            if(!CommonFunctions.isConnectedToInternet(this))
            {
                ll_noconnection.setVisibility(View.VISIBLE);
            }
            else
            {
                ll_noconnection.setVisibility(View.GONE);

                IntentFilter filter = new IntentFilter("login_response_filter");
                LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
            }
            // Order matters here: the updates flag gets a default before the saved state may
            // override it, and createLocationRequest must run before buildLocationSettingsRequest,
            // which reads mLocationRequest.
            mRequestingLocationUpdates = false;

            updateValuesFromBundle(savedInstanceState);

            buildGoogleApiClient();
            createLocationRequest();
            buildLocationSettingsRequest();

            // A launch intent carrying a "from" extra shows its text in a dialog. Pressing Ok
            // replaces the container with the orders fragment without a back-stack entry and
            // without updating the fragment field.
            if (getIntent().hasExtra("from")) {
                String reason = getIntent().getStringExtra("from");
                System.out.println("We Have Data " + reason);
                // Show the order update and open the orders screen on confirmation
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Order Update");
                builder.setMessage(reason);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        MyOrdersFragment ordersFragment = new MyOrdersFragment(MainActivity.this);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container_body, ordersFragment);
                        transaction.commit();
                    }
                });
                builder.create().show();
            }
        } catch (Exception ex) {
            System.out.println("DCP Got Error " + ex.toString());
            ex.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent calls see it; the order-update dialog is
        // built only in onCreate, so a new intent does not show it again.
        setIntent(intent);

    }

    /**
     * On a first launch the bundle is null and the defaults set in onCreate stay. On recreation it
     * restores the updates flag and the last location, and a restored location makes onConnected
     * skip its last-location lookup.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }

            if (savedInstanceState.keySet().contains("last-updated-time-string")) {

            }
        }
    }

    /**
     * Opens the screen for the selected drawer item.
     */
    @Override
    public void onDrawerItemSelected(View drawerData, int position) {
        // The position argument is not used; the item is identified by its title text, which the
        // display methods compare with the same string resources, so a localised label still
        // matches. If the title lookup fails, itemText stays empty and, unless it equals one of
        // the compared labels, no branch runs.
        try {
            String itemText = "";
            if (drawerData != null) {
                try {

                    TextView item = drawerData.findViewById(R.id.title);
                    itemText = item.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (appPref.isUserLogin()) {
                displayViewAfterLogin(itemText);
            } else

                displayView(itemText);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    /**
     * Diplaying fragment view for unauthorized user
     */
    private void displayView(String itemText) {
        // Each matched label either replaces the container fragment, starts another activity,
        // opens a dialog or starts the share sheet. Items such as orders or logout are not handled
        // here, so tapping them while logged out does nothing.
        fragment = null;

        if (getString(R.string.nav_drawer_home).equals(itemText)) {

            fragment = new HomeFragment(MainActivity.this);
            String title = getString(R.string.nav_drawer_home);
            replaceFragment(fragment, title);

        } else if (getString(R.string.nav_drawer_login).equals(itemText)) {
            fragment = new LoginFragment(this, MyConstants.FromMain);
            String title = getString(R.string.nav_drawer_login);
            replaceFragment(fragment, title);

        } else if (getString(R.string.nav_drawer_changecountry).equals(itemText)) {
            // Sets the city flag to "cl" before opening MapsActivity with From=Main, then finishes
            // this screen, so returning needs a new MainActivity.
            appPref.setCityFlag("cl");
            Intent i = new Intent(MainActivity.this, MapsActivity.class);
            i.putExtra("From", "Main");
            startActivity(i);
            finish();

        } else if (getString(R.string.nav_drawer_nearbyrestaurants).equals(itemText)) {
            // Sets the city flag to "nr", opens discoverRestaurant and also starts the
            // location-settings check whose answer arrives in onResult.
            appPref.setCityFlag("nr");

            Intent gotto = new Intent(getContext(),discoverRestaurant.class);
            startActivity(gotto);
            startUpdatesButtonHandler();


        } else if (getString(R.string.nav_drawer_watchourvideo).equals(itemText)) {
            fragment = new WatchVideoFragment();
            String title = getString(R.string.nav_drawer_watchourvideo);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_drawer_contactus).equals(itemText)) {
            fragment = new ContactusFragment(this, this);
            String title = getString(R.string.nav_drawer_contactus);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_drawer_business).equals(itemText)) {
            fragment = new BusinessOpportunities(this);
            String title = getString(R.string.nav_drawer_business);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_drawer_becomepartner).equals(itemText)) {
            fragment = new BecomePartner(this);
            String title = getString(R.string.nav_drawer_becomepartner);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_drawer_shareapp).equals(itemText)) {
            shareAppLink();
        } else if (getString(R.string.lang).equals(itemText)) {
            // The language item opens the picker dialog, using the tapped label as its heading.
            displayNotOrderingOnline(itemText);
        }
    }

    /**
     * Displaying fragment view for authorized user
     */
    private void displayViewAfterLogin(String itemText) {

        // Logged-in menu: it adds orders, coupons, reviews, favourites, profile, password, chat
        // and logout, but has no login or become-partner branch.
        fragment = null;
        if (getString(R.string.nav_drawer_home).equals(itemText)) {

            fragment = new HomeFragment(MainActivity.this);
            String title = getString(R.string.nav_drawer_home);
            replaceFragment(fragment, title);

        } else if (getString(R.string.nav_my_orders).equals(itemText)) {
            fragment = new MyOrdersFragment(this);
            String title = getString(R.string.nav_my_orders);
            replaceFragment(fragment, title);

        }else if (getString(R.string.nav_my_coupons).equals(itemText)) {
            fragment = new mycoupon();
            String title = getString(R.string.nav_my_coupons);
            replaceFragment(fragment, title);

        } else if (getString(R.string.nav_my_reviews).equals(itemText)) {
            fragment = new MyReviewsFragment(this);
            String title = getString(R.string.nav_my_reviews);
            replaceFragment(fragment, title);

        }
        else if (getString(R.string.nav_my_restaurants).equals(itemText)) {
            fragment = new MyFavouriteRestFragment(this);
            String title = getString(R.string.nav_my_restaurants);
            replaceFragment(fragment, title);

        } else if (getString(R.string.nav_update_profile).equals(itemText)) {
            fragment = new MyProfileFragment(this, this);
            String title = getString(R.string.nav_update_profile);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_change_pssword).equals(itemText)) {
            fragment = new ChangePasswordFragment(this);
            String title = getString(R.string.nav_change_pssword);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_drawer_changecountry).equals(itemText)) {
            appPref.setCityFlag("cl");
            Intent i = new Intent(MainActivity.this, MapsActivity.class);
            i.putExtra("From", "Main");
            startActivity(i);
            finish();

        } else if (getString(R.string.nav_drawer_nearbyrestaurants).equals(itemText)) {
            appPref.setCityFlag("nr");

            Intent gotto = new Intent(getContext(),discoverRestaurant.class);
            startActivity(gotto);
            startUpdatesButtonHandler();

        } else if (getString(R.string.nav_drawer_watchourvideo).equals(itemText)) {
            fragment = new WatchVideoFragment();
            String title = getString(R.string.nav_drawer_watchourvideo);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_drawer_contactus).equals(itemText)) {
            fragment = new ContactusFragment(this, this);
            String title = getString(R.string.nav_drawer_contactus);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_drawer_business).equals(itemText)) {
            fragment = new BusinessOpportunities(this);
            String title = getString(R.string.nav_drawer_business);
            replaceFragment(fragment, title);
        } else if (getString(R.string.nav_drawer_shareapp).equals(itemText)) {
            shareAppLink();
        } else if (getString(R.string.nav_drawer_mychat).equals(itemText)) {
            fragment = new MyChatFragment();
            String title = getString(R.string.nav_drawer_mychat);
            replaceFragment(fragment, title);
        }

        else if (getString(R.string.lang).equals(itemText)) {
           displayNotOrderingOnline(itemText);
        }
        else if (getString(R.string.nav_drawer_logout).equals(itemText)) {
            // Logout clears every stored user field and resets the delivery address to an empty
            // SavedAddressModel. The login flag goes false first, so later taps use displayView.
            appPref.setUserLogin(false);
            appPref.setUserName(null);
            appPref.setUserId(null);
            appPref.setUserEmailId(null);
            appPref.setEmailId(null);
            appPref.setUserContact(null);
            appPref.setUserProfileType(null);
            appPref.setUserDeliveryAddress(new SavedAddressModel());
            // Clears the stored ordered items, the other ordered items and the last opened
            // restaurant, so no cart state carries over to the next user.
            orderPrefs.clearOrderedItemsPref(this);
            orderPrefs.clearOrderedItemsPrefOther(this);
            orderPrefs.clearLastOpenedRestPref(this);

            fragment = new HomeFragment(MainActivity.this);
            String title = getString(R.string.nav_drawer_home);
            replaceFragment(fragment, title);
            // The Facebook logout is wrapped on its own, so a failure there still lets the drawer
            // and header revert below.
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Switches the drawer back to the logged-out menu and hides the header name and email
            // until the login broadcast shows them again.
            drawerFragment.changeNavigationDrawerBeforeLogin();

            headerUserNameTv.setVisibility(View.GONE);
            headeremail.setVisibility(View.GONE);
        }
    }

    /**
     * Replacing Fragment
     */
    public void replaceFragment(Fragment fragment, String title) {
        // The title is ignored and no back-stack entry is added; back navigation is handled by
        // onBackPressed, which returns to home instead of popping a stack.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Replacing Fragment with back stack option
     */
    public void replaceFragmentWithBackStack(Fragment fragment, String title) {
        // Unlike replaceFragment, this adds a back-stack entry and sets the action bar title,
        // though title display is turned off in onCreate.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void getHomeFragment() {



        // Called by fragments and by this class to return home. It makes the container visible and
        // hides the loader first, so a home fragment shown after a loading state is not hidden
        // behind it.
        try{
            containerBody.setVisibility(View.VISIBLE);
            hideLoading();
            fragment = null;

            fragment = new HomeFragment(MainActivity.this);
            String title = getString(R.string.nav_drawer_home);
            replaceFragment(fragment, title);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }

    @Override
    public void getCheckOutAsFragment() {

    }

    @Override
    public void addreviewFrag() {

    }


    /**
     * Closes the drawer if open, otherwise returns to the home screen
     * or leaves when already there.
     */
    @Override
    public void onBackPressed() {
        // The decision uses the fragment field, which only the display methods and getHomeFragment
        // set. A HomeFragment there lets the system handle back and leave the screen; any other
        // value reloads home.
        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();

            } else if(fragment instanceof HomeFragment)
            {
                super.onBackPressed();
            }
            else
            {
                getHomeFragment();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Inner class so it can write the header views and drawer of the enclosing activity. It
     * receives only what the "login_response_filter" registration lets through.
     */
    public class LoginResponseBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Reads the "username" and "useremail" extras and makes both views visible again,
            // since logout hid them. The drawer then switches to the logged-in menu.
            users_name = intent.getStringExtra("username");
            headerUserNameTv.setVisibility(View.VISIBLE);
            headerUserNameTv.setText(users_name);
            email = intent.getStringExtra("useremail");
            headeremail.setVisibility(View.VISIBLE);
            headeremail.setText(email);
            drawerFragment.changeNavigationDrawer();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings-resolution request code is handled. On RESULT_OK a wait dialog is
        // shown and updates start; on RESULT_CANCELED the choice is only logged and no location is
        // fetched.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        pd = new ProgressDialog(getContext());
                        pd.setMessage("Finding Restaurants! Please Wait...");
                        pd.show();
                        Debugger.debugE("User agreed to make required location settings changes.");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Debugger.debugE("User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }


    public void shareAppLink() {
        try {
            // The subject is the app label taken from its string resource, and the body appends
            // this package name to the store listing URL so the shared link points at the
            // installed app.
            int stringId = getApplicationInfo().labelRes;
            String packageName = getPackageName();
            String link = "https://play.google.com/store/apps/details?id=";
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(stringId));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hungry!! Install this cool application and discover nearby Restaurants:  " + link + packageName);
            startActivity(Intent.createChooser(shareIntent, "Share link:"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    /**
     * Registers this activity for connection success and failure callbacks and adds only the
     * Location API. Connecting is left to onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        Debugger.debugE("Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets up the location request with a 10 second interval, a 5 second fastest
     * interval and high accuracy.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is inexact.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Wraps the single location request so the settings check tests exactly the interval and
     * accuracy that updates will use. It must run after createLocationRequest, or the request
     * added is null.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Asynchronous: the check returns at once and its answer is delivered to onResult on this
     * activity.
     */
    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }


    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        // SUCCESS starts updates straight away. SETTINGS_CHANGE_UNAVAILABLE only logs, so no
        // location is requested. RESOLUTION_REQUIRED shows the system dialog, whose answer comes
        // back through onActivityResult with REQUEST_CHECK_SETTINGS.
        final Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Debugger.debugE("All location settings are satisfied.");
                startLocationUpdates();
                break;

            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Debugger.debugE("Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Debugger.debugE("Location settings are not satisfied. Show the user a dialog toupgrade location settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution dialog cannot be launched, the failure is only logged and
                    // the flow stops here.
                    Debugger.debugE("PendingIntent unable to execute request.");
                }
                break;

        }
    }


    /**
     * Entry point of the location flow; only the nearby-restaurants branches call it.
     */
    public void startUpdatesButtonHandler() {
        checkLocationSettings();
    }

    protected void startLocationUpdates() {
        // Returns, closing any wait for a fix, when neither location permission is granted. No
        // permission request is made here.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            if (pd != null) {
                pd.dismiss();
            }
            return;
        }
        // This activity is the listener, so each fix arrives in onLocationChanged. The updates
        // flag is set in the result callback, after the request is acknowledged, not at the moment
        // of the call.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = true;
            }
        });
    }


    /**
     * Runs on the last known location from onConnected and on each fix. With a null location
     * nothing happens and updates keep running.
     */
    private void updateLocationUI() {


        if (mCurrentLocation != null) {

            // Coordinates are stored as decimal strings, for example a latitude of 12.5 becomes
            // "12.5".
            appPref.setUserLatitude(String.valueOf(mCurrentLocation.getLatitude()));
            appPref.setUserLongitude(String.valueOf(mCurrentLocation.getLongitude()));
            // Updates are stopped after the first usable fix, so each request yields one stored
            // location.
            stopLocationUpdates();


            // getHomeFragment already hides the loader, so the indicator is shown only for the
            // time it takes to run the replacement.
            showLoading();
            getHomeFragment();

            hideLoading();
            // Ends the wait shown when the user accepted the location settings.
            if (pd != null) {
                pd.dismiss();
            }
        }

    }


    protected void stopLocationUpdates() {
        // The flag goes false only when the removal is acknowledged.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = false;
            }
        });
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Connecting leads to onConnected or onConnectionFailed; the try keeps a failure here
            // from ending the start.
            mGoogleApiClient.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.

        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stop location updates, but don't disconnect the GoogleApiClient object.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting here pairs with the connect in onStart; onResume and onPause check
        // isConnected before touching updates.
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Releases the login receiver; LocalBroadcastManager ignores a receiver that was never
        // registered, as when the app started offline and the retry image was never tapped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Debugger.debugE("Connected to GoogleApiClient");


        // The last known location is fetched only when none was restored from the saved state.
        // Without a location permission it returns quietly and no permission request is made.
        if (mCurrentLocation == null) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }
            // getLastLocation may return null, for example when no fix exists yet, in which case
            // updateLocationUI does nothing.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            updateLocationUI();
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces the stored location and goes through updateLocationUI, which saves it
        // and stops further updates.
        mCurrentLocation = location;
        updateLocationUI();
    }


    @Override
    public void onConnectionSuspended(int cause) {
        Debugger.debugE("Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures are only logged; there is no retry or resolution, so location stays unavailable
        // until the next onStart connects again.
        Debugger.debugE("Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }










    public void displayNotOrderingOnline(String itemText) {
        try {

            // Builds the language picker as a title-less dialog that wraps its content on a
            // transparent background.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.activity_multi_language,
                    null);
            dialog = new Dialog(getContext());
            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_multi_language);

            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(window.getAttributes());
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wlp);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setTitle(getContext().getString(R.string.app_name));
            dialog.setCancelable(true);

            spinner = (Spinner) dialog.findViewById(R.id.spinner);
            TextView heading = (TextView) dialog.findViewById(R.id.heading);
            heading.setText(itemText);
            // Order matters: the list positions 0 to 3 are the positions the preference switch and
            // the selection listener use for English, French, Spanish and Hindi.
            List<String> itmes = new ArrayList<>();
            itmes.add("English");
            itmes.add("French");
            itmes.add("Spanish");
            itmes.add("Hindi");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, itmes);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            appPreference = new AppPreference(getApplicationContext());
            String language = appPreference.getlanguage();

            // Maps the stored language name to its spinner position and remembers it in
            // languageIndex. An unknown name leaves languageIndex at its previous value and the
            // spinner at its first entry.
            switch (language) {
                case "English":
                    languageIndex = 0;
                    spinner.setSelection(0);
                    break;

                case "French":
                    languageIndex = 1;
                    spinner.setSelection(1);
                    break;

                case "Spanish":
                    languageIndex = 2;
                    spinner.setSelection(2);
                    break;

                case "Hindi":
                    languageIndex = 3;
                    spinner.setSelection(3);
                    break;

                default:
                    break;

            }

            // Spinner reports the preselected item once after it is laid out. The languageIndex !=
            // position check makes that first callback do nothing, so opening the dialog does not
            // restart the screen.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Example: stored "French" gives languageIndex 1; picking position 3 calls
                    // setLocale("hi", 3, 1), stores "Hindi" and finishes this activity, leaving
                    // the newly started MainActivity in its place.
                    appPreference = new AppPreference(getApplicationContext());
                    if (languageIndex != position) {

                        switch (position) {
                            case 0:
                                setLocale("en", position, languageIndex);
                                appPreference.setlanguage("English");
                                getActivity().finish();
                                break;

                            case 1:
                                setLocale("fr", position, languageIndex);
                                appPreference.setlanguage("French");
                                getActivity().finish();
                                break;

                            case 2:
                                setLocale("sp", position, languageIndex);
                                appPreference.setlanguage("Spanish");
                                getActivity().finish();
                                break;

                            case 3:
                                setLocale("hi", position, languageIndex);
                                appPreference.setlanguage("Hindi");
                                getActivity().finish();
                                break;

                            default:
                                Toast.makeText(MainActivity.this, "Language already selected!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Toast.makeText(MainActivity.this, "Language already selected!", Toast.LENGTH_SHORT).show();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Guards a second time against picking the current language. When it differs, it swaps the
     * locale on this activity's resources and starts a new MainActivity so its layouts load the
     * new strings. The caller then finishes this one.
     */
    public void setLocale(String lang, int postion, int selectPos) {

        if (selectPos != postion) {
            Locale myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
            Intent refresh = new Intent(this, MainActivity.class);
            startActivity(refresh);
            // The dialog is dismissed here and not in the listener, so it closes only when the
            // locale really changes.
            dialog.dismiss();
        } else {
            Toast.makeText(this, "Language already selected!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Both helpers return this activity, so code inside anonymous classes and elsewhere can use it
     * as an Activity or Context without writing MainActivity.this.
     */
    private Activity getActivity() {
        return this;
    }
    private Context getContext() {
        return this;
    }




}
