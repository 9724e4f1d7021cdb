/*
 * Drives AlarmBroadcastReceiver through its alarm intents on Robolectric. One alarm takes a
 * location fix and stores it under the alert. The other encodes the alert's newest stored points
 * with SmsEncoder, texts them to the recipients and records the send. Each test stores an alert
 * first, sends the intent, then idles the main looper so the broadcast and its callbacks run
 * before the asserts.
 */
package com.fenletec.gpms.servicios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;

import com.fenletec.gpms.data.AlertStore;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.data.SmsEncoder;
import com.fenletec.gpms.data.SmsStore;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Preset;
import com.fenletec.gpms.models.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each number becomes an Attachment whose description holds the phone number, the only
     * recipient field these tests fill; the alert starts now and is found by the returned id.
     */
    private long storeAlert(String... numbers) {
        Alert alert = new Alert();
        alert.label = "Trabajo";
        alert.startTime = System.currentTimeMillis();
        alert.preset = Preset.defaultPresets().get(1); // visitsPerSlot 3
        alert.attachments = new ArrayList<>();
        for (String number : numbers) {
            Attachment recipient = new Attachment();
            recipient.description = number;
            alert.attachments.add(recipient);
        }
        return new AlertStore().insertAlert(app, alert);
    }

    @Test
    public void visitAlarmStoresOneFixUnderTheAlert() throws Exception {
        long id = storeAlert("5551234");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        AlarmBroadcastReceiver.createAlarmIntent(app, id).send();
        // This idle() delivers the broadcast; the fix is simulated only after it so that it
        // arrives while the receiver is handling the alarm, and the second idle() runs the
        // resulting callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.45);
        fix.setLongitude(-70.66);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        List<GeoPoint> stored = new DefaultMessageBuilder().getLocations(app, id);
        assertEquals(1, stored.size());
        assertEquals(-33.45, stored.get(0).latitude, 1e-9);
        assertEquals(-70.66, stored.get(0).longitude, 1e-9);
        // The point is stored with provider "local", not the fix's "gps".
        assertEquals("local", stored.get(0).provider);
    }

    @Test
    public void smsAlarmSendsTheNewestPointsToEveryRecipient() throws Exception {
        long id = storeAlert("5551111", "5552222");
        DefaultMessageBuilder builder = new DefaultMessageBuilder();
        for (int i = 0; i < 5; i++) {
            GeoPoint point = new GeoPoint();
            point.latitude = 10 + i;
            point.longitude = -20 - i;
            // The points are ten minutes apart and getLocations returns them oldest first, so
            // subList(2, 5) holds the three newest, still oldest first.
            point.timestamp = 1700000000000L + i * 600000L;
            point.elapsedTime = id;
            builder.storeLocation(app, point);
        }
        List<GeoPoint> newest = builder.getLocations(app, id).subList(2, 5);

        AlarmBroadcastReceiver.createSmsAlarmIntent(app, new AlertStore().getAlert(app, id)).send();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowSmsManager.DataMessageParams sent = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
        // The shadow keeps only the last data message, so this checks that the send to the second
        // number came last.
        assertEquals("5552222", sent.getDestinationAddress());
        assertArrayEquals(SmsEncoder.encodeLocations(newest), sent.getData());
        Alert alert = new AlertStore().getAlert(app, id);
        // sortOrder goes from 0 as inserted to 1 after one SMS alarm, and lastUpdate gets set.
        assertEquals(1, alert.sortOrder);
        assertTrue(alert.lastUpdate > 0);
        // The send record's timestamps list holds the point ids of the three sent points, in the
        // order they were encoded.
        Record record = new SmsStore().listSmsByAlert(app, alert).get(0);
        assertEquals(Arrays.asList(newest.get(0).pointId, newest.get(1).pointId, newest.get(2).pointId),
                record.timestamps);
    }
}
