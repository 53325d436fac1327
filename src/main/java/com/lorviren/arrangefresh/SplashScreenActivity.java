/*
 * Routing depends on two things read in onCreate: the stored customer id and, when a network is
 * active, the version reply. The product name request and the version request run side by side,
 * but only the version reply decides when to leave. Product names may therefore arrive after the
 * next screen has opened. Offline, both requests are skipped and routing happens at once. Every
 * route ends in finish(), so this screen never stays in the back stack.
 */
package com.lorviren.arrangefresh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorviren.arrangefresh.Activity.AppUpdateActivity;
import com.lorviren.arrangefresh.Activity.LoginActivity;
import com.lorviren.arrangefresh.Activity.NavigationDrawerActivity;
import com.lorviren.arrangefresh.Util.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: stores the push token, loads the product names for the search suggestions, and opens
 * AppUpdateActivity when the shop has a newer app version, else Login or the home drawer.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Static, so the names outlive this activity and stay readable after it finishes; each parsed
     * reply replaces the whole list.
     */
    public static ArrayList<String> arr_productname = new ArrayList<>();
    String MY_PREFS_NAME = "my pref";
    String str_customer_id;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set; this activity only routes.
        super.onCreate(savedInstanceState);
        store_firebase_token();
        get_shared_preference();
        connectionDetector = new ConnectionDetector(SplashScreenActivity.this);
        if (connectionDetector.isConnectingToInternet()) {
            get_product_names();
            check_app_version();
        } else {
            open_next_screen();
        }
    }

    private void store_firebase_token() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
        editor.putString("regId", FirebaseInstanceId.getInstance().getToken());
        editor.commit();
    }

    public void get_shared_preference() {
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Null when no customer id is stored, which open_next_screen treats as signed out.
        str_customer_id = prefs.getString("str_customer_id", null);
    }

    public void get_product_names() {
        StringRequest request = new StringRequest(Request.Method.GET, "http://shop.example/api/productlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Clearing happens only after the reply parsed as an array, so a malformed
                    // reply throws first and the previous names remain.
                    arr_productname.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entries without a name key are skipped rather than failing the whole
                        // list.
                        if (jsonObject.has("name")) {
                            arr_productname.add(jsonObject.getString("name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(SplashScreenActivity.this);
        requestQueue.add(request);
    }

    public void check_app_version() {
        StringRequest request = new StringRequest(Request.Method.GET, "http://shop.example/api/appversion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The version arrives as a string and is parsed here; a non-numeric value
                    // raises NumberFormatException, which is caught below.
                    int version_code = Integer.parseInt(jsonObject.getString("version_code"));
                    int installed_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    // A server value of 2 against an installed 1 opens the update screen; an equal
                    // or lower value falls through to the normal route.
                    if (version_code > installed_version) {
                        startActivity(new Intent(SplashScreenActivity.this, AppUpdateActivity.class));
                        finish();
                        // Returning here keeps open_next_screen from starting a second screen.
                        return;
                    }
                } catch (JSONException | NumberFormatException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Also reached after any caught parse or package error, so a bad reply still moves
                // the user on.
                open_next_screen();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is treated like an up-to-date app.
                open_next_screen();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(SplashScreenActivity.this);
        requestQueue.add(request);
    }

    public void open_next_screen() {
        Intent intent;
        // matches("") is true only for an empty string, so both a missing and an empty id lead to
        // login.
        if (str_customer_id == null || str_customer_id.matches("")) {
            intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        } else {
            intent = new Intent(SplashScreenActivity.this, NavigationDrawerActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
