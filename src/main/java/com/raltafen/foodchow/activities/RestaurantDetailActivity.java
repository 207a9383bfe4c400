/*
 * Shows one restaurant's details and sends the user on to its other screens. onCreate reads the id
 * and list values from the intent and shows them at once. It also clears the shared static fields
 * and, when online, calls getShopDetails. That method sends one Volley GET and passes a successful
 * reply to setShopDetails. setShopDetails parses everything into locals, then writes the static
 * fields, the stored shop location and country, and the views, and finally reveals the detail
 * section. The button handlers read restaurantId, shopName, the address and the stored coordinates
 * when tapped. Before the reply arrives they therefore pass the intent's values, empty strings or
 * whatever coordinates were stored earlier.
 */
package com.raltafen.foodchow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.AllPhotosAdapter;
import com.raltafen.foodchow.adapter.Restaurant_TimingAdapter;
import com.raltafen.foodchow.adapter.rest_coupon_adapter;
import com.raltafen.foodchow.model.GalleryImage;
import com.raltafen.foodchow.model.ShopTimings;
import com.raltafen.foodchow.model.rest_coupon_model;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One restaurant: name, address, cuisines, phone, opening hours, photos and offers, with the ways
 * on from here (menu and order, book a table, all reviews, write a review, chat, route).
 * The shop reply also fills the static fields below, which the menu, cart, checkout and order
 * screens read after this screen has loaded the shop.
 */
public class RestaurantDetailActivity extends AppCompatActivity {

    /** Opening hours per weekday; the cart and menu check them before an order or pre-order. */
    public static ArrayList<ShopTimings> stlist = new ArrayList<>();
    /** Dine-in tables of the shop; the cart refuses a dine-in order when there are none. */
    public static ArrayList<String> arrtablelist = new ArrayList<>();
    /**
     * Set from the intent in onCreate; used in the shop URL and photo paths, and sent by the menu,
     * table, review and chat handlers.
     */
    public static String restaurantId;
    /**
     * Holds the intent's name until the reply replaces it with ShopName; the menu, table and chat
     * handlers send this value, not restaurantName.
     */
    public static String shopName;
    /**
     * Read by getContactNumber before shop_phone_no; null until a successful reply sets it.
     */
    public static String shopMobile;
    public static String shop_phone_no;
    public static String cuisines;
    /** Time left of the offer on the visible coupon page, shown as its validity in the claim dialog. */
    public static String time1;
    public static String currency_code;
    /**
     * PKKey and SKKey are copied from the reply's fields of the same names; this screen only
     * stores them.
     */
    public static String PKKey;
    public static String SKKey;
    /** Comma list of delivery codes: "1" takeaway, "5" home delivery, "2" dine-in. */
    public static String restaurant_deliverymethod;
    /** Comma list of payment names: "Cash", "Online". */
    public static String restaurant_paymentmethod;

    Toolbar mToolbar;
    /**
     * Stores the shop coordinates and country from the reply, and supplies the login state and
     * user location that the buttons check.
     */
    private AppPreference appPref;
    /**
     * Loading indicator, shown by showLoading and hidden by hideLoading.
     */
    private LinearLayout avi;
    LinearLayout ll_noconnection;
    ImageView img_conn;
    private LinearLayout ll_restaurant_detail, ll_photos, ll_offers;
    private TextView tv_name, tv_address, tv_cuisine, tv_ratings, tv_distance, tv_phone;
    private MyListView lv_timings;
    private GridView gv_photos;
    private ViewPager vp_offers;
    private Button btn_view_menu, btn_book_table, btn_all_reviews, btn_add_review, btn_chat, btn_route;

