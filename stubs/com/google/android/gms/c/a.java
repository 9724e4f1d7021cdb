// Stand-in for Play services' Continuation under its shrunk name: it makes the next task from a
// finished one.
package com.google.android.gms.c;

public interface a<T, R> {
    f<R> a(f<T> task) throws Exception;
}
