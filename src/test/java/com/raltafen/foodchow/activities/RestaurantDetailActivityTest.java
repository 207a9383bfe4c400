/*
 * Drives the restaurant detail screen against the test server's seeded data, checking both what it
 * renders and the static fields it leaves for the order screens. Helpers open the page by intent
 * and wait for the detail layout to become visible, because the data arrives asynchronously. The
 * timings helper renders each adapter row into one string, and click returns the intent a tap
 * started. For the share test, Picasso's singleton is swapped by reflection for an instance that
 * records image requests. After each test it is reset, so the next use builds a fresh default
 * instance.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;

/**
 * A restaurant's page: what it shows, what it leaves for the order screens, and where it leads (its offers are
 * claimed through Apache's DefaultHttpClient).
 */
public class RestaurantDetailActivityTest extends AppTest {

    /**
     * Shared app preferences: login, user location and the shop coordinates the page stores all go
     * through here, so values set in a test are the ones the activity reads.
     */
    private final AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());

    /** Opens the page as a list row, a search match or a scanned code does. */
    private static RestaurantDetailActivity open(String shopId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class);
        intent.putExtra(MyConstants.RESTAURANT_ID, shopId);
        intent.putExtra(MyConstants.RESTAURANT_NAME, name);
        // Callers get a page whose data is already shown; an unknown shop would make this wait
        // fail, so that case launches without it.
        return loaded(launch(intent));
    }

    private static RestaurantDetailActivity loaded(RestaurantDetailActivity details) {
        // The detail container becomes visible only once a restaurant has loaded; it stays GONE
        // when the shop is unknown.
        waitFor("the restaurant", () -> details.findViewById(R.id.ll_restaurant_detail).getVisibility() == View.VISIBLE);
        return details;
    }

    /** Each timings row as "Day: slot | slot". */
    private static List<String> timings(RestaurantDetailActivity details) {
        ListView list = details.findViewById(R.id.lv_restaurant_timings);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view inflates a fresh row for each index, so every row
            // is read whether or not the list has laid it out.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder(((TextView) row.findViewById(R.id.txtday)).getText() + ":");
            for (int id : new int[] {R.id.timeone, R.id.timetwo, R.id.timethree}) {
                TextView slot = row.findViewById(id);
                // Hidden or empty slots are skipped, so a day with no times comes out as just
                // "Tue:".
                if (slot.getVisibility() == View.VISIBLE && slot.getText().length() > 0) {
                    // The first slot after the colon gets a space and later ones get " | ". For
                    // example "Mon:" becomes "Mon: 07:00 AM to 11:00 AM", then "Mon: 07:00 AM to
                    // 11:00 AM | 12:00 PM to 08:00 PM".
                    line.append(line.charAt(line.length() - 1) == ':' ? " " : " | ").append(slot.getText().toString().trim());
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    private static Intent click(RestaurantDetailActivity details, int button) {
        details.findViewById(button).performClick();
        // Returns the intent the tap started, so the caller can check its target and extras.
        return nextStarted();
    }

    @Test
    public void aTappedRestaurantShowsItsDetailsAndLeavesWhatTheOrderScreensRead() {
        // Giving the device a location lets the nearby list, and through it the page, show a
        // distance (the "1.20 KM" checked below).
        DiscoverRestaurantTest.deviceAt(30.2652, -97.7305);
        discoverRestaurant nearby = DiscoverRestaurantTest.openNearby();
        // Opening from a tapped row passes the page whatever extras the list adds, distance
        // included.
        DiscoverRestaurantTest.row(nearby, "Pizza Piazza").findViewById(R.id.restaurant_raw_layout).performClick();
        RestaurantDetailActivity details = loaded(launch(nextStarted()));

        List<String> seen = texts(details);
        for (String text : new String[] {"Pizza Piazza", "Pizza,Italian", "300 Congress Ave, Downtown, Austin", "4.0",
                "1.20 KM", "5125550111", "20% off on dine-in"}) {
            assertTrue(text + " in " + seen, seen.contains(text));
        }
        // One row per weekday, starting with Monday.
        assertEquals(7, timings(details).size());
        assertEquals("Mon: 24Hrs Open", timings(details).get(0));
        // Counts follow the seed for shop 101: three photos in the grid and one offer page.
        assertEquals(3, ((GridView) details.findViewById(R.id.gv_restaurant_photos)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) details.findViewById(R.id.vp_restaurant_offers)).getAdapter().getCount());

        // These static fields outlive the activity; the order and payment screens read them after
        // this page, so each is checked.
        assertEquals("101", RestaurantDetailActivity.restaurantId);
        assertEquals("Pizza Piazza", RestaurantDetailActivity.shopName);
        assertEquals("5125550111", RestaurantDetailActivity.shopMobile);
        assertEquals("5125550101", RestaurantDetailActivity.shop_phone_no);
        assertEquals("USD", RestaurantDetailActivity.currency_code);
        assertEquals("pk_test_standin101", RestaurantDetailActivity.PKKey);
        assertEquals("sk_test_standin101", RestaurantDetailActivity.SKKey);
        // Delivery and payment methods are kept as comma-joined strings rather than lists.
        assertEquals("5,1,2", RestaurantDetailActivity.restaurant_deliverymethod);
        assertEquals("Cash,Online", RestaurantDetailActivity.restaurant_paymentmethod);
        // stlist holds the seven timing entries behind the rows, and arrtablelist holds six
        // entries from the same load.
        assertEquals(7, RestaurantDetailActivity.stlist.size());
        assertEquals(6, RestaurantDetailActivity.arrtablelist.size());
        // The shop's coordinates are stored as strings in preferences; the route test relies on
        // them as the destination.
        assertEquals("30.2669", pref.getShopLatitude());
        assertEquals("-97.7428", pref.getShopLongitude());
    }

    @Test
    public void timingsShowEachDaysSlotsTodayInBoldAndClosedDays() throws Exception {
        // Tuesday has no times set
        JSONObject tuesday = server.store().seed.getJSONArray("restaurants").getJSONObject(2).getJSONArray("timings").getJSONObject(1);
        // The seed is edited before the page opens, so the server returns blank times for the
        // third seeded restaurant's second weekday, which is shop 103's Tuesday.
        tuesday.put("open1", "").put("close1", "").put("open2", "").put("close2", "");
        RestaurantDetailActivity details = open("103", "Brew Lab Cafe");
        List<String> rows = timings(details);
        // Two slots on one day are joined with " | ".
        assertEquals("Mon: 07:00 AM to 11:00 AM | 12:00 PM to 08:00 PM", rows.get(0));
        // A day whose times are all blank shows no slot text at all, which differs from the seeded
        // "Closed" on Sunday.
        assertEquals("Tue:", rows.get(1));
        assertEquals("Sun: Closed", rows.get(6));
        // Tuesday's row reused for Monday shows Monday's first slot
        ListView days = details.findViewById(R.id.lv_restaurant_timings);
        // Tuesday's row, whose slots are hidden, is passed as the recycled view for Monday. The
        // adapter has to make slots visible again when reusing a row, or Monday would show empty.
        View reused = days.getAdapter().getView(0, days.getAdapter().getView(1, null, days), days);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.timeone).getVisibility());
        // "EE" in English gives the three-letter day such as "Mon", matching the row prefixes; it
        // uses the current date, so the check follows whichever day the test runs on.
        String today = new SimpleDateFormat("EE", Locale.ENGLISH).format(new Date());
        ListView list = details.findViewById(R.id.lv_restaurant_timings);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            Typeface face = ((TextView) row.findViewById(R.id.timeone)).getTypeface();
            // A TextView with the default face can return a null Typeface, which counts as not
            // bold.
            boolean bold = face != null && (face.getStyle() & Typeface.BOLD) != 0;
            // Exactly the row starting with today's name must be bold; the row text is the failure
            // message.
            assertEquals(rows.get(i), rows.get(i).startsWith(today + ":"), bold);
        }
    }

    @After
    public void forgetRecordingPicasso() throws Exception {
        // Runs after each test: Picasso keeps its instance in a static field, and clearing it
        // drops any recording instance a test installed.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Records the address of every image the app asks Picasso for, from now on. */
    private static List<String> imagesAskedFor() throws Exception {
        List<String> asked = new ArrayList<>();
        // The transformer sees each request before it is loaded; it records the URI and returns
        // the request unchanged, so loading proceeds as usual.
        Picasso recording = new Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer(request -> {
            asked.add(request.uri.toString());
            return request;
        }).build();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Installing the instance in the static field makes the app's Picasso calls use it from
        // here on; requests made earlier are not recorded.
        singleton.set(null, recording);
        return asked;
    }

    /** Opens the zoom screen from the second photo of Pizza Piazza's grid. */
    private static ImageZoomActivity zoomSecondPhoto() {
        RestaurantDetailActivity details = open("101", "Pizza Piazza");
        GridView photos = details.findViewById(R.id.gv_restaurant_photos);
        // Index 1 is the second photo, inflated fresh; the tap goes to the image inside the grid
        // cell.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.allPhotos_grid_img).performClick();
        Intent started = nextStarted();
        assertEquals(ImageZoomActivity.class.getName(), started.getComponent().getClassName());
        return launch(started);
    }

    @Test
    public void photosOpenTheZoomScreenThatSwipesThroughThem() {
        ImageZoomActivity zoom = zoomSecondPhoto();
        TextView number = zoom.findViewById(R.id.txt_imgno);
        // The zero-based position 1 is shown as "2 of 3".
        assertEquals("2 of 3", number.getText().toString());
        assertEquals("Photos", zoom.getSupportActionBar().getTitle());
        zoom.findViewById(R.id.btnprev).performClick();
        assertEquals("1 of 3", number.getText().toString());
        // Previous is disabled on the first photo, and next on the last one.
        assertFalse(zoom.findViewById(R.id.btnprev).isEnabled());
        zoom.findViewById(R.id.btnnext).performClick();
        zoom.findViewById(R.id.btnnext).performClick();
        assertEquals("3 of 3", number.getText().toString());
        assertFalse(zoom.findViewById(R.id.btnnext).isEnabled());
        // The pager's index 2 is the third photo, matching "3 of 3".
        assertEquals(2, ((ViewPager) zoom.findViewById(R.id.zoomImageViewPager)).getCurrentItem());
    }

    @Test
    public void sharingAZoomedPhotoSharesTheOneInView() throws Exception {
        ImageZoomActivity zoom = zoomSecondPhoto();
        // Recording starts after the grid and zoom screen have loaded, so the last request
        // recorded comes from the share.
        List<String> asked = imagesAskedFor();
        zoom.findViewById(R.id.btnnext).performClick();
        assertEquals("3 of 3", ((TextView) zoom.findViewById(R.id.txt_imgno)).getText().toString());

        // the photo goes to the device's media store and the chooser offers that copy
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        zoom.findViewById(R.id.share_image).performClick();
        // The share asks for the photo now in view, the third one, through the thumbnail service
        // at the sizes in the query.
        assertEquals("https://www.restaurant-orders.example/thumb.php?src=https://www.restaurant-orders.example/"
                + "ShopDescriptionImage/101/dining.jpg&x=1000&y=1000&q=100&f=0", asked.get(asked.size() - 1));
        Intent[] chooser = new Intent[1];
        // The chooser is started only after the image has loaded; the array lets the lambda keep
        // the intent it popped.
        waitFor("the share chooser", () -> (chooser[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri copy = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream points under the external images content URI, so what is shared is the copy
        // saved to the media store.
        assertTrue(copy.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void anOfferOnThePageIsClaimedByTheLoggedInUser() throws Exception {
        // User "1" is logged in before the page opens; claimFor looks up claims by that id.
        pref.setUserLogin(true);
        pref.setUserId("1");
        RestaurantDetailActivity details = open("101", "Pizza Piazza");
        // The first page of the offers pager, the only offer in the seed.
        View page = ((ViewPager) details.findViewById(R.id.vp_restaurant_offers)).getChildAt(0);
        assertEquals("20% off on dine-in", ((TextView) page.findViewById(R.id.coupon_title)).getText().toString());
        String left = ((TextView) page.findViewById(R.id.ExpiredTime)).getText().toString();
        // The time left is shown as a count of whole days, such as "12 Day".
        assertTrue(left, left.matches("\\d+ Day"));

        page.findViewById(R.id.rest_detail_claim_button).performClick();
        Dialog claim = ShadowDialog.getLatestDialog();
        assertEquals("Pizza Piazza", ((TextView) claim.findViewById(R.id.restname)).getText().toString());
        assertEquals("Pizza,Italian", ((TextView) claim.findViewById(R.id.cuisinecoupon)).getText().toString());
        // The dialog repeats the page's remaining-time text after "Valid till: ".
        assertEquals("Valid till: " + left, ((TextView) claim.findViewById(R.id.validity)).getText().toString());
        assertEquals("Ends on: 12/31/2035 11:00:00 PM", ((TextView) claim.findViewById(R.id.endDate)).getText().toString());
        // An arrival of 9:30 picked here is stored as "09:30" below.
        CouponsTest.pickArrival(claim, 9, 30);
        ((EditText) claim.findViewById(R.id.noofperson)).setText("4");
        claim.findViewById(R.id.claimNow).performClick();

        Dialog greeting = CouponsTest.greeting();
        assertEquals("20% off on dine-in", ((TextView) greeting.findViewById(R.id.couponname)).getText().toString());
        // The claim is sent in the background, so the store is polled until the row appears.
        waitFor("the stored claim", () -> claimFor(1) != null);
        JSONObject stored = claimFor(1);
        assertEquals("101", stored.optString("shop_id"));
        assertEquals("4", stored.optString("party_size"));
        assertEquals("09:30", stored.optString("arrival_time"));
    }

    /**
     * Scans the store's offer_claims table for a row with user "1" and the given offer id; returns
     * null if there is none.
     */
    private JSONObject claimFor(int offerId) {
        for (JSONObject c : AccountEndpoints.table(server.store(), "offer_claims")) {
            if (c.optString("user_id").equals("1") && c.optInt("offer_id") == offerId) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void itLeadsToTheMenuATableChatAReviewTheRouteAndItsReviews() {
        // Stored user coordinates give the route its starting point.
        pref.setUserLatitude("30.2652");
        pref.setUserLongitude("-97.7305");
        RestaurantDetailActivity details = open("101", "Pizza Piazza");

        Intent menu = click(details, R.id.btn_view_menu_order);
        assertEquals(ViewMenuAndOrderActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("101", menu.getStringExtra(MyConstants.RESTAURANT_ID));
        assertEquals("Pizza Piazza", menu.getStringExtra(MyConstants.RESTAURANT_NAME));
        // Without a scanned table code, no table extra reaches the menu screen.
        assertFalse(menu.hasExtra("table"));

        Intent table = click(details, R.id.btn_book_table);
        assertEquals(BookTableActivity.class.getName(), table.getComponent().getClassName());
        assertEquals("101", table.getStringExtra("shop_id"));
        assertEquals("300 Congress Ave, Downtown, Austin", table.getStringExtra("address"));
        assertEquals("5125550111", table.getStringExtra("rest_contact"));

        // While logged out, both chat and review lead to the login check screen instead.
        assertEquals(checkloginforRestaurantDetail.class.getName(), click(details, R.id.btn_chat).getComponent().getClassName());
        assertEquals(checkloginforRestaurantDetail.class.getName(), click(details, R.id.btn_add_review).getComponent().getClassName());
        // Login is set after the page opened and the later taps honour it, so the page checks
        // login state at tap time.
        pref.setUserLogin(true);
        pref.setUserId("1");
        Intent chat = click(details, R.id.btn_chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra(MyConstants.MESSAGE_USERID));
        assertEquals("101", chat.getStringExtra(MyConstants.MESSAGE_SHOPID));

        Intent review = click(details, R.id.btn_add_review);
        assertEquals(User_AddReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("101", review.getStringExtra(MyConstants.RESTAURANT_ID));

        DisplayRoute route = launch(click(details, R.id.btn_route));
        // The route page loads a maps URL with the user's stored coordinates as the start and the
        // shop's stored coordinates as the destination.
        assertEquals("https://maps.google.com/maps?saddr=30.2652,-97.7305&daddr=30.2669,-97.7428",
                shadowOf((WebView) route.findViewById(R.id.wvLink)).getLastLoadedUrl());

        AllReviews reviews = launch(click(details, R.id.btn_all_reviews));
        // Reviews load asynchronously; only this shop's reviews appear, not one seeded for another
        // shop.
        waitFor("the reviews", () -> texts(reviews).contains("Crisp crust and a hot oven. Friendly staff."));
        assertTrue(texts(reviews).contains("Good pizza, a bit of a wait on Friday night."));
        assertFalse(texts(reviews).contains("Tasty curries, quick delivery."));
    }

    @Test
    public void aShopTheBackendDoesNotKnowShowsNothingButSaysSo() {
        // Launched without loaded and without a name, since the detail layout never becomes
        // visible for a shop the server does not know.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class);
        intent.putExtra(MyConstants.RESTAURANT_ID, "999");
        RestaurantDetailActivity details = launch(intent);
        // Waits for any toast to appear, then checks it is the not-found message.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(details.getString(R.string.restaurant_details_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.ll_restaurant_detail).getVisibility());
        // The static timings list is left empty after the failed load.
        assertEquals(0, RestaurantDetailActivity.stlist.size());
    }
}
