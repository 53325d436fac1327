/*
 * Tests the sign-up form under Robolectric, reached from the login screen's sign-up button on a
 * fresh device. The fill helper types every field and picks the country and then the state, since
 * the state picker asks for a country first. Tests check the home drawer and stored preferences
 * after a good sign-up, the shop's refusal of a taken email, the form's own errors, the state
 * picker's messages and the date of birth picker.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    Activity signup;

    @Before
    public void setUp() throws Exception {
        Device.power_on("signup-device");
        Activity login = Device.start_app();
        Device.tap(login, R.id.btn_signup);
        // The sign-up screen is the activity started from login, and answered lets its loading
        // finish before any field is filled.
        signup = Device.next(login);
        Device.answered();
    }

    /**
     * Country has to be chosen before state; Nepal is picked and then Gandaki, one of its states.
     */
    void fill(String email) {
        Device.type(signup, R.id.edit_fname, "Mina");
        Device.type(signup, R.id.edit_lname, "Rai");
        Device.type(signup, R.id.edit_email, email);
        Device.type(signup, R.id.edit_telephone, "5550100888");
        Device.type(signup, R.id.edit_address1, "7 Hill Road");
        Device.type(signup, R.id.edit_city, "Pokhara");
        Device.type(signup, R.id.edit_post_code, "33700");
        Device.tap(signup, R.id.rel_edit_country);
        Device.choose("Nepal");
        Device.tap(signup, R.id.rel_edit_state);
        Device.choose("Gandaki");
        Device.type(signup, R.id.edit_password, "secret1");
        Device.type(signup, R.id.edit_config_password, "secret1");
    }

    @Test
    public void sign_up_opens_home_drawer_with_the_new_customer() {
        fill("mina@test.example");
        Device.tap(signup, R.id.btn_signup);
        Activity drawer = Device.next(signup);
        assertEquals(NavigationDrawerActivity.class, drawer.getClass());
        // The drawer shows the new customer's first and last name.
        assertEquals("Mina Rai", Device.text(drawer, R.id.text_name));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my pref", Context.MODE_PRIVATE);
        // The chosen country and state names are stored in the app's preferences.
        assertEquals("Nepal", prefs.getString("country_name", null));
        assertEquals("Gandaki", prefs.getString("statename", null));
    }

    @Test
    public void signs_up_before_any_push_token_was_stored() {
        // With the push preferences cleared, a newly opened sign-up screen must still sign up.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().clear().commit();
        signup = Device.open(SignupActivity.class);
        Device.answered();
        fill("notoken-signup@test.example");
        Device.tap(signup, R.id.btn_signup);
        assertEquals(NavigationDrawerActivity.class, Device.next(signup).getClass());
    }

    @Test
    public void second_sign_up_with_the_same_email_stays_on_the_form() throws Exception {
        // An account with this email already exists, so the shop refuses the second one.
        Device.customer("taken@test.example", "secret1");
        fill("taken@test.example");
        Device.tap(signup, R.id.btn_signup);
        Device.answered();
        assertEquals("Warning: E-Mail Address is already registered!", Device.toast());
        assertFalse(signup.isFinishing());
        // No activity was started; the form stays.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void empty_form_shows_errors_and_sends_nothing() {
        // An empty form fails on the form itself, with errors on the fields and no next screen.
        Device.tap(signup, R.id.btn_signup);
        assertNotNull(Device.error(signup, R.id.edit_fname));
        assertNotNull(Device.error(signup, R.id.edit_email));
        assertEquals("Enter your State", Device.error(signup, R.id.edit_state).toString());
        assertNotNull(Device.error(signup, R.id.edit_password));
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void mismatched_password_confirmation_is_refused() {
        fill("mismatch@test.example");
        // Only the confirmation is changed after a full valid fill, so the mismatch is the single
        // fault.
        Device.type(signup, R.id.edit_config_password, "other");
        Device.tap(signup, R.id.btn_signup);
        assertEquals("Password confirmation does not match password!", Device.error(signup, R.id.edit_config_password).toString());
    }

    @Test
    public void state_picker_asks_for_a_country_first_and_offers_none_for_a_country_without_states() {
        // Before any country is chosen, the state picker shows a toast instead of a list.
        Device.tap(signup, R.id.rel_edit_state);
        assertEquals("Please select your country !!!", Device.toast());
        Device.tap(signup, R.id.rel_edit_country);
        // Maldives is a country for which the state picker shows a toast instead of offering
        // states.
        Device.choose("Maldives");
        Device.tap(signup, R.id.rel_edit_state);
        assertEquals("State not found!!!", Device.toast());
    }

    @Test
    public void date_of_birth_picker_fills_the_date() {
        Device.tap(signup, R.id.rel_edit_dob);
        // The picker is shown as a dialog fragment under the tag "Datepickerdialog".
        DialogFragment picker = (DialogFragment) signup.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue(picker.isAdded());
        // Pressing OK without moving the picker accepts today's date.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        Calendar now = Calendar.getInstance();
        // The date is day/month/year without zero padding; Calendar.MONTH counts from 0, hence the
        // +1.
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR),
                Device.text(signup, R.id.edit_dob));
    }
}
