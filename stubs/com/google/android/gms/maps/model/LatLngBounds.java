// Stand-in for the Maps SDK's LatLngBounds: a south-west and a north-east corner, with the builder
// whose fields its callers fill in themselves.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** builder(): an empty builder. */
    public static a_2 a() {
        return new a_2();
    }

    /** Degrees to go west from one longitude to the other. */
    public static double a(double from, double to) {
        return ((from - to) % 360 + 360) % 360;
    }

    /** Degrees to go east from one longitude to the other. */
    public static double b(double from, double to) {
        return ((to - from) % 360 + 360) % 360;
    }

    @Override
    public String toString() {
        return southwest + " - " + northeast;
    }

    /** The builder: latitudes a (south) and b (north), longitudes c (west, NaN while empty) and d (east). */
    public static final class a_2 {
        public double a = Double.POSITIVE_INFINITY;
        public double b = Double.NEGATIVE_INFINITY;
        public double c = Double.NaN;
        public double d = Double.NaN;
    }
}
