// Stand-in for the callback FirebaseAuth gives a token refresh (binary name FirebaseAuth$3): the
// new token replaces the stored one; the user stays signed in as before.
package com.google.firebase.auth;

import com.google.android.gms.b.gz;
import com.google.android.gms.b.hr;

public final class FirebaseAuth$3 extends FirebaseAuth.b {
    private final FirebaseAuth auth;

    public FirebaseAuth$3(FirebaseAuth auth) {
        auth.super();
        this.auth = auth;
    }

    @Override
    public void a(h user, gz token) {
        auth.d.put(hr.TOKEN + user.e(), token.toJson());
    }
}
