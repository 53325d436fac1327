/*
 * Fetches a product list as JSON from the oralcarelist endpoint with Volley and shows each entry
 * as a ModelVegitable in a grid through AdapterVegitable. onCreateView inflates the layout, binds
 * the views and the connection checker in get_reference, starts the download only when a network
 * is present, and then reads saved customer fields into statics. get_vegetable_list shows a
 * progress dialog that cannot be cancelled and queues a GET request. Its success path runs
 * get_vegetable_list_json, which refills arr_model and sets the adapter, and only then closes the
 * dialog. The floating button navigates to the shopping cart fragment.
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

public class OralCareFragment extends Fragment {

    View rootview;
    GridView grid_view;
    FloatingActionButton fab;
    ProgressDialog dialog;
    ConnectionDetector connectionDetector;

    /**
     * Scratch values for the JSON object currently being read; they keep the last product's values
     * after parsing ends.
     */
    String product_id, name, language_id, image, price, weight, unit, statusname, stock_status_id;

    ArrayList<ModelVegitable> arr_model = new ArrayList<ModelVegitable>();
    ArrayList<String> arr_element = new ArrayList<String>();

    ModelVegitable modelVegitable;
    AdapterVegitable adapterVegitable;

    SharedPreferences prefs;

    /**
     * Static fields shared by every instance of this fragment, overwritten on each
     * get_shared_preference call.
     */
    public static String str_customer_id, str_firstname, str_lastname, str_email, str_telephone;
    String MY_PREFS_NAME = "my pref";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_oral_care, container, false);

        // Has to run first because it builds connectionDetector, which the next line uses.
        get_reference();

        if (connectionDetector.isConnectingToInternet()) {
            // Sent every time the view is built, which includes coming back from the cart, so the
            // list is fetched again then.
            get_vegetable_list("http://grocer.example/api/oralcarelist");
        }
        else
        {
            // Without a network, the grid stays empty and no later retry happens.
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }

        get_shared_preference();

        return rootview;
    }

    public void get_shared_preference() {
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Any key not stored in the "my pref" file yields null.
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
    }

    public void get_reference() {

        grid_view = (GridView) rootview.findViewById(R.id.grid_view);
        fab = (FloatingActionButton) rootview.findViewById(R.id.fab);

        connectionDetector = new ConnectionDetector(getContext());

        // Swaps a new cart fragment into content_frame and pushes the change onto the back stack,
        // so Back returns here and re-creates this view.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCartFragment frag = new ShoppingCartFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    public void get_vegetable_list(String str_url) {
        // The field lets both callbacks dismiss it; because it cannot be cancelled, it remains
        // shown until the request finishes either way.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, str_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley calls back on the main thread, sometimes after the fragment has
                        // been detached; getContext() is null then, so the callback exits before
                        // any view work.
                        if (getContext() == null) return;
                        // Parse failures are caught inside get_vegetable_list_json, so dismiss
                        // runs even for a malformed body.
                        get_vegetable_list_json(response);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();

                // Displays the VolleyError's text, for example a timeout, as a long toast.
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters  = new HashMap<String, String>();
                parameters.put("","");

                return parameters;
            }
        };

        // Each call constructs its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    public void get_vegetable_list_json(String strjson) {
        try {
            // Expects a top-level array; any other body throws before the clear, so arr_model and
            // the grid keep whatever they showed before.
            JSONArray jsonArray = new JSONArray(strjson);
            arr_model.clear();

            for(int i=0; i<jsonArray.length(); i++) {
                modelVegitable = new ModelVegitable();
                product_id = name = language_id = image = price = weight = unit = statusname = stock_status_id = null;

                // Throws when element i is not an object; with [{"name":"Paste"}, null] the first
                // item is shown and parsing ends at index 1.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // These values are fields, set back to null for each object. A key missing here
                // gives null, and that null is copied into this model.
                if (jsonObject != null && jsonObject.has("product_id"))
                    product_id = jsonObject.getString("product_id");

                if (jsonObject != null && jsonObject.has("name"))
                    name = jsonObject.getString("name");

                if (jsonObject != null && jsonObject.has("language_id"))
                    language_id = jsonObject.getString("language_id");

                if (jsonObject != null && jsonObject.has("image"))
                    image = jsonObject.getString("image");

                // A numeric JSON value is returned as text, so a price of 30 is stored as "30".
                if (jsonObject != null && jsonObject.has("price"))
                    price = jsonObject.getString("price");

                if (jsonObject != null && jsonObject.has("weight"))
                    weight = jsonObject.getString("weight");

                if (jsonObject != null && jsonObject.has("unit"))
                    unit = jsonObject.getString("unit");

                if (jsonObject != null && jsonObject.has("statusname"))
                    statusname = jsonObject.getString("statusname");

                if (jsonObject != null && jsonObject.has("stock_status_id"))
                    stock_status_id = jsonObject.getString("stock_status_id");

                modelVegitable.setProduct_id(product_id);
                modelVegitable.setName(name);
                modelVegitable.setLanguage_id(language_id);
                modelVegitable.setImage(image);
                modelVegitable.setPrice(price);
                modelVegitable.setWeight(weight);
                modelVegitable.setUnit(unit);
                modelVegitable.setStock_status_id(stock_status_id);
                modelVegitable.setStatusname(statusname);

                // arr_model was cleared above, so a second load shows each product once.
                arr_model.add(modelVegitable);

                // Inside the loop, so the grid's adapter is replaced once per entry, and the final
                // adapter holds the complete list; an empty array sets none.
                if (arr_model != null && arr_model.size()>0) {
                    adapterVegitable = new AdapterVegitable(getContext(),arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // The exception is printed to the log only, with no feedback on screen.
            e.printStackTrace();
        }
    }

}
