package com.raltafen.foodchow;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.utils.AppPreference;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the account tests do as a user: open the main screen, tap drawer items, type, read the mail box. */
public abstract class AccountScreens extends AppTest {

    protected static AppPreference prefs() {
        return new AppPreference(RuntimeEnvironment.getApplication());
    }

    /** The prefs as the mailed-code login leaves them for seed user 1, Asha Rao (LoginFragment.OTPVerification). */
    protected static void loggedInAsAsha() {
        AppPreference p = prefs();
        p.setUserEmailId("asha.rao@example.com");
        p.setUserId("1");
        p.setUserContact("5125550199");
        p.setUserLogin(true);
        p.setUserName("Asha Rao");
        p.setUserProfileType("N");
    }

    /** The main screen as the splash opens it once the country is known. */
    protected static MainActivity openMain() {
        prefs().setUserCountry("United States");
        prefs().setUserCity("Austin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        return main;
    }

    /** The titles the drawer lists, top to bottom. */
    protected static List<String> drawerItems(MainActivity main) {
        ListView list = main.findViewById(R.id.drawerList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** The drawer header's name and e-mail lines that are shown (the drawer itself may be closed). */
    protected static List<String> header(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (int id : new int[] {R.id.nav_header_username, R.id.nav_header_email}) {
            TextView line = main.findViewById(id);
            if (line.getVisibility() == View.VISIBLE && line.getText().length() > 0) {
                out.add(line.getText().toString());
            }
        }
        return out;
    }

    /** Taps the drawer row with that title. */
    protected static void tapDrawer(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.drawerList);
        int position = drawerItems(main).indexOf(title);
        if (position < 0) {
            throw new AssertionError("no drawer item " + title + " in " + drawerItems(main));
        }
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        idle(200);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle(50);
    }

    protected static CharSequence error(View root, int id) {
        return ((TextView) root.findViewById(id)).getError();
    }

    /** The message of the OK pop-up (CommonFunctions.showOkDialog) on screen, or null. */
    protected static String okMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.tvMsg) == null) {
            return null;
        }
        return ((TextView) d.findViewById(R.id.tvMsg)).getText().toString();
    }

    /** Types the address on the login screen and waits for the code sheet and the mail with the code. */
    protected static View askForCode(View login, String email) {
        type(login, R.id.ed_email, email);
        tap(login, R.id.btn_login);
        waitFor("the code sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        waitFor("the mail to " + email, () -> codeInMail(email) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.ed_OTP).getRootView();
    }

    /** The code as the user reads it in the last mail sent to the address. */
    protected static String codeInMail(String email) {
        try {
            JSONObject mail = lastMail(email);
            Matcher m = Pattern.compile("\\b(\\d{5})\\b").matcher(mail.optString("body"));
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String otherCode(String code) {
        return String.format(Locale.US, "%05d", (Integer.parseInt(code) + 1) % 100000);
    }

    /** The last mail the backend sent to the address, read as its owner reads the mail box (standin/mail). */
    protected static JSONObject lastMail(String email) throws Exception {
        return get("https://www.ordering-portal.example/standin/mail?email="
                + URLEncoder.encode(email, StandardCharsets.UTF_8));
    }

    /** The last text message the backend sent to the number (standin/sms). */
    protected static JSONObject lastSms(String mobileNo) throws Exception {
        return get("https://www.ordering-portal.example/standin/sms?mobileNo="
                + URLEncoder.encode(mobileNo, StandardCharsets.UTF_8));
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
