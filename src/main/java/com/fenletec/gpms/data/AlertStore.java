/*
 * Reads and writes rows of the alerta table and joins each alert with figures taken from its sms
 * rows. Every method opens its own DatabaseHelper and closes it before returning, so no connection
 * is shared between calls. Outgoing alerts have esEntrada 0 and received ones 1. storeReceived
 * files an incoming message's points through DefaultMessageBuilder and SmsStore, and deleteAlert
 * removes an alert's dependent sms and Ubicaciones rows inside one transaction.
 */
package com.fenletec.gpms.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Preset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores alerts in the alerta table. An alert's sent count and last message date are counted from
 * its sms rows.
 */
public final class AlertStore implements AlarmaRepositorio {
    /**
     * Columns 0 to 8 are the alert's own. Column 9 counts its sms rows, and column 10 is the
     * newest date among them: each row's received date is used, or its sent date when that is
     * null, so a sent row with no fechaRecepcion counts by fechaEnvio. The caller appends the
     * WHERE condition.
     */
    private static final String SELECT_ALERTS = "SELECT a._id, a.nombre, a.fechaInicio, a.enviarAlEncender, "
            + "a.listaDestinatarios, a.esActiva, a.preset, a.esEntrada, a.remitente, "
            + "(SELECT COUNT(*) FROM sms s WHERE s.idAlerta = a._id), "
            + "(SELECT MAX(CAST(COALESCE(s.fechaRecepcion, s.fechaEnvio) AS INTEGER)) FROM sms s WHERE s.idAlerta = a._id) "
            + "FROM alerta a WHERE ";

    /**
     * The user's outgoing alerts.
     */
    @Override
    public List<Alert> getOutputAlerts(Context context) {
        // The condition has no placeholders, so the argument array is empty.
        return queryAlerts(context, "a.esEntrada = 0", new String[0]);
    }

    /**
     * The alerts received from other phones.
     */
    public List<Alert> getInputAlerts(Context context) {
        return queryAlerts(context, "a.esEntrada = 1", new String[0]);
    }

    /**
     * Stores the points a phone sent under that phone's received alert, made on its first message
     * with the number as its name, and one received sms row for them.
     */
    public void storeReceived(Context context, String sender, List<GeoPoint> points) {
        // Only received alerts (esEntrada 1) whose remitente is this number are searched; results
        // come in id order, so with duplicates the lowest id is used.
        List<Alert> found = queryAlerts(context, "a.esEntrada = 1 AND a.remitente = ?", new String[]{sender});
        long alertId;
        // On the first message from this number, the new alert is named after the number, marked
        // received through repeating, and keeps the number in remitente through the attachment's
        // description.
        if (found.isEmpty()) {
            Alert alert = new Alert();
            alert.label = sender;
            alert.startTime = System.currentTimeMillis();
            alert.repeating = true;
            alert.attachment = new Attachment();
            alert.attachment.description = sender;
            alertId = insertAlert(context, alert);
        } else {
            alertId = found.get(0).alertId;
        }
        // Points are stored before the sms row because insertSms links each point by the pointId
        // that storeLocation sets.
        DefaultMessageBuilder locations = new DefaultMessageBuilder();
        for (GeoPoint point : points) {
            // elapsedTime carries the alert id into the idAlerta column, and provider carries the
            // number into propietario.
            point.elapsedTime = alertId;
            point.provider = sender;
            locations.storeLocation(context, point);
        }
        ContentValues sms = new ContentValues();
        sms.put("remitente", sender);
        sms.put("idAlerta", alertId);
        sms.put("fechaRecepcion", System.currentTimeMillis());
        // tipo 1 marks a received message; LocationSender writes 0 for sent ones.
        sms.put("tipo", 1);
        sms.put("estatus", 1);
        new SmsStore().insertSms(context, sms, points);
    }

    /**
     * The alert with this id, or null when there is none.
     */
    @Override
    public Alert getAlert(Context context, long alertId) {
        List<Alert> alerts = queryAlerts(context, "a._id = ?", new String[]{String.valueOf(alertId)});
        return alerts.isEmpty() ? null : alerts.get(0);
    }

