// Stand-in for Firebase Auth's error mapping under its shrunk name: a failed status as an exception.
package com.google.android.gms.b;

import com.google.android.gms.common.api.Status;

public final class gg {
    private gg() {
    }

    public static Exception a(Status status) {
        return new Exception("Firebase Auth error " + status.getStatusCode());
    }
}
