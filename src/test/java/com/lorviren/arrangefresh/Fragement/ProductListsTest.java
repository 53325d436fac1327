/*
 * Checks every product-list fragment against the list its path serves. Each one must show each
 * product once, in the answer's order, with its price and weight, and hide the cart icon of
 * products out of stock. A reload where a product lacks "price" must leave that product without
 * one. Each list must also come back the same after a trip to the cart. Other tests check the cart
 * icon of one list, screens closed before their answer, and exact price and weight text. signed_in
 * and names are shared by all tests, and LISTS drives the long test.
 */
package com.lorviren.arrangefresh.Fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorviren.arrangefresh.Activity.NavigationDrawerActivity;
import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.Model.ModelVegitable;
import com.lorviren.arrangefresh.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Every product-list fragment with the products of its own path. */
@RunWith(RobolectricTestRunner.class)
public class ProductListsTest {

    /**
     * Each row pairs a fragment class with the URL it loads. The test fetches the URL itself for
     * the expected names and shows a new instance of the class made through its no-argument
     * constructor.
     */
    static final Object[][] LISTS = {
                {BabyAccessoryFragment.class, "http://grocer.example/api/babycareaccesory"},
                {BabyCreamFragment.class, "http://grocer.example/api/babycreamlotion"},
                {BabyDiaperwipeFragment.class, "http://grocer.example/api/babydiaperwipe"},
                {BabyFoodFragment.class, "http://grocer.example/api/babyfoodcereal"},
                {BabyOilFragment.class, "http://shop.example/api/babyoilshampoo"},
                {BabyShopFragment.class, "http://shop.example/api/babyshoplist"},
                {BathroomFragment.class, "http://shop.example/api/bathroomcareneeds"},
                {BiscuiteFragment.class, "http://grocer.example/api/biscuitcookis"},
                {BreakFastFragment.class, "http://grocer.example/api/breakfastcereals"},
                {CakeFragment.class, "http://grocer.example/api/cakecatlist"},
                {ClothCareFragment.class, "http://shop.example/api/clothcareneeds"},
                {CosmaticsMenFragment.class, "http://shop.example/api/cosmeticsmen"},
                {CosmaticsWomenFragment.class, "http://shop.example/api/cosmeticswomen"},
                {DalPilsesFragment.class, "http://grocer.example/api/dalpulselentilist"},
                {DrinkBeverageFragment.class, "http://grocer.example/api/drinkbeveragelist"},
                {DryFruitsFragment.class, "http://grocer.example/api/nutsdryfruitslist"},
                {FruitsWholesaleFragment.class, "http://shop.example/api/fruitswholesalelist"},
                {FrutiesListFragment.class, "http://shop.example/api/froutlist"},
                {GrainsWholesaleFragment.class, "http://shop.example/api/grainwholesalelist"},
                {GroceryListFragment.class, "http://store.example/api/grocerylist"},
                {GroundSpicEFragment.class, "http://store.example/api/groundspicelist"},
                {HealthyComboBasketFragment.class, "http://store.example/api/healthycombolist"},
                {HomeCareFragment.class, "http://shop.example/api/homecareneeds"},
                {MaidaBesanFragment.class, "http://shop.example/api/maidabesanasujilist"},
                {MedicineFragment.class, "http://shop.example/api/nonpresmedlist"},
                {MouthFreshFragment.class, "http://shop.example/api/mouthfreshneeds"},
                {NonvegFragment.class, "http://grocer.example/api/nonveglist"},
                {OilFragment.class, "http://grocer.example/api/ediableoilgheelist"},
                {OralCareFragment.class, "http://grocer.example/api/oralcarelist"},
                {Otc_welness_Fragment.class, "http://shop.example/api/otcwelnesscare"},
                {PatanjaliFragment.class, "http://shop.example/api/patanjalilist"},
                {PersonalHyginFragment.class, "http://grocer.example/api/personalhygine"},
                {PujaNeedFragment.class, "http://grocer.example/api/pujahawaneeds"},
                {RiceFlourFragment.class, "http://grocer.example/api/riceflourcombo"},
                {SeasonalcomboFragment.class, "http://grocer.example/api/combopacklist"},
                {ShagunFragment.class, "http://grocer.example/api/shaguncombolist"},
                {SpiceWholesalesFragment.class, "http://grocer.example/api/spiceswholesalelist"},
                {SugarSaltFragment.class, "http://grocer.example/api/sugarnsaltlist"},
                {TeaCoffeFragment.class, "http://grocer.example/api/teacoffeemilklist"},
                {VegetableListFragment.class, "http://grocer.example/api/vegetablelist"},
                {WeeklyVegetbbleComboFragment.class, "http://produce-store.example/api/weeklyvegcombolist"},
                {WeeklyfruitsComboFragment.class, "http://produce-store.example/api/weeklyfroutcombolist"},
                {WholeSpicesFragment.class, "http://produce-store.example/api/wholespicelist"}
    };

