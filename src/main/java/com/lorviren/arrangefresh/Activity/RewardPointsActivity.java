/*
 * Shows the reward point history for the customer id stored in the "my pref" preferences. onCreate
 * binds the views, reads the stored customer fields and wires the back arrow. Only when
 * ConnectionDetector reports a connection does it post that id to the reward list endpoint.
 * get_reward_json turns the reply string into ModelRewardpoints rows, which Adapter_RewardPoint
 * renders in the ListView. A progress dialog blocks the screen from the request until a reply or
 * error arrives, and onDestroy closes it if the screen goes first.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.Adapter.Adapter_RewardPoint;
import com.lorviren.arrangefresh.Model.ModelRewardpoints;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.Util.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardPointsActivity extends AppCompatActivity {

    ListView list_rewardpoints;
    ImageView img_back;
    String MY_PREFS_NAME = "my pref";
    SharedPreferences prefs;
    ConnectionDetector connectionDetector;
    /**
     * Customer details read from preferences. Of these, only str_customer_id is used, as the
     * request's customer_id parameter, and it is null when that key was never saved.
     */
    String str_customer_id, str_firstname, str_lastname, str_email, str_telephone;
    ProgressDialog dialog;
    ArrayList<ModelRewardpoints> arrayList_reward = new ArrayList<>();
    ModelRewardpoints modelRewardpoints;
    /**
     * Scratch values for the row being parsed, together with the next line's fields. They live
     * across loop passes, so a key absent from one JSON row keeps the value read for the previous
     * row.
     */
    String str_customer_reward_id, str_order_id, str_description, str_points, str_date_added;
    String customer_id, firstname, lastname;
    Adapter_RewardPoint adapter_rewardPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_points);
        // get_reference and get_sharedpreference must both run before put_click_function and the
        // connection check, which use img_back and connectionDetector.
        get_reference();
        get_sharedpreference();
        put_click_function();
        // connectionDetector is only created inside get_sharedpreference, so that call has to stay
        // ahead of this check. When offline, no request is sent and the list stays empty.
        if (connectionDetector.isConnectingToInternet()) {
            get_reward_points();
        } else {
            Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Besides loading the stored customer fields, this looks up the same two views as
     * get_reference and creates the ConnectionDetector that onCreate relies on. A missing
     * preference key reads as null.
     */
    public void get_sharedpreference() {
        list_rewardpoints = (ListView) findViewById(R.id.list_rewardpoints);
        img_back = (ImageView) findViewById(R.id.img_back);
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
        connectionDetector = new ConnectionDetector(this);
    }

    public void get_reference() {
        list_rewardpoints = (ListView) findViewById(R.id.list_rewardpoints);
        img_back = (ImageView) findViewById(R.id.img_back);
    }

    public void put_click_function() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts customer_id as a form parameter and hands the raw reply string to get_reward_json
     * inside Volley's response callback.
     */
    public void get_reward_points() {
        dialog = ProgressDialog.show(this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog can't be cancelled by the user, so only the response, the error callback or
        // onDestroy closes it.
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(Request.Method.POST, "https://grocery-store.example/api/customerewardlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Parsing happens before the dismiss, so the dialog stays up until the list has
                // been filled.
                get_reward_json(s);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                // The error text shown is the VolleyError's toString output, unchanged.
                Toast.makeText(RewardPointsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("customer_id", str_customer_id);
                return stringStringMap;
            }
        };
        // A new request queue is built for each call of this method.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    /**
     * Expects a top-level JSON array of reward objects. Any other shape throws JSONException,
     * which is only printed and leaves the list as it was. An empty array adds nothing and sets no
     * adapter.
     */
    public void get_reward_json(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray != null && jsonArray.length() > 0) {
                // A fresh list means each reply replaces the rows shown rather than adding to
                // them.
                arrayList_reward = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    modelRewardpoints = new ModelRewardpoints();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each key is copied only when present. Otherwise the scratch field keeps its
                    // earlier value, which is null only before the first row that had the key.
                    if (jsonObject != null && jsonObject.has("customer_reward_id"))
                    {
                        str_customer_reward_id = jsonObject.getString("customer_reward_id");
                    }
                    if (jsonObject != null && jsonObject.has("customer_id"))
                    {
                        customer_id = jsonObject.getString("customer_id");
                    }
                    if (jsonObject != null && jsonObject.has("order_id"))
                    {
                        str_order_id = jsonObject.getString("order_id");
                    }
                    if (jsonObject != null && jsonObject.has("description"))
                    {
                        str_description = jsonObject.getString("description");
                    }
                    if (jsonObject != null && jsonObject.has("points"))
                    {
                        str_points = jsonObject.getString("points");
                    }
                    if (jsonObject != null && jsonObject.has("date_added"))
                    {
                        str_date_added = jsonObject.getString("date_added");
                    }
                    if (jsonObject != null && jsonObject.has("firstname"))
                    {
                        firstname = jsonObject.getString("firstname");
                    }
                    if (jsonObject != null && jsonObject.has("lastname"))
                    {
                        lastname = jsonObject.getString("lastname");
                    }
                    modelRewardpoints.setStr_customer_reward_id(str_customer_reward_id);
                    modelRewardpoints.setCustomer_id(customer_id);
                    modelRewardpoints.setStr_order_id(str_order_id);
                    modelRewardpoints.setStr_description(str_description);
                    modelRewardpoints.setStr_points(str_points);
                    modelRewardpoints.setStr_date_added(str_date_added);
                    modelRewardpoints.setFirstname(firstname);
                    modelRewardpoints.setLastname(lastname);
                    arrayList_reward.add(modelRewardpoints);
                    // The adapter is rebuilt and attached after every row, so the list ends up
                    // showing all rows. For a three-row reply it is set three times, the last time
                    // with three items.
                    if (arrayList_reward != null && arrayList_reward.size() > 0)
                    {
                        adapter_rewardPoint = new Adapter_RewardPoint(this,arrayList_reward);
                        list_rewardpoints.setAdapter(adapter_rewardPoint);
                        adapter_rewardPoint.notifyDataSetChanged();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // a request still pending when the screen closes leaves no dialog behind
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
