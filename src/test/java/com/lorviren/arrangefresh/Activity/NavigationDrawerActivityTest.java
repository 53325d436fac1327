/*
 * Tests the home drawer for a customer who is registered and signed in on the device id
 * drawer-device. Menu rows are tapped with Device.pick, and each change of fragment is waited for
 * with Device.wait_until on what Device.shown reports. The icon tests read only the next started
 * intent, without building the screen it names. The logout test confirms the dialog, then checks
 * that the preferences are cleared and that the login screen opens.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.Fragement.AgriMartFragment;
import com.lorviren.arrangefresh.Fragement.BabyCareFragment;
import com.lorviren.arrangefresh.Fragement.BuyFreshFragment;
import com.lorviren.arrangefresh.Fragement.ComboFragment;
import com.lorviren.arrangefresh.Fragement.GroceryFragment;
import com.lorviren.arrangefresh.Fragement.HomeFragment;
import com.lorviren.arrangefresh.Fragement.HomeNeedFragment;
import com.lorviren.arrangefresh.Fragement.MedicineFragment;
import com.lorviren.arrangefresh.Fragement.PackageFoodFragment;
import com.lorviren.arrangefresh.Fragement.PatanjaliFragment;
import com.lorviren.arrangefresh.Fragement.PersonalCareFragment;
import com.lorviren.arrangefresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerActivityTest {

    Activity drawer;

    @Before
    public void setUp() throws Exception {
        Device.power_on("drawer-device");
        Device.customer("drawer@test.example", "pass1234");
        drawer = Device.sign_in("drawer@test.example", "pass1234");
    }

    @Test
    public void menu_rows_open_their_screens() {
        final AppCompatActivity home = (AppCompatActivity) drawer;
        Class<?>[] screens = {HomeFragment.class, BuyFreshFragment.class, ComboFragment.class, GroceryFragment.class,
                AgriMartFragment.class, HomeNeedFragment.class, PackageFoodFragment.class, BabyCareFragment.class,
                PersonalCareFragment.class, PatanjaliFragment.class, MedicineFragment.class};
        // The drawer loads HomeFragment after signing in, so the loop waits for it before it
        // starts.
        Device.wait_until("home", () -> Device.shown(home) instanceof HomeFragment);
        // List position n shows screens[n-1]. Going from the last row down means every pick asks
        // for a fragment other than the one already shown, so each wait can only pass once the new
        // fragment is in place; going upward, row 1 would ask for Home while Home is already
        // shown.
        for (int row = screens.length; row >= 1; row--) {
            final Class<?> screen = screens[row - 1];
            Device.pick(drawer, R.id.left_drawer, row);
            Device.wait_until(screen.getSimpleName(), () -> screen.isInstance(Device.shown(home)));
            // Each fragment's loading dialog is allowed to close before the next row is tapped.
            Device.answered();
        }
    }

    @Test
    public void search_and_history_icons_open_their_screens() {
        Device.tap(drawer, R.id.img_search_icon);
        // Only the class named by the started intent is compared; that screen is not built.
        assertEquals(SearchListActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        Device.tap(drawer, R.id.img_hisory);
        assertEquals(OrderHistoryActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phone_icon_dials_the_shop() {
        Device.tap(drawer, R.id.img_shopping_icon);
        Intent dial = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in, so no permission is asked
        // for, unlike the call row on the login screen.
        assertEquals("tel:5550100000", dial.getDataString());
    }

    @Test
    public void logout_row_asks_then_clears_the_customer_and_opens_login() {
        // Position 12, one past the eleven screen rows, is the logout row.
        Device.pick(drawer, R.id.left_drawer, 12);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming empties the "my pref" preferences completely before the login screen opens.
        confirm.findViewById(R.id.submit_text).performClick();
        assertTrue(drawer.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("my pref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class, Device.next(drawer).getClass());
    }
}
