/*
 * Loads the spices wholesale catalogue with a GET request and shows each product in a grid through
 * AdapterVegitable. onCreateView binds the grid and the cart button, starts the download when a
 * connection is available, and then reads the saved customer details into static fields.
 * get_vegetable_list shows a blocking progress dialog until the response or error arrives.
 * get_vegetable_list_json turns the JSON array into ModelVegitable items. The floating button
 * swaps the current screen for ShoppingCartFragment in content_frame, adding it to the back stack.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import com.lorviren.arrangefresh.Util.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpiceWholesalesFragment extends Fragment {
    View rootview;

    ArrayList<ModelVegitable> arr_model=new ArrayList<>();
    ArrayList<String > arr_element=new ArrayList<>();
    AdapterVegitable adapterVegitable;
    ModelVegitable modelVegitable;
    GridView  grid_view;
    FloatingActionButton fab;
    ProgressDialog dialog;
    /**
     * Scratch values for one product, cleared before each array element is read.
     */
    String product_id,name,language_id,image,price,weight,unit,statusname,stock_status_id;

    SharedPreferences prefs;
    /**
     * Static, so each onCreateView overwrites them for every instance; each is null when nothing
     * was saved.
     */
    public  static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    String MY_PREFS_NAME="my pref";
    ConnectionDetector connectionDetector;
    public SpiceWholesalesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview= inflater.inflate(R.layout.fragment_spice_wholesales, container, false);
        // Must run first: it creates connectionDetector, which the next line uses.
        get_reference();
        if (connectionDetector.isConnectingToInternet()){
            String spiceswholesale="http://grocer.example/api/spiceswholesalelist";
            get_vegetable_list(spiceswholesale);
        } else {
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }
        // Runs after the request is queued; the request's parameters do not use these values.
        get_shared_preference();
        return rootview;
    }
    public void get_shared_preference(){
        prefs = getContext().getSharedPreferences
                (MY_PREFS_NAME, Context.MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email=prefs.getString("str_email",null);
        str_telephone=prefs.getString("str_telephone",null);
    }
    public void get_reference(){
        grid_view=(GridView)rootview.findViewById(R.id.grid_view);
        fab=(FloatingActionButton)rootview.findViewById(R.id.fab);
        connectionDetector=new ConnectionDetector(getContext());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartFragment fragment = new ShoppingCartFragment();

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replaces whatever is in content_frame and records the transaction on the back
                // stack, so back returns to this grid.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }
    public void get_vegetable_list(String url){
        // Non-cancelable until the response or error listener dismisses it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Skips all work once the fragment is detached, since parsing needs its Context
                // and grid.
                if (getContext() == null) return;
                // Parsing runs before dismissal, so the dialog stays up while the grid is filled.
                get_vegetable_list_json(response);
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        }
        ) {




            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> hashmap=new HashMap<>();
                hashmap.put("","");
                return hashmap;
            }
        };
        RequestQueue requestQueue= Volley.newRequestQueue(getContext());
        requestQueue.add(request);
    }

    /**
     * Replaces arr_model with one item per array element, in server order. A response that is not
     * a JSON array throws before the list is cleared, leaving the old items.
     */
    public   void get_vegetable_list_json(String response){

        try {
            JSONArray jsonArray=new JSONArray(response);
            arr_model.clear();
            for (int i=0;i<jsonArray.length();i++){
                modelVegitable=new ModelVegitable();
                // Cleared for each element, so a key missing from one object gives null instead of
                // the previous product's value.
                product_id=name=language_id=image=price=weight=unit=statusname=stock_status_id=null;
                JSONObject jsonObject=jsonArray.getJSONObject(i);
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
                // Runs inside the loop, so a new adapter built from arr_model is set after every
                // element, and after the last one the grid shows all items. An empty array sets no
                // adapter.
                if (arr_model != null && arr_model.size() > 0) {
                    adapterVegitable = new AdapterVegitable(getContext(),arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
