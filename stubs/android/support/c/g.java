// Stand-in for the support library's TransitionManager under its shrunk name: the framework's
// delayed transition.
package android.support.c;

import android.transition.TransitionManager;
import android.view.ViewGroup;

public class g {
    public static void a(ViewGroup sceneRoot) {
        TransitionManager.beginDelayedTransition(sceneRoot);
    }
}
