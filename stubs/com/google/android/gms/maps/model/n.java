// Stand-in for the Maps SDK's PolylineOptions under its shrunk name: points (a), colour (c),
// geodesic (f).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class n {
    public final List<LatLng> a = new ArrayList<>();
    public int c = 0xFF000000;
    public boolean f;
}
