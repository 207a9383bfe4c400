/*
 * Shows the installed version name and a button that opens the app's store page so the user can
 * update.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltafen.foodchow.R;

public class AppVersionUpgradeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_version_upgrade_activity);

        setViews();

    }

    private void setViews() {
        try {
            TextView tv_update_version = (TextView) findViewById(R.id.tv_update_version);
            // Reads this package's versionName; a failed lookup throws into the outer catch and
            // leaves the label and button unset.
            String  curversion = "Current Version : "+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_update_version.setText(curversion);
            Button btn_app_version_update = (Button) findViewById(R.id.btn_app_version_update);

            btn_app_version_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The store address comes from a string resource and is opened with
                        // ACTION_VIEW; if no app can handle it, startActivity throws and the
                        // exception is printed instead of crashing the screen.
                        final String MARKET_URL = getString(R.string.market_foodchaw);
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(MARKET_URL));
                        startActivity(marketIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
