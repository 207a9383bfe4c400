// Part of the stand-in for the app's backend (which can't be had): the account side — users, mails/SMS codes, orders
// as the user sees them, reviews, favourites, chat, offers, table booking, partner applications and Facebook's /me;
// also the web pages the app's WebViews open, with the clip of the video page (stubs/server/video.mp4: one second of
// plain green, made once with ffmpeg).
package standin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the seed (seed-account.json for users, reviews, offers, favourites, chat; seed.json for restaurants)
 * and from what earlier calls stored (Store tables, one JSON object per record, fields as the app sends and reads them).
 */
public final class AccountEndpoints {
    private AccountEndpoints() {
    }

    /** Server-side time stamps of stored records. */
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** Dates as the app parses them with java.util.Date(String), e.g. "12/31/2030 11:00:00 PM". */
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);
    /** Order and review dates shown to the user; the orders screens add a space after the comma. */
    private static final DateTimeFormatter SHOWN_DATE_TIME = DateTimeFormatter.ofPattern("dd MMM yyyy,hh:mm a", Locale.US);
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final DateTimeFormatter COUPON_DATE = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.US);
    private static final Pattern MOBILE = Pattern.compile("^(\\+?)(\\d{6,16})$");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Page size of "my orders" (the app pages with slimit = rows already shown). */
    private static final int ORDERS_PAGE = 20;

    public static void register(Map<String, Endpoint> routes) {
        // users and sign-in
        routes.put("checkEmail", AccountEndpoints::checkEmail);
        routes.put("sendMailForOTPVerification", AccountEndpoints::sendMailForOtp);
        routes.put("SignUpAndFBGmailLoginSignUpWD", AccountEndpoints::signUpOrSocialLogin);
        routes.put("ActivateAccount", AccountEndpoints::activateAccount);
        routes.put("UserForgetPwdWD", AccountEndpoints::forgotPassword);
        routes.put("GetOTPWD", AccountEndpoints::getOtp);
        routes.put("GetUserInfoWD", AccountEndpoints::getUserInfo);
        routes.put("UpdateUserInfoWD", AccountEndpoints::updateUserInfo);
        routes.put("UserChangePasswordWD", AccountEndpoints::changePassword);
        // what a user reads back from the mail box / the phone
        routes.put("mail", AccountEndpoints::readMail);
        routes.put("sms", AccountEndpoints::readSms);
        // orders as the user sees them
        routes.put("GetUserOrdersWD", AccountEndpoints::getUserOrders);
        routes.put("GetMyOrdersDetailWD", AccountEndpoints::getOrderDetail);
        // reviews and favourites
        routes.put("GetReviewsWD", AccountEndpoints::getReviews);
        routes.put("SaveUpdateUserRatingWD", AccountEndpoints::saveReview);
        routes.put("ShowFavoriteRestaurant", AccountEndpoints::favouriteRestaurants);
        // chat
        routes.put("getChatRoom", AccountEndpoints::chatRooms);
        routes.put("getChatRoomId", AccountEndpoints::chatRoomId);
        routes.put("getChatMessages", AccountEndpoints::chatMessages);
        routes.put("sendMessage", AccountEndpoints::sendChatMessage);
        // offers
        routes.put("GetAllRestaurantsOfferFront", AccountEndpoints::currentOffers);
        routes.put("ClaimNowOfferByUsers", AccountEndpoints::claimOffer);
        routes.put("GetMyOffersUserFront", AccountEndpoints::myOffers);
        // table booking
        routes.put("RestaurantTimingForBooking", AccountEndpoints::bookingTimings);
        routes.put("SaveTableReservation", AccountEndpoints::saveReservation);
        routes.put("ChangeTableReservationAccept", AccountEndpoints::cancelReservation);
        // partner applications
        routes.put("SaveFranchiseApp", AccountEndpoints::saveFranchiseApp);
        // the web pages the app shows in its WebViews
        routes.put("Business-Opportunity.html", (req, store) -> page("Business opportunities",
                "<p>Open a restaurant with us.</p><a href=\"http://www.partnersite.example/index/\">Our site</a>"));
        routes.put("watch-our-video.html", (req, store) -> page("Watch our video",
                "<video controls width=\"100%\" src=\"/video/foodchow.mp4\"></video>"));
        routes.put("www.restaurant-orders.example/video/foodchow.mp4", (req, store) -> new Reply(200,
                Files.readAllBytes(Paths.get(System.getProperty("standin.seed", "stubs/server"), "video.mp4")))
                .header("Content-Type", "video/mp4"));
        // contact us (ContactusFragment)
        routes.put("SaveContactUsWD", AccountEndpoints::saveContactMessage);
        // Facebook Graph: GraphRequest.newMeRequest -> https://graph.facebook.com/v<NN>.0/me
        routes.put("me", AccountEndpoints::facebookMe);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Tables shared with the other endpoint classes

    /**
     * The named table: the seed records of the same key (copied once, on first use) plus what calls stored since.
     * Same loading as OrderingEndpoints.table.
     */
    public static List<JSONObject> table(Store store, String name) {
        return OrderingEndpoints.table(store, name);
    }

    public static JSONObject user(Store store, String userId) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        for (JSONObject u : table(store, "users")) {
            if (userId.equals(u.optString("user_id"))) {
                return u;
            }
        }
        return null;
    }

    public static JSONObject userByEmail(Store store, String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        for (JSONObject u : table(store, "users")) {
            if (email.trim().equalsIgnoreCase(u.optString("email_id"))) {
                return u;
            }
        }
        return null;
    }

    /** Mean over the shop's reviews of the four ratings' mean; 0.0 when the shop has no review. */
    public static double averageRating(Store store, String shopId) {
        double sum = 0;
        int n = 0;
        for (JSONObject r : table(store, "reviews")) {
            if (r.optString("shop_id").equals(shopId)) {
                sum += (number(r.optString("service")) + number(r.optString("taste"))
                        + number(r.optString("ambience")) + number(r.optString("hygiene"))) / 4.0;
                n++;
            }
        }
        return n == 0 ? 0.0 : sum / n;
    }

    /** The offer's end as the app's Date(String) reads it, e.g. "12/31/2030 11:00:00 PM". */
    public static String offerEndDate(JSONObject offer) {
        LocalDateTime end = stamp(offer.optString("end_date"));
        return end == null ? "" : end.format(APP_DATE);
    }

    public static int claimedCount(Store store, int offerId) {
        int n = 0;
        for (JSONObject c : table(store, "offer_claims")) {
            if (c.optInt("offer_id") == offerId) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Users and sign-in

    /** LoginFragment: "1" + the user for a known address, "2" for a new one (the app then mails its own code). */
    static Object checkEmail(Request req, Store store) throws Exception {
        String email = param(req, "email");
        if (email.isEmpty()) {
            return reply("0", "Please enter your email address");
        }
        JSONObject u = userByEmail(store, email);
        if (u == null) {
            return reply("2", "New user");
        }
        return reply("1", "User found").put("data", new JSONArray().put(new JSONObject()
                .put("user_id", u.optString("user_id"))
                .put("name", u.optString("name"))
                .put("last_name", u.optString("last_name"))
                .put("mobile_no", u.optString("mobile_no"))
                .put("email_id", u.optString("email_id"))));
    }

    /** SendMail: mails the login code the app made. */
    static Object sendMailForOtp(Request req, Store store) throws Exception {
        String email = param(req, "email");
        String otp = param(req, "otp");
        String name = param(req, "name");
        if (email.isEmpty() || otp.isEmpty()) {
            return reply("0", "Email and OTP are required");
        }
        String greeting = name.isEmpty() ? "Hello," : "Hello " + name + ",";
        mail(store, email, "Your FoodChow login code",
                greeting + "\nYour one time password is " + otp + ". Enter it in the app to sign in.")
                .put("otp", otp).put("name", name);
        return reply("1", "OTP has been sent to " + email);
    }

    /**
     * loginType F/G: log in the Facebook/Google user, creating the account on first use. Other types (U, the
     * app's form user): with a name, sign up (then mail an activation link); with no name, SendActivationLink's
     * "resend the activation link".
     */
    static Object signUpOrSocialLogin(Request req, Store store) throws Exception {
        String name = param(req, "name");
        String email = param(req, "email");
        String contactNo = param(req, "contactNo");
        String loginType = param(req, "loginType");
        if (email.isEmpty()) {
            return reply(0, "Email address is required");
        }
        JSONObject u = userByEmail(store, email);
        if ("F".equals(loginType) || "G".equals(loginType)) {
            if (u == null) {
                u = newUser(store, name, email, contactNo, loginType);
                // the address comes from Facebook/Google, who checked it
                u.put("active", "1");
            }
            keepDevice(u, req);
            return reply(1, "Login successful").put("data", new JSONArray().put(loginData(u)));
        }
        if (name.isEmpty()) {
            if (u == null) {
                return reply(0, "This email address is not registered");
            }
            if ("1".equals(u.optString("active"))) {
                return reply(0, "Your account is already activated");
            }
            activationMail(store, req, u);
            return reply(1, "Activation link has been sent to " + u.optString("email_id"));
        }
        if (u != null) {
            return reply(0, "This email address is already registered");
        }
        u = newUser(store, name, email, contactNo, "N");
        keepDevice(u, req);
        activationMail(store, req, u);
        return reply(1, "Registered successfully. An activation link has been sent to " + u.optString("email_id"))
                .put("data", new JSONArray().put(loginData(u)));
    }

    /** The link of the activation mail. */
    static Object activateAccount(Request req, Store store) throws Exception {
        JSONObject u = userByEmail(store, param(req, "email"));
        if (u == null || u.optString("activation_code").isEmpty()
                || !u.optString("activation_code").equals(param(req, "code"))) {
            return "<html><body><p>This activation link is not valid.</p></body></html>";
        }
        u.put("active", "1");
        u.remove("activation_code");
        return "<html><body><p>Your FoodChow account is activated.</p></body></html>";
    }

    /** Mails a new password to the address. */
    static Object forgotPassword(Request req, Store store) throws Exception {
        JSONObject u = userByEmail(store, param(req, "eid"));
        if (u == null) {
            return reply("0", "This email address is not registered");
        }
        String password = randomPassword();
        u.put("password", password);
        mail(store, u.optString("email_id"), "Your FoodChow password",
                "Hello " + fullName(u) + ",\nYour new password is " + password
                        + ". You can change it under Change Password after signing in.")
                .put("password", password);
        return reply("1", "A new password has been sent to " + u.optString("email_id"));
    }

    /** OTP_Activity: texts a code to the number and, as the app expects, returns it in the reply. */
    static Object getOtp(Request req, Store store) throws Exception {
        String mobile = param(req, "mobileNo");
        if (!MOBILE.matcher(mobile).matches()) {
            return reply(0, "Invalid mobile number");
        }
        String shopName = param(req, "shopName").replace('_', ' ');
        String otp = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        JSONObject sms = new JSONObject()
                .put("mobile_no", mobile)
                .put("otp", otp)
                .put("shopName", shopName)
                .put("text", otp + " is your code to confirm your order" + (shopName.isEmpty() ? "" : " at " + shopName) + ".")
                .put("created_date", now());
        table(store, "sms").add(sms);
        return reply(1, "OTP sent").put("data", otp);
    }

    static Object getUserInfo(Request req, Store store) throws Exception {
        JSONObject u = user(store, param(req, "userId"));
        if (u == null) {
            return reply(0, "User not found");
        }
        return reply(1, "Success").put("data", new JSONArray().put(new JSONObject()
                .put("user_id", u.optString("user_id"))
                .put("name", u.optString("name"))
                .put("last_name", u.optString("last_name"))
                .put("mobile_no", u.optString("mobile_no"))
                .put("email_id", u.optString("email_id"))
                .put("address", u.optString("address"))));
    }

    static Object updateUserInfo(Request req, Store store) throws Exception {
        JSONObject u = user(store, param(req, "userId"));
        if (u == null) {
            return reply(0, "User not found");
        }
        String name = param(req, "name");
        if (name.isEmpty()) {
            return reply(0, "Please enter your first name");
        }
        u.put("name", name);
        u.put("last_name", param(req, "lastname"));
        u.put("address", param(req, "address"));
        u.put("mobile_no", param(req, "mobileNo"));
        return reply(1, "Your profile has been updated successfully");
    }

    static Object changePassword(Request req, Store store) throws Exception {
        JSONObject u = user(store, param(req, "userId"));
        if (u == null) {
            return reply(0, "User not found");
        }
        String old = param(req, "oldpassword");
        String pwd = param(req, "newpassword");
        if (old.isEmpty() || !old.equals(u.optString("password"))) {
            return reply(0, "Your current password is incorrect");
        }
        if (pwd.isEmpty()) {
            return reply(0, "Please enter a new password");
        }
        u.put("password", pwd);
        return reply(1, "Your password has been changed successfully");
    }

    /** GET .../standin/mail?email= : the last mail sent to the address, as its reader sees it. */
    static Object readMail(Request req, Store store) throws Exception {
        if (!req.path().endsWith("/standin/mail")) {
            return notFound(req);
        }
        String email = param(req, "email");
        List<JSONObject> mails = table(store, "mails");
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).optString("email").equalsIgnoreCase(email)) {
                return mails.get(i);
            }
        }
        return reply("0", "No mail for " + email);
    }

    /** GET .../standin/sms?mobileNo= : the last text sent to the number. */
    static Object readSms(Request req, Store store) throws Exception {
        if (!req.path().endsWith("/standin/sms")) {
            return notFound(req);
        }
        String mobile = param(req, "mobileNo");
        List<JSONObject> texts = table(store, "sms");
        for (int i = texts.size() - 1; i >= 0; i--) {
            if (texts.get(i).optString("mobile_no").equals(mobile)) {
                return texts.get(i);
            }
        }
        return reply("0", "No text for " + mobile);
    }

    private static JSONObject newUser(Store store, String fullName, String email, String mobile, String loginType)
            throws JSONException {
        int id = 0;
        for (JSONObject u : table(store, "users")) {
            id = Math.max(id, (int) number(u.optString("user_id")));
        }
        String name = fullName.trim();
        String last = "";
        int space = name.indexOf(' ');
        if (space > 0) {
            last = name.substring(space + 1).trim();
            name = name.substring(0, space);
        }
        JSONObject u = new JSONObject()
                .put("user_id", String.valueOf(id + 1))
                .put("name", name)
                .put("last_name", last)
                .put("email_id", email.trim())
                .put("mobile_no", mobile)
                .put("address", "")
                .put("password", "")
                .put("login_type", loginType)
                .put("active", "0")
                .put("image_name", "")
                .put("device_token", "")
                .put("created_date", now());
        table(store, "users").add(u);
        return u;
    }

    private static void activationMail(Store store, Request req, JSONObject u) throws JSONException {
        String code = String.format(Locale.US, "%08x", RANDOM.nextInt());
        u.put("activation_code", code);
        String host = req.host().isEmpty() ? "www.ordering-portal.example" : req.host();
        String link = "https://" + host + "/api/FoodChowWD/ActivateAccount?email="
                + java.net.URLEncoder.encode(u.optString("email_id"), java.nio.charset.StandardCharsets.UTF_8) + "&code=" + code;
        mail(store, u.optString("email_id"), "Activate your FoodChow account",
                "Hello " + fullName(u) + ",\nPlease activate your account by opening this link:\n" + link)
                .put("link", link);
    }

    private static void keepDevice(JSONObject u, Request req) throws JSONException {
        String token = param(req, "token");
        if (!token.isEmpty() && !"null".equals(token)) {
            u.put("device_token", token);
        }
    }

    private static JSONObject loginData(JSONObject u) throws JSONException {
        return new JSONObject()
                .put("user_id", u.optString("user_id"))
                .put("email_id", u.optString("email_id"))
                .put("name", fullName(u))
                .put("mobile_no", u.optString("mobile_no"));
    }

    private static String fullName(JSONObject u) {
        return (u.optString("name") + " " + u.optString("last_name")).trim();
    }

    private static JSONObject mail(Store store, String email, String subject, String body) throws JSONException {
        JSONObject m = new JSONObject()
                .put("email", email)
                .put("subject", subject)
                .put("body", body)
                .put("created_date", now());
        table(store, "mails").add(m);
        return m;
    }

    private static String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------------------------
    // Orders (records stored by OrderingEndpoints on SaveCartWD)

    /**
     * The user's orders: the page of ORDERS_PAGE from offset slimit counted from the newest, answered oldest first
     * within the page (MyOrdersFragment.sortele() turns each page round, so the screen shows newest first).
     */
    static Object getUserOrders(Request req, Store store) throws Exception {
        String userId = param(req, "userId");
        int offset = (int) number(param(req, "slimit"));
        List<JSONObject> mine = new ArrayList<>();
        if (!userId.isEmpty()) {
            for (JSONObject o : store.list("orders")) {
                if (userId.equals(o.optString("user_id"))) {
                    mine.add(o);
                }
            }
        }
        mine.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("order_id")).reversed());
        List<JSONObject> page = new ArrayList<>(mine.subList(Math.min(Math.max(offset, 0), mine.size()),
                Math.min(Math.max(offset, 0) + ORDERS_PAGE, mine.size())));
        Collections.reverse(page);
        JSONArray data = new JSONArray();
        for (JSONObject o : page) {
            StringBuilder items = new StringBuilder();
            JSONArray lines = o.optJSONArray("items");
            for (int k = 0; lines != null && k < lines.length(); k++) {
                JSONObject line = lines.getJSONObject(k);
                items.append(items.length() == 0 ? "" : ", ")
                        .append(line.optString("order_item_qty")).append(" x ").append(line.optString("order_itemname"));
            }
            StringBuilder deals = new StringBuilder();
            JSONArray dealLines = o.optJSONArray("deals");
            for (int k = 0; dealLines != null && k < dealLines.length(); k++) {
                JSONObject deal = dealLines.getJSONObject(k);
                deals.append(deals.length() == 0 ? "" : ", ")
                        .append(deal.optString("order_deal_qty")).append(" x ").append(deal.optString("order_dealname"));
            }
            JSONArray orderList = new JSONArray();
            if (items.length() > 0) {
                orderList.put(new JSONObject().put("Item_List", items.toString()));
            }
            JSONArray dealList = new JSONArray();
            if (deals.length() > 0) {
                dealList.put(new JSONObject().put("deals_name", deals.toString()));
            }
            data.put(new JSONObject()
                    .put("Order_Id", o.optString("order_id"))
                    .put("Shop_Id", o.optString("shop_id"))
                    .put("Shop_Name", o.optString("shop_name"))
                    .put("Trans_Date", shownDateTime(o.optString("order_time")))
                    .put("Total_Amount", money(finalAmount(o)))
                    .put("Currency", o.optString("currency"))
                    .put("Payment_Method", o.optString("payment_method"))
                    .put("Order_Status_Id", o.optString("status"))
                    .put("DeliveryMethod", o.optString("delivery_method"))
                    .put("Order_List", orderList)
                    .put("Deal_List", dealList));
        }
        if (data.length() == 0) {
            return reply("0", "No orders found");
        }
        return reply("1", "Success").put("data", data);
    }

    static Object getOrderDetail(Request req, Store store) throws Exception {
        JSONObject o = OrderingEndpoints.order(store, param(req, "orderid"));
        if (o == null) {
            return reply("0", "Order not found");
        }
        JSONObject shop = OrderingEndpoints.shop(store, o.optString("shop_id"));
        double discount = number(o.optString("discounted_amount"));
        JSONObject head = new JSONObject()
                .put("currency", o.optString("currency"))
                .put("amount", money(number(o.optString("subtotal_amount"))))
                .put("discount", money(discount))
                .put("discounted_amount", money(finalAmount(o)))
                .put("charges", money(number(o.optString("delivery_charges"))))
                .put("payment_charges", money(number(o.optString("payment_charges"))))
                .put("total_amount", money(number(o.optString("total_amount"))))
                .put("trans_date", shownDateTime(o.optString("order_time")))
                .put("shopname", o.optString("shop_name"))
                .put("table_no", o.optString("table_no"))
                .put("payment_method", o.optString("payment_method"))
                .put("delivery_method", o.optString("delivery_method"))
                .put("address", o.optString("shop_address"))
                .put("owner_mobileno", shop == null ? "" : shop.optString("mobile_no"))
                .put("phoneno", o.has("shop_phone") ? o.optString("shop_phone") : shop == null ? "" : shop.optString("phone_no"))
                .put("declined_reason", o.optString("declined_reason"))
                .put("notes", o.optString("notes"));
        JSONArray items = new JSONArray();
        JSONArray lines = o.optJSONArray("items");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            double unit = unitPrice(line);
            double qty = number(line.optString("order_item_qty"));
            items.put(lineDetail(shop, line)
                    .put("itemId", line.optString("order_itemid"))
                    .put("quantity", line.optString("order_item_qty"))
                    .put("singlePrice", money(unit))
                    .put("amount", money(unit * qty)));
        }
        JSONArray deals = new JSONArray();
        JSONArray dealLines = o.optJSONArray("deals");
        for (int i = 0; dealLines != null && i < dealLines.length(); i++) {
            JSONObject deal = dealLines.getJSONObject(i);
            double unit = number(deal.optString("with_customize_price"));
            double qty = number(deal.optString("order_deal_qty"));
            JSONArray sub = new JSONArray();
            JSONArray subLines = deal.optJSONArray("items");
            for (int k = 0; subLines != null && k < subLines.length(); k++) {
                sub.put(lineDetail(shop, subLines.getJSONObject(k)));
            }
            deals.put(new JSONObject()
                    .put("dealName", deal.optString("order_dealname"))
                    .put("qty", deal.optString("order_deal_qty"))
                    .put("withCustomisedPrice", money(unit))
                    .put("totalDealPrice", money(unit * qty))
                    .put("emailOrderedItemsList", sub));
        }
        JSONArray taxes = new JSONArray();
        JSONArray orderTaxes = o.optJSONArray("taxes");
        for (int i = 0; orderTaxes != null && i < orderTaxes.length(); i++) {
            JSONObject t = orderTaxes.getJSONObject(i);
            taxes.put(new JSONObject()
                    .put("tax_name", t.optString("tax_name"))
                    .put("tax_amount", money(number(t.optString("tax_amount")))));
        }
        return reply("1", "Success").put("data", new JSONObject()
                .put("emailOrder", head)
                .put("emailOrderedItemsList", items)
                .put("emailOrderedDealsList", deals)
                .put("emailOrderTaxList", taxes));
    }

    /** Name, size, toppings ("Category=values, ..."), note, preferences and veg mark of one order line. */
    private static JSONObject lineDetail(JSONObject shop, JSONObject line) throws JSONException {
        StringBuilder custom = new StringBuilder();
        JSONArray ids = line.optJSONArray("custom_ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject c = ids.getJSONObject(i);
            custom.append(custom.length() == 0 ? "" : ", ")
                    .append(c.optString("item_cust_category")).append('=').append(c.optString("item_cust_values"));
        }
        JSONObject item = shop == null ? null : OrderingEndpoints.findItem(shop, (int) number(line.optString("order_itemid")));
        return new JSONObject()
                .put("itemName", line.optString("order_itemname"))
                .put("sizeName", line.optString("order_size"))
                .put("customDetails", custom.toString())
                .put("itemNote", line.optString("item_notes"))
                .put("preferenceName", line.optString("preference_names"))
                .put("isVeg", item == null ? "0" : item.optString("is_veg", "0"));
    }

    private static double unitPrice(JSONObject line) {
        double withToppings = number(line.optString("order_item_cust_price"));
        return withToppings > 0 ? withToppings : number(line.optString("order_item_price"));
    }

    /** What the customer pays: the bill less the coupon discount. */
    private static double finalAmount(JSONObject o) {
        if (o.has("final_amount")) {
            return o.optDouble("final_amount", 0);
        }
        return number(o.optString("total_amount")) - number(o.optString("discounted_amount"));
    }

    // ------------------------------------------------------------------------------------------------------------
    // Reviews and favourites

    /** Reviews of a shop (ShopId), of a user (UserId) or the user's review of the shop (both), newest first. */
    static Object getReviews(Request req, Store store) throws Exception {
        String shopId = param(req, "ShopId");
        String userId = param(req, "UserId");
        int start = (int) number(param(req, "startlimit"));
        String end = param(req, "endlimit");
        int count = end.isEmpty() ? 20 : (int) number(end);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : table(store, "reviews")) {
            if ((shopId.isEmpty() || shopId.equals(r.optString("shop_id")))
                    && (userId.isEmpty() || userId.equals(r.optString("user_id")))) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparing((JSONObject r) -> r.optString("review_date"))
                .thenComparingInt(r -> r.optInt("id")).reversed());
        JSONArray rows = new JSONArray();
        for (int i = Math.max(start, 0); i < found.size() && rows.length() < count; i++) {
            JSONObject r = found.get(i);
            JSONObject shop = OrderingEndpoints.shop(store, r.optString("shop_id"));
            JSONObject u = user(store, r.optString("user_id"));
            rows.put(new JSONObject()
                    .put("shopid", r.optString("shop_id"))
                    .put("shopName", shop == null ? "" : shop.optString("shop_name"))
                    .put("shoplogo", shop == null ? "" : shop.optString("logo"))
                    .put("address", shop == null ? "" : shopAddress(shop))
                    .put("user_name", u == null ? "" : fullName(u))
                    .put("image_name", u == null ? "" : u.optString("image_name"))
                    .put("review", r.optString("review"))
                    .put("review_date", shownDate(r.optString("review_date")))
                    .put("service", r.optString("service"))
                    .put("taste", r.optString("taste"))
                    .put("ambience", r.optString("ambience"))
                    .put("hygiene", r.optString("hygiene")));
        }
        if (rows.length() == 0) {
            return reply(0, "No reviews found");
        }
        return reply(1, "Success").put("data", new JSONObject().put("ShopReviewsWD", rows));
    }

    /** Saves the user's review of the shop, or updates it when the user already reviewed that shop. */
    static Object saveReview(Request req, Store store) throws Exception {
        String userId = param(req, "UserId");
        String shopId = param(req, "shopId");
        if (user(store, userId) == null) {
            return reply(0, "Please login to add a review");
        }
        if (OrderingEndpoints.shop(store, shopId) == null) {
            return reply(0, "Restaurant not found");
        }
        String[] ratings = {param(req, "serviceRatng"), param(req, "tasteRatng"), param(req, "ambienceRatng"),
                param(req, "hygieneRatng")};
        for (String r : ratings) {
            if (number(r) <= 0 || number(r) > 5) {
                return reply(0, "Please rate service, taste, ambience and hygiene");
            }
        }
        JSONObject review = null;
        for (JSONObject r : table(store, "reviews")) {
            if (userId.equals(r.optString("user_id")) && shopId.equals(r.optString("shop_id"))) {
                review = r;
            }
        }
        boolean update = review != null;
        if (!update) {
            int id = 0;
            for (JSONObject r : table(store, "reviews")) {
                id = Math.max(id, r.optInt("id"));
            }
            review = new JSONObject().put("id", id + 1).put("user_id", userId).put("shop_id", shopId);
            table(store, "reviews").add(review);
        }
        review.put("service", rating(ratings[0]))
                .put("taste", rating(ratings[1]))
                .put("ambience", rating(ratings[2]))
                .put("hygiene", rating(ratings[3]))
                .put("review", param(req, "Review"))
                .put("review_date", now());
        return reply(1, update ? "Your review has been updated successfully" : "Your review has been saved successfully");
    }

    /** The user's favourite restaurants; data is [ [restaurant, ...] ] as the app reads it. */
    static Object favouriteRestaurants(Request req, Store store) throws Exception {
        String userId = param(req, "user_id");
        JSONArray rows = new JSONArray();
        for (JSONObject f : table(store, "favourites")) {
            if (!f.optString("user_id").equals(userId)) {
                continue;
            }
            JSONObject shop = OrderingEndpoints.shop(store, f.optString("shop_id"));
            if (shop == null) {
                continue;
            }
            rows.put(new JSONObject()
                    .put("shop_id", shop.optString("shop_id"))
                    .put("shop_name", shop.optString("shop_name"))
                    .put("Cuisine", OrderingEndpoints.cuisineNames(store, shop))
                    .put("CuisineImage", cuisineImage(store, shop))
                    .put("DeliveryMethod", OrderingEndpoints.deliveryMethodNames(shop))
                    .put("CostOfTwoPerson", shop.optString("cost_for_two"))
                    .put("ShopType", vegMarks(shop))
                    .put("currency", shop.optString("currency"))
                    .put("TotalStarReview", String.format(Locale.US, "%.1f", averageRating(store, shop.optString("shop_id")))));
        }
        if (rows.length() == 0) {
            return reply("0", "No favourite restaurants yet");
        }
        return reply("1", "Success").put("data", new JSONArray().put(rows));
    }

    /** "vegetarian," / "Non vegetarian," / both, from the veg marks of the shop's menu items. */
    private static String vegMarks(JSONObject shop) {
        boolean veg = false;
        boolean nonVeg = false;
        for (JSONObject category : OrderingEndpoints.categories(shop)) {
            for (JSONObject item : OrderingEndpoints.objects(OrderingEndpoints.arr(category, "items"))) {
                if (!OrderingEndpoints.active(item)) {
                    continue;
                }
                if (item.optInt("is_veg") == 1) {
                    veg = true;
                } else {
                    nonVeg = true;
                }
            }
        }
        return (veg ? "vegetarian," : "") + (nonVeg ? "Non vegetarian," : "");
    }

    /** The image file of the shop's first cuisine (under CuisineImages/), "" if none. */
    private static String cuisineImage(Store store, JSONObject shop) {
        JSONArray ids = shop.optJSONArray("cuisine_ids");
        JSONObject first = ids == null || ids.length() == 0 ? null : OrderingEndpoints.cuisine(store, ids.optInt(0));
        return first == null ? "" : first.optString("image");
    }

    /** "address,area,city" — MyReviewsAdapter puts a space after each comma itself. */
    private static String shopAddress(JSONObject shop) {
        StringBuilder sb = new StringBuilder(shop.optString("address"));
        for (String key : new String[] {"area", "city"}) {
            if (!shop.optString(key).isEmpty()) {
                sb.append(",").append(shop.optString(key));
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------------------------------------------
    // Chat

    /** The user's chat rooms, under keys "0", "1", ... beside total_count. */
    static Object chatRooms(Request req, Store store) throws Exception {
        String userId = param(req, "user_id");
        JSONObject out = new JSONObject();
        int n = 0;
        for (JSONObject room : table(store, "chat_rooms")) {
            if (!room.optString("user_id").equals(userId)) {
                continue;
            }
            JSONObject shop = OrderingEndpoints.shop(store, room.optString("shop_id"));
            out.put(String.valueOf(n++), new JSONObject()
                    .put("chat_room_id", room.optString("chat_room_id"))
                    .put("shop_id", room.optString("shop_id"))
                    .put("shop_name", shop == null ? "" : shop.optString("shop_name")));
        }
        return out.put("response_code", n == 0 ? 0 : 1).put("total_count", n);
    }

    /** The room of this user and shop, opened on the first ask. */
    static Object chatRoomId(Request req, Store store) throws Exception {
        String shopId = param(req, "shop_id");
        String userId = param(req, "user_id");
        if (user(store, userId) == null || OrderingEndpoints.shop(store, shopId) == null) {
            return new JSONObject().put("response_code", 0).put("message", "Unknown user or restaurant");
        }
        JSONObject room = chatRoom(store, shopId, userId);
        if (room == null) {
            int id = 0;
            for (JSONObject r : table(store, "chat_rooms")) {
                id = Math.max(id, r.optInt("chat_room_id"));
            }
            room = new JSONObject().put("chat_room_id", id + 1).put("user_id", userId).put("shop_id", shopId)
                    .put("created_date", now());
            table(store, "chat_rooms").add(room);
        }
        return new JSONObject().put("response_code", 1).put("chat_room_id", room.getInt("chat_room_id"));
    }

    static Object chatMessages(Request req, Store store) throws Exception {
        int roomId = (int) number(param(req, "chat_room_id"));
        JSONObject result = new JSONObject();
        if (chatRoom(store, roomId) == null) {
            result.put("response_code", 0).put("total_count", 0);
        } else {
            int n = 0;
            for (JSONObject m : table(store, "chat_messages")) {
                if (m.optInt("chat_room_id") == roomId) {
                    result.put(String.valueOf(n++), new JSONObject()
                            .put("message_id", m.optString("message_id"))
                            .put("message", m.optString("message"))
                            .put("created_date", m.optString("created_date"))
                            .put("sent_by", m.optString("sent_by")));
                }
            }
            result.put("response_code", 1).put("total_count", n);
        }
        return new JSONObject().put("result", result);
    }

    static Object sendChatMessage(Request req, Store store) throws Exception {
        int roomId = (int) number(param(req, "chat_room_id"));
        JSONObject room = chatRoom(store, roomId);
        String text = param(req, "message");
        String sentBy = param(req, "sent_by");
        JSONObject result = new JSONObject();
        if (room == null || text.isEmpty()
                || (!param(req, "user_id").isEmpty() && !param(req, "user_id").equals(room.optString("user_id")))) {
            result.put("response_code", 0).put("message", "Message not sent");
        } else {
            int id = 0;
            for (JSONObject m : table(store, "chat_messages")) {
                id = Math.max(id, m.optInt("message_id"));
            }
            table(store, "chat_messages").add(new JSONObject()
                    .put("message_id", id + 1)
                    .put("chat_room_id", roomId)
                    .put("message", text)
                    .put("sent_by", sentBy.isEmpty() ? "0" : sentBy)
                    .put("created_date", now()));
            result.put("response_code", 1).put("message_id", id + 1);
        }
        return new JSONObject().put("result", result);
    }

    private static JSONObject chatRoom(Store store, String shopId, String userId) throws JSONException {
        for (JSONObject r : table(store, "chat_rooms")) {
            if (r.optString("shop_id").equals(shopId) && r.optString("user_id").equals(userId)) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject chatRoom(Store store, int roomId) throws JSONException {
        for (JSONObject r : table(store, "chat_rooms")) {
            if (r.optInt("chat_room_id") == roomId) {
                return r;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Offers

    /** Offers running at currdatetime, soonest end first, with the asking user's claim state. */
    static Object currentOffers(Request req, Store store) throws Exception {
        LocalDateTime at = requestTime(req);
        String userId = param(req, "user_id");
        List<JSONObject> running = new ArrayList<>();
        for (JSONObject offer : table(store, "offers")) {
            LocalDateTime start = stamp(offer.optString("start_date"));
            LocalDateTime end = stamp(offer.optString("end_date"));
            if ((start == null || !at.isBefore(start)) && end != null && at.isBefore(end)
                    && OrderingEndpoints.shop(store, offer.optString("shop_id")) != null) {
                running.add(offer);
            }
        }
        running.sort(Comparator.comparing((JSONObject o) -> o.optString("end_date")));
        JSONArray data = new JSONArray();
        for (JSONObject offer : running) {
            JSONObject shop = OrderingEndpoints.shop(store, offer.optString("shop_id"));
            JSONObject claim = claim(store, offer.optInt("id"), userId);
            data.put(new JSONObject()
                    .put("id", offer.optInt("id"))
                    .put("shop_id", shop.optInt("shop_id"))
                    .put("shop_name", shop.optString("shop_name"))
                    .put("cuisine", OrderingEndpoints.cuisineNames(store, shop))
                    .put("cuisine_image", cuisineImage(store, shop))
                    .put("title", offer.optString("title"))
                    .put("description", offer.optString("description"))
                    .put("offer_image", offer.optString("offer_image"))
                    .put("end_date", offerEndDate(offer))
                    .put("claim_status", claim == null ? "0" : claim.optString("claim_status", "1"))
                    .put("redeem_status", claim == null ? "0" : claim.optString("redeem_status", "0"))
                    .put("claimed", String.valueOf(claimedCount(store, offer.optInt("id"))))
                    .put("total", offer.optString("total")));
        }
        if (data.length() == 0) {
            return reply("0", "No offers right now");
        }
        return reply("1", "Success").put("data", data);
    }

    /** JSON body as couponAdapter / rest_coupon_adapter post it. */
    static Object claimOffer(Request req, Store store) throws Exception {
        JSONObject body = new JSONObject(req.body());
        int offerId = (int) number(body.optString("offer_id"));
        String userId = body.optString("user_id");
        JSONObject offer = null;
        for (JSONObject o : table(store, "offers")) {
            if (o.optInt("id") == offerId) {
                offer = o;
            }
        }
        if (offer == null) {
            return reply(0, "Offer not found");
        }
        if (user(store, userId) == null) {
            return reply(0, "Please login to claim this offer");
        }
        LocalDateTime end = stamp(offer.optString("end_date"));
        if (end == null || !LocalDateTime.now().isBefore(end)) {
            return reply(0, "This offer has ended");
        }
        if (claim(store, offerId, userId) != null) {
            return reply(0, "You have already claimed this offer");
        }
        if (claimedCount(store, offerId) >= offer.optInt("total")) {
            return reply(0, "This offer is sold out");
        }
        int id = 0;
        for (JSONObject c : table(store, "offer_claims")) {
            id = Math.max(id, c.optInt("id"));
        }
        table(store, "offer_claims").add(new JSONObject()
                .put("id", id + 1)
                .put("offer_id", offerId)
                .put("shop_id", offer.optInt("shop_id"))
                .put("user_id", userId)
                .put("party_size", body.optString("party_size"))
                .put("arrival_time", body.optString("arrival_time"))
                .put("claim_date", body.optString("claim_date"))
                .put("claim_status", "1")
                .put("redeem_status", "0")
                .put("notes", body.optString("notes"))
                .put("created_date", now()));
        return reply(1, "Offer claimed successfully").put("data", id + 1);
    }

    /** The user's claimed coupons: status 1 = offer still running at currdatetime, 2 = ended. */
    static Object myOffers(Request req, Store store) throws Exception {
        LocalDateTime at = requestTime(req);
        String userId = param(req, "user_id");
        boolean past = "2".equals(param(req, "status"));
        JSONArray data = new JSONArray();
        List<JSONObject> claims = new ArrayList<>(table(store, "offer_claims"));
        claims.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("id")).reversed());
        for (JSONObject c : claims) {
            if (!c.optString("user_id").equals(userId)) {
                continue;
            }
            JSONObject offer = null;
            for (JSONObject o : table(store, "offers")) {
                if (o.optInt("id") == c.optInt("offer_id")) {
                    offer = o;
                }
            }
            LocalDateTime end = offer == null ? null : stamp(offer.optString("end_date"));
            if (end == null || past == at.isBefore(end)) {
                continue;
            }
            JSONObject shop = OrderingEndpoints.shop(store, offer.optString("shop_id"));
            data.put(new JSONObject()
                    .put("id", c.optInt("id"))
                    .put("offer_id", offer.optInt("id"))
                    .put("title", offer.optString("title"))
                    .put("shop_name", shop == null ? "" : shop.optString("shop_name"))
                    .put("cuisine", shop == null ? "" : OrderingEndpoints.cuisineNames(store, shop))
                    .put("claim_date", c.optString("claim_date"))
                    .put("end_date_str", end.format(COUPON_DATE)));
        }
        if (data.length() == 0) {
            return reply("0", past ? "No past coupons" : "No active coupons");
        }
        return reply("1", "Success").put("data", data);
    }

    private static JSONObject claim(Store store, int offerId, String userId) throws JSONException {
        for (JSONObject c : table(store, "offer_claims")) {
            if (c.optInt("offer_id") == offerId && c.optString("user_id").equals(userId)) {
                return c;
            }
        }
        return null;
    }

    /** currdatetime as the app sends it ("yyyy-MM-dd HH:mm:ss", device time); now if absent. */
    private static LocalDateTime requestTime(Request req) {
        LocalDateTime at = stamp(param(req, "currdatetime"));
        return at == null ? LocalDateTime.now() : at;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Table booking

    /** The shop's opening hours per weekday, as BookTableActivity reads them (unused shifts null). */
    static Object bookingTimings(Request req, Store store) throws Exception {
        JSONObject shop = OrderingEndpoints.shop(store, param(req, "shop_id"));
        if (shop == null || !takesBookings(shop)) {
            return reply("0", "This restaurant does not take table bookings");
        }
        JSONArray timings = shop.optJSONArray("timings");
        if (timings == null || timings.length() == 0) {
            return reply("0", "Restaurant timings are not set");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < timings.length(); i++) {
            JSONObject t = timings.getJSONObject(i);
            boolean closed = "1".equals(t.optString("close_day"));
            JSONObject day = new JSONObject()
                    .put("shop_id", shop.optString("shop_id"))
                    .put("days_name", t.optString("day"))
                    .put("24hrs_day", !closed && "1".equals(t.optString("hrs_day")) ? "1" : "0");
            for (int k = 1; k <= 3; k++) {
                String open = closed ? "" : t.optString("open" + k);
                String close = closed ? "" : t.optString("close" + k);
                day.put("open_time" + k, open.isEmpty() ? JSONObject.NULL : open);
                day.put("close_time" + k, close.isEmpty() ? JSONObject.NULL : close);
            }
            data.put(day);
        }
        return reply("1", "Success").put("data", data);
    }

    /** JSON body as BookingDetailsActivity posts it; count = the reservation id. */
    static Object saveReservation(Request req, Store store) throws Exception {
        JSONObject body = new JSONObject(req.body());
        JSONObject shop = OrderingEndpoints.shop(store, body.optString("shop_id"));
        if (shop == null) {
            return reply(0, "Restaurant not found");
        }
        if (!takesBookings(shop)) {
            return reply(0, "This restaurant does not take table bookings");
        }
        if (body.optString("fname").trim().isEmpty() || body.optString("mo").trim().isEmpty()) {
            return reply(0, "Please enter your name and contact number");
        }
        int id = 0;
        for (JSONObject r : table(store, "table_reservations")) {
            id = Math.max(id, r.optInt("TR_Id"));
        }
        JSONObject reservation = new JSONObject(body.toString())
                .put("TR_Id", id + 1)
                .put("status", "Pending")
                .put("created_date", now());
        table(store, "table_reservations").add(reservation);
        return reply(1, "Your table request has been sent to " + shop.optString("shop_name"))
                .put("count", String.valueOf(id + 1));
    }

    /** Only shops with tables (seed "tables") seat guests. */
    private static boolean takesBookings(JSONObject shop) {
        JSONArray tables = shop.optJSONArray("tables");
        return tables != null && tables.length() > 0;
    }

    /** ConfirmationScreen's cancel: marks the reservation cancelled. */
    static Object cancelReservation(Request req, Store store) throws Exception {
        String id = param(req, "TR_Id");
        for (JSONObject r : table(store, "table_reservations")) {
            if (r.optString("TR_Id").equals(id)) {
                if ("Cancelled".equals(r.optString("status"))) {
                    return reply("0", "This reservation is already cancelled");
                }
                r.put("status", "Cancelled").put("cancelled_date", now());
                return reply("1", "Your reservation has been cancelled");
            }
        }
        return reply("0", "Reservation not found");
    }

    // ------------------------------------------------------------------------------------------------------------
    // Partner applications

    /**
     * BecomePartner reads the first value of the reply: "Success0" = this address already applied,
     * "Success<id>" = application saved. The reply is written by hand so that value comes first.
     */
    static Object saveFranchiseApp(Request req, Store store) throws Exception {
        JSONObject body = new JSONObject(req.body());
        String email = body.optString("EmailId").trim();
        for (JSONObject a : table(store, "franchise_apps")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(a.optString("EmailId"))) {
                return "{\"Status\":\"Success0\",\"message\":\"You have already applied to become a partner\"}";
            }
        }
        int id = 0;
        for (JSONObject a : table(store, "franchise_apps")) {
            id = Math.max(id, a.optInt("id"));
        }
        JSONObject app = new JSONObject(body.toString()).put("id", id + 1).put("created_date", now());
        JSONObject address = body.optJSONObject("AddressModel");
        if (address != null) {
            app.put("State", address.optString("State")).put("City", address.optString("city"));
        }
        table(store, "franchise_apps").add(app);
        return "{\"Status\":\"Success" + (id + 1) + "\",\"message\":\"Your request has been received\"}";
    }

    /** ContactusFragment's message form: every message is kept in "contact_messages". */
    static Object saveContactMessage(Request req, Store store) throws Exception {
        if (param(req, "name").isEmpty() || param(req, "email").isEmpty() || param(req, "message").isEmpty()) {
            return reply("0", "Please enter your name, e-mail and message");
        }
        int id = 0;
        for (JSONObject m : table(store, "contact_messages")) {
            id = Math.max(id, m.optInt("id"));
        }
        table(store, "contact_messages").add(new JSONObject()
                .put("id", id + 1)
                .put("name", param(req, "name"))
                .put("email", param(req, "email"))
                .put("mobileNo", param(req, "mobileNo"))
                .put("message", param(req, "message"))
                .put("userId", param(req, "userId"))
                .put("created_date", now()));
        return reply("1", "Thank you, we will get back to you soon");
    }

    // ------------------------------------------------------------------------------------------------------------
    // Facebook Graph

    /** /me on graph.facebook.com: the profile of the access token's person, with the asked fields. */
    static Object facebookMe(Request req, Store store) throws Exception {
        if (!"graph.facebook.com".equals(req.host())) {
            return notFound(req);
        }
        String token = param(req, "access_token");
        JSONObject profile = null;
        JSONArray profiles = store.seed.optJSONArray("facebook_profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            if (profiles.getJSONObject(i).optString("access_token").equals(token) && !token.isEmpty()) {
                profile = profiles.getJSONObject(i);
            }
        }
        if (profile == null) {
            return new Reply(400, new JSONObject().put("error", new JSONObject()
                    .put("message", "Invalid OAuth access token.")
                    .put("type", "OAuthException")
                    .put("code", 190)));
        }
        JSONObject me = new JSONObject().put("id", profile.optString("id"));
        String fields = param(req, "fields");
        for (String f : fields.split(",")) {
            String name = f.trim();
            if (!name.isEmpty() && profile.has(name) && !"access_token".equals(name)) {
                me.put(name, profile.get(name));
            }
        }
        return me;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Small helpers

    private static String param(Request req, String name) {
        String v = req.param(name);
        return v == null ? "" : v.trim();
    }

    private static JSONObject reply(Object code, String message) throws JSONException {
        return new JSONObject().put("response_code", code).put("message", message);
    }

    private static Object notFound(Request req) throws JSONException {
        return new Reply(404, reply("0", "no stand-in for " + req.path()));
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static LocalDateTime stamp(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalDateTime.parse(s.trim(), STAMP);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String shownDateTime(String stamp) {
        LocalDateTime t = stamp(stamp);
        return t == null ? stamp : t.format(SHOWN_DATE_TIME);
    }

    private static String shownDate(String stamp) {
        LocalDateTime t = stamp(stamp);
        return t == null ? stamp : t.format(SHOWN_DATE);
    }

    private static double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String rating(String s) {
        return String.format(Locale.US, "%.1f", number(s));
    }

    private static Reply page(String title, String body) {
        return new Reply(200, "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body
                + "</body></html>").header("Content-Type", "text/html; charset=utf-8");
    }
}
