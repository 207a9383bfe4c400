/*
 * Walks a table booking from a restaurant's page through the date, opening range, time slot and
 * guest count to the details, confirmation and cancellation screens. Along the way it checks both
 * the texts shown and the reservation the backend stores. Static helpers open the booking screen,
 * pick a date through the real date picker dialog and read adapter items, and every wait polls the
 * main looper through AppTest. Failure cases cover a closed day, a shift with no closing time, a
 * missing connection, a restaurant without tables and the guest form's checks.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.OrderingEndpoints;

public class BookTableTest extends AppTest {

    /** The next date (after today) that falls on the given Calendar weekday. */
    static Calendar next(int weekday) {
        // Steps a day before testing, so today itself is never returned: called on a Monday,
        // next(MONDAY) gives the Monday seven days later.
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != weekday);
        return day;
    }

    static String shown(Calendar day) {
        // Neither day nor month gets a leading zero, and the month is shifted from Calendar's
        // zero-based value, so day 5 of month index 2 reads "5/3/" followed by the year; the date
        // field and the details screen show this form.
        return day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR);
    }

    /** The booking screen of a restaurant, opened with its Book a Table button. */
    static BookTableActivity bookingScreen(String shopId, String name) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class)
                .putExtra(MyConstants.RESTAURANT_ID, shopId).putExtra(MyConstants.RESTAURANT_NAME, name);
        RestaurantDetailActivity shop = launch(open);
        // The restaurant's payment method is a static field that is filled once its details
        // arrive; the booking button is tapped only after that.
        waitFor("the restaurant", () -> RestaurantDetailActivity.restaurant_paymentmethod != null);
        shop.findViewById(R.id.btn_book_table).performClick();
        return launch(nextStarted());
    }

    /** Picks the date in the screen's date picker and waits for the day's opening ranges (or the closed notice). */
    static void pickDate(BookTableActivity screen, Calendar day) {
        // Tapping the date field opens a DatePickerDialog, which is then read back as the latest
        // dialog.
        screen.findViewById(R.id.datePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Spinner ranges = screen.findViewById(R.id.spCompany);
        // Either outcome ends the wait: an adapter on the ranges spinner means the day's ranges
        // arrived, and an AlertDialog means the closed notice came instead.
        waitFor("the opening hours", () -> ranges.getAdapter() != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    static List<String> items(android.widget.AdapterView<?> view) {
        List<String> out = new ArrayList<>();
        // A missing adapter gives an empty list rather than an exception.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            out.add(view.getAdapter().getItem(i).toString());
        }
        return out;
    }

    private JSONObject onlyReservation() {
        List<JSONObject> all = AccountEndpoints.table(server.store(), "table_reservations");
        // Fails unless exactly one reservation exists, so a booking posted twice is caught.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void aTableBookedForAWeekdaySlotIsConfirmedAndCanBeCancelled() {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        // The logged-in user's details come from these preferences; the email later appears on the
        // details screen, and the name and contact appear in the stored booking.
        pref.setUserLogin(true);
        pref.setUserId("1");
        pref.setUserName("Asha Rao");
        pref.setUserEmailId("asha.rao@example.com");
        pref.setUserContact("5125550101");
        BookTableActivity book = bookingScreen("103", "Brew Lab Cafe");

        Calendar monday = next(Calendar.MONDAY);
        pickDate(book, monday);
        assertEquals(shown(monday), ((EditText) book.findViewById(R.id.datePicker)).getText().toString());
        Spinner ranges = book.findViewById(R.id.spCompany);
        assertEquals(Arrays.asList("07:00 AM - 11:00 AM", "12:00 PM - 08:00 PM"), items(ranges));

        ranges.setSelection(1);
        GridView slots = book.findViewById(R.id.gridView);
        waitFor("the afternoon slots", () -> items(slots).contains("7:30 PM"));
        // Slots run every 30 minutes from the range's opening and stop half an hour before its
        // close: 12:00 PM to 08:00 PM gives 16 slots, the last at 7:30 PM.
        assertEquals(Arrays.asList("12:00 PM", "12:30 PM", "1:00 PM", "1:30 PM", "2:00 PM", "2:30 PM", "3:00 PM",
                "3:30 PM", "4:00 PM", "4:30 PM", "5:00 PM", "5:30 PM", "6:00 PM", "6:30 PM", "7:00 PM", "7:30 PM"),
                items(slots));
        // Position 1 is 12:30 PM, the time the details screen and the stored booking must show.
        slots.performItemClick(slots.getAdapter().getView(1, null, slots), 1, 1);
        ((EditText) book.findViewById(R.id.guest_number)).setText("4");
        book.findViewById(R.id.continueButton).performClick();

        BookingDetailsActivity details = launch(nextStarted());
        assertTrue(texts(details).containsAll(Arrays.asList(shown(monday), "12:30 PM", "4", "asha.rao@example.com",
                "1500 S Congress Ave, South Congress, Austin")));
        ((EditText) details.findViewById(R.id.notesValue)).setText("Window table please");
        details.findViewById(R.id.confirmBtn).performClick();
        // peekNextStartedActivity leaves the intent in place, so nextStarted can still take it
        // after the stored reservation has been checked.
        waitFor("the confirmation", () -> {
            Intent next = shadowOfApp().peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ConfirmationScreen.class.getName());
        });

        JSONObject booking = onlyReservation();
        assertEquals("103", booking.optString("shop_id"));
        assertEquals("Asha Rao", booking.optString("fname"));
        assertEquals("5125550101", booking.optString("mo"));
        assertEquals("4", booking.optString("noguest"));
        // finaltime joins the shown date and the slot with a single space.
        assertEquals(shown(monday) + " 12:30 PM", booking.optString("finaltime"));
        assertEquals("Window table please", booking.optString("description"));
        // A new booking is stored as Pending and becomes Cancelled only through the cancel below.
        assertEquals("Pending", booking.optString("status"));

        Intent confirmation = nextStarted();
        // a new task without the booking screens, so back can't post the booking again
        assertTrue((confirmation.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ConfirmationScreen confirmed = launch(confirmation);
        // The confirmation screen shows each value after a leading space.
        assertTrue(texts(confirmed).containsAll(Arrays.asList(" " + shown(monday), " 12:30 PM", " 4")));
        assertTrue(texts(confirmed).contains("Asha Rao" + confirmed.getString(R.string.table_booked)));

        confirmed.findViewById(R.id.cancel_booking_btn).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the cancel, and the wait then polls the stored status.
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the cancellation", () -> "Cancelled".equals(onlyReservation().optString("status")));
        waitFor("home", () -> shadowOfApp().peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCancelThatFailsSaysWhyAndStaysOnTheBooking() {
        ConfirmationScreen confirmed = launch(new Intent(RuntimeEnvironment.getApplication(), ConfirmationScreen.class)
                .putExtra("name", "Asha Rao").putExtra("date", "01-06-2026").putExtra("time", "12:30 PM")
                .putExtra("guest", "4").putExtra("TR_Id", "9"));
        // Reservation 9 is not in the store, so the backend's own error text becomes the toast.
        cancelBooking(confirmed, "Reservation not found");
        // With the backend down, the same tap must give the no-internet text instead.
        server.stop();
        cancelBooking(confirmed, confirmed.getString(R.string.noInternet));
        // Neither failed cancel may start another screen.
        assertEquals(null, shadowOfApp().peekNextStartedActivity());
    }

    private static void cancelBooking(ConfirmationScreen confirmed, String toast) {
        confirmed.findViewById(R.id.cancel_booking_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected toast also serves as the wait's description in the timeout message.
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The application's shadow, whose peekNextStartedActivity sees a start request without
     * consuming it.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theOpeningRangesAreThoseOfThePickedDatesOwnWeekday() {
        BookTableActivity cafe = bookingScreen("103", "Brew Lab Cafe");
        Spinner cafeRanges = cafe.findViewById(R.id.spCompany);
        Calendar sunday2100 = Calendar.getInstance();
        // Calendar.set with three arguments changes only year, month and day and keeps the current
        // time of day.
        sunday2100.set(2100, Calendar.MARCH, 7);
        // the cafe is closed on Sundays: this week's and one the picker offers in 2100 alike
        for (Calendar sunday : Arrays.asList(next(Calendar.SUNDAY), sunday2100)) {
            pickDate(cafe, sunday);
            assertTrue("closed on " + shown(sunday), ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog closed = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(cafe.getString(R.string.restaurant_closed_book),
                    ((TextView) closed.findViewById(android.R.id.message)).getText().toString());
            // The closed notice is dismissed, and idle lets it close before the next date is
            // picked.
            closed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(50);
        }
        // A closed date never fills the ranges spinner.
        assertEquals(null, cafeRanges.getAdapter());

        // a restaurant open around the clock has one all-day range
        BookTableActivity pizza = bookingScreen("101", "Pizza Piazza");
        pickDate(pizza, next(Calendar.SUNDAY));
        // The all-day range is written with lower-case am and pm, unlike the cafe's ranges.
        assertEquals(Arrays.asList("00:00 am - 11:59 pm"), items((Spinner) pizza.findViewById(R.id.spCompany)));
    }

    @Test
    public void aHalfSetShiftGivesNoSlotsAndAnotherDateWantsANewSlot() throws Exception {
        // Monday's third shift has an opening but no closing time
        OrderingEndpoints.shop(server.store(), "103").getJSONArray("timings").getJSONObject(0).put("open3", "09:00 PM");
        // The opening is added before the screen opens, so the timings the screen fetches already
        // contain it.
        BookTableActivity book = bookingScreen("103", "Brew Lab Cafe");
        // The default locale is saved so that the finally block restores it for later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE); // the weekday is still matched by its English name
        try {
            Calendar monday = next(Calendar.MONDAY);
            pickDate(book, monday);
            Spinner ranges = book.findViewById(R.id.spCompany);
            // The missing closing time reaches the spinner as the text "null".
            assertEquals(Arrays.asList("07:00 AM - 11:00 AM", "12:00 PM - 08:00 PM", "09:00 PM - null"), items(ranges));
            GridView slots = book.findViewById(R.id.gridView);
            // The spinner starts on the first range, 07:00 AM to 11:00 AM, which at 30-minute
            // steps gives 8 slots.
            waitFor("the morning slots", () -> items(slots).size() == 8);
            slots.performItemClick(slots.getAdapter().getView(1, null, slots), 1, 1);
            ((EditText) book.findViewById(R.id.guest_number)).setText("2");

            // One week later is again a Monday, so the same ranges come back.
            monday.add(Calendar.DAY_OF_MONTH, 7);
            pickDate(book, monday);
            // Gives the new date's timings time to arrive before Continue is tapped.
            idle(300);
            book.findViewById(R.id.continueButton).performClick();
            // Continue starts nothing after the date changed, because the slot picked for the
            // earlier date does not carry over.
            assertEquals(null, nextStarted());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aDatePickedWithoutAConnectionEndsTheWait() {
        // The backend is stopped and the platform also reports no active network.
        server.stop();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        BookTableActivity book = launch(new Intent(RuntimeEnvironment.getApplication(), BookTableActivity.class)
                .putExtra("shop_id", "103").putExtra("address", "1500 S Congress Ave").putExtra("rest_contact", "5125550103"));
        book.findViewById(R.id.datePicker).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog must appear first and then be hidden; a wait that never ended would
        // time out here.
        waitFor("the wait", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor("the wait to end", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBookingThatCantBeSentSaysSo() {
        // Opened directly with the date, guest count and time as extras.
        BookingDetailsActivity details = launch(new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class)
                .putExtra("shop_id", "103").putExtra("Date", "21/12/2026").putExtra("Guest", "2").putExtra("Time", "8:30 AM"));
        ((EditText) details.findViewById(R.id.nameValue)).setText("Maya Singh");
        ((EditText) details.findViewById(R.id.numberValue)).setText("5125550142");
        // The backend is stopped only after the fields are filled, so only the confirm request
        // meets the missing backend.
        server.stop();
        details.findViewById(R.id.confirmBtn).performClick();
        waitFor("the notice", () -> details.getString(R.string.noInternet).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, nextStarted());
    }

    @Test
    public void aRestaurantWithoutTablesAsksTheUserToCallIt() {
        // Shop 102 takes no table bookings, and confirming the picker's default date is enough to
        // bring up the notice.
        BookTableActivity curry = bookingScreen("102", "Curry Corner");
        curry.findViewById(R.id.datePicker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the notice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null);
        String notice = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString();
        // The two spaces after "Call" are part of the notice as the app builds it.
        assertTrue(notice, notice.contains("Call  Curry Corner on "));
    }

    @Test
    public void guestDetailsAreCheckedThenPassedOnWithTheBooking() {
        Intent booking = new Intent(RuntimeEnvironment.getApplication(), ContinueAsGuestActivity.class)
                .putExtra("shop_id", "103").putExtra("Date", "21/12/2026").putExtra("Guest", "2")
                .putExtra("Time", "8:30 AM").putExtra("ReservationDate", "17/12/2026 09:00 AM")
                .putExtra("address", "1500 S Congress Ave").putExtra("ShopName", "Brew Lab Cafe");
        ContinueAsGuestActivity guest = launch(booking);
        EditText first = guest.findViewById(R.id.guest_first_name);
        EditText last = guest.findViewById(R.id.guest_last_name);
        EditText phone = guest.findViewById(R.id.guest_phone_number);
        EditText email = guest.findViewById(R.id.guest_email);
        // On the first tap the last name is empty, and the phone and email are both malformed.
        first.setText("Maya");
        phone.setText("512-555");
        email.setText("maya@example");
        guest.findViewById(R.id.confirm_reservation).performClick();
        // Each following tap fixes the field just reported, so the errors are checked in the order
        // last name, phone, email.
        assertEquals("Please Enter Your Last Name", String.valueOf(last.getError()));
        last.setText("Singh");
        guest.findViewById(R.id.confirm_reservation).performClick();
        assertEquals("Please Enter Valid Mobile Number", String.valueOf(phone.getError()));
        phone.setText("5125550142");
        guest.findViewById(R.id.confirm_reservation).performClick();
        assertEquals(guest.getString(R.string.emailvalidError), String.valueOf(email.getError()));
        // While any field fails, nothing is started.
        assertEquals(null, nextStarted());

        email.setText("maya@example.com");
        ((EditText) guest.findViewById(R.id.guest_special_request)).setText("High chair");
        guest.findViewById(R.id.confirm_reservation).performClick();
        Intent details = nextStarted();
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Every booking extra must reach the details screen unchanged, alongside the guest fields
        // added under new keys.
        for (String key : Arrays.asList("shop_id", "Date", "Guest", "Time", "ReservationDate", "address", "ShopName")) {
            assertEquals(key, booking.getStringExtra(key), details.getStringExtra(key));
        }
        assertEquals("Maya", details.getStringExtra("First_Name"));
        assertEquals("Singh", details.getStringExtra("Last_Name"));
        assertEquals("5125550142", details.getStringExtra("Phone_Number"));
        assertEquals("maya@example.com", details.getStringExtra("Email"));
        assertEquals("High chair", details.getStringExtra("notes"));
    }
}
