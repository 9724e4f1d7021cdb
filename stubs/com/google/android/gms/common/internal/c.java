// Stand-in for Play services' Preconditions under its shrunk name.
package com.google.android.gms.common.internal;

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
}
