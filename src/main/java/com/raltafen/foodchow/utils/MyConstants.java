/*
 * Shared key names, numeric type ids and request codes, plus non-final static fields that hold
 * state any class can read and write. Most string values here are names for storing and looking up
 * data, so two keys with the same value would collide wherever both are used. The mutable statics
 * keep their values for the life of the process and are not reset by this class.
 */
package com.raltafen.foodchow.utils;

import android.widget.RadioButton;

public class MyConstants {
    public static final String FILTER = "Filter";
    public static final int SIGNUP_RESULT = 786;
    public static final String CUISINE_LIST = "cuisinelist";
    /**
     * Numeric type ids. 4 is not assigned, so code cannot treat them as a consecutive range.
     */
    public static final int TAKEAWAY = 1, DINEIN = 2,
            VIEWMENUANDORDER = 3, HOMEDELIVERY=5, CTR = 6, COD = 7, CURBSIDE = 8;
    /**
     * Starts empty and is meant to be overwritten as the user picks a cuisine, then read by other
     * screens.
     */
    public static String selectedCuisineId = "";
    public static String RESTAURANT_RATINGS = "restaurantratings";
    public static String RESTAURANT_NAME = "restaurantname";
    public static String RESTAURANT_CUISINE = "restaurantCuisine";
    public static String RESTAURANT_CUISINE_IMAGE = "restaurantCuisineImage";
    public static String RESTAURANT_DISTANCE = "restaurantdistance";
    public static String RESTAURANT_ID = "restaurantid";
    public static String RESTAURANT_CURRENCY = "restaurantcurrency";
    public static String RESTAURANT_MinOrder = "restaurantminorder";
    public static String DELIVERYTYPE = "deliveryMethod";
    /**
     * Each suffix begins with & so it can be appended to an image URL that already has a query
     * string. The two suffixes differ only in their x and y values, 1000 against 350.
     */
    public static String LARGE_DIMENSIONS = "&x=1000&y=1000&q=100&f=0";
    public static String THUMB_DIMENSIONS = "&x=350&y=350&q=100&f=0";
    public static final String GALLERYMENU = "gallerymenu";
    public static final String GALLERY_IMAGES_LIST = "gallery_images_list";
    public static final String GALLERY_IMAGE_POSITION = "gallery_image_position";
    public static final String LOGIN_RESPONSE_FILTER = "login_response_filter";
    public static final String Review_RESPONSE_FILTER = "Review_response_filter";
    public static final String Review_RESPONSE_FILTER1 = "Review_response_filter1";
    public static final String total_service = "total_service", total_Taste = "total_taste", total_rating = "total_rating", total_hygeine = "total_hygeine", total_ambeince = "total_ambeince", total_review = "total_review";
    /**
     * Static references to the currently chosen radio buttons. They stay null until some screen
     * assigns them.
     */
    public static RadioButton selectedCuisine;
    public static RadioButton selectedDeliveryMethod;
    public static String RESTAURANT_NO = "restaurantno";
    public static String selectedDeliveryName = "";
    public static final String ONLINETYPE = "online_type";
    public static final String ONLINESUBDOMAIN = "online_sub_domain";
    public static String ONLINEBUSINESS = "online_business";
    public static String ONLINEORDERID = "online_order_id";
    public static final String ONLINEAMOUNT = "online_amount";
    public static final String ONLINECURRENCYRYCODE = "online_currency_code";
    public static final String ONLINECUSTOM= "online_custom";

    public static int DIFFRENCE = 0;
    /** Keys for the last opened Restaurant **/
    public static String PREFS_LAST_OPENED_REST = "last_opened_rest";
    public static String LAST_OPENED_REST_POS = "last_opened_rest_int";

    /** Keys for the ordered item lists **/
    public static String ORDERED_ITEM_LIST = "ordered_item_list";
    public static String ORDERED_ITEM_LIST_OTHER = "ordered_item_list_other";
    /** Names of the ordered item preferences **/
    public static String PREFS_NAME = "my_ordered_item_pref";
    public static String PREFS_NAME_OTHER = "my_ordered_item_pref_other";
    /** Operations on the cart list **/
    public static int ADD_ORDERED_ITEM = 1, REMOVE_ORDERED_ITEM = 2;
    public static final String MY_ORDERED_ITEMS_LIST_FOR_CART = "my_ordered_items_list_for_cart";
    public static String Res_Is_Order = "res_is_order";

    /**
     * Null until a currency is stored, so readers must handle null.
     */
    public static String restCurrency = null;


    public static String PREFES_IS_USER_LOGEDIN = "is_user_loged_in";

    public static final String MESSAGE_TEXT = "messageText";
    public static final String MESSAGE_ARRIVED = "messageArrived";
    public static final String MESSAGE_SENTBY = "messagesentby";
    public static final String MESSAGE_SHOPID = "messageshopid";
    public static final String MESSAGE_CHATROOMID = "messagechatroomid";
    public static final String MESSAGE_SHOPNAME = "messageshopname";
    public static final String MESSAGE_USERID = "messageuserid";

    public static final String USERNAME = "username";
    public static final String USEREMAIL = "useremail";

    /**
     * GUESTUSER and REGISTEREDUSER are numbered separately from FromMain, FORADDREVIEW and
     * CHECKOUTFRAGMENTNO. Equal numbers across these groups, such as 2, carry different meanings.
     */
    public static final int GUESTUSER = 1, REGISTEREDUSER = 2;
    public static final int FromMain = 2;
    public static final int FORADDREVIEW = 0, CHECKOUTFRAGMENTNO = 1;

    /**
     * Request codes for permission requests and activity results. CommonFunctions.makeAPhoneCall
     * passes CALL_PHONE_REQUEST_CODE, so the result of a call-permission request arrives with 301.
     */
    public static final int CALL_PHONE_REQUEST_CODE = 301;
    public static final int CALL_MOBILE_REQUEST_CODE = 302;
    public static final int GPS_ENABLE_REQUEST_CODE = 4;

}
