// Stand-in for the Maps SDK's BitmapDescriptorFactory: the icon a marker shows is the bitmap
// itself.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * This stub returns the bitmap itself, where the Maps SDK returns a BitmapDescriptor.
     */
    public static Bitmap fromBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
