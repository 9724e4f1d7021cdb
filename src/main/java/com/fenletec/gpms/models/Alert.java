package com.fenletec.gpms.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

/**
 * Implementación del modelo de datos de alerta
 */

public final class Alert implements Parcelable {

    public long alertId;
    public String label;

    public long startTime;

    public boolean active;
    public boolean repeating;

    public List<Attachment> attachments;

    public int sortOrder;
    public long lastUpdate;
    public String notes;


    public Preset preset;
    public Attachment attachment;
    private int status;

    public boolean notifyOnly;

    public boolean muted;

    public Alert() {
    }

    /**
     * Retorna la hora de inicio desplazada 25 segundos (si es positiva)
     *
     * @return la hora de disparo
     */
    public final long getTriggerTime() {
        // A startTime of zero or less is returned unchanged. Otherwise 25 seconds are added, e.g.
        // 1,000,000 gives 1,025,000.
        return this.startTime > 0 ? this.startTime + 25000 : this.startTime;
    }

    /**
     * Retorna la hora (en milisegundos) de la siguiente alarma, o -1 si no hay preset
     */
    public final long getNextTriggerTime() {
        // The result is -1 when preset is null.
        long attackTime = -1;

        if (preset == null) {
            Log.e("GPSM", "Preset nulo, asegurese de obtener todos los datos de la alerta ");
        } else {
            // interval is one day divided by visitsPerDay. For preset 4 that is 43,200,000 ms (12
            // h). With now at trigger + 13 h, index goes from 1 to 2, giving trigger + 24 h.
            long delta = System.currentTimeMillis() - getTriggerTime();

            // El intervalo del preset
            long interval = preset.getIntervalMillis();

            // Esto nos da el ataque actual o el siguiente
            int index = (int) Math.floor(delta / (float) interval);
            // Si la hora actual es anterior a nuestra fecha de inicio
            // vamos al primer ataque
            if (index < 0) {
                attackTime = startTime + 25000;
            } else {
                // Esto nos daría el siguiente ataque
                index++;
                // A multiple of the interval is added on top of getTriggerTime(), which already
                // holds the 25 s offset.
                attackTime = getTriggerTime() + index * interval;
            }
        }

        return attackTime;
    }

    /**
     * Retorna la hora (en milisegundos) de la siguiente visita, o -1 si no hay preset
     */
    public final long getNextVisitTime() {
        long attackTime = -1;

        if (preset == null) {
            Log.e("GPSM", "Preset nulo, asegurese de obtener todos los datos de la alerta ");
        } else {
            // Unlike getNextTriggerTime, this measures from startTime and steps in slot lengths.
            long delta = System.currentTimeMillis() - startTime;

            // El tiempo intervalo del preset
            long interval = preset.getSlotMillis();

            // Esto nos da el ataque actual o el siguiente
            int index = (int) Math.floor(delta / (float) interval);

            // Si la hora actual del mundo es antes de nuestra hora de inicio
            // Nos vamos a la primera visita
            if (index < 0) {
                // Limitar el retroceso a visitsPerSlot intervalos
                if (index * -1 > preset.visitsPerSlot) {
                    attackTime = startTime - (preset.visitsPerSlot * preset.getSlotMillis());
                } else {
                    attackTime = startTime - (index * -1) * preset.getSlotMillis();
                }
            } else {
                // Esto nos da el siguiente ataque
                index++;
                // Se añade el índice de visita
                attackTime = startTime + index * interval;
            }
        }

        return attackTime;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in exactly this order. Any field added must go in at
        // the same position in both.
        dest.writeLong(this.alertId);
        dest.writeString(this.label);
        dest.writeLong(this.startTime);
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeByte((byte) (this.repeating ? 1 : 0));
        dest.writeTypedList(this.attachments);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.lastUpdate);
        dest.writeByte((byte) (this.notifyOnly ? 1 : 0));
        dest.writeByte((byte) (this.muted ? 1 : 0));
        dest.writeParcelable(this.preset, flags);
        dest.writeParcelable(this.attachment, flags);
        dest.writeInt(this.status);
        dest.writeString(this.notes);
    }

    protected Alert(Parcel in) {
        this.alertId = in.readLong();
        this.label = in.readString();
        this.startTime = in.readLong();
        this.active = in.readByte() != 0;
        this.repeating = in.readByte() != 0;
        // A null list written with writeTypedList comes back as null here.
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.sortOrder = in.readInt();
        this.lastUpdate = in.readLong();
        this.notifyOnly = in.readByte() != 0;
        this.muted = in.readByte() != 0;
        this.preset = in.readParcelable(Preset.class.getClassLoader());
        this.attachment = in.readParcelable(Attachment.class.getClassLoader());
        this.status = in.readInt();
        this.notes = in.readString();
    }


    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel source) {
            return new Alert(source);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    /**
     * notes is not part of equality or of the hash. Comparing getTriggerTime() is the same as
     * comparing startTime, since it depends only on startTime.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Alert alert = (Alert) o;

        if (alertId != alert.alertId) return false;
        if (getTriggerTime() != alert.getTriggerTime()) return false;
        if (active != alert.active) return false;
        if (repeating != alert.repeating) return false;
        if (sortOrder != alert.sortOrder) return false;
        if (lastUpdate != alert.lastUpdate) return false;
        if (notifyOnly != alert.notifyOnly) return false;
        if (muted != alert.muted) return false;
        if (status != alert.status) return false;
        if (label != null ? !label.equals(alert.label) : alert.label != null) return false;
        if (attachments != null ? !attachments.equals(alert.attachments) : alert.attachments != null)
            return false;
        if (preset != null ? !preset.equals(alert.preset) : alert.preset != null) return false;
        return !(attachment != null ? !attachment.equals(alert.attachment) : alert.attachment != null);

    }

    /**
     * Uses the same fields as equals, so equal alerts always have equal hashes.
     */
    @Override
    public final int hashCode() {
        int result = (int) (alertId ^ (alertId >>> 32));
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (int) (getTriggerTime() ^ (getTriggerTime() >>> 32));
        result = 31 * result + (active ? 1 : 0);
        result = 31 * result + (repeating ? 1 : 0);
        result = 31 * result + (attachments != null ? attachments.hashCode() : 0);
        result = 31 * result + sortOrder;
        result = 31 * result + (int) (lastUpdate ^ (lastUpdate >>> 32));
        result = 31 * result + (notifyOnly ? 1 : 0);
        result = 31 * result + (muted ? 1 : 0);
        result = 31 * result + (preset != null ? preset.hashCode() : 0);
        result = 31 * result + (attachment != null ? attachment.hashCode() : 0);
        result = 31 * result + status;
        return result;
    }
}
