/*
 * Opens the splash screen through Device and checks where it leads. With no stored customer it
 * reaches LoginActivity and fills the product-name list; with a stored customer it reaches
 * NavigationDrawerActivity.
 */
package com.lorviren.arrangefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import com.lorviren.arrangefresh.Activity.LoginActivity;
import com.lorviren.arrangefresh.Activity.NavigationDrawerActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Device.power_on("start-device");
    }

    @Test
    public void fresh_install_reaches_login_with_the_search_suggestions() throws Exception {
        // The list is static and outlives earlier tests in this JVM, so it is emptied before the
        // count is awaited.
        SplashScreenActivity.arr_productname.clear();
        Activity next = Device.next(Device.open(SplashScreenActivity.class));
        assertEquals(LoginActivity.class, next.getClass());
        // The expected size is the length of the same product list fetched here, not a fixed
        // number.
        final int products = new JSONArray(Device.fetch("http://shop.example/api/productlist")).length();
        Device.wait_until("product names", () -> SplashScreenActivity.arr_productname.size() == products);
        assertEquals("Tomato", SplashScreenActivity.arr_productname.get(0));
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
    }

    @Test
    public void stored_customer_reaches_home_drawer() {
        // commit() writes at once, so the customer id "7" is stored before the splash screen
        // opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("my pref", Context.MODE_PRIVATE).edit()
                .putString("str_customer_id", "7").putString("str_firstname", "Asha").commit();
        Activity next = Device.next(Device.open(SplashScreenActivity.class));
        assertEquals(NavigationDrawerActivity.class, next.getClass());
    }
}
