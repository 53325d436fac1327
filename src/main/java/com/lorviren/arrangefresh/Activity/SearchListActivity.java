/*
 * Searches products by name and shows the matches in a grid. The search box suggests names from
 * SplashScreenActivity.arr_productname. Tapping the search icon or pressing Enter or Done on the
 * keyboard sends the trimmed, non-empty text to the product search endpoint, but only when a
 * connection is present. get_vegetable_list_json turns the reply into ModelVegitable items for
 * AdapterVegitable, or clears the grid and shows "Items not found" when there are none. A blocking
 * progress dialog covers each request, and leaving by the back arrow or the back key plays the
 * same exit animation.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.Adapter.AdapterVegitable;
import com.lorviren.arrangefresh.Model.ModelVegitable;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.SplashScreenActivity;
import com.lorviren.arrangefresh.Util.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends AppCompatActivity {

    ImageView back_icon, img_search;
    GridView grid_view;
    TextView tv_error_message;
    AutoCompleteTextView edit_search_item;
    ConnectionDetector connectionDetector;
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ModelVegitable modelVegitable;
    AdapterVegitable adapterVegitable;
    ProgressDialog dialog;
    /**
     * Scratch values for one search result, all set back to null at the start of each loop pass in
     * get_vegetable_list_json.
     */
    String product_id, name, language_id, image, price, weight, unit, statusname, stock_status_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // The views and the ConnectionDetector must exist before put_click_function and
        // set_autotextview use them.
        get_reference();
        put_click_function();
        set_autotextview();
    }

    public void get_reference() {
        back_icon = (ImageView) findViewById(R.id.back_icon);
        img_search = (ImageView) findViewById(R.id.img_search);
        edit_search_item = (AutoCompleteTextView) findViewById(R.id.edit_search_item);
        grid_view = (GridView) findViewById(R.id.grid_view);
        tv_error_message = (TextView) findViewById(R.id.tv_error_message);
        connectionDetector = new ConnectionDetector(this);
    }

    /**
     * Suggestions come from the static product name list held by SplashScreenActivity.
     * setThreshold(1) starts suggesting after the first typed character.
     */
    public void set_autotextview() {
        ArrayAdapter adapter = new ArrayAdapter(SearchListActivity.this, android.R.layout.select_dialog_item, SplashScreenActivity.arr_productname);
        edit_search_item.setThreshold(1);
        edit_search_item.setAdapter(adapter);
        edit_search_item.setTextColor(Color.RED);
    }

    public void put_click_function() {
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Applied right after finish so the closing screen uses these animations, the same
                // pair as onBackPressed.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_item = edit_search_item.getText().toString().trim();
                // matches("") is true only for the empty string, so after trim a blank or
                // spaces-only entry sends nothing. The other branch only warns when offline.
                if (str_item != null && !str_item.matches("")) {
                    if (connectionDetector.isConnectingToInternet()) {
                        get_search_list(str_item);
                    } else {
                        Toast.makeText(SearchListActivity.this, "Please connect to network", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        edit_search_item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts on an event carrying the Enter key code, from a hardware or soft keyboard,
                // or on the keyboard's Done action. Any other action is ignored.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String str_item = edit_search_item.getText().toString().trim();
                    if (str_item != null && !str_item.matches("")) {
                        if (connectionDetector.isConnectingToInternet()) {
                            get_search_list(str_item);
                        } else {
                            Toast.makeText(SearchListActivity.this, "Please connect to network", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the text view's own default
                // handling still runs afterwards.
                return false;
            }
        });

    }


    /**
     * search_item is captured by the anonymous request and sent from getParams as the search_name
     * form field. A new queue is built for each search.
     */
    public void get_search_list(final String search_item) {
        dialog = ProgressDialog.show(this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(Request.Method.POST, "https://grocery-store.example/api/productsearchlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                get_vegetable_list_json(s);
                // Parsing happens before the dismiss, so the dialog covers the whole update of the
                // grid.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(SearchListActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("search_name", search_item);
                return stringStringMap;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(SearchListActivity.this);
        queue.add(request);
    }

    /**
     * Expects an array of arrays, with the product object at index 0 of each inner array. For
     * example, [[{"product_id":"7","name":"Kale"}],[{"product_id":"9"}]] gives two items, and in
     * the second every field except product_id stays null. Another shape, or an empty inner array,
     * throws JSONException. That exception is only printed and leaves the grid and message as they
     * were.
     */
    public void get_vegetable_list_json(String json) {
        try {
            // Reset before parsing so earlier results are not appended to.
            arr_model = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                product_id = name = language_id = image = price = weight = unit = statusname = stock_status_id = null;
                modelVegitable = new ModelVegitable();
                // each search result comes wrapped in its own array
                JSONArray jsonArray1 = jsonArray.getJSONArray(i);

                JSONObject jsonObject = jsonArray1.getJSONObject(0);
                // The fields are cleared above, so a key missing from a result stays null.
                if (jsonObject != null && jsonObject.has("product_id")) {
                    product_id = jsonObject.getString("product_id");
                }
                if (jsonObject != null && jsonObject.has("name")) {
                    name = jsonObject.getString("name");
                }
                if (jsonObject != null && jsonObject.has("language_id")) {
                    language_id = jsonObject.getString("language_id");
                }
                if (jsonObject != null && jsonObject.has("image")) {
                    image = jsonObject.getString("image");
                }
                if (jsonObject != null && jsonObject.has("price")) {
                    price = jsonObject.getString("price");
                }
                if (jsonObject != null && jsonObject.has("weight")) {
                    weight = jsonObject.getString("weight");
                }
                if (jsonObject != null && jsonObject.has("unit")) {
                    unit = jsonObject.getString("unit");
                }
                if (jsonObject != null && jsonObject.has("statusname")) {
                    statusname = jsonObject.getString("statusname");
                }
                if (jsonObject != null && jsonObject.has("stock_status_id")) {
                    stock_status_id = jsonObject.getString("stock_status_id");
                }

                modelVegitable.setProduct_id(product_id);
                modelVegitable.setName(name);
                modelVegitable.setLanguage_id(language_id);
                modelVegitable.setImage(image);
                modelVegitable.setPrice(price);
                modelVegitable.setWeight(weight);
                modelVegitable.setUnit(unit);
                modelVegitable.setStock_status_id(stock_status_id);
                modelVegitable.setStatusname(statusname);
                arr_model.add(modelVegitable);
                // The adapter is rebuilt after each result, so the grid ends up holding every
                // parsed item. For a two-result reply it is set twice, the last time with two
                // items.
                if (arr_model != null && arr_model.size() > 0) {
                    adapterVegitable = new AdapterVegitable(this, arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }

            }
            // An empty answer clears the previous search's products and says nothing was found.
            if (arr_model.size() == 0) {
                grid_view.setAdapter(null);
                tv_error_message.setText("Items not found");
            }
            // The message shows only when nothing was parsed and is hidden otherwise, so a later
            // search that finds items hides an earlier "Items not found".
            tv_error_message.setVisibility(arr_model.size() == 0 ? View.VISIBLE : View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the same exit animation as the back arrow, so both ways of leaving look alike.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    protected void onDestroy() {
        // A request still pending when the screen closes leaves no dialog behind.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
