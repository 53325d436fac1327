/*
 * Shows a grid of combo products loaded from a server. On view creation it binds the grid and
 * floating button, then sends a GET request if a connection is found. A background reply is parsed
 * into ModelVegitable items, which an AdapterVegitable shows. A blocking progress dialog stays up
 * until success or failure is handled. Saved customer details are read from shared preferences
 * into public static fields, and the button opens the shopping cart in the activity's content
 * frame.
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
public class ShagunFragment extends Fragment {
    /**
     * Inflated layout root; get_reference finds the grid and button inside it, so it has to be set
     * first.
     */
    View rootview;
    GridView grid_view;
    /**
     * Per-element holders, cleared to null at the start of each loop pass before being copied into
     * the model.
     */
    String product_id,name,language_id,image,price,weight,unit,statusname,stock_status_id;
    ModelVegitable modelVegitable;
    /**
     * List the adapter displays; parsing clears it and then appends elements in array order.
     */
    ArrayList<ModelVegitable>arr_model=new ArrayList<>();
    AdapterVegitable adapterVegitable;
    ConnectionDetector connectionDetector;
    FloatingActionButton fab;
    ProgressDialog dialog;
    ArrayList<String>arr_element=new ArrayList<>();

    SharedPreferences prefs;
    String MY_PREFS_NAME = "my pref";

    /**
     * Static, so every instance shares these values and each onCreateView overwrites them from
     * preferences.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    /**
     * The system re-creates fragments through a public no-argument constructor, so one must exist.
     */
    public ShagunFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.fragment_shagun, container, false);
        // Creates connectionDetector, so it has to come before isConnectingToInternet is called.
        get_reference();
        if (connectionDetector.isConnectingToInternet()) {
            // Returns at once; the grid is filled later, when the reply is delivered on the main
            // thread.
            get_vegetable_list("http://grocer.example/api/shaguncombolist");
        } else {
            // No request is made offline, so the grid stays empty until the view is built again.
            Toast.makeText(getContext(), "Please connect to network", Toast.LENGTH_SHORT).show();
        }

        get_shared_preference();
        return rootview;
    }

    //-----------------------get_shared_preference----------------
    public void get_shared_preference() {

        // Missing keys return the null default, so fields stay null until the customer details
        // have been saved to this file.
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
                // Swaps the cart into content_frame; because of the back stack entry, pressing
                // back brings this grid back.
                fragmentTransaction.replace(R.id.content_frame, shoppingCartFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }
    public void get_vegetable_list(String url)
    {
        // Cannot be cancelled by the user; one of the Volley listeners below has to close it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest stringRequest =new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops if the fragment has been detached by the time the reply arrives, when
                // getContext returns null, so no view or adapter is touched.
                if (getContext() == null) return;
                get_vegetable_list_json(response);
                // Closed after parsing, so the dialog hides the grid until it has been bound.
                dialog.dismiss();

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                // Shows the VolleyError's text in a long toast after the dialog has closed.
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

        // Each call builds its own request queue to send this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
    public void get_vegetable_list_json(String response)
    {
        try {
            // Throws unless the body is a top-level JSON array; since this comes before clear, a
            // failed parse keeps the earlier items.
            JSONArray jsonArray=new JSONArray(response);
            arr_model.clear();
            for (int i=0;i<jsonArray.length();i++)
            {
                modelVegitable=new ModelVegitable();
                // Without this reset, a key missing from one element would keep the previous
                // element's value. For example, in [{"unit":"kg"},{}] the second item's unit is
                // null, not "kg".
                product_id=name=language_id=image=price=weight=unit=statusname=stock_status_id=null;
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                if (jsonObject!=null&&jsonObject.has("product_id"))
                {
                    // getString also accepts numbers, storing 7 as "7".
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
                    // Inside the loop, so a new adapter over the shared list is bound after every
                    // element. An empty array binds nothing.
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            // A bad element stops parsing; items read before it remain in the list and on the
            // grid, and the exception is only printed.
            e.printStackTrace();
        }
    }


}
