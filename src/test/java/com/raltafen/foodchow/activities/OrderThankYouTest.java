/*
 * Drives the screen that waits for a restaurant's decision on a placed order. waitingScreen
 * launches it with the extras the checkout passes, and push delivers a data message through the
 * messaging service, which is what moves the waiting screen on. The first test runs one fresh
 * waiting screen per answer status and checks the shown message, the result screen it asks for,
 * that screen's texts and its title colour. The second test lets the clock run with no answer and
 * follows the go-back panel to the home screen.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.MyFirebaseMessagingService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Waiting for the restaurant's answer to a placed order (Order_ThankYou, Order_Approved). */
public class OrderThankYouTest extends AppTest {

    /** The waiting screen as the checkout starts it after a cash order at a restaurant that approves by hand. */
    private static Order_ThankYou waitingScreen() {
        // shopMobile is a static field read by the screens, so it must be set before launch; both
        // tests then expect this number among the shown texts.
        RestaurantDetailActivity.shopMobile = "5125550111";
        return launch(new Intent(RuntimeEnvironment.getApplication(), Order_ThankYou.class)
                .putExtra("order_message", "Your order has been placed successfully.")
                .putExtra("order_id", "Order No : 7")
                .putExtra("total", "Final Bill  : $27.10"));
    }

    /** The restaurant's answer, handed to the push service as FCM hands it a data message. */
    private static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("foodchow@fcm.googleapis.com");
        // Arguments come as key, value pairs, so the loop steps by two; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // setupService builds the service through Robolectric's lifecycle, so onMessageReceived
        // runs on a created service; the idle afterwards lets the screens react before the caller
        // asserts.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        idle(200);
    }

    @Test
    public void restaurantsAnswerIsShownAndThenItsResultScreen() {
        // Each row holds the status, reason and title sent, the message the waiting screen should
        // show, and the expected title colour. For example, status 1 with reason "we are out of
        // basil" expects the decline sentence ending in that reason and a red title.
        String[][] answers = {
                {"0", "", "Order Confirmed", "Your order has been Confirmed. It will be on the way soon.", "#FF038500"},
                {"1", "we are out of basil", "Order Declined", "Sorry! your order was not accepted as we are out of basil", "#FF0000"},
                {"2", "", "Order Dispatched", "Your order has been dispatched. You will receive it soon.", "#FF038500"}};
        for (String[] answer : answers) {
            // A new waiting screen per answer, because each answer leads away to a result screen.
            Order_ThankYou waiting = waitingScreen();
            assertTrue(texts(waiting).containsAll(Arrays.asList("Your order has been placed successfully.",
                    "Order No : 7", "Final Bill  : $27.10")));
            // The pushed message is the title plus a suffix, so the result screen's check can tell
            // the message apart from the title.
            push("status", answer[0], "reason", answer[1], "title", answer[2], "message", answer[2] + " by Pizza Piazza");

            assertTrue(texts(waiting).contains(answer[3]));
            // The result screen is launched from the intent the app asked for, so its texts show
            // what the extras carry: "Order No : 7" comes out as "Order ID : 7" and "Final Bill  :
            // $27.10" as "Total Amount : $27.10".
            Intent result = nextStarted();
            assertEquals(Order_Approved.class.getName(), result.getComponent().getClassName());
            Order_Approved approved = launch(result);
            assertTrue(texts(approved).containsAll(Arrays.asList(answer[2], answer[2] + " by Pizza Piazza",
                    "Order ID : 7", "Total Amount : $27.10", "5125550111")));
            assertEquals(Color.parseColor(answer[4]),
                    ((TextView) approved.findViewById(R.id.tv_approve_decline_title)).getCurrentTextColor());
        }
    }

    @Test
    public void withoutAnAnswerInAMinuteTheGoBackPanelShows() {
        Order_ThankYou waiting = waitingScreen();
        // After 5 s the panel is still hidden; 54 s more brings the clock to 59 s, and waitFor
        // then polls until it shows, so it appears around the one-minute mark.
        idle(5000);
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_go_back).getVisibility());
        idle(54000);
        waitFor("the go-back panel", () -> waiting.findViewById(R.id.ll_go_back).getVisibility() == View.VISIBLE);
        // Once the panel shows, the order detail block is hidden, yet the panel repeats the order
        // number, the bill and the restaurant's phone.
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_thank_you_order_detail).getVisibility());
        assertTrue(texts(waiting).containsAll(Arrays.asList(waiting.getString(R.string.order_no_answer_yet),
                "5125550111", "Order No : 7", "Final Bill  : $27.10", "Go back")));

        // Go back asks for confirmation first; only the dialog's OK leads to the home screen.
        waiting.findViewById(R.id.btn_go_back).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to Go Back?", ((TextView) sure.findViewById(R.id.tvMsg)).getText().toString());
        sure.findViewById(R.id.btn_popup_ok).performClick();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking tests just the clear-task bit, so other flags on the intent don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
