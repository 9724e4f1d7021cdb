// Stand-in for the Maps SDK's LatLngBounds: a south-west and a north-east corner, and the builder
// that widens them to include each point, the short way round across the ±180° line.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * There is no check here, while the Maps SDK throws IllegalArgumentException when the
     * north-east latitude is below the south-west one.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Degrees to go west from one longitude to the other. */
    private static double degreesWest(double from, double to) {
        return ((from - to) % 360 + 360) % 360;
    }

    /** Degrees to go east from one longitude to the other. */
    private static double degreesEast(double from, double to) {
        return ((to - from) % 360 + 360) % 360;
    }

    @Override
    public String toString() {
        return southwest + " - " + northeast;
    }

    /** Latitudes south and north; longitudes west (NaN while empty) and east. */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double longitude = point.longitude;
            if (Double.isNaN(west)) {
                west = longitude;
                east = longitude;
            } else if (west <= east
                    ? west <= longitude && longitude <= east
                    : west <= longitude || longitude <= east) {
                // Already inside; a span with west > east wraps across ±180°.
            } else if (degreesWest(west, longitude) < degreesEast(east, longitude)) {
                west = longitude;
            } else {
                east = longitude;
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
