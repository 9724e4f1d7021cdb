// Stand-in for the Maps SDK's CameraUpdate under its shrunk name: a centre or bounds to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class a_2 {
    final LatLng center;
    final LatLngBounds bounds;

    a_2(LatLng center, LatLngBounds bounds) {
        this.center = center;
        this.bounds = bounds;
    }
}
