// Stand-in for the multidex library's MultiDexApplication: a plain framework Application.
package android.support.multidex;

import android.app.Application;

/**
 * No MultiDex.install in attachBaseContext, unlike the library.
 */
public class MultiDexApplication extends Application {
}
