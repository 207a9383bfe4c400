/*
 * Holds shared settings and texts: network timeout and retry values, a device type code, a cart
 * quantity cap, response keys, validation messages and order status codes. The fields without
 * final can be reassigned at run time by any class.
 */
package com.raltafen.foodchow.utils;

/**
 * This class define constants which are used in whole app
 * 
 *
 */
public class Constant_Strings {
	public static final int CONNECTION_TIME_OUT = 10000;
	public static final int SO_TIME_OUT = 30000;
	public static final int DEFAULT_MAX_RETRIES = 1;

	public static final String DEVICE_TYPE = "1";

	/**
	 * Not final, so a change at run time alters the title that CommonFunctions.showOkDialog sets
	 * on every later dialog.
	 */
	public static String TITLE = "Title";

	/**
	 * Not final, so code that reads the cart cap sees any value assigned at run time.
	 */
	public static int MAX_QTY_ALLOW_TO_ADD_CART = 1000;

	// Keys for response string
	public static String KEY_Message = "message";
	public static String KEY_RESPONSE_CODE = "response_code";

	// **************ERROR MESSAGES********************/
	public static final String ERROR_MSG_USERNAME = "Please Enter Your Name";
	public static final String ERROR_MSG_FIRSTNAME = "Please Enter Your First Name";
	public static final String ERROR_MSG_LASTNAME = "Please Enter Your Last Name";
	public static final String ERROR_MSG_EnterPasswd = "Please Enter Your Current Password!!";
	public static final String ERROR_MSG_EnterNewPasswd = "Please Enter New Password!!";
	public static final String ERROR_MSG_EnterRetypePasswd = "Please Retype New Password!!";
	public static final String ERROR_MSG_Enter_Matched_Passwd = "Passwords don't Match!!";
	public static final String ERROR_MSG_Enter_Passwdlength = "Please Enter Password of atleast 6 character";
	public static final String ERROR_MSG_MOBILE_NO_LENGTH = "Please Enter Valid Mobile Number";
	public static final String ERROR_MSG_MOBILE_NO = "Please Enter Your Contact Number";
	public static final String ERROR_MSG_MEG= "Please Enter Your Message";

	/**
	 * Status codes are strings, so comparisons need equals rather than ==. They are not numbered
	 * in flow order: approved is 2 and waiting for approval is 4.
	 */
	public static String ORDER_STATUS_WAITING_FOR_APPROVAL = "4";
	public static String ORDER_STATUS_DISPATCHED = "5";
	public static String ORDER_STATUS_DELIVERED = "6";
	public static String ORDER_STATUS_DECLINED = "7";
	public static String ORDER_STATUS_APPROVED_OR_CONFIRMED = "2";

}
