// Stand-in for Firebase Auth's FirebaseAuth. No server is called: accounts (e-mail, password,
// verified flag, uid) live in the app's preferences and each request is answered from them at
// once. The signed-in user is kept there too, until sign-out. Listeners are told of each sign-in
// and sign-out, and a listener just registered hears the current state once, posted to the main
// thread, if it is still registered then.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FirebaseAuth {
    private static final String USER = "com.google.firebase.auth.FIREBASE_USER";
    private static FirebaseAuth instance;
    private final Context context;
    private final SharedPreferences accounts;
    private final SharedPreferences store;
    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseAuth(Context context) {
        this.context = context;
        accounts = context.getSharedPreferences("com.google.firebase.auth.api.Accounts", Context.MODE_PRIVATE);
        store = context.getSharedPreferences("com.google.firebase.auth.api.Store", Context.MODE_PRIVATE);
        String user = store.getString(USER, null);
        currentUser = user == null ? null : FirebaseUser.fromJson(this, user);
    }

    /** The instance of the application that runs now. */
    public static synchronized FirebaseAuth getInstance() {
        Context application = ActivityThread.currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseAuth(application);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        main.post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Fails on an unknown e-mail or a wrong password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        JSONObject account = account(email);
        // The failure is a plain Exception here, where Firebase Auth fails with a
        // FirebaseAuthException subclass.
        if (account == null || !password.equals(account.optString("password"))) {
            return Tasks.forException(new Exception("Wrong e-mail or password"));
        }
        final FirebaseUser user = new FirebaseUser(this, account.optString("uid"), email, account.optBoolean("verified"));
        store.edit().putString(USER, user.toJson()).apply();
        setCurrentUser(user);
        // The task comes back already complete, so listeners added to it run at once.
        return Tasks.forResult((AuthResult) () -> user);
    }

    /** Creates an unverified account for a new e-mail and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // This stub has no password strength check, while Firebase Auth rejects weak passwords
        // with FirebaseAuthWeakPasswordException.
        if (account(email) != null) {
            return Tasks.forException(new Exception("The e-mail has an account"));
        }
        try {
            storeAccount(email, new JSONObject().put("password", password).put("verified", false)
                    .put("uid", UUID.randomUUID().toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return signInWithEmailAndPassword(email, password);
    }

    /** Fails for an unknown e-mail. */
    public Task<Void> sendPasswordResetEmail(String email) {
        // No e-mail goes out, and the task is already finished when it is returned.
        return account(email) == null ? Tasks.forException(new Exception("Unknown e-mail")) : Tasks.forResult(null);
    }

    public void signOut() {
        store.edit().remove(USER).apply();
        setCurrentUser(null);
    }

    void markVerified(String email) {
        try {
            storeAccount(email, account(email).put("verified", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }

    private JSONObject account(String email) {
        try {
            String stored = accounts.getString(email, null);
            return stored == null ? null : new JSONObject(stored);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void storeAccount(String email, JSONObject account) {
        accounts.edit().putString(email, account.toString()).apply();
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
