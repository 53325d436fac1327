/*
 * Shows an update prompt with two buttons: one closes the screen and opens this app's store page,
 * the other closes it and goes to the login screen or the navigation drawer, depending on whether
 * a customer id is stored. The customer id is read from the shared preferences file in onCreate,
 * before either listener can fire.
 */
package com.lorviren.arrangefresh.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lorviren.arrangefresh.R;

public class AppUpdateActivity extends AppCompatActivity {
    Button app_forceble_update_btn,app_forceble_cancel;
    String str_customer_id;
    /**
     * Preferences file name also used by ChangePasswordActivity, so both screens read the same
     * stored customer data.
     */
    String MY_PREFS_NAME="my pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);

        app_forceble_update_btn = (Button)findViewById(R.id.app_forceble_update_btn);
        app_forceble_cancel = (Button)findViewById(R.id.app_forceble_cancel);
        get_sharedprefernce();
        app_forceble_update_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market scheme needs an installed store app. Without one, the
                    // ActivityNotFoundException is caught and the web store page for the same
                    // package is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });
        app_forceble_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty id means no customer is stored, since get_sharedprefernce falls back to
                // an empty string when the key is absent.
                if (str_customer_id == null || str_customer_id.matches("")) {
                    finish();
                    Intent intent = new Intent(AppUpdateActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                    Intent intent = new Intent(AppUpdateActivity.this, NavigationDrawerActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    public void get_sharedprefernce() {
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", "");
    }
}
