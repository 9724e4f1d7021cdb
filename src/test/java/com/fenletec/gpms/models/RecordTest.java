/*
 * Round-trips a Record through a Parcel and CREATOR, checking that id, status and the timestamps
 * list (which holds location ids) come back in order.
 */
package com.fenletec.gpms.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @Test
    public void aParcelledRecordKeepsTheIdsOfItsLocations() {
        Record record = new Record();
        record.recordId = 4;
        record.status = 1;
        record.timestamps = new ArrayList<>(List.of(7L, 9L));
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written value instead of
        // from the end.
        parcel.setDataPosition(0);

        Record copy = Record.CREATOR.createFromParcel(parcel);

        assertEquals(4, copy.recordId);
        assertEquals(1, copy.status);
        assertEquals(List.of(7L, 9L), copy.timestamps);
    }
}
