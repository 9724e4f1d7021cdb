// Stand-in for the Maps SDK's RuntimeRemoteException under its shrunk name.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class o extends RuntimeException {
    public o(RemoteException cause) {
        super(cause);
    }
}
