// Stand-in for Firebase Auth's token response under its shrunk name: the access token (c), the
// refresh token (b), when it was issued (f, ms) and how long it lasts (d, s).
package com.google.android.gms.b;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class gz {
    public final String b;
    public final String c;
    public final long d;
    public final long f;

    public gz(String refreshToken, String accessToken, long expiresInSeconds, long issuedAt) {
        b = refreshToken;
        c = accessToken;
        d = expiresInSeconds;
        f = issuedAt;
    }

    /** A new access token, valid for an hour from now. */
    static gz issue(String refreshToken) {
        return new gz(refreshToken, UUID.randomUUID().toString(), 3600, System.currentTimeMillis());
    }

    public String toJson() {
        try {
            return new JSONObject().put("refresh", b).put("access", c).put("expiresIn", d).put("issuedAt", f).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static gz fromJson(String json) {
        try {
            JSONObject token = new JSONObject(json);
            return new gz(token.getString("refresh"), token.getString("access"), token.getLong("expiresIn"),
                    token.getLong("issuedAt"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
