// Stand-in for Firebase Auth's GetTokenResult under its shrunk name.
package com.google.firebase.auth;

public final class i {
    private final String token;

    public i(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
