// Stand-in for the Maps SDK's Polyline: what the map shows for one PolylineOptions.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {
    public final PolylineOptions options;
    private final GoogleMap map;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }
}
