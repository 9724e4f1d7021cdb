// Stand-in for the Maps SDK's Polyline under its shrunk name: what the map shows for one
// PolylineOptions; its delegate (a) removes it from its map.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.c;

public final class m {
    public final n options;
    public final Delegate a = new Delegate();
    private final c map;

    public m(c map, n options) {
        this.map = map;
        this.options = options;
    }

    public final class Delegate {
        /** remove. */
        public void a() throws RemoteException {
            map.remove(m.this);
        }
    }
}
