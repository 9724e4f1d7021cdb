// Stand-in for the support library's NavUtils under its shrunk name: a(Activity) navigates up, and
// leaves the activity where it has no parent.
package android.support.v4.b;

import android.app.Activity;

public class aa {
    public static void a(Activity activity) {
        if (!activity.onNavigateUp()) {
            activity.finish();
        }
    }
}
