// Stand-in for the Maps SDK's CameraUpdate: a centre or bounds to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng center;
    final LatLngBounds bounds;

    CameraUpdate(LatLng center, LatLngBounds bounds) {
        this.center = center;
        this.bounds = bounds;
    }
}
