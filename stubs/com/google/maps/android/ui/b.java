// Stand-in for the Maps utility library's IconGenerator under its shrunk name: draws a text on a
// solid bubble whose colour comes from the style (3 red, 4 blue, 5 green, else white).
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class b {
    private final float density;
    private int color = Color.WHITE;

    public b(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** setStyle. */
    public void a(int style) {
        color = style == 3 ? 0xFFD32F2F : style == 4 ? 0xFF1976D2 : style == 5 ? 0xFF388E3C : Color.WHITE;
    }

    /** makeIcon. */
    public Bitmap a(CharSequence text) {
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

    /** getAnchorU. */
    public float a() {
        return 0.5f;
    }

    /** getAnchorV. */
    public float b() {
        return 1f;
    }
}
