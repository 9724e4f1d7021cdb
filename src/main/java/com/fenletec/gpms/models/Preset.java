/*
 * Describes a visit schedule: each day is split into visitsPerDay periods, and each period holds
 * visitsPerSlot visits. getIntervalMillis gives the length of a period and getSlotMillis the gap
 * between visits. Alert uses these to compute its next trigger and visit times. defaultPresets
 * builds four fixed presets.
 */
package com.fenletec.gpms.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenletec.gpms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementación del modelo de datos de Preset
 */
public class Preset implements Parcelable {

    /**
     * Identificador del preset
     */
    public int presetId;


    /**
     * Number of visits in each period; it multiplies visitsPerDay in getSlotMillis and
     * getDescription.
     */
    public int visitsPerSlot;

    /**
     * Number of periods per day and the divisor in getIntervalMillis; zero there throws
     * ArithmeticException.
     */
    public int visitsPerDay;

    /**
     * Si el preset es flexible
     */
    private boolean flexible;

    // Milisegundos en un día
    private static long dayMillis = 24 * 60 * 60 * 1000;

    protected Preset(Parcel in) {

        this.presetId = in.readInt();
        this.visitsPerSlot = in.readInt();
        this.visitsPerDay = in.readInt();
        this.flexible = in.readByte() != 0;

    }

    /**
     * Being private, outside code gets presets only from defaultPresets or from a parcel.
     */
    private Preset(int presetId, int visitsPerSlot, int visitsPerDay, boolean flexible) {
        this.presetId = presetId;
        this.visitsPerSlot = visitsPerSlot;
        this.visitsPerDay = visitsPerDay;
        this.flexible = flexible;
    }

    public static List<Preset> defaultPresets() {

        // One period of 10 visits gives a slot of 86,400,000 / 10 = 8,640,000 ms, which is 2 h 24
        // min.
        Preset presetCada2Hrs = new Preset(1, 10, 1, true);

        Preset preset1Diario = new Preset(3, 3, 1, false);
        // Two 12 h periods with 3 visits each give a slot of 86,400,000 / 6 = 14,400,000 ms, or 4
        // h.
        Preset preset2Diario = new Preset(4, 3, 2, false);
        Preset preset3Diario = new Preset(5, 3, 3, false);

        List<Preset> presets = new ArrayList<>();

        presets.add(presetCada2Hrs);
        presets.add(preset1Diario);
        presets.add(preset2Diario);
        presets.add(preset3Diario);

        return presets;
    }

    /**
     * Obtener una descripción liegible de este preset
     */
    public final String getDescription(Context context) {
        // Hours between visits as a float. For preset 1, 24 / 10 = 2.4, so wholeNumber is 2 and
        // decimal is (int)(0.4 * 60) = 24, which gives "2:24".
        float interval = 24 / (float) (visitsPerDay * visitsPerSlot);

        int wholeNumber = (int) interval;
        int decimal = (int) ((interval - wholeNumber) * 60);

        String hour = String.valueOf(wholeNumber);
        // Pads minutes below 10, so 3 shows as "03".
        String minute = (decimal < 10) ? "0" + decimal : String.valueOf(decimal);
        String timeFormatted = String.format(Locale.US, "%s:%s", hour, minute);

        // preset_desc_detalle receives visitsPerDay, visitsPerSlot and the h:mm text, in that
        // order.
        return String.format(Locale.US, context.getString(R.string.preset_desc_detalle), visitsPerDay, visitsPerSlot, timeFormatted);
    }


    /**
     * Obtener el intervalo de tiempo (en milisegundos) de cada periodo del día
     */

    public final long getIntervalMillis() {
        // Long division, so 3 periods gives exactly 28,800,000 ms.
        return dayMillis / visitsPerDay;
    }

    /**
     * Obtener el intervalo de tiempo (en milisegundos) entre visitas
     */
    public final long getSlotMillis() {
        // Divides by the product of both counts, so zero in either throws ArithmeticException.
        return dayMillis / (visitsPerDay * visitsPerSlot);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.presetId);
        dest.writeInt(this.visitsPerSlot);
        dest.writeInt(this.visitsPerDay);
        dest.writeByte((byte) (this.flexible ? 1 : 0));
    }

    public static final Creator<Preset> CREATOR = new Creator<Preset>() {
        @Override
        public Preset createFromParcel(Parcel source) {
            return new Preset(source);
        }

        @Override
        public Preset[] newArray(int size) {
            return new Preset[size];
        }
    };
}
