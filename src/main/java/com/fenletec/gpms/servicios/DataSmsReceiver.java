/*
 * Decodes each data SMS part in the received intent and stores its points under the sending
 * number's received alert. It then broadcasts the refresh action that AlertListFragment listens
 * for.
 */
package com.fenletec.gpms.servicios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.data.SmsEncoder;

/**
 * Receives the data SMS that other phones send on the app's port (LocationSender.PORT): stores
 * their points under the sender's received alert and asks the lists to reload.
 */
public final class DataSmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each message is stored on its own, so each one adds its own received sms row.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            new AlertStore().storeReceived(context, message.getOriginatingAddress(),
                    SmsEncoder.decodeLocations(message.getUserData()));
        }
        // setPackage limits the refresh broadcast to this app.
        context.sendBroadcast(new Intent("ReceiverToRefreshListAlerts").setPackage(context.getPackageName()));
    }
}
