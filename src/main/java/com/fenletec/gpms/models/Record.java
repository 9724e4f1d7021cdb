/*
 * Parcelable data record with a title, tags, several timestamps, priority, status, duration and a
 * list of timestamps. The parcel order differs from the field declaration order: status comes
 * before duration, and timestamps is written last. The Parcel constructor must mirror that order.
 */
package com.fenletec.gpms.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Modelado de datos de Record
 */

public final class Record implements Parcelable {


    public long recordId;
    public String title;
    public List<String> tags;
    public long createdAt;
    public long updatedAt;
    public long deadline;
    public int priority;
    public List<Long> timestamps;
    public int status;
    public long duration;

    public Record() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.recordId);
        dest.writeString(this.title);
        // Paired with createStringArrayList in the constructor; a null list comes back as null.
        dest.writeStringList(this.tags);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.deadline);
        dest.writeInt(this.priority);
        dest.writeInt(this.status);
        dest.writeLong(this.duration);
        // writeList tags each Long with its type; readArrayList rebuilds an untyped ArrayList that
        // is assigned to List<Long>.
        dest.writeList(this.timestamps);
    }

    protected Record(Parcel in) {
        this.recordId = in.readLong();
        this.title = in.readString();
        this.tags = in.createStringArrayList();
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.deadline = in.readLong();
        this.priority = in.readInt();
        this.status = in.readInt();
        this.duration = in.readLong();
        // Must stay the last read to match writeToParcel.
        this.timestamps = in.readArrayList(Long.class.getClassLoader());
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel source) {
            return new Record(source);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
