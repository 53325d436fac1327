/*
 * Shows a grid of combo products loaded from a server. onCreateView inflates the layout, binds the
 * grid and floating button through get_reference, and, when a connection is detected, starts a GET
 * request whose body get_vegetable_list_json turns into ModelVegitable items for an
 * AdapterVegitable. While the request runs, a non-cancelable progress dialog covers the screen. It
 * is dismissed after parsing on success, or with an error toast on failure. The fragment also
 * copies stored customer details from shared preferences into public static fields, and the button
 * switches the content frame to the shopping cart.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class SeasonalcomboFragment extends Fragment {

    /**
     * Root of the inflated layout; get_reference looks up child views in it, so it must be
     * assigned before that call.
     */
    View rootview;
    GridView grid_view;
    /**
     * Holders for one JSON element's fields, reset to null for each array element and then copied
     * into that element's model.
     */
    String product_id,name,language_id,image,price,weight,unit,statusname,stock_status_id;
    ModelVegitable modelVegitable;
    /**
     * Backing list for the grid adapter; each successful parse clears it and refills it in
     * response order.
     */
    ArrayList<ModelVegitable>arr_model=new ArrayList<>();
    AdapterVegitable adapterVegitable;
    ConnectionDetector connectionDetector;
    FloatingActionButton fab;
    ProgressDialog dialog;
    ArrayList<String>arr_element=new ArrayList<>();

    SharedPreferences prefs;
    /**
     * Filled from shared preferences on every onCreateView; being static, the values are shared by
     * all instances of this fragment and outlive any one of them.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;

    /**
     * Name of the preferences file that get_shared_preference reads; keys are looked up only in
     * this file.
     */
    String MY_PREFS_NAME = "my pref";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview=inflater.inflate(R.layout.fragment_seasonalcombo, container, false);
        // Must run before the connectivity check because it creates connectionDetector, which
        // would otherwise still be null there.
        get_reference();
        if (connectionDetector.isConnectingToInternet()) {
            // The reply is delivered later on the main thread, so the view is returned before the
            // grid has any items.
            get_vegetable_list("http://grocer.example/api/combopacklist");
        } else {
            // Without a connection no request is sent, and the grid stays empty until the view is
            // created again.
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }

        get_shared_preference();
        return rootview;
    }

    //-----------------------get_shared_preference----------------
    public void get_shared_preference() {

        // A key absent from the file yields the null default, so each static field is null for a
        // customer whose details were never stored.
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);

    }
    //----------------get_reference-------------------------------
    public void get_reference()
    {
        grid_view=rootview.findViewById(R.id.grid_view);
        fab=rootview.findViewById(R.id.fab);
        connectionDetector=new ConnectionDetector(getContext());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartFragment shoppingCartFragment=new ShoppingCartFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Puts the cart in place of whatever fills content_frame; adding the transaction
                // to the back stack lets the back button return to this grid.
                fragmentTransaction.replace(R.id.content_frame, shoppingCartFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    public void get_vegetable_list(String url)
    {
        // Made non-cancelable so only the success or error listener below can close it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest stringRequest =new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply can arrive after the fragment has been detached; getContext is then
                // null, and the handler stops before it touches the views or the adapter.
                if (getContext() == null) return;
                get_vegetable_list_json(response);
                // Dismissed only after parsing, so the dialog stays up until the grid has been
                // bound.
                dialog.dismiss();

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String>params=new HashMap<String, String>();
                params.put("","");
                return params;
            }
        };

        // A new request queue is built on each call and given just this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
    public void get_vegetable_list_json(String response)
    {
        try {
            // The body must be a top-level JSON array; any other shape throws here before the
            // clear below, so items from an earlier load stay in the list.
            JSONArray jsonArray=new JSONArray(response);
            arr_model.clear();
            for (int i=0;i<jsonArray.length();i++)
            {
                modelVegitable=new ModelVegitable();
                // Reset so that a key missing from this element leaves its field null instead of
                // repeating the previous element's value. For example,
                // [{"name":"A","price":"40"},{"name":"B"}] gives B a null price, not "40".
                product_id=name=language_id=image=price=weight=unit=statusname=stock_status_id=null;
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                if (jsonObject!=null&&jsonObject.has("product_id"))
                {
                    // getString converts non-string values to text, so a numeric id such as 12 is
                    // stored as "12".
                    product_id=jsonObject.getString("product_id");

                }
                if (jsonObject!=null&&jsonObject.has("name"))
                {
                    name=jsonObject.getString("name");

                }
                if (jsonObject!=null&&jsonObject.has("language_id"))
                {
                    language_id=jsonObject.getString("language_id");

                }
                if (jsonObject!=null&&jsonObject.has("image"))
                {
                    image=jsonObject.getString("image");

                }
                if (jsonObject!=null&&jsonObject.has("price"))
                {
                    price=jsonObject.getString("price");

                }
                if (jsonObject!=null&&jsonObject.has("weight"))
                {
                    weight=jsonObject.getString("weight");

                }
                if (jsonObject!=null&&jsonObject.has("unit"))
                {
                    unit=jsonObject.getString("unit");

                }
                if (jsonObject!=null&&jsonObject.has("statusname"))
                {
                    statusname=jsonObject.getString("statusname");

                }
                if (jsonObject!=null&&jsonObject.has("stock_status_id"))
                {
                    stock_status_id=jsonObject.getString("stock_status_id");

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
                        // Runs inside the loop, so after each element a new adapter over the same
                        // list is bound to the grid. With an empty array the loop never runs and
                        // no new adapter is set.
                        adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                        grid_view.setAdapter(adapterVegitable);
                        adapterVegitable.notifyDataSetChanged();
                }


            }

        } catch (JSONException e) {
            // A bad element ends the loop; items parsed before it stay in the list and on the
            // grid, and the error only goes to the log.
            e.printStackTrace();
        }
    }


}
