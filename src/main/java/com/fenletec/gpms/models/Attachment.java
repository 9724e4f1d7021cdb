/*
 * Parcelable holder for a file attachment: its name, MIME type, raw bytes and an optional
 * description. writeToParcel and the Parcel constructor must keep the same field order. equals and
 * hashCode use all four fields and compare the byte array by content.
 */
package com.fenletec.gpms.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Attachment implements Parcelable {

    /**
     * Nombre del archivo
     */
    public String fileName;

    /**
     * Tipo de archivo adjunto
     */
    public String mimeType;

    // Datos del archivo en un un arreso de bytes simples
    public byte[] data;

    /**
     * Decripciíon opcional
     */
    public String description;

    public Attachment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.mimeType);
        // A null array is written with a -1 length, which createByteArray reads back as null, so a
        // missing payload stays null after a round trip.
        dest.writeByteArray(this.data);
        dest.writeString(this.description);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift every later field.
     */
    protected Attachment(Parcel in) {
        this.fileName = in.readString();
        this.mimeType = in.readString();
        this.data = in.createByteArray();
        this.description = in.readString();
    }

    /**
     * Alert rebuilds its attachment list through this CREATOR with createTypedArrayList.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Attachment that = (Attachment) o;

        if (fileName != null ? !fileName.equals(that.fileName) : that.fileName != null)
            return false;
        if (mimeType != null ? !mimeType.equals(that.mimeType) : that.mimeType != null)
            return false;
        // Arrays.equals compares contents and treats two null arrays as equal; array equals would
        // only match the same instance.
        if (!Arrays.equals(data, that.data)) return false;
        return !(description != null ? !description.equals(that.description) : that.description != null);

    }

    @Override
    public int hashCode() {
        int result = fileName != null ? fileName.hashCode() : 0;
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        // Arrays.hashCode follows the content-based equals above, so equal attachments hash alike;
        // a null array hashes to 0.
        result = 31 * result + Arrays.hashCode(data);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
