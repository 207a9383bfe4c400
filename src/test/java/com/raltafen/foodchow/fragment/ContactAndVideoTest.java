/*
 * Tests of the contact form and the video page, both reached from the main drawer. The contact
 * tests fill the form's EditTexts, tap send, and check either the first field error or the message
 * stored in the test server's contact_messages table. A logged-in member's message carries their
 * user id; a visitor's carries "0". The video test inspects the Robolectric shadow of the page's
 * WebView.
 */
package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.Constant_Strings;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;

public class ContactAndVideoTest extends AppTest {

    private static String field(MainActivity main, int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    private static void fill(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /**
     * Taps send and returns the named field's error. String.valueOf turns a missing error into
     * "null", so a check on the wrong field fails with a plain mismatch.
     */
    private static String errorAfterSend(MainActivity main, int id) {
        main.findViewById(R.id.btn_contact_send).performClick();
        return String.valueOf(((EditText) main.findViewById(id)).getError());
    }

    private List<JSONObject> messages() {
        return AccountEndpoints.table(server.store(), "contact_messages");
    }

    @Test
    public void aMemberSendsAMessageFromContactUsAndIsBackHome() {
        // The phone number is put in preferences before the form opens, so the form can prefill it
        // along with the name and email.
        MainActivity main = MyCouponsTest.loggedInHome("1", "Asha Rao", "asha.rao@example.com");
        new AppPreference(main).setUserContact("5125550101");
        MyCouponsTest.tapDrawerItem(main, main.getString(R.string.nav_drawer_contactus));
        assertEquals("Asha Rao", field(main, R.id.edt_contact_name));
        assertEquals("asha.rao@example.com", field(main, R.id.edt_contact_email));
        assertEquals("5125550101", field(main, R.id.edt_contact_mobile));
        fill(main, R.id.edt_contact_message, "Do you cater for weddings & parties?");
        main.findViewById(R.id.btn_contact_send).performClick();

        // A successful send returns to the home fragment and shows the contact_sent toast.
        waitFor("home", () -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
        assertEquals(main.getString(R.string.contact_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(1, messages().size());
        JSONObject sent = messages().get(0);
        assertEquals("Asha Rao", sent.optString("name"));
        assertEquals("asha.rao@example.com", sent.optString("email"));
        assertEquals("5125550101", sent.optString("mobileNo"));
        assertEquals("Do you cater for weddings & parties?", sent.optString("message"));
        // The member's id is sent with the message.
        assertEquals("1", sent.optString("userId"));
    }

    /**
     * A visitor with only a country and city in preferences, and no login, opens an empty form.
     * Each send names the first empty or malformed field, in this order: name, email, email
     * format, mobile, mobile length, message.
     */
    @Test
    public void theContactFormNamesTheFirstMissingOrWrongFieldAndAVisitorIsSentAsUserZero() {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCouponsTest.tapDrawerItem(main, main.getString(R.string.nav_drawer_contactus));
        assertEquals("", field(main, R.id.edt_contact_name));

        assertEquals(Constant_Strings.ERROR_MSG_USERNAME, errorAfterSend(main, R.id.edt_contact_name));
        fill(main, R.id.edt_contact_name, "Lena Park");
        assertEquals(main.getString(R.string.emailError), errorAfterSend(main, R.id.edt_contact_email));
        // "lena.park@example" is refused with the format error rather than the empty-field error.
        fill(main, R.id.edt_contact_email, "lena.park@example");
        assertEquals(main.getString(R.string.emailvalidError), errorAfterSend(main, R.id.edt_contact_email));
        fill(main, R.id.edt_contact_email, "lena.park@example.com");
        assertEquals(Constant_Strings.ERROR_MSG_MOBILE_NO, errorAfterSend(main, R.id.edt_contact_mobile));
        fill(main, R.id.edt_contact_mobile, "512-555");
        // "512-555" is refused for its length, not for being empty.
        assertEquals(Constant_Strings.ERROR_MSG_MOBILE_NO_LENGTH, errorAfterSend(main, R.id.edt_contact_mobile));
        fill(main, R.id.edt_contact_mobile, "5125550177");
        assertEquals(Constant_Strings.ERROR_MSG_MEG, errorAfterSend(main, R.id.edt_contact_message));
        // The pause lets any stray request land; the store must still be empty after the refused
        // sends.
        idle(200);
        assertTrue(messages().isEmpty());

        fill(main, R.id.edt_contact_message, "Hello");
        main.findViewById(R.id.btn_contact_send).performClick();
        waitFor("the message", () -> messages().size() == 1);
        // With no login, the message goes out as user "0".
        assertEquals("0", messages().get(0).optString("userId"));
    }

    /**
     * The drawer's video item must show WatchVideoFragment and load the fixed video URL with
     * JavaScript on and a chrome client set. The loading view must show only while a page loads.
     */
    @Test
    public void watchOurVideoPlaysTheVideoPage() {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCouponsTest.tapDrawerItem(main, main.getString(R.string.nav_drawer_watchourvideo));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof WatchVideoFragment);
        WebView web = main.findViewById(R.id.contactus_webview);
        assertEquals("https://www.restaurant-orders.example/watch-our-video.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getWebChromeClient() != null);

        // the loading view shows while the page loads
        View loading = main.findViewById(R.id.avi);
        // The shadow WebView loads nothing, so the test calls the client's start and finish
        // callbacks itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
