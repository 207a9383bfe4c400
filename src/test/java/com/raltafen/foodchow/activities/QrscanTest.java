/*
 * Tests the QR scan screen by launching it, taking the scanner activity it starts for a result,
 * and handing back a scanned string or a cancellation the way the scanner app would. The scan
 * helper has to run straight after launch, because it pops the next activity the screen started
 * for a result. Each outcome is checked through the intents the screen starts and the toasts it
 * shows. A portal address is looked up asynchronously before the restaurant opens. A
 * comma-separated table code opens the restaurant directly. Anything else ends with a message.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.google.zxing.integration.android.IntentIntegrator;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.MyConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Scan a restaurant's or a table's QR code. The camera is a device: its result is handed back as the scanner does. */
public class QrscanTest extends AppTest {

    /** Opens the scan screen as the given intent does and hands it what the scanner read (null: cancelled). */
    private static Qrscan scan(Intent start, String code) {
        Qrscan qr = launch(start);
        // Pops the request the screen made when it launched; checking its request code against
        // IntentIntegrator's shows the result below will be routed to the scan handler.
        ShadowActivity.IntentForResult scanner = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        // resolveActivity returns null when no activity in the test manifest answers the scanner
        // intent, so this fails if the scanner is not declared.
        assertNotNull("the scanner is declared", qr.getPackageManager().resolveActivity(scanner.intent, 0));
        Intent read = new Intent();
        // A cancelled scan carries no extras at all; a successful one carries the text and format
        // under the keys the scanner uses.
        if (code != null) {
            read.putExtra("SCAN_RESULT", code);
            read.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        }
        // Delivering the result against the same intent keeps the request code, so the screen
        // treats it as the scanner's answer.
        shadowOf(qr).receiveResult(scanner.intent, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, read);
        return qr;
    }

    /**
     * Starts from a plain intent with no extras, as a screen other than the nearby list would.
     */
    private static Qrscan scan(String code) {
        return scan(new Intent(RuntimeEnvironment.getApplication(), Qrscan.class), code);
    }

    @Test
    public void scanningARestaurantsCodeOpensItsDetails() {
        discoverRestaurant nearby = DiscoverRestaurantTest.openNearby();
        shadowOf(nearby).clickMenuItem(R.id.scan_QR);
        Intent started = nextStarted();
        assertEquals(Qrscan.class.getName(), started.getComponent().getClassName());

        Qrscan qr = scan(started, "https://www.ordering-portal.example/pizzapiazza/menu");
        // The portal address has to be resolved over the network, so the test polls until the
        // screen finishes rather than checking at once.
        waitFor("the restaurant", qr::isFinishing);
        Intent details = nextStarted();
        // Other screens may be started ahead of the detail page, so intents are skipped until the
        // detail one turns up.
        while (!details.getComponent().getClassName().equals(RestaurantDetailActivity.class.getName())) {
            details = nextStarted();
        }
        assertEquals("101", details.getStringExtra(MyConstants.RESTAURANT_ID));
        assertEquals("Pizza Piazza", details.getStringExtra(MyConstants.RESTAURANT_NAME));
        // A portal link names no table, so no table extra is passed on.
        assertFalse(details.hasExtra("table"));
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent also
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, details.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void aTablesCodeOpensItsRestaurantWhoseMenuKnowsTheTable() {
        // The first field is the table and the second the restaurant id, as the asserts on "5" and
        // "103" below show.
        Qrscan qr = scan("5,103,Brew Lab Cafe");
        // Checked right after the result with no polling, so a table code finishes the screen
        // without waiting for any lookup.
        assertTrue(qr.isFinishing());
        Intent started = nextStarted();
        assertEquals("103", started.getStringExtra(MyConstants.RESTAURANT_ID));
        assertEquals("5", started.getStringExtra("table"));

        // The detail page loads its data asynchronously, so the test waits for the address text to
        // appear before tapping.
        RestaurantDetailActivity details = launch(started);
        waitFor("the restaurant", () -> texts(details).contains("1500 S Congress Ave, South Congress, Austin"));
        ((Button) details.findViewById(R.id.btn_view_menu_order)).performClick();
        Intent menu = nextStarted();
        assertEquals(ViewMenuAndOrderActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("103", menu.getStringExtra(MyConstants.RESTAURANT_ID));
        // The table number passes through the detail page to the menu screen.
        assertEquals("5", menu.getStringExtra("table"));
    }

    @Test
    public void codesThatLeadNowhereSaySo() {
        // A cancelled scan reports that nothing was read.
        assertTrue(scan(null).isFinishing());
        assertEquals("Barcode Not Found", ShadowToast.getTextOfLatestToast());

        // Text that is neither a portal link nor a table code.
        assertTrue(scan("hello").isFinishing());
        assertEquals("No Menu Found", ShadowToast.getTextOfLatestToast());

        // A portal link whose path the backend does not know, so the lookup fails only after the
        // server answers.
        Qrscan unknown = scan("https://www.ordering-portal.example/nosuchplace/menu");
        waitFor("the answer", unknown::isFinishing);
        assertEquals("Error While getting shop id", ShadowToast.getTextOfLatestToast());
        // Drains every intent still queued and checks that none of them opens a detail page.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertFalse(started.getComponent().getClassName().equals(RestaurantDetailActivity.class.getName()));
        }
    }
}