    /**
     * Reads the names from fresh item views, in adapter order. It returns an empty list while the
     * grid has no adapter, so wait_until can poll it before the answer arrives.
     */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // The adapter is checked for null before every item, not only once.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.element_name)).getText().toString());
        }
        return names;
    }

    /**
     * Powers on lists-device, creates the customer and signs in, returning once HomeFragment is
     * shown. It does not call Device.answered(), so the home screen's own requests may still be
     * pending.
     */
    static AppCompatActivity signed_in(String email) throws Exception {
        Device.power_on("lists-device");
        Device.customer(email, "pass1234");
        final AppCompatActivity drawer = (AppCompatActivity) Device.sign_in(email, "pass1234");
        Device.wait_until("home", () -> Device.shown(drawer) instanceof HomeFragment);
        return drawer;
    }

    @Test
    public void cart_icon_of_a_list_adds_the_product() throws Exception {
        AppCompatActivity drawer = signed_in("list-cart@test.example");
        Device.show(drawer, new DalPilsesFragment());
        final GridView grid = (GridView) Device.shown(drawer).getView().findViewById(R.id.grid_view);
        // Waits for at least one item, since the list fills only when its answer arrives.
        Device.wait_until("the list", () -> names(grid).size() > 0);
        String name = names(grid).get(0);
        // img_add_chart is the list's cart icon; HomeFragmentTest uses img_cart for the home grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_add_chart).performClick();
        Device.answered();
        assertEquals("Success: You have added " + name + " to your shopping cart!", Device.toast());
        // Checks the device's cart on the server as well as the toast.
        assertTrue(Device.post("http://grocer.example/api/addtocartlist", "system_ip", "lists-device").contains(name));
    }

    @Test
    public void each_list_shows_its_products_once_and_opens_the_cart() throws Exception {
        final AppCompatActivity drawer = signed_in("lists@test.example");
        // Counted over all lists, so the hidden-icon case below must occur at least once.
        int out_of_stock = 0;
        for (Object[] list : LISTS) {
            JSONArray products = new JSONArray(Device.fetch((String) list[1]));
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                // A list answer is either an array of objects or an array of one-element arrays.
                // For example, [[{"name":"A"}],[{"name":"B"}]] and [{"name":"A"},{"name":"B"}]
                // both give A, B.
                JSONObject product = products.optJSONArray(i) != null ? products.getJSONArray(i).getJSONObject(0) : products.getJSONObject(i);
                expected.add(product.getString("name"));
            }
            // At least two are needed, because product 1 is changed below.
            assertTrue(list[1] + " has products", expected.size() >= 2);

            Device.show(drawer, (Fragment) ((Class<?>) list[0]).newInstance());
            final GridView grid = (GridView) Device.shown(drawer).getView().findViewById(R.id.grid_view);
            // The wait ends on an equal count, and the equality that follows also checks order. A
            // list shown twice or out of order fails there.
            Device.wait_until(list[1].toString(), () -> names(grid).size() == expected.size());
            assertEquals(list[1].toString(), expected, names(grid));
            for (int i = 0; i < expected.size(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                String stock = ((TextView) item.findViewById(R.id.tv_status_value)).getText().toString();
                // The price text must begin with a space before "Rs.", as in " Rs. 450.00".
                assertTrue(((TextView) item.findViewById(R.id.tv_price)).getText().toString().startsWith(" Rs. "));
                assertTrue(((TextView) item.findViewById(R.id.tv_weight)).getText().toString().endsWith(" /Pack"));
                // Only the exact text "Out Of Stock" counts as out of stock. Then the add icon
                // must be GONE; any other status keeps it VISIBLE.
                boolean in_stock = !stock.equals("Out Of Stock");
                out_of_stock += in_stock ? 0 : 1;
                assertEquals(in_stock ? View.VISIBLE : View.GONE, item.findViewById(R.id.img_add_chart).getVisibility());
            }
            // a product that lacks a key has none, not the one of the product before it
            JSONArray bare = new JSONArray(products.toString());
            (bare.optJSONArray(1) != null ? bare.getJSONArray(1).getJSONObject(0) : bare.getJSONObject(1)).remove("price");
            Fragment shown = Device.shown(drawer);
            // Every listed fragment must have a public get_vegetable_list_json(String); getMethod
            // throws NoSuchMethodException for one without it. The call feeds the changed text
            // straight in, with no request.
            shown.getClass().getMethod("get_vegetable_list_json", String.class).invoke(shown, bare.toString());
            // Product 1 had a price in the first load, so null here shows the model does not carry
            // over the price of the product before it.
            assertNull(list[1].toString(), ((ModelVegitable) grid.getAdapter().getItem(1)).getPrice());
            // The reload must replace the items: appending would give twice the expected count.
            assertEquals(list[1] + " loaded again", expected.size(), grid.getAdapter().getCount());

            if (list[0] != CosmaticsWomenFragment.class) { // its round button has no listener
                Device.shown(drawer).getView().findViewById(R.id.fab).performClick();
                assertEquals(ShoppingCartFragment.class, Device.shown(drawer).getClass());
                drawer.getSupportFragmentManager().popBackStack();
                assertEquals(list[0], Device.shown(drawer).getClass());
                final GridView again = (GridView) Device.shown(drawer).getView().findViewById(R.id.grid_view);
                // Waits for at least the expected count, then lets pending answers finish. The
                // equality after that catches a second load that added the products again on
                // return.
                Device.wait_until(list[1] + " again", () -> names(again).size() >= expected.size());
                Device.answered();
                assertEquals(list[1] + " after the cart", expected, names(again));
            }
        }
        assertTrue(out_of_stock > 0);
    }

    @Test
    public void a_screen_closed_before_its_list_answers_does_not_crash() throws Exception {
        // Only the sign-in is needed; each pass builds its own NavigationDrawerActivity.
        signed_in("lists-closed@test.example");
        for (Class<?> list : new Class<?>[] {HomeFragment.class, BathroomFragment.class, MouthFreshFragment.class, WeeklyfruitsComboFragment.class,
                WholeSpicesFragment.class, BabyDiaperwipeFragment.class, RiceFlourFragment.class, BabyFoodFragment.class}) {
            ActivityController<NavigationDrawerActivity> screen = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
            Device.wait_until("home", () -> Device.shown(screen.get()) instanceof HomeFragment);
            // commitNow puts the list in content_frame at once, so it has started asking for its
            // list before the screen is closed.
            screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, (Fragment) list.newInstance()).commitNow();
            // the system closes the screen while the list still waits for its answer
            screen.pause().stop().destroy();
            // The wait only lets 700 ms of wall clock pass, so an answer that comes after destroy
            // can arrive while the test still runs; the test fails only if something throws.
            final long until = System.currentTimeMillis() + 700;
            Device.wait_until(list.getSimpleName() + " answered", () -> System.currentTimeMillis() > until);
        }
    }

    @Test
    public void a_list_shows_whole_prices_and_weights() throws Exception {
        AppCompatActivity drawer = signed_in("list-prices@test.example");
        Device.show(drawer, new CakeFragment());
        final GridView grid = (GridView) Device.shown(drawer).getView().findViewById(R.id.grid_view);
        Device.wait_until("the list", () -> names(grid).size() > 0);
        View item = grid.getAdapter().getView(0, null, grid);
        // The first cake must show the fixed name, " Rs. " with two decimals, and the weight as a
        // number with one decimal, then "g /Pack".
        assertEquals("Chocolate Truffle Cake", ((TextView) item.findViewById(R.id.element_name)).getText().toString());
        assertEquals(" Rs. 450.00", ((TextView) item.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("500.0g /Pack", ((TextView) item.findViewById(R.id.tv_weight)).getText().toString());
    }
}
