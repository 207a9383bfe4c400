/*
 * Shows a list of deals in a RecyclerView and, when a row's add-to-cart view is tapped, fetches
 * the restaurant's ordering settings before deciding whether that deal may be opened. The tap
 * shows a progress dialog and sends a Volley GET request. A success with response_code "1" fills
 * the fields b_hours_settings, online_ordering and preOrder, then checkforopen matches today
 * against RestaurantDetailActivity.stlist to set openstatus and isPreOrder. checkforopen may first
 * ask about a pre-order and then calls checkOutAction, which either shows one of three refusal
 * popups or starts DealActivity with the deal as JSON. All of this state lives in adapter fields
 * shared by every row, so each response overwrites what the previous tap left.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.raltafen.foodchow.CutomView.textview.RegularTextView;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.DealActivity;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.activities.ViewMenuAndOrderActivity;
import com.raltafen.foodchow.model.Deal;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.Debugger;
import com.raltafen.foodchow.utils.MyServices;

import java.io.UnsupportedEncodingException;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DealListAdapter extends RecyclerView.Adapter<DealListAdapter.DealHolder> {
    private static final String TAG = "TestAdapter";
    /**
     * Replaced by addAll with the caller's own list; getItemCount and every bind read it directly.
     */
    private List<Deal> list = new ArrayList<>();
    private Activity activity;
    private String currency;
    /**
     * Holds the data array of the latest successful timing response and is only read inside that
     * response handler.
     */
    JSONArray jArray;
    /**
     * Assigned in each DealHolder constructor, so it is set only after at least one holder has
     * been created.
     */
    AppPreference appPref;
    /**
     * These three settings come from the timing response; each element of its data array
     * overwrites them, so with several elements the last one's values remain, and all three stay
     * null until the first successful response.
     */
    String b_hours_settings;
    String online_ordering;
    String preOrder;
    /**
     * Compared against "1" in checkOutAction; checkforopen sets it to "0" when today is a closed
     * day or the current time falls outside the listed hours.
     */
    String openstatus = "1";
    String closerest = "1";
    /**
     * Once checkforopen sets this to true it stays true on later taps, because checkforopen only
     * ever sets it to true; only the No button of the pre-order prompt clears it.
     */
    boolean isPreOrder = false;


    /**
     * Keeps the reference passed in rather than copying it, and redraws every row.
     */
    public void addAll(List<Deal> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public DealListAdapter(Activity activity, String currency) {
        this.activity = activity;
        this.currency = currency;

    }

    /**
     * Swaps in an empty list without notifying, so the RecyclerView keeps showing the old rows
     * until a later notify call.
     */
    public void newList() {
        list = new ArrayList<>();
    }

    @Override
    public DealListAdapter.DealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_menu_list, parent, false);
        return new DealListAdapter.DealHolder(view);
    }

    @Override
    public void onBindViewHolder(DealHolder holder, int position) {

        // The image name is appended to a fixed base path; an empty name hides the image view
        // instead of loading anything.
        String url = "https://www.dinehub.example/DealImage/" + list.get(position).dealImage;
        if (list.get(position).dealImage.equals(""))
            holder.ivImage.setVisibility(View.GONE);
        else {
            // Visibility is set again because holders are recycled and may have been hidden while
            // showing an earlier row.
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(url)
                    .placeholder(R.drawable.cuisinedefault)
                    .into(holder.ivImage);

        }

        holder.tvDescription.setText(list.get(position).dealDesc);
        holder.tvName.setText(list.get(position).dealName);
        // For example, currency "Rs" and dealPrice 120 display as "Rs 120".
        holder.tvPrice.setText(currency + " " + list.get(position).dealPrice);
        // position is captured when the row binds, so the later network callback checks out the
        // deal that was at that index at bind time.
        holder.tvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed in the error listener, in both catch blocks, before the
                // timing-not-set message for a response code other than "1" and before
                // checkforopen on success.
                final ProgressDialog pd = new ProgressDialog(activity);
                pd.setMessage("Loading Data...");
                pd.show();
                // The timing URL is built from the static restaurant id held by
                // ViewMenuAndOrderActivity, not from the tapped deal.
                final String URLTime = MyServices.getOrderTimingForBooking(activity, ViewMenuAndOrderActivity.restaurantId);
                try {

                    Debugger.debugE("URLTime : " + URLTime);
                    StringRequest stringRequest = new StringRequest(
                            Request.Method.GET, URLTime,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        Debugger.debugE("Response" + response);
                                        JSONObject json = new JSONObject(response);
                                        // Any response_code other than "1" is treated as timings
                                        // not configured; a missing key throws a JSONException,
                                        // which only dismisses the dialog.
                                        if (json.getString("response_code").equals("1")) {
                                            // data is read as text and parsed into a JSONArray
                                            // before its elements are walked.
                                            jArray = new JSONArray(json.getString("data"));

                                            for (int i = 0; i < jArray.length(); i++) {

                                                JSONObject jObj = jArray.getJSONObject(i);
                                                b_hours_settings = jObj.getString("b_hours_settings");
                                                System.out.println("b_hours_settings" + jObj.getString("b_hours_settings"));
                                                online_ordering = jObj.getString("online_ordering");
                                                preOrder = jObj.getString("pre_order");

                                                // A pre_order of "0" clears the stored pre-order
                                                // preference, while "1" leaves whatever was stored
                                                // earlier.
                                                if (preOrder.equals("0")) {
                                                    appPref.setPreOrder(false);
                                                }

                                            }

                                            pd.dismiss();
                                            try {
                                                // If an hours string cannot be parsed, the
                                                // ParseException is only printed, so neither a popup
                                                // nor navigation follows the tap.
                                                checkforopen(position);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            pd.dismiss();
                                            Toast.makeText(activity, R.string.restaurant_timing_not_set, Toast.LENGTH_SHORT).show();
                                        }


                                    } catch (JSONException e) {
                                        pd.dismiss();
                                        e.printStackTrace();
                                    }

                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    pd.dismiss();
                                    NetworkResponse response = error.networkResponse;
                                    // Only a ServerError that carries a response body is decoded,
                                    // using the charset from its headers or utf-8 by default;
                                    // every error path shows nothing to the user beyond dismissing
                                    // the dialog.
                                    if (error instanceof ServerError && response != null) {
                                        try {
                                            String res = new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                                            JSONObject obj = new JSONObject(res);

                                        } catch (
                                                UnsupportedEncodingException e1) {
                                            // Couldn't properly decode data to string
                                            e1.printStackTrace();
                                        } catch (JSONException e2) {
                                            // returned data is not a JSONObject
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }

                    );
                    // A new request queue is built for every tap and stopped once its request has
                    // finished.
                    RequestQueue queue = Volley.newRequestQueue(activity);
                    // stop() ends the dispatcher threads of this per-tap queue, which would
                    // otherwise keep running after the single request completes.
                    queue.addRequestEventListener((request, event) -> {
                        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop();
                    });
                    queue.add(stringRequest);

                } catch (Exception e) {
                    // Anything thrown while building or queuing the request still dismisses the
                    // dialog, so it does not stay on screen.
                    pd.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks one outcome from the fields set by the timing response and by checkforopen. Example:
     * online_ordering "0" with preOrder "0" gives the not-accepting popup; online_ordering "1"
     * with openstatus "1" opens DealActivity; online_ordering "1", openstatus "0",
     * b_hours_settings "1" and no stored pre-order fall through to the final closed-now popup.
     */
    public void checkOutAction(final int position) {
        // Refuses outright when neither online ordering nor pre-ordering is switched on.
        if (!online_ordering.equals("1") && !preOrder.equals("1")) {
            final Dialog dialog = new Dialog(activity);
            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_ok);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // copyFrom keeps the window's other attributes, so only the width and height change,
            // to full width and content height.
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // A transparent window background lets the popup layout's own background show instead
            // of the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle(R.string.app_name);
            // Not cancelable, so the popup closes only through its OK button.
            dialog.setCancelable(false);
            TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
            tvMsg.setText("Sorry! This restaurant is currently not accepting Online Orders");
            Button btn_ok = (Button) dialog.findViewById(R.id.btn_popup_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            dialog.show();
        } else if (!b_hours_settings.equals("1") && !appPref.isPreOrder()
                && (!online_ordering.equals("1") || !openstatus.equals("1"))) {
            // Reached when the business-hours setting is not "1", no pre-order is stored, and
            // either online ordering is off or the restaurant is not open now.
            final Dialog dialog = new Dialog(activity);
            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_ok);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle(R.string.app_name);
            dialog.setCancelable(false);
            TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
            tvMsg.setText("Sorry! This restataurant is close today.");
            Button btn_ok = (Button) dialog.findViewById(R.id.btn_popup_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            dialog.show();
        } else if (online_ordering.equals("1") && openstatus.equals("1") || appPref.isPreOrder()) {
            // Reached when ordering is on and the restaurant is open, or when a pre-order is
            // stored. The deal goes across as Gson JSON along with its index, currency and price,
            // and the result returns to the activity under request code 11.
            Intent i = new Intent(activity, DealActivity.class);
            i.putExtra("data", new Gson().toJson(list.get(position)));
            i.putExtra("position", position);
            i.putExtra("currency", currency);
            i.putExtra("DealPrice", list.get(position).dealPrice);
            activity.startActivityForResult(i, 11);
        } else {
            // Fallback when ordering or pre-ordering is enabled but neither the hours-closed case
            // nor the open case above applied.
            final Dialog dialog = new Dialog(activity);
            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_ok);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setTitle(R.string.app_name);
            dialog.setCancelable(false);
            TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
            tvMsg.setText("Sorry! This restataurant is currently close now.");
            Button btn_ok = (Button) dialog.findViewById(R.id.btn_popup_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            dialog.show();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int hashCode() {

        return super.hashCode();
    }

    /**
     * Looks up today in RestaurantDetailActivity.stlist by the short English day name (for example
     * "Mon"), compared ignoring case. It sets openstatus and isPreOrder, then
     * either prompts for a pre-order or goes straight to checkOutAction. If no entry matches, the
     * previous flags are kept.
     */
    public void checkforopen(final int position) throws ParseException {
        // The English locale keeps the abbreviation the same, for example "Tue", whatever language
        // the device uses.
        String dayName = new SimpleDateFormat("EE", Locale.ENGLISH).format(new Date());

        boolean isopenDay = isPreOrder;
        int i;
        // Every entry is visited, so if stlist held the same day twice the later entry's result
        // would overwrite the earlier one.
        for (i = 0; i < RestaurantDetailActivity.stlist.size(); i++) {
            if (RestaurantDetailActivity.stlist.get(i).getDayName().equalsIgnoreCase(dayName)) {
                // A close-day value of 1 marks the whole day closed and makes pre-ordering the
                // only route; a value that is not an integer throws NumberFormatException.
                if (Integer.parseInt(RestaurantDetailActivity.stlist.get(i).getCloseDay().trim()) == 1) {
                    isPreOrder = true;
                    openstatus = "0";
                    closerest = "0";
                } else {
                    // The number of time slots is chosen by the last non-empty open time: a third
                    // open time means three slots, otherwise a second means two, otherwise a first
                    // means one. The text "null" counts as empty.
                    if (RestaurantDetailActivity.stlist.get(i).getOpenTime3() != null && RestaurantDetailActivity.stlist.get(i).getOpenTime3().length() > 0 && !RestaurantDetailActivity.stlist.get(i).getOpenTime3().equals("null")) {

                        // The "hh:mm a" pattern parses 12-hour strings such as "09:30 PM"; the
                        // parsed date has no day part, so only the time of day matters once it is
                        // formatted.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date x = sdf.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time OpenTime1 = new Time(x.getTime());

                        Date x1 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time CloseTime1 = new Time(x1.getTime());

                        Date x2 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime2());
                        Time OpenTime2 = new Time(x2.getTime());

                        Date x3 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime2());
                        Time CloseTime2 = new Time(x3.getTime());

                        Date x4 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime3());
                        Time OpenTime3 = new Time(x4.getTime());

                        Date x5 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime3());
                        Time CloseTime3 = new Time(x5.getTime());


                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.US);


                        // Times are compared as HH:mm:ss strings, which sort in the same order as
                        // the times themselves, and Time.toString yields that same pattern. For
                        // example, now 14:05:00 against an opening of 11:00:00 gives a positive a.
                        int a = sdfTime.format(cal.getTime()).compareTo(String.valueOf(OpenTime1));
                        int b = sdfTime.format(cal.getTime()).compareTo(String.valueOf(CloseTime1));
                        int c = sdfTime.format(cal.getTime()).compareTo(String.valueOf(OpenTime2));
                        int d = sdfTime.format(cal.getTime()).compareTo(String.valueOf(CloseTime2));
                        int e = sdfTime.format(cal.getTime()).compareTo(String.valueOf(OpenTime3));
                        int f = sdfTime.format(cal.getTime()).compareTo(String.valueOf(CloseTime3));

                        // Open when now is at or after the first opening, at or before the last
                        // closing, and inside no gap between slots; inside a gap both halves of
                        // that pair's test fail.
                        if (a >= 0 && (b <= 0 || c >= 0) && (d <= 0 || e >= 0) && f <= 0) {
                            openstatus = "1";
                        } else {
                            openstatus = "0";
                            isPreOrder = true;
                        }


                    } else if (RestaurantDetailActivity.stlist.get(i).getOpenTime2() != null
                            && RestaurantDetailActivity.stlist.get(i).getOpenTime2().length() > 0
                            && !RestaurantDetailActivity.stlist.get(i).getOpenTime2().equals("null")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date x = sdf.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time OpenTime1 = new Time(x.getTime());
                        Date x1 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time CloseTime1 = new Time(x1.getTime());
                        Date x2 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime2());
                        Time OpenTime2 = new Time(x2.getTime());
                        Date x3 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime2());
                        Time CloseTime2 = new Time(x3.getTime());

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.US);

                        int a = sdfTime.format(cal.getTime()).compareTo(String.valueOf(OpenTime1));
                        int b = sdfTime.format(cal.getTime()).compareTo(String.valueOf(CloseTime1));
                        int c = sdfTime.format(cal.getTime()).compareTo(String.valueOf(OpenTime2));
                        int d = sdfTime.format(cal.getTime()).compareTo(String.valueOf(CloseTime2));
                        // Example: slots 11:00 to 15:00 and 18:00 to 22:00 at 16:00 give a > 0, b
                        // > 0 and c < 0, so the middle test fails and the restaurant counts as
                        // closed with pre-order offered.
                        if (a >= 0 && (b <= 0 || c >= 0) && d <= 0) {
                            openstatus = "1";
                        } else {
                            openstatus = "0";
                            isPreOrder = true;
                        }


                    } else if (RestaurantDetailActivity.stlist.get(i).getOpenTime1() != null
                            && RestaurantDetailActivity.stlist.get(i).getOpenTime1().length() > 0
                            && !RestaurantDetailActivity.stlist.get(i).getOpenTime1().equals("null")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date x = sdf.parse(RestaurantDetailActivity.stlist.get(i).getOpenTime1());
                        Time OpenTime1 = new Time(x.getTime());
                        Date x1 = sdf.parse(RestaurantDetailActivity.stlist.get(i).getCloseTime1());
                        Time CloseTime1 = new Time(x1.getTime());
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        int a = sdfTime.format(cal.getTime()).compareTo(String.valueOf(OpenTime1));
                        int b = sdfTime.format(cal.getTime()).compareTo(String.valueOf(CloseTime1));
                        // With a single slot, the restaurant is open only from OpenTime1 through
                        // CloseTime1, both ends included.
                        if (a >= 0) {
                            if (b <= 0) {
                                openstatus = "1";
                            } else {
                                openstatus = "0";
                                isPreOrder = true;
                            }
                        } else {
                            openstatus = "0";
                            isPreOrder = true;
                        }
                    } else {
                        // A day entry with no open times at all counts as open.
                        openstatus = "1";
                        closerest = "1";
                    }
                }
            }
        }
        // && binds tighter than ||, so the prompt path needs pre-ordering set to "1" together with
        // either closed-now or online ordering "0". Example: isPreOrder true, preOrder "1" and no
        // stored preference lead to the prompt.
        if (isPreOrder && preOrder.equals("1") || online_ordering.equals("0") && preOrder.equals("1")) {
            // A pre-order already stored skips the question and goes straight to checkOutAction.
            if (!appPref.isPreOrder()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Pre Order");
                builder.setMessage("We're closed now but you can pre-order for later. So, Do you want to place pre-order?");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes stores the choice, so checkOutAction's stored-pre-order
                                // branch opens DealActivity.
                                isPreOrder = true;
                                appPref.setPreOrder(true);
                                dialog.dismiss();
                                checkOutAction(position);
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // No clears both flags, so checkOutAction then shows a refusal
                                // popup unless ordering is on and the restaurant is open.
                                isPreOrder = false;
                                appPref.setPreOrder(false);
                                dialog.dismiss();
                                checkOutAction(position);
                            }
                        });


                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                checkOutAction(position);
            }
        } else {
            checkOutAction(position);
        }

    }

    /**
     * Holds one row's views; ButterKnife fills the annotated fields through the generated binding
     * class.
     */
    public class DealHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvPrice)
        RegularTextView tvPrice;
        @BindView(R.id.tvName)
        RegularTextView tvName;
        @BindView(R.id.ivImage)
        ImageView ivImage;
        @BindView(R.id.tvDescription)
        RegularTextView tvDescription;
        @BindView(R.id.tvAddToCart)
        RegularTextView tvAddToCart;

        public DealHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each new holder replaces the adapter's shared preference helper with a fresh one for
            // the same activity.
            appPref = new AppPreference(activity);
        }
    }
}
