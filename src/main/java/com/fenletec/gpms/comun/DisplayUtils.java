package com.fenletec.gpms.comun;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.fenletec.gpms.R;

/**
 * Comprende las conversiones px, dp, etc. y helpers acerca del texto
 * también contiene una paleta de colores predefinida para los mosaicos de letras
 */
public final class DisplayUtils {

    /**
     * Loaded once from the first context passed in and kept for the life of the process.
     */
    private static TypedArray colorPalette;

    /**
     * Convierte DP a px
     */
    public static float dpToPx(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Retorna un color de la paleta predefinida según el hash del texto dado
     */
    public static int getLetterTileColor(Context context, String seed) {
        if (colorPalette == null) {
            colorPalette = context.getResources().obtainTypedArray(R.array.letter_tile_colors);
        }

        int colorCount = colorPalette.length();
        // The same seed always gives the same colour. The palette array must not be empty, or the
        // modulo divides by zero.
        int index = Math.abs(seed.hashCode()) % colorCount;
        return colorPalette.getColor(index, android.graphics.Color.BLACK);
    }

    /**
     * Obtiene las iniciales del texto
     */
    public static String getInitials(String text) {
        // Takes the first letter of each space-separated word, so "ana maria" gives "AM"; extra
        // spaces give empty words, which are skipped. Null or "" gives "".
        String initials = "";

        if (text != null && !text.equals("")) {
            String[] names = text.split(" ");
            for (String name : names) {
                if (!name.isEmpty()) {
                    initials += name.substring(0, 1).toUpperCase();
                }
            }
        }

        return initials;
    }
}
