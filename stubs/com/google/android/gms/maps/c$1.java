// Stand-in for the wrapper GoogleMap puts around a marker-click listener (binary name c$1).
package com.google.android.gms.maps;

import com.google.android.gms.maps.a.ao;
import com.google.android.gms.maps.model.h;

public final class c$1 implements ao {
    private final c.a_2 listener;

    public c$1(c.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public boolean a(h marker) {
        return listener.a(marker);
    }
}
