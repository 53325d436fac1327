/*
 * Tests the product search screen, which is reached through the drawer's search icon for a
 * signed-in customer on the device id search-device. The autocomplete suggestions fill in
 * asynchronously, so the test polls the adapter's count. A search fills a grid whose names are
 * each checked against the term. Blank input is checked by comparing the latest dialog before and
 * after the tap.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    Activity search;

    @Before
    public void setUp() throws Exception {
        Device.power_on("search-device");
        Device.customer("search@test.example", "pass1234");
        Activity drawer = Device.sign_in("search@test.example", "pass1234");
        Device.tap(drawer, R.id.img_search_icon);
        // The search screen is built from the intent that the drawer's icon started.
        search = Device.next(drawer);
    }

    @Test
    public void suggests_the_start_product_names_and_finds_matching_products() {
        final AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.edit_search_item);
        field.setText("Toma");
        final ListAdapter suggestions = field.getAdapter();
        // The suggestion adapter fills in after typing, so the test polls its count until there is
        // at least one item.
        Device.wait_until("suggestions", () -> suggestions.getCount() > 0);
        assertEquals("Tomato", suggestions.getItem(0));

        field.setText("dal");
        Device.tap(search, R.id.img_search);
        Device.answered();
        GridView grid = (GridView) search.findViewById(R.id.grid_view);
        // At least one product must match, and every name must contain "dal" in any case; the name
        // itself is the failure message.
        assertTrue(grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.element_name)).getText().toString();
            assertTrue(name, name.toLowerCase().contains("dal"));
        }
    }

    @Test
    public void blank_input_sends_nothing_and_the_back_icon_closes() {
        Device.type(search, R.id.edit_search_item, "   ");
        Dialog before = ShadowDialog.getLatestDialog();
        Device.tap(search, R.id.img_search);
        // The same latest dialog before and after the tap means no progress dialog opened, so no
        // request was sent for three spaces.
        assertSame(before, ShadowDialog.getLatestDialog());
        Device.tap(search, R.id.back_icon);
        // The back icon finishes the search screen.
        assertTrue(search.isFinishing());
    }
}
