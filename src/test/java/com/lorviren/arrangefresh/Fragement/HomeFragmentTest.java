/*
 * Checks the home screen a signed-in customer lands on: its grid of products, the tap that opens
 * item details, the banner that turns by itself, the cart icon on a grid item and the round button
 * that opens the cart. setUp powers on a device, creates a customer, signs in and waits until
 * HomeFragment is shown. It then waits with Device.answered() and takes the grid, which every test
 * reads through item(). The last test also counts "Timer-" threads before and after a trip to the
 * cart.
 */
package com.lorviren.arrangefresh.Fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorviren.arrangefresh.Activity.ItemDetailsActivity;
import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The signed-in activity that setUp returns; Device.shown(drawer) gives the fragment it shows
     * now.
     */
    AppCompatActivity drawer;
    GridView grid;

    @Before
    public void setUp() throws Exception {
        Device.power_on("home-device");
        Device.customer("home@test.example", "pass1234");
        drawer = (AppCompatActivity) Device.sign_in("home@test.example", "pass1234");
        Device.wait_until("home", () -> Device.shown(drawer) instanceof HomeFragment);
        Device.answered();
        // Looked up only after Device.answered(), so the tests read the adapter as it stands once
        // that call returns.
        grid = (GridView) Device.shown(drawer).getView().findViewById(R.id.grid_view);
    }

    View item(int position) {
        // Passing no convertView makes the adapter build a new view each call; clicks on it run
        // whatever listeners getView set, not those of the row on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void grid_shows_the_shops_products_and_a_tap_opens_details() throws Exception {
        JSONArray products = new JSONArray(Device.fetch("http://shop.example/api/productlist"));
        // The count must match the productlist answer fetched here, so the grid drops or doubles
        // no product.
        assertEquals(products.length(), grid.getAdapter().getCount());
        assertEquals(products.getJSONObject(0).getString("name"), ((TextView) item(0).findViewById(R.id.element_name)).getText().toString());
        // Position 5 is checked against fixed text: the sixth product of that answer must read
        // "Apple Royal Gala" at "Rs. 180.00".
        assertEquals("Apple Royal Gala", ((TextView) item(5).findViewById(R.id.element_name)).getText().toString());
        assertEquals("Rs. 180.00", ((TextView) item(5).findViewById(R.id.tv_price)).getText().toString());
        item(0).findViewById(R.id.rel_main).performClick();
        // getNextStartedActivity gives the intent the click started; the details screen must get
        // the first product's product_id as the "item_id" extra.
        Intent details = shadowOf(drawer).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(products.getJSONObject(0).getString("product_id"), details.getStringExtra("item_id"));
    }

    @Test
    public void banner_advances_by_itself_with_its_indicator() {
        final ViewPager pager = (ViewPager) Device.shown(drawer).getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) Device.shown(drawer).getView().findViewById(R.id.indicator)).getChildCount());
        final int first = pager.getCurrentItem();
        // Nothing touches the pager, so the only way its current item can change is the banner's
        // own timer.
        Device.wait_until("the banner to move", () -> pager.getCurrentItem() != first);
    }

    @Test
    public void cart_icon_adds_the_product_and_round_button_opens_the_cart() throws Exception {
        item(1).findViewById(R.id.img_cart).performClick();
        Device.answered();
        String name = ((TextView) item(1).findViewById(R.id.element_name)).getText().toString();
        assertEquals("Success: You have added " + name + " to your shopping cart!", Device.toast());
        // Checks the cart of the device named home-device on the server, not only the toast.
        assertTrue(Device.post("http://grocer.example/api/addtocartlist", "system_ip", "home-device").contains(name));

        // Counted before the cart opens, so the count after returning can be compared with it.
        final long banner_timers = timers();
        // a finger on the middle of the round button, where its word lies over it
        View home = Device.shown(drawer).getView();
        View fab = home.findViewById(R.id.fab);
        // getLeft and getTop are relative to the fab's parent, while the events go to the home
        // view, so this point is the middle only while the two share their origin; e.g. left 300,
        // width 56 gives x = 328.
        float x = fab.getLeft() + fab.getWidth() / 2f, y = fab.getTop() + fab.getHeight() / 2f;
        // A down at time 0 and an up 10 ms later at the same point make a tap on whatever view
        // lies on top there.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click and the fragment change before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShoppingCartFragment.class, Device.shown(drawer).getClass());
        Device.answered();
        drawer.getSupportFragmentManager().popBackStack();
        assertEquals(HomeFragment.class, Device.shown(drawer).getClass());
        assertEquals(3, ((ViewPager) Device.shown(drawer).getView().findViewById(R.id.pager)).getAdapter().getCount());
        // the banner of the view that went stops, so one timer turns it, as before
        Device.wait_until("one banner timer", () -> timers() == banner_timers);
    }

    static long timers() {
        // java.util.Timer names its thread "Timer-" and a number by default, so this counts the
        // live timers of that kind.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
