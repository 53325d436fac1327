/*
 * Binds a list of home-screen product models to list rows and lets the user add a product to the
 * cart or open its details. Each row shows the name, the price with two decimals and an image
 * loaded with Picasso. Tapping the cart icon stores that row's product id in the shared product_id
 * field and calls add_cart. add_cart posts to the cart endpoint with Volley and shows a blocking
 * progress dialog until the success or error callback dismisses it. Tapping the row body opens
 * ItemDetailsActivity with the product id. Because getParams reads product_id when Volley builds
 * the request, the id sent is whichever one was stored last.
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
import com.lorviren.arrangefresh.Model.ModelHomeElement;
import com.lorviren.arrangefresh.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterHomeElement extends BaseAdapter {

    /**
     * Backing list that getCount, getItem and getView index into directly, so any position passed
     * in must be below its size.
     */
    ArrayList<ModelHomeElement> arrayList;
    Context contexts;
    LayoutInflater inflater;
    /**
     * unique_id is filled in add_cart from the device's ANDROID_ID and is sent under the system_ip
     * key.
     */
    String img_url,unique_id;
    /**
     * Written by both click listeners just before it is used; getParams reads it later, when the
     * request body is built.
     */
    String product_id;
    /**
     * Kept in a field so the Volley response and error callbacks can dismiss the dialog that
     * add_cart opened.
     */
    ProgressDialog dialog;

    public AdapterHomeElement(Context context, ArrayList<ModelHomeElement> arrayList) {
        this.arrayList=arrayList;
        this.contexts=context;
        inflater = (LayoutInflater) contexts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Row ids are list positions, not product ids, so an id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed-in convertView is replaced, so no
        // bound text or listener carries over from another row.
        convertView=inflater.inflate(R.layout.home_element_layout,parent,false);
        final ModelHomeElement modelHomeElement=arrayList.get(position);

        RelativeLayout rel_main=(RelativeLayout)convertView.findViewById(R.id.rel_main);
        TextView element_name=(TextView)convertView.findViewById(R.id.element_name);
        TextView tv_price=(TextView)convertView.findViewById(R.id.tv_price);
        ImageView img_element=(ImageView)convertView.findViewById(R.id.img_element);
        ImageView img_cart=(ImageView)convertView.findViewById(R.id.img_cart);

        if(modelHomeElement.getName()!=null){
            element_name.setText(modelHomeElement.getName());
        }
        if (modelHomeElement.getPrice()!=null){
                String price=modelHomeElement.getPrice();
                // The price string is parsed as a double and shown with two decimals, for example
                // "45.5" becomes "Rs. 45.50"; a non-numeric price throws NumberFormatException
                // here.
                tv_price.setText("Rs. "+String.format("%.2f", Double.parseDouble(price)));
        }
        String encoded_image;
        if (modelHomeElement.getImage()!=null){
            // Only spaces in the image name are escaped, for example "green apple.jpg" becomes
            // "green%20apple.jpg", before it is appended to the image base path; other characters
            // are passed unchanged.
            if (modelHomeElement.getImage().contains(" ")){
                encoded_image=modelHomeElement.getImage().replace(" ","%20");
                Picasso.with(contexts).load("http://www.grocer.example/image/"+encoded_image).into(img_element);
            }
            else{
                Picasso.with(contexts).load("http://www.grocer.example/image/"+modelHomeElement.getImage()).into(img_element);
            }


        }


        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes into the shared field rather than being passed as an argument,
                // because getParams reads the field.
                product_id=modelHomeElement.getProduct_id();
                add_cart();
            }
        });
        rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(contexts, ItemDetailsActivity.class);
                product_id=modelHomeElement.getProduct_id();
                // The product id is passed under the "item_id" extra key.
                intent.putExtra("item_id",product_id);
                contexts.startActivity(intent);
            }
        });

        return convertView;
    }

    public void add_cart(){
        unique_id = Settings.Secure.getString(contexts.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The dialog is made non-cancelable below, so it stays on screen until one of the Volley
        // callbacks dismisses it.
        dialog = ProgressDialog.show(contexts, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://grocer.example/api/insert_addto_cart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is parsed and its message toasted before the dialog is dismissed.
                get_cart_json(response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(contexts,error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form body sends the device id as system_ip, the static customer id from
                // HomeFragment as user_id, and the product_id that was stored last.
                Map<String, String> params = new HashMap<String, String>();
                params.put("system_ip" ,unique_id);
                params.put("user_id", HomeFragment.str_customer_id);
                params.put("product_id",product_id);
                return params;
            }
        };
        // Each call creates a new RequestQueue for this single request.
        RequestQueue requestQueue=Volley.newRequestQueue(contexts);
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the response as a JSON object and shows its "Message" field as a short toast when the
     * field is present. A response that is not valid JSON is caught here and only printed, so no
     * toast appears.
     */
    public void get_cart_json(String response){
        try {
            JSONObject jsonObject=new JSONObject(response);
            if (jsonObject!=null && jsonObject.has("status")){
                String str_success=jsonObject.getString("status");
            }
            if (jsonObject!=null && jsonObject.has("Message")){
                String str_success_message=jsonObject.getString("Message");
                Toast.makeText(contexts,str_success_message,Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
