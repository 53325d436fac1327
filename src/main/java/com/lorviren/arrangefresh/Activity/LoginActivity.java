/*
 * Signs a customer in, and also offers a password reset, a link to sign-up and a phone call. The
 * login button validates both fields, then POSTs the email, the password and the registration id
 * read from the "ah_firebase" preferences. get_login_json copies the reply's customer and address
 * keys into string fields and, only when status is "success", writes them to the "my pref"
 * preferences and opens NavigationDrawerActivity. The forgot-password dialog posts one email to a
 * second endpoint and toasts its message. Both requests share one ProgressDialog field, closed by
 * the reply handlers, the error handlers or onDestroy.
 */
package com.lorviren.arrangefresh.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Used only by set_shared_preference.
     */
    SharedPreferences.Editor editor;
    /**
     * Has to match the file name ItemDetailsActivity reads the customer id from.
     */
    String MY_PREFS_NAME = "my pref";
    Button btn_signup, btn_login;
    ConnectionDetector connectionDetector;
    /**
     * Hold the latest reply's status and message; both login and forgot-password replies write
     * them.
     */
    String str_status, str_message;
    MaterialEditText edit_email, edit_password, email_edt;
    ProgressDialog dialog;
    TextView tv_forgotpassword;
    TextView tv_reset;
    /**
     * Set from the forgot-password reply when it carries that key.
     */
    String password_fetch;
    /**
     * Registration id sent with each login; it is an empty string when none is stored.
     */
    String device_token;
    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    private static final int PERMISSIONS_REQUEST_PHONE_CALL = 100;

    /**
     * Filled from the login reply; a key missing from a reply leaves whatever an earlier attempt
     * in this activity stored.
     */
    String str_customer_id, str_firstname, str_lastname, str_email, str_telephone, address_1, address_2, city, country_name, country_id, statename, zone_id, postcode;
    /**
     * Cleared by either empty field; login is sent only while it stays true.
     */
    boolean check_validation = true;
    MaterialDialog mMaterialDialog;
    LinearLayout lin_call_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // get_reference has to run before put_click_function, which attaches listeners to the
        // views it binds. The token is read once here, before any login tap can use it.
        get_reference();
        put_click_function();
        displayFirebaseRegId();
    }

    public void get_reference() {
        btn_signup = (Button) findViewById(R.id.btn_signup);
        btn_login = (Button) findViewById(R.id.btn_login);
        edit_email = (MaterialEditText) findViewById(R.id.edit_email);
        edit_password = (MaterialEditText) findViewById(R.id.edit_password);
        tv_forgotpassword = (TextView) findViewById(R.id.tv_forgotpassword);
        lin_call_text = (LinearLayout) findViewById(R.id.lin_call_text);
        connectionDetector = new ConnectionDetector(LoginActivity.this);
    }

    /**
     * Reads the id stored under "regId"; the "" default keeps the login parameter non-null.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        device_token = pref.getString("regId", "");
    }

    public void put_click_function() {
        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent_sign = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(mIntent_sign);
                // finish removes login from the back stack, so pressing Back from sign-up does not
                // return here.
                finish();

            }
        });
        tv_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgot_password();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                put_validation();
            }
        });
        lin_call_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android M the permission is granted at install time, so the call starts at
                // once. On M and later without CALL_PHONE, this tap only asks for the permission;
                // the call is placed on a later tap once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_PHONE_CALL);
                } else {
                    // ACTION_CALL dials straight away, which is why the CALL_PHONE check above is
                    // needed.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100199"));
                    startActivity(intent);
                }
            }
        });
    }

    public void forgot_password() {
        View mView = (LayoutInflater.from(LoginActivity.this)).inflate(R.layout.dialog_layout, null);
        // Only user_name_layout from the inflated view becomes the dialog body; email_edt and
        // tv_reset are looked up in the same view.
        RelativeLayout user_name_layout = (RelativeLayout) mView.findViewById(R.id.user_name_layout);
        email_edt = (MaterialEditText) mView.findViewById(R.id.user_email);
        tv_reset = (TextView) mView.findViewById(R.id.tv_reset);

        // autoDismiss(false) keeps the dialog open after a button press, so Submit with an empty
        // field stays open showing the error, and each callback dismisses the dialog itself.
        // cancelable(false) means only Cancel or a valid Submit closes it.
        mMaterialDialog = new MaterialDialog.Builder(this)
                .title("Forgot password")
                .cancelable(false)
                .autoDismiss(false)
                .customView(user_name_layout, true)
                .backgroundColor(Color.parseColor("#ffffff"))
                .positiveText("Submit")
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .negativeText("Cancel")
                .titleColorRes(R.color.btn_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        if (email_edt.getText().toString().trim().length() == 0) {
                            email_edt.setError("Please enter email or username");
                        } else {
                            // The dialog closes before the connectivity check, so when offline the
                            // user sees only the toast and has to reopen it.
                            mMaterialDialog.dismiss();
                            if (connectionDetector.isConnectingToInternet()) {
                                api_forgot_pasword(email_edt.getText().toString().trim());
                            } else {
                                Toast.makeText(LoginActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mMaterialDialog.dismiss();
                    }
                })
                .show();

    }

    public void put_validation() {
        // Reset on every tap so a failure from an earlier tap does not block this one. Both fields
        // are checked before the branch, so both errors can show together.
        check_validation = true;
        String username = edit_email.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        // After trim, a field holding only spaces counts as empty, since matches("") is true only
        // for the empty string.
        if (username == null || username.matches("")) {
            edit_email.setError("Please enter your name");
            check_validation = false;
        }
        if (password == null || password.matches("")) {
            edit_password.setError("Please enter password");
            check_validation = false;
        }
        if (check_validation) {
            if (connectionDetector.isConnectingToInternet()) {
                get_login_status(username, password);
            } else {
                Toast.makeText(LoginActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * onResponse does not dismiss the dialog; get_login_json dismisses it on each of its paths,
     * including a JSON failure.
     */
    public void get_login_status(final String email, final String password) {
        dialog = ProgressDialog.show(LoginActivity.this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://shop.example/api/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        get_login_json(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();

                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password_fetch", password);
                // This is "" when no registration id was saved.
                params.put("device_token", device_token);
                params.put("device_type", "Android");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Reads each key only if it is present, then branches on status.
     */
    public void get_login_json(String response) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            if (obj != null) {

                if (obj != null && obj.has("status"))
                    str_status = obj.getString("status");

                if (obj != null && obj.has("message"))
                    str_message = obj.getString("message");

                if (obj != null && obj.has("customer_id"))
                    str_customer_id = obj.getString("customer_id");
                if (obj != null && obj.has("firstname"))
                    str_firstname = obj.getString("firstname");

                if (obj != null && obj.has("lastname"))
                    str_lastname = obj.getString("lastname");

                if (obj != null && obj.has("email"))
                    str_email = obj.getString("email");

                if (obj != null && obj.has("telephone"))
                    str_telephone = obj.getString("telephone");
                if (obj != null && obj.has("address_1"))
                    address_1 = obj.getString("address_1");
                if (obj != null && obj.has("address_2"))
                    address_2 = obj.getString("address_2");
                if (obj != null && obj.has("city"))
                    city = obj.getString("city");
                // The reply's "name" key holds the country name.
                if (obj != null && obj.has("name"))
                    country_name = obj.getString("name");
                if (obj != null && obj.has("country_id"))
                    country_id = obj.getString("country_id");

                if (obj != null && obj.has("statename"))
                    statename = obj.getString("statename");
                if (obj != null && obj.has("zone_id"))
                    zone_id = obj.getString("zone_id");
                if (obj != null && obj.has("postcode"))
                    postcode = obj.getString("postcode");
                // Only the exact, case-sensitive status "success" saves the details and moves on;
                // any other value keeps the user here and shows the server message.
                if (str_status != null && str_status.matches("success")) {
                    // commit writes synchronously, so the details are stored before
                    // NavigationDrawerActivity starts and can read them.
                    set_shared_preference();
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, str_message, Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(LoginActivity.this, NavigationDrawerActivity.class);
                    startActivity(mIntent);
                    // finish removes login from the back stack, so pressing Back from the next
                    // screen does not return here.
                    finish();
                } else {
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, str_message, Toast.LENGTH_SHORT).show();
                }


            }
        } catch (JSONException e) {
            // A reply that is not a JSON object is only logged and the dialog closed, with no
            // message to the user.
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Writes all thirteen fields under keys of their own names; ItemDetailsActivity's
     * get_shared_preference reads the five customer keys.
     */
    public void set_shared_preference() {
        editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("str_customer_id", str_customer_id);
        editor.putString("str_firstname", str_firstname);
        editor.putString("str_lastname", str_lastname);
        editor.putString("str_email", str_email);
        editor.putString("str_telephone", str_telephone);
        editor.putString("address_1", address_1);
        editor.putString("address_2", address_2);
        editor.putString("city", city);
        editor.putString("country_name", country_name);
        editor.putString("country_id", country_id);
        editor.putString("statename", statename);
        editor.putString("zone_id", zone_id);
        editor.putString("postcode", postcode);
        editor.commit();
    }

    /**
     * Posts only the entered email or username, under the key email; the reply is parsed before
     * the dialog is dismissed.
     */
    public void api_forgot_pasword(final String email_value) {
        dialog = ProgressDialog.show(LoginActivity.this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://shop.example/api/forgotpassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        get_forgot_json(response);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();

                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email_value);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Toasts the reply's message when it has one; status and password_fetch are only stored in
     * fields.
     */
    public void get_forgot_json(String response) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
            if (obj != null) {

                if (obj != null && obj.has("status"))
                    str_status = obj.getString("status");

                if (obj != null && obj.has("password_fetch"))
                    password_fetch = obj.getString("password_fetch");

                if (obj != null && obj.has("message")) {
                    str_message = obj.getString("message");
                    Toast.makeText(LoginActivity.this, str_message, Toast.LENGTH_SHORT).show();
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
