/*
 * Static and instance helpers shared by the app's screens: input checks with regular expressions,
 * a connectivity check, bitmap watermarking, centered toasts, price formatting, and dialogs built
 * from layout resources. The two static toast fields keep the last long and last short toast, so
 * each new toast cancels the previous one of its kind. The two restaurant dialogs send their call
 * button through makeAPhoneCall, which uses checkPermission and then either dials or asks the
 * Activity for the phone permission. The dialog, bitmap, phone and Twitter helpers catch and print
 * exceptions instead of throwing them. On failure a dialog simply does not appear and WaterMark
 * returns null.
 */
package com.raltafen.foodchow.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltafen.foodchow.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonFunctions {
	private static Toast toastLong, toastShort;
	private static String parsedDistance = "";
	/**
	 * 
	 * Method to check weather String is valid Email or not
	 * @param email
	 * @return true if string is valid Email else False
	 */
	public static boolean isEmailValid(String email) {
		boolean isvalid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isvalid = true;
		}
		return isvalid;
	}

	/**
	 * showOkDialog method show dialog box with with only one Button(OK)
	 *
	 */
	public static void showOkDialog(String msg, final Activity activity,
                                    final boolean isActivityFinish, final boolean isDialogDismiss) {
		try {
			final Dialog dialog = new Dialog(activity);
			Window window = dialog.getWindow();
			// requestWindowFeature must run before setContentView, or Android throws once content
			// has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_ok);
			LayoutParams lp = new LayoutParams();
			// Copying the current attributes means only width and height change. MATCH_PARENT
			// spans the screen width, and the transparent background lets the layout's own shape
			// show.
			lp.copyFrom(window.getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setTitle(Constant_Strings.TITLE);
			// Back presses and outside touches do nothing. If isDialogDismiss and isActivityFinish
			// are both false, the OK button leaves the dialog open.
			dialog.setCancelable(false);
			((TextView) dialog.findViewById(R.id.tvMsg)).setText(msg);

			((Button) dialog.findViewById(R.id.btn_popup_ok))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The dialog is dismissed before the Activity finishes, so the window
							// is closed first when both flags are set.
							if (isDialogDismiss) {
								dialog.dismiss();
							}
							if (isActivityFinish) {
								activity.finish();
							}
						}
					});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to check Internet connection is availble or not
	 * 
	 * @param context
	 * @return True if Internet is availble else False
	 */
	public static boolean isConnectedToInternet(final Context context) {
		boolean blnResult = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Checks every network the device reports and returns true at the first one in
			// CONNECTED state. A missing ConnectivityManager or network array gives false.
			NetworkInfo[] nis = cm.getAllNetworkInfo();
			if (nis != null) {
				for (int i = 0; i < nis.length; i++) {
					if (nis[i].getState() == NetworkInfo.State.CONNECTED) {
						blnResult = true;
						break;
					}
				}
			}
		}
		return blnResult;
	}

	/**
	 * Method to place watermark on bitmap
	 * 
	 * @param src
	 *            Source Bitmap
	 * @param watermark
	 *            String watermark which is to be placed on bitmap
	 * @return Bitmap which include water mark on it
	 */
	public static Bitmap WaterMark(Bitmap src, String watermark) {
		Bitmap result = null;
		try {
			int w = src.getWidth();
			int h = src.getHeight();
			// The text is drawn into a new bitmap of the same size and config, so src itself is
			// not drawn on. The text is half-transparent white at size 40, starting 80 pixels left
			// of the centre with its baseline 20 pixels below it: on a 400x300 bitmap it starts at
			// (120, 170). An exception before creation returns null.
			result = Bitmap.createBitmap(w, h, src.getConfig());
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(src, 0, 0, null);
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#80FFFFFF"));
			paint.setTextSize(40);
			paint.setAntiAlias(true);
			paint.setUnderlineText(false);
			canvas.drawText(watermark, w / 2 - 80, h / 2 + 20, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Method to display Longer time Toast on screen
	 * 
	 * @param ctx
	 * @param message
	 *            String to be displayed as Toast
	 */
	public static void ToastLong(Context ctx, String message) {
		// Cancelling the stored toast makes repeated calls replace the message at once instead of
		// queueing it. toastShort is tracked separately, so a long toast and a short toast can
		// show together.
		if (toastLong != null)
			toastLong.cancel();
		toastLong = Toast.makeText(ctx, message, Toast.LENGTH_LONG);
		toastLong.setGravity(Gravity.CENTER, 0, 0);
		toastLong.show();
	}

	/**
	 * Method to display shorter time Toast on screen
	 * 
	 * @param ctx
	 * @param message
	 *            String to be displayed as Toast
	 */
	public static void ToastShort(Context ctx, String message) {
		if (toastShort != null)
			toastShort.cancel();
		toastShort = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
		toastShort.setGravity(Gravity.CENTER, 0, 0);
		toastShort.show();
	}

	/**
	 * Method to Places only two digits after decimal for Double Price value
	 * 
	 * @param Price
	 * @return String value of Double argument
	 */
	public static String FormattedPrice(Double Price) {
		// Rounds to two decimals in the default locale, so 12.5 gives 12.50 and 3.456 gives 3.46.
		// Some locales print a comma as the separator.
		return String.format("%.2f", Price);
	}

	/**
	 * 
	 * Method to check weather String is valid Mobile Number or not
	 * @param mobile number in String form
	 * @return true if String is valid Mobile Number else False
	 */
	public static boolean isMobileValid(String mobile) {
		// After trimming, the input must be an optional leading plus followed by 6 to 16 digits
		// and nothing else. +12345678 passes, while 123 456 fails on the space.
		if (mobile.trim().matches("^(\\+?)(\\d{6,16})$"))
			return true;
		else
			return false;
	}

	/**
	 * Builds a link for the installed Facebook app. At or above the version threshold it wraps the
	 * full URL in a facewebmodal link. Below it, it uses the second piece of splitting the URL on
	 * the pattern ".com" as the page part. Without the app it returns the URL unchanged.
	 */
	public String getFacebookPageURL(Context context, String FACEBOOK_URL) {
		String[] urls = FACEBOOK_URL.split(".com");
		String username  = urls[1];
		PackageManager packageManager = context.getPackageManager();
		try {
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) {
				return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
			} else {
				return "fb://page/" + username;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return FACEBOOK_URL;
		}
	}

	/**
	 * This method opens the Twitter URL in the Twitter App if it is
	 * installed.
	 * 
	 * @param url
	 * @return the given url
	 */
	public String goToTwitter(Context context , String url) {
		String[] username = url.split("/");
		PackageManager packageManager1 = context.getPackageManager();

		try {
			// getPackageInfo throws when the Twitter app is absent, which skips the intent. Either
			// way the given URL is returned unchanged. FLAG_ACTIVITY_NEW_TASK lets the start work
			// from a non-Activity context.
			context.getPackageManager().getPackageInfo("com.twitter.android", 0);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	public void gotoGooglePlus() {
	}

	public void gotoLinkedIn(){
	}
	
	/**
	 * Tells the user the restaurant takes no online orders, with its name and phone in the
	 * message. The image button closes the dialog and the call button dials through
	 * makeAPhoneCall. Unlike showOkDialog, the dialog stays cancelable.
	 */
	public void displayNotOrderingOnline(final Context context, final String restName, final String restPhone) {
		try {
				final Dialog dialog = new Dialog(context);
				Window window = dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.not_offering_online_dialogue);
				LayoutParams lp = new LayoutParams();
				lp.copyFrom(window.getAttributes());
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				window.setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setTitle(context.getString(R.string.app_name));
				((TextView) dialog.findViewById(R.id.tvMsg))
						.setText("Sorry!! This Restaurant is not Offering Online Food Ordering on Foodchow, Call  "+restName+" on "+restPhone+" and Ask them to Activate Online Ordering!!");


				((ImageView) dialog.findViewById(R.id.btn_popup_ok)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				((Button) dialog.findViewById(R.id.btn_popup_call))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									// Skips the call for a null or empty phone or the literal text
									// "null". The dialog stays open after a call starts.
									if (restPhone != null && !restPhone.equals("null") && restPhone.length() > 0) {
										makeAPhoneCall(context, restPhone);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same layout and buttons as displayNotOrderingOnline, with a message about missing
	 * opening and closing times instead.
	 */
	public void RestaurantTimingnotSet(final Context context,  final String restName, final String restPhone) {
		try {
			final Dialog dialog = new Dialog(context);
			Window window = dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.not_offering_online_dialogue);
			LayoutParams lp = new LayoutParams();
			lp.copyFrom(window.getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setTitle(context.getString(R.string.app_name));
			((TextView) dialog.findViewById(R.id.tvMsg))
					.setText("Sorry!! This Restaurant has not set their Opening & Closing Time on Foodchow, Call  "+restName+" on "+restPhone+" and Ask them to add Timing!!!");


			((ImageView) dialog.findViewById(R.id.btn_popup_ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			((Button) dialog.findViewById(R.id.btn_popup_call))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								if (restPhone != null && !restPhone.equals("null") && restPhone.length() > 0) {
									makeAPhoneCall(context, restPhone);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Dials directly with ACTION_CALL when CALL_PHONE is granted. Otherwise it requests the
	 * permission with CALL_PHONE_REQUEST_CODE and places no call, and the result goes to the
	 * Activity's onRequestPermissionsResult. The cast needs context to be an Activity; any other
	 * Context throws, and the exception is caught and printed.
	 */
	private void makeAPhoneCall(final Context context, String phoneNumber) {
		try {
			if (checkPermission(context, Manifest.permission.CALL_PHONE)) {
				String dial = "tel:" + phoneNumber;
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
			} else {
				ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, MyConstants.CALL_PHONE_REQUEST_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * True only when the permission is currently granted to the app.
	 */
	private boolean checkPermission(final Context context, String permission) {
		if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
}