    /**
     * restaurantName is the intent's name; table is forwarded to the menu screen only when it is
     * not null.
     */
    private String restaurantName, table;
    /**
     * Starts empty, so the table button sends "" if it is tapped before the reply; setShopDetails
     * fills it.
     */
    private String str_shop_address = "";
    /**
     * Both lists are replaced whole by setShopDetails; couponList is also read by the page
     * listener to update time1.
     */
    private ArrayList<GalleryImage> photoList = new ArrayList<>();
    private ArrayList<rest_coupon_model> couponList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_restaurant_detail);

            appPref = new AppPreference(this);

            restaurantId = getIntent().getStringExtra(MyConstants.RESTAURANT_ID);
            restaurantName = getIntent().getStringExtra(MyConstants.RESTAURANT_NAME);
            // Only present when the screen was opened from a table's QR code.
            table = getIntent().getStringExtra("table");

            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Without a name extra the toolbar keeps its default title until setShopDetails sets
            // ShopName.
            if (restaurantName != null) {
                getSupportActionBar().setTitle(restaurantName);
            }

            avi = (LinearLayout) findViewById(R.id.avi);
            ll_noconnection = (LinearLayout) findViewById(R.id.nointernetconnection);
            img_conn = (ImageView) findViewById(R.id.img_noconnection);
            ll_restaurant_detail = (LinearLayout) findViewById(R.id.ll_restaurant_detail);
            ll_photos = (LinearLayout) findViewById(R.id.ll_restaurant_photos);
            ll_offers = (LinearLayout) findViewById(R.id.ll_restaurant_offers);
            tv_name = (TextView) findViewById(R.id.tv_restaurant_name);
            tv_address = (TextView) findViewById(R.id.tv_restaurant_address);
            tv_cuisine = (TextView) findViewById(R.id.tv_restaurant_cuisine);
            tv_ratings = (TextView) findViewById(R.id.tv_restaurant_ratings);
            tv_distance = (TextView) findViewById(R.id.tv_restaurant_distance);
            tv_phone = (TextView) findViewById(R.id.tv_restaurant_phone);
            lv_timings = (MyListView) findViewById(R.id.lv_restaurant_timings);
            gv_photos = (GridView) findViewById(R.id.gv_restaurant_photos);
            vp_offers = (ViewPager) findViewById(R.id.vp_restaurant_offers);
            btn_view_menu = (Button) findViewById(R.id.btn_view_menu_order);
            btn_book_table = (Button) findViewById(R.id.btn_book_table);
            btn_all_reviews = (Button) findViewById(R.id.btn_all_reviews);
            btn_chat = (Button) findViewById(R.id.btn_chat);
            btn_add_review = (Button) findViewById(R.id.btn_add_review);
            btn_route = (Button) findViewById(R.id.btn_route);

            // What the list row already knew is shown while the shop is loading.
            if (restaurantName != null) {
                tv_name.setText(restaurantName);
            }
            String cuisine = getIntent().getStringExtra(MyConstants.RESTAURANT_CUISINE);
            if (cuisine != null) {
                tv_cuisine.setText(cuisine);
            }
            String ratings = getIntent().getStringExtra(MyConstants.RESTAURANT_RATINGS);
            // A missing or empty rating hides the view rather than showing a blank.
            if (ratings == null || ratings.length() <= 0) {
                tv_ratings.setVisibility(View.GONE);
            } else {
                tv_ratings.setText(ratings);
                tv_ratings.setVisibility(View.VISIBLE);
            }
            // Same rule as the restaurant list: no distance, or "0", is not shown.
            String distance = getIntent().getStringExtra(MyConstants.RESTAURANT_DISTANCE);
            if (distance == null || distance.length() <= 0 || distance.equals("0")) {
                tv_distance.setVisibility(View.GONE);
            } else {
                // A distance of "2.5" is shown as "2.5 KM".
                tv_distance.setText(distance + " KM");
                tv_distance.setVisibility(View.VISIBLE);
            }

            // The values of a shop opened earlier must not be read for this one while it loads.
            stlist = new ArrayList<>();
            arrtablelist = new ArrayList<>();
            // shopName and cuisines start from the intent so the handlers have something before
            // the reply; every other shop value starts as null.
            shopName = restaurantName;
            shopMobile = null;
            shop_phone_no = null;
            cuisines = cuisine;
            time1 = null;
            currency_code = null;
            PKKey = null;
            SKKey = null;
            restaurant_deliverymethod = null;
            restaurant_paymentmethod = null;

            // The detail section stays hidden until setShopDetails shows it as its last step.
            ll_restaurant_detail.setVisibility(View.GONE);
            // When offline, the spinner is hidden and the no-connection view is shown instead of
            // sending a request.
            if (!CommonFunctions.isConnectedToInternet(this)) {
                hideLoading();
                ll_noconnection.setVisibility(View.VISIBLE);
            } else {
                ll_noconnection.setVisibility(View.GONE);
                getShopDetails();
            }
            // Tapping the image checks connectivity again; when online it hides the message and
            // repeats the request, which shows the spinner again.
            img_conn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonFunctions.isConnectedToInternet(RestaurantDetailActivity.this)) {
                        ll_noconnection.setVisibility(View.VISIBLE);
                    } else {
                        ll_noconnection.setVisibility(View.GONE);
                        getShopDetails();
                    }
                }
            });

            // Listeners are attached even when offline, because they read the fields only when
            // tapped.
            setClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListeners() {
        btn_view_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RestaurantDetailActivity.this, ViewMenuAndOrderActivity.class);
                intent.putExtra(MyConstants.RESTAURANT_ID, restaurantId);
                intent.putExtra(MyConstants.RESTAURANT_NAME, shopName);
                if (table != null) {
                    intent.putExtra("table", table);
                }
                startActivity(intent);
            }
        });

        btn_book_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RestaurantDetailActivity.this, BookTableActivity.class);
                intent.putExtra("shop_id", restaurantId);
                intent.putExtra("address", str_shop_address);
                // getContactNumber is evaluated on tap, so it returns "" before the reply.
                intent.putExtra("rest_contact", getContactNumber());
                intent.putExtra(MyConstants.RESTAURANT_NAME, shopName);
                startActivity(intent);
            }
        });

        btn_all_reviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RestaurantDetailActivity.this, AllReviews.class);
                intent.putExtra(MyConstants.RESTAURANT_ID, restaurantId);
                startActivity(intent);
            }
        });

        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chat belongs to a user, so a guest logs in first (as for claiming an offer here).
                if (appPref.isUserLogin()) {
                    Intent intent = new Intent(RestaurantDetailActivity.this, ChatActivity.class);
                    intent.putExtra(MyConstants.MESSAGE_USERID, appPref.getUserId());
                    intent.putExtra(MyConstants.MESSAGE_SHOPID, restaurantId);
                    intent.putExtra(MyConstants.MESSAGE_SHOPNAME, shopName);
                    startActivity(intent);
                } else {
                    // A guest is sent to checkloginforRestaurantDetail with no extras.
                    startActivity(new Intent(RestaurantDetailActivity.this, checkloginforRestaurantDetail.class));
                }
            }
        });

        btn_add_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A review belongs to a user, so a guest logs in first (as for the chat).
                if (appPref.isUserLogin()) {
                    Intent intent = new Intent(RestaurantDetailActivity.this, User_AddReviewActivity.class);
                    intent.putExtra(MyConstants.RESTAURANT_ID, restaurantId);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RestaurantDetailActivity.this, checkloginforRestaurantDetail.class));
                }
            }
        });

        btn_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the user's location (when one was saved; otherwise the map asks for the start)
                // to the shop's, as stored when the shop was loaded.
                Intent intent = new Intent(RestaurantDetailActivity.this, DisplayRoute.class);
                if (appPref.getUserLatitude() != null && appPref.getUserLongitude() != null) {
                    intent.putExtra("source_latitude", appPref.getUserLatitude());
                    intent.putExtra("source_longitude", appPref.getUserLongitude());
                }
                // Shop coordinates come from the preferences written by setShopDetails; before
                // this shop's reply they hold whatever was stored last.
                intent.putExtra("latitude", appPref.getShopLatitude());
                intent.putExtra("longitude", appPref.getShopLongitude());
                startActivity(intent);
            }
        });
    }

    /**
     * The shop's mobile number, else its phone number (the order screens use the same order), or
     * "" when it has neither.
     */
    private String getContactNumber() {
        // A mobile of "1234" wins; with the mobile null, empty or the text "null" and the phone
        // "5678", "5678" is returned.
        if (shopMobile != null && !shopMobile.equals("null") && shopMobile.length() > 0) {
            return shopMobile;
        } else if (shop_phone_no != null && !shop_phone_no.equals("null") && shop_phone_no.length() > 0) {
            return shop_phone_no;
        }
        return "";
    }

    /**
     * Loads the shop. Only response_code "1" fills the screen and the static fields; any other
     * code, a parse failure or a network error leaves the details hidden.
     */
    private void getShopDetails() {
        try {
            // Both listeners below hide the spinner again before handling the outcome.
            showLoading();
            String url = getString(R.string.webservice_dotnet) + getString(R.string.GetShopDetailsWD) + "?shopId=" + restaurantId;
            Debugger.debugE("URL : " + url);

            StringRequest strReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Debugger.debugE("Response : " + response);
                            hideLoading();
                            try {
                                JSONObject json = new JSONObject(response);
                                // getString also turns a numeric 1 into "1", so the code passes
                                // whether the server sends a number or a string.
                                if (json.getString("response_code").equals("1")) {
                                    // "data" may be an object or a string holding one.
                                    JSONObject data = new JSONObject(json.getString("data"));
                                    setShopDetails(data);
                                } else {
                                    CommonFunctions.ToastShort(RestaurantDetailActivity.this, getString(R.string.restaurant_details_not_found));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    CommonFunctions.ToastShort(RestaurantDetailActivity.this, getString(R.string.restaurant_details_not_found));
                }
            });

            // A new queue is created on the application context for each call.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            // Timeout of 30 s with one retry, the timeout scaled by Volley's default backoff
            // multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole reply first, so a malformed one changes nothing, then publishes the static
     * fields and fills the screen.
     */
    private void setShopDetails(JSONObject data) throws Exception {
        // getString throws on a missing key, which ends this method before anything is published
        // and lands in the catch in onResponse; numbers such as the coordinates are read as text.
        String name = data.getString("ShopName");
        String address = data.getString("Address");
        String phone = data.getString("PhoneNo");
        String mobile = data.getString("MobileNo");
        String shopCuisines = data.getString("Cuisines");
        String currency = data.getString("CurrencyCode");
        String pk = data.getString("PKKey");
        String sk = data.getString("SKKey");
        String deliveryMethod = data.getString("DeliveryMethod");
        String paymentMethod = data.getString("PaymentMethod");
        String latitude = data.getString("Latitude");
        String longitude = data.getString("Longitude");
        String country = data.getString("Country");

        ArrayList<ShopTimings> timings = new ArrayList<>();
        // getJSONArray likewise throws when Timings is absent or not an array; each entry must
        // carry all nine keys below.
        JSONArray jTimings = data.getJSONArray("Timings");
        for (int i = 0; i < jTimings.length(); i++) {
            JSONObject t = jTimings.getJSONObject(i);
            timings.add(new ShopTimings(t.getString("DayName"), t.getString("HrsDay"), t.getString("CloseDay"),
                    t.getString("OpenTime1"), t.getString("CloseTime1"),
                    t.getString("OpenTime2"), t.getString("CloseTime2"),
                    t.getString("OpenTime3"), t.getString("CloseTime3")));
        }

        ArrayList<String> tables = new ArrayList<>();
        JSONArray jTables = data.getJSONArray("Tables");
        for (int i = 0; i < jTables.length(); i++) {
            // Table entries are kept as strings, whatever their JSON type.
            tables.add(jTables.getString(i));
        }

        // Photos live in a folder named after the shop id; thumb.php scales them for the grid and
        // for the zoom screen.
        ArrayList<GalleryImage> photos = new ArrayList<>();
        JSONArray jPhotos = data.getJSONArray("Photos");
        for (int i = 0; i < jPhotos.length(); i++) {
            JSONObject p = jPhotos.getJSONObject(i);
            // For shop 12 and image a.jpg the URL is the image path followed by "12/a.jpg"; the
            // thumb and large versions put the thumb prefix before it and a size suffix after it.
            String imageUrl = getString(R.string.restaurantlImagePath) + restaurantId + "/" + p.getString("ImageName");
            GalleryImage galleryImage = new GalleryImage();
            galleryImage.setGalleryImageId(p.getString("Id"));
            galleryImage.setGalleryImageName(p.getString("ImageName"));
            galleryImage.setGalleryImageCaption(p.getString("Caption"));
            galleryImage.setGalleryImageUrl(imageUrl);
            galleryImage.setGalleryImageThumb(getString(R.string.thumb) + imageUrl + MyConstants.THUMB_DIMENSIONS);
            galleryImage.setGalleryImageLarge(getString(R.string.thumb) + imageUrl + MyConstants.LARGE_DIMENSIONS);
            photos.add(galleryImage);
        }

        ArrayList<rest_coupon_model> offers = new ArrayList<>();
        JSONArray jOffers = data.getJSONArray("Offers");
        for (int i = 0; i < jOffers.length(); i++) {
            JSONObject o = jOffers.getJSONObject(i);
            rest_coupon_model coupon = new rest_coupon_model();
            // id must be an integer or a numeric string, or getInt throws.
            coupon.setId(o.getInt("id"));
            coupon.setTitle(o.getString("title"));
            coupon.setEnd_date(o.getString("end_date"));
            // Time left is worked out once, at load time, from end_date.
            coupon.setTime(getTimeLeft(o.getString("end_date")));
            offers.add(coupon);
        }

        // The static fields replace the placeholders set in onCreate, and the lists are swapped
        // whole rather than appended to.
        shopName = name;
        shopMobile = mobile;
        shop_phone_no = phone;
        cuisines = shopCuisines;
        currency_code = currency;
        PKKey = pk;
        SKKey = sk;
        restaurant_deliverymethod = deliveryMethod;
        restaurant_paymentmethod = paymentMethod;
        stlist = timings;
        arrtablelist = tables;
        str_shop_address = address;
        // The route button reads these coordinates.
        appPref.setShopLatitude(latitude);
        appPref.setShopLongitude(longitude);
        appPref.setShopCountry(country);
        photoList = photos;
        couponList = offers;

        getSupportActionBar().setTitle(shopName);
        tv_name.setText(shopName);
        tv_address.setText(str_shop_address);
        tv_cuisine.setText(cuisines);
        String number = getContactNumber();
        // The phone row is hidden when neither number is usable.
        if (number.length() > 0) {
            tv_phone.setText(number);
            tv_phone.setVisibility(View.VISIBLE);
        } else {
            tv_phone.setVisibility(View.GONE);
        }

        lv_timings.setAdapter(new Restaurant_TimingAdapter(this, stlist));

        // The photos section is shown only when the reply had at least one photo.
        if (photoList.size() > 0) {
            gv_photos.setAdapter(new AllPhotosAdapter(this, photoList, getString(R.string.restaurant_photos), shopName));
            ll_photos.setVisibility(View.VISIBLE);
        } else {
            ll_photos.setVisibility(View.GONE);
        }

        if (couponList.size() > 0) {
            // The claim dialog shows time1 as the validity, so it follows the page in view.
            time1 = couponList.get(0).getTime();
            vp_offers.setAdapter(new rest_coupon_adapter(this, couponList));
            vp_offers.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // position indexes couponList, the same list that was given to the adapter.
                    time1 = couponList.get(position).getTime();
                }
            });
            ll_offers.setVisibility(View.VISIBLE);
        } else {
            ll_offers.setVisibility(View.GONE);
        }

        // The section is revealed only after all its views are filled.
        ll_restaurant_detail.setVisibility(View.VISIBLE);
    }

    /**
     * Time left until end_date as the offers list shows it: the largest unit that applies, e.g.
     * "2 Day", "5 hr", "3 min" or "40 sec". end_date is in a form Date(String) accepts, e.g.
     * "12/31/2030 11:00:00 PM".
     */
    private String getTimeLeft(String end_date) {
        // Formats the current time as text and parses it back, so it has whole seconds and is read
        // the same way as end_date.
        String dateTimeRightNow = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa").format(new Date());
        Date dateNow = new Date(dateTimeRightNow);
        Date dateEnd = new Date(end_date);
        // Difference in seconds; it is negative once end_date has passed.
        long finalTimeDiff = (dateEnd.getTime() - dateNow.getTime()) / 1000;

        String time;
        // With 2 days 3 hours left, 183600 s > 86400 and 183600000 / 86400000 = 2, giving "2 Day";
        // exactly 86400 s is not greater and becomes "24 hr".
        if (finalTimeDiff > 60 * 60 * 24) {
            time = ((dateEnd.getTime() - dateNow.getTime()) / (1000 * 60 * 60 * 24)) + " Day";
        } else if (finalTimeDiff > 60 * 60) {
            time = ((dateEnd.getTime() - dateNow.getTime()) / (1000 * 60 * 60)) + " hr";
        } else if (finalTimeDiff > 60) {
            // Adds 1 to the whole minutes: 150 s gives 150000 / 60000 = 2, plus 1, so "3 min".
            time = (((dateEnd.getTime() - dateNow.getTime()) / (1000 * 60)) + 1) + " min";
        } else {
            // Covers 60 s or less, including a passed end date, which gives a negative count such
            // as "-30 sec".
            time = finalTimeDiff + " sec";
        }
        return time;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
}
