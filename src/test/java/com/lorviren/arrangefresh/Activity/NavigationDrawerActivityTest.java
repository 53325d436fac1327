package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.lorviren.arrangefresh.Device;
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
    public void phone_icon_dials_the_shop() {
        Device.tap(drawer, R.id.img_shopping_icon);
        Intent dial = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100000", dial.getDataString());
    }

    @Test
    public void logout_row_asks_then_clears_the_customer_and_opens_login() {
        Device.pick(drawer, R.id.left_drawer, 12);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.submit_text).performClick();
        assertTrue(drawer.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("my pref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class, Device.next(drawer).getClass());
    }
}
