// Stand-in for the Maps SDK's BitmapDescriptorFactory under its shrunk name: the icon a marker
// shows is the bitmap itself.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b {
    private b() {
    }

    /** fromBitmap. */
    public static Bitmap a(Bitmap bitmap) {
        return bitmap;
    }
}
