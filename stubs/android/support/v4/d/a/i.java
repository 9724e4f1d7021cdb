// Stand-in for the support library's RoundedBitmapDrawable under its shrunk name: a bitmap drawn
// through a shader with rounded corners (radius d), or as a circle after b().
package android.support.v4.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class i extends Drawable {
    private final Bitmap bitmap;
    /** The paint; it holds the shader c while the corners are rounded. */
    public final Paint b = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The bitmap's shader. */
    public final Shader c;
    /** The corner radius. */
    public float d;
    /** Whether the drawable is a circle. */
    public boolean f_3;

    i(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        c = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /** Whether a corner radius is large enough to round. */
    public static boolean a(float radius) {
        return radius > 0.05f;
    }

    /** setCircular(true) under its shrunk name. */
    public void b() {
        f_3 = true;
        b.setShader(c);
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(bounds),
                Matrix.ScaleToFit.FILL);
        c.setLocalMatrix(matrix);
        if (f_3) {
            d = Math.min(bounds.width(), bounds.height()) / 2f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (b.getShader() == null) {
            canvas.drawBitmap(bitmap, null, getBounds(), b);
        } else {
            canvas.drawRoundRect(new RectF(getBounds()), d, d, b);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        b.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        b.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
