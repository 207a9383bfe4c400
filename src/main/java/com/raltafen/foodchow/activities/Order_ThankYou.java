/*
 * Shows a waiting screen after an order is placed. It displays the order message, id and total
 * from the launching intent, a 60-second countdown and the shop's phone number. A background
 * thread advances total_progress once a second and posts each tick to the UI thread. A local
 * broadcast receiver, registered only between onResume and onPause, can end the wait early with
 * the restaurant's answer and open Order_Approved. The thread, the posted runnables and the
 * receiver all share total_progress, display_progress and is_got_push_notification. Back, the up
 * arrow and the go-back button all lead to the same confirmation dialog.
 */
package com.raltafen.foodchow.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.CommonFunctions;

public class Order_ThankYou extends AppCompatActivity {
    /**
     * Request code that ties the CALL_PHONE permission request in makePhoneCall to its answer in
     * onRequestPermissionsResult.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1001;
    private Button btn_go_back;
    private LinearLayout ll_go_back;
    private LinearLayout ll_thank_you_order_detail;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private String order_id;
    private String order_message;
    private ProgressBar progressBar;
    private String total_amount;
    private TextView tvMsg;
    private TextView tv_approve_decline;
    private TextView tv_progress;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private TextView tvheader;
    final int pBarMax = 60;
    /**
     * Seconds elapsed in the countdown. Both the countdown thread and the receiver write it; the
     * receiver jumps it to 60 when an answer arrives.
     */
    private int total_progress = 0;
    /**
     * Seconds left as shown to the user. Each UI tick pre-decrements it, so the first tick shows
     * "Wait for 59 Sec.".
     */
    private int display_progress = 60;
    /**
     * Set once a status broadcast arrives, and from then on it stops the 60-second timeout from
     * hiding the order details.
     */
    private boolean is_got_push_notification = false;
    public String reason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_thank_you);
        // All three extras must be present before any of them is read. A blank or whitespace-only
        // value is skipped, which leaves its field null.
        if (getIntent() != null && getIntent().hasExtra("order_message") && getIntent().hasExtra("order_id") && getIntent().hasExtra("total")) {
            if (getIntent().getStringExtra("order_message") != null && getIntent().getStringExtra("order_message").toString().trim().length() > 0) {
                this.order_message = getIntent().getStringExtra("order_message").toString().trim();
            }
            if (getIntent().getStringExtra("order_id") != null && getIntent().getStringExtra("order_id").toString().trim().length() > 0) {
                this.order_id = getIntent().getStringExtra("order_id").toString().trim();
            }
            if (getIntent().getStringExtra("total") != null && getIntent().getStringExtra("total").toString().trim().length() > 0) {
                this.total_amount = getIntent().getStringExtra("total").toString().trim();
            }
        }
        // setViews reads the fields set above, so it must run after them.
        setViews();
    }

    /**
     * Binds the views, fills in the order data, starts the countdown thread and builds the
     * broadcast receiver. Everything sits in one try, so an exception at any step skips the rest
     * of the setup, including the thread and the receiver.
     */
    private void setViews() {
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Processing");
            this.tvheader = (TextView) findViewById(R.id.tvheader);
            this.tvMsg = (TextView) findViewById(R.id.tvMsg);
            this.tv_text1 = (TextView) findViewById(R.id.tv_text1);
            this.tv_text2 = (TextView) findViewById(R.id.tv_text2);
            this.tv_text3 = (TextView) findViewById(R.id.tv_text3);
            // The shop number comes from static fields of RestaurantDetailActivity. The mobile
            // number is preferred and the other phone number is the fallback, with the literal
            // text "null" treated as missing. If neither qualifies, tv_text3 keeps its layout
            // text.
            if (RestaurantDetailActivity.shopMobile != null && !RestaurantDetailActivity.shopMobile.equals("null") && RestaurantDetailActivity.shopMobile.length() > 0) {
                this.tv_text3.setText(RestaurantDetailActivity.shopMobile);
            } else if (RestaurantDetailActivity.shop_phone_no != null && !RestaurantDetailActivity.shop_phone_no.equals("null") && RestaurantDetailActivity.shop_phone_no.length() > 0) {
                this.tv_text3.setText(RestaurantDetailActivity.shop_phone_no);
            }
            // Tapping the number dials whatever tv_text3 shows at that moment.
            this.tv_text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        makePhoneCall(tv_text3.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView tvtotalprice = (TextView) findViewById(R.id.tvtotalprice);
            TextView tvorderid = (TextView) findViewById(R.id.tvorderid);
            TextView tvtotalprice1 = (TextView) findViewById(R.id.tvtotalprice1);
            TextView tvorderid1 = (TextView) findViewById(R.id.tvorderid1);
            this.btn_go_back = (Button) findViewById(R.id.btn_go_back);
            this.tv_approve_decline = (TextView) findViewById(R.id.tv_approve_decline);
            this.ll_thank_you_order_detail = (LinearLayout) findViewById(R.id.ll_thank_you_order_detail);
            this.ll_go_back = (LinearLayout) findViewById(R.id.ll_go_back);
            this.tv_progress = (TextView) findViewById(R.id.tv_order_thankyou_progress);
            // The same id and total go to two pairs of views: one pair in the detail panel and one
            // in the go-back panel that appears on timeout.
            this.tvMsg.setText(this.order_message);
            tvorderid.setText(this.order_id);
            tvtotalprice.setText(this.total_amount);
            tvorderid1.setText(this.order_id);
            tvtotalprice1.setText(this.total_amount);
            this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // pBarMax (60) matches the loop bound below: one progress step per second.
            this.progressBar.setMax(pBarMax);
            this.btn_go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogGoHome();
                }
            });
            // Counts down the wait for the restaurant's answer, one step per second
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The bound is inclusive, so an uninterrupted run loops 61 times, for
                        // total_progress 0 through 60. Once the receiver has set the value to 60,
                        // the increment after the next sleep ends the loop.
                        while (total_progress <= 60) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable reads total_progress when it runs on the UI
                                    // thread, not when it was posted.
                                    progressBar.setProgress(total_progress);
                                    tv_progress.setText("Wait for " + (--display_progress) + " Sec.");
                                    // Halfway through, at 30 seconds, the header switches to a
                                    // message asking for patience.
                                    if (total_progress == 30) {
                                        tvheader.setText("Thank you for your patience. Won't be long!");
                                    }
                                    // Timeout with no answer: the order details are hidden, and
                                    // 600 ms later the go-back panel appears with its views
                                    // sliding down.
                                    if (total_progress == 60 && !is_got_push_notification) {
                                        ll_thank_you_order_detail.setVisibility(View.GONE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ll_go_back.setVisibility(View.VISIBLE);
                                                // One Animation object is started on all six views
                                                // so that they slide together.
                                                Animation anim_slidedown = AnimationUtils.loadAnimation(getContext(), R.anim.slidedown);
                                                tv_text1.startAnimation(anim_slidedown);
                                                tv_text2.startAnimation(anim_slidedown);
                                                tv_text3.startAnimation(anim_slidedown);
                                                findViewById(R.id.tvorderid1).startAnimation(anim_slidedown);
                                                findViewById(R.id.tvtotalprice1).startAnimation(anim_slidedown);
                                                btn_go_back.startAnimation(anim_slidedown);
                                            }
                                        }, 600L);
                                    }
                                }
                            });
                            // The sleep runs off the UI thread, so the screen stays responsive. An
                            // interruption lands in the catch and ends the countdown.
                            sleep(1000L);
                            total_progress++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            // Receives the order status pushed by the restaurant
            this.mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Only broadcasts that carry a status extra count as an answer; any other
                        // broadcast is ignored.
                        if (intent.hasExtra("status")) {
                            is_got_push_notification = true;
                            // Jumping total_progress to 60 fills the bar and makes the countdown
                            // loop stop after its next increment.
                            total_progress = 60;
                            progressBar.setProgress(60);
                            tv_progress.setVisibility(View.GONE);
                            tv_progress.setText("");
                            // Status "0" means confirmed, "1" means declined with an optional
                            // reason appended, and "2" means dispatched. Any other value leaves
                            // the message text unchanged but still shows the panel below.
                            if (intent.getStringExtra("status").toString().equals("0")) {
                                tv_approve_decline.setText("Your order has been Confirmed. It will be on the way soon.");
                            } else if (intent.hasExtra("status") && intent.getStringExtra("status").toString().equals("1")) {
                                if (intent.getStringExtra("reason") != null && intent.getStringExtra("reason").toString().trim().length() > 0) {
                                    tv_approve_decline.setText("Sorry! your order was not accepted as " + intent.getStringExtra("reason").toString().trim());
                                } else {
                                    tv_approve_decline.setText("Sorry! your order was not accepted.");
                                }
                            }
                            if (intent.getStringExtra("status").toString().equals("2")) {
                                tv_approve_decline.setText("Your order has been dispatched. You will receive it soon.");
                            }
                            ll_thank_you_order_detail.setVisibility(View.VISIBLE);
                            tv_approve_decline.setVisibility(View.VISIBLE);
                            btn_go_back.setVisibility(View.VISIBLE);
                            // Order_Approved is started even after the screen has been updated. If
                            // "message" or "title" is absent, the exception lands in the catch
                            // below and the activity is not started. Order_Approved labels the
                            // bare id and total itself and shows status "1" as accepted.
                            Intent approvedIntent = new Intent(getContext(), Order_Approved.class);
                            // replace strips the display prefix if present, so "Order No : 123"
                            // becomes "123". A null order_id throws here, and the catch then skips
                            // the launch.
                            approvedIntent.putExtra("orderId", order_id.replace("Order No : ", ""));
                            approvedIntent.putExtra("message", intent.getStringExtra("message").toString());
                            approvedIntent.putExtra("title", intent.getStringExtra("title").toString());
                            // The status is inverted for Order_Approved: a received "1" becomes
                            // "0", and "0", "2" or any other value becomes "1".
                            approvedIntent.putExtra("status", intent.getStringExtra("status").toString().equals("1") ? "0" : "1");
                            // This prefix has two spaces before the colon, so only a total written
                            // exactly that way is stripped.
                            approvedIntent.putExtra("total", total_amount.replace("Final Bill  : ", ""));
                            startActivity(approvedIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("error", e.toString());
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the permission is currently granted to this app.
     */
    private boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls directly when CALL_PHONE is granted. Otherwise it asks for the permission, and
     * onRequestPermissionsResult places the call if the user grants it.
     */
    private void makePhoneCall(String number) {
        try {
            if (checkPermission(Manifest.permission.CALL_PHONE)) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-width, wrap-height dialog from popup_ok with a transparent window background.
     * Cancel only dismisses it. OK starts MainActivity with NEW_TASK, CLEAR_TOP and CLEAR_TASK,
     * which clears the current task and so removes this screen and the ones beneath it.
     */
    private void dialogGoHome() {
        try {
            final Dialog dialog = new Dialog(getContext());
            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_ok);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copying the window's current attributes first keeps every setting except the width
            // and height that are overridden below.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle(getString(R.string.app_name));
            ((TextView) dialog.findViewById(R.id.tvMsg)).setText("Are you sure to Go Back?");
            Button btnOK = (Button) dialog.findViewById(R.id.btn_popup_ok);
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_popup_cancel);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause, so the screen hears in-process "messageArrived"
        // broadcasts only while it is in the foreground. An answer sent while it is paused is not
        // received here.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mRegistrationBroadcastReceiver, new IntentFilter("messageArrived"));
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause mirrors the registration made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, and it asks for confirmation instead of
        // navigating up.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        dialogGoHome();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != MAKE_CALL_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (checkPermission(Manifest.permission.CALL_PHONE)) {
            // Retries the call with the number still shown in tv_text3, because the number passed
            // to makePhoneCall was not kept.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.tv_text3.getText().toString())));
            return;
        }
        CommonFunctions.ToastShort(getContext(), "Permission of Call Phone denied");
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; only the dialog's OK
        // leaves it.
        dialogGoHome();
    }

    /**
     * Returns the activity itself so that anonymous listeners, where this refers to the listener,
     * can reach it.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Same as getActivity but typed as a Context, for the dialog, animation and toast calls made
     * inside listeners.
     */
    private Context getContext() {
        return this;
    }
}
