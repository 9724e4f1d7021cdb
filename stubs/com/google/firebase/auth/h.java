// Stand-in for Firebase Auth's FirebaseUser under its shrunk name: a signed-in account's uid
// (e()), e-mail, verified flag at sign-in (b()), app (d()) and stored token response (h()).
package com.google.firebase.auth;

import com.google.android.gms.b.gz;
import com.google.android.gms.b.hr;

import org.json.JSONException;
import org.json.JSONObject;

public class h {
    private final com.google.firebase.b app;
    private final String uid;
    final String email;
    private final boolean verified;

    public h(com.google.firebase.b app, String uid, String email, boolean verified) {
        this.app = app;
        this.uid = uid;
        this.email = email;
        this.verified = verified;
    }

    /** isEmailVerified. */
    public boolean b() {
        return verified;
    }

    /** The user's app. */
    public com.google.firebase.b d() {
        return app;
    }

    /** getUid. */
    public String e() {
        return uid;
    }

    /** The stored token response. */
    public gz h() {
        return gz.fromJson(FirebaseAuth.getInstance(app).d.get(hr.TOKEN + uid));
    }

    public String toJson() {
        try {
            return new JSONObject().put("uid", uid).put("email", email).put("verified", verified).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static h fromJson(com.google.firebase.b app, String json) {
        try {
            JSONObject user = new JSONObject(json);
            return new h(app, user.getString("uid"), user.getString("email"), user.getBoolean("verified"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
