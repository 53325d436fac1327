/*
 * Checks the My Account screen on the device id account-device: how it is reached from the drawer
 * header and left again with back, and where each of its rows leads. The first test follows the
 * started screens with Device.next; the second only reads the intent each tap starts, without
 * building the screen it names.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.power_on("account-device");
    }

    @Test
    public void drawer_header_opens_my_account_and_back_returns_to_drawer() {
        NavigationDrawerActivity drawer = Device.open(NavigationDrawerActivity.class);
        // The tap closes the drawer instead of stacking the account screen on top of it.
        Device.tap(drawer, R.id.header_view);
        assertTrue(drawer.isFinishing());
        Activity account = Device.next(drawer);
        assertEquals(MyAccountActivity.class, account.getClass());

        // Back finishes the account screen and starts a fresh drawer in its place.
        account.onBackPressed();
        assertTrue(account.isFinishing());
        assertEquals(NavigationDrawerActivity.class, Device.next(account).getClass());
    }

    @Test
    public void rows_open_their_screens() {
        MyAccountActivity account = Device.open(MyAccountActivity.class);
        // Rows and screens are paired by index, and each tap's started intent is taken before the
        // next row is tapped.
        int[] rows = {R.id.tv_edit_account, R.id.tv_edit_address, R.id.tv_change_password, R.id.tv_reward_points,
                R.id.tv_wish_list, R.id.tv_order_history};
        Class<?>[] screens = {EditAccountDeatilsActivity.class, EditAdressActivity.class, ChangePasswordActivity.class,
                RewardPointsActivity.class, WhishListActivity.class, OrderHistoryActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Device.tap(account, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
