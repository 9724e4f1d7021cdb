/*
 * Packs up to ten GeoPoints into a fixed 133-byte payload for an SMS and reads such a payload
 * back. encodeLocations writes the marker bytes, three bytes of sign bits, and one 12-byte block
 * per point built by encodeCoordinate and encodeTime. decodeLocations reverses this with
 * decodeCoordinate. Accuracy and provider are not carried, and times keep only minute precision.
 */
package com.fenletec.gpms.data;

import com.fenletec.gpms.errors.AppException;
import com.fenletec.gpms.models.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SmsEncoder {
    private static byte[] encodeCoordinate(double coordinate) {
        if (coordinate < 0) {
            coordinate = coordinate * -1;
        }
        String val = String.format(Locale.US, "%.6f", coordinate);
        String[] parts = val.split("\\.");
        byte[] data = new byte[4];
        // The whole degrees are shifted down by 128 to fit a signed byte, and the six fractional
        // digits are stored in pairs, each from 0 to 99. For -99.123456 this gives bytes -29, 12,
        // 34, 56, and decodeCoordinate computes (-29+128)*1000000 + 120000 + 3400 + 56 = 99123456,
        // which becomes 99.123456 again.
        data[0] = (byte) (Integer.valueOf(parts[0]) - 128);
        int index = 1;
        for (int i = 0; i < 5; i += 2) {
            data[index] = Byte.parseByte(parts[1].substring(i, i + 2));
            index++;
        }
        return data;
    }

    private static byte[] encodeTime(long time) {
        byte[] data = new byte[4];
        // The minute count's decimal digits are split into four two-digit bytes, so the value
        // needs at least eight digits, and any digits after the eighth are left out; 29000000
        // becomes 29, 0, 0, 0.
        String timestamp = String.valueOf(time);
        int index = 0;
        for (int i = 0; i < 8; i += 2) {
            data[index] = Byte.parseByte(timestamp.substring(i, i + 2));
            index++;
        }
        return data;
    }

    public static byte[] encodeLocations(List<GeoPoint> geoPoints) throws AppException {
        if (geoPoints.size() > 10) {
            throw new AppException("La lista excede el limite de capacidad de un SMS");
        }
        // Bytes 0-1 and 131-132 are markers, 2-4 hold sign bits, 5-124 hold ten blocks of
        // latitude, longitude and time, and 125-130 stay zero except byte 130, which is set to 1.
        byte[] data = new byte[133];
        data[0] = 'G';
        data[1] = 'P';
        data[131] = 'M';
        data[132] = 'S';
        int index = 5;
        StringBuilder builder = new StringBuilder();
        for (GeoPoint geoPoint : geoPoints) {
            double latitude = geoPoint.latitude;
            double longitude = geoPoint.longitude;
            long timestamp = geoPoint.timestamp/1000/60;
            // Each point gets two sign bits, latitude then longitude, with 1 only for strictly
            // positive values; a zero coordinate gets 0 and still decodes to zero.
            builder.append(latitude > 0 ? "1" : "0");
            builder.append(longitude > 0 ? "1" : "0");
            byte[] encodedLatitude = encodeCoordinate(latitude);
            byte[] encodedLongitude = encodeCoordinate(longitude);
            byte[] encodedTimestamp = encodeTime(timestamp);
            for (int i = 0; i < 4; i++) {
                data[index] = encodedLatitude[i];
                index++;
            }
            for (int i = 0; i < 4; i++) {
                data[index] = encodedLongitude[i];
                index++;
            }
            for (int i = 0; i < 4; i++) {
                data[index] = encodedTimestamp[i];
                index++;
            }
        }
        // Ten points use 20 bits, so zeros pad the string to 24 and it splits into three bytes.
        // Each is parsed as base 2 and narrowed, so 11000000 is 192 and is stored as -64.
        if (builder.length() < 24) {
            int padding = 24 - builder.length();
            for (int i = 0; i < padding; i++) {
                builder.append("0");
            }
        }
        String signs = builder.toString();
        index = 2;
        for (int i = 0; i < 24; i += 8) {
            data[index] = (byte) Short.parseShort(signs.substring(i, i + 8),2);
            index++;
        }
        data[data.length - 3] = 1;
        return data;
    }

    /**
     * The points of a payload made by encodeLocations. A block whose first time byte is 0 is
     * unused: a real time's first two digits are never 00.
     */
    public static List<GeoPoint> decodeLocations(byte[] data) {
        StringBuilder signs = new StringBuilder();
        for (int i = 2; i < 5; i++) {
            // & 0xFF drops the byte's sign, and %8s with the replace restores leading zeros,
            // giving 24 characters where point n uses positions 2n and 2n+1.
            signs.append(String.format("%8s", Integer.toBinaryString(data[i] & 0xFF)).replace(' ', '0'));
        }
        List<GeoPoint> points = new ArrayList<>();
        // n < 10 is tested first, so the time byte at index + 8 is never read past the last block.
        for (int n = 0, index = 5; n < 10 && data[index + 8] != 0; n++, index += 12) {
            GeoPoint point = new GeoPoint();
            point.latitude = decodeCoordinate(data, index) * (signs.charAt(2 * n) == '1' ? 1 : -1);
            point.longitude = decodeCoordinate(data, index + 4) * (signs.charAt(2 * n + 1) == '1' ? 1 : -1);
            StringBuilder minutes = new StringBuilder();
            for (int i = index + 8; i < index + 12; i++) {
                minutes.append(String.format(Locale.US, "%02d", data[i]));
            }
            point.timestamp = Long.parseLong(minutes.toString()) * 60 * 1000;
            points.add(point);
        }
        return points;
    }

    private static double decodeCoordinate(byte[] data, int index) {
        return ((data[index] + 128) * 1000000L + data[index + 1] * 10000 + data[index + 2] * 100 + data[index + 3])
                / 1000000.0;
    }
}
