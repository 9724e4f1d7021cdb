/*
 * Declares building an alert's next message text, saving a point's address, and reading locations
 * either by alert or by the sms records that carried them.
 */
package com.fenletec.gpms.data;

import android.content.Context;

import com.fenletec.gpms.models.GeoPoint;

import java.util.List;

/**
 * Reads and writes an alert's locations and builds the text of its next message.
 */
public interface AlertaMessageBuilder {
    String buildMessage(Context context, long alertId);

    void updateLocation(Context context, GeoPoint point);

    List<GeoPoint> getLocationsForSms(Context context, List<Long> smsIds);

    List<GeoPoint> getLocations(Context context, long alertId);
}
