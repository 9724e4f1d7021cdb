/*
 * Works Alert's schedule through the default preset at index 2. The next trigger is the start plus
 * 25 s, carried forward in whole 12 h steps until it is past now: a start 13 h ago lands 24 h 25 s
 * after it. An Alert with no start or preset answers -1 for both times.
 */
package com.fenletec.gpms.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    private static final long HOUR = 3600000L;

    private static Alert alert(long startTime) {
        Alert alert = new Alert();
        alert.startTime = startTime;
        alert.preset = Preset.defaultPresets().get(2); // 2 times a day, 3 visits each: 12 h and 4 h
        return alert;
    }

    @Test
    public void nextSmsTimeIsTheFirstTriggerOrTheNextInterval() {
        long future = System.currentTimeMillis() + HOUR;
        assertEquals(future + 25000, alert(future).getNextTriggerTime());

        long past = System.currentTimeMillis() - 13 * HOUR;
        assertEquals(past + 25000 + 24 * HOUR, alert(past).getNextTriggerTime());
        assertEquals(-1, new Alert().getNextTriggerTime());
    }

    @Test
    public void nextVisitTimeStepsInSlotsAndGoesBackAtMostOneSlotPerVisit() {
        long past = System.currentTimeMillis() - 5 * HOUR;
        assertEquals(past + 8 * HOUR, alert(past).getNextVisitTime());

        long soon = System.currentTimeMillis() + HOUR;
        // Visits step back from a future start in 4 h slots, at most three: 1 h ahead gives start
        // − 4 h, 20 h ahead gives start − 12 h. A start 5 h ago gives start + 8 h.
        assertEquals(soon - 4 * HOUR, alert(soon).getNextVisitTime());

        long far = System.currentTimeMillis() + 20 * HOUR;
        assertEquals(far - 12 * HOUR, alert(far).getNextVisitTime());
        assertEquals(-1, new Alert().getNextVisitTime());
    }
}
