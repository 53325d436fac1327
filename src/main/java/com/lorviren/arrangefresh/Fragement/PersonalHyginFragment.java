/*
 * Shows one product category in a grid, fetched from a fixed URL each time the view is created.
 * onCreateView inflates the layout, get_reference binds the grid and cart button and builds the
 * ConnectionDetector, and only when a connection is reported does get_vegetable_list queue a
 * Volley GET behind a progress dialog. On success get_vegetable_list_json turns the JSON array
 * into ModelVegitable items in arr_model and hands them to an AdapterVegitable on the grid.
 * get_shared_preference copies stored customer fields into static strings, and the floating button
 * swaps in ShoppingCartFragment.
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

public class PersonalHyginFragment extends Fragment {

    /**
     * Belongs to the fragment instance, not its view, so it outlives onCreateView. Every
     * successful load clears it before adding, so each product shows once.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ArrayList<String> arr_element = new ArrayList<>();

    /**
     * Shared by all iterations of get_vegetable_list_json and set back to null for each element.
     */
    String product_id, name, language_id, image, price, weight, unit, stock_status_id, statusname;
    GridView grid_view;
    ConnectionDetector connectionDetector;
    /**
     * Kept in a field so the Volley callbacks can dismiss it; each call to get_vegetable_list
     * replaces it with a new dialog.
     */
    ProgressDialog dialog;
    View rootview;
    ModelVegitable modelVegitable;
    SharedPreferences prefs;
    /**
     * Static, so these hold whatever the latest get_shared_preference call read, from any instance
     * of this class; a key never stored gives null.
     */
    public static String str_customer_id, str_firstname, str_lastname, str_email, str_telephone;
    String MY_PREFS_NAME = "my pref";
    AdapterVegitable adapterVegitable;
    FloatingActionButton fab;

    public PersonalHyginFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_personal_hygin, container, false);
        // Must run before the connectivity check, because connectionDetector is only created
        // inside get_reference; swapping the two would throw a NullPointerException.
        get_reference();
        if (connectionDetector.isConnectingToInternet()) {
            get_vegetable_list("http://grocer.example/api/personalhygine");
        } else {
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }
        get_shared_preference();
        return rootview;
    }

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
                ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content_frame, shoppingCartFragment);
                // With the replace on the back stack, pressing Back restores this fragment and
                // calls onCreateView again, so the list is fetched anew and the clear in
                // get_vegetable_list_json keeps it from doubling.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

    }

    public void get_vegetable_list(String str_url) {
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so it stays up until one of the two listeners dismisses it.
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, str_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // getContext() is null once the fragment is detached; the callback then returns
                // without parsing, dismissing or toasting.
                if (getContext() == null) return;
                // Parsing runs before the dismiss, so the dialog covers the screen until the grid
                // has its adapter; parse errors are caught inside, so the dismiss still runs.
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("", "");

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    public void get_vegetable_list_json(String server_response) {
        try {
            // The response must be a top-level JSON array; an object or malformed text throws
            // here, before the clear, so arr_model and the grid keep the previous load.
            JSONArray jsonArray = new JSONArray(server_response);
            arr_model.clear();
            // An empty array skips the loop, so arr_model ends empty but no adapter is set and the
            // grid keeps what it showed.
            for (int i = 0; i < jsonArray.length(); i++) {
                modelVegitable = new ModelVegitable();
                product_id = name = language_id = image = price = weight = unit = stock_status_id = statusname = null;
                // getJSONObject throws when element i is not an object; earlier elements are by
                // then in arr_model and on the grid. For example, in [{...}, 5] the first product
                // shows and parsing stops at index 1.
                JSONObject js = jsonArray.getJSONObject(i);
                // The fields are set back to null above, so when an element lacks a key the field
                // is null. For example, if item 2 has no "image", its image is null, not item 1's.
                if (js != null && js.has("product_id")) {
                    // getString also accepts non-string values and returns their text, so a
                    // numeric product_id 42 becomes "42".
                    product_id = js.getString("product_id");
                }
                if (js != null && js.has("name")) {
                    name = js.getString("name");
                }
                if (js != null && js.has("language_id")) {
                    language_id = js.getString("language_id");
                }
                if (js != null && js.has("image")) {
                    image = js.getString("image");
                }
                if (js != null && js.has("price")) {
                    price = js.getString("price");
                }
                if (js != null && js.has("weight")) {
                    weight = js.getString("weight");
                }
                if (js != null && js.has("unit")) {
                    unit = js.getString("unit");
                }
                if (js != null && js.has("statusname")) {
                    statusname = js.getString("statusname");
                }
                if (js != null && js.has("stock_status_id")) {
                    stock_status_id = js.getString("stock_status_id");
                }

                // Every setter is called, with null for each key the element lacked.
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
                // Runs after each add, so the grid gets a new adapter per element: three elements
                // give three adapters in turn, the last over all three items.
                if (arr_model != null && arr_model.size() > 0) {
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }
        } catch (JSONException jsonException) {
            // Only printed; no toast appears, and onResponse still dismisses the dialog
            // afterwards.
            jsonException.printStackTrace();
        }
    }

}
