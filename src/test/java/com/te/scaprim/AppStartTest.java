/*
 * Robolectric tests of the app's start, both driven through AppDriver, which launches the app or
 * logs in and hands back the activity or its controller. A cold launch must land on the login
 * activity with its form views visible. A demo sign-in must reach the navigation activity, and the
 * home it shows must survive a recreate with a single back-stack entry.
 */
package com.te.scaprim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.te.scaprim.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startOpensTheLoginForm() throws Exception {
        Activity activity = AppDriver.launch().get();

        assertTrue(activity instanceof LoginActivity);
        assertTrue(activity.getApplication() instanceof ApplicationController);
        // findViewById returns null for a view missing from the layout, so a missing id fails here
        // with a NullPointerException rather than an assertion message.
        for (int id : new int[]{R.id.email, R.id.password, R.id.sign_in, R.id.sign_up, R.id.forgotten_password, R.id.right_layout}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void demoAccountLogsInToTheHome() throws Exception {
        ActivityController<? extends Activity> main = AppDriver.logIn("demo@scaprim.fr", "demo1234");
        Activity home = main.get();

        assertTrue(home instanceof com.te.scaprim.activities.NavigationActivity);
        // Waits for the content frame so that the screenshot shows a laid-out home and not an
        // empty window.
        AppDriver.waitFor(() -> home.findViewById(R.id.content_frame) != null);
        Screenshots.save(home.getWindow().getDecorView(), "home-screen.png");

        // A rotation restores the home screen without stacking another one on it.
        Activity rotated = main.recreate().get();
        AppDriver.idle();
        // Exactly one entry: the count would be 2 if the recreated activity added its home
        // fragment on top of the one the fragment manager restored.
        assertEquals(1, rotated.getFragmentManager().getBackStackEntryCount());
    }
}
