// Stand-in for the Maps SDK's OnMapReadyCallback under its shrunk name.
package com.google.android.gms.maps;

public interface e {
    void a(c map);
}
