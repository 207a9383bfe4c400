/*
 * Collects a partner application form, checks it field by field on the UI thread, and posts it as
 * JSON to a web service in the background. onCreateView wires up the country picker and the send
 * button. A valid click copies the inputs into fields and starts sendPartnerData. Its
 * doInBackground calls send(), which reads those same fields, builds the request body and stores
 * the raw reply in response. onPostExecute then either shows a connection toast or hands the reply
 * to displayPopup, which picks one of two dialogs; closing either dialog rebuilds the fragment and
 * clears the form.
 */
package com.raltafen.foodchow.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.interfaces.onFragmentCallListner;
import com.raltafen.foodchow.utils.Debugger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BecomePartner extends Fragment {
    Button send;
    EditText fname, lname, email, state, city, cCode, contact, promocode, commission;
    /**
     * result_place holds the reply body from send(), or null when the request fails. response
     * starts as an empty string and is overwritten by the background task before onPostExecute
     * reads it.
     */
    String result_place, response = "";
    onFragmentCallListner mListner;

    private static String EMAIL_REGEX = "^[\\w-\\+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$";
    private LinearLayout avi;
    CountryCodePicker countryCodePicker;
    /**
     * Rebuilt on every send() call and nested under the AddressModel key of the request body.
     */
    JSONObject addressObj;
    /**
     * Snapshots of the form taken on each valid click. send() reads them on the background thread,
     * so they must be set before the task starts. CountryCode is also updated by the picker
     * listener, and countryName, not CountryName, is what the body sends as Country.
     */
    String FirstName, LastName, EmailId, ContactNo, Commission,
            State, City, Promocode, CountryName, CountryCode, countryName;

    public BecomePartner() {
    }

    public BecomePartner(onFragmentCallListner mListner) {
        this.mListner = mListner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_become_partner, container, false);

        // Only warns when offline. The form is still built, and the send button checks
        // connectivity again on every click.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        countryCodePicker = (CountryCodePicker) view.findViewById(R.id.ccp);

        fname = (EditText) view.findViewById(R.id.partner_firstname);
        lname = (EditText) view.findViewById(R.id.partner_lastname);
        email = (EditText) view.findViewById(R.id.partner_email);
        state = (EditText) view.findViewById(R.id.partner_state);
        city = (EditText) view.findViewById(R.id.partner_city);
        cCode = (EditText) view.findViewById(R.id.countrycode);
        contact = (EditText) view.findViewById(R.id.partner_contactno);
        promocode = (EditText) view.findViewById(R.id.partner_promocode);

        // Seeds the country name from the picker default and the ISD code from whatever the code
        // field already holds, so a send that never touches the picker still has both values.
        countryName = countryCodePicker.getDefaultCountryName();
        CountryCode = String.valueOf(cCode.getText());

        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // On each selection, both the name and the code are overwritten, and the code is
                // written into cCode so the field and CountryCode stay in step.
                countryName = countryCodePicker.getSelectedCountryName();      //Get the selected country Name from CCP.
                CountryCode = countryCodePicker.getSelectedCountryCode();
                cCode.setText(CountryCode);
            }
        });

        send = (Button) view.findViewById(R.id.btn_send);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    FirstName = fname.getText().toString();
                    LastName = lname.getText().toString();
                    EmailId = email.getText().toString();
                    State = state.getText().toString();
                    City = city.getText().toString();
                    CountryName = countryName;
                    // The code is re-read from the text field, so a code typed by hand wins over
                    // the picker's last selection. The mobile number is the code with the number
                    // appended and no separator: "1" and "5551234" give "15551234".
                    CountryCode = String.valueOf(cCode.getText());
                    ContactNo = CountryCode + contact.getText().toString();
                    Promocode = promocode.getText().toString();

                    // The checks stop at the first failure, so only one field shows an error per
                    // click, and the request starts only when every check passes.
                    if (FirstName.equals("")) {
                        fname.setError("First name is required!");
                    } else if (LastName.equals("")) {
                        lname.setError("Last name is required!");
                    } else if (!EmailId.matches(EMAIL_REGEX)) {
                        email.setError("Please enter proper Email id");
                    } else if (State.equals("")) {
                        state.setError("State is required!");
                    } else if (City.equals("")) {
                        city.setError("City is required!");
                    } else if (contact.getText().toString().equals("")) {
                        contact.setError("contact no. is required!");
                    } else if (Promocode.equals("") || promocode.length() < 8) {
                        promocode.setError("Promocode is required and it should be between 8 to 12");
                    } else {
                        // A new task is created for each valid click, because an AsyncTask
                        // instance can be executed only once.
                        new sendPartnerData().execute();
                    }
                } else {
                    Toast.makeText(getContext(), "Plese Check Your Internet Connnection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Takes the text between the first and second colons, cuts it at its first comma, and compares
     * the result with "Success0" including its quotes. For {"a":"Success0","b":1}, that text is
     * "Success0","b", which is cut to "Success0" and opens the first dialog; any other value opens
     * the second. The reply must contain a colon, or index 1 is out of range.
     */
    public void displayPopup(String serverResponse) {
        String[] splitResponse = serverResponse.split(":");
        String splitRes2 = splitResponse[1];
        String id = splitRes2.split(",")[0].toString();
        if (id.equals("\"Success0\"")) {
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.receiverd_partner_alreadyin_dialoge);
            Button ok = (Button) dialog.findViewById(R.id.ok);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Detaching and reattaching the same fragment runs onCreateView again, which
                    // gives a fresh form after the dialog closes.
                    getFragmentManager().beginTransaction().detach(BecomePartner.this).attach(BecomePartner.this).commit();
                    fname.setText("");
                    lname.setText("");
                    email.setText("");
                    state.setText("");
                    city.setText("");
                    contact.setText("");
                    promocode.setText("");
                }
            });
            dialog.show();
        }else{
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.receiverd_partner_request_dialoge);
            Button ok = (Button) dialog.findViewById(R.id.ok);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getFragmentManager().beginTransaction().detach(BecomePartner.this).attach(BecomePartner.this).commit();
                    fname.setText("");
                    lname.setText("");
                    email.setText("");
                    state.setText("");
                    city.setText("");
                    contact.setText("");
                    promocode.setText("");
                }
            });
            dialog.show();
        }
    }


    /**
     * Runs on the background thread. It builds the body from the field snapshots plus fixed
     * strings for the shop address, type, commission, currency, parent and status keys, posts it,
     * and returns the reply body. A JSON build error is only logged, and whatever was put so far
     * is still sent. A network or read error leaves null in result_place.
     */
    private String send() {
        try {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("https://www.orderapp.example/api/PartnerWD/SaveFranchiseApp");
                    JSONObject partnerObj = new JSONObject();
                    try {
                        partnerObj.put("FirstName", FirstName);
                        partnerObj.put("LastName", LastName);
                        partnerObj.put("EmailId", EmailId);
                        partnerObj.put("MobileNo", ContactNo);
                        partnerObj.put("IsdCode", CountryCode);
                        partnerObj.put("Country", countryName);
                        partnerObj.put("Food_Shop_Address_id", "0");
                        partnerObj.put("ftype", "3");
                        partnerObj.put("Commission", "40");
                        partnerObj.put("Food_Currency_Id", "1");
                        partnerObj.put("PromoCode", Promocode);
                        partnerObj.put("Parentid", "0");
                        partnerObj.put("Status", "1");

                        addressObj = new JSONObject();

                        addressObj.put("address", City);
                        addressObj.put("State", State);
                        addressObj.put("city", City);

                        partnerObj.put("AddressModel", addressObj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String params = partnerObj.toString();
                        Debugger.debugE("URLPartner : https://www.orderapp.example/api/PartnerWD/SaveFranchiseApp?" + params);
                        // Sends the serialized object as the raw UTF-8 body with a JSON content
                        // type, not as form fields.
                        httppost.setEntity(new StringEntity(params, "UTF8"));
                        httppost.setHeader("Content-type", "application/json");

                        // Execute HTTP Post Request

                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity resEntity = response.getEntity();
                        result_place = EntityUtils.toString(resEntity);
                        Debugger.debugE("Response : " + result_place);

                    } catch (Exception e) {
                        result_place = null;
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result_place;
    }

    /**
     * Moves the blocking HTTP call off the UI thread. The reply reaches onPostExecute through the
     * outer response field rather than through the Void result.
     */
    public class sendPartnerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                response = send();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Returns early if the fragment left its activity while the request ran, since the
            // toast and dialogs need a context from a host.
            if (!isAdded()) {
                return;
            }
            // A null reply means the request failed, and a reply without a colon would break the
            // split in displayPopup, so both cases show the connection toast instead.
            if (response == null || !response.contains(":")) {
                Toast.makeText(getContext(), "Plese Check Your Internet Connnection", Toast.LENGTH_SHORT).show();
                return;
            }
            displayPopup(response);
        }
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
}
