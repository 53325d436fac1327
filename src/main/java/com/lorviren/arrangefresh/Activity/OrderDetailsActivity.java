/*
 * Shows the line items of one order. The order id arrives as an intent extra and is posted to the
 * order-items endpoint when a connection is found. The JSON array reply is parsed into models that
 * fill the list through AdapterOrderDetails. A progress dialog blocks input during the request and
 * is closed on success, on error or in onDestroy. Without a connection only a toast appears and
 * the list stays empty.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.lorviren.arrangefresh.Adapter.AdapterOrderDetails;
import com.lorviren.arrangefresh.Model.ModelOrderDetails;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.Util.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends AppCompatActivity {
    ListView order_list ;
    ImageView img_back;
    AdapterOrderDetails adapterOrderDetails;
    /**
     * Read from the "order_id" extra; it is null if the caller supplied none, and it is sent as is
     * in the request.
     */
    String order_id;
    /**
     * Each parse replaces this with a new list, so a new adapter is built rather than the old one
     * being updated.
     */
    ArrayList<ModelOrderDetails> arr_model= new ArrayList<>();
    ConnectionDetector connectionDetector;
    ProgressDialog dialog;
    ModelOrderDetails modelOrderDetails;

    /**
     * These parsed values carry over between loop passes, so a key absent from one row keeps the
     * previous row's value rather than becoming null.
     */
    String item_order_id,item_name,item_model,item_quantity,item_price,item_total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        get_init();
        click_function();
        // get_init must already have created connectionDetector for this check.
        if (connectionDetector.isConnectingToInternet()){
            get_order_item();
        }
        else {
            Toast.makeText(OrderDetailsActivity.this,"Network error", Toast.LENGTH_SHORT).show();
        }

    }

    public void get_init(){
        order_list=(ListView)findViewById(R.id.order_list);
        img_back=(ImageView)findViewById(R.id.img_back);
        connectionDetector = new ConnectionDetector(this);
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
    }
    public void click_function(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
            }
        });
    }

    public void  get_order_item(){
        // Because setCancelable is false, back cannot close the dialog; it stays until a response,
        // an error or onDestroy dismisses it.
        dialog = ProgressDialog.show(OrderDetailsActivity.this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        // Volley sends the getParams map as form-encoded body fields of this POST.
        StringRequest submitRequest = new StringRequest(Request.Method.POST, "https://shop.example/api/orderidhistorylist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing happens before the dismiss, so the dialog covers the list while
                        // it fills; Volley runs both listeners on the main thread.
                        get_order_detaisl_json(response);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Shows the VolleyError's text, such as a timeout or no-connection error, as a
                // long toast.
                Toast.makeText(OrderDetailsActivity.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("order_id",order_id);
                return params;
            }
        };
        // Each call creates a new request queue for its one request.
        Volley.newRequestQueue(OrderDetailsActivity.this).add(submitRequest);
    }

    /**
     * Expects a top-level JSON array of item objects. Any parse failure, such as an object or
     * plain-text reply, is caught and printed, and the list keeps what it showed before.
     */
    public void get_order_detaisl_json(String response_json){
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            arr_model = new ArrayList<>();
            jsonArray = new JSONArray(response_json);
            for (int i=0;i<jsonArray.length();i++){
                modelOrderDetails = new ModelOrderDetails();
                jsonObject = jsonArray.getJSONObject(i);
                // has() guards each key so a missing one does not throw; getString returns numbers
                // as text, so 2 becomes "2".
                if (jsonObject!=null&&jsonObject.has("order_id")){
                    item_order_id = jsonObject.getString("order_id");
                }
                if (jsonObject!=null&&jsonObject.has("name")){
                    item_name = jsonObject.getString("name");
                }
                if (jsonObject!=null&&jsonObject.has("model")){
                    item_model = jsonObject.getString("model");
                }
                if (jsonObject!=null&&jsonObject.has("quantity")){
                    item_quantity = jsonObject.getString("quantity");
                }
                if (jsonObject!=null&&jsonObject.has("price")){
                    item_price = jsonObject.getString("price");
                }
                if (jsonObject!=null&&jsonObject.has("total")){
                    item_total = jsonObject.getString("total");
                }
                modelOrderDetails.setItem_order_id(item_order_id);
                modelOrderDetails.setItem_name(item_name);
                modelOrderDetails.setItem_model(item_model);
                modelOrderDetails.setItem_quantity(item_quantity);
                modelOrderDetails.setItem_price(item_price);
                modelOrderDetails.setItem_total(item_total);

                arr_model.add(modelOrderDetails);
            }
            // An empty array sets no adapter, so a list shown before keeps its rows.
            if (arr_model!=null&&arr_model.size()>0){
                adapterOrderDetails = new AdapterOrderDetails(OrderDetailsActivity.this,arr_model);
                order_list.setAdapter(adapterOrderDetails);
                adapterOrderDetails.notifyDataSetChanged();
            }
        } catch (JSONException e) {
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
