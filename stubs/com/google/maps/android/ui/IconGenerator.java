// Stand-in for the Maps utility library's IconGenerator: draws a text on a solid bubble whose
// colour comes from the style (red, blue, green, else white).
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class IconGenerator {
    public static final int STYLE_RED = 3;
    public static final int STYLE_BLUE = 4;
    public static final int STYLE_GREEN = 5;

    private final float density;
    private int color = Color.WHITE;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only red, blue and green get a colour here, while the library also colours its purple and
     * orange styles.
     */
    public void setStyle(int style) {
        color = style == STYLE_RED ? 0xFFD32F2F : style == STYLE_BLUE ? 0xFF1976D2
                : style == STYLE_GREEN ? 0xFF388E3C : Color.WHITE;
    }

    /**
     * This stub draws a plain rectangle, without the library's bubble outline and pointer.
     */
    public Bitmap makeIcon(CharSequence text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        float padding = 8 * density;
        int width = (int) (paint.measureText(text, 0, text.length()) + 2 * padding);
        int height = (int) (paint.getTextSize() + 2 * padding);
        Bitmap bubble = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bubble);
        canvas.drawColor(color);
        paint.setColor(color == Color.WHITE ? Color.BLACK : Color.WHITE);
        canvas.drawText(text, 0, text.length(), padding, padding - paint.ascent(), paint);
        return bubble;
    }

    public float getAnchorU() {
        return 0.5f;
    }

    public float getAnchorV() {
        return 1f;
    }
}
