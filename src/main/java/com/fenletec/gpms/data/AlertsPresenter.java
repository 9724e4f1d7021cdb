/*
 * Starts a single location request for a listener, either through the fused provider or straight
 * from GPS; the object created for the request is not kept here.
 */
package com.fenletec.gpms.data;

import android.content.Context;

/**
 * Obtains location fixes for a listener.
 */
public final class AlertsPresenter {

    /**
     * One fix from the fused provider.
     */
    public void requestLocation(Context context, AlertListener listener) {
        new LocationTracker(context, listener);
    }

    /**
     * One fix read from the GPS provider directly.
     */
    public void subscribe(Context context, AlertListener listener) {
        new FallbackLocationListener(context, listener);
    }
}
