/*
 * Fetches a JSON array of products from a web service and shows them in a grid, with a floating
 * button that opens the shopping cart. onCreateView binds the views through get_reference and,
 * when online, calls get_vegetable_list, which shows a blocking progress dialog and queues a
 * Volley GET. The success callback passes the body to get_vegetable_list_json, which turns each
 * object into a ModelVegitable in arr_model and attaches an AdapterVegitable to the grid. Saved
 * customer details are also read from shared preferences into static fields.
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

public class FruitsWholesaleFragment extends Fragment {

    /**
     * The inflated layout. get_reference looks up the grid and button inside it, so it must be set
     * before that call.
     */
    View rootview;

    GridView grid_view;

    /**
     * Backing list handed to AdapterVegitable; it is emptied at the start of each parse and
     * refilled one product at a time.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();

    ModelVegitable modelVegitable;

    AdapterVegitable adapterVegitable;

    ArrayList<String> arr_element = new ArrayList<>();

    //Variable decration

    String product_id,name,language_id,image,price,weight,unit,statusname,stock_status_id;


    /**
     * Shown while the request is in flight; because it is not cancelable, only the response or
     * error callback closes it.
     */
    ProgressDialog dialog;



    FloatingActionButton fab;

    ConnectionDetector connectionDetector;

    //SharedPreferences Decraton

    SharedPreferences prefs;


    String MY_PREFS_NAME = "my pref";

    /**
     * Static, so they belong to the class rather than to one fragment and keep the last loaded
     * values; each is null when its key was never saved.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_fruits_wholesale,container,false);

        // Must run before the connectivity check, since it creates connectionDetector and binds
        // grid_view, which the parse later fills.
        get_reference();


        // When offline no request is sent and no dialog is shown, so the grid stays empty until
        // the view is created again.
        if (connectionDetector.isConnectingToInternet())
        {
            get_vegetable_list("http://shop.example/api/fruitswholesalelist");
        }
        else {
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }

        // Does not depend on the fetch: the request only completes later, through its callbacks,
        // so this runs before any response is handled.
        get_shared_preference();


        return rootview;
    }

    /**
     * Reads the five customer values from the private preferences file named by MY_PREFS_NAME,
     * defaulting each to null. It uses getContext, so it is only valid while the fragment is
     * attached.
     */
    public void get_shared_preference()
    {
        //Shared PReferace
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname",null);
        str_lastname = prefs.getString("str_lastname",null);
        str_email = prefs.getString("str_email",null);
        str_telephone = prefs.getString("str_telephone",null);

    }

    public void get_reference()
    {
        // Both views come from rootview, so these lookups fail if the layout lacks either id.
        grid_view = rootview.findViewById(R.id.grid_view);

        fab = rootview.findViewById(R.id.fab);

        connectionDetector = new ConnectionDetector(getContext());

        // Opens the cart in the activity's content_frame container.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = null;

                fragment = new ShoppingCartFragment();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.replace(R.id.content_frame, fragment);
                // Added to the back stack so Back returns to this product grid instead of leaving
                // the activity.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }


    public void get_vegetable_list(String url)
    {

        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        // Centres the dialog window; getWindow is non-null here because show has already created
        // the dialog.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Once the fragment is detached getContext returns null, so the callback stops
                // before parsing or touching views.
                if (getContext() == null) return;

                // Parsing catches its own JSONException, so the dismiss below still runs when the
                // body is not a valid JSON array.
                get_vegetable_list_json(response);

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                // The error's text is shown as is, for example a timeout or an HTTP failure
                // reported by Volley.
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("", "");
                return map;
            }
        };

        // A new queue is built on each call from the fragment's context.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(request);
    }

    /**
     * Expects a top-level array of flat objects. For example,
     * [{"product_id":"7","name":"Apple","price":12}] yields one ModelVegitable with id "7", name
     * "Apple" and price "12", since getString also returns numeric values as text, and every other
     * field is null.
     */
    public void get_vegetable_list_json(String data)
    {
        try {
            JSONArray array = new JSONArray(data);
            arr_model.clear();

            for (int i=0;i<array.length();i++)
            {
                modelVegitable = new ModelVegitable();
                // Reset on each pass so a key missing from this object gives null rather than the
                // previous product's value.
                product_id = name = language_id = image = price = weight = unit = statusname = stock_status_id = null;

                JSONObject object = array.getJSONObject(i);

                if (object != null && object.has("product_id"))
                {
                    product_id = object.getString("product_id");
                }
                if (object != null && object.has("name"))
                {
                    name = object.getString("name");
                }
                if (object != null && object.has("language_id"))
                {
                    language_id = object.getString("language_id");
                }
                if (object != null && object.has("image"))
                {
                    image = object.getString("image");
                }
                if (object != null && object.has("price"))
                {
                    price = object.getString("price");
                }
                if (object != null && object.has("weight"))
                {
                    weight = object.getString("weight");
                }
                if (object != null && object.has("unit"))
                {
                    unit = object.getString("unit");
                }
                if (object != null && object.has("statusname"))
                {
                    statusname = object.getString("statusname");
                }
                if (object != null && object.has("stock_status_id"))
                {
                    stock_status_id = object.getString("stock_status_id");
                }


                //Set

                modelVegitable.setProduct_id(product_id);
                modelVegitable.setName(name);
                modelVegitable.setLanguage_id(language_id);
                modelVegitable.setImage(image);
                modelVegitable.setPrice(price);
                modelVegitable.setWeight(weight);
                modelVegitable.setUnit(unit);
                modelVegitable.setStock_status_id(stock_status_id);
                modelVegitable.setStatusname(statusname);

                // arr_model was cleared above, so a later call does not repeat earlier entries.
                arr_model.add(modelVegitable);

                // A new adapter is attached after every product, so after three objects the grid
                // is set three times and the last adapter holds all three. An empty array never
                // enters the loop and leaves the grid's adapter untouched.
                if(arr_model != null && arr_model.size() >0)
                {
                    adapterVegitable = new AdapterVegitable(getContext(),arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }

            }

        } catch (JSONException e) {
            // A malformed entry ends the loop here; products added before it stay in arr_model and
            // on the grid.
            e.printStackTrace();
        }



    }
}
