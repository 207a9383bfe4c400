/*
 * Builds the request URLs the app sends to its web services, as plain strings, and sends nothing
 * itself. Each method joins a base URL string resource (webservice_dotnet, webservice_dotnet_rms,
 * or version_upgrade_url for the upgrade check) with an endpoint path resource and a query string.
 * The class holds no state, and no method depends on another being called first. Some values are
 * percent-encoded before being added and others go in exactly as passed, so a maintainer must
 * check each method before passing text with spaces or '&'. Methods wrapped in try return null
 * when the catch runs.
 */
package com.raltafen.foodchow.utils;

import android.content.Context;
import android.net.Uri;

import com.raltafen.foodchow.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyServices {
	
	/*
	 * Get Password service for forgot Password Screen
	 */
	public static String getForgotPasswordUrl(Context context, String email) {
		// The email goes into eid exactly as passed; with no try block, a missing string resource
		// throws to the caller.
		return context.getString(R.string.webservice_dotnet) + context.getString(R.string.UserForgetPwdWD) + "?eid=" + email;	
	}
	
	/*
	 * GetMyProfile url for showing user saved details
	 */
	public static String getMyProfileUrl(Context context, String userId){
		return context.getString(R.string.webservice_dotnet) + context.getString(R.string.GetUserInfoWD) + "?userId="+userId;
	}
	
	public static String ChangePasswordUrl(Context context, String userId, String oldpassword, String newpassword) {
		String result = null;
		try {
			// Each of the three values is UTF-8 percent-encoded, so a password "a b&c" becomes
			// "a+b%26c" and cannot split the query. emailId gets no value after '='.
			result = context.getString(R.string.webservice_dotnet)
					+ context.getString(R.string.UserChangePasswordWD) + "?userId="
					+ URLEncoder.encode(userId, "utf-8") + "&oldpassword="
					+ URLEncoder.encode(oldpassword, "utf-8") + "&newpassword="
					+ URLEncoder.encode(newpassword, "utf-8") + "&emailId=";
		} catch (UnsupportedEncodingException e) {
			// When this catch runs, result stays null and null is returned. A null argument makes
			// URLEncoder.encode throw NullPointerException, which this catch does not handle.
			e.printStackTrace();
		}
		return result;
	}
	
	/*
	 * Update UserProfile url for saving user details
	 */
	public static String getUpdateUserProfileUrl(Context context, String userId, String name, String lastName, String mobileNo, String address){
		String result = null;
		try {
			// The query lists address before mobileNo, which is not the order of the parameters.
			// Every value is encoded, so a null one throws NullPointerException past this catch.
			result = context.getString(R.string.webservice_dotnet)
					+ context.getString(R.string.UpdateUserInfoWD) + "?userId="
					+ URLEncoder.encode(userId, "utf-8") + "&name="
					+ URLEncoder.encode(name, "utf-8") + "&lastname="
					+ URLEncoder.encode(lastName, "utf-8") + "&address="
					+ URLEncoder.encode(address, "utf-8") + "&mobileNo="
					+ URLEncoder.encode(mobileNo, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/*
	 * myOrders url for showing user order details
	 */
	public static String getMyOrders(Context context, String userId, int slenght) {
		String result = null;
		try {
			// slenght goes in as a decimal integer under slimit, for example 10 gives
			// "&slimit=10".
			result = context.getString(R.string.webservice_dotnet)
					+ context.getString(R.string.GetUserOrdersWD) + "?userId="
					+ userId+"&slimit="+ slenght;
		} catch (Exception e) {
			// This catches any Exception, including a failed resource lookup, and the method then
			// returns null.
			e.printStackTrace();
		}
		return result;	
	}
	
	/*
	 * To add or update a review
	 */
	public static String AddMyReviews(Context context, String userId, int isUpdate, String serviceRatng, String foodRatng, String ambienceRatng, String hygeineRatng, String ReviewTxt, String shopid, String orderid ){
		String result = null;
		try {
			// Only ReviewTxt is encoded; the ratings, ids and the isUpdate int (as isEdit) are
			// added as given. A null ReviewTxt throws inside the try, so null is returned.
			result = context.getString(R.string.webservice_dotnet)
					+ context.getString(R.string.SaveUpdateUserRatingWD) + "?UserId="
					+ userId+"&shopId="+ shopid+"&isEdit="+isUpdate+"&tasteRatng="+foodRatng+"&ambienceRatng="+ambienceRatng+"&hygieneRatng="+hygeineRatng+"&serviceRatng="+serviceRatng+"&Review="+URLEncoder.encode(ReviewTxt, "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	
	
	/*
	 * To get all MyReviews
	 */
	public static String getAllReviewsByUserOrShop(Context context, String shopId, String userId, int slimit){
		String result = null;
		try {
			// startlimit takes slimit and endlimit is always 20, so slimit 40 gives
			// "&startlimit=40&endlimit=20".
			result = context.getString(R.string.webservice_dotnet)
					+ context.getString(R.string.GetReviewsWD) + "?ShopId="
					+ shopId+"&UserId="+ userId + "&startlimit=" +slimit +"&endlimit=" +20;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	
	/*
	 * To get the status of an order
	 */
	public static String getMyOrdersStatus(Context context, String orderId){
		String result = null;
		try {
			// This uses the webservice_dotnet_rms base, not webservice_dotnet, as
			// getMyOrdersDetails also does.
			result = context.getString(R.string.webservice_dotnet_rms)
					+ context.getString(R.string.CheckOrdersStatusWD) + "?orderid="
					+ orderId;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	/*
	 * To get all MyOrder Details
	 */
	public static String getMyOrdersDetails(Context context, String orderId){
		String result = null;
		try {
			result = context.getString(R.string.webservice_dotnet_rms)
					+ context.getString(R.string.GetMyOrdersDetailWD) + "?orderid="
					+ orderId;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
		
	public static String getupgrade(Context context, String phnnbr) {
		// The phnnbr argument fills packagename and phonetype is always "android"; the base
		// resource is used with no separate endpoint path.
		return context.getString(R.string.version_upgrade_url)
				+ "?packagename=" + phnnbr + "&phonetype=android";
	}
	
	public static String getUpdateTokenString(Context context, String email, String timestamp, String user_digest, String token) {
		// The query starts "?&id=" because an '&' follows '?' directly, then adds t, d and token
		// unencoded, in that order.
		return context.getString(R.string.webservice_dotnet)+ context.getString(R.string.updateToken) + "?"
	             +"&id="+email
				 +"&t="+timestamp
				 +"&d="+user_digest
				 +"&token="+token;
	}
	
	public static String GetCountryCodeUrl(Context context, String countryName){
		// Uri.encode percent-encodes the name, so "United States" becomes "United%20States".
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.GetCountryCode)+ "?country_name="+Uri.encode(countryName);
	}
	
	public static String GetTimeZoneUrl(Context context, String shop_id){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.GetTimeZone)+ "?shop_id="+shop_id;
	}
	
	/**
	 * This returns base plus path with no query parameters, as updateUserAddress also does.
	 */
	public static String saveUserAddress(Context context){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.saveUserAddress);
		
	}
	
	public static String updateUserAddress(Context context){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.updateUserAddress);
		
	}
	public static String getSavedAddress(Context context,String user_id){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.getUserSavedAddress)
				+"?user_id="+user_id;
	}
	
	public static String getCouponsList(Context context,String shopId){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.getCouponForUser)
				+"?Shop_Id="+shopId;
	}
	
	public static String getActiveItemList(Context context,String shopId){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.getActiveItemList)
				+"?shop_id="+shopId;
	}
	
	public static String deletedSavedAddress(Context context,String id){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.deleteSavedAddress)
				+"?id="+id;
		
	}
	
	public static String getShopIdBySubDomain(Context context,String subDomain){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.getShopIdBySubDomain)
				+"?subdomain="+subDomain;
	}
	
	public static String checkUserEmailExits(Context context,String email){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.checkEmail)
				+"?email="+email;
	}
	
	public static String sendMailForOTPVerification(Context context,String email,String otp,String name){
		// The email, otp and name all go in unencoded, so a space in name reaches the URL as is.
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.sendMailForOTPVerification)
				+"?email="+email +"&otp="+otp +"&name="+name;
	}
	
	public static String getRestaurantTimingForBooking(Context context,String shopId){
		// This uses the rms base, while getOrderTimingForBooking below uses webservice_dotnet.
		return context.getString(R.string.webservice_dotnet_rms)
				+ context.getString(R.string.RestaurantTimingForBooking) +"?shop_id="+shopId;
	}
	
	public static String getOrderTimingForBooking(Context context,String shopId){
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.OrderTimingForBooking) +"?shop_id="+shopId;
	}

	public static String getOrderAprovalType(Context context, String mealType) {
		// The mealType argument is sent under the id parameter.
		return context.getString(R.string.webservice_dotnet)
				+ context.getString(R.string.GetOrderApproval) +"?id="+mealType;
	}
}
