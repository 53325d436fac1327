/*
 * Shows a grid of cloth care products loaded from a remote list. onCreateView inflates the layout
 * and calls get_reference, which binds the views and creates the ConnectionDetector. When the
 * device is online, get_vegetable_list queues a Volley GET request, and its response is parsed by
 * get_vegetable_list_json into ModelVegitable objects that AdapterVegitable shows in the grid. The
 * floating button opens ShoppingCartFragment in the activity's content_frame. Saved customer
 * details are copied from shared preferences into static fields after the request is queued, so
 * they are set before Volley delivers the response through its main-thread callback.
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

public class ClothCareFragment extends Fragment {
    /**
     * Assigned in onCreateView before get_reference runs, because every view lookup goes through
     * it.
     */
    View rootview;

    FloatingActionButton fab;
    ConnectionDetector connectionDetector;
    GridView grid_view;

    /**
     * Cleared at each load, so a recreated view shows each product once, not the old items
     * alongside the new ones.
     */
    ArrayList<ModelVegitable> arr_model=new ArrayList<>();
    ArrayList<String> arr_element=new ArrayList<>();

    AdapterVegitable adapterVegitable;
    ProgressDialog dialog;
    ModelVegitable modelVegitable;

    /**
     * Scratch values for the product being parsed: get_vegetable_list_json resets them for each
     * array element and then copies them into a new ModelVegitable.
     */
    String product_id;
    String name;
    String language_id;
    String image;
    String price;
    String weight;
    String unit;
    String statusname;
    String stock_status_id;

    /**
     * These fields are static, so one copy is shared by all instances of this class and keeps its
     * value after the fragment is gone. Each one is null when its key is missing from the
     * preferences.
     */
    public static String str_customer_id;
    public static String str_firstname;
    public static String str_lastname;
    public static String str_email;
    public static String str_telephone;

    SharedPreferences prefs;
    /**
     * Name of the private preferences file that get_shared_preference reads.
     */
    String MY_PREFS_NAME = "my pref";

    /**
     * The order of steps matters: get_reference creates connectionDetector, so calling it after
     * the connectivity check would throw a NullPointerException. When the device is offline, only
     * a toast is shown and the grid stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_cloth_care, container, false);

        get_reference();

        // Load the product list from the API
        if (connectionDetector.isConnectingToInternet()) {
            get_vegetable_list("http://shop.example/api/clothcareneeds");
        } else {
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }
        get_shared_preference();

        return rootview;
    }

    /**
     * Reads the five customer keys into the static fields. It relies on getContext, which is
     * non-null here because it is only called from onCreateView while the fragment is attached.
     */
    public void get_shared_preference() {

        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
    }


    /* Finds the views and opens the cart from the floating button */
    public void get_reference(){

        grid_view=(GridView)rootview.findViewById(R.id.grid_view);
        fab=(FloatingActionButton)rootview.findViewById(R.id.fab);
        connectionDetector=new ConnectionDetector(getContext());

        // R.id.content_frame belongs to the host activity's layout, so a tap swaps this whole
        // screen for the cart instead of nesting the cart inside it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartFragment cartFragment=new ShoppingCartFragment();
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                FragmentTransaction transaction=fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame,cartFragment);
                // With a back stack entry, pressing back undoes the replace. This fragment's view
                // is then rebuilt through onCreateView, which fetches the list again.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

    }

    /**
     * Shows a modal progress dialog, then queues a GET request for url; the success and error
     * callbacks both close the dialog. Needs an attached context, because ProgressDialog.show and
     * Volley.newRequestQueue both take getContext().
     */
    public void get_vegetable_list(String url){
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so the back button cannot close it; only one of the two callbacks below
        // does.
        dialog.setCancelable(false);
        StringRequest  stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                // If the fragment is detached before Volley answers, getContext is null, so
                // parsing is skipped instead of building an adapter with no context.
                if (getContext() == null) return;
                get_vegetable_list_json(response);
                // Dismissed after parsing. get_vegetable_list_json catches its own JSONException,
                // so a malformed body still reaches this line.
                dialog.dismiss();
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The same detached-fragment check, since the toast below needs a context.
                        if (getContext() == null) return;
                        dialog.dismiss();
                        Toast.makeText(getContext(),error.toString(),Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("", "");
                return params;

            }
        };
        // Builds a new queue for each load. Volley.newRequestQueue starts it, so adding the
        // request is enough to send it.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Expects a top-level JSON array of product objects. The array is parsed before arr_model is
     * cleared, so a body that is not an array throws first and the list keeps its previous items.
     * An empty array clears the list but never reaches the adapter code, so the grid gets no
     * adapter.
     */
    public void get_vegetable_list_json(String response){
        try {
            JSONArray jsonArray=new JSONArray(response);
            arr_model.clear();
            for (int i=0;i<jsonArray.length();i++) {
                modelVegitable = new ModelVegitable();
                product_id = name = language_id = image = price = weight = unit = statusname = stock_status_id = null;
                // getJSONObject throws when an element is not an object; the catch below then ends
                // the loop, and products added before it stay in the grid.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // The fields are instance members, set back to null for each product, so a key
                // missing here gives null.
                if (jsonObject != null && jsonObject.has("product_id")) {
                    // getString converts non-string values, so a numeric product_id such as 12 is
                    // stored as the text "12".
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
                // Each product is a new ModelVegitable instance, so the list never holds the same
                // object twice even though modelVegitable is a single field.
                arr_model.add(modelVegitable);
                // This block sits inside the loop, so a new adapter is set after each product:
                // with three products the grid is rebound three times, and the last adapter holds
                // all three. The size check passes every time, because an item was just added.
                if (arr_model != null && arr_model.size() > 0) {
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // Parse errors only go to the log; the user sees no message, and the caller still
            // dismisses the dialog.
            e.printStackTrace();
        }
    }
}
