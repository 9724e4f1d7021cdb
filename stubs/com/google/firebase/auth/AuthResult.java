// Stand-in for Firebase Auth's AuthResult: the user a sign-in or a new account gives.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
