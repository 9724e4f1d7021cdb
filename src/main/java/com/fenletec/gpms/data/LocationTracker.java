/*
 * Gets one location through the Google Play services fused provider, hands it to an AlertListener
 * as a GeoPoint, then broadcasts an in-app signal to refresh the alert list. The constructor
 * builds the client and a high-accuracy request, then connects. onConnected checks the device
 * location settings against that request, and only when they are satisfied and a location
 * permission is granted does it request updates and start a 60-second timer. onLocationChanged
 * accepts the first fix better than 25 m, or any fix after timedOut is set, then removes updates
 * and disconnects; a weaker fix is held in rejectedFix for the timer to replay.
 */
package com.fenletec.gpms.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.fenletec.gpms.models.GeoPoint;

public final class LocationTracker implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener {
    //google api
    protected GoogleApiClient googleApiClient;
    protected LocationSettingsRequest settingsRequest;
    protected LocationRequest locationRequest;
    private Context context;
    private AlertListener callback;
    /**
     * Set only by the timer thread and read by onLocationChanged; volatile makes the write visible
     * across threads.
     */
    volatile boolean timedOut;
    /** The newest fix turned down for its accuracy, or null while there is none. */
    private Location rejectedFix;

    public LocationTracker(Context context, AlertListener callback) {
        this.context = context;
        // The client and the request are built before connect because onConnected uses
        // googleApiClient, settingsRequest and locationRequest. The callback is also assigned
        // before connecting, so no fix can find it null.
        buildGoogleApiClient();
        createLocationRequest();
        this.callback = callback;
        googleApiClient.connect();
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
     */
    private synchronized void buildGoogleApiClient() {
        Log.i("GPS", "Building GoogleApiClient");
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        //google api
        builder = builder.addConnectionCallbacks((ConnectionCallbacks) this);
        builder = builder.addOnConnectionFailedListener((OnConnectionFailedListener) this);
        // Both registrations point at this object, so connection success and failure land in
        // onConnected and onConnectionFailed.
        googleApiClient = builder.addApi(LocationServices.API).build();
    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Updates are wanted about every 10 s, taken as often as every 5 s, at the highest
        // accuracy. The same request is wrapped in settingsRequest, so the settings check tests
        // exactly what is later requested.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder = builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The check is asynchronous and its result arrives in the callback below. Status codes
        // other than the three handled are passed over with nothing done, and the client stays
        // connected.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsRequest);
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("GPS", "All location settings are satisfied.");
                        // Either fine or coarse permission is enough. With neither, the client
                        // stays connected but no updates are requested and no timer starts.
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, LocationTracker.this);
                            // After 60 s, timedOut turns true and the newest fix turned down is
                            // taken whatever its accuracy; with none, the updates stop. An
                            // interrupt also ends the limit. The flag is never reset.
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
                                                // timedOut is already true, so the replayed fix
                                                // passes the accuracy test and goes through the
                                                // normal delivery path.
                                                onLocationChanged(rejectedFix);
                                            } else {
                                                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, LocationTracker.this);
                                                googleApiClient.disconnect();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                        break;
                    // Only logged, and the client let go. No updates are requested here, so the
                    // callback never fires for this tracker.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("GPS", "Location settings are not satisfied. Attempting to upgrade location settings ");
                        googleApiClient.disconnect();
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("GPS", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        // Besides the log, the user sees a long toast before the client is let go;
                        // no location is delivered.
                        Toast.makeText(context, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.", Toast.LENGTH_LONG).show();
                        googleApiClient.disconnect();
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; nothing here reconnects.
        Log.e("GPS", "conexion suspendida");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // String.valueOf lets a null error message be logged as the text null. The client is then
        // disconnected, and no location is ever delivered.
        Log.e("GPS", String.valueOf(connectionResult.getErrorMessage()));
        googleApiClient.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("GPS", location.toString());
        //se espera hasta que sea posible conseguir una precision mejor a 25 metros o hasta que pase un minuto
        if(location.getAccuracy() < 25 || timedOut) {
            GeoPoint point = new GeoPoint();
            point.latitude = location.getLatitude();
            point.longitude = location.getLongitude();;
            point.accuracy = location.getAccuracy();
            point.timestamp = System.currentTimeMillis();
            point.provider = "local";
            callback.onLocation(point);
            // setPackage limits the broadcast to this app's own receivers for that action. It is
            // sent only after the callback already has the point.
            Intent intent = new Intent("ReceiverToRefreshListAlerts");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            //se detienen actualizaciones ya que se encontro informacion
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            // Disconnecting comes after removeLocationUpdates, so the removal is issued while the
            // client is still connected.
            googleApiClient.disconnect();
            // With this cleared, the timer later takes the removal branch instead of delivering a
            // second point.
            rejectedFix = null;
        } else {
            rejectedFix = location;
        }
    }

}
