/*
 * Drives the app in Robolectric as a person at a device would. start() resolves the launcher
 * activity and hands its intent to Device.follow. Then, for the start and for each step, it runs
 * act (steps only), settle and show, in that order. settle runs the main looper, draws frames and
 * tracks the activity in front through the fields screen and opened. act finds views in top(), the
 * front window, by id name or shown text. show prints that window's texts and any new toast and
 * saves a picture; it must come after settle, or it shows the screen before pending answers and
 * screen changes arrive.
 */
package com.lorviren.arrangefresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as a device would (README: the start command): launches the manifest's
 * MAIN/LAUNCHER activity, follows the screens it opens, prints the screen reached with its texts
 * and saves a picture of it in target/. Optional -Dsteps="type:edit_email=a@b.example;tap:Login;back"
 * acts as a user would on each screen in turn (tap a view by id name or by the text it shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    /**
     * The activity treated as in front. settle replaces it when the app starts one of its own
     * activities and when it finishes over another.
     */
    Activity screen;
    /**
     * Stack of followed activities, newest on top; the bottom one is never popped, so peek() after
     * a pop always finds one.
     */
    Deque<Activity> opened = new ArrayDeque<>();
    /**
     * The last toast already printed, compared by identity so each toast is printed once, by the
     * first show after it appears.
     */
    Toast toast;
    /**
     * Numbers the pictures: the first is target/screen-0.png, the next target/screen-1.png.
     */
    int shot;

    @Test
    public void start() throws Exception {
        // The android_id system property, else this fixed default, goes to Device.power_on before
        // anything is launched.
        Device.power_on(System.getProperty("android_id", "3f2a9c0d71b4e685"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first matching activity is taken; if the manifest declares none, get(0) throws
        // IndexOutOfBoundsException.
        launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name);
        screen = Device.follow(launcher);
        opened.push(screen);
        settle();
        show("start");
        String steps = System.getProperty("steps", "");
        // An empty property splits to one empty string, and ";;" or a trailing ";" give empty
        // ones; the check skips them all, so no steps means only the start is shown.
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                act(step.trim());
                settle();
                show(step.trim());
            }
        }
    }

    /** Lets the answers arrive, and follows the screen the app opens. */
    void settle() {
        // Settling ends 3 s after the last followed screen change, since each followed activity
        // moves the end forward again.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock 50 ms and runs what falls due; the real sleep below
            // gives other threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // a frame, as a device draws one: moves what slides (the drawer)
            draw(screen.getWindow().getDecorView());
            // Reading the next started intent also removes it, so each intent is handled once:
            // followed when its component is in the app's own package, only printed when it is
            // implicit or belongs to another app.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(screen.getPackageName())) {
                screen = Device.follow(next);
                opened.push(screen);
                end = System.currentTimeMillis() + 3000;
            } else {
                if (next != null) {
                    System.out.println("Android opens: " + next.toUri(0));
                }
                // A finishing bottom activity stays as screen, because the stack keeps at least
                // one.
                if (screen.isFinishing() && opened.size() > 1) {
                    // back to the screen below, as Android would
                    opened.pop();
                    screen = opened.peek();
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends settling at once.
                return;
            }
        }
    }

    void act(String step) {
        String[] parts = step.split(":", 2);
        if (parts[0].equals("back")) {
            // Back goes to the activity even when a dialog is in front.
            screen.onBackPressed();
        } else if (parts[0].equals("type")) {
            String[] field = parts[1].split("=", 2);
            ((TextView) find(top(), field[0])).setText(field[1]);
        } else if (parts[0].equals("tap")) {
            View view = find(top(), parts[1]);
            if (view == null) {
                throw new AssertionError("nothing to tap shows " + parts[1]);
            }
            tap(view);
        } else {
            throw new AssertionError("unknown step " + step + " (type:id=text, tap:id or text, back)");
        }
    }

    /** The window in front: the newest dialog that still shows, else the screen. */
    View top() {
        // Scanned from the end so the newest dialog that still shows wins over older ones.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return screen.getWindow().getDecorView();
    }

    View find(View view, String name) {
        // getIdentifier gives 0 when the name is no id in the app's package; then the tree is
        // searched depth-first for a shown TextView whose trimmed text equals the name exactly, so
        // "tap:Login" also finds a button labelled Login.
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        // A match by id ignores visibility, unlike a match by text.
        if (id != 0 && view.findViewById(id) != null) {
            return view.findViewById(id);
        }
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a finger would: the view or the row or clickable parent it lies in. */
    void tap(View view) {
        // Walks up from the view: the first clickable view whose click is handled ends it, and a
        // view that sits directly in an AdapterView gets an item click at its position instead.
        // With neither, the tap does nothing.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() && v.performClick()) {
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    void show(String step) throws Exception {
        View window = top();
        System.out.println("== " + step + " -> " + screen.getClass().getSimpleName()
                + (window != screen.getWindow().getDecorView() ? " (dialog in front)" : ""));
        print(window);
        // A new toast is one that is not the same object as the last printed one; its text comes
        // from Device.toast().
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("   toast: " + Device.toast());
        }
        Bitmap bitmap = draw(window);
        // target/ must exist, or FileOutputStream throws FileNotFoundException.
        String file = "target/screen-" + (shot++) + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    /** Draws a window as the device's screen would show it. */
    Bitmap draw(View window) {
        // A window not yet laid out is 0 wide or high, and createBitmap throws for a 0 size, so 1
        // is the least.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    void print(View view) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only ids with a package byte are named, e.g. 0x7f0a0012 & 0xff000000 = 0x7f000000.
            // Ids from View.generateViewId have a zero top byte and no resource entry, so
            // getResourceEntryName would throw for them.
            String id = view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0 ? screen.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("   " + (id.isEmpty() ? "" : id + ": ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
