/*
 * Fetches a product list from one fixed web endpoint and shows it in a grid, with a floating
 * button that opens the shopping cart. onCreateView inflates the layout and calls get_reference,
 * which binds the grid and button and builds the connectivity checker. Only when a connection is
 * found does get_vegetable_list send a GET request through Volley, behind a progress dialog the
 * user cannot cancel. The response listener hands the body to get_vegetable_list_json, which turns
 * a JSON array into ModelVegitable objects in arr_model and binds them to the grid through
 * AdapterVegitable. Each time the view is created, stored customer details are also read from
 * shared preferences into static fields.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class DalPilsesFragment extends Fragment
{
    GridView grid_view;
    FloatingActionButton fab;
    ProgressDialog dialog;
    ConnectionDetector connectionDetector;
    View rootview;
    /**
     * This list is kept on the instance and reused for every response. The adapter is given this
     * list itself.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    AdapterVegitable adapterVegitable;
    ModelVegitable modelVegitable;
    /**
     * Holds the fields of the item being parsed and is set back to null for each item, so a key
     * missing from one item gives null.
     */
    String product_id,name,language_id,image,price,weight,unit,stock_status_id,statusname;

    ArrayList<String> arr_element=new ArrayList<>();

    SharedPreferences prefs;
    /**
     * Name of the preferences file that the customer fields are read from; a value is only found
     * if it was stored under this same file name and key.
     */
    String MY_PREFS_NAME = "my pref";
    /**
     * These are static, so one copy is shared by every instance of this class and is overwritten
     * whenever any instance creates its view.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_dal_pilses,container,false);

        // Must run before the connectivity check, which uses the detector created there, and
        // before any response arrives, since parsing writes to grid_view.
        get_reference();

        if (connectionDetector.isConnectingToInternet())
        {
            String url = "http://grocer.example/api/dalpulselentilist";
            // The request is asynchronous, so this call returns once the request is queued; the
            // grid is filled later from the response listener.
            get_vegetable_list(url);
        }else {
            // When offline, no request is sent and the grid stays empty until the view is created
            // again.
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }

        // Runs whether or not the device is online.
        get_shared_preference();
        return rootview;
    }

    public void get_shared_preference()
    {
        prefs = this.getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never stored yields null, so any of these fields can be null.
        str_customer_id=prefs.getString("str_customer_id",null);
        str_firstname=prefs.getString("str_firstname",null);
        str_lastname=prefs.getString("str_lastname",null);
        str_email=prefs.getString("str_email",null);
        str_telephone=prefs.getString("str_telephone",null);
    }

    public void get_reference()
    {
        grid_view = (GridView)rootview.findViewById(R.id.grid_view);

        fab = (FloatingActionButton)rootview.findViewById(R.id.fab);

        connectionDetector=new ConnectionDetector(this.getContext());

        // Each tap builds a new cart fragment and swaps it into content_frame. The transaction is
        // added to the back stack, so Back returns to this list.
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,shoppingCartFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    public void get_vegetable_list(String url)
    {
        // Shown before the request is queued. Because it cannot be cancelled, only the listeners
        // below can dismiss it.
        dialog = ProgressDialog.show(this.getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // If the fragment has been detached by the time the reply arrives, this
                        // returns before touching the views or the dialog.
                        if (getContext() == null) return;
                        // Parsing runs before the dismiss, so the dialog stays up while the grid
                        // is built.
                        get_vegetable_list_json(response);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (getContext() == null) return;
                dialog.dismiss();
                // Connection failures, timeouts and HTTP error statuses arrive here, and the
                // error's text is shown in a long toast.
                Toast.makeText(DalPilsesFragment.this.getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("", "");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(DalPilsesFragment.this.getContext());
        requestQueue.add(request);
    }

    /**
     * Runs on the thread that Volley delivers responses on, the main thread by default. This is
     * required because it sets an adapter on grid_view.
     */
    public void get_vegetable_list_json(String str_response)
    {
        try
        {
            // If the body is not a JSON array, this throws before arr_model is cleared, so the
            // previous list and adapter stay as they were.
            JSONArray res_array = new JSONArray(str_response);

            // The fragment instance survives a back-stack round trip, so drop the old list first
            arr_model.clear();

            for (int i = 0; i < res_array.length(); i++) {

                modelVegitable = new ModelVegitable();
                product_id = name = language_id = image = price = weight = unit = stock_status_id = statusname = null;

                // If an element is not an object, this throws and the loop stops. Items already
                // added stay in arr_model, and the grid keeps the adapter set on the last full
                // pass.
                JSONObject item = res_array.getJSONObject(i);

                if (item != null && item.has("product_id"))
                {
                    // getString turns a number into text, so a product_id of 12 is stored as "12".
                    product_id = item.getString("product_id");
                }

                if (item != null && item.has("name"))
                {
                    name = item.getString("name");
                }

                if (item != null && item.has("language_id"))
                {
                    language_id = item.getString("language_id");
                }

                if (item != null && item.has("image"))
                {
                    image = item.getString("image");
                }

                if (item != null && item.has("price"))
                {
                    // A numeric price such as 45.5 becomes the string "45.5"; no number parsing
                    // happens here.
                    price = item.getString("price");
                }

                if (item != null && item.has("weight"))
                {
                    weight = item.getString("weight");
                }

                if (item != null && item.has("unit"))
                {
                    unit = item.getString("unit");
                }

                if (item != null && item.has("statusname"))
                {
                    statusname= item.getString("statusname");
                }

                if (item != null && item.has("stock_status_id"))
                {
                    stock_status_id = item.getString("stock_status_id");
                }

                // Any key absent from this item reaches the model as null, because the fields were
                // reset at the top of the pass.
                modelVegitable.setProduct_id(product_id);
                modelVegitable.setName(name);
                modelVegitable.setLanguage_id(language_id);
                modelVegitable.setImage(image);
                modelVegitable.setPrice(price);
                modelVegitable.setWeight(weight);
                modelVegitable.setUnit(unit);
                modelVegitable.setStock_status_id(stock_status_id);
                modelVegitable.setStatusname(statusname);

                // Items are added in array order, which is the order they take in the grid.
                arr_model.add(modelVegitable);

                // After each add, a new adapter over the whole list is set on the grid. With three
                // items it is set three times, and the last one shows all three. An empty array
                // never enters the loop, so no new adapter is set in that case.
                if (arr_model != null && arr_model.size() > 0) {
                    adapterVegitable = new AdapterVegitable(DalPilsesFragment.this.getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // A parse error only goes to the log. The caller still dismisses the dialog
            // afterwards, and the user sees no message.
            e.printStackTrace();
        }
    }
}
