/*
 * Stand-in for support-v13 (not served by any registry here): permission requests from
 * framework fragments.
 */
package android.support.v13.app;

import android.app.Fragment;

public class FragmentCompat {

    /**
     * The answer comes back to the fragment's onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Calls the API 23 method directly; the support library also answers on older levels.
        fragment.requestPermissions(permissions, requestCode);
    }
}
