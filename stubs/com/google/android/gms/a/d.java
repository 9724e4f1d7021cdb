// Stand-in for Play services' ObjectWrapper under its shrunk name: a(Object) wraps an object so
// that it can travel to a delegate, which unwraps it with b(d).
package com.google.android.gms.a;

public final class d {
    private final Object object;

    private d(Object object) {
        this.object = object;
    }

    public static d a(Object object) {
        return new d(object);
    }

    public static Object b(d wrapper) {
        return wrapper.object;
    }
}
