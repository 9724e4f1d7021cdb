/*
 * Encodes the points once and sends the same bytes to every recipient number on PORT. It then
 * records one sent sms row, linked to those points, and marks the points sent.
 */
package com.fenletec.gpms.data;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenletec.gpms.errors.AppException;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;
import com.fenletec.gpms.models.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends an alert's points as one data SMS to each of its recipients and records the message.
 */
public final class LocationSender {
    /**
     * The port of the app's data SMS.
     */
    public static final short PORT = 8901;

    public void send(Context context, Alert alert, List<GeoPoint> points) {
        byte[] payload;
        try {
            // An encoding failure is logged, and nothing is sent or recorded.
            payload = SmsEncoder.encodeLocations(points);
        } catch (AppException e) {
            Log.e("GPS", e.getMessage());
            return;
        }
        List<String> numbers = new ArrayList<>();
        for (Attachment recipient : alert.attachments) {
            // The recipient's description holds the number. No sent or delivery intents are
            // passed, so the row's estatus 1 is written without any delivery report.
            SmsManager.getDefault().sendDataMessage(recipient.description, null, PORT, payload, null, null);
            numbers.add(recipient.description);
        }

        // One sms row for the message, tied to the points it carried, which are marked sent.
        ContentValues sms = new ContentValues();
        sms.put("destinatarios", TextUtils.join(",", numbers));
        sms.put("idAlerta", alert.alertId);
        sms.put("fechaEnvio", System.currentTimeMillis());
        sms.put("tipo", 0);
        sms.put("estatus", 1);
        for (GeoPoint point : points) {
            // Set before insertSms so that it writes enviado 1 for each point; each point needs
            // its stored pointId for the link rows.
            point.synced = true;
        }
        new SmsStore().insertSms(context, sms, points);
    }
}
