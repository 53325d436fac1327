/*
 * Lets a signed-in customer change their first name, last name, email and telephone. onCreate
 * binds the form views, wires the button and fills the fields from the "my pref" store. A tap
 * validates the trimmed input and, if every field is non-empty, posts it together with the stored
 * customer id. The reply's Message is shown as a toast, and on status "success" the new values are
 * written back to the same store and the screen closes.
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

public class EditAccountDeatilsActivity extends AppCompatActivity {
    Button btn_edit_account;
    MaterialEditText edit_fname,edit_lname,edit_email,edit_telephone;
    /**
     * Values as last saved in preferences; they only prefill the form and are not what gets sent.
     */
    String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    SharedPreferences prefs;
    Boolean check_validation=true;
    String MY_PREFS_NAME="my pref";
    /**
     * Trimmed form values captured by put_validation; getParams and put_shared_data both read
     * these, so they must be set before update_account runs.
     */
    String fname,laname,email,telephone;
    ProgressDialog dialog;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account_deatils);
        // Must run first: the click wiring and set_data both use the view fields it assigns and
        // would hit null without it.
        get_reference();
        put_click_function();
        get_shared_preference();

    }

    public void get_reference(){
        btn_edit_account=(Button)findViewById(R.id.btn_edit_account);
        edit_fname=(MaterialEditText)findViewById(R.id.edit_fname);
        edit_lname=(MaterialEditText)findViewById(R.id.edit_lname);
        edit_email=(MaterialEditText)findViewById(R.id.edit_email);
        edit_telephone=(MaterialEditText)findViewById(R.id.edit_telephone);
    }

    public void get_shared_preference(){
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // The customer id cannot be edited on this screen; it is sent back unchanged with every
        // update.
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname",null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
        set_data();
    }

    public void set_data(){
        edit_fname.setText(str_firstname);
        edit_lname.setText(str_lastname);
        edit_email.setText(str_email);
        edit_telephone.setText(str_telephone);
    }

    public void put_click_function(){
        btn_edit_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                put_validation();
            }
        });
    }

    public void put_validation(){
        // Reset on each tap so an error from an earlier attempt does not block a corrected one.
        check_validation=true;
        fname=edit_fname.getText().toString().trim();
        laname=edit_lname.getText().toString().trim();
        email=edit_email.getText().toString().trim();
        telephone=edit_telephone.getText().toString().trim();
        // trim() has already stripped surrounding whitespace, so a field holding only spaces fails
        // here; matches("") is true only for an empty string.
        if(fname==null || fname.matches("")){
            check_validation=false;
            edit_fname.setError("Please enter your first name");
        }
        if(laname==null || laname.matches("")){
            check_validation=false;
            edit_lname.setError("Please enter your last name");
        }
        if(email==null || email.matches("")){
            check_validation=false;
            edit_email.setError("Please enter your Email");
        }
        if(telephone==null || telephone.matches("")){
            check_validation=false;
            // Only an empty value triggers this message; no length is checked.
            edit_telephone.setError("Telephone must be between 3 and 32 characters!");
        }
        // All four checks run before this point, so every empty field shows its error at once, not
        // just the first.
        if (check_validation){
            update_account();
        }
    }

    public void update_account(){
        dialog=ProgressDialog.show(EditAccountDeatilsActivity.this,"","Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so the user cannot tap again while the request is in flight; either
        // listener dismisses it.
        dialog.setCancelable(false);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://shop.example/api/updateuser_account", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs before dismiss, so the dialog stays up while the toast and the
                // preference write happen.
                get_edit_json(response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(EditAccountDeatilsActivity.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        }){
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("customer_id",str_customer_id);
                params.put("firstname",fname);
                params.put("lastname",laname);
                params.put("email",email);
                params.put("telephone",telephone);
                return params;
            }
        };
        RequestQueue requestQueue=Volley.newRequestQueue(EditAccountDeatilsActivity.this);
        requestQueue.add(stringRequest);
    }

    public void get_edit_json(String edit_json){
        JSONObject rootobj=null;
        // Stays empty when the reply has no status, so the success check below fails and the
        // screen stays open.
        String str_status="";
        try {
            rootobj=new JSONObject(edit_json);
            if (rootobj!=null && rootobj.has("status")){
                str_status=rootobj.getString("status");
            }
            // Without a Message key nothing is shown and nothing is saved, even when status is
            // "success".
            if (rootobj!=null && rootobj.has("Message")){
                Toast.makeText(EditAccountDeatilsActivity.this,rootobj.getString("Message"),Toast.LENGTH_SHORT).show();
                // "success" has no regex metacharacters, so this is an exact, case-sensitive
                // comparison; "Success" would neither save nor close.
                if (str_status.matches("success")){
                    put_shared_data();
                    finish();
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON only logs the trace; the caller still dismisses the
            // dialog and the form stays open for another try.
            e.printStackTrace();
        }

    }

    /**
     * Saves the submitted values under the same keys get_shared_preference reads, so reopening the
     * screen shows them; the customer id is left as it was.
     */
    public void put_shared_data(){
        editor=getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
        editor.putString("str_firstname",fname);
        editor.putString("str_lastname",laname);
        editor.putString("str_email",email);
        editor.putString("str_telephone",telephone);
        // commit writes synchronously, so the values are stored before finish() is called.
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
