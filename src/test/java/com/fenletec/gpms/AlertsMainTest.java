/*
 * Drives the AlertsMain screen on the Robolectric host and checks that one simulated GPS fix
 * reaches the log under the GPS tag as a formatted line. The permission and the GPS provider are
 * set up first, the activity is built next, and only then is the fix simulated and the main looper
 * drained.
 */
package com.fenletec.gpms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlertsMainTest {

    @Test
    public void oneFixReachesTheLogUnderTheGpsTag() {
        Application app = RuntimeEnvironment.getApplication();
        // This grant and the enabled provider are both in place before setup(), which runs the
        // screen's creation callbacks immediately.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Robolectric.buildActivity(AlertsMain.class).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.43);
        fix.setLongitude(-99.13);
        // An int accuracy of 5 is stored as the float 5.0, which is how it appears in the expected
        // log text.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Runs whatever the fix left queued on the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GPS")) {
            // Any one matching entry is enough; other entries under the same tag are ignored.
            logged |= item.msg.equals("Ubicacion{latitud=19.43, longitud=-99.13, exactitud=5.0}");
        }
        assertTrue(logged);
    }
}
