// Stand-in for Firebase Auth's FirebaseUser: a signed-in account's uid, e-mail and verified flag
// at sign-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    private final boolean verified;

    FirebaseUser(FirebaseAuth auth, String uid, String email, boolean verified) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.verified = verified;
    }

    /**
     * The flag stays as it was read at sign-in even after sendEmailVerification, and only a new
     * sign-in reads the stored flag; this stub has no reload() as Firebase Auth does.
     */
    public boolean isEmailVerified() {
        return verified;
    }

    /** Sending the verification e-mail stands for the user following its link. */
    public Task<Void> sendEmailVerification() {
        auth.markVerified(email);
        return Tasks.forResult(null);
    }

    String toJson() {
        try {
            return new JSONObject().put("uid", uid).put("email", email).put("verified", verified).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static FirebaseUser fromJson(FirebaseAuth auth, String json) {
        try {
            JSONObject user = new JSONObject(json);
            return new FirebaseUser(auth, user.getString("uid"), user.getString("email"), user.getBoolean("verified"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
