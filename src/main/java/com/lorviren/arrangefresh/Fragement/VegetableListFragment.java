/*
 * Shows the vegetable category as a grid. On view creation it checks the network, fetches a JSON
 * array of products with Volley, and reads each product from an inner array into a ModelVegitable.
 * The list is then given to an AdapterVegitable on the GridView. A progress dialog that Back
 * cannot close stays up until the request's success or error callback. The floating button opens a
 * ShoppingCartFragment on the back stack, and each view creation copies the customer details saved
 * in the "my pref" preferences into static fields.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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

public class VegetableListFragment extends Fragment {

    View rootview;
    GridView grid_view;
    FloatingActionButton fab;
    ConnectionDetector connectionDetector;
    ProgressDialog dialog;
    /**
     * Cleared at each load, so coming back to this list shows each product once.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ArrayList<String> arr_element = new ArrayList<>();
    ModelVegitable modelVegitable;
    AdapterVegitable adapterVegitable;
    /**
     * Parsed values are kept in fields and set back to null per item. A product missing a key
     * gets null for it.
     */
    String product_id;
    String name;
    String image;
    String price;
    String language_id;
    String weight;
    String unit;
    String stock_status_id;
    String statusname;

    /**
     * Static, so every instance of this class shares them. They are reloaded on each onCreateView
     * and are null where a key was never saved.
     */
    public static String str_customer_id;
    public static String str_firstname;
    public static String str_lastname;
    public static String str_email;
    public static String str_telephone;

    SharedPreferences prefs;
    /**
     * get_shared_preference reads the preferences file with this name, so the customer keys must
     * be saved under it.
     */
    String MY_PREFS_NAME = "my pref";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview= inflater.inflate(R.layout.fragment_vegetable_list, container, false);
        // Runs before the network check because it creates connectionDetector and finds the grid
        // that the response fills later.
        get_reference();
        if(connectionDetector.isConnectingToInternet()){
            // Asynchronous: the grid is filled in a callback that runs after this method has
            // returned the view.
            get_vegetable_list("http://grocer.example/api/vegetablelist");
        }
        else{
            // When offline, no request is sent, and the grid stays empty until the view is created
            // again.
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }
        get_shared_preference();

        return rootview;
    }

    public void get_shared_preference(){

        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, getContext().MODE_PRIVATE);

        str_customer_id =prefs.getString("str_customer_id", null);
        str_firstname =prefs.getString("str_firstname", null);
        str_lastname =prefs.getString("str_lastname", null);
        str_email =prefs.getString("str_email", null);
        str_telephone =prefs.getString("str_telephone", null);
    }

    public void get_reference() {

        grid_view = (GridView)rootview.findViewById(R.id.grid_view);
        fab = (FloatingActionButton)rootview.findViewById(R.id.fab);
        connectionDetector = new ConnectionDetector(getContext());

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addToBackStack lets Back return here. That recreates this view and fetches again
                // on the same instance, refilling arr_model after clearing it.
                ShoppingCartFragment nextFrag= new ShoppingCartFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, nextFrag)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    public void get_vegetable_list(String url){

        // Shown before the request is queued and not cancelable, so only onResponse or
        // onErrorResponse can close it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        StringRequest sr = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The callback may arrive after the fragment has detached, when getContext() is
                // null. Parsing needs the context for the adapter, so parsing and the toast are
                // both skipped.
                if (getContext() == null) return;

                get_vegetable_list_json(response);
                // Dismissed after parsing, so the dialog covers the screen until the grid is set.
                // This happens even when parsing fails, since the parser catches its own
                // JSONException.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                // Shows the error's toString text: its class name plus any message.
                Toast.makeText(getContext(),error.toString(),Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params = new HashMap<String, String>();
                params.put("","");
                return params;
            }
        };
        // Builds a new request queue for each load. Volley performs the request off the main
        // thread and posts the callbacks back to it.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.add(sr);
    }

    public void get_vegetable_list_json(String response){

        JSONArray array = null;
        try {
            // A response that is not a JSON array throws here, before arr_model is cleared, so the
            // previous list is kept.
            array = new JSONArray(response);
            arr_model.clear();
            // For an empty outer array the loop does not run, so arr_model is left empty and no
            // new adapter is set.
            for (int i = 0; i < array.length(); i++) {

                modelVegitable = new ModelVegitable();
                product_id = name = image = price = language_id = weight = unit = stock_status_id = statusname = null;
                // each product arrives wrapped in its own single-element array
                JSONObject jsonObject = array.getJSONArray(i).getJSONObject(0);

                if (jsonObject != null && jsonObject.has("product_id")) {
                    // getString returns the value as text, so a numeric id such as 42 is stored as
                    // "42".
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

                // Each pass makes a new ModelVegitable, so no two list entries are the same
                // object, even though the modelVegitable field is reused.
                arr_model.add(modelVegitable);

                if (arr_model != null && arr_model.size() > 0) {

                    // The adapter is replaced after every added item, so the grid shows the items
                    // parsed so far. For three products it is set three times, the last time over
                    // all three.
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }
        }
        catch(JSONException e){
            // Only logged: the caller still dismisses the dialog, and nothing is shown to the
            // user.
            e.printStackTrace();
        }
    }
}
