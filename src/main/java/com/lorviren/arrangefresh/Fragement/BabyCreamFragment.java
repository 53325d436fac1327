/*
 * Downloads one product category from a web endpoint, shows it in a grid, and offers a floating
 * button that opens the shopping cart. onCreateView inflates the layout and wires the views
 * through get_reference. If a connection is reported, it starts the download through
 * get_vegetable_list, and then it copies saved customer details into static fields. Volley
 * delivers the reply on the main thread to get_vegetable_list_json, which builds ModelVegitable
 * objects into arr_model and binds them to the grid through AdapterVegitable. The progress dialog
 * raised before the request stays up until one of the two Volley callbacks dismisses it.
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

public class BabyCreamFragment extends Fragment {

    View rootview;
    GridView grid_view;
    ProgressDialog dialog;
    ConnectionDetector connectionDetector;
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ModelVegitable modelVegitable;
    AdapterVegitable adapterVegitable;
    ArrayList<String> arr_element = new ArrayList<>();
    /**
     * Only meaningful during one pass of the parse loop, between the reset to null and the setter
     * calls that copy them into the current model.
     */
    String product_id,name,language_id,image,price,weight,unit,statusname,stock_status_id;
    FloatingActionButton fab;

    /**
     * Static, so every instance of this class shares one copy and other classes can read it
     * without a reference; each onCreateView overwrites all five.
     */
    public static String  str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    SharedPreferences prefs;
    /**
     * Preference file name; lookups find values only under this exact name, so it has to match the
     * name used where the customer details are stored.
     */
    String MY_PREFS_NAME = "my pref";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_baby_cream, container, false);
        // Has to run before the connection check below, because it creates connectionDetector and
        // looks up the grid that the reply later fills.
        get_reference();
        if (connectionDetector.isConnectingToInternet()) {
            get_vegetable_list("http://grocer.example/api/babycreamlotion");
        } else {
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }
        // Runs as soon as the request is queued, not when it completes; the reply comes later
        // through a callback on the main thread.
        get_shared_preference();
        return rootview;
    }
    public void get_shared_preference(){
        // Missing keys give null, so until customer details have been saved all five static fields
        // end up null.
        prefs=getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        str_customer_id=prefs.getString("str_customer_id",null);
        str_firstname=prefs.getString("str_firstname",null);
        str_lastname=prefs.getString("str_lastname",null);
        str_email=prefs.getString("str_email",null);
        str_telephone=prefs.getString("str_telephone",null);
    }


    public void  get_reference(){
        grid_view = (GridView)rootview.findViewById(R.id.grid_view);
        fab = (FloatingActionButton)rootview.findViewById(R.id.fab);
        // Built from the fragment's context, so get_reference must be called while the fragment is
        // attached, as it is inside onCreateView.
        connectionDetector = new ConnectionDetector(getContext());


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the shopping cart
                ShoppingCartFragment fragment = new ShoppingCartFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Puts the cart into the activity's content_frame; addToBackStack lets the back
                // button return to this list.
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
    }
    public void get_vegetable_list(String url) {
        // Raised before the request and, with setCancelable(false), cannot be closed with the back
        // button, so only a callback takes it down.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may have been detached before the reply arrives; getContext() is
                // then null, and returning here stops the adapter from being built without a
                // context.
                if (getContext() == null) return;
                // Parsing runs before the dismiss, so the grid is already filled when the dialog
                // goes away.
                get_vegetable_list_json(response);
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                // The text is the VolleyError's toString, which is its class name followed by any
                // message.
                Toast.makeText(getContext(),error.toString(),Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("", "");
                return params;
            }
        };
        // A fresh queue is made for each load, and adding the request is enough to start it.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Clears arr_model before adding, so a second call replaces the items already there.
     */
    public void get_vegetable_list_json(String json) {
        try {
            // Throws JSONException if the body is not a JSON array; since this comes before clear,
            // items from an earlier load stay in the grid.
            JSONArray m_jArry = new JSONArray(json);
            arr_model.clear();
            for (int i = 0; i < m_jArry.length(); i++) {
                // A new object per item is required because arr_model holds references; reusing
                // one object would make every row show the last item.
                modelVegitable = new ModelVegitable();
                product_id = name = language_id = image = price = weight = unit = statusname = stock_status_id = null;
                // Throws if element i is not an object; the catch then ends the loop, so with i =
                // 3 the first three items stay in arr_model and on the grid.
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                // These fields belong to the fragment and are set back to null for each item, so a
                // key missing from one item gives null.
                if (jo_inside!=null && jo_inside.has("product_id")) {
                    // getString coerces non-string values, so a numeric id such as 42 arrives here
                    // as "42".
                    product_id = jo_inside.getString("product_id");

                }
                if (jo_inside!=null && jo_inside.has("name")) {
                    name = jo_inside.getString("name");

                }
                if (jo_inside!=null && jo_inside.has("language_id")) {
                    language_id = jo_inside.getString("language_id");

                }
                if (jo_inside!=null && jo_inside.has("image")) {
                    image = jo_inside.getString("image");

                }
                if (jo_inside!=null && jo_inside.has("price")) {
                    // Kept as text: a price of 12.5 in the JSON becomes "12.5", and no number
                    // parsing happens in this method.
                    price = jo_inside.getString("price");

                }
                if (jo_inside!=null && jo_inside.has("weight")) {

                    weight = jo_inside.getString("weight");

                }
                if (jo_inside!=null && jo_inside.has("unit")) {
                    unit = jo_inside.getString("unit");

                }
                if (jo_inside!=null && jo_inside.has("statusname")) {
                    statusname = jo_inside.getString("statusname");

                }
                if (jo_inside!=null && jo_inside.has("stock_status_id")) {
                    stock_status_id = jo_inside.getString("stock_status_id");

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
                if (arr_model != null && arr_model.size() > 0) {
                    // A new adapter over the same list is set after every add, so the grid always
                    // matches arr_model so far; five items means five adapters.
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();

                }


            }
        } catch (JSONException e) {
            // Parse errors are only logged, with no message to the user; onResponse still
            // dismisses the dialog afterwards.
            e.printStackTrace();
        }
    }

}
