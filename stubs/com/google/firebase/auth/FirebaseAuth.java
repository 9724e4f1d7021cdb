// Stand-in for Firebase Auth's FirebaseAuth: the app (a), its API client (b_3, see gd), the
// signed-in user (c_3) and the store (d, see hr) that keeps that user and its token until
// sign-out. Its listeners are told of each sign-in and sign-out through a(user), and a listener
// just registered hears the current state once, posted to the main thread, if still registered.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.b.gd;
import com.google.android.gms.b.gz;
import com.google.android.gms.b.hr;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAuth {
    private static FirebaseAuth instance;
    public final com.google.firebase.b a;
    public final gd b_3;
    public h c_3;
    public final hr d;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final List<a_2> shrunkListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseAuth(com.google.firebase.b app) {
        a = app;
        b_3 = new gd(app.context);
        d = new hr(app.context);
        String user = d.get(hr.USER);
        c_3 = user == null ? null : h.fromJson(app, user);
    }

    public static synchronized FirebaseAuth getInstance(com.google.firebase.b app) {
        if (instance == null || instance.a != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(com.google.firebase.b.get());
    }

    /** getInstance() under its shrunk name. */
    public static FirebaseAuth a() {
        return getInstance();
    }

    public void a(final AuthStateListener listener) {
        listeners.add(listener);
        main.post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void b(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public void a(final a_2 listener) {
        shrunkListeners.add(listener);
        main.post(() -> {
            if (shrunkListeners.contains(listener)) {
                listener.a(this);
            }
        });
    }

    public void b(a_2 listener) {
        shrunkListeners.remove(listener);
    }

    /** The current user changed: it is set and every listener is told. */
    public void a(h user) {
        c_3 = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
        for (a_2 listener : new ArrayList<>(shrunkListeners)) {
            listener.a(this);
        }
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /** AuthStateListener under its shrunk name. */
    public interface a_2 {
        void a(FirebaseAuth auth);
    }

    /** The callback of a sign-in: keeps the user and its token, then makes it the current user. */
    public class b {
        public void a(h user, gz token) {
            d.put(hr.USER, user.toJson());
            d.put(hr.TOKEN + user.e(), token.toJson());
            FirebaseAuth.this.a(user);
        }
    }
}
