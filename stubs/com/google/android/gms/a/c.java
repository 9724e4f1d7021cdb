// Stand-in for Play services' DeferredLifecycleHelper under its shrunk name: the notice shown in
// a map's area when no map can be made.
package com.google.android.gms.a;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class c {
    private c() {
    }

    /** showGooglePlayUnavailableMessage. */
    public static void a(FrameLayout area) {
        TextView notice = new TextView(area.getContext());
        notice.setText("Google Play services unavailable");
        area.addView(notice);
    }
}
