package com.fenletec.gpms.comun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenletec.gpms.R;

/**
 * Implementacion de Circulo transparente
 * Dibuja un vista en un bitmap y le hace un agujero
 * redondo / circular
 */

public class TransparentCircle extends View {

    /**
     * This runs after super(context), so getContext() is already set here.
     */
    int backgroundColor = ContextCompat.getColor(getContext(), R.color.app_color_ligth_gray);
    Bitmap offscreenBitmap;
    Canvas bitmapCanvas;
    Paint clearPaint;


    public TransparentCircle(Context context) {
        super(context);
        // Every constructor must set up clearPaint, because onDraw uses it on each frame.
        initPaint();
    }

    public TransparentCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TransparentCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        clearPaint = new Paint();
        // CLEAR sets the covered pixels to fully transparent. It is drawn on the offscreen bitmap,
        // so the hole shows whatever lies behind this view.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs onSizeChanged to have run first, since offscreenBitmap and bitmapCanvas are only
        // created there. Example: a 400x300 view gives radius 150 centred at (200,150), touching
        // the top and bottom edges.
        final int w = getWidth();
        final int h = getHeight();

        // Radio a partir de la dimensión menor
        final int diameter = w > h ? h / 2 : w / 2;

        // Borrar el contenido del Bitmap
        offscreenBitmap.eraseColor(Color.TRANSPARENT);

        // Dibujar el color de fondo en el Canvas
        bitmapCanvas.drawColor(backgroundColor);

        //  Dibujar la porcion transparente
        bitmapCanvas.drawCircle(w / 2, h / 2, diameter, clearPaint);

        // Dibujar el Bitmap sobre el canva
        canvas.drawBitmap(offscreenBitmap, 0, 0, null);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap and its canvas are only rebuilt when the size actually changes, and always
        // match the full view size.
        if (w != oldw || h != oldh) {
            offscreenBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(offscreenBitmap);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
