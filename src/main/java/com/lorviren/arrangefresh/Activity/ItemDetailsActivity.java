/*
 * Shows one product's details and adds it to the cart. onCreate binds the views, loads the
 * customer id saved at login, wires the click handlers and, when online, POSTs the "item_id"
 * intent extra to the single-product endpoint. get_product_details copies the reply's JSON keys
 * into string fields, and set_item_details renders them. Either add-to-cart control re-reads
 * item_id and POSTs it with the device's ANDROID_ID, the customer id and the quantity counter,
 * then toasts the server's message. Both requests share one ProgressDialog field, which is closed
 * on reply, on error or in onDestroy.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.lorviren.arrangefresh.Adapter.AdapterMostSellingList;
import com.lorviren.arrangefresh.Model.ModelMostSelling;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.Util.ConnectionDetector;
import com.lorviren.arrangefresh.Util.NonScrollListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetailsActivity extends AppCompatActivity {



    /**
     * Scratch reference that set_list reuses for each model it builds.
     */
    ModelMostSelling modelMostSelling;
    SharedPreferences prefs;
    ConnectionDetector connectionDetector;
    NonScrollListView listview_most_selling;
    AdapterMostSellingList adapterMostSellingList;
    ImageView img_inc, img_dec,img_back,img_add_to_cart;
    /**
     * Backing data for the most-selling list; only set_list fills arr_element and replaces
     * arr_model.
     */
    ArrayList<ModelMostSelling> arr_model = new ArrayList<>();
    ArrayList<String> arr_element = new ArrayList<>();
    /**
     * Quantity sent with add_cart; it starts at 1 and the decrement handler never leaves it below
     * 1.
     */
    int qty_count = 1;
    Button btn_add_cart;
    ImageView element_images;
    TextView  tv_brand,tv_reward_point,tv_weight_value,tv_stock_value,element_price,tv_add_tax,tv_item_details;
    TextView element_name,tv_qty_count;
    /**
     * Product fields kept as the server's text. Each stays null until get_product_details finds
     * its key, and set_item_details skips most null ones. item_id is set from the intent extra
     * before each request that sends it.
     */
    String str_product_id, str_name, str_image, str_price, str_weight, str_unit, stock_status_id, statusname, str_points, str_manufctname, str_description,item_id;
    /**
     * Shared by the detail load and add-to-cart requests; each show replaces the reference, so
     * onDestroy can only close the latest one.
     */
    ProgressDialog dialog;
    /**
     * Same preferences file name that LoginActivity writes the customer details to.
     */
    String MY_PREFS_NAME = "my pref";
    String unique_id;
    /**
     * Static, so the values read in get_shared_preference stay readable from other classes after
     * this screen closes; each onCreate overwrites them.
     */
    public  static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        // get_reference has to run first because the click handlers and the connectivity check
        // below use the views and the connectionDetector it assigns. get_shared_preference runs
        // before any tap, so add_cart already has the customer id.
        get_reference();
        get_shared_preference();
        click_function();
        // When offline the product is never requested, so the fields stay null and
        // set_item_details never runs, but the add-to-cart controls still respond.
        if(connectionDetector.isConnectingToInternet())
        {
            get_product_id();
        }
        else
        {
            Toast.makeText(ItemDetailsActivity.this,"Network error",Toast.LENGTH_SHORT).show();
        }
    }

    public void get_reference() {
        listview_most_selling = (NonScrollListView) findViewById(R.id.listview_most_selling);
        img_inc = (ImageView) findViewById(R.id.img_inc);
        img_dec = (ImageView) findViewById(R.id.img_dec);
        element_images = (ImageView) findViewById(R.id.element_images);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_add_to_cart = (ImageView) findViewById(R.id.img_add_to_cart);
        tv_qty_count = (TextView) findViewById(R.id.tv_qty_count);
        element_name = (TextView) findViewById(R.id.element_name);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_reward_point = (TextView) findViewById(R.id.tv_reward_point);
        tv_weight_value = (TextView) findViewById(R.id.tv_weight_value);
        tv_stock_value = (TextView) findViewById(R.id.tv_stock_value);
        element_price = (TextView) findViewById(R.id.element_price);
        tv_add_tax = (TextView) findViewById(R.id.tv_add_tax);
        tv_item_details = (TextView) findViewById(R.id.tv_item_details);
        btn_add_cart = (Button) findViewById(R.id.btn_add_cart);
        connectionDetector = new ConnectionDetector(this);
    }
    /**
     * Reads the customer details saved at login; getString returns null for any key not yet
     * written, so str_customer_id is null until a login has succeeded.
     */
    public void get_shared_preference() {
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
    }
    /**
     * Builds nine models from three names repeated three times, then attaches a new adapter to the
     * most-selling list. arr_element is appended to and never cleared, so a second call would give
     * eighteen entries.
     */
    public void set_list() {

        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");

        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");

        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");

        arr_model = new ArrayList<>();

        for (int i = 0; i < arr_element.size(); i++) {
            modelMostSelling = new ModelMostSelling();
            modelMostSelling.setElement_name(arr_element.get(i));

            arr_model.add(modelMostSelling);

        }

        adapterMostSellingList = new AdapterMostSellingList(ItemDetailsActivity.this, arr_model);
        listview_most_selling.setAdapter(adapterMostSellingList);
        adapterMostSellingList.notifyDataSetChanged();
    }
    public void click_function() {
        img_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper bound; each tap adds one and refreshes the label.
                qty_count = qty_count + 1;
                tv_qty_count.setText(String.valueOf(qty_count));
            }
        });
        img_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked example: at 1, a tap takes it to 0, the else branch restores 1 and the
                // label is left unchanged, so the quantity never goes below 1.
                qty_count = qty_count - 1;
                if (qty_count > 0) {
                    tv_qty_count.setText(String.valueOf(qty_count));
                } else {
                    qty_count = 1;
                }
            }
        });

        btn_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item_id is re-read from the intent on each tap, so add_cart posts the id this
                // screen was opened with even if the detail request never ran.
                Intent getdata = getIntent();
                item_id = getdata.getStringExtra("item_id");
                add_cart();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Same action as btn_add_cart; set_item_details shows or hides both controls together.
        img_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent getdata = getIntent();
                item_id = getdata.getStringExtra("item_id");
                add_cart();

            }
        });

    }
    /**
     * Posts one cart line as form parameters. The values are read when Volley calls getParams to
     * build the body, so quantity is the counter's value at send time.
     */
    public void add_cart() {
        // The device's ANDROID_ID is sent under the key system_ip.
        unique_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        dialog = ProgressDialog.show(this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so the screen stays blocked until the reply or error handler dismisses
        // it.
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "http://shop.example/api/insert_addto_cart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parse first, then dismiss; get_cart_json catches JSON errors itself, so
                        // the dismiss still runs on a malformed reply.
                        get_cart_json(response);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(ItemDetailsActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("system_ip", unique_id);
                params.put("user_id", str_customer_id);
                params.put("product_id", item_id);
                params.put("quantity", String.valueOf(qty_count));
                return params;

            }
        };
        // A new queue is made on each call; Volley runs the request off the main thread and
        // delivers both callbacks on it.
        RequestQueue requestQueue = Volley.newRequestQueue(ItemDetailsActivity.this);
        requestQueue.add(request);
    }

    /**
     * Only the "Message" key reaches the user, as a toast; a reply that is not a JSON object is
     * logged and shows nothing.
     */
    public void get_cart_json(String response) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            if (obj != null) {
                String status = "";
                if (obj != null && obj.has("status"))
                    status = obj.getString("status");

                if (obj != null && obj.has("Message")) {
                    String message = obj.getString("Message");
                    Toast.makeText(ItemDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the product named by the intent extra item_id; the reply is rendered through
     * get_product_details before the dialog is dismissed.
     */
    public void get_product_id() {
        Intent getIntent = getIntent();
        item_id = getIntent.getStringExtra("item_id");
        dialog = ProgressDialog.show(ItemDetailsActivity.this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://shop.example/api/singlelistbyid",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        get_product_details(response);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();

                Toast.makeText(ItemDetailsActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("product_id", item_id);

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(ItemDetailsActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Copies each key that is present into its field; an absent key leaves the field as it was,
     * which is null on first load. set_item_details runs only if the whole body parsed as a JSON
     * object.
     */
    public void get_product_details(String response) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            if (obj != null) {
                if (obj != null && obj.has("product_id"))
                    str_product_id = obj.getString("product_id");
                if (obj != null && obj.has("name"))
                    str_name = obj.getString("name");
                if (obj != null && obj.has("image"))
                    str_image = obj.getString("image");
                if (obj != null && obj.has("price"))
                    str_price = obj.getString("price");
                if (obj != null && obj.has("weight"))
                    str_weight = obj.getString("weight");
                if (obj != null && obj.has("unit"))
                    str_unit = obj.getString("unit");
                if (obj != null && obj.has("stock_status_id"))
                    stock_status_id = obj.getString("stock_status_id");
                if (obj != null && obj.has("statusname"))
                    statusname = obj.getString("statusname");
                if (obj != null && obj.has("points"))
                    str_points = obj.getString("points");
                if (obj != null && obj.has("manufctname"))
                    str_manufctname = obj.getString("manufctname");
                if (obj != null && obj.has("description"))
                    str_description = obj.getString("description");

               set_item_details();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void set_item_details()
    {
        // matches("") is a whole-string regex match, so it rejects only the empty string.
        if(str_name != null && !str_name.matches(""))
        {
            element_name.setText(str_name);
        }
        if(str_weight != null)
        {
            // parseDouble followed by valueOf normalises the text; for example weight
            // "500.00000000" with unit "g" shows as "500.0 g".
            String new_string = String.valueOf(Double.parseDouble(str_weight));
            tv_weight_value.setText(new_string +" "+str_unit);
        }
        if(statusname!= null)
        {
            tv_stock_value.setText(statusname);

        }
        // matches is an exact, case-sensitive whole-string match, so only the text "Out Of Stock"
        // hides both add-to-cart controls; any other status, or none, shows them.
        if(statusname != null && statusname.matches("Out Of Stock"))
        {
            btn_add_cart.setVisibility(View.GONE);
            img_add_to_cart.setVisibility(View.GONE);
        }
        else
        {
            btn_add_cart.setVisibility(View.VISIBLE);
            img_add_to_cart.setVisibility(View.VISIBLE);
        }
        if(str_price != null)
        {
            // Both labels show the same price to two decimals in the default locale; for example
            // "45" becomes "Rs.45.00" and " Ex Tax: Rs.45.00".
            element_price.setText("Rs."+String.format("%.2f", Double.parseDouble(str_price)));
            tv_add_tax.setText(" Ex Tax: Rs."+String.format("%.2f", Double.parseDouble(str_price)));
        }
        if(str_points != null)
        {
            tv_reward_point.setText(str_points);
        }
        if(str_manufctname != null)
        {
            tv_brand.setText(str_manufctname);
        }
        if(str_description != null)
        {
            // strip the escaped HTML markup sent by the server
            str_description = str_description.replaceAll("&lt;p&gt;","");
            str_description = str_description.replaceAll("&amp;nbsp;","");
            // In this regex the escaped slash matches a plain slash, so a closing paragraph entity
            // is removed only when CR LF follows it; one without the line break stays in the text.
            str_description = str_description.replaceAll("&lt;\\/p&gt;\\r\\n","");
            // These patterns remove only the exact escaped forms listed, in this order; any other
            // tag or entity stays as visible text.
            str_description = str_description.replaceAll("&lt;ol&gt;","");
            str_description = str_description.replaceAll("&lt;li&gt;","");
            str_description = str_description.replaceAll("&lt;/li&gt;","");
            str_description = str_description.replaceAll("&lt;/ol&gt;","");
            tv_item_details.setText(str_description);
        }
        if (str_image != null) {
            // Spaces are escaped for the URL; for example "catalog/red apple.png" becomes
            // "catalog/red%20apple.png", and all other characters pass through unchanged.
            if (str_image != null && str_image.contains(" ")) {
                String  imagepath= str_image.replace(" ", "%20");
                // Image paths are relative to the site's image folder; Picasso loads
                // asynchronously and fills element_images when the download completes.
                Picasso.with(ItemDetailsActivity.this).load("http://www.shop.example/image/" + imagepath).into(element_images);

            } else {
                Picasso.with(ItemDetailsActivity.this).load("http://www.shop.example/image/" + str_image).into(element_images);

            }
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
