/*
 * Callback through which a location request delivers its fix.
 */
package com.fenletec.gpms.data;

import com.fenletec.gpms.models.GeoPoint;

/**
 * Receives one location fix.
 */
public interface AlertListener {
    void onLocation(GeoPoint point);
}
