// Stand-in for Firebase's FirebaseApp under its shrunk name: the app whose device storage the
// sign-in stand-in uses. There is one per running application.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public final class b {
    private static b instance;
    public final Context context;

    private b(Context context) {
        this.context = context;
    }

    /** getInstance(): the app of the application that runs now. */
    public static synchronized b get() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.context != application) {
            instance = new b(application);
        }
        return instance;
    }
}
