// Stand-in for Play services' DefaultClock under its shrunk name: d() is the clock, a() its time.
package com.google.android.gms.common.util;

public final class f {
    private static final f CLOCK = new f();

    public static f d() {
        return CLOCK;
    }

    public long a() {
        return System.currentTimeMillis();
    }
}
