/*
 * Uploads an alert's GPS points, either straight from storage or as new fixes arrive from a
 * subscription. sendLocationUpdate chooses the path; the subscription path tags and stores each
 * fix before optionally sending. sendStoredLocations loads the alert's stored points, trims them
 * and hands them to LocationSender.
 */
package com.fenletec.gpms.servicios;

import android.content.Context;
import android.util.Log;

import com.fenletec.gpms.data.AlertListener;
import com.fenletec.gpms.data.AlertsPresenter;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.data.LocationSender;
import com.fenletec.gpms.models.Alert;
import com.fenletec.gpms.models.GeoPoint;

import java.util.List;

public final class GpsUploader {


    static void sendStoredLocations(Context context, Alert alert){
        List<GeoPoint> points = new DefaultMessageBuilder().getLocations(context, alert.alertId);

        // Only the most recent points, up to the preset's limit, are sent
        if(points.size() > alert.preset.visitsPerSlot){
            // Keeps the newest visitsPerSlot entries; e.g. 10 stored points with visitsPerSlot 3
            // keeps indices 7 to 9.
            points = points.subList(points.size()-alert.preset.visitsPerSlot, points.size());
        }

        sendLocations(context, alert, points);
    }

    private static void sendLocations(Context context, Alert alert, List<GeoPoint> points) {
        new LocationSender().send(context, alert, points);
    }

    /**
     * When storedOnly is true, no subscription is made and sendStored is ignored.
     */
    public static void sendLocationUpdate(final Context context, final Alert alert, final boolean sendStored, boolean storedOnly) {
        if (storedOnly){
            sendStoredLocations(context, alert);
        }else {
            new AlertsPresenter().subscribe(context, new AlertListener() {
                @Override
                public final void onLocation(GeoPoint geoPoint) {

                    Log.i("GPS", geoPoint.toString());
                    // The alert's id is written into the point's elapsedTime field before the
                    // point is stored.
                    geoPoint.elapsedTime = alert.alertId;
                    new DefaultMessageBuilder().storeLocation(context, geoPoint);
                    // With sendStored set, each incoming fix triggers another send of the trimmed
                    // stored points.
                    if (sendStored)
                        sendStoredLocations(context, alert);
                }
            });
        }

    }
}
