/*
 * Shows a grid of products fetched from a fixed URL each time the fragment's view is created, and
 * loads stored customer details from shared preferences into static fields. onCreateView binds the
 * views, queues a Volley GET when the device is online, and then reads the preferences
 * synchronously before returning. Later, the success callback passes the response to
 * get_vegetable_list_json, which clears arr_model, refills it from a flat JSON array of objects,
 * and attaches a new adapter over it to the grid. The floating button swaps in the shopping cart
 * and keeps this fragment on the back stack.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class HealthyComboBasketFragment extends Fragment {


    View rootview;
    GridView grid_view;
    FloatingActionButton fab;
    ConnectionDetector connectionDetector;
    ModelVegitable modelVegitable;
    /**
     * The list the grid displays; each adapter built during parsing is handed this same list
     * object.
     */
    ArrayList<ModelVegitable> arr_model = new ArrayList<>();
    ArrayList<String> arr_element = new ArrayList<>();
    AdapterVegitable adapterVegitable;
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


    public HealthyComboBasketFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview= inflater.inflate(R.layout.fragment_healthy_combo_basket, container, false);
        // Has to precede the connectivity check, as it is where connectionDetector gets created.
        get_reference();

        // Tested once per view creation; if the device is offline now, nothing is fetched until
        // the view is created again.
        if(connectionDetector.isConnectingToInternet()==true){
            get_vegetable_list("http://store.example/api/healthycombolist");
        }else{
            Toast.makeText(getContext(),"Please connect to network",Toast.LENGTH_SHORT).show();
        }

        // Runs even when offline, and before the queued fetch can complete, so the static fields
        // are filled first.
        get_shared_preference();
        return rootview;
    }  // End of onCreateView()

    /**
     * Static fields shared by all instances of this class and replaced whenever one of them
     * creates its view; GroundSpicEFragment holds a separate set with the same names.
     */
    public static String str_firstname;
    public static String str_lastname;
    public static String str_customer_id;
    public static String str_email;
    public static String str_telephone;

    /**
     * Preference file name used by get_shared_preference in private mode; a key absent from the
     * file reads as null.
     */
    String MY_PREFS_NAME = "my pref";
    SharedPreferences prefs;

    public void get_shared_preference(){

        prefs = getContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // With the null default, a key never saved leaves its field null, as with a customer id
        // before any has been stored.
        str_customer_id=prefs.getString("str_customer_id",null);
        str_firstname=prefs.getString("str_firstname",null);
        str_lastname=prefs.getString("str_lastname",null);
        str_email=prefs.getString("str_email",null);
        str_telephone=prefs.getString("str_telephone",null);

    }  // End of get_shared_preference()

    public  void get_reference(){
        grid_view=(GridView)rootview.findViewById(R.id.grid_view);
        fab=(FloatingActionButton)rootview.findViewById(R.id.fab);
        connectionDetector=new ConnectionDetector(getContext());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back returns to this same instance and runs onCreateView again, repeating the
                // fetch and refilling arr_model after clearing it.
                Fragment fragment=new ShoppingCartFragment();
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                // The cart replaces the content of content_frame; this fragment's view is
                // destroyed but the instance is kept for Back.
                fragmentTransaction.replace(R.id.content_frame,fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }  // End of get_reference()

    public void get_vegetable_list(String url){
        // Shows immediately and cannot be cancelled by the user; only the two callbacks below
        // dismiss it.
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest request=new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ignores a response that arrives after detaching, since building the
                        // adapter needs getContext().
                        if (getContext() == null) return;
                        // get_vegetable_list_json swallows its own JSONException, so control
                        // always returns here to dismiss the dialog.
                        get_vegetable_list_json(response);
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getContext() == null) return;
                        dialog.dismiss();
                        // Displays the VolleyError's toString, that is its class name and message.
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
        // A fresh queue is created for each call, and Volley runs both callbacks on the main
        // thread, where views may be changed.
        RequestQueue queue= Volley.newRequestQueue(getContext());
        queue.add(request);
    }

    /**
     * Expects a flat array of objects, e.g. [{"product_id":"7","price":"12.5"}]. Each call clears
     * arr_model first, then adds the parsed items.
     */
    public void get_vegetable_list_json(String response){
        try {

            // A non-array body throws here, before the clear, so arr_model keeps its earlier
            // contents.
            JSONArray jsonArray=new JSONArray(response);
            arr_model.clear();


            for ( int i=0;i<jsonArray.length();i++){

                modelVegitable=new ModelVegitable();
                product_id=name=language_id=image=price=weight=unit=stock_status_id=statusname=null;

                // An element that is not an object throws JSONException and stops the loop,
                // keeping the items already added.
                JSONObject jsonObject=jsonArray.getJSONObject(i);

                // These are fields, set back to null for each item, so an item without a key gets
                // null for it. getString renders a numeric 12.5 as "12.5".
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



                // Missing keys carry through as null; for an item holding only product_id "7",
                // every other value set here is null.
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

                // Being inside the loop, this replaces the adapter after every item, and the final
                // one reflects all parsed items. An empty array skips the loop, so no adapter is
                // set and the newly inflated grid stays empty.
                if(arr_model!=null && arr_model.size()>0){
                    adapterVegitable=new AdapterVegitable(getContext(),arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }

            }  // End of for loop


        } catch (JSONException e) {

            // Only logged; the user is not told the list failed to parse.
            e.printStackTrace();
        }
    }  // End of get_vegetable_list_json()

}
