/*
 * Binds most-selling product models to list rows. Only the product name is filled in; the image,
 * price and cart-icon views are looked up from the row layout. add_cart and get_cart_json follow
 * the same flow as the home adapter: a blocking progress dialog, a Volley POST to the cart
 * endpoint, then the response's "Message" shown as a toast or the error text on failure. The
 * product id in the request comes from the product_id field as it stands when Volley builds the
 * body.
 */
package com.lorviren.arrangefresh.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lorviren.arrangefresh.Model.ModelMostSelling;
import com.lorviren.arrangefresh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterMostSellingList extends BaseAdapter {

    ArrayList<ModelMostSelling> arrayList;
    Context contexts;
    LayoutInflater inflater;
    /**
     * unique_id is filled from ANDROID_ID in add_cart; product_id is read by getParams when the
     * request is built.
     */
    String unique_id,product_id;
    ProgressDialog dialog;

    public AdapterMostSellingList(Context context, ArrayList<ModelMostSelling> arrayList) {
        this.arrayList=arrayList;
        this.contexts=context;
        // LayoutInflater.from gives the same inflater service as looking it up through
        // getSystemService.
        inflater=LayoutInflater.from(contexts);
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
        // Row ids are positions, so they shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the views never keep values from a recycled row.
        convertView=inflater.inflate(R.layout.most_selling_item,parent,false);
        ModelMostSelling modelMostSelling=arrayList.get(position);

        ImageView img_element=(ImageView)convertView.findViewById(R.id.img_element);
        TextView element_name=(TextView)convertView.findViewById(R.id.element_name);
        TextView tv_price=(TextView)convertView.findViewById(R.id.tv_price);
        ImageView img_add_to_cart=(ImageView)convertView.findViewById(R.id.img_add_to_cart);

        // A null name leaves the text view as the layout defines it.
        if (modelMostSelling.getElement_name()!=null){
            element_name.setText(modelMostSelling.getElement_name());
        }

        img_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    public void add_cart(){
        // The device's ANDROID_ID identifies the device to the cart endpoint, under the system_ip
        // key.
        unique_id = Settings.Secure.getString(contexts.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The dialog is made non-cancelable, so only the Volley callbacks below close it.
        dialog = ProgressDialog.show(contexts, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://grocer.example/api/insert_addto_cart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               // The response is parsed before the dialog is dismissed; an unparseable body ends
               // without a toast.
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
                // The body holds three form fields: system_ip, user_id and product_id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("system_ip" ,unique_id);
                params.put("user_id", "");
                params.put("product_id",product_id);
                return params;
            }
        };
        // Each call builds a new RequestQueue for this one request.
        RequestQueue requestQueue=Volley.newRequestQueue(contexts);
        requestQueue.add(stringRequest);
    }

    /**
     * Only a present "Message" field produces visible output, as a short toast; a JSON parse
     * failure is printed and otherwise ignored.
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
