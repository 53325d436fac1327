/*
 * Loads a product list from a fixed URL and shows it in a grid, with a button that opens the
 * shopping cart. onCreateView wires the views, sends a Volley GET only when ConnectionDetector
 * reports a connection, and then reads saved customer details into static fields. The response
 * goes to get_vegetable_list_json, where each array entry is itself an array whose first element
 * holds the product. The parsed items replace arr_model and are shown through a new
 * AdapterVegitable, after which the progress dialog is closed.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class PatanjaliFragment extends Fragment {
    View rootview;
    GridView grid_view;
    ModelVegitable modelVegitable;
    /**
     * Rebuilt on every parse; it is cleared before the loop so old results do not pile up.
     */
    ArrayList<ModelVegitable> arr_model= new ArrayList<ModelVegitable>();
    ArrayList<String> arr_element =new ArrayList<>();
    AdapterVegitable adapterVegitable;
    ConnectionDetector connectionDetector;
    FloatingActionButton fab;
    ProgressDialog dialog;

    /**
     * Static fields, separate from the same-named ones in Otc_welness_Fragment, and overwritten by
     * each get_shared_preference call.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;

    SharedPreferences prefs;

    String MY_PREFS_NAME="my pref";

    /**
     * These are fields, not loop locals, set back to null for each entry, so a key missing from
     * one entry gives null.
     */
    String  product_id,name,language_id,image,price,weight,unit,statusname,stock_status_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview= inflater.inflate(R.layout.fragment_patanjali, container, false);
        // Creates connectionDetector, so it has to run before the check below or that check throws
        // a NullPointerException.
        get_reference();
        // When offline, nothing is requested and the grid is left empty apart from a toast.
        if(connectionDetector.isConnectingToInternet())
        {
            get_vegetable_list("http://shop.example/api/patanjalilist");
        }
        else
            {
                Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
            }
        get_shared_preference();
        return rootview;
    }

    public void get_shared_preference() {

        // Opens the private store under the same name that Otc_welness_Fragment uses, so both
        // fragments read the same saved values.
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        // Keys never written come back as null.
        str_customer_id = prefs.getString("str_customer_id", null);

        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
    }
    public  void get_reference() {

        grid_view=rootview.findViewById(R.id.grid_view);

        fab=rootview.findViewById(R.id.fab);

        connectionDetector=new ConnectionDetector(getContext());

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    ShoppingCartFragment shoppingCartFragment=new ShoppingCartFragment();
                    FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame,shoppingCartFragment);
                    // The back-stack entry lets Back return from the cart to this list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                  }
        });
    }
    public void get_vegetable_list(String url) {
        // Covers the screen with a dialog the user cannot cancel until one of the callbacks below
        // closes it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the fragment has been detached when the reply arrives, getContext() is null;
                // returning here keeps the parse and adapter code from running without a context.
                if (getContext() == null) return;

                get_vegetable_list_json(response);

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                // The error text from Volley, such as a timeout or no-connection error, is shown
                // in a long toast.
                Toast.makeText(getContext(),error.toString(),Toast.LENGTH_LONG).show();
        }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("","");
                return params;
            }
        };
        // Each call builds a new RequestQueue rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }



    public void get_vegetable_list_json(String json_main)

    {
        try {
            // The expected shape is like [[{"product_id":"7","name":"Soap"}],[{...}]]. A body that
            // is not an array throws here, before clear(), so the previous items remain.
            JSONArray jsonArray = new JSONArray(json_main);
            arr_model.clear();

            for (int m = 0; m < jsonArray.length(); m++) {

                modelVegitable = new ModelVegitable();
                // Cleared for each entry so that missing keys become null rather than carrying
                // over from the last product.
                product_id = name = language_id = image = price = weight = unit = statusname = stock_status_id = null;

                // each entry is an array whose first element holds the product
                JSONObject  object =  jsonArray.getJSONArray(m).getJSONObject(0);


                if (object != null) {

                    if (object.has("product_id")) {

                        product_id = object.getString("product_id");
                    }

                    if (object.has("name")) {

                        name = object.getString("name");
                    }

                    if (object.has("language_id")) {

                        language_id = object.getString("language_id");
                    }

                    if (object.has("image")) {

                        image= object.getString("image");
                    }
                    if(object.has("price")) {

                        price=object.getString("price");
                    }
                    if(object.has("weight")) {

                        weight=object.getString("weight");
                    }
                    if(object.has("unit")) {

                        unit=object.getString("unit");
                    }

                    if (object.has("statusname")) {
                        statusname = object.getString("statusname");
                    }

                    if (object.has("stock_status_id")) {

                        stock_status_id = object.getString("stock_status_id");
                    }
                }
                modelVegitable.setProduct_id(product_id);
                modelVegitable.setName(name);
                modelVegitable.setLanguage_id(language_id);
                modelVegitable.setImage(image);
                modelVegitable.setPrice(price);
                modelVegitable.setWeight(weight);
                modelVegitable.setUnit(unit);
                modelVegitable.setStock_status_id( stock_status_id);
                modelVegitable.setStatusname(statusname);

                arr_model.add(modelVegitable);
                // This test is true after every add, so the adapter is replaced on each pass. For
                // two entries it is set twice, and the second adapter covers both items. An empty
                // outer array sets no adapter.
                if(arr_model!=null&&arr_model.size()>0)
                {
                    adapterVegitable=new AdapterVegitable(getContext(),arr_model);
                    grid_view.setAdapter(adapterVegitable);

                    adapterVegitable.notifyDataSetChanged();

                  }
            }
        }

        catch(JSONException e)

        {
            // Only logged. An entry that is not an array, or an empty inner array where
            // getJSONObject(0) fails, stops the loop here with earlier items still in the grid.
            e.printStackTrace();
        }
    }

}
