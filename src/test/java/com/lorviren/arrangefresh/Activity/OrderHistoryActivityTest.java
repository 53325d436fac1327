/*
 * Checks the order history list and its details screen for one order that is placed directly on
 * the stub server before the customer signs in. The order's fields are then read back from the
 * list row and from the first line of the details screen, both built through their adapters'
 * getView. text is a helper that reads a TextView inside such a row.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {

    /**
     * Reads the text of one view inside a list row that a test built itself.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lists_the_orders_and_a_row_opens_its_lines() throws Exception {
        Device.power_on("history-device");
        String customer_id = Device.customer("history@test.example", "pass1234").getString("customer_id");
        // The products string holds two entries separated by "##,"; each gives id, name, model,
        // quantity, price, total and a last figure. Two entries give a product count of 2 and two
        // detail lines.
        String order_id = new JSONObject(Device.post("http://shop.example/api/order_confirm_insert", "customer_id", customer_id,
                "ip", "history-device", "grtotal", "135", "date_added", "2026-12-01 14:30:00",
                "products", "101,Tomato,VEG-TOM-1,2,40.00,80.00,0.00##, 102,Potato,VEG-POT-1,1,30.0000,30.0000,0.00##")).getString("order_id");
        Activity drawer = Device.sign_in("history@test.example", "pass1234");

        Device.tap(drawer, R.id.img_hisory);
        Activity history = Device.next(drawer);
        Device.answered();
        ListView orders = (ListView) history.findViewById(R.id.order_list);
        assertEquals(1, orders.getAdapter().getCount());
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("#" + order_id, text(row, R.id.tv_id_value));
        // The added date is shown as month, day and year, without the time.
        assertEquals("12 01,2026", text(row, R.id.tv_added_date));
        assertEquals("Ravi Kumar", text(row, R.id.tv_customer_value));
        assertEquals("2", text(row, R.id.tv_product_value));
        // The grtotal sent as 135 is shown with two decimal places.
        assertEquals("135.00", text(row, R.id.tv_total_value));
        assertEquals("Pending", text(row, R.id.tv_status_value));

        // The row's details icon starts OrderDetailsActivity, whose list holds one line per
        // product entry.
        row.findViewById(R.id.img_show_order_details).performClick();
        Activity details = Device.next(history);
        assertEquals(OrderDetailsActivity.class, details.getClass());
        Device.answered();
        ListView lines = (ListView) details.findViewById(R.id.order_list);
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("Tomato", text(line, R.id.tv_product_name_values));
        assertEquals("VEG-TOM-1", text(line, R.id.tv_model_value));
        assertEquals("2", text(line, R.id.tv_quantity_value));
        assertEquals("40.00", text(line, R.id.tv_price_value));
        assertEquals("80.00", text(line, R.id.tv_total_values));
    }
}
