/*
 * Runs the checkout screen under Robolectric, reaching it from a cart filled by
 * ShoppingCartFragmentTest.cart_of or, in one test, by opening it directly with a "grtotal" extra.
 * Tests check the billing and delivery addresses filled in from the customer, the delivery address
 * dialog's checks and its country and state pickers, the time slot radio buttons, and what
 * confirming or cancelling does. After an order they read the shop's records back through
 * Device.post, asking for the cart, the order history and the reward points. The points test
 * shares state between calls through the checkout, offered and customer_id fields, and order_cake
 * needs customer_id set before its first call.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.Fragement.HomeFragment;
import com.lorviren.arrangefresh.Fragement.ShoppingCartFragmentTest;
import com.lorviren.arrangefresh.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    /**
     * The checkout under test, set by checkout_of and by order_cake and read by the other helpers
     * and the tests.
     */
    CheckoutActivity checkout;

    /** Goes from the cart of the named customer's device to the checkout screen. */
    void checkout_of(String name, String... products) throws Exception {
        // The products are put in the named customer's cart first, and the drawer that shows that
        // cart is returned.
        AppCompatActivity drawer = ShoppingCartFragmentTest.cart_of(name, null, products);
        Device.shown(drawer).getView().findViewById(R.id.btn_checkout).performClick();
        // The checkout button starts a new activity, taken here as the checkout; answered is
        // called after it so the screen's own loading is done before any test reads it.
        checkout = (CheckoutActivity) Device.next(drawer);
        Device.answered();
    }

    /**
     * Tapping an address field opens a dialog, and the newest dialog Robolectric has seen is taken
     * to be that one.
     */
    Dialog address_dialog(int field) {
        Device.tap(checkout, field);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirm_places_the_order_and_returns_home() throws Exception {
        checkout_of("checkout-confirm", "101", "102");
        // Billing and delivery both start from the customer's own address; the doubled comma marks
        // an empty part of that address.
        assertEquals("Ravi Kumar, 4 Lake View, , Mumbai", Device.text(checkout, R.id.edit_billing_details));
        assertEquals("Ravi Kumar, 4 Lake View, , Mumbai", Device.text(checkout, R.id.edit_delivery_details));
        Device.tap(checkout, R.id.btn_confirm_order);
        Device.answered();
        // Only the end of the toast is checked, so whatever comes before the fixed ending does not
        // matter.
        assertTrue(Device.toast().endsWith("has been placed successfully."));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // The success dialog's button leads back to the home drawer.
        success.findViewById(R.id.dilog_button).performClick();
        assertEquals(NavigationDrawerActivity.class, Device.next(checkout).getClass());

        // After the order the device's cart on the server is empty.
        assertEquals("[]", Device.post("http://grocer.example/api/addtocartlist", "system_ip", "checkout-confirm-device"));
        // The customer id is cut out of the login reply with a regular expression that keeps the
        // digits of "customer_id".
        String customer_id = Device.post("http://shop.example/api/login", "email", "checkout-confirm@test.example", "password_fetch", "pass1234").replaceAll(".*\"customer_id\":\"(\\d+)\".*", "$1");
        JSONArray orders = new JSONArray(Device.post("http://shop.example/api/orderhistorylist", "customer_id", customer_id));
        // The newest order holds both products and the total the shop computed for them.
        assertEquals("95.00", orders.getJSONObject(0).getString("total"));
        assertEquals("2", orders.getJSONObject(0).getString("productcount"));
    }

    @Test
    public void delivery_address_dialog_checks_its_fields_and_takes_a_state_of_any_country() throws Exception {
        checkout_of("checkout-address", "101");
        Dialog dialog = address_dialog(R.id.edit_delivery_details);
        // Continuing with the dialog still empty puts errors on first name, country and state.
        dialog.findViewById(R.id.btn_billing_continue).performClick();
        assertEquals("Enter your First name!", ((TextView) dialog.findViewById(R.id.edit_fname)).getError().toString());
        assertEquals("Select your country", ((TextView) dialog.findViewById(R.id.edit_country)).getError().toString());
        assertEquals("Select your State", ((TextView) dialog.findViewById(R.id.edit_state)).getError().toString());

        ((TextView) dialog.findViewById(R.id.edit_fname)).setText("Ana");
        ((TextView) dialog.findViewById(R.id.edit_lname)).setText("Silva");
        ((TextView) dialog.findViewById(R.id.edit_address1)).setText("1 Temple Road");
        ((TextView) dialog.findViewById(R.id.edit_city)).setText("Kandy");
        // A country with no states makes the state picker show a toast instead of a list.
        dialog.findViewById(R.id.edit_country).performClick();
        Device.choose("Maldives");
        dialog.findViewById(R.id.edit_state).performClick();
        assertEquals("State not found!!!", Device.toast());
        dialog.findViewById(R.id.edit_country).performClick();
        // Picking another country lets a state of that country be chosen.
        Device.choose("Sri Lanka");
        dialog.findViewById(R.id.edit_state).performClick();
        Device.choose("Central");
        dialog.findViewById(R.id.btn_billing_continue).performClick();
        // Valid fields close the dialog and replace only the delivery address; billing keeps the
        // customer's.
        assertFalse(dialog.isShowing());
        assertEquals("Ana Silva, 1 Temple Road, , Kandy", Device.text(checkout, R.id.edit_delivery_details));
        assertEquals("Ravi Kumar, 4 Lake View, , Mumbai", Device.text(checkout, R.id.edit_billing_details));
    }

    @Test
    public void billing_country_stays_the_customers_and_a_refused_order_shows_why() throws Exception {
        // This customer is registered straight through the shop's API with a country and state id,
        // rather than through Device.customer.
        Device.power_on("checkout-refused-device");
        Device.post("https://shop.example/api/registration", "firstname", "Mina", "lastname", "Rai", "phone", "5550100888",
                "email", "checkout-refused@test.example", "password", "pass1234", "country", "149", "state", "2102");
        final AppCompatActivity home = (AppCompatActivity) Device.sign_in("checkout-refused@test.example", "pass1234");
        // The home fragment has to be showing before its floating button can be found.
        Device.wait_until("home", () -> Device.shown(home) instanceof HomeFragment);
        Device.answered();
        Device.shown(home).getView().findViewById(R.id.fab).performClick();
        Device.answered(); // the cart has loaded, empty
        // Checkout is opened directly with a zero total, so the cart behind it is still empty.
        checkout = Device.open(CheckoutActivity.class, new Intent(RuntimeEnvironment.getApplication(), CheckoutActivity.class).putExtra("grtotal", "0"));
        Device.answered();
        // The billing country comes from the registered customer, shown by name and kept by id.
        assertEquals("Nepal", checkout.country_name);
        assertEquals("149", checkout.country_id);
        Device.tap(checkout, R.id.btn_confirm_order);
        Device.answered();
        // The shop refuses an empty cart: the refusal is shown as a toast, no success dialog is
        // showing, and the screen stays open.
        assertEquals("Your shopping cart is empty!", Device.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void time_slot_follows_the_choice_and_cancel_returns_home() throws Exception {
        checkout_of("checkout-slot", "101");
        // Afternoon is checked when the screen opens; choosing evening clears it and sets
        // time_slot to the evening text.
        assertTrue(((android.widget.RadioButton) checkout.findViewById(R.id.radioafternoon)).isChecked());
        Device.tap(checkout, R.id.radioevening);
        assertFalse(((android.widget.RadioButton) checkout.findViewById(R.id.radioafternoon)).isChecked());
        assertEquals("Evening From 05:00 PM to 09:30 PM Same Day Order delivery", checkout.time_slot);
        // Cancelling finishes the checkout and opens the home drawer.
        Device.tap(checkout, R.id.btn_cancel_order);
        assertTrue(checkout.isFinishing());
        assertEquals(NavigationDrawerActivity.class, Device.next(checkout).getClass());
    }

    /** From the home drawer: the cake into the cart, points applied if asked, the order confirmed. */
    AppCompatActivity order_cake(final AppCompatActivity home, String apply) throws Exception {
        // The cake goes into the cart on the server for this device and customer, so customer_id
        // has to be set before the first call.
        Device.post("http://grocer.example/api/insert_addto_cart", "system_ip", "checkout-points-device",
                "product_id", "121", "user_id", customer_id);
        Device.wait_until("home", () -> Device.shown(home) instanceof HomeFragment);
        Device.answered();
        Device.shown(home).getView().findViewById(R.id.fab).performClick();
        ShoppingCartFragmentTest.loaded(home);
        TextView reward = (TextView) Device.shown(home).getView().findViewById(R.id.radio_use_reward);
        // The reward offer is recorded before any points are applied, so offered shows the balance
        // going into this order.
        offered = reward.getText().toString();
        // When apply is null no points are used; otherwise that many are typed in and applied
        // before checkout.
        if (apply != null) {
            reward.performClick();
            Device.type(home, R.id.edit_reward_points, apply);
            Device.shown(home).getView().findViewById(R.id.btn_apply_reward).performClick();
        }
        Device.shown(home).getView().findViewById(R.id.btn_checkout).performClick();
        checkout = (CheckoutActivity) Device.next(home);
        Device.answered();
        Device.tap(checkout, R.id.btn_confirm_order);
        Device.answered();
        // Closing the success dialog opens a new home drawer, which is returned for the next
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.dilog_button).performClick();
        return (AppCompatActivity) Device.next(checkout);
    }

    /**
     * offered holds the reward text seen by the latest order_cake; customer_id is set by the
     * points test before its first order.
     */
    String offered, customer_id;

    @Test
    public void an_order_earns_points_and_applied_points_are_taken_off_once() throws Exception {
        Device.power_on("checkout-points-device");
        customer_id = Device.customer("checkout-points@test.example", "pass1234").getString("customer_id");
        AppCompatActivity home = (AppCompatActivity) Device.sign_in("checkout-points@test.example", "pass1234");
        home = order_cake(home, null);
        // No points before the first order.
        assertEquals("Use Reward Points (Available 0)", offered);
        home = order_cake(home, "5");
        // The first order earned 22 points.
        assertEquals("Use Reward Points (Available 22)", offered);
        order_cake(home, null);
        // 22 + 22 − 5 = 39: the second order earned 22 and the 5 applied points came off once.
        assertEquals("Use Reward Points (Available 39)", offered);

        JSONArray points = new JSONArray(Device.post("https://grocery-store.example/api/customerewardlist",
                "customer_id", customer_id));
        // Four entries: +22, −5, +22, +22, with the applied −5 second.
        assertEquals(4, points.length());
        assertEquals("-5", points.getJSONObject(1).getString("points"));
        // The third order adds 22 more, giving 39 + 22 = 61 in total.
        assertEquals("61", new JSONArray(Device.post("http://grocer.example/api/gettotalrewardpoints",
                "user_id", customer_id)).getJSONObject(0).getString("rewardpoint"));
    }
}
