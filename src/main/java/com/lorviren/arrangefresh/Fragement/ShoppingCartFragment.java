/*
 * Shows the device's shopping cart and lets the customer spend reward points or go on to checkout.
 * onCreateView binds the views, wires the click listeners and reads the saved customer details.
 * When online, it then starts two independent POST requests: one for the cart rows, keyed by the
 * device's ANDROID_ID, and one for the customer's reward balance. get_shopping_cart_json rebuilds
 * the list, the running total and the static arr_shoping lines. get_rewarddetails_json records the
 * balance that btn_apply_reward checks against. The totals, the reward views, arr_shoping and
 * applay_reward_point are static, so they outlive the fragment, and each new view or cart response
 * overwrites them.
 */
package com.lorviren.arrangefresh.Fragement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.Activity.CheckoutActivity;
import com.lorviren.arrangefresh.Activity.LoginActivity;
import com.lorviren.arrangefresh.Activity.NavigationDrawerActivity;
import com.lorviren.arrangefresh.Adapter.AdapterShoppingCartList;
import com.lorviren.arrangefresh.Model.ModelShoppingList;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.Util.ConnectionDetector;
import com.lorviren.arrangefresh.Util.NonScrollListView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartFragment extends Fragment {
    View rootview;
    /**
     * Static, so they hold whichever views the most recent get_reference call found.
     */
    public static TextView tv_sub_total_value,tv_total_value,tv_reward;
    /**
     * Cart sum before any delivery charge or reward points; each cart response resets it to 0.0
     * and rebuilds it, and it is the upper limit when points are applied.
     */
    public static  Double total_amount=0.00;

    public static LinearLayout lin_coupon_code,lin_gift_voucher,lin_estimate,lin_reward_points;
    public static RadioButton radio_use_coupon,radio_use_gift,radio_estimation,radio_use_reward;
    NonScrollListView shopping_cart_list;
    /**
     * Rows shown in the list, one per distinct product_id; checkout treats an empty list as an
     * empty cart.
     */
    ArrayList<ModelShoppingList> arr_model=new ArrayList<>();
    ModelShoppingList modelShoppingList;
    ArrayList<String > arr_element=new ArrayList<>();
    AdapterShoppingCartList adapterShoppingCartList;
    Button btn_checkout,btn_continue_shopping,btn_apply_reward;
    CardView card_next_shopping;
    ProgressDialog dialog;
    MaterialEditText edit_reward_points;
    SharedPreferences prefs;
    String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    String MY_PREFS_NAME="my pref";
    ConnectionDetector connectionDetector;
    /**
     * Scratch values for parsing one cart row, except rewardpoint, which holds the customer's
     * balance that btn_apply_reward compares against and stays null until a response supplies it.
     */
    String id,system_ip,user_id,product_id,image,price,name,model,weight,rewardpoint;
    String unique_id;
    /**
     * One comma-joined line per distinct product, in the form product_id,name,model,1,price,price
     * followed by 0.00##; rebuilt from scratch on each cart response.
     */
    public static ArrayList<String > arr_shoping=new ArrayList<>();
    ArrayList<String> arr_product_id;
    /**
     * Points the customer last applied; reset to 0 whenever the cart is reloaded.
     */
    public static int applay_reward_point;

    public ShoppingCartFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview= inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        // Order matters: get_reference creates connectionDetector, which the check below uses, and
        // the preferences are read before the reward request, whose parameters use
        // str_customer_id.
        get_reference();
        put_click_function();
        get_shared_preference();
        // Offline, neither request is sent, so no rows are loaded and the totals are not
        // recomputed.
        if (connectionDetector.isConnectingToInternet()){
            get_cart_list();
            get_reward_points();
        } else {
            Toast.makeText(getContext(),"Network error",Toast.LENGTH_SHORT).show();
        }
        return rootview;
    }
    public void get_reference(){
        shopping_cart_list=(NonScrollListView)rootview.findViewById(R.id.shopping_cart_list);
        radio_use_coupon=(RadioButton)rootview.findViewById(R.id.radio_use_coupon);
        radio_use_gift=(RadioButton)rootview.findViewById(R.id.radio_use_gift);
        radio_estimation=(RadioButton)rootview.findViewById(R.id.radio_estimation);
        radio_use_reward=(RadioButton)rootview.findViewById(R.id.radio_use_reward);

        lin_coupon_code=(LinearLayout)rootview.findViewById(R.id.lin_coupon_code);
        lin_gift_voucher=(LinearLayout)rootview.findViewById(R.id.lin_gift_voucher);
        lin_estimate=(LinearLayout)rootview.findViewById(R.id.lin_estimate);
        lin_reward_points=(LinearLayout)rootview.findViewById(R.id.lin_reward_points);
        tv_sub_total_value=(TextView)rootview.findViewById(R.id.tv_sub_total_value);
        tv_total_value=(TextView)rootview.findViewById(R.id.tv_total_value);
        tv_reward=(TextView)rootview.findViewById(R.id.tv_reward);
        edit_reward_points=(MaterialEditText)rootview.findViewById(R.id.edit_reward_points);
        btn_checkout=(Button)rootview.findViewById(R.id.btn_checkout);
        btn_continue_shopping=(Button)rootview.findViewById(R.id.btn_continue_shopping);
        btn_apply_reward=(Button)rootview.findViewById(R.id.btn_apply_reward);
        card_next_shopping=(CardView)rootview.findViewById(R.id.card_next_shopping);
        connectionDetector=new ConnectionDetector(getContext());

    }
    /**
     * Reads the logged-in customer's details; each value is null when never saved, and checkout
     * treats a null or empty id as not logged in.
     */
    public void get_shared_preference(){
        prefs = getContext().getSharedPreferences
                (MY_PREFS_NAME, Context.MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email=prefs.getString("str_email",null);
        str_telephone=prefs.getString("str_telephone",null);
    }
    /**
     * Fills arr_element with nine fixed product names and replaces arr_model with one blank
     * ModelShoppingList per name.
     */
    public void set_shopping_cart_view(){
        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");
        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");
        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");

        arr_model=new ArrayList<>();
        for (int i=0;i<arr_element.size();i++) {
            modelShoppingList=new ModelShoppingList();
            arr_model.add(modelShoppingList);
        }


    }
    public void put_click_function(){

        radio_use_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        radio_use_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        radio_estimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Shows only the reward-points panel when this option is checked; unchecking it leaves the
        // panels as they are.
        radio_use_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(radio_use_reward.isChecked()){

                    lin_reward_points.setVisibility(View.VISIBLE);
                    lin_coupon_code.setVisibility(View.GONE);
                    lin_gift_voucher.setVisibility(View.GONE);
                    lin_estimate.setVisibility(View.GONE);
                }
            }
        });

        btn_apply_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String points=edit_reward_points.getText().toString().trim();
                // Anything that is not 1 to 9 digits is rejected before parsing, so parseInt
                // cannot overflow on the entered text; a null balance or an amount above it gets
                // the same error, e.g. balance "100" with input "150".
                if (!points.matches("[0-9]{1,9}") || rewardpoint==null || Integer.parseInt(points)>Integer.parseInt(rewardpoint)){
                    edit_reward_points.setError("you do not have sufficient reward point to apply");
                } else if (Integer.parseInt(points)>total_amount){
                    edit_reward_points.setError("you can not apply more reward points than the total");
                } else {
                    // Example: total_amount 250.0 with 50 points shows "Reward Applied: 50" and a
                    // total of Rs.200.
                    tv_reward.setVisibility(View.VISIBLE);
                    tv_reward.setText("Reward Applied: "+points);
                    // Replaces any earlier applied amount rather than adding to it.
                    applay_reward_point=Integer.parseInt(points);

                    // from the cart's total, not the shown one, which may already have points taken off
                    tv_total_value.setText("Rs."+String.valueOf(total_amount.intValue()-Integer.parseInt(points)));
                }
            }
        });
        btn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart counts as empty when no distinct product was parsed.
                if (arr_model!=null && arr_model.size()>0){
                    // Without a saved customer id the login screen opens, and this activity is not
                    // finished.
                    if (str_customer_id==null || str_customer_id.matches("")){
                        Intent intent=new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(getContext(), CheckoutActivity.class);
                        // Passes the second piece of the shown total split on dots. "Rs.225.0"
                        // gives "225", and after points "Rs.180" gives "180", so any reduction
                        // reaches checkout.
                        intent.putExtra("grtotal",tv_total_value.getText().toString().trim().split("\\.")[1]);
                        startActivity(intent);
                        // Ends the hosting activity, so back from checkout does not return to this
                        // cart.
                        getActivity().finish();
                    }

                }else {
                    Toast.makeText(getContext(),"Your shopping cart is empty!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_continue_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), NavigationDrawerActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
    public void get_cart_list(){
        // The device's ANDROID_ID is sent as system_ip to identify which cart the server returns.
        unique_id= Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        dialog = ProgressDialog.show(getContext(), "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Non-cancelable; both listeners below dismiss it, and so does get_rewarddetails_json when
        // a balance arrives.
        dialog.setCancelable(false);
        StringRequest request=new StringRequest(Request.Method.POST, "https://grocer.example/api/addtocartlist", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Returns when the fragment is detached, since parsing needs its Context and
                // views.
                if (getContext() == null) return;
                dialog.dismiss();
                get_shopping_cart_json(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) return;
                dialog.dismiss();
                Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> hashmap=new HashMap<>();
                hashmap.put("system_ip",unique_id);
                return hashmap;
            }
        };
        // Each call creates a new request queue.
        RequestQueue requestQueue= Volley.newRequestQueue(getContext());
        requestQueue.add(request);
    }


    /**
     * Replaces all cart state from a JSON array of rows. A key missing from a row keeps the value
     * read for the previous row, because the scratch fields are not cleared. A row whose
     * product_id was already seen is skipped, so each product counts once at quantity 1. A price
     * that is not a number still lists the row but adds nothing to the total. A response that is
     * not a JSON array throws before anything is reset.
     */
    public   void get_shopping_cart_json(String response){
        try {
            JSONArray jsonArray=new JSONArray(response);
            // Fresh lists and zeroed totals, so a reload does not double items, lines or applied
            // points.
            arr_model=new ArrayList<>();
            arr_product_id=new ArrayList<>();
            arr_shoping=new ArrayList<>();
            total_amount=0.0;
            applay_reward_point=0;
            for (int i=0;i<jsonArray.length();i++){
                modelShoppingList=new ModelShoppingList();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                if (jsonObject != null && jsonObject.has("id")) {
                    id = jsonObject.getString("id");
                }
                if (jsonObject != null && jsonObject.has("system_ip")) {
                    system_ip = jsonObject.getString("system_ip");
                }
                if (jsonObject != null && jsonObject.has("user_id")) {
                    user_id = jsonObject.getString("user_id");
                }
                if (jsonObject != null && jsonObject.has("product_id")) {
                    product_id = jsonObject.getString("product_id");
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
                if (jsonObject != null && jsonObject.has("name")) {
                    name = jsonObject.getString("name");
                }
                if (jsonObject != null && jsonObject.has("model")) {
                    model = jsonObject.getString("model");
                }
                // only until the customer's balance has come from gettotalrewardpoints
                if (jsonObject != null && jsonObject.has("rewardpoint") && rewardpoint == null) {
                    rewardpoint = jsonObject.getString("rewardpoint");
                }

                modelShoppingList.setId(id);
                modelShoppingList.setSystem_ip(system_ip);
                modelShoppingList.setUser_id(user_id);
                modelShoppingList.setProduct_id(product_id);
                modelShoppingList.setImage(image);
                modelShoppingList.setPrice(price);
                modelShoppingList.setWeight(weight);
                modelShoppingList.setName(name);
                modelShoppingList.setModel(model);

                modelShoppingList.setQty_count("1");
                // each product is counted only once
                if (arr_product_id!=null && !arr_product_id.contains(product_id)){
                    try {
                        total_amount = total_amount + Double.parseDouble(price);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    arr_model.add(modelShoppingList);
                    arr_product_id.add(product_id);
                    arr_shoping.add(product_id+","+name+","+model+",1,"+price+","+price+","+"0.00##");
                }

            }
            // With no rows the adapter is not replaced, so the list keeps whatever it showed
            // before.
            if (arr_model != null && arr_model.size() > 0) {
                adapterShoppingCartList = new AdapterShoppingCartList(getContext(),arr_model);
                shopping_cart_list.setAdapter(adapterShoppingCartList);
                adapterShoppingCartList.notifyDataSetChanged();
            }
            tv_total_value.setText("Rs."+total_amount);
            tv_sub_total_value.setText("Rs."+total_amount);
            // Example: a sum of 250.0 shows Rs.250.0 in both fields and offers reward points. A
            // sum of 150.0 hides that option, shows tv_reward and sets the total to Rs.175.0,
            // adding 25.
            if (total_amount >=200.00){
                radio_use_reward.setVisibility(View.VISIBLE);
                tv_reward.setVisibility(View.GONE);
            }else {
                radio_use_reward.setVisibility(View.GONE);
                tv_reward.setVisibility(View.VISIBLE);
                tv_total_value.setText("Rs."+String.valueOf(total_amount+25.00));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the balance of str_customer_id; it runs alongside get_cart_list, with no fixed
     * order between their responses.
     */
    public  void get_reward_points() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://grocer.example/api/gettotalrewardpoints",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        get_rewarddetails_json(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() == null) return;
                        Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> parampair = new HashMap<String, String>();
                parampair.put("user_id",str_customer_id);
                return parampair;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
    /**
     * Reads only the first element's rewardpoint, overwriting any value a cart row set, and labels
     * the reward option with it. An empty array makes getJSONObject throw, which is caught and
     * leaves rewardpoint, the label and the dialog unchanged.
     */
    public void get_rewarddetails_json(String response){
        try {
            JSONArray jsonArray=new JSONArray(response);
            if (jsonArray!=null ){
                JSONObject jsonObject=jsonArray.getJSONObject(0);
                if (jsonObject != null && jsonObject.has("rewardpoint")) {
                    rewardpoint=jsonObject.getString("rewardpoint");

                    radio_use_reward.setText("Use Reward Points (Available "+rewardpoint+")");
                    // dialog was assigned by get_cart_list, which onCreateView calls before this
                    // request is queued.
                    dialog.dismiss();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
