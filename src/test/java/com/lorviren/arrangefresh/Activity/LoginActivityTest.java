/*
 * Drives the login screen under Robolectric from a fresh device started in setUp: signing in with
 * right and wrong passwords, empty field checks, the forgot-password dialog and the call-the-shop
 * row. After a tap, server replies are checked as the toast read once Device.answered returns, and
 * form checks as the error on the field. The forgot helper reuses the same dialog steps for each
 * email it is given.
 */
package com.lorviren.arrangefresh.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorviren.arrangefresh.Device;
import com.lorviren.arrangefresh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The login screen opened by start_app in setUp; one test replaces it with a freshly opened
     * LoginActivity.
     */
    Activity login;

    @Before
    public void setUp() throws Exception {
        Device.power_on("login-device");
        // Each test begins on a new device at the app's first screen, expected to be the login
        // form.
        login = Device.start_app();
    }

    @Test
    public void right_password_opens_home_drawer() throws Exception {
        Device.customer("login@test.example", "pass1234");
        Device.type(login, R.id.edit_email, "login@test.example");
        Device.type(login, R.id.edit_password, "pass1234");
        Device.tap(login, R.id.btn_login);
        Activity drawer = Device.next(login);
        assertEquals(NavigationDrawerActivity.class, drawer.getClass());
        // The drawer header shows the name the shop holds for the customer.
        assertEquals("Ravi Kumar", Device.text(drawer, R.id.text_name));
    }

    @Test
    public void signs_in_before_any_push_token_was_stored() throws Exception {
        Device.customer("notoken@test.example", "pass1234");
        // Clearing the push preferences removes any stored token, and the screen is opened again
        // so that it starts with those cleared preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().clear().commit();
        login = Device.open(LoginActivity.class);
        Device.type(login, R.id.edit_email, "notoken@test.example");
        Device.type(login, R.id.edit_password, "pass1234");
        Device.tap(login, R.id.btn_login);
        assertEquals(NavigationDrawerActivity.class, Device.next(login).getClass());
    }

    @Test
    public void wrong_password_shows_the_server_message() throws Exception {
        Device.customer("wrong@test.example", "pass1234");
        Device.type(login, R.id.edit_email, "wrong@test.example");
        Device.type(login, R.id.edit_password, "nope");
        Device.tap(login, R.id.btn_login);
        Device.answered();
        // A wrong password shows the shop's warning, and the login screen stays open.
        assertEquals("Warning: No match for E-Mail Address and/or Password.", Device.toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void empty_fields_show_their_errors() {
        // Tapping login with both fields empty puts an error on each field.
        Device.tap(login, R.id.btn_login);
        assertEquals("Please enter your name", Device.error(login, R.id.edit_email).toString());
        assertEquals("Please enter password", Device.error(login, R.id.edit_password).toString());
    }

    @Test
    public void forgot_password_answers_known_and_unknown_emails() throws Exception {
        Device.customer("forgot@test.example", "pass1234");
        // The shop's reply names the email it was asked about, whether or not an account uses it.
        assertEquals("Your password has been sent to forgot@test.example.", forgot("forgot@test.example"));
        assertEquals("Warning: No account is registered with the e-mail address nobody@test.example.", forgot("nobody@test.example"));
    }

    /**
     * Opens the forgot-password dialog, types the email, presses the positive button, waits for
     * the reply and returns the toast it produced.
     */
    String forgot(String email) {
        Device.tap(login, R.id.tv_forgotpassword);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.user_email)).setText(email);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Device.answered();
        return Device.toast();
    }

    @Test
    public void forgot_password_with_empty_email_shows_an_error() {
        Device.tap(login, R.id.tv_forgotpassword);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty email is caught in the dialog with a field error.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter email or username", ((android.widget.TextView) dialog.findViewById(R.id.user_email)).getError().toString());
    }

    @Test
    public void call_row_asks_for_the_phone_permission_then_calls_the_shop() {
        // Without the permission, the first tap only asks for CALL_PHONE.
        Device.tap(login, R.id.lin_call_text);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same tap starts a direct call to the shop's number.
        Device.tap(login, R.id.lin_call_text);
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100199", call.getDataString());
    }
}
