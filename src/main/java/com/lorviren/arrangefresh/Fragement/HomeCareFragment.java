/*
 * Shows a grid of home-care products. onCreateView inflates the layout and wires views through
 * get_reference, then issues a GET request if the connection detector reports a network; otherwise
 * it shows a toast. get_vegetable_list_json parses the response into ModelVegitable objects for an
 * AdapterVegitable. Saved customer details are copied from private shared preferences into static
 * fields while onCreateView is still running, so they are set before Volley delivers any response
 * on the main thread. The floating button swaps the content frame for the shopping cart and adds
 * that change to the back stack.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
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

public class HomeCareFragment extends Fragment{

    View rootview;
    GridView grid_view;
    FloatingActionButton fab;

    AdapterVegitable adapterVegitable;
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ModelVegitable modelVegitable;
    ArrayList<String> arr_element = new ArrayList<>();

    ConnectionDetector connectionDetector;

    ProgressDialog dialog;
    /**
     * Static, so the values loaded last by any instance are shared by every instance of this
     * class; each stays null when its key is absent from the preferences.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    SharedPreferences prefs;
    /**
     * Name of the preferences file that get_shared_preference reads the five customer keys from.
     */
    String MY_PREFS_NAME = "my pref";

    /**
     * Scratch fields for one JSON element at a time; the parser fills them and then copies them
     * into the model.
     */
    String product_id,language_id,image,price,weight,unit,stock_status_id,statusname,name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_home_care,container,false);
        // Must run before the connection check, because it creates connectionDetector as well as
        // finding the views.
        get_reference();
        if(connectionDetector.isConnectingToInternet()){
            // Parsing happens later in the response listener; the grid stays empty until then.
            get_vegetable_list("http://shop.example/api/homecareneeds");
        }else {
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }
        get_shared_preference();
        return rootview;
    }

    public void get_shared_preference(){
        // MODE_PRIVATE keeps the file private to this app; getContext() is non-null here because
        // this runs from onCreateView while the fragment is attached.
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME,getContext().MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id",null);
        str_firstname = prefs.getString("str_firstname",null);
        str_lastname = prefs.getString("str_lastname",null);
        str_email = prefs.getString("str_email",null);
        str_telephone = prefs.getString("str_telephone",null);
    }

    public void get_reference(){
        grid_view = (GridView)rootview.findViewById(R.id.grid_view);
        fab = (FloatingActionButton)rootview.findViewById(R.id.fab);

        connectionDetector = new ConnectionDetector(getContext());
        // The button opens the cart in the same content frame this fragment occupies, so the cart
        // replaces it rather than overlaying it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ShoppingCartFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                // Adding the transaction to the back stack lets the back button return from the
                // cart to this grid.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }

    public void get_vegetable_list(String stringURL){
        // The dialog is not cancelable, so it covers the screen until either listener dismisses
        // it.
        dialog = ProgressDialog.show(getContext(),"","Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(Request.Method.GET, stringURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // After the fragment detaches, getContext() is null; returning here keeps the
                // parser from building an adapter with no context.
                if (getContext() == null) return;
                // The body is parsed before the dialog is dismissed, so the grid is filled while
                // the dialog is still showing.
                get_vegetable_list_json(response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                // The toast shows VolleyError's own text, such as a timeout or a no-connection
                // error.
                Toast.makeText(getContext(),error.toString(),Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.put("","");
                return map;
            }
        };
        // A new request queue is built for each call; nothing keeps or reuses it after the request
        // is added.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(request);
    }

    /**
     * Expects a top-level JSON array of objects and reads nine string keys from each object into
     * one ModelVegitable.
     */
    public void get_vegetable_list_json(String response){
        try {
            JSONArray array = new JSONArray(response);
            // A fresh list, so a second response replaces the earlier items instead of adding to
            // them.
            arr_model = new ArrayList<>();
            for (int i = 0; i <array.length() ; i++) {
                modelVegitable = new ModelVegitable();
                product_id = language_id = image = price = weight = unit = stock_status_id = statusname = name = null;
                JSONObject object = array.getJSONObject(i);
                // The values are fields, not loop locals, set back to null for each object, so a
                // key missing from one object gives null.
                if(object!=null && object.has("product_id")){
                    product_id = object.getString("product_id");
                }
                if(object!=null && object.has("name")){
                    name = object.getString("name");
                }
                if(object!=null && object.has("language_id")){
                    language_id = object.getString("language_id");
                }
                if(object!=null && object.has("image")){
                    image = object.getString("image");
                }
                if(object!=null && object.has("price")){
                    price = object.getString("price");
                }
                if(object!=null && object.has("weight")){
                    weight = object.getString("weight");
                }
                if(object!=null && object.has("unit")){
                    unit = object.getString("unit");
                }
                if(object!=null && object.has("statusname")){
                    statusname = object.getString("statusname");
                }
                if(object!=null && object.has("stock_status_id")){
                    stock_status_id = object.getString("stock_status_id");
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
                // The model is added whether or not any key was found, so an element such as {}
                // still gives one grid cell with all values null.
                arr_model.add(modelVegitable);
                // Runs on every pass of the loop, so the grid gets a new adapter after each
                // element; the last pass leaves one adapter over the full list.
                if(arr_model!=null && arr_model.size()>0){

                    adapterVegitable = new AdapterVegitable(getContext(),arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // A body that is not an array, or an element that is not an object, stops the loop
            // here. For example, if the third element is a number, the grid keeps the adapter from
            // the second pass, showing two items.
            e.printStackTrace();
        }
    }


}
