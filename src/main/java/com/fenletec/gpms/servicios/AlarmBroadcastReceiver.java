/*
 * Builds the pending intents for an alert's alarms. When one fires, it looks the alert up by the
 * id in the intent and hands it to GpsUploader according to the action.
 */
package com.fenletec.gpms.servicios;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.models.Alert;

/**
 * Handles an alert's two repeating alarms: the visit alarm takes and stores one fix, the SMS alarm
 * sends the newest stored points.
 */
public final class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_VISIT = "com.fenletec.gpms.action.VISITA";
    private static final String ACTION_SMS = "com.fenletec.gpms.action.SMS";
    private static final String EXTRA_ALERT_ID = "idAlerta";

    /**
     * Both factories build their intent the same way on every call (request code from the alert
     * id, one action each), so that AlarmManager.cancel matches the scheduled alarm.
     */
    public static PendingIntent createAlarmIntent(Context context, long alertId) {
        return create(context, alertId, ACTION_VISIT);
    }

    public static PendingIntent createSmsAlarmIntent(Context context, Alert alert) {
        return create(context, alert.alertId, ACTION_SMS);
    }

    private static PendingIntent create(Context context, long alertId, String action) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class)
                .setAction(action)
                .putExtra(EXTRA_ALERT_ID, alertId);
        // Both alarms of one alert share the request code, the alert id cast to int, and their
        // different actions keep the two pending intents distinct. FLAG_IMMUTABLE stops whoever
        // fires the intent from changing it.
        return PendingIntent.getBroadcast(context, (int) alertId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1 before the lookup.
        Alert alert = new AlertStore().getAlert(context, intent.getLongExtra(EXTRA_ALERT_ID, -1));
        // Any action other than the two known ones is ignored after the lookup.
        if (ACTION_VISIT.equals(intent.getAction())) {
            GpsUploader.sendLocationUpdate(context, alert, false, false);
        } else if (ACTION_SMS.equals(intent.getAction())) {
            GpsUploader.sendStoredLocations(context, alert);
        }
    }
}
