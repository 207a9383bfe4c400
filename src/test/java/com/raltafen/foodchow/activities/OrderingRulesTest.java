/*
 * Exercises pricing and ordering rules end to end through the menu, customise and cart screens,
 * using the steps inherited from OrderingFlow. Tests edit the served restaurant record through
 * seedShop before or while screens are open, then check shown amounts, toasts and dialog messages.
 * Opening hours are compared with the device clock, so closedNow and the later-order tests build
 * their slots and days from the present time rather than fixed dates. dialogAfter and press bridge
 * the asynchronous replies: one waits past the loading spinner for the real dialog, the other
 * clicks an alert button and lets the click's handler run.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.utils.AppPreference;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.OrderingEndpoints;

/** Rules under the menu and cart: prices with sizes and toppings, taxes and charges, zones, ordering hours. */
public class OrderingRulesTest extends OrderingFlow {

    /** Runs the tap and waits for the dialog it opens (past the "Loading Data..." spinner). */
    private static Dialog dialogAfter(Runnable tap) {
        // The dialog shown before the tap is remembered so the wait can tell a newly opened one
        // from it; ProgressDialog is excluded so the caller gets the answer dialog, not the
        // spinner.
        Dialog before = ShadowDialog.getLatestDialog();
        tap.run();
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of an alert (its click is delivered through the main looper). */
    private static void press(Dialog alert, int which) {
        // Both the AndroidX and the platform AlertDialog can appear here, and they share no type
        // with getButton, so each is cast separately.
        if (alert instanceof AlertDialog) {
            ((AlertDialog) alert).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) alert).getButton(which).performClick();
        }
        idle(200);
    }

    private static String message(Dialog alert) {
        // android.R.id.message is the message view of standard alerts, unlike the app's own popup
        // layout that dialogMessage reads through tvMsg.
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    private static String hour(int h) {
        // Formats an hour 0 to 23 as 12-hour time: 0 gives "12:00 AM", 12 gives "12:00 PM", 13
        // gives "01:00 PM".
        return String.format(Locale.US, "%02d:00 %s", h % 12 == 0 ? 12 : h % 12, h < 12 ? "AM" : "PM");
    }

    /** One opening slot a day that the present time of day is outside of. */
    private static String[] closedNow() {
        int h = LocalTime.now().getHour();
        // From 2 AM on the slot runs from midnight to the hour before the present one, e.g. at
        // 15:20 it is 12:00 AM to 02:00 PM; at hour 0 or 1 it lies two to three hours ahead, e.g.
        // at 1:20 it is 03:00 AM to 04:00 AM. Either way the present time is outside it.
        return h >= 2 ? new String[] {"12:00 AM", hour(h - 1)} : new String[] {hour(h + 2), hour(h + 3)};
    }

    private static String day(Calendar c) {
        // "EE" with Locale.US gives English short weekday names such as "Sun", the form the
        // timings' "day" values are compared with.
        return new SimpleDateFormat("EE", Locale.US).format(c.getTime());
    }

    private static void times(JSONObject timing, String closeDay, String... slots) throws Exception {
        // Up to three open and close pairs; pairs without a slot are set to empty strings, so a
        // call with no slots, as for a closed day, clears all six.
        String[] keys = {"open1", "close1", "open2", "close2", "open3", "close3"};
        // The tests pass "1" for the day the shop closes and "0" for days it opens.
        timing.put("close_day", closeDay);
        for (int i = 0; i < keys.length; i++) {
            timing.put(keys[i], i < slots.length ? slots[i] : "");
        }
    }

    @Test
    public void toppingPricesFollowTheSizeAndTheChoiceLimits() {
        // Small starts at 9.00; two Olives at 0.75 add 1.50 for 10.50. Large gives 17.50, a 15.00
        // base plus 2 x 1.25, so the switch re-prices the toppings too, and the second topping
        // adds 1.25 for 18.75.
        ViewMenuAndOrderActivity menu = openMenu("101");
        item(menu, "Margherita").findViewById(R.id.btn_customize).performClick();
        Intent request = nextStarted();
        NewCustomizeActivity pizza = launch(request);
        assertEquals("$ 9.00", NewCustomizeActivityTest.total(pizza));                   // Small
        // The first tap adds one of the topping; the plus then raises it to two.
        NewCustomizeActivityTest.topping(pizza, 0).findViewById(R.id.topping_qty_add_tv).performClick();
        NewCustomizeActivityTest.topping(pizza, 0).findViewById(R.id.topping_qty_plus_tv).performClick();
        assertEquals("$ 10.50", NewCustomizeActivityTest.total(pizza));                  // 2 x Olives at 0.75
        pizza.findViewById(20002).performClick();
        assertEquals("$ 17.50", NewCustomizeActivityTest.total(pizza));                  // Large: Olives at 1.25
        NewCustomizeActivityTest.topping(pizza, 1).findViewById(R.id.topping_qty_add_tv).performClick();
        assertEquals("$ 18.75", NewCustomizeActivityTest.total(pizza));
        NewCustomizeActivityTest.topping(pizza, 2).findViewById(R.id.topping_qty_add_tv).performClick();
        // The limit counts quantities: two Olives plus one of the second topping already make
        // three, so the third topping is refused and the total stays.
        assertEquals("You can select maximum  3 items", ShadowToast.getTextOfLatestToast());
        assertEquals("$ 18.75", NewCustomizeActivityTest.total(pizza));

        // With no crust chosen the add is refused by a toast and the screen stays open; choosing
        // one lets the add finish the screen.
        tap(pizza.findViewById(R.id.custom_item_add_to_cart_ll));            // no crust chosen
        waitFor("the crust asked for", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Please Select Crust"));
        assertFalse(pizza.isFinishing());
        pizza.findViewById(10002).performClick();                                      // Stuffed
        tap(pizza.findViewById(R.id.custom_item_add_to_cart_ll));
        waitFor("the pizza", pizza::isFinishing);
        // The customise screen was started for a result, so its result is handed back to the menu
        // before the cart bar reflects the pizza.
        giveBack(menu, request, pizza);
        assertEquals("1 item(s) $ 18.75", cartBar(menu));

        showTab(menu, "Pasta");
        item(menu, "Spaghetti Carbonara").findViewById(R.id.btn_customize).performClick();
        request = nextStarted();
        NewCustomizeActivity pasta = launch(request);
        assertEquals("$ 13.00", NewCustomizeActivityTest.total(pasta));
        // The pasta starts at 13.00; the first option adds 3.00, and picking the second replaces
        // it rather than adding, giving 15.50. The cart then totals 18.75 + 15.50 = 34.25.
        pasta.findViewById(30000).performClick();                                      // Grilled Chicken
        assertEquals("$ 16.00", NewCustomizeActivityTest.total(pasta));
        pasta.findViewById(30001).performClick();                                      // Bacon instead
        assertEquals("$ 15.50", NewCustomizeActivityTest.total(pasta));
        tap(pasta.findViewById(R.id.custom_item_add_to_cart_ll));
        waitFor("the pasta", pasta::isFinishing);
        giveBack(menu, request, pasta);
        assertEquals("2 item(s) $ 34.25", cartBar(menu));
        // Index 1 is the pasta, the second line stored; only the replacing option is kept, with
        // its option id.
        CartOrders line = storedCart().get(1);
        assertEquals("Bacon", line.getSelectedCustomizedData().get(0).getSelected_item_options());
        assertEquals("207", line.getSelectedCustomizedData().get(0).getSelected_item_option_ids());
    }

    @Test
    public void deliveryZoneSetsTheFeeTheMinimumOrderAndFreeDelivery() throws Exception {
        // The address sheet needs a signed-in user; the extra address for shop 101 makes a third
        // row next to the two saved ones.
        signIn();
        OrderingEndpoints.table(server.store(), "addresses").add(new JSONObject().put("id", 9).put("user_id", "1")
                .put("address", "1 Lake Travis Dr").put("area", "Lakeway").put("city", "Austin").put("state", "Texas")
                .put("pincode", "78734").put("country", "United States").put("latitude", "30.3640")
                .put("longitude", "-97.9790").put("address_type", "Other").put("shop_id", "101"));
        CartActivity cart = cartOf("101", "Drinks", "Coke", "Bottle", "Drinks", "Peroni Beer", null, "Desserts", "Tiramisu", null);

        // Each row shows three texts, so three rows mean waiting for nine.
        Dialog sheet = addressSheet(cart, 3);
        // Picking the address outside every zone gives a toast, keeps the sheet open and leaves
        // the location unset.
        tap(((View) find(sheet.findViewById(R.id.customerSavedAddress), R.id.fullAddress, R.id.fullAddress,
                "1 Lake Travis Dr, Lakeway, Austin").getParent()).findViewById(R.id.savedAddressLayout));
        assertEquals("This location is outside the delivery zone", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        assertEquals("Select address", text(cart, R.id.SetLocation));

        tap(((View) find(sheet.findViewById(R.id.customerSavedAddress), R.id.fullAddress, R.id.fullAddress,
                "2222 Rio Grande St, West Campus, Austin").getParent()).findViewById(R.id.savedAddressLayout));
        assertEquals("$ 4.00", text(cart, R.id.tv_cart_delivery_charge));              // zone 2
        assertEquals("$ 20.06", text(cart, R.id.cart_total));                          // 14.50 + 1.56 tax + 4.00
        // The items come to 14.50, under the zone's $15 minimum, so checkout is refused even
        // though the 20.06 total with tax and fee is above it.
        Dialog refused = dialogAfter(() -> cart.findViewById(R.id.cart_checkoutButton).performClick());
        assertEquals("Minimum order must be of $ 15.0 for the selected Address . Please add more items or change Delivery Address!!",
                ((TextView) refused.findViewById(R.id.tvMsg)).getText().toString());
        refused.findViewById(R.id.btn_popup_ok).performClick();

        // Seven more Tiramisu raise the subtotal from 14.50 to 60.00, so each costs 6.50 (7 x 6.50
        // = 45.50).
        for (int i = 0; i < 7; i++) {
            tap(line(cart, "Tiramisu").findViewById(R.id.tv_cart_item_size_plus));
        }
        assertEquals("$ 60.00", text(cart, R.id.cart_subtotal));
        assertEquals("$ 0.00", text(cart, R.id.tv_cart_delivery_charge));              // over 60 with tax: free
        // With the fee waived the total is 60.00 plus 5.32 tax.
        assertEquals("$ 65.32", text(cart, R.id.cart_total));
    }

    @Test
    public void takeAwayPaysTheTaxesAndTheOnlineFeeAndChecksOutOnlyItemsStillServed() throws Exception {
        // This cart starts as take-away: delivery type 0, the take-away radio checked and no
        // delivery charge shown.
        CartActivity cart = cartOf("102", "Starters", "Chicken Tikka", "Full", "Breads", "Garlic Naan", null);
        assertEquals(0, CartActivity.int_delivery_type);
        assertTrue(((RadioButton) cart.findViewById(R.id.takeaway_RadioButton)).isChecked());
        assertEquals("$ 17.00", text(cart, R.id.cart_subtotal));
        assertEquals(List.of("Sales Tax", "$ 1.41"), taxes(cart));         // 1.16 + 0.25, rounded row by row
        assertEquals("$ 18.40", text(cart, R.id.cart_total));
        assertEquals("", text(cart, R.id.tv_cart_delivery_charge));

        // Online payment adds 2.5 % of the 18.40 total plus 0.30, i.e. 0.46 + 0.30 = 0.76, giving
        // 19.16; the delivery charge stays empty because the order is still take-away.
        cart.findViewById(R.id.onlinepayment_RadioButton).performClick();
        assertEquals("$ 0.76", text(cart, R.id.tv_cart_online_payment_charge));      // 2.5 % + 0.30
        assertEquals("$ 19.16", text(cart, R.id.cart_total));
        assertEquals("", text(cart, R.id.tv_cart_delivery_charge));

        // the naan runs out while the cart is open
        seedShop("102").getJSONObject("menu").getJSONArray("categories").getJSONObject(2).getJSONArray("items")
                .getJSONObject(0).put("active", false);
        // Checkout checks the items against the current menu data, so the naan switched off after
        // the cart opened is named in a refusal and no next screen is started.
        Dialog refused = dialogAfter(() -> cart.findViewById(R.id.cart_checkoutButton).performClick());
        assertEquals("Sorry! Garlic Naan is not available at the moment. Please remove this item from the Cart",
                ((TextView) refused.findViewById(R.id.tvMsg)).getText().toString());
        assertNull(nextStarted());
        refused.findViewById(R.id.btn_popup_ok).performClick();
        // Removing the naan drops the subtotal from 17.00 to 14.00, after which checkout goes on.
        tap(line(cart, "Garlic Naan").findViewById(R.id.delete_icon));
        assertEquals("$ 14.00", text(cart, R.id.cart_subtotal));
        cart.findViewById(R.id.cart_checkoutButton).performClick();
        assertEquals(CheckoutAsActivity.class.getName(), waitForStarted("checkout").getComponent().getClassName());
    }

    @Test
    public void outsideOpeningHoursTheMenuOffersAPreOrderOrRefuses() throws Exception {
        // Every day gets one slot that excludes the present hour and stays marked open, so the
        // shop is open today but closed right now.
        JSONObject shop = seedShop("101");
        String[] slot = closedNow();
        JSONArray timings = shop.getJSONArray("timings");
        for (int i = 0; i < timings.length(); i++) {
            times(timings.getJSONObject(i), "0", slot);
        }
        ViewMenuAndOrderActivity menu = openMenu("101");
        showTab(menu, "Drinks");

        // Adding goes through the ordering-hours check, so the first dialog is the pre-order
        // question; declining shows the closed message and nothing is added.
        Dialog ask = dialogAfter(() -> tap(size(menu, "Coke", "Can").findViewById(R.id.ll_item_size_plus)));
        assertEquals("We're closed now but you can pre-order for later. So, Do you want to place pre-order?", message(ask));
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("The restaurant is closed now", dialogMessage());
        assertEquals("", cartBar(menu));

        // Accepting adds the can and sets the pre-order flag in preferences.
        ask = dialogAfter(() -> tap(size(menu, "Coke", "Can").findViewById(R.id.ll_item_size_plus)));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        waitFor("the can", () -> !cartBar(menu).isEmpty());
        assertEquals("1 item(s) $ 1.50", cartBar(menu));
        assertTrue(new AppPreference(RuntimeEnvironment.getApplication()).isPreOrder());

        // The menu stays open, so these edits reach the app through the reply to the next tap.
        // Without pre-order the tap is refused at once; with online ordering off the message
        // changes, and the can already in the cart stays.
        shop.put("pre_order", "0");
        dialogAfter(() -> tap(size(menu, "Coke", "Bottle").findViewById(R.id.ll_item_size_plus)));
        assertEquals("The restaurant is closed now", dialogMessage());
        shop.put("online_ordering", "0");
        dialogAfter(() -> tap(size(menu, "Coke", "Bottle").findViewById(R.id.ll_item_size_plus)));
        assertEquals("Online ordering is closed now", dialogMessage());
        assertEquals("1 item(s) $ 1.50", cartBar(menu));
    }

    @Test
    public void laterOrdersTakeADayAndATimeInsideTheOpeningHours() throws Exception {
        // open all day today; other days 7-11 AM and 12-8 PM; one day a week closed
        Calendar today = Calendar.getInstance();
        // The closed day is the first Sunday after today, or the first Saturday when today is
        // Sunday, so it is never today; starting tomorrow, the loop ends within seven steps.
        Calendar closed = (Calendar) today.clone();
        closed.add(Calendar.DATE, 1);
        while (!day(closed).equals(day(today).equals("Sun") ? "Sat" : "Sun")) {
            closed.add(Calendar.DATE, 1);
        }
        // The open day is tomorrow unless tomorrow is the closed day, then the day after; e.g. on
        // a Saturday the closed day is Sunday and the open day Monday.
        Calendar open = (Calendar) today.clone();
        open.add(Calendar.DATE, 1);
        if (day(open).equals(day(closed))) {
            open.add(Calendar.DATE, 1);
        }
        JSONArray timings = seedShop("101").getJSONArray("timings");
        for (int i = 0; i < timings.length(); i++) {
            JSONObject timing = timings.getJSONObject(i);
            // Today keeps its served timings; the closed day gets close_day "1" and no slots,
            // every other day two slots.
            if (timing.getString("day").equals(day(closed))) {
                times(timing, "1");
            } else if (!timing.getString("day").equals(day(today))) {
                times(timing, "0", "07:00 AM", "11:00 AM", "12:00 PM", "08:00 PM");
            }
        }
        CartActivity cart = cartOf("101", "Desserts", "Tiramisu", null);
        cart.findViewById(R.id.later_RadioButton).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_payment_option).getVisibility());

        cart.findViewById(R.id.enter_Time).performClick();                              // no date yet: nothing opens
        assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        DatePickerDialog date = (DatePickerDialog) dialogAfter(() -> cart.findViewById(R.id.enter_Date).performClick());
        // Confirming the closed date shows a toast and leaves the date field empty.
        date.updateDate(closed.get(Calendar.YEAR), closed.get(Calendar.MONTH), closed.get(Calendar.DATE));
        press(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("We are closed for the selected date please Select another date!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(cart, R.id.enter_Date));

        date = (DatePickerDialog) dialogAfter(() -> cart.findViewById(R.id.enter_Date).performClick());
        date.updateDate(open.get(Calendar.YEAR), open.get(Calendar.MONTH), open.get(Calendar.DATE));
        press(date, DialogInterface.BUTTON_POSITIVE);
        // The shown date is the unpadded day of month, the short English month and the year,
        // separated by spaces.
        String payDate = open.get(Calendar.DATE) + " " + new SimpleDateFormat("MMM", Locale.US).format(open.getTime())
                + " " + open.get(Calendar.YEAR);
        assertEquals(payDate, text(cart, R.id.enter_Date));

        TimePickerDialog time = (TimePickerDialog) dialogAfter(() -> cart.findViewById(R.id.enter_Time).performClick());
        // 11:30 falls in the gap between the 11:00 AM close and the 12:00 PM open, so it is
        // refused with the slots listed in 24-hour form; 12:30 lies inside the second slot and is
        // kept.
        time.updateTime(11, 30);
        press(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals("We are closed for the selected time. Please select time from 07:00:00 to 11:00:00 or 12:00:00 to 20:00:00",
                ShadowToast.getTextOfLatestToast());
        assertEquals("", text(cart, R.id.enter_Time));
        time = (TimePickerDialog) dialogAfter(() -> cart.findViewById(R.id.enter_Time).performClick());
        time.updateTime(12, 30);
        press(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals("12:30 PM", text(cart, R.id.enter_Time));

        cart.findViewById(R.id.cart_checkoutButton).performClick();
        assertEquals(CheckoutAsActivity.class.getName(), waitForStarted("checkout").getComponent().getClassName());
        // The chosen order time, date and time are kept in static fields of CartActivity, which
        // the checkout step reads.
        assertEquals("later", CartActivity.order_status_time);
        assertEquals(payDate, CartActivity.payDate);
        assertEquals("12:30 PM", CartActivity.payTime);
    }

    @Test
    public void onAFrenchPhoneALaterOrderStillKnowsTheClosedDay() throws Exception {
        // Only tomorrow is closed; the test then runs the app under a French default locale, where
        // weekday names differ from the timings' English ones.
        Calendar closed = Calendar.getInstance();
        closed.add(Calendar.DATE, 1);
        JSONArray timings = seedShop("101").getJSONArray("timings");
        for (int i = 0; i < timings.length(); i++) {
            // day formats with Locale.US, so this match does not depend on the default locale.
            if (timings.getJSONObject(i).getString("day").equals(day(closed))) {
                times(timings.getJSONObject(i), "1");
            }
        }
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE); // the weekday is still matched by its English name
        // The finally restores the default locale even when an assertion fails, so later tests
        // don't run in French.
        try {
            CartActivity cart = cartOf("101", "Desserts", "Tiramisu", null);
            cart.findViewById(R.id.later_RadioButton).performClick();
            DatePickerDialog date = (DatePickerDialog) dialogAfter(() -> cart.findViewById(R.id.enter_Date).performClick());
            date.updateDate(closed.get(Calendar.YEAR), closed.get(Calendar.MONTH), closed.get(Calendar.DATE));
            press(date, DialogInterface.BUTTON_POSITIVE);
            assertEquals("", text(cart, R.id.enter_Date));
        } finally {
            Locale.setDefault(before);
        }
    }
}
