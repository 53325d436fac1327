/*
 * Lets a signed-in customer edit their name and postal address. onCreate binds the eight form
 * views, wires the button and prefills them from the "my pref" store, where country and state are
 * held both as display names and as ids. A tap trims every field, checks the required ones and
 * posts the edited text with the stored customer, country and zone ids. When the JSON reply
 * carries a Message and status "success", the edited values go back into the store and the screen
 * closes.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAdressActivity extends AppCompatActivity {
    Button btn_edit_address;
    /**
     * Stored ids and profile values read from preferences; the country and zone ids are sent with
     * the update rather than taken from the form.
     */
    String str_customer_id,str_firstname,str_lastname,str_country_id,str_zone_id;
    String str_email;
    String str_telephone;
    SharedPreferences prefs;
    /**
     * Stored address values used only to prefill the form.
     */
    String str_address_1,str_address_2,city_name,str_country_name,str_statename,str_postcode;
    /**
     * Trimmed values typed by the user, captured by put_validation and read later by getParams and
     * put_shared_data.
     */
    String str_name,str_lname,str_address,str_address2,str_city,str_past_code,str_country,str_region_state;
    Boolean check_validation=true;
    String MY_PREFS_NAME="my pref";
    ProgressDialog dialog;
    SharedPreferences.Editor editor;

    MaterialEditText   edit_fname,edit_lname,edit_address,edit_address2,edit_city,edit_past_code,edit_country,edit_region_state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_adress);
        get_reference();
        click_function();
        // Must come after get_reference because set_data writes into the view fields it assigns.
        get_shared_preference();

    }

    public void get_reference(){
        btn_edit_address=(Button)findViewById(R.id.btn_edit_address);
        edit_fname=(MaterialEditText)findViewById(R.id.edit_fname);
        edit_lname=(MaterialEditText)findViewById(R.id.edit_lname);
        edit_address=(MaterialEditText)findViewById(R.id.edit_address);
        edit_address2=(MaterialEditText)findViewById(R.id.edit_address2);
        edit_city=(MaterialEditText)findViewById(R.id.edit_city);
        edit_past_code=(MaterialEditText)findViewById(R.id.edit_past_code);
        edit_country=(MaterialEditText)findViewById(R.id.edit_country);
        edit_region_state=(MaterialEditText)findViewById(R.id.edit_region_state);

    }

    public void get_shared_preference(){
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname",null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
        str_address_1 = prefs.getString("address_1", null);
        str_address_2 = prefs.getString("address_2", null);
        city_name = prefs.getString("city", null);
        str_country_name = prefs.getString("country_name", null);
        // The country and zone ids are kept next to their names; editing the country or state text
        // does not change them.
        str_country_id = prefs.getString("country_id", null);
        str_statename = prefs.getString("statename", null);
        str_zone_id = prefs.getString("zone_id", null);
        str_postcode = prefs.getString("postcode", null);
        set_data();
    }

    public void set_data(){
        edit_fname.setText(str_firstname);
        edit_lname.setText(str_lastname);
        edit_address.setText(str_address_1);
        edit_address2.setText(str_address_2);
        edit_city.setText(city_name);
        edit_past_code.setText(str_postcode);
        edit_country.setText(str_country_name);
        edit_region_state.setText(str_statename);
    }

    public void click_function(){
        btn_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                put_validation();
            }
        });
    }
    public void put_validation(){
        // Reset on each tap so a corrected form is not blocked by an earlier failure.
        check_validation=true;
        str_name=edit_fname.getText().toString().trim();
        str_lname=edit_lname.getText().toString().trim();
        str_address=edit_address.getText().toString().trim();
        // The second address line and the postcode are captured but not checked below, so they may
        // be sent empty.
        str_address2=edit_address2.getText().toString().trim();
        str_city=edit_city.getText().toString().trim();
        str_past_code=edit_past_code.getText().toString().trim();
        str_country=edit_country.getText().toString().trim();
        str_region_state=edit_region_state.getText().toString().trim();
        // Each check tests for an empty string after trimming, so whitespace-only input counts as
        // missing.
        if(str_name==null || str_name.matches("")){
            check_validation=false;
            edit_fname.setError("Please enter your first name");
        }
        if(str_lname==null || str_lname.matches("")){
            check_validation=false;
            edit_lname.setError("Please enter your last name");
        }
        if(str_address==null || str_address.matches("")){
            check_validation=false;
            edit_address.setError("Please enter your address");
        }
        if(str_city==null || str_city.matches("")){
            check_validation=false;
            edit_city.setError("Please enter your city");
        }
        // Only emptiness is checked for country and state; any text is accepted and saved as the
        // display name.
        if(str_country==null || str_country.matches("")){
            check_validation=false;
            edit_country.setError("Please select your country");
        }
        if (str_region_state==null || str_region_state.matches("")){
            check_validation=false;
            edit_region_state.setError("Please select your state");
        }
        // Every check runs first, so all empty required fields are flagged together before the
        // request is skipped.
        if (check_validation){
            update_account();
        }
    }

    public void update_account(){
        dialog=ProgressDialog.show(EditAdressActivity.this,"","Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so no second request can start while one is pending; both listeners
        // dismiss it.
        dialog.setCancelable(false);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://shop.example/api/update_useraddress", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs while the dialog is still showing; a successful reply saves and
                // calls finish() before the dismiss on the next line.
                get_edit_json(response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(EditAdressActivity.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        }){
            // Builds the POST body from the edited fields, plus the customer id and the two
            // location ids taken from preferences.
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("customer_id",str_customer_id);
                params.put("firstname",str_name);
                params.put("lastname",str_lname);
                params.put("address_1",str_address);
                // May be an empty string, since the second address line is optional in
                // put_validation.
                params.put("address_2",str_address2);
                params.put("city",str_city);
                params.put("postcode",str_past_code);
                // country and zone ids come from the stored address, not from the edited text
                params.put("country_id",str_country_id);
                params.put("zone_id",str_zone_id);
                return params;
            }
        };
        RequestQueue requestQueue=Volley.newRequestQueue(EditAdressActivity.this);
        requestQueue.add(stringRequest);
    }

    public void get_edit_json(String edit_json){
        JSONObject rootobj=null;
        // Empty until a status key is found; with no status the success branch is skipped and the
        // form stays open.
        String str_status="";
        try {
            rootobj=new JSONObject(edit_json);
            if (rootobj!=null && rootobj.has("status")){
                str_status=rootobj.getString("status");
            }
            // Without a Message key nothing is shown or saved, whatever the status is.
            if (rootobj!=null && rootobj.has("Message")){
                Toast.makeText(EditAdressActivity.this,rootobj.getString("Message"),Toast.LENGTH_SHORT).show();
                // An exact, case-sensitive match on "success"; any other status leaves the screen
                // open after the toast.
                if (str_status.matches("success")){
                    put_shared_data();
                    finish();
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; nothing is saved and the user stays on the form.
            e.printStackTrace();
        }

    }

    /**
     * Writes back under the keys get_shared_preference reads, so reopening the screen shows the
     * edits; customer id, country_id and zone_id are not rewritten here.
     */
    public void put_shared_data(){
        editor=getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
        editor.putString("str_firstname",str_name);
        editor.putString("str_lastname",str_lname);
        editor.putString("address_1",str_address);
        editor.putString("address_2",str_address2);
        editor.putString("city",str_city);
        editor.putString("postcode",str_past_code);
        // The typed country and state text replace the stored names, while the ids saved with them
        // stay as they were.
        editor.putString("country_name",str_country);
        editor.putString("statename",str_region_state);
        // commit writes synchronously, so the stored address is updated before finish() closes the
        // screen.
        editor.commit();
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
