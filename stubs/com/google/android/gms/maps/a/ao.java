// Stand-in for the Maps SDK's internal marker-click listener under its shrunk name.
package com.google.android.gms.maps.a;

import com.google.android.gms.maps.model.h;

public interface ao {
    boolean a(h marker);
}
