package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rule behind the mobile-number check (the job itself: OTPActivityTest): the code holds for the number it was sent to. */
public class OTP_ActivityTest extends AccountScreens {

    /** The screen with the number to verify, opened while ordering at Pizza Piazza (the menu names the shop). */
    private OTP_Activity open(String mobileNo) throws Exception {
        ViewMenuAndOrderActivity.str_shop_name = "Pizza Piazza";
        OTP_Activity screen = launch(new Intent(RuntimeEnvironment.getApplication(), OTP_Activity.class)
                .putExtra("contact_no", mobileNo));
        waitFor("the code to be sent",
                () -> screen.findViewById(R.id.tv_otp_success).getVisibility() == View.VISIBLE);
        return screen;
    }

    @After
    public void menuClosed() {
        ViewMenuAndOrderActivity.str_shop_name = null;
    }

    @Test
    public void codeForAnotherNumberIsRefused() throws Exception {
        OTP_Activity screen = open("5125550199");
        View form = screen.getWindow().getDecorView();
        String code = lastSms("5125550199").getString("otp");

        tap(form, R.id.tv_otp_edit_contact_no);
        type(form, R.id.edt_otp_contact_no, "5125550100");
        type(form, R.id.edt_otp, code);
        tap(form, R.id.btn_otp_submit);
        assertEquals("INVALID OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
