// Stand-in for Play services' Result: an answer that carries a status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
