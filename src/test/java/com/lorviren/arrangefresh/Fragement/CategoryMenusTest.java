/*
 * Signs a customer in, then goes through every category menu in MENUS in order. For each menu it
 * picks the drawer row, checks that the menu fragment is shown, and clicks each of its tiles. A
 * tile paired with a list class must replace the menu with that list, which is then popped off the
 * back stack. A tile paired with null must leave the menu on screen and show the "Items not found"
 * toast. Only one drawer activity is used for the whole walk, so each step starts from the
 * fragment the previous step left on top.
 */
package com.lorviren.arrangefresh.Fragement;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Each category menu of the drawer: a tile opens its product list or says it has no items. */
@RunWith(RobolectricTestRunner.class)
public class CategoryMenusTest {

    /**
     * Each row is {drawer position, menu fragment class, tiles}, and each tile is {view id,
     * expected list class or null}. The same id can mean different things in different menus. For
     * example, R.id.rel_fresh_fruits opens FrutiesListFragment under position 2 and
     * MouthFreshFragment under position 6, and is null under position 7. This works because an id
     * is looked up only inside the menu that is currently shown. Position 4 is not listed here;
     * GroceryFragmentTest picks it.
     */
    static final Object[][] MENUS = {
            {2, BuyFreshFragment.class, new Object[][]{
                    {R.id.rel_fresh_vegetable, VegetableListFragment.class}, {R.id.rel_fresh_fruits, FrutiesListFragment.class},
                    {R.id.rel_cake_layout, CakeFragment.class}, {R.id.rel_nonveg_item, NonvegFragment.class},
                    {R.id.rel_fresh_flower, null}, {R.id.rel_bread_bakery, null}, {R.id.rel_daily_product, null},
                    {R.id.rel_mashroom_paneer, null}}},
            {3, ComboFragment.class, new Object[][]{
                    {R.id.rel_seasonal_combo, SeasonalcomboFragment.class}, {R.id.rel_weekly_vegetable, WeeklyVegetbbleComboFragment.class},
                    {R.id.rel_wekly_fruits_combo, WeeklyfruitsComboFragment.class}, {R.id.rel_healthy_combo, HealthyComboBasketFragment.class},
                    {R.id.rel_shagun_fruits, ShagunFragment.class}, {R.id.cake_flower_combo, null}}},
            {5, AgriMartFragment.class, new Object[][]{
                    {R.id.rel_fresh_fruits, FruitsWholesaleFragment.class}, {R.id.rel_grain_wholesales, GrainsWholesaleFragment.class},
                    {R.id.rel_spices_wholesale, SpiceWholesalesFragment.class}, {R.id.rel_fresh_vegetable, null},
                    {R.id.rel_flower_wholesales, null}, {R.id.rel_farming_books, null}, {R.id.rel_manure_fertilizers, null},
                    {R.id.rel_pestcides, null}, {R.id.rel_poultry, null}, {R.id.rel_fishry, null}, {R.id.rel_seeds, null},
                    {R.id.rel_cattle, null}, {R.id.rel_solar, null}, {R.id.rel_nursery, null}, {R.id.rel_agri, null},
                    {R.id.rel_irrigation, null}}},
            {6, HomeNeedFragment.class, new Object[][]{
                    {R.id.rel_home_care, HomeCareFragment.class}, {R.id.rel_bathroom_care, BathroomFragment.class},
                    {R.id.rel_puja, PujaNeedFragment.class}, {R.id.rel_fresh_fruits, MouthFreshFragment.class},
                    {R.id.rel_cloth_care, ClothCareFragment.class}, {R.id.rel_hardware, null}, {R.id.rel_car_bike, null},
                    {R.id.rel_electronics_appliances, null}, {R.id.rel_pet, null}, {R.id.rel_electrical_appliances, null},
                    {R.id.rel_office_sattionery, null}, {R.id.rel_shoe_care, null}, {R.id.rel_fresh_vegetable, null},
                    {R.id.rel_utensil_care, null}}},
            {7, PackageFoodFragment.class, new Object[][]{
                    {R.id.rel_fresh_vegetable, BreakFastFragment.class}, {R.id.rel_biscuits, BiscuiteFragment.class},
                    {R.id.rel_sweet, null}, {R.id.rel_noodles, null}, {R.id.rel_jam, null}, {R.id.rel_fresh_fruits, null},
                    {R.id.rel_nutritions, null}, {R.id.rel_ready, null}}},
            {8, BabyCareFragment.class, new Object[][]{
                    {R.id.rel_baby, BabyShopFragment.class}, {R.id.rel_baby_foods, BabyFoodFragment.class},
                    {R.id.rel_baby_oil, BabyOilFragment.class}, {R.id.rel_baby_cream, BabyCreamFragment.class},
                    {R.id.rel_baby_diapers, BabyDiaperwipeFragment.class}, {R.id.rel_baby_acessories, BabyAccessoryFragment.class},
                    {R.id.rel_baby_power, null}, {R.id.rel_baby_toy, null}}},
            {9, PersonalCareFragment.class, new Object[][]{
                    {R.id.rel_women_cosmatics, CosmaticsWomenFragment.class}, {R.id.rel_men_cosmetics, CosmaticsMenFragment.class},
                    {R.id.rel_oral_care, OralCareFragment.class}, {R.id.rel_otc_wellness, Otc_welness_Fragment.class},
                    {R.id.rel_personal_hygiene, PersonalHyginFragment.class}, {R.id.rel_deo_perfume, null}}},
    };

    @Test
    public void tiles_open_their_lists_or_say_items_not_found() throws Exception {
        Device.power_on("menus-device");
        Device.customer("menus@test.example", "pass1234");
        final AppCompatActivity drawer = (AppCompatActivity) Device.sign_in("menus@test.example", "pass1234");
        // Waits for the home fragment before the first pick, so the first class assertion sees the
        // picked menu and not the startup screen.
        Device.wait_until("home", () -> Device.shown(drawer) instanceof HomeFragment);
        for (Object[] menu : MENUS) {
            // The boxed position is cast back to Integer for the drawer pick, and the class check
            // that follows compares it with the menu class from the same row.
            Device.pick(drawer, R.id.left_drawer, (Integer) menu[0]);
            assertEquals(menu[1], Device.shown(drawer).getClass());
            for (Object[] tile : (Object[][]) menu[2]) {
                // Clears the recorded toasts so that a toast read below belongs to this tile and
                // not to an earlier one.
                ShadowToast.reset();
                // Device.shown is read again for every tile, because the previous tile may have
                // pushed and popped a list fragment.
                Device.shown(drawer).getView().findViewById((Integer) tile[0]).performClick();
                if (tile[1] == null) {
                    // A tile without a list only shows the toast and does not navigate, so the
                    // menu class must still be on top afterwards.
                    assertEquals("Items not found", Device.toast());
                    assertEquals(menu[1], Device.shown(drawer).getClass());
                } else {
                    assertEquals(tile[1], Device.shown(drawer).getClass());
                    // The list is popped only after Device.answered returns, and the menu must
                    // then be on top again before the next tile is clicked.
                    Device.answered();
                    drawer.getSupportFragmentManager().popBackStack();
                    assertEquals(menu[1], Device.shown(drawer).getClass());
                }
            }
        }
    }
}
