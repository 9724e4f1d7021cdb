// Stand-in for Play services' OnCompleteListener under its shrunk name.
package com.google.android.gms.c;

public interface b<T> {
    void a(f<T> task);
}
