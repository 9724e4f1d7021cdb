// Stand-in for the Maps SDK's Marker under its shrunk name: what the map shows for one
// MarkerOptions, with a tag; its delegate (a) sets the tag and removes the marker from its map.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.c;

public final class h {
    public final i options;
    public final Delegate a = new Delegate();
    private final c map;
    private Object tag;

    public h(c map, i options) {
        this.map = map;
        this.options = options;
    }

    /** getTag. */
    public Object a() {
        return tag;
    }

    public final class Delegate {
        /** setTag, with the tag wrapped. */
        public void b(com.google.android.gms.a.d wrappedTag) throws RemoteException {
            tag = com.google.android.gms.a.d.b(wrappedTag);
        }

        /** remove. */
        public void a() throws RemoteException {
            map.remove(h.this);
        }
    }
}
