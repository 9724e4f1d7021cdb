// Stand-in for the support library's RoundedBitmapDrawableFactory under its shrunk name.
package android.support.v4.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class k {
    public static i a(Resources res, Bitmap bitmap) {
        return new i(res, bitmap);
    }
}
