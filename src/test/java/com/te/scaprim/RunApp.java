package com.te.scaprim;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The start: boots the manifest's application and launcher activity under Robolectric with the server
 * stand-in running, prints the screen's views and writes target/run-screen.png. Not named *Test, so a
 * plain `mvn test` skips it: `mvn -q test -Dtest=RunApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    public static void main(String[] args) {
        // Runs this class through JUnit, so it also works from a plain main outside a test runner.
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits 0 only when every test passed, so scripts can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Boots the app's application and launcher activity; the controller gives access to the
        // resumed activity.
        ActivityController<? extends Activity> controller = AppDriver.launch();
        View decor = controller.get().getWindow().getDecorView();
        // The empty string is the starting indent of the printed view tree.
        AppDriver.dump(decor, "");
        Screenshots.save(decor, "run-screen.png");
    }
}
