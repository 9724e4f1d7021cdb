// Stand-in for the multidex library's MultiDexApplication under its shrunk name: a plain
// framework Application.
package android.support.b;

import android.app.Application;

public class b extends Application {
}
