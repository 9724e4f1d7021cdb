/*
 * Reads and writes the sms table and its RelacionesSmsUbicaciones link rows. insertSms is
 * package-private and is used by LocationSender for sent messages and by AlertStore for received
 * ones. The list methods return Record objects in id order.
 */
package com.fenletec.gpms.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the sms table: each record with its sent and received dates and the ids of the
 * locations it carried.
 */
public final class SmsStore {
    /**
     * Callers append the WHERE condition, and querySms reads the columns by position.
     */
    private static final String SELECT_SMS = "SELECT _id, fechaEnvio, fechaRecepcion, estatus FROM sms WHERE ";

    public List<Record> listSmsByAlert(Context context, Alert alert) {
        return querySms(context, "idAlerta = ?", new String[]{String.valueOf(alert.alertId)});
    }

    public List<Record> listSmsByIds(Context context, List<Long> ids) {
        return querySms(context, "_id IN (" + DefaultMessageBuilder.placeholders(ids.size()) + ")",
                DefaultMessageBuilder.toArgs(ids));
    }

    /**
     * Stores the sms row, tied to the points it carried, and each point's sent flag.
     */
    void insertSms(Context context, ContentValues sms, List<GeoPoint> points) {
        // The sms row, its link rows and the points' enviado flags are written in one transaction,
        // so a failure leaves none of them.
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The new id ties every link row to this sms row.
            long smsId = db.insert("sms", null, sms);
            for (GeoPoint point : points) {
                ContentValues relation = new ContentValues();
                relation.put("idSms", smsId);
                relation.put("idUbicacion", point.pointId);
                db.insert("RelacionesSmsUbicaciones", null, relation);
                ContentValues sent = new ContentValues();
                sent.put("enviado", point.synced ? 1 : 0);
                // Writes each point's synced flag, which is true for points that LocationSender
                // has just sent.
                db.update("Ubicaciones", sent, "_id = ?", new String[]{String.valueOf(point.pointId)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /**
     * Builds one Record per sms row, in id order, each carrying the location ids linked to it.
     */
    private static List<Record> querySms(Context context, String where, String[] args) {
        List<Record> records = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(SELECT_SMS + where + " ORDER BY _id", args);
        try {
            while (cursor.moveToNext()) {
                Record record = new Record();
                // updatedAt receives fechaEnvio and deadline receives fechaRecepcion; timestamps
                // holds the ids of the linked locations, not times.
                record.recordId = cursor.getLong(0);
                record.updatedAt = cursor.getLong(1);
                record.deadline = cursor.getLong(2);
                record.status = cursor.getInt(3);
                record.timestamps = new ArrayList<>();
                // A second query per record runs on the same open database, before the helper is
                // closed in finally.
                Cursor locations = db.rawQuery("SELECT idUbicacion FROM RelacionesSmsUbicaciones WHERE idSms = ?",
                        new String[]{String.valueOf(record.recordId)});
                while (locations.moveToNext()) {
                    record.timestamps.add(locations.getLong(0));
                }
                locations.close();
                records.add(record);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return records;
    }
}
