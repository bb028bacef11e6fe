/*
 * Drives the real app inside Robolectric and prints what ends up on the screen. start prepares the
 * process as Android would, opens the launcher activity, optionally logs in and opens a home
 * entry, then calls show. follow polls the main looper for newly started activities, and find and
 * texts walk the view tree. show prints the visible texts and any open dialog, then saves a
 * screenshot.
 */
package eu.brilemex.vidame2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import eu.brilemex.vidame2.utils.SessionManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (run by ./start, not by the test suite): launches the app as Android would and shows
 * what its screen shows. System properties start.user, start.password: fill in and send the
 * login form; start.open: the label of a home entry to open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android grants the manifest's install-time permissions and creates its content providers
        // when the app's process starts; Robolectric leaves that to the host.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.READ_SYNC_SETTINGS, Manifest.permission.WRITE_SYNC_SETTINGS);
        // Each provider named in the manifest is instantiated and created with its ProviderInfo,
        // so queries against its authority resolve.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);

        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            ((EditText) activity.findViewById(R.id.editText_login_username)).setText(user);
            ((EditText) activity.findViewById(R.id.editText_login_password)).setText(System.getProperty("start.password", ""));
            activity.findViewById(R.id.button_login).performClick();
            // Login talks to the server in the background, so it gets up to 60 s to start the next
            // screen.
            activity = follow(activity, 60000);
        }
        String entry = System.getProperty("start.open", "");
        if (!entry.isEmpty()) {
            // The home's tutorial holds back its entries: skipped, as its dialog's Skip does.
            new SessionManager(app).setAllTutorialsCompleted();
            // Any tutorial dialog already shown is dismissed, so it neither covers the entries nor
            // shows up in the output.
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            // Reopens the same screen so it is built again now that the tutorials count as
            // completed.
            activity = open(activity.getIntent());
            View target = find(activity.getWindow().getDecorView(), entry);
            if (target == null) {
                throw new AssertionError("No entry \"" + entry + "\" on the screen");
            }
            target.performClick();
            activity = follow(activity, 10000);
        }
        show(activity);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one, and opens that. */
    private static Activity follow(Activity activity, long timeoutMs) throws Exception {
        // Real time is used rather than looper time, so work on background threads, such as
        // network requests, can finish and post back.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Runs everything posted to the main thread, including the callbacks that start the
            // next activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return open(next);
            }
            Thread.sleep(100);
        }
        // On timeout the current activity is kept, so show prints the screen the app stayed on.
        return activity;
    }

    private static View find(View view, String text) {
        // Matches only a visible TextView, buttons included, whose text equals the label exactly;
        // the search goes depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        // A hidden view hides its whole subtree, so nothing under it is listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty field is listed by its hint in brackets, to tell it apart from typed text;
            // with neither text nor hint, nothing is added.
            if (text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> lines = new ArrayList<>();
        texts(root, lines);
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        for (String line : lines) {
            System.out.println(line);
        }
        // Only the most recent dialog is checked, and only if it is still showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogLines = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogLines);
            System.out.println("--- dialog ---");
            for (String line : dialogLines) {
                System.out.println(line);
            }
        }
        // createBitmap rejects a zero width or height, so a view that was never measured still
        // gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels instead of an empty image.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
