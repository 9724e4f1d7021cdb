// Stand-in for the support library's RoundedBitmapDrawable: a bitmap drawn through a shader with
// rounded corners, or as a circle.
package android.support.v4.graphics.drawable;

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

public class RoundedBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    /** The paint; it holds the shader while the corners are rounded. */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Shader shader;
    private float cornerRadius;
    private boolean circular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        // setCircular(false) leaves the shader and the last radius in place here, whereas the
        // library resets the radius to 0 and so drops the shader.
        if (circular) {
            paint.setShader(shader);
            onBoundsChange(getBounds());
        }
        invalidateSelf();
    }

    /** A radius too small to round draws the bitmap square. */
    public void setCornerRadius(float cornerRadius) {
        if (this.cornerRadius == cornerRadius) {
            return;
        }
        circular = false;
        paint.setShader(cornerRadius > 0.05f ? shader : null);
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(bounds),
                Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
        if (circular) {
            cornerRadius = Math.min(bounds.width(), bounds.height()) / 2f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (paint.getShader() == null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        } else {
            canvas.drawRoundRect(new RectF(getBounds()), cornerRadius, cornerRadius, paint);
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
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent here; the library reports opaque for an opaque bitmap at full alpha
        // with fill gravity and no rounding.
        return PixelFormat.TRANSLUCENT;
    }
}