    /**
     * True only when the alert's state really changed.
     */
    @Override
    public boolean setAlertActive(Context context, long alertId, boolean active) {
        ContentValues values = new ContentValues();
        values.put("esActiva", active ? 1 : 0);
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // The esActiva <> ? condition leaves a row that is already in the requested state
            // untouched, so the update counts 0 and the method returns false; an unknown id also
            // gives false. Example: activating alert 5 when its esActiva is already 1 changes
            // nothing and returns false.
            return helper.getWritableDatabase().update("alerta", values, "_id = ? AND esActiva <> ?",
                    new String[]{String.valueOf(alertId), active ? "1" : "0"}) > 0;
        } finally {
            helper.close();
        }
    }

    /**
     * The new alert's id, or -1 when it could not be stored. A new alert starts active.
     */
    public long insertAlert(Context context, Alert alert) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // SQLiteDatabase.insert returns -1 on failure, and that value is passed straight
            // through.
            return helper.getWritableDatabase().insert("alerta", null, toValues(alert));
        } finally {
            helper.close();
        }
    }

    /**
     * Rewrites every column that toValues fills from the alert's fields, matched by alertId;
     * columns that toValues leaves out keep their stored values.
     */
    public void updateAlert(Alert alert, Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            helper.getWritableDatabase().update("alerta", toValues(alert), "_id = ?",
                    new String[]{String.valueOf(alert.alertId)});
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes the alert with its locations and SMS records; true when the alert was there.
     */
    public boolean deleteAlert(Context context, long alertId) {
        String[] id = {String.valueOf(alertId)};
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Link rows are deleted first because their subqueries find this alert's sms and
            // Ubicaciones rows; deleting those rows first would leave the links unmatched. The
            // same id is bound twice, once for each subquery.
            db.delete("RelacionesSmsUbicaciones", "idSms IN (SELECT _id FROM sms WHERE idAlerta = ?) "
                    + "OR idUbicacion IN (SELECT _id FROM Ubicaciones WHERE idAlerta = ?)", new String[]{id[0], id[0]});
            db.delete("sms", "idAlerta = ?", id);
            db.delete("Ubicaciones", "idAlerta = ?", id);
            // Only the alerta row decides the result, so an alert with no child rows still returns
            // true.
            boolean deleted = db.delete("alerta", "_id = ?", id) > 0;
            // Marks success so that endTransaction commits; an exception skips this line and every
            // delete is rolled back.
            db.setTransactionSuccessful();
            return deleted;
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /**
     * Maps alert fields onto columns: muted to enviarAlEncender, repeating to esEntrada, the
     * preset's id to preset, and the sender attachment's description to remitente. A null preset
     * or attachment leaves its column out, so updateAlert keeps the stored value. esActiva is
     * never written here.
     */
    private static ContentValues toValues(Alert alert) {
        ContentValues values = new ContentValues();
        values.put("nombre", alert.label);
        values.put("fechaInicio", alert.startTime);
        values.put("enviarAlEncender", alert.muted ? 1 : 0);
        values.put("esEntrada", alert.repeating ? 1 : 0);
        if (alert.preset != null) {
            values.put("preset", alert.preset.presetId);
        }
        if (alert.attachment != null) {
            values.put("remitente", alert.attachment.description);
        }
        // Recipients are kept as a JSON array of objects, and a null list is stored as an empty
        // array. JSONObject.put drops a key whose value is null, so such a field reads back as
        // null in readRecipients.
        JSONArray recipients = new JSONArray();
        try {
            if (alert.attachments != null) {
                for (Attachment attachment : alert.attachments) {
                    recipients.put(new JSONObject().put("mimeType", attachment.mimeType)
                            .put("fileName", attachment.fileName).put("description", attachment.description));
                }
            }
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked, so callers do not have to handle it.
            throw new IllegalArgumentException(e);
        }
        values.put("listaDestinatarios", recipients.toString());
        return values;
    }

    /**
     * Builds one Alert per row, in id order, from the column positions fixed in SELECT_ALERTS.
     */
    private static List<Alert> queryAlerts(Context context, String where, String[] args) {
        List<Alert> alerts = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor cursor = helper.getReadableDatabase().rawQuery(SELECT_ALERTS + where + " ORDER BY a._id", args);
        try {
            while (cursor.moveToNext()) {
                Alert alert = new Alert();
                alert.alertId = cursor.getLong(0);
                alert.label = cursor.getString(1);
                alert.startTime = cursor.getLong(2);
                alert.muted = cursor.getInt(3) == 1;
                alert.attachments = readRecipients(cursor.getString(4));
                alert.notifyOnly = cursor.getInt(5) == 1;
                // The stored preset id is matched against the built-in presets; a null column or
                // an id with no match leaves preset null.
                for (Preset preset : Preset.defaultPresets()) {
                    if (!cursor.isNull(6) && preset.presetId == cursor.getInt(6)) {
                        alert.preset = preset;
                    }
                }
                alert.repeating = cursor.getInt(7) == 1;
                // A null remitente leaves attachment null.
                if (!cursor.isNull(8)) {
                    alert.attachment = new Attachment();
                    alert.attachment.description = cursor.getString(8);
                    // No contact name is kept for the sender.
                    alert.attachment.mimeType = "";
                }
                // sortOrder holds the sms count and lastUpdate the newest message date.
                alert.sortOrder = cursor.getInt(9);
                alert.lastUpdate = cursor.getLong(10);
                alerts.add(alert);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return alerts;
    }

    private static List<Attachment> readRecipients(String json) {
        List<Attachment> recipients = new ArrayList<>();
        try {
            // A null column reads as an empty list; malformed JSON throws IllegalStateException.
            JSONArray array = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Attachment attachment = new Attachment();
                // optString falls back to null when the key is absent, which mirrors how toValues
                // drops null fields.
                attachment.mimeType = object.optString("mimeType", null);
                attachment.fileName = object.optString("fileName", null);
                attachment.description = object.optString("description", null);
                recipients.add(attachment);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return recipients;
    }
}
