// Stand-in for the Maps SDK's internal map-click listener under its shrunk name.
package com.google.android.gms.maps.a;

public interface ak {
    void a();
}
