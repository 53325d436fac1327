/*
 * Loads a product list over the network, shows it in a grid, and offers a floating button that
 * opens the shopping cart. onCreateView first runs get_reference, which finds the views and
 * creates the ConnectionDetector that the next check needs. It then either starts a Volley GET
 * request or shows a toast when offline, and finally copies the saved customer details into static
 * fields. While the request runs, a non-cancelable progress dialog is shown. On success,
 * get_vegetable_list_json turns the JSON array body into ModelVegitable items and shows them
 * through an AdapterVegitable on the grid.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class BabyAccessoryFragment extends Fragment {
    View rootview;
    GridView grid_view;
    /**
     * Rebuilt for every parsed element; the last instance built is the one left on the grid.
     */
    AdapterVegitable adapterVegitable;
    /**
     * Backing list for the grid, cleared at the start of each successful parse.
     */
    ArrayList<ModelVegitable>arr_model=new ArrayList<>();
    /**
     * Model for the element currently being parsed. A fresh one is made per element, so items
     * already in arr_model are not changed later.
     */
    ModelVegitable modelVegitable;
    ConnectionDetector connectionDetector;
    /**
     * Dialog from the latest get_vegetable_list call; both Volley callbacks close it through this
     * field.
     */
    ProgressDialog dialog;
    /**
     * Scratch fields holding one JSON element's values, reset for each element in
     * get_vegetable_list_json.
     */
    String product_id,name,language_id,image,price,weight,unit,statusname,stock_status_id;
    /**
     * Static, so the values read by get_shared_preference are shared by every instance and
     * readable from other classes until the next read overwrites them. Each one is null when its
     * key is absent from the preferences.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    ArrayList<String>arr_element=new ArrayList<>();
    FloatingActionButton fab;
    SharedPreferences prefs;
    /**
     * Name of the preferences file opened in private mode by get_shared_preference.
     */
    String MY_PREFS_NAME = "my pref";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.fragment_baby_accessory, container, false);
        get_reference();
        // When offline, no request is sent and no dialog appears, so the grid stays empty.
        if(connectionDetector.isConnectingToInternet()){
            get_vegetable_list("http://grocer.example/api/babycareaccesory");
        }else{
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }
        get_shared_preference();
        return rootview;
    }

    public void get_shared_preference(){
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        str_customer_id=prefs.getString("str_customer_id", null);
        str_firstname=prefs.getString("str_firstname", null);
        str_lastname=prefs.getString("str_lastname", null);
        str_email=prefs.getString("str_email", null);
        str_telephone=prefs.getString("str_telephone", null);
    }

    public void get_reference(){
        grid_view=(GridView)rootview.findViewById(R.id.grid_view);
        fab = (FloatingActionButton)rootview.findViewById(R.id.fab);
        // Created here because onCreateView checks connectivity as soon as this method returns.
        connectionDetector=new ConnectionDetector(getContext());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart in content_frame in place of this grid, with a back stack entry.
                // Going back rebuilds this view, and onCreateView fetches the list again.
                Fragment ff=new ShoppingCartFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,ff);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    public void get_vegetable_list(String url_directory){
        // The dialog is shown before the request is queued and made non-cancelable, so the user
        // cannot close it while the request is pending; only the two callbacks below dismiss it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url_directory, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response may arrive after the fragment has left its activity. getContext()
                // is then null, and the response is dropped because parsing builds adapters from
                // the context.
                if (getContext() == null) return;
                // Parsing and the grid updates finish before the dialog closes.
                get_vegetable_list_json(response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                // Shows the VolleyError's toString() text, for example for a timeout or an HTTP
                // failure, using the long toast duration.
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("","");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    public void get_vegetable_list_json(String response){
        try {
            // Throws JSONException when the body is not a JSON array. The catch below then leaves
            // arr_model and the grid unchanged, because clear has not run yet.
            JSONArray jarry=new JSONArray(response);
            // With an empty array [], the loop never runs: arr_model ends up empty, yet the grid
            // keeps whatever adapter it had before.
            arr_model.clear();
            // The parsed values are instance fields, set back to null for each element, so a key
            // that an element lacks gives null.
            for(int i=0;i<jarry.length();i++){
                modelVegitable=new ModelVegitable();
                product_id=name=language_id=image=price=weight=unit=statusname=stock_status_id=null;
                // getJSONObject throws if element i is not an object. That ends the whole parse,
                // and the items before i stay on the grid.
                JSONObject jdata=jarry.getJSONObject(i);
                if(jdata!=null && jdata.has("product_id")){
                    // getString turns non-string values into text, so a numeric price such as 12.5
                    // arrives as "12.5".
                    product_id= jdata.getString("product_id");
                }
                if(jdata!=null && jdata.has("name")){
                    name= jdata.getString("name");
                }
                if(jdata!=null && jdata.has("language_id")){
                    language_id= jdata.getString("language_id");
                }
                if(jdata!=null && jdata.has("image")){
                    image= jdata.getString("image");
                }
                if(jdata!=null && jdata.has("price")){
                    price= jdata.getString("price");
                }
                if(jdata!=null && jdata.has("weight")){
                    weight= jdata.getString("weight");
                }
                if(jdata!=null && jdata.has("unit")){
                    unit= jdata.getString("unit");
                }
                if(jdata!=null && jdata.has("statusname")){
                    statusname= jdata.getString("statusname");
                }
                if(jdata!=null && jdata.has("stock_status_id")){
                    stock_status_id= jdata.getString("stock_status_id");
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
                // arr_model is cleared before the loop, so loading again in the same instance
                // replaces the old items. The adapter is rebuilt after each element, so the
                // grid always shows the whole list parsed so far.
                if(arr_model!=null && arr_model.size()>0){
                    adapterVegitable=new AdapterVegitable(getContext(),arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }

            }
        }catch (JSONException e) {
            // Parse errors only go to the log. onResponse still dismisses the dialog after this
            // method returns.
            e.printStackTrace();
        }
    }
}
