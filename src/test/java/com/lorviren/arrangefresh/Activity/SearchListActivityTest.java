/*
 * Tests the product search screen, reached by signing in and tapping the drawer's search icon in
 * setUp. The first test types into the autocomplete field and waits for suggestions, runs searches
 * that must return only matching names, and runs one that must show "Items not found". Another
 * test builds lists with Robolectric controllers and destroys them while their wait dialog is up.
 * Blank input must start no request, shown by no new dialog appearing.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    Activity search;

    @Before
    public void setUp() throws Exception {
        // A signed-in customer's search screen is needed, so setUp goes through sign-in and the
        // drawer's search icon.
        Device.power_on("search-device");
        Device.customer("search@test.example", "pass1234");
        Activity drawer = Device.sign_in("search@test.example", "pass1234");
        Device.tap(drawer, R.id.img_search_icon);
        search = Device.next(drawer);
    }

    @Test
    public void suggests_names_finds_matching_products_and_says_when_none_match() {
        final AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.edit_search_item);
        field.setText("Toma");
        final ListAdapter suggestions = field.getAdapter();
        // Suggestions arrive after a delay, so the test waits until the adapter has rows before
        // reading the first one.
        Device.wait_until("suggestions", () -> suggestions.getCount() > 0);
        assertEquals("Tomato", suggestions.getItem(0));

        field.setText("dal");
        Device.tap(search, R.id.img_search);
        Device.answered();
        GridView grid = (GridView) search.findViewById(R.id.grid_view);
        assertTrue(grid.getAdapter().getCount() > 0);
        // Every result must contain "dal" in any letter case, not just the first result.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.element_name)).getText().toString();
            assertTrue(name, name.toLowerCase().contains("dal"));
        }

        field.setText("zzz");
        Device.tap(search, R.id.img_search);
        Device.answered();
        // A search with no matches clears the grid and shows the error text.
        assertEquals(0, grid.getCount());
        assertTrue(search.findViewById(R.id.tv_error_message).isShown());
        assertEquals("Items not found", Device.text(search, R.id.tv_error_message));
    }

    @Test
    public void closing_a_list_while_its_request_is_pending_leaves_no_dialog() {
        // A second search screen built by its own controller, so it can be taken through pause,
        // stop and destroy while a request is still running.
        ActivityController<SearchListActivity> searching = Robolectric.buildActivity(SearchListActivity.class).setup();
        Device.type(searching.get(), R.id.edit_search_item, "dal");
        searching.get().findViewById(R.id.img_search).performClick(); // the answer is not let in before the close
        // The newest dialog is the wait dialog for the running search.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        searching.pause().stop().destroy();
        // Destroying the screen has closed the wait dialog it left open.
        assertFalse(waiting.isShowing());

        Intent intent = new Intent(search, VegetableListActivity.class).putExtra("type", "vegetable");
        // Creating the vegetable list starts its loading with a wait dialog, and destroying the
        // list must close that dialog as well.
        ActivityController<VegetableListActivity> list = Robolectric.buildActivity(VegetableListActivity.class, intent).create();
        waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        list.destroy();
        assertFalse(waiting.isShowing());
    }

    @Test
    public void blank_input_sends_nothing_and_the_back_icon_closes() {
        // Input of spaces only counts as blank.
        Device.type(search, R.id.edit_search_item, "   ");
        Dialog before = ShadowDialog.getLatestDialog();
        Device.tap(search, R.id.img_search);
        // The newest dialog is still the one from before the tap, so the tap opened no wait
        // dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        Device.tap(search, R.id.back_icon);
        assertTrue(search.isFinishing());
    }
}
