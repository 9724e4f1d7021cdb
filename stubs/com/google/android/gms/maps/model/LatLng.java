// Stand-in for the Maps SDK's LatLng: a latitude (a) and a longitude (b) in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }

    @Override
    public String toString() {
        return a + ", " + b;
    }
}
