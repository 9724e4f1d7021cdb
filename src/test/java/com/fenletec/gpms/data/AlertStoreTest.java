/*
 * Exercises AlertStore, plus DefaultMessageBuilder for the locations kept per alert, against the
 * Robolectric application's storage. Each test builds alerts with the helpers below, inserts them,
 * then reads them back through the store. Together they check field round trips, whether the
 * active flag reports a change, deletion that also drops that alert's locations, and location
 * ordering and date ranges.
 */
package com.fenletec.gpms.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.Attachment;
import com.fenletec.gpms.models.GeoPoint;
import com.fenletec.gpms.models.Preset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlertStore store = new AlertStore();

    /**
     * A recipient is an Attachment whose mimeType holds the name, fileName the id and description
     * the phone number; the round-trip test compares these lists whole, so all three fields must
     * survive storage.
     */
    private static Attachment recipient(String name, String id, String number) {
        Attachment attachment = new Attachment();
        attachment.mimeType = name;
        attachment.fileName = id;
        attachment.description = number;
        return attachment;
    }

    /**
     * The received argument goes into repeating, and getOutputAlerts leaves such an alert out: of
     * the two alerts inserted in the round-trip test, only the first comes back. Every alert gets
     * the same start time, muted set, preset index 2 and two recipients.
     */
    private static Alert alert(String label, boolean received) {
        Alert alert = new Alert();
        alert.label = label;
        alert.startTime = 1700000000000L;
        alert.muted = true;
        alert.repeating = received;
        alert.preset = Preset.defaultPresets().get(2);
        alert.attachments = new ArrayList<>(Arrays.asList(recipient("Ana Maria", "7", "5551234"),
                recipient("Luis", "9", "5559876")));
        return alert;
    }

    /**
     * The alert id goes into elapsedTime, which is what getLocations, getLocationsBetween and
     * deleteAlert match locations by in these tests.
     */
    private static GeoPoint point(long alertId, long timestamp) {
        GeoPoint point = new GeoPoint();
        point.latitude = 1;
        point.longitude = 2;
        point.timestamp = timestamp;
        point.elapsedTime = alertId;
        return point;
    }

    @Test
    public void alertRoundTripKeepsRecipientsPresetAndFlags() {
        Alert sent = alert("Casa", false);
        long id = store.insertAlert(app, sent);
        store.insertAlert(app, alert("Recibida", true));

        Alert read = store.getAlert(app, id);
        assertEquals("Casa", read.label);
        assertEquals(1700000000000L, read.startTime);
        assertTrue(read.muted);
        assertFalse(read.repeating);
        // alert() never sets notifyOnly, yet it reads back true: an inserted alert starts active,
        // and this is the flag setAlertActive toggles.
        assertTrue(read.notifyOnly);
        assertEquals(4, read.preset.presetId);
        assertEquals(sent.attachments, read.attachments);
        assertEquals(0, read.sortOrder);
        assertEquals(0, read.lastUpdate);

        List<Alert> outputs = store.getOutputAlerts(app);
        assertEquals(1, outputs.size());
        assertEquals(id, outputs.get(0).alertId);

        read.label = "Oficina";
        // The argument order differs here: updateAlert takes the alert first and the context
        // second, unlike insertAlert and getAlert.
        store.updateAlert(read, app);
        assertEquals("Oficina", store.getAlert(app, id).label);
        assertNull(store.getAlert(app, id + 100));
    }

    @Test
    public void setAlertActiveAnswersTrueOnlyWhenTheStateChanges() {
        long id = store.insertAlert(app, alert("Casa", false));

        // A new alert is already active, so activating it answers false. Deactivating (true) and
        // reactivating (true) each change the state, a repeated false does not, and an unknown id
        // answers false.
        assertFalse(store.setAlertActive(app, id, true));
        assertTrue(store.setAlertActive(app, id, false));
        assertFalse(store.setAlertActive(app, id, false));
        assertFalse(store.getAlert(app, id).notifyOnly);
        assertTrue(store.setAlertActive(app, id, true));
        assertFalse(store.setAlertActive(app, id + 100, true));
    }

    @Test
    public void deleteTakesTheAlertsLocationsAndAnswersOnce() {
        long id = store.insertAlert(app, alert("Casa", false));
        long other = store.insertAlert(app, alert("Otra", false));
        DefaultMessageBuilder builder = new DefaultMessageBuilder();
        builder.storeLocation(app, point(id, 1700000000000L));
        builder.storeLocation(app, point(other, 1700000000000L));

        assertTrue(store.deleteAlert(app, id));
        // The second delete finds no row and answers false; the other alert's location is kept.
        assertFalse(store.deleteAlert(app, id));
        assertNull(store.getAlert(app, id));
        assertTrue(builder.getLocations(app, id).isEmpty());
        assertEquals(1, builder.getLocations(app, other).size());
    }

    @Test
    public void locationsComeBackOldestFirstAndBetweenDates() {
        long id = store.insertAlert(app, alert("Casa", false));
        DefaultMessageBuilder builder = new DefaultMessageBuilder();
        // 999999999999L is older than the rest, so it must come back first although it was stored
        // second: the order follows timestamp, not insertion.
        long[] times = {1700000300000L, 999999999999L, 1700000100000L, 1700000200000L};
        for (long time : times) {
            builder.storeLocation(app, point(id, time));
        }

        List<GeoPoint> all = builder.getLocations(app, id);
        assertEquals(4, all.size());
        assertEquals(999999999999L, all.get(0).timestamp);
        assertEquals(1700000100000L, all.get(1).timestamp);
        assertEquals(1700000300000L, all.get(3).timestamp);

        // Both bounds are inclusive: the points at 1700000100000L and 1700000200000L come back,
        // while the one at 1700000300000L and the older one do not.
        List<GeoPoint> between = builder.getLocationsBetween(app, id, 1700000100000L, 1700000200000L);
        assertEquals(2, between.size());
        assertEquals(1700000100000L, between.get(0).timestamp);
        assertEquals(1700000200000L, between.get(1).timestamp);
    }
}
