// Stand-in for the support library's FragmentActivity: only Glide's signatures name it; the app's
// activities are framework activities.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
