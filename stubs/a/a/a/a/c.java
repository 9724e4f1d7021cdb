// Stand-in for Fabric under its shrunk name: a(context, kits) starts nothing; nothing is reported.
package a.a.a.a;

import android.content.Context;

public class c {
    public static void a(Context context, i... kits) {
    }
}
