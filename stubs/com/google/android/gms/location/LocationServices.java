// Stand-in for Play services' LocationServices, handed on to the framework LocationManager: the
// settings check answers SUCCESS while a provider other than the passive one is enabled and
// RESOLUTION_REQUIRED while none is; fused updates are the updates of every enabled provider, at the
// request's interval, delivered on the main thread until they are removed.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final SettingsApi SettingsApi = new SettingsApi();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> enabledProviders(GoogleApiClient client) {
        List<String> providers = new ArrayList<>(locationManager(client).getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    public static final class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            int code = enabledProviders(client).isEmpty()
                    ? LocationSettingsStatusCodes.RESOLUTION_REQUIRED : LocationSettingsStatusCodes.SUCCESS;
            return new PendingResult<>(new LocationSettingsResult(new Status(code)));
        }
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        @SuppressLint("MissingPermission")
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            android.location.LocationListener frameworkListener = listener::onLocationChanged;
            listeners.put(listener, frameworkListener);
            // Only providers enabled at this call are asked, so one turned on later sends nothing
            // here, while the library's fused provider picks it up.
            for (String provider : enabledProviders(client)) {
                // Fixes come on the main thread whatever thread asks, while the library delivers
                // them on the calling thread's looper and needs the call to come from a looper
                // thread.
                locationManager(client).requestLocationUpdates(provider, request.interval, 0, frameworkListener,
                        Looper.getMainLooper());
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener frameworkListener = listeners.remove(listener);
            if (frameworkListener != null) {
                locationManager(client).removeUpdates(frameworkListener);
            }
        }
    }
}
