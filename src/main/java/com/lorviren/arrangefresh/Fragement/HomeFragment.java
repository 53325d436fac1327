/*
 * Builds the home screen: an image slider that advances on a timer, above a grid of products
 * fetched from a product-list endpoint. onCreateView inflates the layout and finds the views,
 * starts the slider, and queues the request only when a network is detected; otherwise it shows a
 * toast. get_fetuer_json turns the response into ModelHomeElement objects for an
 * AdapterHomeElement. The floating button opens the shopping cart on the back stack. Stored
 * customer details are copied into static fields.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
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
import com.lorviren.arrangefresh.Adapter.AdapterHomeElement;
import com.lorviren.arrangefresh.Adapter.SlideAdapter;
import com.lorviren.arrangefresh.Model.ModelHomeElement;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.Util.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    View rootview;

    /**
     * Static, so a newly created view reassigns the pager that the timer's Runnable reads, and
     * currentPage carries its position over from the previous view.
     */
    private static ViewPager mPager;
    /**
     * Index of the next slide to show; the Runnable uses it and then increments it, wrapping it
     * back to 0 at slide_arr.length.
     */
    private static int currentPage = 0;
    // Started with each view and cancelled when it goes, so only one timer runs.
    Timer swipeTimer;
    /**
     * The three images shown by the slider; their count also sets where currentPage wraps.
     */
    private static final Integer[] slide_arr = {R.mipmap.slider01,R.mipmap.slider02,R.mipmap.slider03};
    /**
     * The same images copied into a list, because that is the form SlideAdapter receives.
     */
    private ArrayList<Integer> slide_values_Array = new ArrayList<Integer>();

    GridView grid_view;
    FloatingActionButton fab;

    AdapterHomeElement adapterHomeElement;
    ArrayList<ModelHomeElement> arr_model = new ArrayList<>();
    ModelHomeElement modelHomeElement;
    ArrayList<String> arr_element = new ArrayList<>();

    ConnectionDetector connectionDetector;

    ProgressDialog dialog;
    /**
     * Static, so these values are shared across all instances; each stays null when its preference
     * key is missing.
     */
    public static String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    SharedPreferences prefs;
    String MY_PREFS_NAME = "my pref";

    /**
     * Per-element scratch fields that get_fetuer_json fills from each JSON object.
     */
    String product_id,name,image,price;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_home,container,false);
        grid_view = (GridView)rootview.findViewById(R.id.grid_view);
        fab = (FloatingActionButton)rootview.findViewById(R.id.fab);
        connectionDetector = new ConnectionDetector(getContext());
        // Needs rootview already inflated, because it looks up the pager and indicator inside it.
        set_slide_view();

        if(connectionDetector.isConnectingToInternet()){
            api_call_function();
        }else {
            Toast.makeText(getContext(),"Network error",Toast.LENGTH_SHORT).show();
        }
        put_click_function();
        get_shared_preference();
        return rootview;
    }

    private void set_slide_view(){

        // The list is an instance field and outlives the view, so clearing it keeps a recreated
        // view from growing it to six entries, then nine.
        slide_values_Array.clear();
        for(int i=0;i<slide_arr.length;i++)
            slide_values_Array.add(slide_arr[i]);

        mPager = (ViewPager) rootview.findViewById(R.id.pager);
        mPager.setAdapter(new SlideAdapter(getContext(),slide_values_Array));

        CircleIndicator indicator = (CircleIndicator) rootview.findViewById(R.id.indicator);

        // The indicator is bound after the adapter is set, so it knows how many dots to draw.
        indicator.setViewPager(mPager);

// Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With three slides the items shown go 0, 1, 2; when currentPage then reaches 3 it
                // is reset, so the fourth tick shows item 0 again.
                if (currentPage == slide_arr.length) {
                    currentPage = 0;
                }
                // The post-increment shows the current index and then moves currentPage on to the
                // next one; true animates the swipe.
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on set_slide_view having run in onCreateView; before that, swipeTimer is null.
        swipeTimer.cancel();
    }

    public void get_shared_preference(){
        prefs = getContext().getSharedPreferences(MY_PREFS_NAME,getContext().MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id",null);
        str_firstname = prefs.getString("str_firstname",null);
        str_lastname = prefs.getString("str_lastname",null);
        str_email = prefs.getString("str_email",null);
        str_telephone = prefs.getString("str_telephone",null);
    }

    public void put_click_function(){
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ShoppingCartFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    public void api_call_function(){
        dialog = ProgressDialog.show(getContext(),"","Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        // A GET to the product-list endpoint; each listener first checks that the fragment is
        // still attached before touching the dialog or the grid.
        StringRequest request = new StringRequest(Request.Method.GET, "http://shop.example/api/productlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null context means the fragment has detached, so the response is not parsed.
                if (getContext() == null) return;
                get_fetuer_json(response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                // The dialog is dismissed before the toast so the error text is not covered by it.
                dialog.dismiss();
                Toast.makeText(getContext(),error.toString(),Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.put("","");
                return map;
            }
        };
        // Each call builds its own request queue and keeps no reference to it.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(request);
    }

    /**
     * Expects a top-level JSON array. Each object's product_id, name, image and price are read as
     * strings, and a missing key gives null, as these fields are set back to null for each object.
     * The adapter is replaced only when at least one element was read, so an empty array or
     * malformed body leaves the current grid showing.
     */
    public void get_fetuer_json(String response){
        try {
            JSONArray array = new JSONArray(response);
            // A new list per response, so reloading replaces the earlier items rather than adding
            // to them.
            arr_model = new ArrayList<>();
            for (int i = 0; i <array.length() ; i++) {
                modelHomeElement = new ModelHomeElement();
                // Chained assignment that nulls all four fields in one statement before each
                // element is read.
                product_id = name = image = price = null;
                JSONObject object = array.getJSONObject(i);
                if(object!=null && object.has("product_id")){
                    product_id = object.getString("product_id");
                }
                if(object!=null && object.has("name")){
                    name = object.getString("name");
                }
                if(object!=null && object.has("image")){
                    image = object.getString("image");
                }
                if(object!=null && object.has("price")){
                    price = object.getString("price");
                }
                modelHomeElement.setProduct_id(product_id);
                modelHomeElement.setName(name);
                modelHomeElement.setImage(image);
                modelHomeElement.setPrice(price);
                arr_model.add(modelHomeElement);
            }
            if(arr_model!=null && arr_model.size()>0){
                adapterHomeElement = new AdapterHomeElement(getContext(),arr_model);
                grid_view.setAdapter(adapterHomeElement);
                adapterHomeElement.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A parse failure is only logged; no toast is shown and the grid keeps whatever
            // adapter it already had.
            e.printStackTrace();
        }
    }

}
