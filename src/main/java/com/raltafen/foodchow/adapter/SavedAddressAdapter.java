/*
 * Shows a user's saved delivery addresses as rows in a bottom sheet, where each row can be edited,
 * deleted or picked as the delivery address. Picking a row first checks the address's coordinates
 * against the delivery-zone polygons in timeZonesList. Only if the point lies inside one of them
 * is the address stored in AppPreference, the shared label updated and the host screen told.
 * Deleting sends a GET request to the server and removes the row from the local list straight
 * away. The server's answer only decides which toast appears.
 */
package com.raltafen.foodchow.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.maps.android.PolyUtil;
import com.raltafen.foodchow.PlacePicker.PlacePicker;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.CartActivity;
import com.raltafen.foodchow.activities.CheckoutAsActivity;
import com.raltafen.foodchow.fragment.DeliveryMethodFragment;
import com.raltafen.foodchow.model.SavedAddressModel;
import com.raltafen.foodchow.model.TimeZone;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedAddressAdapter extends RecyclerView.Adapter<SavedAddressAdapter.MyViewHolder> {

    /**
     * Used for resources, preferences, dialogs and toasts, and cast to Activity when launching the
     * place picker, so it must be an Activity.
     */
    Context context;
    List<SavedAddressModel> addressList;
    /**
     * The bottom sheet that hosts this list; it is dismissed once an address in the delivery zone
     * is chosen.
     */
    BottomSheetDialog showAddressDialog;
    /**
     * A label owned by the host screen, rewritten here when an address is chosen or when the
     * current delivery address is deleted.
     */
    TextView setDeliveryAddress;
    String restaurantId;
    /**
     * Maps an area name to the vertices of that area's delivery polygon; checkDeliveryAvailable
     * reads it.
     */
    Map<String, List<TimeZone>> timeZonesList;
    /**
     * Set only by the second constructor; the CheckoutAsActivity branch of row selection calls
     * into it as a DeliveryMethodFragment.
     */
    Fragment fragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView address_text, addressType_text, menuOptions;
        public LinearLayout savedAddressLayout;

        public MyViewHolder(View view) {
            super(view);
            address_text = (TextView) view.findViewById(R.id.fullAddress);
            addressType_text = (TextView) view.findViewById(R.id.addressType);
            menuOptions = (TextView) view.findViewById(R.id.textViewOptions);
            savedAddressLayout = (LinearLayout) view.findViewById(R.id.savedAddressLayout);
        }
    }

    public SavedAddressAdapter(Context context, List<SavedAddressModel> addressList, BottomSheetDialog dialog, TextView setDeliveryAddress, String restaurantId, Map<String, List<TimeZone>> timeZonesList) {
        this.context = context;
        this.addressList = addressList;
        this.showAddressDialog = dialog;
        this.setDeliveryAddress = setDeliveryAddress;
        this.restaurantId = restaurantId;
        this.timeZonesList = timeZonesList;
    }

    /**
     * Same as the first constructor but also keeps the fragment that must be refreshed when the
     * host is CheckoutAsActivity.
     */
    public SavedAddressAdapter(Context context, List<SavedAddressModel> addressList, BottomSheetDialog dialog, TextView setDeliveryAddress, String restaurantId, Map<String, List<TimeZone>> timeZonesList, Fragment fragment) {
        this.context = context;
        this.addressList = addressList;
        this.showAddressDialog = dialog;
        this.setDeliveryAddress = setDeliveryAddress;
        this.restaurantId = restaurantId;
        this.timeZonesList = timeZonesList;
        this.fragment = fragment;
    }

    @Override
    public SavedAddressAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_recycle_view, parent, false);

        return new SavedAddressAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SavedAddressAdapter.MyViewHolder holder, int position) {
        SavedAddressModel savedAddressModel = addressList.get(position);
        // Joins complete address, area and city with commas, e.g. "12 High St, Riverside,
        // Springfield".
        String completeaddress = savedAddressModel.getCompleteAddress() + ", " + savedAddressModel.getArea() + ", " + savedAddressModel.getCity();
        holder.address_text.setText(completeaddress);
        holder.addressType_text.setText(savedAddressModel.getAddressType());

        // The options view opens a popup menu with edit and delete actions for this row's address.
        holder.menuOptions.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, holder.menuOptions);
            popup.inflate(R.menu.menu_saved_address_checkout);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_edit:
                            // Opens the place picker centred on the saved coordinates at zoom 19;
                            // parseDouble throws NumberFormatException if either coordinate is not
                            // numeric.
                            Intent intentEdit = new PlacePicker.IntentBuilder()
                                    .setGoogleMapApiKey(context.getResources().getString(R.string.google_api_key))
                                    .setLatLong(Double.parseDouble(savedAddressModel.getLatitude()), Double.parseDouble(savedAddressModel.getLongitude()))
                                    .setMapZoom(19.0f)
                                    .setAddressRequired(true)
                                    .setFabColor(R.color.colorPrimary)
                                    .setPrimaryTextColor(R.color.black)
                                    .build((Activity) context);
                            intentEdit.putExtra("Shopid",restaurantId);
                            // Tells the picker this is an edit of the entry with this foodshop id,
                            // as "Edit," followed by the id. The picker's result goes to the host
                            // activity's onActivityResult with request code 100.
                            intentEdit.putExtra("actionType","Edit,"+savedAddressModel.getFoodshopid());
                            ((Activity)context).startActivityForResult(intentEdit, 100);
                            break;
                        case R.id.action_delete:
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.delete_address));
                            builder.setMessage(context.getResources().getString(R.string.delete_address_alert));
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ProgressDialog progressDialog = new ProgressDialog(context);
                                    progressDialog.setMessage(context.getResources().getString(R.string.deleting_address));
                                    progressDialog.show();
                                    // Queues the server delete and continues without waiting; the
                                    // row below is removed whether or not the request succeeds.
                                    deleteSavedAddress(savedAddressModel.getFoodshopid());
                                    // If the deleted entry is the stored delivery address, both
                                    // the preference and the shared label are reset so nothing
                                    // points at a removed address.
                                    if(new AppPreference(context).getUserDeliveryAddress().getId().equals(savedAddressModel.getId())){
                                        new AppPreference(context).setUserDeliveryAddress(new SavedAddressModel());
                                        setDeliveryAddress.setText(context.getResources().getString(R.string.select_address));
                                    }
                                    // Uses the position captured when this row was bound.
                                    addressList.remove(position);
                                    notifyItemRemoved(position);
                                    // Rows after the removed one are rebound so their listeners
                                    // capture their new, shifted positions. For example, deleting
                                    // position 1 of 4 rebinds the rows now at 1 and 2.
                                    notifyItemRangeChanged(position, addressList.size());
                                    progressDialog.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                            break;
                    }
                    // Returning false reports the click as unconsumed.
                    return false;
                }
            });
            popup.show();
        });

        // Tapping a row selects it as the delivery address, but only if it passes the zone check.
        holder.savedAddressLayout.setOnClickListener(v -> {
            if(checkDeliveryAvailable(Double.parseDouble(savedAddressModel.getLatitude()),Double.parseDouble(savedAddressModel.getLongitude()))){
                showAddressDialog.dismiss();
                new AppPreference(context).setUserDeliveryAddress(savedAddressModel);
                // The "delivering to" prefix is rendered grey through an HTML font tag, followed
                // by the address type in brackets and the joined address.
                setDeliveryAddress.setText(Html.fromHtml("<font color=#808080>" + context.getResources().getString(R.string.delivering_to) + "</font> (" + savedAddressModel.getAddressType() + ") " + savedAddressModel.getCompleteAddress() + ", " + savedAddressModel.getArea() + ", " + savedAddressModel.getCity()));
                // The host is notified according to its type: CartActivity directly, or the stored
                // DeliveryMethodFragment when the host is CheckoutAsActivity.
                if (context instanceof CartActivity)
                    ((CartActivity) context).setUserDeliveryAddress();
                if (context instanceof CheckoutAsActivity){
                        ((DeliveryMethodFragment)fragment).setUserDeliveryAddress();
                }
            }else{
                Toast.makeText(context, context.getResources().getString(R.string.location_out_of_zone), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Returns true as soon as the point lies inside any area's polygon, and false when no polygon
     * contains it, including when the map is empty. Each area's TimeZone entries are turned, in
     * list order, into LatLng vertices. PolyUtil tests the point against them with geodesic edges.
     * For example, with areas A and B and the point only inside B, A's test fails, B's succeeds
     * and true is returned.
     */
    private boolean checkDeliveryAvailable(double latitude, double longitude) {
        for (String areaName : timeZonesList.keySet()) {
            List<TimeZone> timeZoneList = timeZonesList.get(areaName);
            List<LatLng> coordinateList = new ArrayList<>();

            for (int i = 0; i < timeZoneList.size(); i++) {
                TimeZone timeZone = timeZoneList.get(i);
                LatLng latLng = new LatLng(Double.parseDouble(timeZone.getLatitude()), Double.parseDouble(timeZone.getLongitude()));
                coordinateList.add(latLng);
            }
            if (PolyUtil.containsLocation(latitude, longitude, coordinateList, true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a GET to the delete URL for this foodshop id on a new Volley queue. A response_code of
     * "0" shows an error toast and "1" a success toast; any other code shows nothing. Unparseable
     * JSON is only logged, and network errors are ignored.
     */
    final void deleteSavedAddress(String foodshopId) {
        String url = MyServices.deletedSavedAddress(context, foodshopId);
        System.out.println("URL " + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("response_code").equals("0")) {
                        System.out.println("We have1 " + jsonObject.getString("response_code"));
                        Toast.makeText(context, "Error While Deleting Address", Toast.LENGTH_LONG).show();
                    } else if (jsonObject.getString("response_code").equals("1")) {
                        Toast.makeText(context, context.getResources().getString(R.string.deleted_Address_success), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("Error " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

}
