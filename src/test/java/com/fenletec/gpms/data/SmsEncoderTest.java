/*
 * Checks SmsEncoder's byte layout and its round trip. encodeLocations packs up to ten points
 * between the 'G','P' and 'M','S' markers, and decodeLocations rebuilds the list. Latitudes and
 * longitudes come back exactly at six decimals, and times come back to the minute. The helper
 * builds whole-minute timestamps so that times compare exactly.
 */
package com.fenletec.gpms.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenletec.gpms.errors.AppException;
import com.fenletec.gpms.models.GeoPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmsEncoderTest {

    private static GeoPoint point(double latitude, double longitude, long minutes) {
        GeoPoint p = new GeoPoint();
        p.latitude = latitude;
        p.longitude = longitude;
        p.timestamp = minutes * 60 * 1000;
        return p;
    }

    @Test
    public void encodesOnePointBetweenMarkers() throws AppException {
        byte[] data = SmsEncoder.encodeLocations(Collections.singletonList(point(33.456789, -70.123456, 28123456L)));

        // A single point already gives a 133-byte message with markers at both ends; byte 130 is 1
        // here, and also with ten points.
        assertEquals(133, data.length);
        assertArrayEquals(new byte[]{'G', 'P'}, new byte[]{data[0], data[1]});
        assertArrayEquals(new byte[]{'M', 'S'}, new byte[]{data[131], data[132]});
        assertEquals(1, data[130]);
        // first point's latitude is positive: top bit of the first sign byte; its longitude is not
        assertArrayEquals(new byte[]{-128, 0, 0}, new byte[]{data[2], data[3], data[4]});
        // The expected bytes split each value into two-digit groups: 33.456789 as 33−128, 45, 67,
        // 89, the longitude's magnitude 70.123456 as 70−128, 12, 34, 56, and 28123456 minutes as
        // 28, 12, 34, 56. Signs travel only in the bytes at 2 to 4.
        assertArrayEquals(new byte[]{33 - 128, 45, 67, 89, 70 - 128, 12, 34, 56, 28, 12, 34, 56},
                java.util.Arrays.copyOfRange(data, 5, 17));
        // The byte right after the first point's twelve bytes stays 0.
        assertEquals(0, data[17]);
    }

    @Test
    public void refusesMoreThanTenPoints() throws AppException {
        List<GeoPoint> points = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            points.add(point(1, 1, 28000000L));
        }
        assertEquals(1, SmsEncoder.encodeLocations(points)[130]);
        points.add(point(1, 1, 28000000L));
        // An eleventh point makes encodeLocations throw AppException rather than drop points.
        try {
            SmsEncoder.encodeLocations(points);
            fail();
        } catch (AppException expected) {
        }
    }

    @Test
    public void decodingGivesBackEachPointWithItsSignsUpToTheMinute() throws AppException {
        List<GeoPoint> sent = new ArrayList<>();
        sent.add(point(-33.456789, 70.123456, 28123456L));
        sent.add(point(0.5, -179.000001, 28123457L));
        for (int i = 0; i < 8; i++) {
            sent.add(point(19.4 + i, -99.1, 28123460L + i));
        }

        List<GeoPoint> received = SmsEncoder.decodeLocations(SmsEncoder.encodeLocations(sent));

        assertEquals(10, received.size());
        for (int i = 0; i < 10; i++) {
            assertEquals(sent.get(i).latitude, received.get(i).latitude, 0);
            assertEquals(sent.get(i).longitude, received.get(i).longitude, 0);
            assertEquals(sent.get(i).timestamp, received.get(i).timestamp);
        }
        // Two encoded points decode as two, so decoding yields only the points that were sent.
        assertEquals(2, SmsEncoder.decodeLocations(SmsEncoder.encodeLocations(sent.subList(0, 2))).size());
    }
}
