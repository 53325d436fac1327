/*
 * Checkout screen that collects billing and delivery addresses and a delivery time slot, then
 * posts a cash-on-delivery order as form parameters and shows a success dialog when the server
 * reports success. onCreate wires the views, loads the saved customer profile into both the
 * billing fields and the delivery ("div") fields, stamps the order time, and fetches the
 * country/state list when online. The address dialog writes into whichever field set its type
 * selects, and checkout_api later reads both sets plus the cart state held by
 * ShoppingCartFragment. One ProgressDialog field is shared by both network calls and is cleared in
 * onDestroy.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.Fragement.ShoppingCartFragment;
import com.lorviren.arrangefresh.R;
import com.lorviren.arrangefresh.Util.ConnectionDetector;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends AppCompatActivity {

    /**
     * Name of the SharedPreferences file that get_shared_preference reads the saved customer
     * profile from.
     */
    String MY_PREFS_NAME = "my pref";
    SharedPreferences prefs;
    /**
     * Billing-side values. They are loaded from preferences, replaced by put_validation and sent
     * as the payment_* parameters.
     */
    String str_customer_id, str_firstname, str_lastname, str_email, str_telephone, address_1, address_2, city, country_name, country_id, statename, zone_id, postcode;

    /**
     * Delivery-side copies of the billing values. They start equal to them and are changed only by
     * shipping(); they are sent as the shipping_* parameters.
     */
    String str_div_customer_id, str_div_firstname, str_div_lastname, str_div_email, str_div_telephone, address_div_1, address_div_2, city_div, country_div_name, country_div_id, statename_div, zone_div_id, postcode_div;
    ProgressDialog dialog;
    Button btn_confirm_order, btn_cancel_order;
    /**
     * unique_id is read when the order is sent; current_date is set once in onCreate, so it holds
     * the time the screen opened, not the time of the order.
     */
    String unique_id, current_date;
    EditText edit_billing_details, edit_delivery_details;
    Dialog dialog_adress, costom_dilog;
    /**
     * hm_country maps country name to country id, and hm_state maps state name to state id across
     * all countries. Both are filled by get_country_json and read when an address is validated.
     */
    HashMap<String, String> hm_country = new HashMap<>(), hm_state = new HashMap<>();
    String state_id, state_name;
    ArrayList<String> arr_country = new ArrayList<>(), arr_state = new ArrayList<>();
    /**
     * Country name to that country's state names. A country with no states maps to null.
     */
    HashMap<String, ArrayList<String>> hm_country_state = new HashMap<>();
    MaterialEditText edit_lname, edit_fname, edit_city, edit_state, edit_country, edit_address1, edit_post_code;
    /**
     * Reset to true at the start of each validation pass and cleared by any failing check; only
     * true lets the address dialog close.
     */
    Boolean check_validation = true;
    ConnectionDetector connectionDetector;
    RadioButton radioafternoon,radioevening;
    /**
     * Default slot sent when neither radio button has been checked; the radio listeners overwrite
     * it.
     */
    String time_slot="Afternoon From 01:00 PM to 04:00 PM  Next Day Order delivery";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // get_reference must run first, because get_shared_preference writes into the views it
        // binds and click_function attaches listeners to them. Without a connection at this point
        // the country list stays empty, and the country picker then does nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        get_reference();
        get_shared_preference();
        click_function();
        get_current_date();
        if (connectionDetector.isConnectingToInternet()) {
            get_country_details();
        }
    }

    public void get_reference() {
        edit_billing_details = (EditText) findViewById(R.id.edit_billing_details);
        edit_delivery_details = (EditText) findViewById(R.id.edit_delivery_details);
        btn_confirm_order = (Button) findViewById(R.id.btn_confirm_order);
        btn_cancel_order = (Button) findViewById(R.id.btn_cancel_order);
        radioafternoon =(RadioButton)findViewById(R.id.radioafternoon);
        radioevening =(RadioButton)findViewById(R.id.radioevening);
        connectionDetector = new ConnectionDetector(this);
    }

    /**
     * Reads each profile value with a null default, then copies each one into its delivery twin,
     * so both addresses start identical. Java string concatenation prints a missing value as the
     * text "null" in the two summary fields.
     */
    public void get_shared_preference() {
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);
        address_1 = prefs.getString("address_1", null);
        address_2 = prefs.getString("address_2", null);
        city = prefs.getString("city", null);
        country_name = prefs.getString("country_name", null);
        country_id = prefs.getString("country_id", null);
        statename = prefs.getString("statename", null);
        zone_id = prefs.getString("zone_id", null);
        postcode = prefs.getString("postcode", null);
        str_div_customer_id = str_customer_id;
        str_div_firstname = str_firstname;
        str_div_lastname = str_lastname;
        str_div_email = str_email;
        str_div_telephone = str_telephone;
        address_div_1 = address_1;
        address_div_2 = address_2;
        city_div = city;
        country_div_name = country_name;
        country_div_id = country_id;
        statename_div = statename;
        zone_div_id = zone_id;
        postcode_div = postcode;
        // Same summary format as the one put_validation and shipping() rebuild: "first last,
        // address1, address2, city".
        edit_billing_details.setText(str_firstname + " " + str_lastname + ", " + address_1 + ", " + address_2 + ", " + city);
        edit_delivery_details.setText(str_div_firstname + " " + str_div_lastname + ", " + address_div_1 + ", " + address_div_2 + ", " + city_div);
    }

    /**
     * Registers all listeners. The two radio buttons only set time_slot when they become checked,
     * so the last checked button decides the slot.
     */
    public void click_function() {

        radioafternoon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    time_slot="Afternoon From 01:00 PM to 04:00 PM  Next Day Order delivery";
                }

            }
        });
        radioevening.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    time_slot="Evening From 05:00 PM to 09:30 PM Same Day Order delivery";
                }

            }
        });

        // The order is sent only when the connection check passes; otherwise only a toast is shown
        // and nothing is posted.
        btn_confirm_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {
                    checkout_api();
                } else {
                    Toast.makeText(CheckoutActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping either summary field opens the same address dialog; the type string decides
        // which field set the Continue button fills.
        edit_billing_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_billing_adress("billing");
            }
        });

        edit_delivery_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_billing_adress("shipping");
            }
        });

        // Closes this screen and opens the navigation screen, the same exit the success dialog
        // uses.
        btn_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(CheckoutActivity.this, NavigationDrawerActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Sends the order as a POST. The modal progress dialog blocks the screen until either listener
     * dismisses it. On success the body goes to get_checkout_json before the dialog is closed; on
     * failure the Volley error text is shown in a long toast.
     */
    public void checkout_api() {
        // The device's Android ID is the value later sent in the ip parameter.
        unique_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        dialog = ProgressDialog.show(this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop.example/api/order_confirm_insert", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                get_checkout_json(response);
                dialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(CheckoutActivity.this, error.toString(), Toast.LENGTH_LONG).show();

            }

        }) {
            // Builds the form body from the billing fields, the delivery fields, fixed store
            // values, the time slot and the cart. It runs when Volley prepares the request, so it
            // reads the fields as they are at send time, not when the button was pressed.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> urlParameters = new HashMap<String, String>();
                urlParameters.put("customer_id", str_customer_id);
                urlParameters.put("customer_group_id", "1");
                urlParameters.put("payment_firstname", str_firstname);
                urlParameters.put("payment_lastname", str_lastname);
                urlParameters.put("payment_address_1", address_1);
                urlParameters.put("payment_city", city);
                urlParameters.put("payment_postcode", postcode);
                urlParameters.put("payment_country", country_name);
                urlParameters.put("payment_country_id", country_id);
                urlParameters.put("payment_zone", statename);
                urlParameters.put("payment_zone_id", zone_id);
                urlParameters.put("payment_method", "Cash On Delivery");
                urlParameters.put("payment_code", "cod");
                urlParameters.put("shipping_firstname", str_div_firstname);
                urlParameters.put("shipping_lastname", str_div_lastname);
                urlParameters.put("shipping_address_1", address_div_1);
                // An absent second delivery line, or one holding the literal text "null", is sent
                // as an empty string. The billing address_2 is never sent.
                if (address_div_2 != null && !address_div_2.matches("null")) {
                    urlParameters.put("shipping_address_2", address_div_2);
                } else {
                    urlParameters.put("shipping_address_2", "");
                }
                urlParameters.put("shipping_city", city_div);
                urlParameters.put("shipping_postcode", postcode_div);
                urlParameters.put("shipping_country", country_div_name);
                urlParameters.put("shipping_country_id", country_div_id);
                urlParameters.put("shipping_zone", statename_div);
                urlParameters.put("shipping_zone_id", zone_div_id);
                urlParameters.put("date_added", current_date);
                urlParameters.put("ip", unique_id);
                urlParameters.put("order_status_id", "1");
                urlParameters.put("language_id", "1");
                // The grand total comes from the "grtotal" extra of the launching Intent. It is
                // sent raw here and with an "Rs." prefix in the text parameter.
                urlParameters.put("grtotal", getIntent().getStringExtra("grtotal"));
                urlParameters.put("store_url", "http://www.shop.example/");
                urlParameters.put("email", str_email);
                urlParameters.put("telephone", str_telephone);
                urlParameters.put("store_name", "Shop.example");
                urlParameters.put("code", "total");
                urlParameters.put("title", "Total");
                urlParameters.put("text", "Rs." + getIntent().getStringExtra("grtotal"));
                urlParameters.put("sort_order", "9");
                urlParameters.put("shipping_time_slot",time_slot);

                // Shipping is chosen from the integer part of grtotal. "250.75" splits to "250",
                // which is over 200, so free shipping applies; "200.99" gives 200, which is not
                // over 200, so the flat rate applies. The extra must be present and start with
                // digits, or the parse throws.
                int total_price = Integer.parseInt(getIntent().getStringExtra("grtotal").split("\\.")[0]);
                if (total_price > 200) {
                    urlParameters.put("shipping_code", "free.free");
                    urlParameters.put("shipping_method", "Free Shipping");
                } else {
                    urlParameters.put("shipping_code", "flat.flat");
                    urlParameters.put("shipping_method", "Flat Shipping Rate");
                }
                // The reward-point flag and the cart contents are read from static state in
                // ShoppingCartFragment, so the cart must be filled before this screen sends the
                // order.
                urlParameters.put("apply_reward_point", String.valueOf(ShoppingCartFragment.applay_reward_point));
                // cart list text without its surrounding brackets
                urlParameters.put("products", ShoppingCartFragment.arr_shoping.toString().substring(1, ShoppingCartFragment.arr_shoping.toString().length() - 1));

                return urlParameters;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * status defaults to "" when absent. The server message is toasted only when present, and the
     * success dialog opens only when a message exists and status equals "success" exactly.
     * Unparseable JSON is only logged, so the user sees no message.
     */
    public void get_checkout_json(String response) {
        try {
            JSONObject main_obj = new JSONObject(response);
            String status = "";
            if (main_obj != null && main_obj.has("status")) {
                status = main_obj.getString("status");
            }
            if (main_obj != null && main_obj.has("message")) {
                Toast.makeText(this, main_obj.getString("message"), Toast.LENGTH_SHORT).show();
                if (status.equals("success")) {
                    openDialog();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Loads the country list with a GET and hands the body to get_country_json. It reuses the
     * shared dialog field, so a later checkout_api call replaces the reference held here.
     */
    public void get_country_details() {
        dialog = ProgressDialog.show(this, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(Request.Method.GET, "http://shop.example/api/country", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                get_country_json(response);
                dialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(CheckoutActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> urlParameters = new HashMap<String, String>();
                urlParameters.put("", "");
                return urlParameters;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Rebuilds all lookup tables from a JSON array of countries, each with an optional nested
     * "state" array. A parse error partway through keeps whatever entries were added before it.
     */
    public void get_country_json(String responce) {

        try {
            JSONArray main_array = new JSONArray(responce);
            // Fresh maps and lists replace any earlier result, so a repeated load never merges
            // with stale data.
            hm_country = new HashMap<>();
            hm_state = new HashMap<>();
            hm_country_state = new HashMap<>();
            arr_country = new ArrayList<>();
            for (int i = 0; i < main_array.length(); i++) {
                JSONObject country_obj = main_array.getJSONObject(i);
                String country_id = null, country_name = null; // this country's, not the billing address fields
                // Reset for each country, so a country without a non-empty state array is stored
                // with null, and show_state then reports that no state was found.
                arr_state = null;
                if (country_obj != null && country_obj.has("country_id")) {
                    country_id = country_obj.getString("country_id");
                }
                if (country_obj != null && country_obj.has("name")) {
                    country_name = country_obj.getString("name");
                    arr_country.add(country_name);
                }
                // state_id and state_name are fields, not locals, so a state object missing either
                // key reuses the value from the previous state when it is put into hm_state.
                if (country_obj != null && country_obj.has("state")) {
                    JSONArray state_arr = country_obj.getJSONArray("state");
                    if (state_arr != null && state_arr.length() > 0) {
                        arr_state = new ArrayList<>();
                        for (int j = 0; j < state_arr.length(); j++) {
                            JSONObject state_obj = state_arr.getJSONObject(j);
                            if (state_obj != null && state_obj.has("state_id")) {
                                state_id = state_obj.getString("state_id");
                            }
                            if (state_obj != null && state_obj.has("name")) {
                                state_name = state_obj.getString("name");
                                arr_state.add(state_name);
                            }
                            // hm_state is keyed only by state name across every country, so a name
                            // repeated in two countries keeps the id of the later one.
                            hm_state.put(state_name, state_id);
                        }
                    }
                }
                // Keyed by display name because the address dialog later looks up ids from the
                // selected text. A country without a name is stored under a null key, which
                // HashMap allows.
                hm_country.put(country_name, country_id);
                hm_country_state.put(country_name, arr_state);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens a full-screen, title-less address form. A new Dialog and new views are created on each
     * call, and the shared edit_* fields are rebound to them, so the validators always read the
     * dialog currently open.
     */
    public void show_billing_adress(final String type) {
        dialog_adress = new Dialog(this, android.R.style.Theme_Light);
        dialog_adress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_adress.setContentView(R.layout.billing_details_adress_layout);
        Button btn_billing_continue = (Button) dialog_adress.findViewById(R.id.btn_billing_continue);
        edit_fname = (MaterialEditText) dialog_adress.findViewById(R.id.edit_fname);
        edit_lname = (MaterialEditText) dialog_adress.findViewById(R.id.edit_lname);
        edit_address1 = (MaterialEditText) dialog_adress.findViewById(R.id.edit_address1);
        edit_city = (MaterialEditText) dialog_adress.findViewById(R.id.edit_city);
        edit_post_code = (MaterialEditText) dialog_adress.findViewById(R.id.edit_post_code);
        edit_country = (MaterialEditText) dialog_adress.findViewById(R.id.edit_country);
        edit_state = (MaterialEditText) dialog_adress.findViewById(R.id.edit_state);
        edit_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_country();
            }
        });

        edit_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_state();
            }
        });

        btn_billing_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "billing" routes Continue to put_validation; any other type, including null,
                // goes to shipping().
                if (type != null && type.matches("billing")) {
                    put_validation();
                } else {
                    shipping();
                }
            }
        });
        dialog_adress.show();
    }

    /**
     * Validates the billing form. The trimmed values are copied into the billing fields before any
     * check, so even when a check fails and the dialog stays open, those fields already hold the
     * typed values that checkout_api would send.
     */
    public void put_validation() {
        check_validation = true;
        str_firstname = edit_fname.getText().toString().trim();
        str_lastname = edit_lname.getText().toString().trim();
        address_1 = edit_address1.getText().toString().trim();
        city = edit_city.getText().toString().trim();
        postcode = edit_post_code.getText().toString().trim();
        country_name = edit_country.getText().toString().trim();
        // Ids are looked up by the chosen display names. Text that matches no key in the maps
        // gives null, which the country and state checks below reject.
        country_id = hm_country.get(edit_country.getText().toString().trim());
        statename = edit_state.getText().toString().trim();
        zone_id = hm_state.get(edit_state.getText().toString().trim());

        // Each check runs independently, so every invalid field gets its own error at once instead
        // of stopping at the first one. Postcode is read but not checked.
        if (str_firstname == null || str_firstname.matches("")) {
            edit_fname.setError("Enter your First name!");
            check_validation = false;
        }
        // A name of 33 or more characters fails; 1 to 32 passes.
        if (!str_firstname.matches("") && str_firstname.length() > 32) {
            edit_fname.setError("First Name must be between 1 and 32 characters!");
            check_validation = false;
        }
        if (str_lastname == null || str_lastname.matches("")) {
            edit_lname.setError("Enter your Last name!");
            check_validation = false;
        }
        if (!str_lastname.matches("") && str_lastname.length() > 32) {
            edit_lname.setError("Last Name must be between 1 and 32 characters!");
            check_validation = false;
        }
        if (address_1 == null || address_1.matches("")) {
            edit_address1.setError("Address 1 must be between 3 and 128 characters!");
            check_validation = false;
        }
        if (city == null || city.matches("")) {
            edit_city.setError("Address 1 must be between 3 and 128 characters!");
            check_validation = false;
        }
        if (country_id == null || country_id.matches("")) {
            edit_country.setError("Select your country");
            check_validation = false;
        }
        if (zone_id == null || zone_id.matches("")) {
            edit_state.setError("Select your State");
            check_validation = false;
        }
        // Only a fully valid form refreshes the billing summary and closes the dialog. The summary
        // reuses the address_2 loaded from preferences, since the form does not edit it.
        if (check_validation) {
            edit_billing_details.setText(str_firstname + " " + str_lastname + ", " + address_1 + ", " + address_2 + ", " + city);
            dialog_adress.dismiss();
        }

    }

    /**
     * Same checks as put_validation, but it writes the delivery ("div") fields and the delivery
     * summary, leaving the billing fields untouched.
     */
    public void shipping() {
        check_validation = true;
        str_div_firstname = edit_fname.getText().toString().trim();
        str_div_lastname = edit_lname.getText().toString().trim();
        address_div_1 = edit_address1.getText().toString().trim();
        city_div = edit_city.getText().toString().trim();
        postcode_div = edit_post_code.getText().toString().trim();
        country_div_name = edit_country.getText().toString().trim();
        // The same name-to-id maps serve both address types, so delivery ids come from the one
        // country list loaded at start.
        country_div_id = hm_country.get(edit_country.getText().toString().trim());
        statename_div = edit_state.getText().toString().trim();
        zone_div_id = hm_state.get(edit_state.getText().toString().trim());

        if (str_div_firstname == null || str_div_firstname.matches("")) {
            edit_fname.setError("Enter your First name!");
            check_validation = false;
        }
        if (!str_div_firstname.matches("") && str_div_firstname.length() > 32) {
            edit_fname.setError("First Name must be between 1 and 32 characters!");
            check_validation = false;
        }
        if (str_div_lastname == null || str_div_lastname.matches("")) {
            edit_lname.setError("Enter your Last name!");
            check_validation = false;
        }
        if (!str_div_lastname.matches("") && str_div_lastname.length() > 32) {
            edit_lname.setError("Last Name must be between 1 and 32 characters!");
            check_validation = false;
        }
        if (address_div_1 == null || address_div_1.matches("")) {
            edit_address1.setError("Address 1 must be between 3 and 128 characters!");
            check_validation = false;
        }
        if (city_div == null || city_div.matches("")) {
            edit_city.setError("Address 1 must be between 3 and 128 characters!");
            check_validation = false;
        }
        if (country_div_id == null || country_div_id.matches("")) {
            edit_country.setError("Select your country");
            check_validation = false;
        }
        if (zone_div_id == null || zone_div_id.matches("")) {
            edit_state.setError("Select your State");
            check_validation = false;
        }
        // Closes the dialog only when every check passed. The second delivery line shown is still
        // the one loaded from preferences.
        if (check_validation) {
            edit_delivery_details.setText(str_div_firstname + " " + str_div_lastname + ", " + address_div_1 + ", " + address_div_2 + ", " + city_div);
            dialog_adress.dismiss();
        }
    }

    /**
     * Offers the loaded country names. With an empty or unloaded list the tap does nothing at all.
     */
    public void show_country() {
        if (arr_country != null && arr_country.size() > 0) {
            final String[] items = arr_country.toArray(new String[arr_country.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select country");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    String selectedText = arr_country.get(item);
                    edit_country.setText(selectedText);
                    // Picking a country points arr_state at that country's state names, which
                    // show_state offers next. The state text already in the form is left as it
                    // was.
                    arr_state = hm_country_state.get(selectedText);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * A state can be chosen only after a country is in the form; otherwise a toast asks for one. A
     * country with no states gets the "not found" toast.
     */
    public void show_state() {
        if (edit_country.getText().toString() != null && !edit_country.getText().toString().matches("")) {
            if (arr_state != null && arr_state.size() > 0) {
                final String[] items = arr_state.toArray(new String[arr_state.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select State");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String selectedText = arr_state.get(item);
                        edit_state.setText(selectedText);
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(CheckoutActivity.this, "State not found!!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(CheckoutActivity.this, "Please select your country !!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success dialog with no way out except its button, which closes this screen and opens the
     * navigation screen.
     */
    public void openDialog() {
        costom_dilog = new Dialog(this);
        costom_dilog.setContentView(R.layout.layout_dilog);
        Button dilog_button = (Button) costom_dilog.findViewById(R.id.dilog_button);
        dilog_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                costom_dilog.dismiss();
                finish();
                Intent i = new Intent(CheckoutActivity.this, NavigationDrawerActivity.class);
                startActivity(i);
            }
        });
        costom_dilog.setTitle("Success");
        costom_dilog.setCanceledOnTouchOutside(false);
        costom_dilog.setCancelable(false);
        // A transparent window background lets the layout's own background show as the dialog's
        // shape.
        costom_dilog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        costom_dilog.show();
    }

    /**
     * Formats the current device time in the default time zone on a 24-hour clock, the text sent
     * as date_added.
     */
    public void get_current_date() {
        Date d;
        d = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        current_date = df.format(d);
    }

    @Override
    protected void onDestroy() {
        // a request still pending when the screen closes leaves no dialog behind
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        // Dismissing before super.onDestroy keeps the window alive long enough for the dismiss to
        // complete.
        super.onDestroy();
    }
}
