/*
 * Fetches one product category as a JSON array over HTTP and shows it in a grid, with a floating
 * button that opens the shopping cart. onCreateView inflates the layout and wires the views
 * through get_reference. It starts the request with get_vegetable_list only when a connection is
 * reported, then copies the saved customer details into static fields. The Volley response later
 * reaches get_vegetable_list_json, which rebuilds arr_model and binds it to grid_view through an
 * AdapterVegitable. The progress dialog opened before the request is closed by either callback.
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

public class BiscuiteFragment extends Fragment  {

    View rootview;
    ProgressDialog dialog;
    GridView grid_view;

    /**
     * Backing list for the grid. It is cleared at the start of each successful parse, so returning
     * from the cart recreates the view and refetches without appending a second copy of the
     * products.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    AdapterVegitable adapterVegitable;
    ModelVegitable modelVegitable;

    ArrayList<String> arr_element = new ArrayList<>();
    /**
     * These are parse fields shared across loop iterations, set back to null for each element. If
     * one element lacks a key, that field is null.
     */
    String product_id,name, language_id, image, price, weight, unit, statusname ,stock_status_id;

    SharedPreferences prefs;

    ConnectionDetector connectionDetector;
    FloatingActionButton fab;
    /**
     * These are static, so every instance of this class shares one copy and the most recently
     * created fragment overwrites them. Each is null when its key was never saved.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;

    /**
     * Name of the SharedPreferences file read by get_shared_preference. A different name would
     * open a separate file, and each getString would fall back to null.
     */
    String MY_PREFS_NAME = "my pref";
    /**
     * get_reference must run first because the connectivity check uses the connectionDetector it
     * creates. Preferences are read after the request is queued, but still before any response,
     * because Volley delivers results on the main thread only after this method returns.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_biscuite, container, false);

        get_reference();
        if(connectionDetector.isConnectingToInternet()){
            final String url = "http://grocer.example/api/biscuitcookis";
            get_vegetable_list(url);
        }else{
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }
        get_shared_preference();
        return rootview;
    }

    /**
     * Dereferences getContext(), so it needs an attached fragment. A missing key yields null, not
     * an empty string.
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

        // Replaces the content of content_frame with the cart and adds the transaction to the back
        // stack, so Back returns to this list and recreates its view.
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
     * Shows a modal dialog that cannot be cancelled, then queues a GET for url. The dialog is
     * closed only by one of the two listeners.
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
                        // After the fragment detaches, getContext() is null, so the callback stops
                        // here before it touches views or builds an adapter.
                        if (getContext() == null) return;
                        get_vegetable_list_json(response);
                        // Dismissing after the parse keeps the dialog up while the grid is being
                        // filled.
                        dialog.dismiss();

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() == null) return;
                        dialog.dismiss();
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

        // Volley.newRequestQueue builds a fresh queue on every call, so each load gets its own
        // queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(postRequest);
    }

    /**
     * A body that is not a JSON array throws in the constructor before clear, so the previous list
     * stays shown. An element that is not an object makes getJSONObject throw, which ends the loop
     * with the items parsed so far kept.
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
                    // For the element {"product_id":"7","name":"Marie"}, only product_id and name
                    // are set here; the other seven fields keep the null from the reset above.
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
                    // getString converts a numeric value to text, so a price of 12.5 is stored as
                    // "12.5".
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
                // After add the size is at least 1, so this branch runs on every iteration. For
                // three elements the adapter is built and set three times, and the last one, over
                // all three items, is what the grid keeps.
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
