// Stand-in for the Maps SDK's CameraUpdateFactory under its shrunk name.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class b {
    private b() {
    }

    /** newLatLng. */
    public static a_2 a(LatLng center) {
        return new a_2(center, null);
    }

    /** newLatLngBounds; the padding changes nothing in this plain map. */
    public static a_2 a(LatLngBounds bounds, int padding) {
        return new a_2(null, bounds);
    }
}
