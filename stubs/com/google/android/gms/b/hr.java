// Stand-in for Firebase Auth's user and token store under its shrunk name: the signed-in user and
// its token response, kept in the app's preferences until a(key) removes them.
package com.google.android.gms.b;

import android.content.Context;
import android.content.SharedPreferences;

public final class hr {
    public static final String USER = "com.google.firebase.auth.FIREBASE_USER";
    public static final String TOKEN = "com.google.firebase.auth.GET_TOKEN_RESPONSE.";
    private final SharedPreferences preferences;

    public hr(Context context) {
        preferences = context.getSharedPreferences("com.google.firebase.auth.api.Store", Context.MODE_PRIVATE);
    }

    /** Removes a stored entry. */
    public void a(String key) {
        preferences.edit().remove(key).apply();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }
}
