/*
 * Lists the logged-in customer's past orders. The customer id saved in the "my pref" file is
 * posted to the order-history endpoint, and the JSON array reply becomes ModelOrderHistory rows
 * shown through AdapterOrderHistory. onCreate binds views, loads preferences and wires the back
 * icon before it decides on the request, because the request reads both the customer id and the
 * connection detector. The progress dialog shown during the request is closed on response, on
 * error or in onDestroy. Logging out from the drawer screen clears the file, so the id read here
 * is then null.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.Adapter.AdapterOrderHistory;
import com.lorviren.arrangefresh.Model.ModelOrderHistory;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.Util.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends AppCompatActivity {
    ListView list_order_history;
    ImageView img_back;
    SharedPreferences prefs;
    /**
     * Same file name the drawer screen reads and clears on logout.
     */
    String MY_PREFS_NAME="my pref";
    String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    AdapterOrderHistory adapterOrderHistory;
    ConnectionDetector connectionDetector;
    ArrayList<ModelOrderHistory> arr_model= new ArrayList<>();
    ArrayList<String> arr_element= new ArrayList<>();
    ModelOrderHistory modelOrderHistory;
    ProgressDialog dialog;

    ////json elements
    String order_id,date_added,firstname,lastname,productcount,total,statusname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        get_reference();
        get_sharedpreference();
        get_click_function();
        if (connectionDetector.isConnectingToInternet()){
            get_order_history();
        }
        else {
            Toast.makeText(OrderHistoryActivity.this,"Network error", Toast.LENGTH_SHORT).show();
        }
    }

    public void get_reference(){
        // In this activity's layout the list uses the id order_list.
        list_order_history=(ListView)findViewById(R.id.order_list);
        img_back=(ImageView)findViewById(R.id.img_back);
        connectionDetector = new ConnectionDetector(this);
    }

    public void get_click_function(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
            }
        });
    }

    public void get_sharedpreference(){
        prefs = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE);
        // Null when no login has saved the key.
        str_customer_id = prefs.getString("str_customer_id",null);
        str_firstname = prefs.getString("str_firstname",null);
        str_lastname = prefs.getString("str_lastname",null);
        str_email = prefs.getString("str_email",null);
        str_telephone = prefs.getString("str_telephone",null);

    }

    public void get_order_history(){
        // With cancel disabled, the dialog stays until the response, an error or onDestroy closes
        // it.
        dialog = ProgressDialog.show(OrderHistoryActivity.this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest submitRequest = new StringRequest(Request.Method.POST, "https://shop.example/api/orderhistorylist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        get_order_json(response);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(OrderHistoryActivity.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This is the only form field posted; it comes from get_sharedpreference, which
                // must run first.
                params.put("customer_id",str_customer_id);
                return params;
            }
        };
        // A fresh queue is made for this one request, and Volley delivers the reply to the
        // listeners above on the main thread.
        Volley.newRequestQueue(this).add(submitRequest);
    }

    /**
     * Each array element becomes one row in array order, so a reply holding two order objects
     * yields two rows.
     */
    public  void get_order_json(String response_json){
        JSONArray jsonArray;
        JSONObject jsonObject;
        try {
            jsonArray = new JSONArray(response_json);
            arr_model = new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++){
                modelOrderHistory = new ModelOrderHistory();
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject!=null&&jsonObject.has("order_id")){
                    order_id=jsonObject.getString("order_id");
                }
                if (jsonObject!=null&&jsonObject.has("date_added")){
                    date_added=jsonObject.getString("date_added");
                }
                // The customer name shown comes from the order's payment name fields, not from the
                // saved profile.
                if (jsonObject!=null&&jsonObject.has("payment_firstname")){
                    firstname=jsonObject.getString("payment_firstname");
                }
                if (jsonObject!=null&&jsonObject.has("payment_lastname")){
                    lastname=jsonObject.getString("payment_lastname");
                }
                if (jsonObject!=null&&jsonObject.has("productcount")){
                    productcount=jsonObject.getString("productcount");
                }
                if (jsonObject!=null&&jsonObject.has("total")){
                    total=jsonObject.getString("total");
                }
                if (jsonObject!=null&&jsonObject.has("statusname")){
                    statusname=jsonObject.getString("statusname");
                }
                modelOrderHistory.setOrder_id(order_id);
                modelOrderHistory.setDate_added(date_added);
                modelOrderHistory.setFirstname(firstname);
                modelOrderHistory.setLastname(lastname);
                modelOrderHistory.setProductcount(productcount);
                modelOrderHistory.setTotal(total);
                modelOrderHistory.setStatusname(statusname);

                arr_model.add(modelOrderHistory);
            }
            // Only a non-empty result replaces the adapter; an empty array leaves whatever the
            // list showed before.
            if (arr_model!=null&&arr_model.size()>0){
                adapterOrderHistory = new AdapterOrderHistory(OrderHistoryActivity.this,arr_model);
                list_order_history.setAdapter(adapterOrderHistory);
                adapterOrderHistory.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            // A non-array reply ends parsing here, and any rows built so far are dropped because
            // the adapter is never set.
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the reverse slide after finishing, the same as the back icon.
        overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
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
