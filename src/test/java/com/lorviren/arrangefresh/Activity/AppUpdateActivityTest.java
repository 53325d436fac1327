/*
 * Starts the app with a server version stub of 2 so the version check finds a newer build, then
 * checks both exits of the update screen. The update button must open this package's store page.
 * Cancel must continue to login or the drawer, depending on the stored customer id.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {

    Activity update;

    @Before
    public void setUp() throws Exception {
        Device.power_on("update-device");
        // The stub must be set before start_app runs the version check.
        System.setProperty("stub.version_code", "2");
    }

    @After
    public void tearDown() {
        // Cleared so later tests do not see a newer version.
        System.clearProperty("stub.version_code");
    }

    @Test
    public void newer_version_opens_update_and_update_opens_the_store_page() {
        update = Device.start_app();
        assertEquals(AppUpdateActivity.class, update.getClass());
        Device.tap(update, R.id.app_forceble_update_btn);
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lorviren.arrangefresh", store.getDataString());
    }

    @Test
    public void cancel_goes_on_to_login_or_home() {
        update = Device.start_app();
        Device.tap(update, R.id.app_forceble_cancel);
        assertEquals(LoginActivity.class, Device.next(update).getClass());

        // A stored id of "1" is enough for open_next_screen to choose the drawer, since it only
        // checks for null or empty.
        RuntimeEnvironment.getApplication().getSharedPreferences("my pref", Context.MODE_PRIVATE).edit()
                .putString("str_customer_id", "1").commit();
        update = Device.start_app();
        Device.tap(update, R.id.app_forceble_cancel);
        assertEquals(NavigationDrawerActivity.class, Device.next(update).getClass());
    }
}
