// Stand-in for the wrapper GoogleMap puts around a map-click listener (binary name c$2).
package com.google.android.gms.maps;

import com.google.android.gms.maps.a.ak;

public final class c$2 implements ak {
    private final c.b listener;

    public c$2(c.b listener) {
        this.listener = listener;
    }

    @Override
    public void a() {
        listener.k_();
    }
}
