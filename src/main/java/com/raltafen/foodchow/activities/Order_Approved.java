/*
 * Shows the result of an order from intent extras: the title, a message, the order id, the total,
 * and a status that sets the title color. It shows the shop's number from
 * RestaurantDetailActivity's static fields and, five seconds after creation, opens MainActivity in
 * a fresh task. The home button and the back key both lead to the same confirmation dialog, whose
 * OK action performs that same navigation straight away.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltafen.foodchow.R;

public class Order_Approved extends AppCompatActivity {

    private TextView tv_approve_decline_title, tv_approve_decline_message, tv_text3_call, tvorderidDisp, tvtotalpriceDisp;
    private Button btn_go_back_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_approved);

        tv_approve_decline_title = (TextView) findViewById(R.id.tv_approve_decline_title);
        tv_approve_decline_message = (TextView) findViewById(R.id.tv_approve_decline_message);
        tv_text3_call = (TextView) findViewById(R.id.tv_text3_call);
        tvorderidDisp = (TextView) findViewById(R.id.tvorderidDisp);
        tvtotalpriceDisp = (TextView) findViewById(R.id.tvtotalpriceDisp);

        // Precondition: the caller must pass "title", "message", "orderId", "total" and "status"
        // as string extras, because a missing one makes getStringExtra return null and the
        // toString call throw.
        tv_approve_decline_title.setText(getIntent().getStringExtra("title").toString());
        tv_approve_decline_message.setText(getIntent().getStringExtra("message").toString());
        tvorderidDisp.setText("Order ID : " + getIntent().getStringExtra("orderId").toString());
        tvtotalpriceDisp.setText("Total Amount : " + getIntent().getStringExtra("total").toString());

        // Status "1" uses one title color, and every other value uses the other.
        if (getIntent().getStringExtra("status").toString().equals("1")) {
            tv_approve_decline_title.setTextColor(Color.parseColor("#FF038500"));
        } else {
            tv_approve_decline_title.setTextColor(Color.parseColor("#FF0000"));
        }

        // shopMobile takes priority over shop_phone_no. Each is used only when it is non-null,
        // non-empty and not the literal text "null"; if neither qualifies, the layout's default
        // text stays.
        if (RestaurantDetailActivity.shopMobile != null && !RestaurantDetailActivity.shopMobile.equals("null") && RestaurantDetailActivity.shopMobile.length() > 0) {
            tv_text3_call.setText(RestaurantDetailActivity.shopMobile);
        } else if (RestaurantDetailActivity.shop_phone_no != null && !RestaurantDetailActivity.shop_phone_no.equals("null") && RestaurantDetailActivity.shop_phone_no.length() > 0) {
            tv_text3_call.setText(RestaurantDetailActivity.shop_phone_no);
        }

        btn_go_back_home = (Button) findViewById(R.id.btn_go_back_home);


        btn_go_back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGoHome();
            }
        });


        // Fires 5000 ms after onCreate whether or not the dialog is open. The flags clear the
        // existing task, so this screen is not left on the back stack.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }, 5000);
    }


    /**
     * Asks for confirmation in the popup_ok layout; Cancel only closes the dialog, and OK opens
     * MainActivity with the same task-clearing flags as the timer.
     */
    private void dialogGoHome() {
        try {
            final Dialog dialog = new Dialog(getContext());
            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_ok);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            // The dialog fills the screen width, and its height follows the content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // The window background is made transparent, so only the layout's own background
            // shows.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle(getString(R.string.app_name));

            TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
            tvMsg.setText("Are you sure to Go Back?");

            final Button okButton = (Button) dialog.findViewById(R.id.btn_popup_ok);
            Button btn_popup_cancel = (Button) dialog.findViewById(R.id.btn_popup_cancel);
            // The Cancel button is switched to visible here so that the dialog offers both
            // choices.
            btn_popup_cancel.setVisibility(View.VISIBLE);
            btn_popup_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity() {
        finish();
    }

    private Activity getActivity() {
        return Order_Approved.this;
    }

    private Context getContext() {
        return Order_Approved.this;
    }

    /**
     * Back does not close the screen directly; it shows the same confirmation as the home button.
     */
    @Override
    public void onBackPressed() {
        dialogGoHome();
    }
}
