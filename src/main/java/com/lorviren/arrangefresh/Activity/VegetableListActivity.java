/*
 * Shows a grid of products for one category, chosen by the "type" extra: vegetable, fruties or
 * cake. It sends a GET to that category's list URL, parses each product into a ModelVegitable and
 * shows the results in grid_view through AdapterVegitable. get_reference must run before
 * get_intent, because get_intent uses connectionDetector. arr_model is shared between the parser
 * and the adapter and grows as products are parsed, while a non-cancelable progress dialog covers
 * the screen until a callback or onDestroy dismisses it.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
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

public class VegetableListActivity extends AppCompatActivity {

    GridView grid_view;
    ModelVegitable modelVegitable;
    AdapterVegitable adapterVegitable;
    String type_url;
    /**
     * Only set_veg_Gridview fills this list, and its fixed labels only decide how many empty
     * models that method creates.
     */
    ArrayList<String> arr_element =new ArrayList<String>();
    /**
     * The list the adapter shows. get_vegetable_list_json appends to it, and it starts empty with
     * each new activity.
     */
    ArrayList<ModelVegitable> arr_model =new ArrayList<ModelVegitable>();
    ProgressDialog dialog;

    //SUB API GRIDVIEW
    ConnectionDetector connectionDetector;
    String image, product_id,name,language_id,price,weight,unit,statusname,stock_status_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vegetable_list);
        get_reference();
        get_intent();
    }

    public void get_reference(){

        grid_view=(GridView)findViewById(R.id.grid_view);
        connectionDetector=new ConnectionDetector(VegetableListActivity.this);
    }

    public void get_intent(){

        // A missing or unknown type loads nothing and leaves the grid empty, with no message.
        String type=getIntent().getStringExtra("type");
        // matches treats the whole string as a regex, and these words have no special characters,
        // so this is an exact comparison.
        if(type!=null && type.matches("vegetable")){
            if(connectionDetector.isConnectingToInternet()){
                String vegetable = "http://shop.example/api/vegetablelist";
                get_vegetable_list(vegetable);
            }else{
                Toast.makeText(this, "Please connect to network", Toast.LENGTH_SHORT).show();
            }
        }

        if(type!=null && type.matches("fruties")){
            if(connectionDetector.isConnectingToInternet()){
                String fruties = "http://shop.example/api/froutlist";
                get_vegetable_list(fruties);
            }else{
                Toast.makeText(this, "Please connect to network", Toast.LENGTH_SHORT).show();
            }
        }

        if(type!=null && type.matches("cake")){
            if(connectionDetector.isConnectingToInternet()){
                String cake = "http://shop.example/api/cakecatlist";
                get_vegetable_list(cake);
            }else{
                Toast.makeText(this, "Please connect to network", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void set_veg_Gridview(){

        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");

        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");

        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");

        // The models are created empty, so only the size of arr_element matters: nine labels give
        // nine blank grid cells.
        arr_model = new ArrayList<ModelVegitable>();
        for (int i=0;i<arr_element.size();i++){
            modelVegitable=new ModelVegitable();
            arr_model.add(modelVegitable);
        }

        adapterVegitable = new AdapterVegitable(VegetableListActivity.this,arr_model);
        grid_view.setAdapter(adapterVegitable);
        adapterVegitable.notifyDataSetChanged();
    }


   public void get_vegetable_list(String url){
       dialog = ProgressDialog.show(VegetableListActivity.this, "", "Please wait...");
       dialog.getWindow().setGravity(Gravity.CENTER);
       dialog.setCancelable(false);
       StringRequest postRequest = new StringRequest(Request.Method.GET, url,
               new Response.Listener<String>()
               {
                   @Override
                   public void onResponse(String response) {
                       // Parsing and the grid update happen before the dismissal, on the main
                       // thread where Volley delivers responses.
                       get_vegetable_list_json(response);
                       dialog.dismiss();
                   }
               },
               new Response.ErrorListener()
               {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       dialog.dismiss();
                       Toast.makeText(VegetableListActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                   }
               }
       ) {
           @Override
           protected Map<String, String> getParams()throws AuthFailureError{
               Map<String, String>  params = new HashMap<String, String> ();
               params.put("", "");
               return params;
           }
       };
       RequestQueue requestQueue = Volley.newRequestQueue(this);
       requestQueue.add(postRequest);
    }

    //NOW PUT VALUE INTO GRIDVIEW
    public void get_vegetable_list_json(String response){
        try {
            // Expects an array of arrays and takes only the first object of each inner array as
            // the product. An inner entry that is empty or not an array throws, which ends parsing
            // but keeps the products already added.
            JSONArray json_array=new JSONArray(response);
            for (int i = 0;i<json_array.length();i++){
                // The per-product fields are cleared on every pass, so a missing key gives null
                // instead of the previous product's value.
                product_id=name=language_id=image=price=weight=unit=statusname=stock_status_id=null;

                modelVegitable = new ModelVegitable();
                JSONArray json_array_obj_main= json_array.getJSONArray(i);
                JSONObject json_array_obj= json_array_obj_main.getJSONObject(0);

                if(json_array_obj!=null && json_array_obj.has("product_id")){
                    product_id=json_array_obj.getString("product_id");
                }
                if(json_array_obj!=null && json_array_obj.has("name")){
                    name=json_array_obj.getString("name");
                }
                if(json_array_obj!=null && json_array_obj.has("language_id")){
                    language_id=json_array_obj.getString("language_id");
                }
                if(json_array_obj!=null && json_array_obj.has("image")){
                    image=json_array_obj.getString("image");
                }
                if(json_array_obj!=null && json_array_obj.has("price")){
                    price=json_array_obj.getString("price");
                }
                if(json_array_obj!=null && json_array_obj.has("weight")){
                    weight=json_array_obj.getString("weight");
                }
                if(json_array_obj!=null && json_array_obj.has("unit")){
                    unit=json_array_obj.getString("unit");
                }

                if(json_array_obj!=null && json_array_obj.has("statusname")){
                    statusname=json_array_obj.getString("statusname");
                }
                if(json_array_obj!=null && json_array_obj.has("stock_status_id")){
                    stock_status_id=json_array_obj.getString("stock_status_id");
                }

                // All nine values are copied as strings, with null wherever the key was absent.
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
                // The adapter is rebuilt and reattached after each product, so the grid shows
                // every product parsed up to the point where parsing stops.
                if(arr_model!=null && arr_model.size()>0){
                    adapterVegitable = new AdapterVegitable(VegetableListActivity.this,arr_model);
                    grid_view.setAdapter(adapterVegitable);
                    adapterVegitable.notifyDataSetChanged();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // a request still pending when the screen closes leaves no dialog behind
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
