/*
 * Shows one product category in a grid. On view creation it wires the cart button, checks for a
 * network connection and, if there is one, fetches a JSON array with a Volley GET while a
 * non-cancelable progress dialog is shown. The response is parsed into ModelVegitable objects in
 * arr_model, which back an AdapterVegitable set on the grid. Customer details are copied from the
 * "my pref" shared preferences into static fields.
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

public class BabyOilFragment extends Fragment {
    ConnectionDetector connectionDetector;
    GridView grid_view;
    AdapterVegitable adapterVegitable;
    /**
     * Set back to null for each loop item, so a key absent from an item gives null.
     */
    String product_id, image, price, weight, unit, stock_status_id, statusname, name, language_id;
    ModelVegitable modelVegitable;
    /**
     * Cleared at each load, so coming back to this list shows each product once.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ArrayList<String> arr_element = new ArrayList<>();
    ProgressDialog dialog;
    FloatingActionButton fab;
    /**
     * Static, so these hold the values read by whichever instance of this class last created its
     * view.
     */
    public static String str_firstname, str_lastname, str_email, str_telephone, str_customer_id;
    SharedPreferences prefs;
    String MY_PREFS_NAME = "my pref";
    View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(
                R.layout.fragment_baby_oil, container, false);

        // Must run before the connection check, because it creates connectionDetector and finds
        // the grid that the response later fills.
        get_reference();
        if (connectionDetector.isConnectingToInternet()) {
            // The load is asynchronous: the view is returned at once, and Volley delivers the
            // response later on the main thread.
            get_vegetable_list("http://shop.example/api/babyoilshampoo");
        } else {
            // Without a network no request is made, so no dialog appears and the grid stays empty.
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }
        // Runs synchronously, so the customer fields are set when onCreateView returns, whatever
        // becomes of the request.
        get_shared_preference();
        return rootview;
    }

    /**
     * A key that was never stored reads as null through the default argument.
     */
    public void get_shared_preference() {
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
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
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create new fragment and transaction
                Fragment newFragment = new ShoppingCartFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the content_frame view with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.content_frame, newFragment);
                // The back stack entry lets back return here; this fragment's view is then created
                // again, which repeats the load.
                transaction.addToBackStack(null);
                // Commit the transaction
                transaction.commit();
            }
        });
    }

    /**
     * Once shown, the dialog cannot be cancelled, so the user waits until one of the two callbacks
     * dismisses it.
     */
    public void get_vegetable_list(String url) {
        dialog = ProgressDialog.show(getContext(), "",
                "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response can arrive after the fragment is detached, when getContext()
                        // is null; returning here keeps the parser from building an adapter
                        // without a context.
                        if (getContext() == null) return;
                        get_vegetable_list_json(response);
                        // Parse errors are caught inside the parser, so the dialog is still
                        // dismissed when the body is not a JSON array.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("", "");
                return params;
            }
        };
        Volley.newRequestQueue(getContext()).add(req);
    }

    /**
     * Builds one ModelVegitable per array element, in array order. Each key that is present is
     * copied as text, so a numeric price such as 12.5 arrives as "12.5".
     */
    public void get_vegetable_list_json(String response) {
        try {
            // A body that is not a JSON array throws before the clear, so the list keeps the
            // previous load.
            JSONArray jsonArray = new JSONArray(response);
            arr_model.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                modelVegitable = new ModelVegitable();
                product_id = image = price = weight = unit = stock_status_id = statusname = name = language_id = null;
                // An element that is not an object throws here; the catch ends the loop, leaving
                // the earlier items in the list.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                // Example: for {"product_id":"7","name":"Oil"} the model gets "7" and "Oil", and
                // the other seven setters receive null.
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
                // The grid is given a new adapter over the whole list after each item, so after
                // the last element it shows them all; for an empty array no adapter is set in this
                // call.
                if (arr_model != null && arr_model.size() > 0) {
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }


            }

        } catch (JSONException e) {
            // The error is only printed, and onResponse still dismisses the dialog.
            e.printStackTrace();
        }

    }

}
