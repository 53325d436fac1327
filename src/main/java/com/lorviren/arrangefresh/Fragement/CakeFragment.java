/*
 * Requests the cake list from a fixed URL, turns each JSON element into a ModelVegitable and shows
 * the results in a grid, with a floating button leading to the shopping cart. onCreateView finds
 * the views, starts the GET only when ConnectionDetector reports a network, and loads saved
 * customer values into static fields. When Volley answers, get_vegetable_list_json clears
 * arr_model, refills it and sets a new adapter on grid_view. The progress dialog shown at request
 * time is closed by whichever listener runs.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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

import static android.content.Context.MODE_PRIVATE;

public class CakeFragment extends Fragment  {

    View rootview;
    ProgressDialog dialog;
    GridView grid_view;

    /**
     * Holds the products shown in the grid and lives as long as the fragment instance. Because the
     * view is recreated when Back returns from the cart, the parse clears this list first so items
     * are not listed twice.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    AdapterVegitable adapterVegitable;
    ModelVegitable modelVegitable;

    ArrayList<String> arr_element = new ArrayList<>();
    /**
     * Shared across loop iterations and set back to null for each element. When an element omits
     * a key, that field is null.
     */
    String product_id,name, language_id, image, price, weight, unit, statusname ,stock_status_id;

    SharedPreferences prefs;

    ConnectionDetector connectionDetector;
    FloatingActionButton fab;
    /**
     * Static, so one copy is shared by all instances of this class and overwritten each time a
     * view is created. Keys that were never stored give null.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;

    /**
     * The SharedPreferences file name; reading any other name would return the null default for
     * every key.
     */
    String MY_PREFS_NAME = "my pref";
    /**
     * connectionDetector does not exist until get_reference runs, so that call must come before
     * the network check. Preferences are read after queuing, yet still ahead of the response,
     * because Volley runs callbacks on the main thread once this method has returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_cake, container, false);

        get_reference();
        if(connectionDetector.isConnectingToInternet()){
            final String url = "http://grocer.example/api/cakecatlist";
            get_vegetable_list(url);
        }else{
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }
        get_shared_preference();
        return rootview;
    }

    /**
     * Uses getContext() without a check, so it requires an attached fragment. Absent keys come
     * back as null.
     */
    public void get_shared_preference(){
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname",null);
        str_lastname =  prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email",null);
        str_telephone= prefs.getString("str_telephone",null);
    }

    public void  get_reference(){
        grid_view = (GridView)rootview.findViewById(R.id.grid_view);
        fab = (FloatingActionButton) rootview.findViewById(R.id.fab);

        connectionDetector = new ConnectionDetector(getContext());

        // Puts the cart in content_frame and records the change on the back stack, so Back comes
        // back to this list and reloads it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fm = new ShoppingCartFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fm);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }

    /**
     * The dialog is made non-cancelable before the request is queued, so only the success or error
     * listener can close it.
     */
    public void get_vegetable_list(String url){
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // A detached fragment has no context, so the callback exits before
                        // touching the grid.
                        if (getContext() == null) return;
                        get_vegetable_list_json(response);
                        // The dialog closes only after parsing, covering the screen while the grid
                        // fills.
                        dialog.dismiss();

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() == null) return;
                        dialog.dismiss();
                        // The toast shows the VolleyError's text, for example a timeout or a
                        // failed connection.
                        Toast.makeText(getContext(),error.toString(),Toast.LENGTH_LONG).show();
                    }

                }){

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("", "");
                return params;
            }
        };

        // A fresh request queue is built for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(postRequest);
    }

    /**
     * Invalid JSON at the top level throws before clear, so the previous list is left in place. A
     * non-object element throws from getJSONObject and ends the loop, keeping the items added
     * before it.
     */
    public void get_vegetable_list_json(String response){
        try {
            JSONArray jsonArray = new JSONArray(response);
            arr_model.clear();
            for(int i = 0 ; i < jsonArray.length(); i ++) {
                modelVegitable = new ModelVegitable();
                product_id = name = language_id = image = price = weight = unit = statusname = stock_status_id = null;
                JSONObject json = jsonArray.getJSONObject(i);

                if (json != null) {
                    // For {"product_id":"3","image":"a.jpg"}, only product_id and image are
                    // filled; the rest remain null from the reset.
                    if (json.has("product_id")) {
                        product_id =  json.getString("product_id");
                    }
                }
                if (json != null) {
                    if (json.has("name")) {
                        name =  json.getString("name");
                    }
                }
                if (json != null) {
                    if (json.has("language_id")) {
                        language_id =  json.getString("language_id");
                    }
                }

                if (json != null) {
                    if (json.has("image")) {
                        image =  json.getString("image");
                    }
                }
                if (json != null) {
                    // getString returns numbers as text, so a price of 250 becomes "250".
                    if (json.has("price")) {
                        price =  json.getString("price");
                    }
                }
                if (json != null) {
                    if (json.has("weight")) {
                        weight =  json.getString("weight");
                    }
                }
                if (json != null) {
                    if (json.has("unit")) {
                        unit =  json.getString("unit");
                    }
                }

                if (json != null) {
                    if (json.has("statusname")) {
                        statusname =  json.getString("statusname");
                    }
                }
                if (json != null) {
                    if (json.has("stock_status_id")) {
                        stock_status_id =  json.getString("stock_status_id");
                    }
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
                // Always true right after add, so a new adapter is set on every pass. With four
                // elements the grid is given four adapters, and the last one, covering all four,
                // is what stays visible.
                if (arr_model != null && arr_model.size() > 0) {
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }

            }
        }catch (JSONException j){
            j.printStackTrace();
        }
    }
}
