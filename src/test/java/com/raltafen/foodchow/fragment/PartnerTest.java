/*
 * Robolectric tests of the drawer's two partner sections in MainActivity: a business opportunities
 * page shown in a WebView, and a become-a-partner form sent to the test server. Each test starts
 * home() with a chosen country and city, opens a section through MyCouponsTest's drawer helper,
 * and then works with that section's views inside the same activity. Form tests fill fields by id,
 * press Send and read the outcome from the latest dialog or toast, a field's error text, or the
 * franchise_apps rows in the server's store.
 */
package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.utils.AppPreference;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;

public class PartnerTest extends AppTest {

    /**
     * The address the section must load, and a site address that, once followed, returns the app
     * to its home section.
     */
    private static final String PARTNER_PAGE = "http://www.partnersite.example/Business-Opportunity/Business-Opportunity.html";
    private static final String SITE_HOME = "http://www.partnersite.example/index/";

    /**
     * A visitor who has only chosen a country and city; setup() takes the activity through create,
     * start and resume before the test touches it.
     */
    private static MainActivity home() {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The fragment currently placed in the main container, used to tell which section is shown.
     */
    private static Object section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The page's own links load in the WebView, which tells its client as a page starts. */
    private static void followLink(WebView web, String url) {
        // Robolectric loads no page, so only the client's onPageStarted is called; the idle lets
        // the app react before the section is checked.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        idle(50);
    }

    @Test
    public void businessOpportunitiesShowThePartnerPageWhoseSiteLinkLeadsHome() {
        MainActivity main = home();
        MyCouponsTest.tapDrawerItem(main, main.getString(R.string.nav_drawer_business));
        WebView web = main.findViewById(R.id.contactus_webview);
        // The page must load with JavaScript on, and following the site's home link must switch
        // the container to HomeFragment.
        assertEquals(PARTNER_PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        followLink(web, SITE_HOME);
        assertTrue(section(main) instanceof HomeFragment);

        // also from a logged-in user's drawer
        MainActivity member = MyCouponsTest.loggedInHome("1", "Asha Rao", "asha.rao@example.com");
        // A logged-in member's drawer reaches the same page, and the same link leads home.
        MyCouponsTest.tapDrawerItem(member, member.getString(R.string.nav_drawer_business));
        WebView memberWeb = member.findViewById(R.id.contactus_webview);
        assertEquals(PARTNER_PAGE, shadowOf(memberWeb).getLastLoadedUrl());
        followLink(memberWeb, SITE_HOME);
        assertTrue(section(member) instanceof HomeFragment);
    }

    @Test
    public void aVisitorAppliesToBecomeAPartnerAndIsToldWhenAlreadyIn() {
        MainActivity main = home();
        MyCouponsTest.tapDrawerItem(main, main.getString(R.string.nav_drawer_becomepartner));
        CountryCodePicker country = main.findViewById(R.id.ccp);
        // Choosing the US in the picker fills the country code field with 1, which is later stored
        // as IsdCode and put in front of the mobile number.
        country.setCountryForNameCode("US");
        assertEquals("1", ((EditText) main.findViewById(R.id.countrycode)).getText().toString());
        applyAsLena(main);

        waitFor("the thank-you", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        List<JSONObject> apps = AccountEndpoints.table(server.store(), "franchise_apps");
        assertEquals(1, apps.size());
        JSONObject app = apps.get(0);
        assertEquals("Lena", app.optString("FirstName"));
        assertEquals("Park", app.optString("LastName"));
        assertEquals("lena.park@example.com", app.optString("EmailId"));
        // The stored number is the country code followed by the typed digits: 1 plus 5125550177
        // gives 15125550177.
        assertEquals("15125550177", app.optString("MobileNo"));
        assertEquals("1", app.optString("IsdCode"));
        assertEquals(country.getSelectedCountryName(), app.optString("Country"));
        assertEquals("PARTNER2026", app.optString("PromoCode"));
        assertEquals("Texas", app.optString("State"));
        assertEquals("Austin", app.optString("City"));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(MyCouponsTest.dialogText(thanks).contains(main.getString(R.string.partner_request_received)));
        // Dismissing the thank-you dialog resets the form, shown by the empty first-name field.
        thanks.findViewById(R.id.ok).performClick();
        idle(50);
        assertEquals("", ((EditText) main.findViewById(R.id.partner_firstname)).getText().toString());

        // the same address again: the stand-in answers "Success0", the "already a partner" notice
        applyAsLena(main);
        // A second application with the same details brings a different dialog while the table
        // still holds one row, and that dialog carries the already-a-partner notice.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != thanks);
        assertEquals(1, apps.size());
        assertTrue(MyCouponsTest.dialogText(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.partner_already_in)));
    }

    @Test
    public void anApplicationThatCannotBeSentSaysSo() {
        MainActivity main = home();
        MyCouponsTest.tapDrawerItem(main, main.getString(R.string.nav_drawer_becomepartner));
        // Stopping the server makes the request fail, which the form reports with a toast.
        server.stop();
        applyAsLena(main);
        waitFor("the failure", () -> "Plese Check Your Internet Connnection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePartnerFormNamesTheFirstMissingOrWrongField() {
        MainActivity main = home();
        MyCouponsTest.tapDrawerItem(main, main.getString(R.string.nav_drawer_becomepartner));
        // The form is fixed one field at a time, each send reporting the error of the first field
        // still wrong.
        fill(main, R.id.partner_firstname, "Lena");
        fill(main, R.id.partner_lastname, "Park");
        fill(main, R.id.partner_email, "lena.park@example");
        assertEquals("Please enter proper Email id", errorAfterSend(main, R.id.partner_email));
        fill(main, R.id.partner_email, "lena.park@example.com");
        assertEquals("State is required!", errorAfterSend(main, R.id.partner_state));
        fill(main, R.id.partner_state, "Texas");
        fill(main, R.id.partner_city, "Austin");
        assertEquals("contact no. is required!", errorAfterSend(main, R.id.partner_contactno));
        fill(main, R.id.partner_contactno, "5125550177");
        // A five-letter promo code breaks the 8 to 12 length rule; the PARTNER2026 used by
        // applyAsLena has 11 characters.
        fill(main, R.id.partner_promocode, "SHORT");
        assertEquals("Promocode is required and it should be between 8 to 12", errorAfterSend(main, R.id.partner_promocode));
        // After a short wait no application has been stored, since every send was refused.
        idle(300);
        assertTrue(AccountEndpoints.table(server.store(), "franchise_apps").isEmpty());
    }

    private static void applyAsLena(MainActivity main) {
        fill(main, R.id.partner_firstname, "Lena");
        fill(main, R.id.partner_lastname, "Park");
        fill(main, R.id.partner_email, "lena.park@example.com");
        fill(main, R.id.partner_state, "Texas");
        fill(main, R.id.partner_city, "Austin");
        fill(main, R.id.partner_contactno, "5125550177");
        fill(main, R.id.partner_promocode, "PARTNER2026");
        main.findViewById(R.id.btn_send).performClick();
    }

    private static void fill(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private static String errorAfterSend(MainActivity main, int field) {
        main.findViewById(R.id.btn_send).performClick();
        // String.valueOf turns a missing error into the text "null", so a field without an error
        // fails the comparison instead of throwing.
        return String.valueOf(((EditText) main.findViewById(field)).getError());
    }
}
