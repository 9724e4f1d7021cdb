// Stand-in for the support library's ActivityOptionsCompat under its shrunk name: a clip-reveal
// animation from the framework, and a() its bundle.
package android.support.v4.b;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

public class b {
    private final ActivityOptions options;

    private b(ActivityOptions options) {
        this.options = options;
    }

    public static b a(View source, int startX, int startY, int width, int height) {
        return new b(ActivityOptions.makeClipRevealAnimation(source, startX, startY, width, height));
    }

    public Bundle a() {
        return options.toBundle();
    }
}
