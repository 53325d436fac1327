/*
 * Runs a signup form. It first loads countries and their states from the server and lets the user
 * pick a country, a state and a date of birth from dialogs. It then validates the typed fields,
 * posts them as a registration request, and on a "success" reply saves the returned customer
 * details to shared preferences and opens NavigationDrawerActivity. The lookup maps filled by
 * get_country_json are shared state: show_country and show_state read them to build their dialogs,
 * and put_validation reads them to turn the chosen country and state names into the ids that are
 * sent. get_reference has to run before the listeners are attached and before any connection
 * check, because both use the views and the connectionDetector it sets.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.Util.ConnectionDetector;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The date picker's result reaches edit_dob through the listener attached in show_datepicker, and
 * the interface method onDateSet at the bottom of the class does nothing.
 */
public class SignupActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{

    Button btn_login, btn_signup;
    ProgressDialog dialog;
    /**
     * show_login_JSON fills these from the registration response, and set_shared_preference writes
     * them out. A key missing from a response leaves the value from any earlier response in place.
     */
    String str_city,str_message,str_status,str_email,str_lastname,str_firstname,str_customer_id,str_telephone;
    /**
     * put_validation resets this to true at the start of each run. Any failed check sets it to
     * false, and the request is sent only while it is still true.
     */
    boolean check_validation = true;
    ConnectionDetector connectionDetector;
    MaterialEditText edit_fname,edit_lname,edit_email,edit_telephone,edit_address1,
                     edit_address2,edit_city,edit_post_code,edit_country,edit_state,edit_password,edit_config_password,edit_dob;
    RelativeLayout rel_edit_country,rel_edit_state,rel_edit_dob;
    /**
     * put_validation captures these form values, and getParams reads them later when Volley builds
     * the POST body. country and state hold ids looked up from the maps, not the names shown on
     * screen.
     */
    String fname,lname,email,telephone,address1,address2,city,post_code,country,state,password,config_password,device_token;
    //SHAREDPREFERANCE
    SharedPreferences.Editor editor;
    /**
     * MY_PREFS_NAME names the preferences file the customer details are saved to. The other
     * strings serve as loop scratch in get_country_json and also hold the address fields read from
     * the signup response in show_login_JSON; country_id and country_name are used by both.
     */
    String MY_PREFS_NAME = "my pref",zone_id,address_1,address_2,country_id,country_name,
            statename,postcode,state_id,state_name;

    /**
     * Maps country name to country id. get_country_json builds it, and put_validation uses it to
     * turn the chosen name into the id sent to the server.
     */
    HashMap<String,String> hm_country = new HashMap<String,String>();
    /**
     * Holds country names in response order. The index picked in the country dialog is an index
     * into this list.
     */
    ArrayList<String> arr_country = new ArrayList<String>();

