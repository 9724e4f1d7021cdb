// Stand-in for the step FirebaseUser.sendEmailVerification runs once a token is at hand (binary
// name h$1): it sends the user's verification e-mail (see gd.sendVerification).
package com.google.firebase.auth;

import com.google.android.gms.c.a;
import com.google.android.gms.c.f;

public final class h$1 implements a<Object, Void> {
    private final h user;

    public h$1(h user) {
        this.user = user;
    }

    @Override
    public f<Void> a(f<Object> token) throws Exception {
        if (!token.a()) {
            throw token.getException();
        }
        FirebaseAuth.getInstance(user.d()).b_3.sendVerification(user.email);
        return com.google.android.gms.c.i.a((Void) null);
    }
}
