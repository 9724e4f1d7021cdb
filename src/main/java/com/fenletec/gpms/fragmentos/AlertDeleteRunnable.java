/*
 * Deletes one alert from the store and, only when that delete reports success, cancels the alert's
 * two repeating alarms. It then calls the callback in every case so the caller can reload its
 * list.
 */
package com.fenletec.gpms.fragmentos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.fenletec.gpms.comun.Refreshable;
import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.servicios.AlarmBroadcastReceiver;

final class AlertDeleteRunnable implements Runnable {

    final FragmentoListaAlertas fragmento;
    final Context context;
    final Alert alert;
    final Refreshable callback;

    AlertDeleteRunnable(FragmentoListaAlertas fragmento, Context context, Alert alert, Refreshable callback) {
        this.fragmento = fragmento;
        this.context = context;
        this.alert = alert;
        this.callback = callback;
    }

    @Override
    public void run() {
        Context _context = context;
        Alert _alert = alert;

        // Eliminar la alerta
        AlertStore repository = new AlertStore();

        boolean deleted = repository.deleteAlert(_context, _alert.alertId);
        if (deleted) {
            // Cancelar las alarmas de las alertas eliminadas
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                    Context.ALARM_SERVICE);

            // AlarmManager.cancel drops alarms whose intent matches the one given. These intents
            // come from the same AlarmBroadcastReceiver factories that
            // FragmentoListaAlertas.onItemSelected used to set the alarms, so they match.
            PendingIntent alarmIntent = AlarmBroadcastReceiver.createAlarmIntent(context, _alert.alertId);

            PendingIntent pendingIntent = AlarmBroadcastReceiver.createSmsAlarmIntent(context, _alert);

            alarmManager.cancel(alarmIntent);
            alarmManager.cancel(pendingIntent);
        }

        // This runs on whatever thread runs this Runnable, and also runs after a failed delete, so
        // the callback has to handle threading itself.
        callback.refresh();
    }
}
