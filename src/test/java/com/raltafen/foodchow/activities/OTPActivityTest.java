/*
 * Checks mobile number confirmation. Launching the code screen sends one text message, recorded by
 * the server's store with the number and shop name. The test waits until the screen shows the sent
 * notice. Then a wrong code must show a toast and keep the screen open, and the sent code must
 * close it with RESULT_OK.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.OrderingEndpoints;

public class OTPActivityTest extends AppTest {

    @Test
    public void mobileCodeSentByTextConfirmsTheNumber() throws Exception {
        // The shop name is a static field set before launch, because the text message carries it.
        ViewMenuAndOrderActivity.str_shop_name = "Pizza Piazza";
        OTP_Activity otp = launch(new Intent(RuntimeEnvironment.getApplication(), OTP_Activity.class)
                .putExtra("contact_no", "15125550142"));
        List<JSONObject> sms = OrderingEndpoints.table(server.store(), "sms");
        waitFor("the text message", () -> otp.findViewById(R.id.tv_otp_success).getVisibility() == View.VISIBLE);
        // Exactly one message was sent for one launch.
        assertEquals(1, sms.size());
        assertEquals("15125550142", sms.get(0).getString("mobile_no"));
        assertEquals("Pizza Piazza", sms.get(0).getString("shopName"));

        EditText code = otp.findViewById(R.id.edt_otp);
        // The wrong code is picked to differ from the sent one: "1111" if the code sent was
        // "0000", else "0000".
        code.setText(sms.get(0).getString("otp").equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btn_otp_submit).performClick();
        assertEquals("INVALID OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(otp.isFinishing());

        code.setText(sms.get(0).getString("otp"));
        otp.findViewById(R.id.btn_otp_submit).performClick();
        // The right code finishes the screen with RESULT_OK for the screen that opened it.
        assertTrue(otp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
    }
}
