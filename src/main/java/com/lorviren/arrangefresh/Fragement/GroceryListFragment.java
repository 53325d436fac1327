/*
 * Shows a grid of products fetched from a fixed URL each time the fragment's view is created, and
 * opens the shopping cart from a floating button. onCreateView binds the views and the
 * connectivity helper. When online, get_vegetable_list issues a Volley GET behind a blocking
 * progress dialog. The success callback hands the raw body to get_vegetable_list_json, which
 * rebuilds arr_model from a JSON array of one-object arrays and points the grid at a fresh adapter
 * over that list. When offline, only a toast is shown and the grid stays empty.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class GroceryListFragment extends Fragment {

    View rootview;
    GridView grid_view;
    FloatingActionButton fab;
    ConnectionDetector connectionDetector;
    ModelVegitable modelVegitable;
    /**
     * Backing list for the grid; every AdapterVegitable built during parsing is given this same
     * list object.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ArrayList<String> arr_element = new ArrayList<>();
    AdapterVegitable adapterVegitable;
    /**
     * Shown by get_vegetable_list and dismissed by whichever Volley callback runs.
     */
    ProgressDialog dialog;

    String product_id;
    String name;
    String language_id;
    String image;
    String price;
    String weight;
    String unit;
    String stock_status_id;
    String statusname;


    public GroceryListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview=inflater.inflate(R.layout.fragment_grocery_list, container, false);
        // Must run before the connectivity test, because it is what creates connectionDetector.
        get_reference();

        // Connectivity is checked once per view creation, so coming online later fetches nothing
        // until the view is created again, for example after returning from the cart.
        if(connectionDetector.isConnectingToInternet()==true){
            get_vegetable_list("http://store.example/api/grocerylist");
        }else{
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }




        return rootview;
    }  // End of onCreateView()

    public  void get_reference(){
        grid_view=(GridView)rootview.findViewById(R.id.grid_view);
        fab=(FloatingActionButton)rootview.findViewById(R.id.fab);
        connectionDetector=new ConnectionDetector(getContext());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replace with addToBackStack keeps this fragment instance. Back recreates its
                // view through onCreateView, which fetches again and refills the same
                // arr_model after clearing it, so each product shows once.
                Fragment fragment=new ShoppingCartFragment();
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                // The cart takes over content_frame, and this fragment's view is torn down while
                // the instance waits on the back stack.
                fragmentTransaction.replace(R.id.content_frame,fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }  // End of get_reference()

    public void get_vegetable_list(String url){
        // The dialog appears at once and, being non-cancelable, covers the screen until the
        // success or error callback dismisses it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest request=new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response that arrives after the fragment has detached is dropped here,
                        // since parsing builds an adapter from getContext().
                        if (getContext() == null) return;
                        get_vegetable_list_json(response);
                        // Runs after parsing returns; get_vegetable_list_json catches its own
                        // JSONException, so a malformed body still reaches this dismiss.
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getContext() == null) return;
                        dialog.dismiss();
                        // The toast shows the VolleyError's toString, which is the exception class
                        // name plus its message rather than a user-facing phrase.
                        Toast.makeText(getContext(),volleyError.toString(),Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{
                HashMap<String, String> map = new HashMap<>();

                map.put("", "");



                return map;
            }
        };
        // A new RequestQueue is made on each call. Volley delivers both callbacks on the main
        // thread, so they can touch views directly.
        RequestQueue queue= Volley.newRequestQueue(getContext());
        queue.add(request);
    }

    /**
     * Expects an array of one-object arrays, e.g. [[{"product_id":"7","price":"12.5"}],[{...}]].
     * arr_model is cleared first, then the parsed items are added to it.
     */
    public void get_vegetable_list_json(String response){
        try {

            // If the body is not a JSON array, this throws before the clear below, so arr_model
            // and the grid keep what they already held.
            JSONArray jsonArray=new JSONArray(response);
            arr_model.clear();
            for ( int i=0;i<jsonArray.length();i++){

                modelVegitable=new ModelVegitable();
                product_id=name=language_id=image=price=weight=unit=stock_status_id=statusname=null;

                // Each entry is wrapped in its own array
                JSONArray jsonArray1=jsonArray.getJSONArray(i);
                // An empty inner array or a non-object first element throws JSONException here,
                // which ends the loop; items already added stay in arr_model and on the grid.
                JSONObject jsonObject=jsonArray1.getJSONObject(0);

                // These are fields, not locals, set back to null for each item, so a key missing
                // from this item gives null. getString returns a numeric 12.5 as "12.5".
                // getJSONObject throws rather than returning null, so the has() test alone
                // decides.
                if(jsonObject!=null && jsonObject.has("product_id")){
                    product_id=jsonObject.getString("product_id");
                }

                if(jsonObject!=null && jsonObject.has("name")){
                    name=jsonObject.getString("name");
                }

                if(jsonObject!=null && jsonObject.has("language_id")){
                    language_id=jsonObject.getString("language_id");
                }

                if(jsonObject!=null && jsonObject.has("image")){
                    image=jsonObject.getString("image");
                }

                if(jsonObject!=null && jsonObject.has("price")){
                    price=jsonObject.getString("price");
                }

                if(jsonObject!=null && jsonObject.has("weight")){
                    weight=jsonObject.getString("weight");
                }
                if(jsonObject!=null && jsonObject.has("unit")){
                    unit=jsonObject.getString("unit");
                }
                if(jsonObject!=null && jsonObject.has("statusname")){
                    statusname=jsonObject.getString("statusname");
                }
                if(jsonObject!=null && jsonObject.has("stock_status_id")){
                    stock_status_id=jsonObject.getString("stock_status_id");
                }



                // Keys missing from the item reach the model as null; an item with only product_id
                // "7" gets null name, price and the rest.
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

                // This runs inside the loop, so the grid gets a new adapter after every item, and
                // after three items the third adapter shows all three. An empty response array
                // skips the loop and sets no adapter, leaving the freshly inflated grid blank.
                if(arr_model!=null && arr_model.size()>0){
                    adapterVegitable=new AdapterVegitable(getContext(),arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }

            }  // End of for loop


        } catch (JSONException e) {

            // Parse failures are only logged, so the user sees no message.
            e.printStackTrace();
        }
    }  // End of get_vegetable_list_json()

}
