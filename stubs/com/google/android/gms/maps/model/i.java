// Stand-in for the Maps SDK's MarkerOptions under its shrunk name: position (a), title (b),
// snippet (c), icon (d) and the icon's anchor.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class i {
    public LatLng a;
    public String b;
    public String c;
    public Bitmap d;
    public float anchorU = 0.5f;
    public float anchorV = 1f;

    /** anchor(u, v). */
    public i a(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
