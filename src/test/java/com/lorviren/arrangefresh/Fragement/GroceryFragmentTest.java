/*
 * Skips the sign-in flow by writing a customer id into the "my pref" preferences, then opens the
 * drawer activity and picks drawer row 4. It checks that GroceryFragment is shown, that each
 * grocery tile opens its own list fragment, and that popping the back stack returns to
 * GroceryFragment every time.
 */
package com.lorviren.arrangefresh.Fragement;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lorviren.arrangefresh.Activity.NavigationDrawerActivity;
import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroceryFragmentTest {

    @Before
    public void setUp() throws Exception {
        Device.power_on("grocery-device");
        // The id is stored under "str_customer_id" before the activity opens, so the drawer starts
        // as if a customer were signed in. commit writes it synchronously, so the value is already
        // there when the activity reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("my pref", Context.MODE_PRIVATE).edit()
                .putString("str_customer_id", "1").commit();
    }

    @Test
    public void drawer_grocery_row_opens_tiles_that_open_their_lists() {
        final NavigationDrawerActivity drawer = Device.open(NavigationDrawerActivity.class);
        Device.wait_until("home", () -> Device.shown(drawer) instanceof HomeFragment);
        Device.answered();
        Device.pick(drawer, R.id.left_drawer, 4);
        assertEquals(GroceryFragment.class, Device.shown(drawer).getClass());

        // tiles and lists are parallel arrays, and tiles[i] must open lists[i]. Both must keep the
        // same order and length; for example, index 3 pairs rel_grocery_list with
        // GroceryListFragment.
        int[] tiles = {R.id.rel_dal_pulses, R.id.rel_drink_beverage, R.id.rel_dry_fruits, R.id.rel_grocery_list,
                R.id.rel_ground_spice, R.id.rel_maida_besan, R.id.rel_oil, R.id.rel_rice_flour, R.id.rel_sugar_salt,
                R.id.rel_tea_coffee, R.id.rel_whole_spices};
        Class<?>[] lists = {DalPilsesFragment.class, DrinkBeverageFragment.class, DryFruitsFragment.class,
                GroceryListFragment.class, GroundSpicEFragment.class, MaidaBesanFragment.class, OilFragment.class,
                RiceFlourFragment.class, SugarSaltFragment.class, TeaCoffeFragment.class, WholeSpicesFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            // The menu is fetched again on each round because the previous round pushed and then
            // popped a list.
            Fragment menu = Device.shown(drawer);
            menu.getView().findViewById(tiles[i]).performClick();
            assertEquals(lists[i], Device.shown(drawer).getClass());
            Device.answered();
            drawer.getSupportFragmentManager().popBackStack();
            assertEquals(GroceryFragment.class, Device.shown(drawer).getClass());
        }
    }
}
