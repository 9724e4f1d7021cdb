/*
 * Turns a millisecond timestamp into a short label for the user, using the default locale and time
 * zone. A time-only request gives a short time. Otherwise the timestamp is compared by calendar
 * day with today and with the day before (past times) or the day after (future times). That choice
 * selects a today, yesterday or tomorrow string resource, with the time added if requested, or
 * else a long date.
 */
package com.fenletec.gpms.comun;

import android.content.Context;

import com.fenletec.gpms.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formateador de fecha personalizado
 */

public final class DateFormatter {


    /**
     * Days match only when both YEAR and DAY_OF_YEAR are equal, so 5 March of two different years
     * does not match. Calendar.add carries into the year, so on 1 January, shifting back one day
     * gives 31 December of the previous year and the year check still lines up.
     */
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Formatea la fecha a uno mas legible por el usuario
     */
    public static String formatRelativeDate(Context ctx, long timeMillis, boolean includeDate, boolean includeTime) {
        String retorno;

        // Only includeDate false with includeTime true takes this branch. With both flags false,
        // the code falls through to the day branches and returns a label such as the app_hoy text.
        if (!includeDate && includeTime) {
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            retorno = timeFormat.format(new Date(timeMillis));
        } else if (timeMillis < System.currentTimeMillis()) {
            // Si es anterior a ahora(System.currentTimeMillis()

            // Obtener hoy para compararlo con la fecha dada
            Calendar hoy = Calendar.getInstance();
            Calendar disparado = Calendar.getInstance();
            disparado.setTimeInMillis(timeMillis);

            if (isSameDay(hoy, disparado)) {
                // Hoy
                if (includeTime) {
                    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                    // app_fecha_hoy must hold one format placeholder, which receives the short
                    // time.
                    retorno = String.format(Locale.getDefault(), ctx.getString(R.string.app_fecha_hoy), timeFormat.format(new Date(timeMillis)));
                } else {
                    retorno = ctx.getString(R.string.app_hoy);
                }
            } else {
                // Verificar si la fecha es de ayer
                hoy.add(Calendar.DAY_OF_YEAR, -1);

                // hoy now holds the same clock time one day earlier, so a timestamp from two days
                // ago fails here and gets a long date.
                if (isSameDay(hoy, disparado)) {
                    if (includeTime) {
                        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                        retorno = String.format(Locale.getDefault(), ctx.getString(R.string.app_fecha_ayer), timeFormat.format(new Date(timeMillis)));
                    } else {
                        retorno = ctx.getString(R.string.app_ayer);
                    }
                } else {
                    // Más que 1 día
                    retorno = includeTime ?
                            DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(timeMillis)) :
                            DateFormat.getDateInstance(DateFormat.LONG).format(new Date(timeMillis));
                }
            }

        } else {
            // Fecha en el futuro: se compara con hoy y mañana
            Calendar today = Calendar.getInstance();
            // Despite its name, tomorrow holds the given future timestamp, and it is first
            // compared with today.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTimeInMillis(timeMillis);

            // A future time later today, for example now 10:00 and timestamp 18:00, takes this
            // branch.
            if (isSameDay(today, tomorrow)) {
                // Hoy
                if (includeTime) {
                    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                    retorno = String.format(Locale.getDefault(), ctx.getString(R.string.app_fecha_hoy), timeFormat.format(new Date(timeMillis)));
                } else {
                    retorno = ctx.getString(R.string.app_hoy);
                }
            } else {
                // Revisa si la fecha es mañana
                today.add(Calendar.DAY_OF_YEAR, 1);


                // today has been moved one day forward, so any time on the next calendar day
                // matches. Further ahead with includeTime, app_fecha_enviados receives the long
                // date and the short time as two separate arguments, unlike the past branch.
                if (isSameDay(today, tomorrow)) {
                    if (includeTime) {
                        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                        retorno = String.format(Locale.getDefault(), ctx.getString(R.string.app_fecha_mañana), timeFormat.format(new Date(timeMillis)));
                    } else {
                        retorno = ctx.getString(R.string.app_mañana);
                    }
                } else {
                    // >1 Día
                    retorno = includeTime ?
                            String.format(ctx.getString(R.string.app_fecha_enviados),
                                    DateFormat.getDateInstance(DateFormat.LONG).format(new Date(timeMillis)),
                                    DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timeMillis))) :
                            DateFormat.getDateInstance(DateFormat.LONG).format(new Date(timeMillis));
                }
            }
        }

        return retorno;
    }
}
