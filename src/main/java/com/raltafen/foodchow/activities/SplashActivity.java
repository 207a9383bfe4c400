/*
 * Shows a full-screen splash, applies the saved language and picks the next screen. On creation it
 * stores the device's Android ID and starts a request for the latest app version. One second
 * later, on the main thread, it compares the stored version with the installed versionCode. A
 * higher stored value opens the upgrade screen. Otherwise a dynamic-link lookup is attached, and
 * the user goes to the main screen when a country is saved or to the map screen when not; a link
 * carrying a restaurant id opens that restaurant's detail screen.
 */
package com.raltafen.foodchow.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;

import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private AppPreference appPref;
    /**
     * Set to true only by the dynamic-link success listener after it has started a restaurant
     * screen, and to false by its failure listener.
     */
    boolean flag = false;
    int version;
    /**
     * Filled by the shop-details response in getRestName; it stays null until a response with
     * response_code "1" arrives.
     */
    String restaurantName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // A throw in this block skips every later step in it, including scheduling the screen
        // choice, and then nothing moves the user off the splash.
        try {
            appPref = new AppPreference(SplashActivity.this);
            // Fired before the delay is posted, so its response has up to one second to be stored
            // before checkversionAndProceed reads it; a slower reply leaves the value held before
            // in place.
            getAppUpgradeVersion();

            // The no-argument Handler posts to the current thread's looper, the main thread here,
            // so the screen choice runs on the UI thread about 1000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    checkversionAndProceed();
                }
            }, 1000);

            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            appPref.setUserDeviceAndroidId(android_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the instance created above with one bound to the application context; the
        // delayed task and the listeners read the field when they run, so they use this one.
        appPref=new AppPreference(getApplicationContext());
        // Only these four names change the locale, and any other value leaves the configuration as
        // it is. The change comes after setContentView, so views already inflated keep their text
        // and only later resource lookups use the new locale.
        switch (appPref.getlanguage()){
            case "English":
                Locale en= new Locale("en");
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration config = resources.getConfiguration();
                config.locale = en;
                resources.updateConfiguration(config, dm);
                break;
            case "French":
                Locale fr= new Locale("fr");
                Resources resources1 = getResources();
                DisplayMetrics dm1 = resources1.getDisplayMetrics();
                Configuration config1 = resources1.getConfiguration();
                config1.locale = fr;
                resources1.updateConfiguration(config1, dm1);
                break;
            case "Spanish":
                Locale sp= new Locale("sp");
                Resources resources2 = getResources();
                DisplayMetrics dm2 = resources2.getDisplayMetrics();
                Configuration config2 = resources2.getConfiguration();
                config2.locale = sp;
                resources2.updateConfiguration(config2, dm2);
                break;
            case "Hindi":
                Locale hi= new Locale("hi");
                Resources resources4 = getResources();
                DisplayMetrics dm4 = resources4.getDisplayMetrics();
                Configuration config4 = resources4.getConfiguration();
                config4.locale = hi;
                resources4.updateConfiguration(config4, dm4);
                break;
        }
    }

    /**
     * Nothing is sent without a connection, and a network error is ignored, so in both cases the
     * stored latest version stays as it was; a successful reply is stored as the raw response
     * string.
     */
    private void getAppUpgradeVersion() {
        try {
            if (CommonFunctions.isConnectedToInternet(getContext())) {
                String url = MyServices.getupgrade(SplashActivity.this, getApplicationContext().getPackageName());
                Debugger.debugE("URL : " + url);
                StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Debugger.debugE("Response : " + response);
                            appPref.setLatestAppVersion(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                RequestQueue requestQueue = Volley.newRequestQueue(SplashActivity.this);
                // Volley's policy: a 30 s timeout, one retry and a backoff multiplier of 1.0, so
                // the retry's timeout grows to 30000 + 30000 × 1.0 = 60000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                requestQueue.add(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a stored "12" against versionCode 11 gives 12.0 > 11.0 and opens the upgrade
     * screen; an empty, missing or non-numeric value leaves pv at 0, so the test fails and normal
     * navigation follows.
     */
    public void checkversionAndProceed() {
        double v = 0;
        double pv = 0;
        try {
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both assignments share one catch: when pInfo is null the first line throws, pv is
            // never parsed and stays 0, and the upgrade screen is not chosen.
            try {
                v = pInfo.versionCode;
                pv = Double.parseDouble(appPref.getLatestAppVersion());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (appPref.getLatestAppVersion() != null && appPref.getLatestAppVersion().length() > 0 && pv > v) {
                Intent intent = new Intent(SplashActivity.this, AppVersionUpgradeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("version", version);
                startActivity(intent);
            } else {
                // The lookup finishes asynchronously. Its listeners run after the screen choice
                // below has already been made, so they are not tied to this screen, which finishes
                // at once: a link found later still opens its restaurant.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                                // Get deep link from result (may be null if no link is found)
                                Uri deepLink = null;
                                // A null result means the launch intent carried no dynamic link,
                                // and nothing is opened here.
                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                    Log.e("main", "my referLink" + deepLink.toString());
                                    String namee = deepLink.toString();
                                    try {
                                        // The restaurant id follows the first "=" of the link
                                        String[] substring = namee.split("=");
                                        Log.e("TAG", " substring " + substring[1]);
                                        String idd = substring[1].trim();
                                        String name = getRestName(idd);
                                        System.out.println("ShopName: "+name);
                                        Intent intent = new Intent(SplashActivity.this, RestaurantDetailActivity.class);
                                        intent.putExtra("restaurantid", idd);
                                        intent.putExtra(MyConstants.RESTAURANT_NAME, name);
                                        startActivity(intent);
                                        finish();
                                        flag = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e("CHECK", "getDynamicLink:onFailure", e);
                                flag = false;
                            }
                        });


                // A non-null saved country sends the user to MainActivity; without one,
                // MapsActivity opens with the "From" extra set to "splash".
                if (appPref.getUserCountry() != null  || flag) {
                    Intent intentToMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                    intentToMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentToMainActivity);
                } else {
                    Intent intent = new Intent(SplashActivity.this, MapsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("From", "splash");
                    startActivity(intent);
                }
            }
            // Runs after each branch above, so the splash is closed once the upgrade, main or map
            // screen has been started.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Context getContext() {
        return  SplashActivity.this;
    }



    /**
     * Requests the shop details for shop_id from a URL built from string resources; only a reply
     * with response_code "1" copies its ShopName into restaurantName.
     */
    private String getRestName(final String shop_id){
        try {
            String url = getString(R.string.webservice_dotnet) + getString(R.string.GetShopDetailsWD) + "?shopId=" + shop_id;
            Debugger.debugE("URL : " + url);
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Debugger.debugE("Response : " + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("response_code").equals("1")) {
                            // data is read as a string and parsed again, which works whether the
                            // server sends it as a nested object or as encoded text.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            restaurantName = jsonObject1.getString("ShopName");
                            System.out.println("ShopNAME: "+restaurantName);


                        } else {
                            System.out.println("NOT");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("RESTNAME ", "restname" +error.networkResponse);

                }
            });
            RequestQueue queue = Volley.newRequestQueue(getContext());
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns before the queued request completes, so the value is the one an earlier response
        // stored, or null when none has arrived.
        return restaurantName;
    }

    boolean checkFirebase() {
        return true;
    }
}
