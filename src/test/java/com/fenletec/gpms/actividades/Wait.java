/*
 * Checks the condition before each 20 ms sleep and looper drain, so a condition that already holds
 * skips the loop. After 100 failed tries it returns without error, and the last idle() always runs
 * whatever is still queued.
 */
package com.fenletec.gpms.actividades;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Lets the screens' worker threads finish: runs the main looper until the condition holds (2 s at most). */
final class Wait {
    private Wait() {
    }

    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
