/*
 * Lets a signed-in customer set a new password. onCreate binds the two password fields and the
 * button, attaches the click handler, then loads the customer's id and profile strings from
 * private shared preferences. A click validates both fields and only when they pass does
 * set_change_password show a blocking progress dialog and post the customer id and new password
 * with Volley. The reply goes to get_change_password_json, which toasts the server message and
 * closes the screen on success. The click path relies on fields that get_intent and
 * get_shared_preference fill before the user can tap.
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

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    Button btn_change_password;
    MaterialEditText edit_password,edit_config_password;
    /**
     * Reset to true on every click and cleared by any failed check, so all field errors are shown
     * at once instead of stopping at the first.
     */
    Boolean check_validation=true;
    ProgressDialog dialog;
    String str_password,str_conf_password;
    String str_customer_id,str_firstname,str_lastname;
    String str_email,str_telephone;
    SharedPreferences prefs;
    /**
     * Preference file name read by get_shared_preference; it must match the name the values were
     * stored under, or every read falls back to null.
     */
    String MY_PREFS_NAME="my pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        get_intent();
        put_click_function();
        get_shared_preference();
    }

    /**
     * Binds the button and both edit fields; must run before put_click_function, which attaches a
     * listener to the button.
     */
    public void get_intent(){
        btn_change_password=(Button)findViewById(R.id.btn_change_password);

        edit_password=(MaterialEditText)findViewById(R.id.edit_password);
        edit_config_password=(MaterialEditText)findViewById(R.id.edit_config_password);
    }
    public void get_shared_preference(){
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Each key falls back to null when absent; of these values only the customer id is sent
        // with the request.
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
    }
    public void put_click_function(){
        btn_change_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                check_validation = true;

                // Trimmed, so input of only spaces counts as empty.
                str_password=edit_password.getText().toString().trim();
                str_conf_password=edit_config_password.getText().toString().trim();
                if (str_password == null || str_password.matches("")) {
                    edit_password.setError("Please enter the password");
                    check_validation = false;
                }
                if (str_conf_password == null || str_conf_password.matches("")) {
                    edit_config_password.setError("Please enter the confirm password");
                    check_validation = false;
                }
                // Two empty strings are equal, so empty fields get only their own errors. For
                // "abc" and "abd" the confirm field gets the mismatch error and nothing is sent.
                if (str_password != null && str_conf_password != null) {
                    if (!str_password.equals(str_conf_password)) {
                        edit_config_password.setError(("Password Confirm password should be same!"));
                        check_validation = false;
                    }
                }
                if (check_validation) {
                    set_change_password();
                }
            }
        });
    }

    public void set_change_password(){
        // Not cancelable, so the user cannot tap again while the request is pending; both Volley
        // callbacks dismiss it.
        dialog = ProgressDialog.show(ChangePasswordActivity.this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        final String url = "https://shop.example/api/update_resetpass";
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Parsing runs before dismissal, and JSON errors are caught inside, so dismiss
                // still runs on a malformed reply.
                get_change_password_json(response);
                dialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(ChangePasswordActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customer_id", str_customer_id);
                params.put("password", str_password);

                return params;
            }
        };

        // A new queue is created on each call; adding the request starts it.
        RequestQueue requestQueue = Volley.newRequestQueue(ChangePasswordActivity.this);
        requestQueue.add(stringRequest);
    }
    public void get_change_password_json(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            String str_status="";
            String str_message="";
            // Missing keys leave both values as empty strings; the key names are case-sensitive.
            if(jsonObject!=null && jsonObject.has("status")){
                str_status=jsonObject.getString("status");
            }
            if(jsonObject!=null && jsonObject.has("Message")){
                str_message=jsonObject.getString("Message");
                Toast.makeText(ChangePasswordActivity.this,str_message,Toast.LENGTH_SHORT).show();
                // The toast and finish both depend on "Message" being present, so a success status
                // without a message leaves the screen open. The regex match on this literal
                // requires the whole status to equal success.
                if (str_status.matches("success")){
                    finish();
                }
            }

        } catch (JSONException e) {
            // A non-JSON reply is only logged; the user sees no toast and stays on the screen.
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
