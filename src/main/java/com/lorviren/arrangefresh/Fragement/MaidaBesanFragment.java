/*
 * Fetches a product list from one fixed URL, shows it in a grid, and opens the shopping cart from
 * the floating button. onCreateView inflates the layout and calls get_reference, which binds the
 * views and creates the connection checker. Only if the device is online does it call
 * get_vegetable_list, which queues a Volley GET. The reply goes to get_vegetable_list_json, which
 * turns each JSON object into a ModelVegitable in arr_model and shows the list through
 * AdapterVegitable. Stored customer details are copied into static fields each time the view is
 * built.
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

public class MaidaBesanFragment extends Fragment {

    View rootview;
    GridView grid_view;
    FloatingActionButton fab;
    ModelVegitable modelVegitable;
    /**
     * Backing list for the grid; each new adapter is built over this same list, and the parser
     * clears it at the start of every reply.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ArrayList<String> arr_element = new ArrayList<>();
    ConnectionDetector connectionDetector;
    ProgressDialog dialog;
    AdapterVegitable adapterVegitable;
    /**
     * Scratch holders for one JSON entry at a time; the parser resets all of them to null before
     * each entry, so no value carries over from the previous product.
     */
    String product_id, name, language_id, image, price, weight, unit, statusname, stock_status_id;
    SharedPreferences prefs;
    String MY_PREFS_NAME = "my pref";
    /**
     * Static, so one copy is shared by every instance of this fragment and is overwritten whenever
     * any instance builds its view; a key not present in the preferences gives null.
     */
    public static String str_customer_id, str_firstname, str_lastname, str_email, str_telephone;
    public MaidaBesanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_maida_besan, container, false);
        // Must run before the online check below, because it creates connectionDetector.
        get_reference();

        if (connectionDetector.isConnectingToInternet()) {
            // Returns at once; the grid is filled later, when Volley delivers the reply on the
            // main thread.
            get_vegetable_list("http://shop.example/api/maidabesanasujilist");
        } else {
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }
        // Runs right after the request is queued and does not wait for the reply.
        get_shared_preference();
        return rootview;
    }

    public void get_shared_preference() {
        prefs = this.getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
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
                Fragment fragment = new ShoppingCartFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                // Putting the swap on the back stack lets the back key return to this product
                // grid.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }

    public void get_vegetable_list(String url) {
        // The user cannot cancel the dialog, so it stays up until one of the two listeners
        // dismisses it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null context means the fragment was detached before the reply came, so
                        // the reply is dropped without touching any view.
                        if (getContext() == null) return;
                        // Parsing runs before dismiss, so the dialog stays up until the grid has
                        // its adapter.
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
        // Each call builds and starts a new queue, with its own worker threads, rather than
        // reusing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    public void get_vegetable_list_json(String string) {
        try {
            // A reply that is not a JSON array throws here and jumps to the catch before arr_model
            // is cleared, so the grid keeps its old items.
            JSONArray jsonarray = new JSONArray(string);
            arr_model.clear();

            for (int i = 0; i < jsonarray.length(); i++) {
                // Each entry needs its own model; reusing one object would make every row show the
                // last product.
                modelVegitable = new ModelVegitable();
                product_id = name = language_id = image = price = weight = unit = statusname = stock_status_id = null;
                JSONObject obj = jsonarray.getJSONObject(i);
                // The value fields are set back to null for each entry, so a key missing from one
                // object gives null. getString turns numbers into text, e.g. 45 becomes "45".
                if (obj != null && obj.has("product_id")) {
                    product_id = obj.getString("product_id");
                }
                if (obj != null && obj.has("name")) {
                    name = obj.getString("name");
                }
                if (obj != null && obj.has("language_id")) {
                    language_id = obj.getString("language_id");
                }
                if (obj != null && obj.has("image")) {
                    image = obj.getString("image");
                }
                if (obj != null && obj.has("price")) {
                    price = obj.getString("price");
                }
                if (obj != null && obj.has("weight")) {
                    weight = obj.getString("weight");
                }
                if (obj != null && obj.has("unit")) {
                    unit = obj.getString("unit");
                }
                if (obj != null && obj.has("statusname")) {
                    statusname = obj.getString("statusname");
                }
                if (obj != null && obj.has("stock_status_id")) {
                    stock_status_id = obj.getString("stock_status_id");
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

                // arr_model is cleared before the loop, so each fetch replaces the entries already
                // held.
                arr_model.add(modelVegitable);

                // The adapter is rebuilt and set after every add. With 3 entries it is created 3
                // times, and the last one covers all 3. An empty array skips the loop, so this
                // call sets no adapter.
                if (arr_model != null && arr_model.size() > 0) {
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // A failure part-way through leaves the entries parsed so far in arr_model and on the
            // grid. Nothing is shown to the user, and onResponse still dismisses the dialog
            // afterwards.
            e.printStackTrace();
        }
    }

}
