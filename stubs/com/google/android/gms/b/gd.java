// Stand-in for Firebase Auth's API client under its shrunk name. No server is called: accounts
// (e-mail, password, verified flag, uid) live in the app's preferences and each request is
// answered from them at once. A request, b (refresh a token), e (send a password reset), f (sign
// in) or a_2 (create an account), is given the app and its callback, wrapped by a(request) and run
// by a(call) or b(call), which give its task.
package com.google.android.gms.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.c.i;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.h;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class gd {
    private final SharedPreferences accounts;

    public gd(Context context) {
        accounts = context.getSharedPreferences("com.google.firebase.auth.api.Accounts", Context.MODE_PRIVATE);
    }

    public static Call a(Request request) {
        return new Call(request);
    }

    /** doRead. */
    public com.google.android.gms.c.f a(Call call) {
        return call.request.run(this);
    }

    /** doWrite. */
    public com.google.android.gms.c.f b(Call call) {
        return call.request.run(this);
    }

    private JSONObject account(String email) {
        try {
            String stored = accounts.getString(email, null);
            return stored == null ? null : new JSONObject(stored);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void store(String email, JSONObject account) {
        accounts.edit().putString(email, account.toString()).apply();
    }

    /** The verification e-mail: sending it stands for the user following its link. */
    public void sendVerification(String email) {
        try {
            store(email, account(email).put("verified", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static com.google.android.gms.c.f failure(String message) {
        return i.a(new Exception(message));
    }

    public static final class Call {
        final Request request;

        Call(Request request) {
            this.request = request;
        }
    }

    public abstract static class Request {
        com.google.firebase.b app;
        h user;
        FirebaseAuth.b callback;

        public Request a(com.google.firebase.b app) {
            this.app = app;
            return this;
        }

        public Request a(h user) {
            this.user = user;
            return this;
        }

        public Request a(FirebaseAuth.b callback) {
            this.callback = callback;
            return this;
        }

        abstract com.google.android.gms.c.f run(gd api);
    }

    /** Gets a new access token for the user with its refresh token. */
    public static final class b extends Request {
        private final String refreshToken;

        public b(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        @Override
        com.google.android.gms.c.f run(gd api) {
            gz token = gz.issue(refreshToken);
            callback.a(user, token);
            return i.a(new com.google.firebase.auth.i(token.c));
        }
    }

    /** Sends a password reset e-mail to a known account. */
    public static final class e extends Request {
        private final String email;

        public e(String email) {
            this.email = email;
        }

        @Override
        com.google.android.gms.c.f run(gd api) {
            return api.account(email) == null ? failure("Unknown e-mail") : i.a((Void) null);
        }
    }

    /** Signs in with e-mail and password: a new token goes to the callback with the user. */
    public static class f extends Request {
        final String email;
        final String password;

        public f(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        com.google.android.gms.c.f run(gd api) {
            JSONObject account = api.account(email);
            if (account == null || !password.equals(account.optString("password"))) {
                return failure("Wrong e-mail or password");
            }
            h signedIn = new h(app, account.optString("uid"), email, account.optBoolean("verified"));
            callback.a(signedIn, gz.issue(UUID.randomUUID().toString()));
            return i.a(signedIn);
        }
    }

    /** Creates an unverified account for a new e-mail and signs it in. */
    public static final class a_2 extends f {
        public a_2(String email, String password) {
            super(email, password);
        }

        @Override
        com.google.android.gms.c.f run(gd api) {
            if (api.account(email) != null) {
                return failure("The e-mail has an account");
            }
            try {
                api.store(email, new JSONObject().put("password", password).put("verified", false)
                        .put("uid", UUID.randomUUID().toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return super.run(api);
        }
    }
}