    /**
     * Holds the states offered by show_state. show_country sets it to the selected country's list,
     * which is null when that country had no states.
     */
    ArrayList<String> arr_state = new ArrayList<String>();
    /**
     * Maps state name to state id for all countries in a single map. If two countries share a
     * state name, the id from the last one parsed is the one kept.
     */
    HashMap<String,String> hm_state = new HashMap<String,String>();
    /**
     * Maps country name to its list of state names, or to null when the country had no non-empty
     * state array.
     */
    HashMap<String,ArrayList<String>> hm_country_state = new HashMap<String, ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Views and connectionDetector are bound here first, because the listeners and the
        // connection check below both depend on them.
        get_reference();
        put_click_function();  //attach click listeners
        // Loads device_token from preferences so the signup request can send it later.
        displayFirebaseRegId();
        //Checking for connection
        if(connectionDetector.isConnectingToInternet()){
            get_country_details();
        }
    }

    public void get_reference(){
        btn_login=(Button)findViewById(R.id.btn_login);
        btn_signup=(Button)findViewById(R.id.btn_signup);
        edit_fname=(MaterialEditText)findViewById(R.id.edit_fname);
        edit_lname=(MaterialEditText)findViewById(R.id.edit_lname);
        edit_email=(MaterialEditText)findViewById(R.id.edit_email);
        edit_telephone=(MaterialEditText)findViewById(R.id.edit_telephone);
        edit_address1=(MaterialEditText)findViewById(R.id.edit_address1);
        edit_address2=(MaterialEditText)findViewById(R.id.edit_address2);
        edit_city=(MaterialEditText)findViewById(R.id.edit_city);
        edit_post_code=(MaterialEditText)findViewById(R.id.edit_post_code);
        edit_country=(MaterialEditText)findViewById(R.id.edit_country);
        edit_state=(MaterialEditText)findViewById(R.id.edit_state);
        edit_password=(MaterialEditText)findViewById(R.id.edit_password);
        edit_config_password=(MaterialEditText)findViewById(R.id.edit_config_password);
        edit_dob=(MaterialEditText)findViewById(R.id.edit_dob);
        rel_edit_country=(RelativeLayout)findViewById(R.id.rel_edit_country);
        rel_edit_state=(RelativeLayout)findViewById(R.id.rel_edit_state);
        rel_edit_dob=(RelativeLayout)findViewById(R.id.rel_edit_dob);
        connectionDetector=new ConnectionDetector(SignupActivity.this);
    }

    private void displayFirebaseRegId() {
        // Reads the regId key from the ah_firebase preferences file and falls back to the default
        // given to getString when nothing is stored.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        device_token = pref.getString("regId", "");
    }

    public void put_click_function(){

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this screen, so going back from login does not return to the
                // form.
                startActivity(new Intent(SignupActivity.this,LoginActivity.class));
                finish();
            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // put_validation sends the request itself when every check passes, so nothing more
                // is needed here.
                put_validation();
            }
        });

        rel_edit_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_country();
            }
        });

        rel_edit_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show_state relies on a country having been chosen first, because it reads the
                // arr_state that the choice set.
                show_state();
            }
        });

        rel_edit_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_datepicker();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back opens the login screen and finishes this one, the same as the login button does.
        Intent intent = new Intent(SignupActivity.this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
    //validate the signup form
    public void put_validation(){
        // Reset on every attempt so that a failure from an earlier tap does not block a corrected
        // form.
        check_validation = true;
        fname = edit_fname.getText().toString().trim();
        lname = edit_lname.getText().toString().trim();
        email = edit_email.getText().toString().trim();
        telephone = edit_telephone.getText().toString().trim();
        address1 = edit_address1.getText().toString().trim();
        address2 = edit_address2.getText().toString().trim();
        city = edit_city.getText().toString().trim();
        post_code = edit_post_code.getText().toString().trim();
        // The displayed country name is mapped to its id, and a name that is not in hm_country
        // gives null.
        country = hm_country.get(edit_country.getText().toString().trim());
        // A state name that is not in hm_state gives null, which then fails the state check below.
        state = hm_state.get(edit_state.getText().toString().trim());
        password = edit_password.getText().toString().trim();
        config_password = edit_config_password.getText().toString().trim();

        // The checks do not stop at the first failure, so every bad field shows its own error at
        // once.
        if(fname==null || fname.matches("")){
            edit_fname.setError("Enter your First name!");
            check_validation=false;
        }
        // Length limits apply only to non-empty values, so an empty name gets only the "enter"
        // error. For example, a 40-character first name fails here because 40 > 32.
        if(!fname.matches("") && fname.length()>32){
            edit_fname.setError("First Name must be between 1 and 32 characters!");
            check_validation=false;
        }
        if(lname==null || lname.matches("")){
            edit_lname.setError("Enter your Last name!");
            check_validation=false;
        }
        if(!lname.matches("") && lname.length()>32){
            edit_lname.setError("Last Name must be between 1 and 32 characters!");
            check_validation=false;
        }
        if(email==null || email.matches("")){
            edit_email.setError("Enter  Email!");
            check_validation=false;
        }
        if(telephone==null || telephone.matches("")){
            edit_telephone.setError("Enter your Telephone number");
            check_validation=false;
        }
        // A two-digit number such as 12 fails here, since its length 2 is less than 3.
        if(!telephone.matches("") && telephone.length()<3){
            edit_telephone.setError("Telephone must be at least 3 characters!");
            check_validation=false;
        }

        if(address1==null || address1.matches("")){
            edit_address1.setError("Address 1 must be between 3 and 128 characters!");
            check_validation=false;
        }
        if(city==null || city.matches("")){
            edit_city.setError("Address 1 must be between 3 and 128 characters!");
            check_validation=false;
        }
        if(state==null || state.matches("")){
            edit_state.setError("Enter your State");
            check_validation=false;
        }
        if(password==null || password.matches("")){
            edit_password.setError("Password must be between 4 and 20 characters!");
            check_validation=false;
        }
        if(config_password==null || config_password.matches("")){
            edit_config_password.setError("Enter your Password");
            check_validation=false;
        }
        // Fires whenever the two values differ, for example abcd against abce, and also when only
        // the password is filled in. Two empty values compare equal and pass this check.
        if(config_password!=null  && !config_password.equals(password)){
            edit_config_password.setError("Password confirmation does not match password!");
            check_validation=false;
        }

        // With a valid form but no connection, nothing visible happens: no request is sent and no
        // message is shown.
        if(check_validation == true){
            if (connectionDetector.isConnectingToInternet()){
                signup_api();
            }

        }
    }

    //AFTER SIGNUP put value in shared preferance
    public void set_shared_preference(){
        // Writes to the MY_PREFS_NAME file. Passing a null value to putString removes that key
        // instead of storing it.
        editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("str_customer_id",str_customer_id);
        editor.putString("str_firstname", str_firstname);
        editor.putString("str_lastname",str_lastname );
        editor.putString("str_email",str_email);
        editor.putString("str_telephone", str_telephone);
        editor.putString("address_1", address_1);
        editor.putString("address_2", address_2);
        // The "city" key takes str_city from the response, not the city typed into the form.
        editor.putString("city", str_city);
        editor.putString("country_name", country_name);
        editor.putString("country_id", country_id);
        editor.putString("statename", statename);
        editor.putString("zone_id", zone_id);
        editor.putString("postcode", postcode);
        // commit writes synchronously, so the values are stored before NavigationDrawerActivity is
        // started.
        editor.commit();
    }

    //SEND SIGNUP REQUEST
    public void signup_api(){
        // The dialog cannot be cancelled, so it blocks input until the response or error callback
        // dismisses it.
        dialog = ProgressDialog.show(SignupActivity.this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        // Volley calls getParams when it builds the body, so the request carries the field values
        // that put_validation set just before this call.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://shop.example/api/registration",
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    // Parsing runs before the dismissal. On success, show_login_JSON starts the
                    // next screen and finishes this one.
                    show_login_JSON(response);
                    dialog.dismiss();
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Toast.makeText(SignupActivity.this,"NetWork error !!!!", Toast.LENGTH_LONG).show();
                }
            }
        ) {
            @Override
            protected Map<String, String> getParams()throws AuthFailureError{
                Map<String, String>  params = new HashMap<String, String> ();
                params.put("firstname", fname);
                params.put("lastname", lname);
                params.put("phone", telephone);
                params.put("address", address1);
                params.put("city",city);
                params.put("pincode", post_code);
                // country and state are the ids from the lookup maps, not the display names.
                params.put("country", country);
                params.put("state", state);
                params.put("password", password);
                params.put("email", email);
                params.put("company", "");
                params.put("fax", "");
                params.put("newsletter", "");
                // Read from preferences in onCreate by displayFirebaseRegId.
                params.put("device_token", device_token);
                params.put("device_type", "Android");
                return params;
            }
        };
            // Volley runs the request off the main thread and delivers both callbacks back on it,
            // so the callbacks can touch views and dialogs.
            RequestQueue requestQueue = Volley.newRequestQueue(SignupActivity.this);
            requestQueue.add(postRequest);
        }

    //JSON PARSING OF SIGNUP RESPONSE
    public void show_login_JSON(String response){
        try {
            // A body that is not a JSON object throws JSONException, which is only printed. The
            // dialog still closes, but the user sees no message.
            JSONObject response_obj = new JSONObject(response);
            if(response_obj!=null){
                if(response_obj!=null  && response_obj.has("status")){
                    // Each key is read only if it is present, so a missing key leaves the field's
                    // previous value.
                    str_status = response_obj.getString("status");
                }
                if(response_obj!=null && response_obj.has("message")){
                    str_message=response_obj.getString("message");
                }
                if(response_obj!=null && response_obj.has("customer_id")){
                    str_customer_id=response_obj.getString("customer_id");
                }
               if(response_obj!=null && response_obj.has("firstname")){
                    str_firstname=response_obj.getString("firstname");
                }
                if(response_obj!=null && response_obj.has("lastname")){
                    str_lastname=response_obj.getString("lastname");
                }
                if(response_obj!=null && response_obj.has("email")){
                    str_email=response_obj.getString("email");
                }
                if(response_obj!=null && response_obj.has("telephone")){
                    str_telephone=response_obj.getString("telephone");
                }

                //getaddress
                if(response_obj!=null && response_obj.has("address_1")){
                    address_1=response_obj.getString("address_1");
                }
                if(response_obj!=null && response_obj.has("address_2")){
                    address_2=response_obj.getString("address_2");
                }
                if(response_obj!=null && response_obj.has("city")){
                    str_city=response_obj.getString("city");
                }
                // The response's "name" key is taken as the country name and saved under
                // country_name.
                if(response_obj!=null && response_obj.has("name")){
                    country_name=response_obj.getString("name");
                }
                if(response_obj!=null && response_obj.has("country_id")){
                    country_id=response_obj.getString("country_id");
                }
                if(response_obj!=null && response_obj.has("statename")){
                    statename=response_obj.getString("statename");
                }
                if(response_obj!=null && response_obj.has("zone_id")){
                    zone_id=response_obj.getString("zone_id");
                }
                if(response_obj!=null && response_obj.has("postcode")){
                    postcode=response_obj.getString("postcode");
                }

                //update shared preferance
                if(str_status!=null && str_status.matches("success")){
                    set_shared_preference();
                    if(str_status!=null && str_status.matches("success")){
                        startActivity(new Intent(SignupActivity.this,NavigationDrawerActivity.class));
                        finish();
                    }
                }else{
                    // Any other status, or a missing one, shows the server's message and keeps the
                    // user on the form.
                    Toast.makeText(SignupActivity.this, str_message, Toast.LENGTH_SHORT).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //GET JOSN FOR COUNTRY
    public void get_country_details(){
        // This is called from onCreate, so the screen stays blocked until the country list arrives
        // or the request fails.
        dialog = ProgressDialog.show(SignupActivity.this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest postRequest = new StringRequest(Request.Method.GET, "http://shop.example/api/country",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Parsing fills the lookup maps before the dialog closes, so the country
                        // picker is ready once the screen is free.
                        get_country_json(response);
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(SignupActivity.this,error.toString(), Toast.LENGTH_LONG).show();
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
        RequestQueue requestQueue = Volley.newRequestQueue(SignupActivity.this);
        requestQueue.add(postRequest);
    }

    //parse countries and their states
    public void get_country_json(String response){
        try {
            // Expects a top-level array of country objects. Each has country_id, name and an
            // optional state array of objects with state_id and name.
            JSONArray json_array=new JSONArray(response);
            // The maps and the list are replaced rather than cleared, so each load starts from
            // empty collections.
            hm_country = new HashMap<String, String>();
            hm_state = new HashMap<String, String>();
            hm_country_state = new HashMap<String, ArrayList<String>>();
            arr_country = new ArrayList<String>();
            JSONObject json_country;
            JSONArray json_array_state;
            for (int i=0;i<json_array.length();i++){
                json_country = json_array.getJSONObject(i);
                // Reset so that a country without states stores null in hm_country_state instead
                // of the previous country's list.
                arr_state = null;

                if(json_country!=null && json_country.has("country_id")){
                    // country_id and country_name are class fields reused as scratch, so a country
                    // that lacks one of these keys is stored with the value left from the previous
                    // country.
                    country_id=json_country.getString("country_id");
                }
                if(json_country!=null && json_country.has("name")){
                    country_name=json_country.getString("name");
                    arr_country.add(country_name);
                }
                if(json_country!=null && json_country.has("state")){
                    json_array_state=json_country.getJSONArray("state");
                    if(json_array_state!=null && json_array_state.length()>0){
                        arr_state = new ArrayList<String>();
                        JSONObject json_state;
                        for(int j=0;j<json_array_state.length();j++){
                            json_state=json_array_state.getJSONObject(j);
                            if(json_state!=null && json_state.has("state_id")){
                                state_id=json_state.getString("state_id");
                            }
                            if(json_state!=null && json_state.has("name")){
                                state_name=json_state.getString("name");
                                arr_state.add(state_name);
                            }
                            // The same carry-over applies here: a state object that lacks name or
                            // state_id is stored with the value left from the previous state
                            // object.
                            hm_state.put(state_name,state_id);
                        }
                    }
                }
                // Example: an entry with country_id 99, name X and one state with state_id 1 and
                // name A gives X→99 in hm_country, A→1 in hm_state and X→[A] in hm_country_state.
                hm_country.put(country_name,country_id);
                hm_country_state.put(country_name,arr_state);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //DISPLAY ALL COUNTTRY IN ALERTDIALOUGE
    public void show_country(){
        // Tapping does nothing until get_country_json has filled arr_country.
        if(arr_country!=null && arr_country.size()>0) {
            String country_item[] = arr_country.toArray(new String[arr_country.size()]);
            // setup the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
            builder.setTitle("Select country");
            builder.setItems(country_item, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the row index, and it matches arr_country because the dialog items
                    // were built from that list in the same order.
                    String selected_country = arr_country.get(which);
                    edit_country.setText(selected_country);
                    // Picking a country only swaps the state list. edit_state keeps any earlier
                    // choice, and put_validation still looks that name up in hm_state.
                    arr_state=hm_country_state.get(selected_country);
                    dialog.dismiss();
                }
            });
            // show the alert dialog
            builder.show();
        }
    }

    //SHOW STATE
    public void show_state(){
        // Requires the country field to be non-empty before any state list is offered.
        if(edit_country.getText().toString()!=null && !edit_country.getText().toString().matches("")){
            // A null or empty list means the selected country came with no states, which is
            // reported with a toast.
            if(arr_state!=null && arr_state.size()>0){
                String state_item[] = arr_state.toArray(new String[arr_state.size()]);
                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
                builder.setTitle("Select State");
                builder.setItems(state_item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selected_state = arr_state.get(which);
                        edit_state.setText(selected_state);
                        dialog.dismiss();
                    }
                });
                // show the alert dialog
                builder.show();
            }else{
                Toast.makeText(this, "State not found!!!", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(this, "Please select your country !!!", Toast.LENGTH_SHORT).show();
        }

    }

    //DOB
    public void show_datepicker(){
        // The picker opens on today's date.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(SignupActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "Datepickerdialog");
        // This listener is set after show and takes the place of the activity passed to
        // newInstance, so picked dates arrive here rather than in the activity's onDateSet.
        dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, so adding 1 gives the calendar month; for example, 0
                // becomes 1. Values are not zero-padded, so day 5 is written as 5.
                String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                // edit_dob is only displayed: put_validation does not read it, and it is not sent.
                edit_dob.setText(date);
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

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
