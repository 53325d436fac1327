package com.lorviren.arrangefresh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import shop.ShopStubServer;

/**
 * Drives the app under Robolectric as a user on a device would: the stub shop server running,
 * the device's ANDROID_ID set, screens started from the intents the app itself sends.
 */
public final class Device {

    private Device() {
    }

    /** Starts the stub shop server (once per JVM) and gives this device its id. */
    public static void power_on(String android_id) throws Exception {
        ShopStubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, android_id);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void wait_until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // the device's clock moves on too, so that delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    public static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Opens the screen that the given one started last, once it has started one. */
    public static Activity next(final Activity from) {
        final Intent[] started = new Intent[1];
        wait_until("a screen started from " + from.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        return follow(started[0]);
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        assertNotNull("no screen was started", intent);
        try {
            Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return open(activity, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list, as a finger on it would. */
    public static void pick(Activity activity, int list_id, int position) {
        ListView list = (ListView) activity.findViewById(list_id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment that the home drawer shows now. */
    public static Fragment shown(AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** Waits until the "Please wait..." dialog of a request has gone: its answer has been shown. */
    public static void answered() {
        wait_until("the answer", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Chooses an item of the list dialog in front by its text. */
    public static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<CharSequence> items = java.util.Arrays.asList(shadowOf(dialog).getItems());
        assertTrue(item + " not in " + items, items.contains(item));
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast other than the one shown before. */
    public static String next_toast(final String before) {
        wait_until("a toast", () -> toast() != null && !toast().equals(before));
        return toast();
    }

    /** Sends a form to the shop server directly, as another device would; returns its answer. */
    public static String post(String url, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Asks the shop server for a page directly, as another device would. */
    public static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Shows a fragment in the home drawer's content, as the app's menus do. */
    public static void show(AppCompatActivity drawer, Fragment fragment) {
        drawer.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a customer with the shop (in Maharashtra, India) and returns the answer. */
    public static JSONObject customer(String email, String password) throws Exception {
        return new JSONObject(post("https://shop.example/api/registration", "firstname", "Ravi", "lastname", "Kumar",
                "phone", "5550100777", "address", "4 Lake View", "city", "Mumbai", "pincode", "400001",
                "country", "99", "state", "1493", "password", password, "email", email));
    }

    /** Starts the app from its launcher, as a user would; returns the screen it goes on to. */
    public static Activity start_app() {
        return next(open(SplashScreenActivity.class));
    }

    /** Starts the app and signs in on the Login screen; returns the home drawer it opens. */
    public static Activity sign_in(String email, String password) {
        Activity login = start_app();
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btn_login);
        return next(login);
    }
}
