/*
 * Reverse-geocodes a GeoPoint into a single address string with the platform Geocoder and the
 * device locale. When an address is found, it also stores that string on the point and passes the
 * point to a DefaultMessageBuilder through updateLocation. It returns null when no result comes
 * back or the lookup throws IOException.
 */
package com.fenletec.gpms.comun;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.fenletec.gpms.data.AlertaMessageBuilder;
import com.fenletec.gpms.data.DefaultMessageBuilder;
import com.fenletec.gpms.models.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helper para obtener la diección a partir del geoPunto
 */
public final class AddressResolver {

    public static String resolveAddress(Context context, GeoPoint point) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        String dir = null;

        try {
            // Asks for at most one result; the lookup can block and can throw IOException, which
            // is caught below.
            List<Address> addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                List<String> addressFragments = new ArrayList<>();

                // The loop uses <= because getMaxAddressLineIndex is the last index, not a count;
                // it is -1 when there are no lines, so the loop is skipped and join yields an
                // empty string.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                dir = TextUtils.join(" ", addressFragments);

                AlertaMessageBuilder messageBuilder = new DefaultMessageBuilder();

                // The point is changed before updateLocation so the builder sees the resolved
                // address; the caller's object keeps it too.
                point.address = dir;
                messageBuilder.updateLocation(context, point);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return dir;
    }
}
