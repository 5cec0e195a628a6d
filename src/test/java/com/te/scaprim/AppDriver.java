package com.te.scaprim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.te.scaprim.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the server stand-in, the app's launcher activity as Android
 * resolves it from the manifest, and waiting for the app's background calls to come back.
 */
final class AppDriver {

    private AppDriver() {
    }

    /** Starts the server stand-in, then the manifest's launcher activity. */
    static ActivityController<? extends Activity> launch() throws Exception {
        StubServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
        // Runs the main looper so work posted during setup is done before returning.
        idle();
        return controller;
    }

    /** The next screen the activity opened (the app's permission requests left aside), or null. */
    static Intent opened(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /**
     * Waits for the activity to start another of the app's screens (intents for other apps left aside), then
     * starts that one as Android would and returns it.
     */
    static ActivityController<? extends Activity> follow(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            do {
                next[0] = shadowOf(from).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        });
        @SuppressWarnings("unchecked")
        Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(target, next[0]).setup();
        idle();
        return controller;
    }

    /** Logs in from the start's login form and returns the activity the login leads to. */
    static ActivityController<? extends Activity> logIn(String email, String password) throws Exception {
        Activity login = launch().get();
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.right_layout).performClick();
        return follow(login);
    }

    /** Logs the demo account in and returns its main screen. */
    static Activity demo() throws Exception {
        return logIn("demo@scaprim.fr", "demo1234").get();
    }

    /** Signs up from the login form with these fields. */
    static void signUp(Activity login, String email, String password, String confirmation) {
        login.findViewById(R.id.sign_up).performClick();
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        ((TextView) login.findViewById(R.id.password_confirmation)).setText(confirmation);
        login.findViewById(R.id.right_layout).performClick();
    }

    /** Calls the server stand-in directly (to prepare its state), with a JSON or form body if any, and returns the answer's body. */
    static String call(String method, String path, String token, String json) throws IOException {
        StubServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-Auth-Token", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            // A body starting with "{" is sent as JSON, anything else as a form.
            c.setRequestProperty("Content-Type", json.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            // Writing the body is what sends the request; reading the input stream below waits for
            // the answer.
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException here when the answer has an error status.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter reads the whole body as one token; an empty body gives "".
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Registers an account on the server stand-in and returns a session token for it. */
    static String register(String email, String password) throws IOException {
        // Registration takes a form body and authentication a JSON body; only the token of the
        // second answer is kept.
        call("POST", "account/registration", null, "email=" + email + "&password=" + password + "&matchingPassword=" + password);
        String session = call("POST", "account/auth", null, "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}");
        return new JsonParser().parse(session).getAsJsonObject().get("token").getAsString();
    }

    /** The latest dialog, if this activity shows it (late answers to earlier tests' screens left aside). */
    static <D extends Dialog> D shownBy(Activity activity, D dialog) {
        Context context = dialog == null ? null : dialog.getContext();
        // Dialog contexts are often wrappers around the activity, so the chain is unwrapped until
        // the activity or a plain context is reached.
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    /** Waits for the activity's message dialog (not its loader) and returns its message. */
    static String dialogMessage(Activity activity) throws Exception {
        AppDriver.waitFor(() -> {
            AlertDialog dialog = shownBy(activity, ShadowAlertDialog.getLatestAlertDialog());
            // A ProgressDialog is itself an AlertDialog, so the loader must be excluded
            // explicitly.
            return dialog != null && !(dialog instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps this entry of the main screen's drawer. */
    static void openDrawerEntry(Activity main, int menuId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
    }

    /** Runs the main looper until the condition holds (the app's calls come back on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 s, checking every 10 ms and running the main looper before each check.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is always checked once more after the deadline passes, before failing.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible views with their ids and texts. */
    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // Ids made at run time have no resource name, so they are printed in hex.
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
