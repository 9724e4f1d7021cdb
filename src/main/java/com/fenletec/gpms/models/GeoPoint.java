/*
 * Parcelable location fix holding coordinates, accuracy, two time values, provider, a sync flag, a
 * send time and a resolved address. AddressResolver reads latitude and longitude from it and
 * writes address back. The Parcel constructor reads the fields in the order writeToParcel writes
 * them.
 */
package com.fenletec.gpms.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modelo que representa un geoPunto
 */

public final class GeoPoint implements Parcelable {

    public long pointId;
    public double latitude;
    public double longitude;
    public float accuracy;
    public long timestamp;
    public long elapsedTime;
    public String provider;
    public boolean synced;
    /**
     * sentAt has no accessor here, yet it is still carried through the parcel.
     */
    private long sentAt;
    public String address;

    public GeoPoint() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Only latitude, longitude and accuracy appear in the text.
        return "Ubicacion{" +
                "latitud=" + latitude +
                ", longitud=" + longitude +
                ", exactitud=" + accuracy +
                '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.pointId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeFloat(this.accuracy);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.elapsedTime);
        dest.writeString(this.provider);
        // The boolean travels as one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte((byte) (this.synced ? 1 : 0));
        dest.writeLong(this.sentAt);
        dest.writeString(this.address);
    }

    protected GeoPoint(Parcel in) {
        this.pointId = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.accuracy = in.readFloat();
        this.timestamp = in.readLong();
        this.elapsedTime = in.readLong();
        this.provider = in.readString();
        this.synced = in.readByte() != 0;
        this.sentAt = in.readLong();
        // address can be null, for example before it is resolved, and writeString/readString keep
        // null as null.
        this.address = in.readString();
    }

    public static final Creator<GeoPoint> CREATOR = new Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel source) {
            return new GeoPoint(source);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };
}
