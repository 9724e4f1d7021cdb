/*
 * Writes fixes into the Ubicaciones table and reads them back sorted by fix time. Reads can be for
 * one alert, for a time window, by id, or through the link rows to sms records. buildMessage
 * combines the alert from AlertStore with its newest points into SMS text. Like AlertStore, every
 * call opens and closes its own DatabaseHelper, and placeholders and toArgs are shared with
 * SmsStore to build IN lists.
 */
package com.fenletec.gpms.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.GeoPoint;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stores an alert's locations in the Ubicaciones table and reads them back oldest first.
 */
public final class DefaultMessageBuilder implements AlertaMessageBuilder {
    /**
     * queryLocations reads columns 0 to 7 by position; callers append a JOIN or WHERE clause after
     * the table alias.
     */
    private static final String SELECT_LOCATIONS = "SELECT u._id, u.latitud, u.longitud, u.fecha, u.direccion, "
            + "u.propietario, u.enviado, u.idAlerta FROM Ubicaciones u ";
    /**
     * fecha is cast so that sorting is numeric, and _id breaks ties between points with the same
     * time.
     */
    private static final String ORDER = " ORDER BY CAST(u.fecha AS INTEGER), u._id";

    /**
     * The alert's label and the newest stored points, as many as its next SMS carries.
     */
    @Override
    public String buildMessage(Context context, long alertId) {
        Alert alert = new AlertStore().getAlert(context, alertId);
        List<GeoPoint> points = getLocations(context, alertId);
        // Keeps only the newest visitsPerSlot points. Example: 10 stored points and a preset of 3
        // give subList(7, 10), the last three, still oldest first. Without a preset every stored
        // point is included.
        if (alert.preset != null && points.size() > alert.preset.visitsPerSlot) {
            points = points.subList(points.size() - alert.preset.visitsPerSlot, points.size());
        }
        StringBuilder message = new StringBuilder(alert.label);
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        for (GeoPoint point : points) {
            // Locale.US fixes the decimal point, so the comma only ever separates latitude from
            // longitude, and six decimals are kept. The date uses the device's short date and time
            // format.
            message.append('\n').append(String.format(Locale.US, "%.6f,%.6f ", point.latitude, point.longitude))
                    .append(format.format(new Date(point.timestamp)));
        }
        return message.toString();
    }

    /**
     * Saves the point's address.
     */
    @Override
    public void updateLocation(Context context, GeoPoint point) {
        ContentValues values = new ContentValues();
        values.put("direccion", point.address);
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // Only direccion is written, and the row is found by pointId, so the point must have
            // been stored first.
            helper.getWritableDatabase().update("Ubicaciones", values, "_id = ?",
                    new String[]{String.valueOf(point.pointId)});
        } finally {
            helper.close();
        }
    }

    /**
     * The locations that these SMS records carried.
     */
    @Override
    public List<GeoPoint> getLocationsForSms(Context context, List<Long> smsIds) {
        // A point linked to several of the given sms rows is returned once per link.
        return queryLocations(context, "JOIN RelacionesSmsUbicaciones r ON r.idUbicacion = u._id WHERE r.idSms IN ("
                + placeholders(smsIds.size()) + ")", toArgs(smsIds));
    }

    /**
     * The alert's locations, oldest first.
     */
    @Override
    public List<GeoPoint> getLocations(Context context, long alertId) {
        return queryLocations(context, "WHERE u.idAlerta = ?", new String[]{String.valueOf(alertId)});
    }

    /**
     * The alert's locations from one date to another (epoch milliseconds, both included), oldest
     * first.
     */
    public List<GeoPoint> getLocationsBetween(Context context, long alertId, long fromMillis, long toMillis) {
        // Both ends of the range are included, and fecha is cast to an integer before the
        // comparison.
        return queryLocations(context, "WHERE u.idAlerta = ? AND CAST(u.fecha AS INTEGER) BETWEEN ? AND ?",
                new String[]{String.valueOf(alertId), String.valueOf(fromMillis), String.valueOf(toMillis)});
    }

    public List<GeoPoint> getLocationsByIds(Context context, List<Long> ids) {
        return queryLocations(context, "WHERE u._id IN (" + placeholders(ids.size()) + ")", toArgs(ids));
    }

    /**
     * Stores the point under the alert whose id is in its elapsedTime, and gives it its new id.
     */
    public void storeLocation(Context context, GeoPoint point) {
        ContentValues values = new ContentValues();
        values.put("latitud", point.latitude);
        values.put("longitud", point.longitude);
        // fecha is the fix's own time, while fechaRegistro is when the row was written.
        values.put("fecha", point.timestamp);
        values.put("fechaRegistro", System.currentTimeMillis());
        values.put("direccion", point.address);
        values.put("idAlerta", point.elapsedTime);
        values.put("propietario", point.provider);
        values.put("enviado", point.synced ? 1 : 0);
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // The new row id is written back into the point, or -1 if the insert failed, so later
            // link rows can refer to it.
            point.pointId = helper.getWritableDatabase().insert("Ubicaciones", null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * Builds the IN list: for example, 3 gives "?,?,?", to be bound with toArgs of the same list.
     */
    static String placeholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }

    /**
     * Turns the ids into string arguments in list order, matching the placeholders one to one.
     */
    static String[] toArgs(List<Long> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return args;
    }

    private static List<GeoPoint> queryLocations(Context context, String clause, String[] args) {
        List<GeoPoint> points = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        // The clause sits between the column list and ORDER, so it must be a JOIN or WHERE
        // fragment.
        Cursor cursor = helper.getReadableDatabase().rawQuery(SELECT_LOCATIONS + clause + ORDER, args);
        try {
            while (cursor.moveToNext()) {
                GeoPoint point = new GeoPoint();
                point.pointId = cursor.getLong(0);
                point.latitude = cursor.getDouble(1);
                point.longitude = cursor.getDouble(2);
                point.timestamp = cursor.getLong(3);
                point.address = cursor.getString(4);
                point.provider = cursor.getString(5);
                point.synced = cursor.getInt(6) == 1;
                // idAlerta comes back in elapsedTime, mirroring storeLocation.
                point.elapsedTime = cursor.getLong(7);
                points.add(point);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return points;
    }
}
