/*
 * Starts a barcode scan as soon as it opens and turns the scanned text into a restaurant to show.
 * The scanner's answer comes back through onActivityResult. Text with at least three
 * slash-separated parts is treated as a link whose second-to-last part names the shop, and that
 * shop is looked up over the network with Volley. Any other text is split by commas into table,
 * shop id and shop name. Most outcomes either start RestaurantDetailActivity or show a toast, and
 * then finish this activity.
 */
package com.raltafen.foodchow.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qrscan extends AppCompatActivity {
    AppPreference appPreference;
    private IntentIntegrator qrScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        this.appPreference = new AppPreference(getApplicationContext());
        // The scan is orientation-locked and silent. initiateScan hands control to the scanner,
        // whose answer arrives in onActivityResult.
        this.qrScan = new IntentIntegrator(this);
        this.qrScan.setPrompt("Scan to view menu or order with your smartphone");
        this.qrScan.setOrientationLocked(true);
        this.qrScan.setBeepEnabled(false);
        this.qrScan.initiateScan();
    }

    /**
     * Reports whether a package with this name is installed, based on whether getPackageInfo
     * throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        boolean app_installed;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the result does not belong to the scanner. A
        // non-null result with null contents means nothing was scanned, for example when the scan
        // was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            finish();
        } else if (result.getContents() == null) {
            Toast.makeText(this, "Barcode Not Found", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Every branch below that finishes the activity dismisses this dialog first.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Getting Data...");
            try {
                // A URL carries the shop's subdomain; otherwise the code is "table,shopId,shopName"
                if (result.getContents().split("/").length > 2) {
                    pd.show();
                    // split drops trailing empty strings, so "a/b/c" gives ["a","b","c"] and the
                    // subdomain "b", and "a/b/c/" gives the same parts.
                    String[] tempUrl = result.getContents().split("/");
                    // The helper builds the lookup URL from the subdomain. The request is sent as
                    // a GET, and Volley delivers its callbacks on the main thread.
                    String url = MyServices.getShopIdBySubDomain(this, tempUrl[tempUrl.length - 2]);
                    System.out.println("URL " + url);
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // response_code "0" means the lookup failed, and "1" means data
                                // holds an array of shops.
                                if (jsonObject.getString("response_code").equals("0")) {
                                    System.out.println("We have1 " + jsonObject.getString("response_code"));
                                    pd.dismiss();
                                    finish();
                                    Toast.makeText(Qrscan.this, "Error While getting shop id", Toast.LENGTH_LONG).show();
                                } else if (jsonObject.getString("response_code").equals("1")) {
                                    String data = jsonObject.getString("data");
                                    JSONArray jsonObjAc = new JSONArray(data);
                                    String slug = "";
                                    String shopId = "";
                                    // Each pass overwrites shopId and slug, so the last entry
                                    // wins. With an empty array both stay empty strings.
                                    for (int i = 0; i < jsonObjAc.length(); i++) {
                                        JSONObject job = jsonObjAc.getJSONObject(i);
                                        shopId = job.getString("shop_id");
                                        slug = job.getString("shop_name");
                                    }
                                    Intent intent = new Intent(Qrscan.this, RestaurantDetailActivity.class);
                                    intent.putExtra(MyConstants.RESTAURANT_NAME, slug);
                                    intent.putExtra(MyConstants.RESTAURANT_ID, shopId);
                                    // If a RestaurantDetailActivity is already in the task,
                                    // CLEAR_TOP closes the screens above it before this intent is
                                    // delivered.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    pd.dismiss();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pd.dismiss();
                                System.out.println("Error " + e.toString());
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure closes the screen without showing a
                            // message.
                            pd.dismiss();
                            finish();
                        }
                    });
                    // A new request queue is created for this one request. The method returns
                    // here, and the callbacks above close the activity later.
                    Volley.newRequestQueue(this).add(stringRequest);
                    return;
                }
                pd.show();
                // A code like "5,12,Cafe" gives table "5", shop id "12" and shop name "Cafe", and
                // any fields after the third are ignored. With fewer than three fields the index
                // access throws, and the catch shows "No Menu Found".
                String[] qrFields = result.getContents().split(",");
                for (String field : qrFields) {
                }
                Intent intent = new Intent(this, RestaurantDetailActivity.class);
                intent.putExtra(MyConstants.RESTAURANT_NAME, qrFields[2]);
                intent.putExtra(MyConstants.RESTAURANT_ID, qrFields[1]);
                intent.putExtra("table", qrFields[0]);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                pd.dismiss();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                pd.dismiss();
                Toast.makeText(this, "No Menu Found", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calling finish before super makes back close this screen immediately.
        finish();
        super.onBackPressed();
    }
}
