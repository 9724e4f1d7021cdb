// Stand-in for Play services' Preconditions under its shrunk name.
package com.google.android.gms.common.internal;

import android.os.Looper;

public final class c {
    private c() {
    }

    /** checkNotNull: the reference, or a NullPointerException. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /** checkState: an IllegalStateException with the message when the state is false. */
    public static void a(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /** checkMainThread: an IllegalStateException with the message off the main thread. */
    public static void b(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
