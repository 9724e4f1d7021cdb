/*
 * A visit made of an ordered list of GeoPoints and a list of integer location indexes, with
 * excluded, first and last flags and a label. The public constructor starts both lists empty. In
 * the parcel, the indexes go as an explicit count followed by an int array. The Parcel constructor
 * reads the count to size the array before filling the list.
 */
package com.fenletec.gpms.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo que representa una visita
 */

public final class Visit implements Parcelable {

    public List<GeoPoint> locations;
    public int visitId;
    public boolean excluded;
    public boolean isLast;
    public boolean isFirst;
    public String label;

    public Visit() {
        locations = new ArrayList<>();
        locationIndexes = new ArrayList<>();
    }

    public List<Integer> locationIndexes;

    public final GeoPoint getLastLocation() {
        // Returns null when there are no locations, otherwise the most recently appended one.
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "Visita{" +
                "id=" + visitId +
                ", noIncluir=" + excluded +
                ", esFinal=" + isLast +
                ", esInicio=" + isFirst +
                '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.locations);
        dest.writeInt(this.visitId);
        dest.writeByte((byte) (this.excluded ? 1 : 0));
        dest.writeByte((byte) (this.isLast ? 1 : 0));
        dest.writeByte((byte) (this.isFirst ? 1 : 0));
        dest.writeString(this.label);
        // The count is written so the constructor can size its array before readIntArray, which
        // throws if the stored length differs from the array given to it.
        dest.writeInt(locationIndexes.size());

        // Each Integer is unboxed into the int array; a null element would throw
        // NullPointerException.
        int[] tmp = new int[locationIndexes.size()];

        for (int i = 0; i < locationIndexes.size(); i++) {
            tmp[i] = locationIndexes.get(i);
        }

        dest.writeIntArray(tmp);
    }

    protected Visit(Parcel in) {
        // locations is replaced two lines below by the list read from the parcel; locationIndexes
        // is the list filled at the end.
        locations = new ArrayList<>();
        locationIndexes = new ArrayList<>();
        this.locations = in.createTypedArrayList(GeoPoint.CREATOR);
        this.visitId = in.readInt();
        this.excluded = in.readByte() != 0;
        this.isLast = in.readByte() != 0;
        this.isFirst = in.readByte() != 0;
        this.label = in.readString();

        int len = in.readInt();
        int[] tmp = new int[len];
        in.readIntArray(tmp);

        // Boxes each value back into locationIndexes in its original order.
        for (int i = 0; i < len; i++) {
            int item = tmp[i];
            locationIndexes.add(item);
        }
    }

    public static final Creator<Visit> CREATOR = new Creator<Visit>() {
        @Override
        public Visit createFromParcel(Parcel source) {
            return new Visit(source);
        }

        @Override
        public Visit[] newArray(int size) {
            return new Visit[size];
        }
    };
}
