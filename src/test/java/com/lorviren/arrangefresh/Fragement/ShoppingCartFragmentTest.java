/*
 * Checks the cart screen: its lines and totals, the shipping added below 200, the plus and minus
 * buttons, deleting a line, a screen recreated while the cart loads, reward points, checkout, and
 * an empty cart. cart_of creates a customer and puts products in the cart of a device named after
 * them. It opens the cart through the home screen's round button, and loaded then waits for totals
 * and points. open keeps the activity and cart view in fields, which text, line and line_text
 * read.
 */
package com.lorviren.arrangefresh.Fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviren.arrangefresh.Activity.CheckoutActivity;
import com.lorviren.arrangefresh.Activity.LoginActivity;
import com.lorviren.arrangefresh.Activity.NavigationDrawerActivity;
import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartFragmentTest {

    /**
     * Both fields are set by open; cart is the cart fragment's view at that moment, and the tests
     * read it through text and line.
     */
    AppCompatActivity drawer;
    View cart;

    /** A signed-in customer whose device cart holds the products, looking at the cart. */
    public static AppCompatActivity cart_of(String name, String points_from_order, String... products) throws Exception {
        Device.power_on(name + "-device");
        // The customer_id from the new customer becomes user_id on every cart row posted below.
        String customer_id = Device.customer(name + "@test.example", "pass1234").getString("customer_id");
        if (points_from_order != null) {
            // When points_from_order is given, an order for the customer is posted from the ip
            // "another-device", not this device, with grtotal 100.
            Device.post("http://shop.example/api/order_confirm_insert", "customer_id", customer_id, "ip", "another-device",
                    "grtotal", "100", "products", points_from_order);
        }
        final AppCompatActivity drawer = (AppCompatActivity) Device.sign_in(name + "@test.example", "pass1234");
        // One row per product id, each added to the cart of name + "-device" after sign-in.
        for (String product : products) {
            Device.post("http://grocer.example/api/insert_addto_cart", "system_ip", name + "-device",
                    "user_id", customer_id, "product_id", product);
        }
        Device.wait_until("home", () -> Device.shown(drawer) instanceof HomeFragment);
        Device.answered();
        // The round button on the home screen opens the cart, and loaded waits for it to fill.
        Device.shown(drawer).getView().findViewById(R.id.fab).performClick();
        return loaded(drawer);
    }

    /** Waits until the cart shown has its lines, totals and the customer's points. */
    public static AppCompatActivity loaded(AppCompatActivity drawer) {
        final TextView total = (TextView) Device.shown(drawer).getView().findViewById(R.id.tv_total_value);
        final TextView reward = (TextView) Device.shown(drawer).getView().findViewById(R.id.radio_use_reward);
        // The total leaves "Rs.0.0" once the lines arrive, and "Available" shows once the points
        // have come.
        Device.wait_until("the cart", () -> !total.getText().toString().equals("Rs.0.0")
                && reward.getText().toString().contains("Available"));
        return drawer;
    }

    void open(String name, String points_from_order, String... products) throws Exception {
        drawer = cart_of(name, points_from_order, products);
        cart = Device.shown(drawer).getView();
    }

    String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    View line(int i) {
        // getChildAt counts the rows laid out on screen, from the first one shown, not adapter
        // positions.
        return ((ListView) cart.findViewById(R.id.shopping_cart_list)).getChildAt(i);
    }

    String line_text(int i, int id) {
        return ((TextView) line(i).findViewById(id)).getText().toString();
    }

    @Test
    public void shows_the_lines_and_adds_shipping_under_200() throws Exception {
        // Products 101 and 102 are Tomato at Rs.40 and Potato at Rs.30: subtotal 40 + 30 = 70,
        // total 70 + 25 = 95, the 25 added below 200.
        open("cart-lines", null, "101", "102");
        assertEquals("Tomato", line_text(0, R.id.tv_product_name));
        assertEquals("VEG-TOM-1", line_text(0, R.id.tv_model_name));
        assertEquals("Rs.40.00", line_text(0, R.id.tv_price_amount));
        assertEquals("1", line_text(0, R.id.tv_qty_count));
        assertEquals("Potato", line_text(1, R.id.tv_product_name));
        assertEquals("Rs.70.0", text(R.id.tv_sub_total_value));
        assertEquals("Rs.95.0", text(R.id.tv_total_value));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_reward).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.radio_use_reward).getVisibility());
    }

    @Test
    public void plus_and_minus_update_the_line_and_the_totals() throws Exception {
        open("cart-quantity", null, "101", "102");
        // Tomato to 2 gives 2 × 40 = 80; subtotal 80 + 30 = 110, total 110 + 25 = 135.
        line(0).findViewById(R.id.img_inc).performClick();
        assertEquals("2", line_text(0, R.id.tv_qty_count));
        assertEquals("Rs.80.00", line_text(0, R.id.tv_price_amount));
        assertEquals("Rs.110.0", text(R.id.tv_sub_total_value));
        assertEquals("Rs.135.0", text(R.id.tv_total_value));
        line(1).findViewById(R.id.img_inc).performClick();
        // Potato to 2 gives 60 and Tomato to 3 gives 120; subtotal 120 + 60 = 180, still below
        // 200.
        line(0).findViewById(R.id.img_inc).performClick();
        assertEquals("Rs.120.00", line_text(0, R.id.tv_price_amount));
        assertEquals("Rs.60.00", line_text(1, R.id.tv_price_amount));
        assertEquals("Rs.180.0", text(R.id.tv_sub_total_value));
        // Tomato back to 2: 80 + 60 = 140, total 140 + 25 = 165.
        line(0).findViewById(R.id.img_dec).performClick();
        assertEquals("2", line_text(0, R.id.tv_qty_count));
        assertEquals("Rs.80.00", line_text(0, R.id.tv_price_amount));
        assertEquals("Rs.140.0", text(R.id.tv_sub_total_value));
        assertEquals("Rs.165.0", text(R.id.tv_total_value));
    }

    @Test
    public void delete_removes_the_line_here_and_on_the_server() throws Exception {
        open("cart-delete", null, "101", "102");
        line(0).findViewById(R.id.img_delete).performClick();
        Device.answered();
        assertEquals("Success: You have removed Tomato from your shopping cart!", Device.toast());
        // Only Potato is left: subtotal 30, total 30 + 25 = 55.
        assertEquals(1, ((ListView) cart.findViewById(R.id.shopping_cart_list)).getAdapter().getCount());
        assertEquals("Rs.30.0", text(R.id.tv_sub_total_value));
        assertEquals("Rs.55.0", text(R.id.tv_total_value));
        assertFalse(Device.post("http://grocer.example/api/addtocartlist", "system_ip", "cart-delete-device").contains("Tomato"));

        // the other line, deleted first from another device: the shop says so, and the cart stays as it is
        String id = new JSONArray(Device.post("http://grocer.example/api/addtocartlist", "system_ip", "cart-delete-device")).getJSONObject(0).getString("id");
        // The first of the device's rows on the server is now Potato, and it is deleted there, so
        // the click below finds nothing to delete.
        Device.post("http://grocer.example/api/delete_addto_cart", "id", id);
        assertEquals("Potato", line_text(0, R.id.tv_product_name));
        line(0).findViewById(R.id.img_delete).performClick();
        Device.answered();
        assertEquals("That item is no longer in your shopping cart.", Device.toast());
        // A failed delete must leave the line and the total of 55 on screen.
        assertEquals(1, ((ListView) cart.findViewById(R.id.shopping_cart_list)).getAdapter().getCount());
        assertEquals("Rs.55.0", text(R.id.tv_total_value));
    }

    @Test
    public void turning_the_phone_while_the_cart_loads_shows_the_cart_again() throws Exception {
        open("cart-turn", null, "101");
        // Back to the home screen, then the round button asks for the cart again.
        drawer.getSupportFragmentManager().popBackStack();
        Device.shown(drawer).getView().findViewById(R.id.fab).performClick();
        drawer.recreate(); // the phone is turned as the cart asks the shop
        Device.answered();
        // Read through the static field of ShoppingCartFragment, which after recreate must hold a
        // view that shows the answer: Tomato 40 + 25 = 65.
        Device.wait_until("the turned cart", () -> ShoppingCartFragment.tv_total_value.getText().toString().equals("Rs.65.0"));
    }

    @Test
    public void reward_points_show_and_apply_within_what_is_available() throws Exception {
        // The order line reads product 222, quantity 4, unit price 2400, line total 9600; the cart
        // holds product 121 at Rs.450.
        open("cart-points", "222,Basmati Rice Sack,WHG-BAS-25,4,2400.0000,9600.0000,0.00##", "121");
        assertEquals("Rs.450.00", line_text(0, R.id.tv_price_amount));
        assertEquals("Use Reward Points (Available 480)", text(R.id.radio_use_reward));
        cart.findViewById(R.id.radio_use_reward).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lin_reward_points).getVisibility());
        // An empty field and 500 both fail against the 480 available.
        cart.findViewById(R.id.btn_apply_reward).performClick();
        assertEquals("you do not have sufficient reward point to apply", ((TextView) cart.findViewById(R.id.edit_reward_points)).getError().toString());
        Device.type(drawer, R.id.edit_reward_points, "500");
        cart.findViewById(R.id.btn_apply_reward).performClick();
        assertEquals("you do not have sufficient reward point to apply", ((TextView) cart.findViewById(R.id.edit_reward_points)).getError().toString());
        // 460 is within the 480 points but above the total of 450, which gets no shipping at 200
        // or more.
        Device.type(drawer, R.id.edit_reward_points, "460");
        cart.findViewById(R.id.btn_apply_reward).performClick();
        assertEquals("you can not apply more reward points than the total", ((TextView) cart.findViewById(R.id.edit_reward_points)).getError().toString());
        Device.type(drawer, R.id.edit_reward_points, "10");
        cart.findViewById(R.id.btn_apply_reward).performClick();
        assertEquals("Reward Applied: 10", text(R.id.tv_reward));
        // 450 - 10 = 440, shown without decimals once points are applied.
        assertEquals("Rs.440", text(R.id.tv_total_value));
        // Applying the same 10 again leaves 440, not 430: the points come off the total once.
        cart.findViewById(R.id.btn_apply_reward).performClick();
        assertEquals("Rs.440", text(R.id.tv_total_value));
        // a changed quantity shows the total again without the points, and none stay applied
        line(0).findViewById(R.id.img_inc).performClick();
        assertEquals(View.GONE, cart.findViewById(R.id.tv_reward).getVisibility());
        assertEquals(0, ShoppingCartFragment.applay_reward_point);
    }

    @Test
    public void checkout_opens_checkout_with_the_total_or_login_when_signed_out() throws Exception {
        open("cart-checkout", null, "101");
        cart.findViewById(R.id.btn_checkout).performClick();
        Intent checkout = shadowOf(drawer).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // grtotal is 40 + 25 = 65, sent as text without decimals, and the cart's activity
        // finishes.
        assertEquals("65", checkout.getStringExtra("grtotal"));
        assertTrue(drawer.isFinishing());

        // With the "my pref" preferences cleared, the customer counts as signed out, and the new
        // cart's checkout must start LoginActivity instead.
        RuntimeEnvironment.getApplication().getSharedPreferences("my pref", Context.MODE_PRIVATE).edit().clear().commit();
        Device.show(drawer, new ShoppingCartFragment());
        Device.answered();
        Device.shown(drawer).getView().findViewById(R.id.btn_checkout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void continue_shopping_goes_back_home_and_an_empty_cart_says_so() throws Exception {
        // No products: the list is empty, checkout only shows the toast, and continue shopping
        // starts NavigationDrawerActivity.
        open("cart-empty", null);
        assertEquals(0, ((ListView) cart.findViewById(R.id.shopping_cart_list)).getCount());
        cart.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Your shopping cart is empty!", Device.toast());
        cart.findViewById(R.id.btn_continue_shopping).performClick();
        assertEquals(NavigationDrawerActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }
}
