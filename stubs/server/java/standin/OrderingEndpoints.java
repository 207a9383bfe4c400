// Part of the stand-in for the app's backend (which can't be had): the ordering side (restaurants, menus, cart, orders, payment).
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the ordering endpoints from store.seed (seed.json) and from what earlier calls stored.
 * Reply shapes follow what the app code reads (see the callers named per endpoint).
 */
public final class OrderingEndpoints {

    static final String STATUS_PAYMENT_INCOMPLETE = "12";
    static final String STATUS_WAITING = "4";
    static final String STATUS_ACCEPTED = "2";

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private OrderingEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes) {
        routes.put("GetLatestVersion", OrderingEndpoints::latestVersion);
        routes.put("GetShopDetailsWD", OrderingEndpoints::shopDetails);
        routes.put("AllRestaurantsWD", OrderingEndpoints::allRestaurants);
        routes.put("GetSliderImagesByClientId", OrderingEndpoints::sliderImages);
        routes.put("getSearchRestaurant_ws", OrderingEndpoints::searchRestaurant);
        routes.put("getShopIdBySubDomain", OrderingEndpoints::shopIdBySubDomain);
        routes.put("GetMenuWD", OrderingEndpoints::menu);
        routes.put("OrderTimingForBooking", OrderingEndpoints::orderTiming);
        routes.put("GetTimeZone", OrderingEndpoints::deliveryZones);
        routes.put("getActiveItemList", OrderingEndpoints::activeItems);
        routes.put("GetTaxAndchargesMenuWD", OrderingEndpoints::taxesAndCharges);
        routes.put("getUserSavedAddress", OrderingEndpoints::savedAddresses);
        routes.put("saveUserAddress", OrderingEndpoints::saveAddress);
        routes.put("updateUserAddress", OrderingEndpoints::updateAddress);
        routes.put("deleteSavedAddress", OrderingEndpoints::deleteAddress);
        routes.put("getCouponForUser", OrderingEndpoints::couponsForShop);
        routes.put("GetCouponDetail", OrderingEndpoints::couponDetail);
        routes.put("IsFirstOrderUserWD", OrderingEndpoints::firstOrderDiscount);
        routes.put("SaveCartWD", OrderingEndpoints::saveCart);
        routes.put("GetOrderApproval", OrderingEndpoints::orderApproval);
        routes.put("www.ordering-portal.example/stripe/charge", OrderingEndpoints::stripeCharge);
        routes.put("SaveFoodStripeResponseWD", OrderingEndpoints::saveStripeResponse);
        routes.put("api.stripe.com/v1/tokens", OrderingEndpoints::stripeToken);
        routes.put("AddRestaurantWD", OrderingEndpoints::addRestaurant);
        routes.put("secure.ccavenue.example/transaction/getRSAKey", OrderingEndpoints::ccavenueRsaKey);
        routes.put("secure.ccavenue.example/transaction/initTrans", OrderingEndpoints::ccavenueInitTrans);
        routes.put("secure.ccavenue.example/transaction/pay", OrderingEndpoints::ccavenuePay);
        routes.put("secure.ccavenue.example/transaction/cancel", OrderingEndpoints::ccavenueCancel);
        routes.put("www.ordering-portal.example/ccavenue/response", OrderingEndpoints::ccavenueResponse);
        routes.put("www.ordering-portal.example/ccavenue/cancel", OrderingEndpoints::ccavenueCancelPage);
        routes.put("m.stripe.com/4", (req, store) -> new JSONObject());
        routes.put("q.stripe.com/", (req, store) -> "");
    }

    // ---------------------------------------------------------------- replies and small helpers

    static JSONObject ok(String message, Object data) throws JSONException {
        return new JSONObject().put("response_code", "1").put("message", message).put("data", data);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("response_code", "0").put("message", message).put("data", "");
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double num(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equalsIgnoreCase("null");
    }

    static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    static boolean containsString(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(a.opt(i)).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The request parameter, or else the same key of the JSON body (POSTs send either). */
    static String param(Request req, JSONObject body, String... names) {
        for (String n : names) {
            String v = req.param(n);
            if (v != null) {
                return v;
            }
            if (body != null && body.has(n) && !body.isNull(n)) {
                return str(body, n);
            }
        }
        return null;
    }

    static JSONObject jsonBody(Request req) {
        String b = req.body().trim();
        if (b.startsWith("{")) {
            try {
                return new JSONObject(b);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
    }

    static Date parseDate(String s) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.US).parse(s);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Point in polygon (even-odd rule); polygon is [[lat,lng],...]. */
    static boolean inPolygon(double lat, double lng, JSONArray polygon) {
        boolean inside = false;
        int n = polygon.length();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            JSONArray pi = polygon.optJSONArray(i);
            JSONArray pj = polygon.optJSONArray(j);
            double yi = pi.optDouble(0), xi = pi.optDouble(1);
            double yj = pj.optDouble(0), xj = pj.optDouble(1);
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * A table filled from the seed array of the same name on first use, then kept in the store
     * (so records added/edited/deleted by calls stay). Ids of later records continue after the seed's.
     */
    public static List<JSONObject> table(Store store, String name) {
        synchronized (store) {
            List<JSONObject> loaded = store.list("_ordering_loaded");
            for (JSONObject o : loaded) {
                if (name.equals(o.optString("name"))) {
                    return store.list(name);
                }
            }
            List<JSONObject> list = store.list(name);
            int maxId = 0;
            for (JSONObject o : objects(arr(store.seed, name))) {
                try {
                    list.add(new JSONObject(o.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                maxId = Math.max(maxId, o.optInt("id"));
            }
            for (int i = 0; i < maxId; i++) {
                store.nextId(name);
            }
            try {
                loaded.add(new JSONObject().put("name", name));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return list;
        }
    }

    // ---------------------------------------------------------------- seed look-ups

    /** The seed restaurant with this id, or null. */
    public static JSONObject shop(Store store, String shopId) {
        if (empty(shopId)) {
            return null;
        }
        for (JSONObject r : objects(arr(store.seed, "restaurants"))) {
            if (str(r, "shop_id").equals(shopId.trim())) {
                return r;
            }
        }
        return null;
    }

    static JSONObject cuisine(Store store, int id) {
        for (JSONObject c : objects(arr(store.seed, "cuisines"))) {
            if (c.optInt("id") == id) {
                return c;
            }
        }
        return null;
    }

    /** Cuisine names of a shop, comma separated without spaces ("Pizza,Italian"). */
    public static String cuisineNames(Store store, JSONObject shop) {
        StringBuilder sb = new StringBuilder();
        JSONArray ids = arr(shop, "cuisine_ids");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject c = cuisine(store, ids.optInt(i));
            if (c != null) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(c.optString("name"));
            }
        }
        return sb.toString();
    }

    static String methodName(String code) {
        switch (code) {
            case "1":
                return "Take Away";
            case "5":
                return "Home Delivery";
            case "2":
                return "Dine In";
            case "8":
                return "Curbside";
            default:
                return code;
        }
    }

    static String methodCode(String name) {
        if (name == null) {
            return "";
        }
        switch (name.trim()) {
            case "Take Away":
                return "1";
            case "Home Delivery":
                return "5";
            case "Dine In":
                return "2";
            case "Curbside":
                return "8";
            default:
                return name.trim();
        }
    }

    /** "Take Away, Home Delivery, Dine In". */
    public static String deliveryMethodNames(JSONObject shop) {
        StringBuilder sb = new StringBuilder();
        JSONArray codes = arr(shop, "delivery_methods");
        for (int i = 0; i < codes.length(); i++) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(methodName(codes.optString(i)));
        }
        return sb.toString();
    }

    static String csv(JSONArray a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(a.optString(i));
        }
        return sb.toString();
    }

    static List<JSONObject> categories(JSONObject shop) {
        JSONObject menu = shop.optJSONObject("menu");
        return objects(arr(menu, "categories"));
    }

    static List<JSONObject> deals(JSONObject shop) {
        JSONObject menu = shop.optJSONObject("menu");
        return objects(arr(menu, "deals"));
    }

    /** The menu item with this id (active or not), or null. */
    public static JSONObject findItem(JSONObject shop, int itemId) {
        for (JSONObject c : categories(shop)) {
            for (JSONObject it : objects(arr(c, "items"))) {
                if (it.optInt("item_id") == itemId) {
                    return it;
                }
            }
        }
        return null;
    }

    static JSONObject categoryOf(JSONObject shop, int itemId) {
        for (JSONObject c : categories(shop)) {
            for (JSONObject it : objects(arr(c, "items"))) {
                if (it.optInt("item_id") == itemId) {
                    return c;
                }
            }
        }
        return null;
    }

    static JSONObject findDeal(JSONObject shop, int dealId) {
        for (JSONObject d : deals(shop)) {
            if (d.optInt("deal_id") == dealId) {
                return d;
            }
        }
        return null;
    }

    static boolean active(JSONObject item) {
        return item.optBoolean("active", true);
    }

    static String imageBase(Store store) {
        JSONObject settings = store.seed.optJSONObject("settings");
        String base = settings == null ? "" : settings.optString("image_base_url", "");
        return base;
    }

    /** "Veg", "Non-Veg" or "Veg,Non-Veg" from the shop's active menu items. */
    static String shopType(JSONObject shop) {
        boolean veg = false;
        boolean nonVeg = false;
        for (JSONObject c : categories(shop)) {
            for (JSONObject it : objects(arr(c, "items"))) {
                if (!active(it)) {
                    continue;
                }
                if (it.optInt("is_veg") == 1) {
                    veg = true;
                } else {
                    nonVeg = true;
                }
            }
        }
        return veg && nonVeg ? "Veg,Non-Veg" : nonVeg ? "Non-Veg" : "Veg";
    }

    /** Orders placed at a shop (payment-incomplete online orders do not count). */
    static List<JSONObject> placedOrders(Store store, String shopId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : store.list("orders")) {
            if (str(o, "shop_id").equals(shopId) && !STATUS_PAYMENT_INCOMPLETE.equals(str(o, "status"))) {
                list.add(o);
            }
        }
        return list;
    }

    static boolean sameCustomer(JSONObject order, String email, String mobile) {
        if (!empty(email) && email.trim().equalsIgnoreCase(str(order, "user_email").trim())) {
            return true;
        }
        String m = digits(mobile);
        return m.length() >= 6 && digits(str(order, "user_mobile")).endsWith(m);
    }

    static String rating(Store store, String shopId) {
        return String.format(Locale.US, "%.1f", AccountEndpoints.averageRating(store, shopId));
    }

    // ---------------------------------------------------------------- launch

    /** SplashActivity: raw version number body. */
    static Object latestVersion(Request req, Store store) {
        String pkg = req.param("packagename");
        String type = req.param("phonetype");
        for (JSONObject v : objects(arr(store.seed, "app_versions"))) {
            if (v.optString("packagename").equals(pkg) && (empty(type) || v.optString("phonetype").equalsIgnoreCase(type))) {
                return v.optString("version");
            }
        }
        return "0";
    }

    // ---------------------------------------------------------------- restaurants

    /** Details of one shop, as RestaurantDetailActivity and SplashActivity.getRestName read them. */
    static Object shopDetails(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("shopId"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        String id = str(shop, "shop_id");
        JSONObject d = new JSONObject();
        d.put("ShopId", id);
        d.put("ShopName", str(shop, "shop_name"));
        d.put("Address", str(shop, "address") + ", " + str(shop, "area") + ", " + str(shop, "city"));
        d.put("PhoneNo", str(shop, "phone_no"));
        d.put("MobileNo", str(shop, "mobile_no"));
        d.put("Cuisines", cuisineNames(store, shop));
        d.put("CurrencyCode", str(shop, "currency_code"));
        d.put("Currency", str(shop, "currency"));
        d.put("PKKey", str(shop, "pk_key"));
        d.put("SKKey", str(shop, "sk_key"));
        d.put("DeliveryMethod", csv(arr(shop, "delivery_methods")));
        d.put("PaymentMethod", csv(arr(shop, "payment_methods")));
        d.put("Latitude", str(shop, "latitude"));
        d.put("Longitude", str(shop, "longitude"));
        d.put("Country", str(shop, "country"));
        d.put("City", str(shop, "city"));
        d.put("ShopLogo", str(shop, "logo"));
        d.put("MinOrder", str(shop, "min_order"));
        d.put("DeliveryTime", str(shop, "delivery_time"));
        d.put("TotalStarReview", rating(store, id));
        JSONArray timings = new JSONArray();
        for (JSONObject t : objects(arr(shop, "timings"))) {
            timings.put(new JSONObject()
                    .put("DayName", str(t, "day"))
                    .put("HrsDay", str(t, "hrs_day"))
                    .put("CloseDay", str(t, "close_day"))
                    .put("OpenTime1", str(t, "open1")).put("CloseTime1", str(t, "close1"))
                    .put("OpenTime2", str(t, "open2")).put("CloseTime2", str(t, "close2"))
                    .put("OpenTime3", str(t, "open3")).put("CloseTime3", str(t, "close3")));
        }
        d.put("Timings", timings);
        d.put("Tables", arr(shop, "tables"));
        JSONArray photos = new JSONArray();
        for (JSONObject g : objects(arr(shop, "gallery"))) {
            photos.put(new JSONObject().put("Id", str(g, "id")).put("ImageName", str(g, "image"))
                    .put("Caption", str(g, "caption")));
        }
        d.put("Photos", photos);
        JSONArray offers = new JSONArray();
        Date now = new Date();
        for (JSONObject o : AccountEndpoints.table(store, "offers")) {
            if (!str(o, "shop_id").equals(id)) {
                continue;
            }
            Date start = parseDate(str(o, "start_date"));
            Date end = parseDate(str(o, "end_date"));
            if ((start == null || !start.after(now)) && end != null && now.before(end)) {
                offers.put(new JSONObject().put("id", o.optInt("id")).put("title", str(o, "title"))
                        .put("description", str(o, "description"))
                        .put("end_date", AccountEndpoints.offerEndDate(o)));
            }
        }
        d.put("Offers", offers);
        return ok("Success", d);
    }

    /** One restaurant row as discoverRestaurant reads it. */
    static JSONObject listingRow(Store store, JSONObject shop, Double distance) throws JSONException {
        String id = str(shop, "shop_id");
        JSONObject r = new JSONObject();
        r.put("shop_id", id);
        r.put("shop_name", str(shop, "shop_name"));
        r.put("delivery_method", deliveryMethodNames(shop));
        r.put("shoplogo", str(shop, "logo"));
        r.put("subdomain", str(shop, "subdomain"));
        r.put("shop_type", shopType(shop));
        r.put("mobileno", str(shop, "mobile_no"));
        r.put("cuisine", cuisineNames(store, shop));
        r.put("city", str(shop, "city"));
        r.put("area", str(shop, "area"));
        r.put("address", str(shop, "address"));
        r.put("longitude", str(shop, "longitude"));
        r.put("latitude", str(shop, "latitude"));
        r.put("delivery_time", str(shop, "delivery_time"));
        r.put("DeliveryCharge", str(shop, "delivery_charge"));
        r.put("min_order", str(shop, "min_order"));
        r.put("currency", str(shop, "currency"));
        r.put("OrderCount", String.valueOf(shop.optInt("past_order_count") + placedOrders(store, id).size()));
        r.put("distance_in_km", distance == null ? "" : money(distance));
        JSONArray gallery = arr(shop, "gallery");
        r.put("gallery_image", gallery.length() > 0 ? gallery.optJSONObject(0).optString("image") : "");
        JSONArray cuisineIds = arr(shop, "cuisine_ids");
        JSONObject firstCuisine = cuisineIds.length() > 0 ? cuisine(store, cuisineIds.optInt(0)) : null;
        r.put("cuisine_image", firstCuisine == null ? "" : firstCuisine.optString("image"));
        r.put("TotalStarReview", rating(store, id));
        return r;
    }

    static Double distanceFrom(JSONObject shop, String lat, String lng) {
        if (empty(lat) || empty(lng)) {
            return null;
        }
        double la = num(lat);
        double lo = num(lng);
        if (la == 0 && lo == 0) {
            return null;
        }
        return distanceKm(la, lo, num(str(shop, "latitude")), num(str(shop, "longitude")));
    }

    /** discoverRestaurant: data = [ [restaurants page], [cuisine counts] ]. */
    static Object allRestaurants(Request req, Store store) throws Exception {
        String country = req.param("Country");
        String city = req.param("city");
        String area = req.param("area");
        String lat = req.param("latitude");
        String lng = req.param("longitude");
        String method = req.param("deliveryMethod");
        String cuisineId = req.param("cuisineId");
        String clientId = req.param("clientid");
        String onOff = req.param("onoffflag");
        int start = (int) num(req.param("startlimit"));
        int count = empty(req.param("endlimit")) ? 100 : (int) num(req.param("endlimit"));
        JSONObject settings = store.seed.optJSONObject("settings");
        double radius = settings == null ? 0 : settings.optDouble("nearby_radius_km", 0);

        List<JSONObject> areaSet = new ArrayList<>();
        final Map<JSONObject, Double> distances = new LinkedHashMap<>();
        for (JSONObject shop : objects(arr(store.seed, "restaurants"))) {
            if (!empty(country) && !country.trim().equalsIgnoreCase(str(shop, "country"))) {
                continue;
            }
            if (!empty(city) && !city.trim().equalsIgnoreCase(str(shop, "city"))) {
                continue;
            }
            if (!empty(area) && !area.trim().equalsIgnoreCase(str(shop, "area"))) {
                continue;
            }
            if (!empty(clientId) && !clientId.trim().equals(str(shop, "client_id"))) {
                continue;
            }
            if (!empty(onOff) && !onOff.trim().equals(str(shop, "online_ordering"))) {
                continue;
            }
            Double distance = distanceFrom(shop, lat, lng);
            if (distance != null && empty(city) && radius > 0 && distance > radius) {
                continue;
            }
            distances.put(shop, distance);
            areaSet.add(shop);
        }

        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject shop : areaSet) {
            if (!empty(method)) {
                String m = method.trim();
                boolean byName = deliveryMethodNames(shop).replace(" ", "").toLowerCase(Locale.ROOT)
                        .contains(m.replace(" ", "").toLowerCase(Locale.ROOT));
                if (!byName && !containsString(arr(shop, "delivery_methods"), m)) {
                    continue;
                }
            }
            if (!empty(cuisineId)) {
                boolean any = false;
                for (String c : cuisineId.split(",")) {
                    JSONArray ids = arr(shop, "cuisine_ids");
                    for (int i = 0; i < ids.length(); i++) {
                        if (String.valueOf(ids.optInt(i)).equals(c.trim())) {
                            any = true;
                        }
                    }
                }
                if (!any) {
                    continue;
                }
            }
            matches.add(shop);
        }
        Collections.sort(matches, (a, b) -> {
            Double da = distances.get(a);
            Double db = distances.get(b);
            if (da != null && db != null && !da.equals(db)) {
                return Double.compare(da, db);
            }
            return Integer.compare(a.optInt("shop_id"), b.optInt("shop_id"));
        });
        if (start < 0) {
            start = 0;
        }
        if (start >= matches.size()) {
            return fail("No restaurants found");
        }
        JSONArray rows = new JSONArray();
        for (int i = start; i < Math.min(matches.size(), start + Math.max(count, 0)); i++) {
            rows.put(listingRow(store, matches.get(i), distances.get(matches.get(i))));
        }
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JSONObject shop : areaSet) {
            JSONArray ids = arr(shop, "cuisine_ids");
            for (int i = 0; i < ids.length(); i++) {
                counts.merge(ids.optInt(i), 1, Integer::sum);
            }
        }
        JSONArray cuisines = new JSONArray();
        for (JSONObject c : objects(arr(store.seed, "cuisines"))) {
            Integer n = counts.get(c.optInt("id"));
            if (n != null) {
                cuisines.put(new JSONObject().put("id", String.valueOf(c.optInt("id")))
                        .put("totalcount", String.valueOf(n)).put("name", c.optString("name")));
            }
        }
        return ok("Success", new JSONArray().put(rows).put(cuisines));
    }

    /** discoverRestaurant slider: [{image_name, caption}]. */
    static Object sliderImages(Request req, Store store) throws Exception {
        String clientId = req.param("clientId");
        JSONArray data = new JSONArray();
        for (JSONObject s : objects(arr(store.seed, "sliders"))) {
            if (empty(clientId) || clientId.trim().equals(str(s, "client_id"))) {
                data.put(new JSONObject().put("image_name", str(s, "image_name")).put("caption", str(s, "caption")));
            }
        }
        return data.length() == 0 ? fail("No slider images") : ok("Success", data);
    }

    /** SearchRestaurantActivity: [{shop_id, shop_name, area, distance_in_km}] whose name contains the text. */
    static Object searchRestaurant(Request req, Store store) throws Exception {
        String name = req.param("name");
        String country = req.param("country");
        String city = req.param("city");
        if (empty(name)) {
            return fail("Please enter a restaurant name");
        }
        String needle = name.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> hits = new ArrayList<>();
        final Map<JSONObject, Double> distances = new LinkedHashMap<>();
        for (JSONObject shop : objects(arr(store.seed, "restaurants"))) {
            if (!str(shop, "shop_name").toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            if (!empty(country) && !country.trim().equalsIgnoreCase(str(shop, "country"))) {
                continue;
            }
            if (!empty(city) && !city.trim().equalsIgnoreCase(str(shop, "city"))) {
                continue;
            }
            distances.put(shop, distanceFrom(shop, req.param("latitude"), req.param("longitude")));
            hits.add(shop);
        }
        if (hits.isEmpty()) {
            return fail("No restaurant found");
        }
        JSONArray data = new JSONArray();
        for (JSONObject shop : hits) {
            Double d = distances.get(shop);
            JSONObject row = new JSONObject().put("shop_id", str(shop, "shop_id")).put("shop_name", str(shop, "shop_name"))
                    .put("area", str(shop, "area"));
            if (d != null) {
                row.put("distance_in_km", money(d));
            }
            data.put(row);
        }
        return ok("Success", data);
    }

    /** Qrscan: [{shop_id, shop_name}] of the shop with that subdomain. */
    static Object shopIdBySubDomain(Request req, Store store) throws Exception {
        String sub = req.param("subdomain");
        for (JSONObject shop : objects(arr(store.seed, "restaurants"))) {
            if (!empty(sub) && sub.trim().equalsIgnoreCase(str(shop, "subdomain"))) {
                return ok("Success", new JSONArray().put(new JSONObject().put("shop_id", str(shop, "shop_id"))
                        .put("shop_name", str(shop, "shop_name"))));
            }
        }
        return fail("No restaurant with this address");
    }

    // ---------------------------------------------------------------- menu

    static JSONObject itemWidget(Store store, JSONObject shop, JSONObject it, JSONArray onlySizes) throws JSONException {
        JSONObject w = new JSONObject();
        w.put("ItemId", it.optInt("item_id"));
        w.put("ItemName", str(it, "name"));
        w.put("Description", str(it, "description"));
        String image = str(it, "image");
        w.put("ItemImage", image.isEmpty() ? "" : imageBase(store) + "FoodItemImages/" + str(shop, "shop_id") + "/" + image);
        w.put("IsVeg", it.optInt("is_veg"));
        w.put("NonVegType", it.optInt("is_veg") == 1 ? 0 : 1);
        w.put("IsAlcohol", it.optInt("is_alcohol"));
        w.put("IsNoteAvailable", it.optInt("note_available"));
        w.put("Note", str(it, "note"));
        JSONArray sizes = new JSONArray();
        for (JSONObject s : objects(arr(it, "sizes"))) {
            if (onlySizes != null && onlySizes.length() > 0 && !containsString(onlySizes, str(s, "size_id"))) {
                continue;
            }
            sizes.put(new JSONObject().put("SizeId", str(s, "size_id")).put("SizeName", str(s, "name"))
                    .put("Price", money(s.optDouble("price"))));
        }
        if (sizes.length() > 0) {
            w.put("IsSizeAvailable", 1);
            w.put("SizeListWidget", sizes);
            w.put("Price", sizes.getJSONObject(0).getString("Price"));
            w.put("SizeId", sizes.getJSONObject(0).getString("SizeId"));
        } else {
            w.put("IsSizeAvailable", 0);
            w.put("SizeListWidget", new JSONArray());
            w.put("Price", money(it.optDouble("price")));
            w.put("SizeId", str(it, "size_id"));
        }
        JSONArray prefs = new JSONArray();
        for (JSONObject p : objects(arr(it, "preferences"))) {
            JSONArray options = new JSONArray();
            JSONArray names = arr(p, "options");
            for (int i = 0; i < names.length(); i++) {
                options.put(new JSONObject().put("Name", names.optString(i)));
            }
            prefs.put(new JSONObject().put("Id", str(p, "id")).put("Name", str(p, "name"))
                    .put("IsMandatory", p.optInt("mandatory")).put("PrefOptionList", options));
        }
        w.put("IsPreference", prefs.length() > 0 ? 1 : 0);
        w.put("FooditemprefrencewidgetList", prefs);
        JSONArray custom = new JSONArray();
        for (JSONObject t : objects(arr(it, "toppings"))) {
            JSONArray ingredients = new JSONArray();
            for (JSONObject g : objects(arr(t, "ingredients"))) {
                JSONArray subTypes = new JSONArray();
                for (JSONObject gs : objects(arr(g, "sizes"))) {
                    String sizeId = "";
                    for (JSONObject s : objects(arr(it, "sizes"))) {
                        if (str(s, "name").equals(str(gs, "size_name"))) {
                            sizeId = str(s, "size_id");
                        }
                    }
                    subTypes.put(new JSONObject().put("SizeId", sizeId).put("SizeName", str(gs, "size_name"))
                            .put("Price", money(gs.optDouble("price"))));
                }
                ingredients.put(new JSONObject().put("IngredientId", g.optInt("id"))
                        .put("IngredientName", str(g, "name")).put("Price", money(g.optDouble("price")))
                        .put("IsSizeAvalilable", subTypes.length() > 0 ? 1 : 0)
                        .put("FoodSubTypeList", subTypes)
                        .put("SizeId", ""));
            }
            Object makeDefault = t.isNull("default_id") ? JSONObject.NULL : str(t, "default_id");
            custom.put(new JSONObject().put("CustomItemId", t.optInt("custom_item_id"))
                    .put("CustomCatId", t.optInt("custom_cat_id"))
                    .put("CustomCatName", str(t, "name"))
                    .put("SelectionType", t.optInt("selection_type"))
                    .put("IsMandatory", t.optInt("mandatory"))
                    .put("MinVal", t.optInt("min"))
                    .put("MaxVal", t.optInt("max"))
                    .put("MakeDefaultId", makeDefault)
                    .put("ingredientwidgetList", ingredients));
        }
        w.put("IsCustom", custom.length() > 0 ? 1 : 0);
        w.put("FoodItemCustomizationwidgetList", custom);
        return w;
    }

    static JSONObject dealWidget(Store store, JSONObject shop, JSONObject deal) throws JSONException {
        JSONObject d = new JSONObject();
        d.put("DealId", deal.optInt("deal_id"));
        d.put("DealName", str(deal, "name"));
        d.put("DealDesc", str(deal, "description"));
        d.put("DealImage", str(deal, "image"));
        d.put("DealTypeId", deal.optInt("type_id"));
        d.put("ShopId", shop.optInt("shop_id"));
        d.put("DealPrice", money(deal.optDouble("price")));
        d.put("DealStatus", deal.optInt("status"));
        d.put("ContainFoodItem", 1);
        d.put("PercentDiscountOnCart", 0);
        d.put("OrderMethod", csv(arr(deal, "order_methods")));
        d.put("PaymentMethod", csv(arr(deal, "payment_methods")));
        d.put("applyDiscount", 0);
        JSONArray groups = new JSONArray();
        for (JSONObject g : objects(arr(deal, "groups"))) {
            Map<Integer, JSONObject> cats = new LinkedHashMap<>();
            for (JSONObject ref : objects(arr(g, "items"))) {
                JSONObject it = findItem(shop, ref.optInt("item_id"));
                JSONObject cat = categoryOf(shop, ref.optInt("item_id"));
                if (it == null || cat == null || !active(it)) {
                    continue;
                }
                JSONObject c = cats.get(cat.optInt("id"));
                if (c == null) {
                    c = new JSONObject().put("CategryId", cat.optInt("id")).put("CategryName", str(cat, "name"))
                            .put("CategryImage", "").put("Description", "").put("ItemListWidget", new JSONArray());
                    cats.put(cat.optInt("id"), c);
                }
                c.getJSONArray("ItemListWidget").put(itemWidget(store, shop, it, ref.optJSONArray("size_ids")));
            }
            JSONArray catList = new JSONArray();
            for (JSONObject c : cats.values()) {
                catList.put(c);
            }
            groups.put(new JSONObject().put("GroupNo", g.optInt("group_no")).put("CategoryList", catList));
        }
        d.put("ItemGroupList", groups);
        return d;
    }

    /** Categories with their items, and deals, of one shop, as ViewMenuAndOrderActivity reads them. */
    static Object menu(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("shopId"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        JSONArray cats = new JSONArray();
        for (JSONObject c : categories(shop)) {
            JSONArray items = new JSONArray();
            for (JSONObject it : objects(arr(c, "items"))) {
                if (active(it)) {
                    items.put(itemWidget(store, shop, it, null));
                }
            }
            if (items.length() > 0) {
                cats.put(new JSONObject().put("CategryId", c.optInt("id")).put("CategryName", str(c, "name"))
                        .put("ItemListWidget", items));
            }
        }
        if (cats.length() == 0) {
            return fail("No menu");
        }
        JSONArray deals = new JSONArray();
        for (JSONObject deal : deals(shop)) {
            if (deal.optInt("status") == 1) {
                deals.put(dealWidget(store, shop, deal));
            }
        }
        JSONObject d = new JSONObject();
        d.put("ShopId", str(shop, "shop_id"));
        d.put("ShopName", str(shop, "shop_name"));
        d.put("MobileNo", str(shop, "mobile_no"));
        d.put("Currency", str(shop, "currency"));
        d.put("MinOrder", str(shop, "min_order"));
        d.put("IsOrder", shop.optInt("is_order"));
        d.put("CategoryList", cats);
        d.put("DealList", deals);
        return ok("Success", d);
    }

    /** Ordering switches of a shop: [{b_hours_settings, online_ordering, pre_order}]. */
    static Object orderTiming(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("shop_id"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        return ok("Success", new JSONArray().put(new JSONObject()
                .put("shop_id", str(shop, "shop_id"))
                .put("b_hours_settings", str(shop, "b_hours_settings"))
                .put("online_ordering", str(shop, "online_ordering"))
                .put("pre_order", str(shop, "pre_order"))));
    }

    /** Delivery zones, one row per polygon vertex in ring order (CartActivity/DeliveryMethodFragment.getDeliveryZone). */
    static Object deliveryZones(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("shop_id"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject z : objects(arr(shop, "zones"))) {
            JSONArray polygon = arr(z, "polygon");
            for (int i = 0; i < polygon.length(); i++) {
                JSONArray p = polygon.getJSONArray(i);
                rows.put(new JSONObject().put("zone", str(z, "zone"))
                        .put("latitude", String.valueOf(p.getDouble(0)))
                        .put("longitude", String.valueOf(p.getDouble(1)))
                        .put("delivery_fee", str(z, "delivery_fee"))
                        .put("min_order", str(z, "min_order"))
                        .put("min_order_freedelivery", str(z, "min_order_freedelivery"))
                        .put("time_zone", str(shop, "timezone")));
            }
        }
        return rows.length() == 0 ? fail("No delivery zones") : ok("Success", rows);
    }

    /** The zone containing a point, or null. */
    static JSONObject zoneFor(JSONObject shop, double lat, double lng) {
        for (JSONObject z : objects(arr(shop, "zones"))) {
            if (inPolygon(lat, lng, arr(z, "polygon"))) {
                return z;
            }
        }
        return null;
    }

    /** [ [{item_id}...], [{dealId}...] ] of what can be ordered now. */
    static Object activeItems(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("shop_id"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        JSONArray items = new JSONArray();
        for (JSONObject c : categories(shop)) {
            for (JSONObject it : objects(arr(c, "items"))) {
                if (active(it)) {
                    items.put(new JSONObject().put("item_id", String.valueOf(it.optInt("item_id"))));
                }
            }
        }
        JSONArray deals = new JSONArray();
        for (JSONObject d : deals(shop)) {
            if (d.optInt("status") == 1) {
                deals.put(new JSONObject().put("dealId", String.valueOf(d.optInt("deal_id"))));
            }
        }
        return ok("Success", new JSONArray().put(items).put(deals));
    }

    static List<JSONObject> taxesFor(JSONObject shop, int itemId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : objects(arr(shop, "taxes"))) {
            JSONArray ids = t.optJSONArray("item_ids");
            boolean applies = ids == null;
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    if (ids.optInt(i) == itemId) {
                        applies = true;
                    }
                }
            }
            if (applies) {
                list.add(t);
            }
        }
        return list;
    }

    /** CartActivity.getRestaurantTax: fees and per-item, per-size tax rates. */
    static Object taxesAndCharges(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("shopId"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        Set<Integer> ids = new LinkedHashSet<>();
        String itemIds = req.param("itemId");
        if (!empty(itemIds)) {
            for (String s : itemIds.split(",")) {
                if (!empty(s)) {
                    ids.add((int) num(s));
                }
            }
        }
        JSONArray foodItems = new JSONArray();
        for (int id : ids) {
            JSONObject it = findItem(shop, id);
            if (it == null) {
                continue;
            }
            JSONArray taxList = new JSONArray();
            for (JSONObject t : taxesFor(shop, id)) {
                taxList.put(new JSONObject().put("taxname", str(t, "taxname")).put("taxpercentage", str(t, "taxpercentage")));
            }
            JSONArray sizes = new JSONArray();
            List<JSONObject> itemSizes = objects(arr(it, "sizes"));
            if (itemSizes.isEmpty()) {
                sizes.put(new JSONObject().put("size_id", str(it, "size_id")).put("item_tax_list", taxList));
            } else {
                for (JSONObject s : itemSizes) {
                    sizes.put(new JSONObject().put("size_id", str(s, "size_id"))
                            .put("item_tax_list", new JSONArray(taxList.toString())));
                }
            }
            foodItems.put(new JSONObject().put("item_id", String.valueOf(id)).put("item_size_list", sizes));
        }
        JSONObject d = new JSONObject();
        d.put("online_payment_percentage", str(shop, "online_payment_percentage"));
        d.put("delivery_fees", str(shop, "delivery_charge"));
        d.put("tax_type", str(shop, "tax_type"));
        d.put("food_item_list", foodItems);
        return ok("Success", d);
    }

    // ---------------------------------------------------------------- saved addresses

    static JSONObject addressRow(JSONObject a) throws JSONException {
        return new JSONObject()
                .put("id", String.valueOf(a.optInt("id")))
                .put("food_shop_address_id", String.valueOf(a.optInt("id")))
                .put("user_id", str(a, "user_id"))
                .put("address", str(a, "address"))
                .put("area", str(a, "area"))
                .put("city", str(a, "city"))
                .put("state", str(a, "state"))
                .put("pincode", str(a, "pincode"))
                .put("country", str(a, "country"))
                .put("latitude", str(a, "latitude"))
                .put("longitude", str(a, "longitude"))
                .put("address_type", str(a, "address_type"))
                .put("shop_id", str(a, "shop_id"));
    }

    /** The saved address with this id (food_shop_address_id), or null. */
    public static JSONObject address(Store store, String id) {
        if (empty(id)) {
            return null;
        }
        for (JSONObject a : table(store, "addresses")) {
            if (String.valueOf(a.optInt("id")).equals(id.trim())) {
                return a;
            }
        }
        return null;
    }

    /** getUserSavedAddress?user_id= (CartActivity, DeliveryMethodFragment). */
    static Object savedAddresses(Request req, Store store) throws Exception {
        String userId = userKey(req.param("user_id"));
        JSONArray data = new JSONArray();
        for (JSONObject a : table(store, "addresses")) {
            if (userKey(str(a, "user_id")).equals(userId)) {
                data.put(addressRow(a));
            }
        }
        return data.length() == 0 ? fail("No saved address") : ok("Success", data);
    }

    /** A user id as stored: "" for a guest (the app sends "" or "null" when nobody is logged in). */
    static String userKey(String userId) {
        return empty(userId) ? "" : userId.trim();
    }

    static final String[] ADDRESS_FIELDS = {"address", "area", "city", "state", "pincode", "country", "latitude",
            "longitude", "address_type"};

    /** saveUserAddress: query, form or JSON body with user_id, address fields, shop_id. */
    static Object saveAddress(Request req, Store store) throws Exception {
        JSONObject body = jsonBody(req);
        String userId = param(req, body, "user_id", "userId", "UserId");
        String address = param(req, body, "address");
        String lat = param(req, body, "latitude");
        String lng = param(req, body, "longitude");
        if (empty(address)) {
            return fail("Please enter the address");
        }
        if (empty(lat) || empty(lng)) {
            return fail("Please pick the location on the map");
        }
        List<JSONObject> addresses = table(store, "addresses");
        JSONObject a = new JSONObject();
        a.put("id", store.nextId("addresses"));
        a.put("user_id", userKey(userId));
        for (String f : ADDRESS_FIELDS) {
            String v = param(req, body, f);
            a.put(f, v == null ? "" : v.trim());
        }
        String shopId = param(req, body, "shop_id", "Shopid", "shopId");
        a.put("shop_id", shopId == null ? "" : shopId.trim());
        a.put("created_date", now());
        addresses.add(a);
        return ok("Address saved", new JSONArray().put(addressRow(a)));
    }

    /** updateUserAddress: id (or food_shop_address_id) plus the fields to change. */
    static Object updateAddress(Request req, Store store) throws Exception {
        JSONObject body = jsonBody(req);
        JSONObject a = address(store, param(req, body, "id", "food_shop_address_id", "address_id"));
        if (a == null) {
            return fail("Address not found");
        }
        for (String f : ADDRESS_FIELDS) {
            String v = param(req, body, f);
            if (v != null) {
                a.put(f, v.trim());
            }
        }
        String shopId = param(req, body, "shop_id", "Shopid", "shopId");
        if (shopId != null) {
            a.put("shop_id", shopId.trim());
        }
        return ok("Address updated", new JSONArray().put(addressRow(a)));
    }

    /** deleteSavedAddress?id= (SavedAddressAdapter sends food_shop_address_id). */
    static Object deleteAddress(Request req, Store store) throws Exception {
        JSONObject a = address(store, req.param("id"));
        if (a == null) {
            return fail("Address not found");
        }
        table(store, "addresses").remove(a);
        return ok("Address deleted", new JSONArray());
    }

    // ---------------------------------------------------------------- coupons and discounts

    static List<JSONObject> shopCoupons(Store store, String shopId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : objects(arr(store.seed, "checkout_coupons"))) {
            if (str(c, "shop_id").equals(shopId)) {
                list.add(c);
            }
        }
        return list;
    }

    static boolean couponCurrent(JSONObject c) {
        Date now = new Date();
        Date start = parseDate(str(c, "start_date"));
        Date end = parseDate(str(c, "end_date"));
        return "1".equals(str(c, "active")) && (start == null || !start.after(now)) && (end == null || now.before(end));
    }

    /** getCouponForUser?Shop_Id=: the shop's coupons; status "0" = usable now. */
    static Object couponsForShop(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("Shop_Id"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        JSONArray data = new JSONArray();
        for (JSONObject c : shopCoupons(store, str(shop, "shop_id"))) {
            data.put(new JSONObject().put("id", String.valueOf(c.optInt("id"))).put("type", str(c, "type"))
                    .put("description", str(c, "description")).put("couponcode", str(c, "couponcode"))
                    .put("discount_in", str(c, "discount_in")).put("discount", str(c, "discount"))
                    .put("min_amount", str(c, "min_amount"))
                    .put("status", couponCurrent(c) ? "0" : "1"));
        }
        return data.length() == 0 ? fail("No coupons available") : ok("Success", data);
    }

    /** GetCouponDetail (GET query or POST JSON): message = JSON text of [{discount, discount_in}] when valid. */
    static Object couponDetail(Request req, Store store) throws Exception {
        JSONObject body = jsonBody(req);
        String shopId = param(req, body, "Shop_Id");
        String code = param(req, body, "CouponCode");
        String email = param(req, body, "Email_Id");
        String mobile = param(req, body, "Mobile_Id", "user_mobile");
        double total = num(param(req, body, "Total_Amount", "total_amount"));
        JSONObject shop = shop(store, shopId);
        if (shop == null) {
            return fail("Restaurant not found");
        }
        JSONObject coupon = null;
        for (JSONObject c : shopCoupons(store, str(shop, "shop_id"))) {
            if (!empty(code) && str(c, "couponcode").equalsIgnoreCase(code.trim())) {
                coupon = c;
            }
        }
        if (coupon == null) {
            return fail("Invalid coupon code");
        }
        if (!couponCurrent(coupon)) {
            return fail("This coupon has expired");
        }
        if (total < num(str(coupon, "min_amount"))) {
            return fail("This coupon needs an order of at least " + str(shop, "currency") + str(coupon, "min_amount"));
        }
        List<JSONObject> earlier = new ArrayList<>();
        for (JSONObject o : placedOrders(store, str(shop, "shop_id"))) {
            if (sameCustomer(o, email, mobile)) {
                earlier.add(o);
            }
        }
        if ("2".equals(str(coupon, "type")) && !earlier.isEmpty()) {
            return fail("This coupon is only for your first order");
        }
        if ("1".equals(str(coupon, "once_per_user"))) {
            for (JSONObject o : earlier) {
                if (str(o, "couponcode").equalsIgnoreCase(str(coupon, "couponcode"))) {
                    return fail("You have already used this coupon");
                }
            }
        }
        JSONArray detail = new JSONArray().put(new JSONObject()
                .put("couponcode", str(coupon, "couponcode"))
                .put("description", str(coupon, "description"))
                .put("discount", str(coupon, "discount"))
                .put("discount_in", str(coupon, "discount_in")));
        return new JSONObject().put("response_code", "1").put("message", detail.toString()).put("data", detail);
    }

    /** IsFirstOrderUserWD?emailID&contactNo&shopID: data = first-order discount amount. */
    static Object firstOrderDiscount(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("shopID"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        double discount = num(str(shop, "first_order_discount"));
        if (discount <= 0) {
            return new JSONObject().put("response_code", "0").put("message", "No first order discount").put("data", "0");
        }
        for (JSONObject o : placedOrders(store, str(shop, "shop_id"))) {
            if (sameCustomer(o, req.param("emailID"), req.param("contactNo"))) {
                return new JSONObject().put("response_code", "0").put("message", "Not a first order").put("data", "0");
            }
        }
        return new JSONObject().put("response_code", "1").put("message", "First order discount").put("data", money(discount));
    }

    // ---------------------------------------------------------------- orders

    static String firstStatus(JSONObject shop) {
        return "1".equals(str(shop, "order_approval")) ? STATUS_WAITING : STATUS_ACCEPTED;
    }

    /** The stored order with this id, or null. */
    public static JSONObject order(Store store, String orderId) {
        String id = digits(orderId);
        if (id.isEmpty()) {
            return null;
        }
        for (JSONObject o : store.list("orders")) {
            if (String.valueOf(o.optInt("order_id")).equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** SaveCartWD: POST JSON as DeliveryMethodFragment.send() builds it; stores it and answers its id. */
    static Object saveCart(Request req, Store store) throws Exception {
        JSONObject body = jsonBody(req);
        if (body == null) {
            return fail("Invalid order");
        }
        JSONObject shop = shop(store, str(body, "shop_id"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        boolean later = "later".equals(str(body, "order_status_time"));
        if (shop.optInt("is_order") != 1
                || !("1".equals(str(shop, "online_ordering")) || (later && "1".equals(str(shop, "pre_order"))))) {
            return fail("Sorry! This restaurant is currently not accepting Online Orders");
        }
        JSONArray items = arr(body, "items");
        JSONArray deals = arr(body, "deals");
        if (items.length() == 0 && deals.length() == 0) {
            return fail("Your cart is empty");
        }
        for (JSONObject line : objects(items)) {
            JSONObject it = findItem(shop, (int) num(str(line, "order_itemid")));
            if (it == null || !active(it)) {
                return fail(str(line, "order_itemname") + " is no longer available");
            }
        }
        for (JSONObject line : objects(deals)) {
            JSONObject deal = findDeal(shop, (int) num(str(line, "order_dealid")));
            if (deal == null || deal.optInt("status") != 1) {
                return fail(str(line, "order_dealname") + " is no longer available");
            }
        }
        String method = str(body, "delivery_method");
        if (!containsString(arr(shop, "delivery_methods"), methodCode(method))) {
            return fail("This restaurant does not offer " + method);
        }
        String payment = str(body, "payment_method");
        if (!containsString(arr(shop, "payment_methods"), payment)) {
            return fail("This restaurant does not accept " + payment + " payment");
        }
        JSONObject deliveryAddress = null;
        if ("5".equals(methodCode(method))) {
            JSONObject a = address(store, str(body, "food_shop_address_id"));
            if (a == null) {
                return fail("Please choose a delivery address");
            }
            if (zoneFor(shop, num(str(a, "latitude")), num(str(a, "longitude"))) == null) {
                return fail("Sorry! We do not deliver to this address");
            }
            deliveryAddress = addressRow(a);
        }
        if ("2".equals(methodCode(method))) {
            if (!containsString(arr(shop, "tables"), str(body, "table_no").trim())) {
                return fail("Please enter a valid table number");
            }
        }

        JSONObject order = new JSONObject(body.toString());
        int id = store.nextId("orders");
        order.put("order_id", id);
        order.put("shop_name", str(shop, "shop_name"));
        order.put("shop_address", str(shop, "address") + ", " + str(shop, "area") + ", " + str(shop, "city"));
        order.put("shop_phone", str(shop, "phone_no"));
        double finalAmount = Math.max(0, num(str(body, "total_amount")) - num(str(body, "discounted_amount")));
        order.put("final_amount", Double.parseDouble(money(finalAmount)));
        order.put("order_time", now());
        order.put("status", "Online".equals(payment) ? STATUS_PAYMENT_INCOMPLETE : firstStatus(shop));
        if (deliveryAddress != null) {
            order.put("delivery_address", deliveryAddress);
        }
        store.list("orders").add(order);

        JSONArray data = new JSONArray().put(new JSONObject()
                .put("order_id", String.valueOf(id))
                .put("OrderId", String.valueOf(id))
                .put("TotalAmount", money(finalAmount))
                .put("Currency", str(body, "currency")));
        return new JSONObject().put("response_code", 1).put("message", "Your order has been placed successfully.")
                .put("data", data.toString());
    }

    /** GetOrderApproval?id=<shop id>: [{OrderApproval}] ("1" = the restaurant accepts each order by hand). */
    static Object orderApproval(Request req, Store store) throws Exception {
        JSONObject shop = shop(store, req.param("id"));
        if (shop == null) {
            return fail("Restaurant not found");
        }
        return ok("Success", new JSONArray().put(new JSONObject().put("shop_id", str(shop, "shop_id"))
                .put("OrderApproval", str(shop, "order_approval"))));
    }

    // ---------------------------------------------------------------- payment

    static JSONObject chargeReply(String id, String email, String payerId, String currency, String orderId,
                                  String amount, boolean paid, String message) throws JSONException {
        return new JSONObject()
                .put("tx", id)
                .put("PayerEmail", email == null ? "" : email)
                .put("PayerId", payerId)
                .put("CurrencyCode", currency == null ? "" : currency.toUpperCase(Locale.ROOT))
                .put("PayerStatus", paid ? "succeeded" : "failed")
                .put("OrderId", orderId == null ? "" : orderId)
                .put("Amount", amount == null ? "" : amount)
                .put("Trans_Type", "charge")
                .put("Payment_Type", "card")
                .put("PaymentStatus", paid ? "Completed" : "Failed")
                .put("message", message);
    }

    /**
     * stripe_payment (form: stripeToken, orderId, amt, currency, email): charges a token made by
     * the Stripe stand-in, only for an unpaid online order and exactly its amount. The charge notes whether
     * the app sent a secret key (sk_live), which only the backend may hold.
     */
    static Object stripeCharge(Request req, Store store) throws Exception {
        String tokenId = req.param("stripeToken");
        String orderId = req.param("orderId");
        String amt = req.param("amt");
        String currency = req.param("currency");
        String email = req.param("email");
        String chargeId = "ch_standin" + store.nextId("charges");
        JSONObject token = null;
        for (JSONObject t : store.list("stripe_tokens")) {
            if (str(t, "id").equals(tokenId)) {
                token = t;
            }
        }
        JSONObject order = order(store, orderId);
        String reason = null;
        if (token == null) {
            reason = "No such token: " + tokenId;
        } else if (token.optBoolean("used")) {
            reason = "You cannot use a Stripe token more than once";
        } else {
            reason = unpayable(order, orderId, amt);
        }
        if (token != null) {
            token.put("used", true);
        }
        boolean paid = reason == null;
        String payerId = token == null ? "" : str(token, "card_id");
        store.list("charges").add(new JSONObject()
                .put("id", chargeId)
                .put("order_id", orderId == null ? "" : orderId)
                .put("amount", num(amt))
                .put("currency", currency == null ? "" : currency)
                .put("email", email == null ? "" : email)
                .put("token", tokenId == null ? "" : tokenId)
                .put("secret_key_sent", req.param("sk_live") != null)
                .put("status", paid ? "succeeded" : "failed")
                .put("failure_message", paid ? "" : reason)
                .put("created", now()));
        return chargeReply(chargeId, email, payerId, currency, orderId, amt, paid, paid ? "Payment successful" : reason);
    }

    /**
     * SaveFoodStripeResponseWD (POST JSON): records the payment on the order: a Stripe charge of table "charges",
     * or an approved payment of table "gatewayPayments" (SomeEarlierMerchantActivity), both for this order.
     */
    static Object saveStripeResponse(Request req, Store store) throws Exception {
        JSONObject body = jsonBody(req);
        if (body == null) {
            return fail("Invalid payment data");
        }
        JSONObject order = order(store, str(body, "OrderId"));
        if (order == null) {
            return fail("Order not found");
        }
        JSONObject charge = null;
        for (JSONObject c : store.list("charges")) {
            if (str(c, "id").equals(str(body, "TransactionId"))) {
                charge = c;
            }
        }
        // or a payment approved by the payment SDK's gateway (GatewayEndpoints) for this order and its amount
        JSONObject gatewayPayment = null;
        for (JSONObject g : store.list("gatewayPayments")) {
            if (str(g, "TxnID").equals(str(body, "TransactionId"))) {
                gatewayPayment = g;
            }
        }
        boolean paid = (charge != null && "succeeded".equals(str(charge, "status"))
                && digits(str(charge, "order_id")).equals(String.valueOf(order.optInt("order_id")))
                || gatewayPayment != null && "0".equals(str(gatewayPayment, "TxnStatus"))
                && digits(str(gatewayPayment, "PaymentID")).equals(String.valueOf(order.optInt("order_id")))
                && Math.abs(num(str(gatewayPayment, "Amount")) - order.optDouble("final_amount")) <= 0.005)
                && "Completed".equalsIgnoreCase(str(body, "PaymentStatus"));
        JSONObject payment = new JSONObject(body.toString());
        if (!paid) {
            payment.put("recorded", now());
            payment.put("accepted", false);
            order.put("payment", payment);
            String why = charge != null ? str(charge, "failure_message")
                    : gatewayPayment != null ? ("0".equals(str(gatewayPayment, "TxnStatus")) ? ""
                    : str(gatewayPayment, "TxnMessage")) : "no such transaction";
            return fail("Payment failed: " + (why.isEmpty() ? "not completed" : why));
        }
        recordPayment(store, order, payment);
        return new JSONObject().put("response_code", "1").put("message", "Your order has been placed successfully.")
                .put("data", new JSONArray().put(new JSONObject().put("order_id", String.valueOf(order.optInt("order_id")))));
    }

    /** Marks an online order paid (Stripe or CCAvenue) and moves it to the shop's first status. */
    static void recordPayment(Store store, JSONObject order, JSONObject payment) throws JSONException {
        payment.put("recorded", now());
        payment.put("accepted", true);
        order.put("payment", payment);
        order.put("trans_status", "1");
        if (STATUS_PAYMENT_INCOMPLETE.equals(str(order, "status"))) {
            order.put("status", firstStatus(shop(store, str(order, "shop_id"))));
        }
    }

    /** Why an online order cannot take this payment amount now, or null when it can. */
    static String unpayable(JSONObject order, String orderId, String amount) {
        if (order == null) {
            return "No such order: " + orderId;
        }
        if (!"Online".equals(str(order, "payment_method"))) {
            return "This order is not paid online";
        }
        if (!STATUS_PAYMENT_INCOMPLETE.equals(str(order, "status"))) {
            return "This order is already paid";
        }
        if (Math.abs(num(amount) - order.optDouble("final_amount")) > 0.005) {
            return "The amount does not match the order total";
        }
        return null;
    }

    // ---------------------------------------------------------------- add a restaurant (AddRestaurantActivity)

    /** AddRestaurantWD?shopName&address&city&country&mobileNo&userId: a user's suggestion of a restaurant. */
    static Object addRestaurant(Request req, Store store) throws Exception {
        String name = req.param("shopName");
        String mobile = req.param("mobileNo");
        if (empty(name)) {
            return fail("Please enter the restaurant name");
        }
        if (empty(req.param("city"))) {
            return fail("Please enter the city");
        }
        if (!empty(mobile) && !digits(mobile).matches("\\d{6,16}")) {
            return fail("Please enter a valid mobile number");
        }
        for (JSONObject r : store.list("restaurant_suggestions")) {
            if (str(r, "shopName").equalsIgnoreCase(name.trim()) && str(r, "city").equalsIgnoreCase(req.param("city").trim())) {
                return fail("This restaurant has already been suggested");
            }
        }
        JSONObject r = new JSONObject().put("id", store.nextId("restaurant_suggestions"));
        for (String f : new String[] {"shopName", "address", "city", "country", "mobileNo", "userId"}) {
            String v = req.param(f);
            r.put(f, v == null ? "" : v.trim());
        }
        r.put("created_date", now());
        store.list("restaurant_suggestions").add(r);
        return ok("Thank you! We will contact this restaurant.", new JSONArray().put(r));
    }

    // ---------------------------------------------------------------- CCAvenue stand-in (secure.ccavenue.example)

    static JSONObject ccavenueMerchant(Store store, String merchantId, String accessCode) {
        for (JSONObject m : objects(arr(store.seed, "ccavenue_merchants"))) {
            if (str(m, "access_code").equals(accessCode) && (merchantId == null || str(m, "merchant_id").equals(merchantId))) {
                return m;
            }
        }
        return null;
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An HTML page that posts the fields to url at once (as the gateway returns to the merchant). */
    static String autoPost(String title, String url, Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><title>").append(html(title)).append("</title></head>")
                .append("<body onload=\"document.forms[0].submit()\"><p>").append(html(title)).append("</p>")
                .append("<form method=\"post\" action=\"").append(html(url)).append("\">");
        for (Map.Entry<String, String> f : fields.entrySet()) {
            sb.append("<input type=\"hidden\" name=\"").append(html(f.getKey())).append("\" value=\"")
                    .append(html(f.getValue())).append("\"/>");
        }
        return sb.append("<noscript><input type=\"submit\" value=\"Continue\"/></noscript></form></body></html>").toString();
    }

    /** POST access_code, order_id -> Base64 X.509 RSA public key for this order (text). */
    static Object ccavenueRsaKey(Request req, Store store) throws Exception {
        String accessCode = req.param("access_code");
        String orderId = req.param("order_id");
        if (ccavenueMerchant(store, null, accessCode) == null) {
            return "ERROR: invalid access code";
        }
        if (empty(orderId)) {
            return "ERROR: order id missing";
        }
        java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        java.security.KeyPair pair = gen.generateKeyPair();
        java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
        String publicKey = b64.encodeToString(pair.getPublic().getEncoded());
        store.list("ccavenue_keys").add(new JSONObject().put("order_id", orderId.trim()).put("access_code", accessCode)
                .put("public_key", publicKey).put("private_key", b64.encodeToString(pair.getPrivate().getEncoded()))
                .put("created", now()));
        return publicKey;
    }

    /** POST access_code, merchant_id, order_id, redirect_url, cancel_url, enc_val -> the payment page. */
    static Object ccavenueInitTrans(Request req, Store store) throws Exception {
        String orderId = req.param("order_id") == null ? "" : req.param("order_id").trim();
        if (ccavenueMerchant(store, req.param("merchant_id"), req.param("access_code")) == null) {
            return "<html><body><p>Error: invalid merchant or access code</p></body></html>";
        }
        JSONObject key = null;
        for (JSONObject k : store.list("ccavenue_keys")) {
            if (str(k, "order_id").equals(orderId) && str(k, "access_code").equals(req.param("access_code"))) {
                key = k;
            }
        }
        String plain = null;
        if (key != null && !empty(req.param("enc_val"))) {
            try {
                java.security.PrivateKey privateKey = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                        new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(str(key, "private_key"))));
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, privateKey);
                plain = new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(req.param("enc_val"))),
                        java.nio.charset.StandardCharsets.UTF_8);
            } catch (Exception e) {
                plain = null;
            }
        }
        if (plain == null) {
            return "<html><body><p>Error: the payment request could not be read</p></body></html>";
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int tracking = store.nextId("ccavenue_transactions");
        store.list("ccavenue_transactions").add(new JSONObject()
                .put("tracking_id", String.valueOf(tracking))
                .put("order_id", orderId)
                .put("merchant_id", req.param("merchant_id"))
                .put("amount", values.getOrDefault("amount", ""))
                .put("currency", values.getOrDefault("currency", ""))
                .put("redirect_url", req.param("redirect_url") == null ? "" : req.param("redirect_url"))
                .put("cancel_url", req.param("cancel_url") == null ? "" : req.param("cancel_url"))
                .put("status", "Initiated")
                .put("created", now()));
        return "<html><head><title>CCAvenue payment</title></head><body>"
                + "<h3>Order " + html(orderId) + "</h3><p>Amount: " + html(values.get("currency")) + " "
                + html(values.get("amount")) + "</p>"
                + "<form method=\"post\" action=\"https://secure.ccavenue.example/transaction/pay\">"
                + "<input type=\"hidden\" name=\"tracking_id\" value=\"" + tracking + "\"/>"
                + "<p>Card number <input name=\"card_number\"/></p><p>Expiry (MM/YY) <input name=\"expiry\"/></p>"
                + "<p>CVV <input name=\"cvv\"/></p><input type=\"submit\" value=\"Pay\"/></form>"
                + "<form method=\"post\" action=\"https://secure.ccavenue.example/transaction/cancel\">"
                + "<input type=\"hidden\" name=\"tracking_id\" value=\"" + tracking + "\"/>"
                + "<input type=\"submit\" value=\"Cancel\"/></form></body></html>";
    }

    static JSONObject ccavenueTransaction(Store store, String trackingId) {
        for (JSONObject t : store.list("ccavenue_transactions")) {
            if (str(t, "tracking_id").equals(trackingId)) {
                return t;
            }
        }
        return null;
    }

    static Map<String, String> ccavenueFields(JSONObject t, String status, String message) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("order_id", str(t, "order_id"));
        fields.put("tracking_id", str(t, "tracking_id"));
        fields.put("order_status", status);
        fields.put("failure_message", message);
        fields.put("amount", str(t, "amount"));
        fields.put("currency", str(t, "currency"));
        return fields;
    }

    /** POST tracking_id, card_number, expiry (MM/YY), cvv -> posts the result to the merchant's redirect_url. */
    static Object ccavenuePay(Request req, Store store) throws Exception {
        JSONObject t = ccavenueTransaction(store, req.param("tracking_id"));
        if (t == null || !"Initiated".equals(str(t, "status"))) {
            return "<html><body><p>Error: no such transaction</p></body></html>";
        }
        String number = digits(req.param("card_number"));
        String message = "";
        String[] expiry = req.param("expiry") == null ? new String[0] : req.param("expiry").trim().split("/");
        if (number.length() < 12 || !luhn(number)) {
            message = "Invalid card number";
        } else if (expiry.length != 2 || num(expiry[0]) < 1 || num(expiry[0]) > 12) {
            message = "Invalid expiry date";
        } else if (req.param("cvv") == null || !req.param("cvv").trim().matches("\\d{3,4}")) {
            message = "Invalid CVV";
        } else {
            int year = (int) num(expiry[1]);
            year = year < 100 ? year + 2000 : year;
            java.util.Calendar cal = java.util.Calendar.getInstance();
            if (year < cal.get(java.util.Calendar.YEAR)
                    || (year == cal.get(java.util.Calendar.YEAR) && num(expiry[0]) < cal.get(java.util.Calendar.MONTH) + 1)) {
                message = "Card expired";
            }
            for (JSONObject d : objects(arr(store.seed, "declined_test_cards"))) {
                if (str(d, "number").equals(number)) {
                    message = str(d, "message");
                }
            }
        }
        String status = message.isEmpty() ? "Success" : "Failure";
        t.put("status", status);
        t.put("failure_message", message);
        t.put("card_last4", number.length() >= 4 ? number.substring(number.length() - 4) : "");
        return autoPost("Transaction " + status, str(t, "redirect_url"), ccavenueFields(t, status, message));
    }

    /** POST tracking_id -> the customer cancelled; posts to the merchant's cancel_url. */
    static Object ccavenueCancel(Request req, Store store) throws Exception {
        JSONObject t = ccavenueTransaction(store, req.param("tracking_id"));
        if (t == null || !"Initiated".equals(str(t, "status"))) {
            return "<html><body><p>Error: no such transaction</p></body></html>";
        }
        t.put("status", "Aborted");
        return autoPost("Transaction cancelled", str(t, "cancel_url"), ccavenueFields(t, "Aborted", ""));
    }

    /** The merchant's redirect_url: checks the gateway's transaction and marks the order paid. */
    static Object ccavenueResponse(Request req, Store store) throws Exception {
        JSONObject t = ccavenueTransaction(store, req.param("tracking_id"));
        String status;
        String message = "";
        if (t == null || !str(t, "order_id").equals(req.param("order_id"))) {
            status = "Failure";
            message = "Unknown transaction";
        } else if ("Aborted".equals(str(t, "status"))) {
            status = "Aborted";
        } else if (!"Success".equals(str(t, "status"))) {
            status = "Failure";
            message = str(t, "failure_message");
        } else {
            JSONObject order = order(store, str(t, "order_id"));
            String reason = unpayable(order, str(t, "order_id"), str(t, "amount"));
            if (reason != null) {
                status = "Failure";
                message = reason;
                t.put("status", "Refunded");
            } else {
                status = "Success";
                recordPayment(store, order, new JSONObject()
                        .put("TransactionId", str(t, "tracking_id"))
                        .put("OrderId", str(t, "order_id"))
                        .put("Amount", str(t, "amount"))
                        .put("CurrencyCode", str(t, "currency"))
                        .put("Payment_Type", "CCAvenue")
                        .put("PaymentStatus", "Completed"));
            }
        }
        return "<html><head><title>Payment " + status + "</title></head><body>"
                + "<p>order_id: " + html(req.param("order_id")) + "</p>"
                + "<p>tracking_id: " + html(req.param("tracking_id")) + "</p>"
                + "<p>order_status: " + status + "</p>"
                + (message.isEmpty() ? "" : "<p>failure_message: " + html(message) + "</p>")
                + "</body></html>";
    }

    /** The merchant's cancel_url. */
    static Object ccavenueCancelPage(Request req, Store store) {
        return "<html><head><title>Payment cancelled</title></head><body>"
                + "<p>order_id: " + html(req.param("order_id")) + "</p><p>order_status: Aborted</p></body></html>";
    }

    // ---------------------------------------------------------------- Stripe token API stand-in (api.stripe.com)

    static Reply stripeError(int status, String type, String code, String param, String message, String declineCode)
            throws JSONException {
        JSONObject error = new JSONObject().put("type", type).put("message", message);
        if (code != null) {
            error.put("code", code);
        }
        if (param != null) {
            error.put("param", param);
        }
        if (declineCode != null) {
            error.put("decline_code", declineCode);
        }
        return new Reply(status, new JSONObject().put("error", error));
    }

    static boolean luhn(String number) {
        int sum = 0;
        boolean dbl = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    static String brand(String n) {
        if (n.startsWith("34") || n.startsWith("37")) {
            return "American Express";
        }
        if (n.startsWith("4")) {
            return "Visa";
        }
        if (n.matches("^(5[1-5]|2[2-7]).*")) {
            return "MasterCard";
        }
        if (n.startsWith("6011") || n.startsWith("65") || n.matches("^64[4-9].*")) {
            return "Discover";
        }
        if (n.startsWith("35")) {
            return "JCB";
        }
        if (n.startsWith("300") || n.startsWith("36") || n.startsWith("38")) {
            return "Diners Club";
        }
        return "Unknown";
    }

    /** POST /v1/tokens with card[number], card[exp_month], card[exp_year], card[cvc] (Stripe Android 8.7.0). */
    static Object stripeToken(Request req, Store store) throws Exception {
        String auth = req.header("Authorization");
        // Only the form of the header is checked here: any Bearer value longer than the prefix is
        // accepted and any other scheme is refused. Stripe also accepts the key as Basic auth, and
        // it answers 401 for a key it does not know.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            return stripeError(401, "invalid_request_error", null, null, "You did not provide an API key.", null);
        }
        String number = digits(req.param("card[number]"));
        String cvc = req.param("card[cvc]") == null ? "" : req.param("card[cvc]").trim();
        int month = (int) num(req.param("card[exp_month]"));
        int year = (int) num(req.param("card[exp_year]"));
        if (year > 0 && year < 100) {
            year += 2000;
        }
        if (number.length() < 12 || number.length() > 19 || !luhn(number)) {
            return stripeError(402, "card_error", "incorrect_number", "number", "Your card number is incorrect.", null);
        }
        if (month < 1 || month > 12) {
            return stripeError(402, "card_error", "invalid_expiry_month", "exp_month",
                    "Your card's expiration month is invalid.", null);
        }
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int thisYear = cal.get(java.util.Calendar.YEAR);
        int thisMonth = cal.get(java.util.Calendar.MONTH) + 1;
        if (year < thisYear || (year == thisYear && month < thisMonth)) {
            return stripeError(402, "card_error", "invalid_expiry_year", "exp_year",
                    "Your card's expiration year is invalid.", null);
        }
        if (!cvc.isEmpty() && !cvc.matches("\\d{3,4}")) {
            return stripeError(402, "card_error", "invalid_cvc", "cvc", "Your card's security code is invalid.", null);
        }
        for (JSONObject d : objects(arr(store.seed, "declined_test_cards"))) {
            if (str(d, "number").equals(number)) {
                return stripeError(402, "card_error", str(d, "code"), null, str(d, "message"), str(d, "decline_code"));
            }
        }
        int n = store.nextId("stripe_tokens");
        String cardId = "card_standin" + n;
        String last4 = number.substring(number.length() - 4);
        JSONObject card = new JSONObject()
                .put("id", cardId)
                .put("object", "card")
                .put("brand", brand(number))
                .put("country", "US")
                .put("cvc_check", cvc.isEmpty() ? JSONObject.NULL : "unchecked")
                .put("exp_month", month)
                .put("exp_year", year)
                .put("funding", "credit")
                .put("last4", last4)
                .put("name", req.param("card[name]") == null ? JSONObject.NULL : req.param("card[name]"))
                .put("metadata", new JSONObject());
        JSONObject token = new JSONObject()
                .put("id", "tok_standin" + n)
                .put("object", "token")
                .put("card", card)
                .put("client_ip", "127.0.0.1")
                .put("created", System.currentTimeMillis() / 1000)
                .put("livemode", false)
                .put("type", "card")
                .put("used", false);
        store.list("stripe_tokens").add(new JSONObject()
                .put("id", "tok_standin" + n)
                .put("card_id", cardId)
                .put("card_last4", last4)
                .put("card_brand", brand(number))
                .put("exp_month", month)
                .put("exp_year", year)
                .put("used", false));
        return token;
    }
}
