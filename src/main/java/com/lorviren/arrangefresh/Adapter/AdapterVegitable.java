/*
 * Shows products as rows with image, name, price, pack weight and stock status, with two actions
 * on each row. Tapping the row opens ItemDetailsActivity for that product. Tapping the cart icon
 * stores the product id in a field and calls add_cart, which posts the device's Android ID, the
 * customer id from HomeFragment and that product id. get_cart_json then shows the server's message
 * as a toast. The cart icon is hidden for products whose status name is exactly Out Of Stock.
 */
package com.lorviren.arrangefresh.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.Activity.ItemDetailsActivity;
import com.lorviren.arrangefresh.Fragement.HomeFragment;
import com.lorviren.arrangefresh.Model.ModelVegitable;
import com.lorviren.arrangefresh.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterVegitable extends BaseAdapter {
    ArrayList<ModelVegitable> arrayList;
    LayoutInflater inflater;
    ProgressDialog dialog;
    Context contexts;
    String product_id, unique_id;

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public AdapterVegitable(Context contexts,ArrayList<ModelVegitable> arrayList)
    {
        this.arrayList=arrayList;
        this.contexts=contexts;
        inflater=LayoutInflater.from(this.contexts);
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh view and ignores convertView, so each row's listeners
        // capture their own model.
        View view=inflater.inflate(R.layout.vegitable_item_layout, parent, false);
        final ModelVegitable modelVegitable=arrayList.get(position);

        RelativeLayout rel_main=(RelativeLayout) view.findViewById(R.id.rel_main);
        ImageView img_element=(ImageView) view.findViewById(R.id.img_element);
        ImageView img_add_chart=(ImageView) view.findViewById(R.id.img_add_chart);
        TextView element_name=(TextView) view.findViewById(R.id.element_name);
        TextView tv_weight=(TextView) view.findViewById(R.id.tv_weight);
        TextView tv_status_value=(TextView) view.findViewById(R.id.tv_status_value);
        TextView tv_price=(TextView) view.findViewById(R.id.tv_price);

        if (modelVegitable.getImage()!=null){
            // Spaces in the image file name are replaced with %20 to form the URL; other
            // characters are passed as they are.
            if (modelVegitable.getImage().contains(" ")){
                String encoded_image=modelVegitable.getImage().replace(" ","%20");
                Picasso.with(contexts).load("http://www.grocer.example/image/"+ encoded_image).into(img_element);
            } else {
                Picasso.with(contexts).load("http://www.grocer.example/image/"+ modelVegitable.getImage()).into(img_element);
            }
        }


        if ( modelVegitable.getName()!=null){
            element_name.setText(modelVegitable.getName());
        }

        if ( modelVegitable.getPrice()!=null){
            tv_price.setText(" Rs. "+String.format("%.2f", Double.parseDouble(modelVegitable.getPrice())));

        }

        if ( modelVegitable.getWeight()!=null &&  modelVegitable.getUnit()!=null){
            // The weight goes through Double.parseDouble, so 500 shows as 500.0, and the unit is
            // appended directly, e.g. 500.0g /Pack for unit g.
            tv_weight.setText(String.valueOf(Double.parseDouble(modelVegitable.getWeight()))+ modelVegitable.getUnit()+ " /Pack");

        }

        // The null check is on the status id, but the text shown is the status name.
        if ( modelVegitable.getStock_status_id()!=null){
            tv_status_value.setText(modelVegitable.getStatusname());

        }

        // matches is a whole-string regex test, so only the exact text Out Of Stock hides the cart
        // icon; any other case or spacing leaves it visible.
        if (modelVegitable.getStatusname()!=null && modelVegitable.getStatusname().matches("Out Of Stock")){
            img_add_chart.setVisibility(View.GONE);
        }else {
            img_add_chart.setVisibility(View.VISIBLE);
        }


        rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(contexts, ItemDetailsActivity.class);
                // The product id is passed to ItemDetailsActivity under the extra key item_id.
                product_id = modelVegitable.getProduct_id();
                intent.putExtra("item_id", product_id);
                contexts.startActivity(intent);
            }
        });


        img_add_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product_id is a shared field; it is set here because add_cart's getParams reads
                // it when the request body is built.
                product_id= modelVegitable.getProduct_id();
                add_cart();
            }
        });



        return view;
    }



    public void add_cart() {
        // ANDROID_ID is read on each add and sent below as the system_ip field.
        unique_id= Settings.Secure.getString(contexts.getContentResolver(), Settings.Secure.ANDROID_ID);
        dialog = ProgressDialog.show(contexts, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        String  base_url="http://grocer.example/api/insert_addto_cart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        get_cart_json(response);
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(contexts, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("system_ip", unique_id);
                params.put("user_id", HomeFragment.str_customer_id);
                params.put("product_id", product_id);

                return params;
            }
        };
        // A new queue is created for every add.
        RequestQueue queue = Volley.newRequestQueue(contexts);
        queue.add(stringRequest);
    }


    public void get_cart_json(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                if (jsonObject.has("status")) {
                    String status = jsonObject.getString("status");
                }
            }
            if (jsonObject != null) {
                // Reads the key Message with a capital M, unlike the lowercase message read by the
                // cart delete reply; a reply without this key shows no toast.
                if (jsonObject.has("Message")) {
                    String message = jsonObject.getString("Message");
                    Toast.makeText(contexts, message, Toast.LENGTH_SHORT).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
