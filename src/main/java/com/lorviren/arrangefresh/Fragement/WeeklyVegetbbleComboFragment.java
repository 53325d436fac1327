/*
 * Shows a grid of weekly vegetable combo products fetched from a remote list endpoint, with a
 * floating button that opens the shopping cart. onCreateView binds the views and the connectivity
 * helper. It then starts one GET request when online, or shows a toast when not, and finally loads
 * saved customer fields from shared preferences into static fields. The success callback passes
 * the raw body to get_vegetable_list_json, which parses a JSON array into ModelVegitable items in
 * arr_model and binds them to the grid through AdapterVegitable. A non-cancelable progress dialog
 * opens before the request and is closed by the callback while the fragment is still attached.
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

public class WeeklyVegetbbleComboFragment extends Fragment {

    View rootview;
    ProgressDialog dialog;
    GridView grid_view;
    FloatingActionButton fab;

    /**
     * The fragment instance owns this list, not the view, and every adapter built by the parser is
     * handed this same list.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    AdapterVegitable adapterVegitable;
    ModelVegitable modelVegitable;

    ConnectionDetector connectionDetector;

    /**
     * Scratch fields shared by every pass of the parser loop; each pass resets them to null so no
     * value carries over from one item to the next.
     */
    String product_id, name, language_id, image, price, unit, weight, stock_status_id, statusname;

    ArrayList<String> arr_element = new ArrayList<>();

    /**
     * Static, so every instance of this class shares them; each view creation overwrites them with
     * the stored values, and a missing key yields null.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    /**
     * The customer keys are read from the private preferences file with this name; a different
     * name would open another file and give nulls.
     */
    String MY_PREFS_NAME="my pref";
    SharedPreferences prefs;

    public WeeklyVegetbbleComboFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_weekly_vegetbble_combo, container, false);

        get_reference();

        // The request is sent only when this check passes; otherwise the grid stays empty, a short
        // toast appears and nothing retries.
        if (connectionDetector.isConnectingToInternet())
        {
            get_vegetable_list("http://produce-store.example/api/weeklyvegcombolist");
        }
        else
        {
            Toast.makeText(getContext(), "Please connect to network",
                    Toast.LENGTH_SHORT).show();
        }

        // Runs after the request is queued, but Volley delivers callbacks on the main thread, so
        // no response is handled before this method and onCreateView finish.
        get_shared_preference();

        return rootview;
    }

    public void get_shared_preference()
    {
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME,
                Context.MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
    }

    /**
     * Must run after rootview is inflated because it looks views up in it, and before the
     * connectivity check, which needs connectionDetector.
     */
    public void get_reference()
    {
        grid_view = rootview.findViewById(R.id.grid_view);
        fab = rootview.findViewById(R.id.fab);
        connectionDetector = new ConnectionDetector(getContext());

        // Replaces the host activity's content_frame with a new cart fragment and puts the change
        // on the back stack, so Back returns here and onCreateView runs again, fetching the list
        // anew.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                ShoppingCartFragment fragment = new ShoppingCartFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    public void get_vegetable_list(String url)
    {
        // Because the dialog is made non-cancelable below, Back cannot close it; only a callback
        // dismisses it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A callback can arrive after the fragment is detached; getContext is then
                        // null, and returning here avoids touching views, toasts or the dialog.
                        if (getContext() == null) return;

                        // Parsing and grid binding finish before the dialog closes.
                        get_vegetable_list_json(response);

                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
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
        // A new queue is built on each call, and the request starts once it is added.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    public void get_vegetable_list_json(String response)
    {
        try
        {
            // The body must be a top-level JSON array; an object or malformed text throws here,
            // before the clear, so the old list and grid stay as they were.
            JSONArray jsonArray_data = new JSONArray(response);

            // the list outlives the view, so drop items from an earlier load
            arr_model.clear();

            // An empty array skips the loop, which leaves arr_model empty and sets no adapter.
            for (int i = 0; i < jsonArray_data.length(); i++)
            {
                modelVegitable = new ModelVegitable();
                // Example: if item 0 has unit kg and item 1 has no unit key, item 1 gets null, not
                // kg.
                product_id = name = language_id = image = price = unit = weight = stock_status_id = statusname = null;

                // Throws if element i is not an object; items already added stay in arr_model and
                // on the grid, and later ones are dropped.
                JSONObject json_data = jsonArray_data.getJSONObject(i);

                // Each key is optional and a missing one leaves its field null; getString turns a
                // number such as 40 into the text 40.
                if (json_data != null && json_data.has("product_id"))
                    product_id = json_data.getString("product_id");

                if (json_data != null && json_data.has("name"))
                    name = json_data.getString("name");

                if (json_data != null && json_data.has("language_id"))
                    language_id = json_data.getString("language_id");

                if (json_data != null && json_data.has("image"))
                    image = json_data.getString("image");

                if (json_data != null && json_data.has("price"))
                    price = json_data.getString("price");

                if (json_data != null && json_data.has("weight"))
                    weight = json_data.getString("weight");

                if (json_data != null && json_data.has("unit"))
                    unit = json_data.getString("unit");

                 if (json_data != null && json_data.has("statusname"))
                        statusname = json_data.getString("statusname");

                if (json_data != null && json_data.has("stock_status_id"))
                    stock_status_id = json_data.getString("stock_status_id");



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


                // Sits inside the loop, so a fresh adapter over the same list is bound after every
                // item; with three items the grid is bound three times and ends showing all three.
                if (arr_model != null && arr_model.size() > 0)
                {
                    adapterVegitable = new AdapterVegitable(getContext(), arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            // Parse errors are only logged, with no toast; the caller still dismisses the dialog
            // afterwards.
            e.printStackTrace();
        }
    }

}
