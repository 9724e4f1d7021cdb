// Stand-in for the support library's NavUtils: navigating up leaves the activity where it has no
// parent.
package android.support.v4.app;

import android.app.Activity;

public class NavUtils {
    public static void navigateUpFromSameTask(Activity activity) {
        // Where no parent is declared, the library throws IllegalArgumentException instead.
        if (!activity.onNavigateUp()) {
            activity.finish();
        }
    }
}
