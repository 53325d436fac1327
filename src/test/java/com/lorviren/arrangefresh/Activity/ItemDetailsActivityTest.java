/*
 * Opens the item details screen under Robolectric for one product id passed as the "item_id"
 * extra, for a customer that setUp signs in on its own device. Tests read the product's price, tax
 * line, weight, stock, reward points, brand and description, change the quantity, and add the
 * product to the cart, then check the cart through Device.post. An out-of-stock product must not
 * offer any add-to-cart control.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts on a fresh device with a signed-in customer, so that adding to the cart
        // has a user.
        Device.power_on("details-device");
        Device.customer("details@test.example", "pass1234");
        Device.sign_in("details@test.example", "pass1234");
    }

    /**
     * The product id goes in the intent, and answered is called before returning so the product's
     * details have been loaded into the views.
     */
    Activity details(String product_id) {
        Activity details = Device.open(ItemDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class).putExtra("item_id", product_id));
        Device.answered();
        return details;
    }

    @Test
    public void shows_the_product_and_adds_it_to_the_cart() throws Exception {
        Activity details = details("101");
        assertEquals("Tomato", Device.text(details, R.id.element_name));
        assertEquals("Rs.40.00", Device.text(details, R.id.element_price));
        // The tax line shows the same amount as the price.
        assertEquals(" Ex Tax: Rs.40.00", Device.text(details, R.id.tv_add_tax));
        assertEquals("1.0 kg", Device.text(details, R.id.tv_weight_value));
        assertEquals("In Stock", Device.text(details, R.id.tv_stock_value));
        assertEquals("2", Device.text(details, R.id.tv_reward_point));
        assertEquals("Green Valley Farms", Device.text(details, R.id.tv_brand));
        // The expected description has no spaces where its parts join.
        assertEquals("Firm red tomatoes picked this week.Good for saladsand curries.", Device.text(details, R.id.tv_item_details));

        Device.tap(details, R.id.btn_add_cart);
        Device.answered();
        assertEquals("Success: You have added Tomato to your shopping cart!", Device.toast());
        // The cart for this device on the server now lists product 101.
        assertTrue(Device.post("http://grocer.example/api/addtocartlist", "system_ip", "details-device").contains("\"product_id\":\"101\""));
    }

    @Test
    public void shows_a_four_digit_price_and_a_two_digit_weight_whole() {
        Activity details = details("212");
        // A four-digit price is shown whole with two decimals, and a ten kg weight as "10.0 kg".
        assertEquals("Rs.1500.00", Device.text(details, R.id.element_price));
        assertEquals(" Ex Tax: Rs.1500.00", Device.text(details, R.id.tv_add_tax));
        assertEquals("10.0 kg", Device.text(details, R.id.tv_weight_value));
    }

    @Test
    public void quantity_goes_up_and_down_but_never_below_one_and_is_added_to_the_cart() throws Exception {
        Activity details = details("102");
        // Decreasing at 1 keeps the count at 1.
        Device.tap(details, R.id.img_dec);
        assertEquals("1", Device.text(details, R.id.tv_qty_count));
        Device.tap(details, R.id.img_inc);
        Device.tap(details, R.id.img_inc);
        assertEquals("3", Device.text(details, R.id.tv_qty_count));
        Device.tap(details, R.id.img_dec);
        assertEquals("2", Device.text(details, R.id.tv_qty_count));
        Device.tap(details, R.id.btn_add_cart);
        Device.answered();
        JSONArray cart = new JSONArray(Device.post("http://grocer.example/api/addtocartlist", "system_ip", "details-device"));
        // The newest cart entry is taken to be the one just added, with the chosen quantity 2.
        JSONObject added = cart.getJSONObject(cart.length() - 1);
        assertEquals("102", added.getString("product_id"));
        assertEquals("2", added.getString("quantity"));
    }

    @Test
    public void out_of_stock_product_cannot_be_added() {
        Activity details = details("104");
        assertEquals("Out Of Stock", Device.text(details, R.id.tv_stock_value));
        // Both the add-to-cart button and the cart icon are hidden, not only disabled.
        assertEquals(View.GONE, details.findViewById(R.id.btn_add_cart).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.img_add_to_cart).getVisibility());
    }
}
