/*
 * Gets one location from the platform GPS provider and hands it to an AlertListener as a GeoPoint.
 * The constructor requests updates on the main looper and starts a 60-second timer.
 * onLocationChanged accepts the first fix better than 25 m, or any fix once the timer has set
 * timedOut, and then stops updates. A fix that is not good enough is kept in rejectedFix so the
 * timer can replay it when it expires. On API 23 and above with neither location permission
 * granted, neither updates nor the timer start, so the callback is never called.
 */
package com.fenletec.gpms.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.fenletec.gpms.models.GeoPoint;

public final class FallbackLocationListener implements LocationListener {
    private LocationManager locationManager;
    private Context context;
    private AlertListener callback;
    /**
     * Written by the timer thread and read in onLocationChanged on the main thread, so volatile is
     * what makes the write visible. It is never reset, so once the timeout passes every later fix
     * is accepted.
     */
    private volatile boolean timedOut = false;
    /** The newest fix turned down for its accuracy, or null while there is none. */
    private Location rejectedFix;

    public FallbackLocationListener(Context context, AlertListener callback) {
        this.context = context;
        this.callback = callback;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            int fine = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
            int coarse = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED) {
                // Updates come at most every 1000 ms and 1 m of movement. Because the main looper
                // is passed, these callbacks and the timer's posted check run on the same thread,
                // so rejectedFix is only touched there.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this, Looper.getMainLooper());
                startTimeout();
            }
        } else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this, Looper.getMainLooper());
            startTimeout();
        }
    }

    /**
     * The 60 s limit starts only once updates have been requested. An interrupt ends it early.
     * When it ends, the newest fix turned down is taken; with none, GPS is stopped.
     */
    private void startTimeout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000 * 60);
                    timedOut = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    timedOut = true;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (rejectedFix != null) {
                            // timedOut is already true here, so the replayed fix passes the
                            // accuracy test and is delivered.
                            onLocationChanged(rejectedFix);
                        } else {
                            locationManager.removeUpdates(FallbackLocationListener.this);
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    public void onLocationChanged(Location location) {
        //se espera hasta que sea posible conseguir una precision mejor a 25 metros o hasta que pase un minuto
        if(location.getAccuracy() < 25 || timedOut) {
            GeoPoint point = new GeoPoint();
            point.latitude = location.getLatitude();
            point.longitude = location.getLongitude();;
            point.accuracy = location.getAccuracy();
            point.timestamp = System.currentTimeMillis();
            point.provider = "local";
            callback.onLocation(point);
            locationManager.removeUpdates(this);
            // Clearing this means the timer, when it fires later, only calls removeUpdates again
            // instead of delivering a second point.
            rejectedFix = null;
        } else {
            rejectedFix = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
