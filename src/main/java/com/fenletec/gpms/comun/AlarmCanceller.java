/*
 * Marks an alert inactive in AlertStore and, only when that call returns true, cancels both its
 * alarm PendingIntent and its SMS alarm PendingIntent through AlarmManager.
 */
package com.fenletec.gpms.comun;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.servicios.AlarmBroadcastReceiver;

/**
 * Handles cancelation of alarms
 */
public final class AlarmCanceller {

    public static void cancelAlarms(Context ctx, Alert alert) {
        // The return value gates the cancellation, so a repeated call that returns false leaves
        // AlarmManager untouched.
        boolean wasActive = new AlertStore().setAlertActive(ctx, alert.alertId, false);

        if (wasActive) {
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            PendingIntent intent = AlarmBroadcastReceiver.createAlarmIntent(ctx, alert.alertId);
            alarmManager.cancel(AlarmBroadcastReceiver.createSmsAlarmIntent(ctx, alert));
            alarmManager.cancel(intent);
        }
    }
}
