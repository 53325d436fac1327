/*
 * Drives the My Account screens under Robolectric for customers that the Device helper creates and
 * signs in, checking what each screen shows, the toast the shop sends back, whether the screen
 * finishes, and what ends up in the "my pref" shared preferences. Most tests call signed_in first,
 * then open a screen, type, tap its button and call Device.answered before reading the toast.
 * Refused edits must leave the screen open and the stored values as they were. The customer_id
 * field, filled by signed_in, is what the reward points test uses to post an order for that
 * customer.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens My Account opens, each for a signed-in customer. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Set by signed_in from the created customer's JSON; only the reward points test reads it, to
     * post an order under that id.
     */
    String customer_id;

    /**
     * The customer must exist before sign_in, and every account here uses the password pass1234;
     * the id is read from the object Device.customer returns, not from preferences.
     */
    void signed_in(String email) throws Exception {
        Device.power_on("account-screens-device");
        customer_id = Device.customer(email, "pass1234").getString("customer_id");
        Device.sign_in(email, "pass1234");
    }

    /**
     * The same private preference file the app's screens write the signed-in customer's details
     * to, so tests can check what a screen saved.
     */
    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my pref", Context.MODE_PRIVATE);
    }

    @Test
    public void edit_account_details_updates_the_customer() throws Exception {
        signed_in("edit@test.example");
        Activity edit = Device.open(EditAccountDeatilsActivity.class);
        // The first name field opens filled with the account's current name, "Ravi".
        assertEquals("Ravi", Device.text(edit, R.id.edit_fname));
        Device.type(edit, R.id.edit_fname, "Raj");
        Device.tap(edit, R.id.btn_edit_account);
        Device.answered();
        assertEquals("Success: Your account has been successfully updated.", Device.toast());
        assertTrue(edit.isFinishing());
        // A successful update also rewrites the stored first name, not only the shop's record.
        assertEquals("Raj", prefs().getString("str_firstname", null));
        // Preferences are wiped so that the name after the next sign-in can only come from the
        // shop, proving the edit reached it; "Raj Kumar" keeps the untouched last name.
        prefs().edit().clear().commit();
        assertEquals("Raj Kumar", Device.text(Device.sign_in("edit@test.example", "pass1234"), R.id.text_name));
    }

    @Test
    public void edit_account_details_checks_empty_fields() throws Exception {
        signed_in("edit-empty@test.example");
        Activity edit = Device.open(EditAccountDeatilsActivity.class);
        Device.type(edit, R.id.edit_telephone, "");
        Device.tap(edit, R.id.btn_edit_account);
        // Emptying the telephone is caught on the form, so no tap on the shop is needed before
        // reading the field's error.
        assertEquals("Telephone must be between 3 and 32 characters!", Device.error(edit, R.id.edit_telephone).toString());
    }

    @Test
    public void edit_address_updates_the_address() throws Exception {
        signed_in("address@test.example");
        Activity edit = Device.open(EditAdressActivity.class);
        // Country and state open filled from the customer's stored address.
        assertEquals("India", Device.text(edit, R.id.edit_country));
        assertEquals("Maharashtra", Device.text(edit, R.id.edit_region_state));
        Device.type(edit, R.id.edit_address, "9 Sea Face");
        Device.tap(edit, R.id.btn_edit_address);
        Device.answered();
        assertEquals("Success: Your address has been successfully updated.", Device.toast());
        assertEquals("9 Sea Face", prefs().getString("address_1", null));
    }

    @Test
    public void edits_the_shop_refuses_keep_the_screen_and_the_stored_data() throws Exception {
        signed_in("refused@test.example");
        // A second account now owns this email, so changing the first account's email to it must
        // be refused.
        Device.customer("edit-taken@test.example", "pass1234");
        Activity account = Device.open(EditAccountDeatilsActivity.class);
        Device.type(account, R.id.edit_email, "edit-taken@test.example");
        Device.tap(account, R.id.btn_edit_account);
        Device.answered();
        assertEquals("Warning: E-Mail Address is already registered!", Device.toast());
        assertFalse(account.isFinishing());
        // A refused edit leaves the stored email as the signed-in one.
        assertEquals("refused@test.example", prefs().getString("str_email", null));

        // an account the shop no longer has
        prefs().edit().putString("str_customer_id", "0").commit();
        // With the stored customer id set to "0", the shop answers with a not-found warning
        // instead of an update.
        Activity address = Device.open(EditAdressActivity.class);
        Device.type(address, R.id.edit_address, "9 Sea Face");
        Device.tap(address, R.id.btn_edit_address);
        Device.answered();
        assertEquals("Warning: No customer account found.", Device.toast());
        assertFalse(address.isFinishing());
        // The stored address stays the one saved at sign-in, "4 Lake View", because the refused
        // update wrote nothing.
        assertEquals("4 Lake View", prefs().getString("address_1", null));

        // Password change with the same unknown id is refused the same way and keeps the screen
        // open.
        Activity change = Device.open(ChangePasswordActivity.class);
        Device.type(change, R.id.edit_password, "newpass9");
        Device.type(change, R.id.edit_config_password, "newpass9");
        Device.tap(change, R.id.btn_change_password);
        Device.answered();
        assertEquals("Warning: No customer account found.", Device.toast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void change_password_lets_only_the_new_password_sign_in() throws Exception {
        signed_in("change@test.example");
        Activity change = Device.open(ChangePasswordActivity.class);
        Device.type(change, R.id.edit_password, "newpass9");
        Device.type(change, R.id.edit_config_password, "newpass9");
        Device.tap(change, R.id.btn_change_password);
        Device.answered();
        assertEquals("Success: Your password has been successfully updated.", Device.toast());
        assertTrue(change.isFinishing());

        // Clearing preferences signs the device out, so start_app has to show the login form.
        prefs().edit().clear().commit();
        Activity login = Device.start_app();
        Device.type(login, R.id.edit_email, "change@test.example");
        Device.type(login, R.id.edit_password, "pass1234");
        Device.tap(login, R.id.btn_login);
        Device.answered();
        // The old password no longer matches after the change.
        assertEquals("Warning: No match for E-Mail Address and/or Password.", Device.toast());
        // Signing in with the new password reaches the home drawer.
        assertEquals(NavigationDrawerActivity.class, Device.sign_in("change@test.example", "newpass9").getClass());
    }

    @Test
    public void change_password_needs_a_matching_confirmation() throws Exception {
        signed_in("change-mismatch@test.example");
        Activity change = Device.open(ChangePasswordActivity.class);
        Device.type(change, R.id.edit_password, "newpass9");
        Device.type(change, R.id.edit_config_password, "other");
        Device.tap(change, R.id.btn_change_password);
        // The mismatch is caught on the form, with the error set on the confirmation field.
        assertEquals("Password Confirm password should be same!", Device.error(change, R.id.edit_config_password).toString());
    }

    @Test
    public void reward_points_history_lists_the_points_of_an_order() throws Exception {
        signed_in("points@test.example");
        // Each product is a comma-separated group ending in "##"; here product 101 with quantity 2
        // is ordered for this customer.
        Device.post("http://shop.example/api/order_confirm_insert", "customer_id", customer_id, "ip", "elsewhere",
                "grtotal", "105", "products", "101,Tomato,VEG-TOM-1,2,40.0000,80.0000,0.00##");
        Activity points = Device.open(RewardPointsActivity.class);
        Device.answered();
        ListView list = (ListView) points.findViewById(R.id.list_rewardpoints);
        // The single order gives a single row in the reward history.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Tomato earns 2 points each (see the item details test), so 2 units give 2 × 2 = 4
        // points.
        assertEquals("4", ((android.widget.TextView) row.findViewById(R.id.tv_quantity_value)).getText().toString());
    }

    @Test
    public void wish_list_shows_its_rows() {
        // Opened without any sign-in; the list still shows 9 rows.
        Activity wish = Device.open(WhishListActivity.class);
        ListView list = (ListView) wish.findViewById(R.id.whish_list_view);
        assertEquals(9, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("APPLE SIMLA (500 GM)", ((android.widget.TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
    }
}
