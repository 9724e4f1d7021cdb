// Stand-in for Play services' Task: it finishes once, with a result or an exception, and then calls
// every listener, whether added before or after.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> whenComplete = new ArrayList<>();

    synchronized void setResult(T result) {
        this.result = result;
        finish();
    }

    synchronized void setException(Exception exception) {
        this.exception = exception;
        finish();
    }

    private void finish() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        for (Runnable action : whenComplete) {
            action.run();
        }
        whenComplete.clear();
    }

    private synchronized void whenComplete(Runnable action) {
        if (complete) {
            action.run();
        } else {
            whenComplete.add(action);
        }
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * This stub returns null before completion or after a failure, where Play services throws
     * IllegalStateException or RuntimeExecutionException.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * The listener runs at once on the calling or finishing thread, while Play services calls it
     * on the main thread.
     */
    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** The listener runs on the activity's thread. */
    public Task<T> addOnCompleteListener(final Activity activity, final OnCompleteListener<T> listener) {
        // This stub never removes the listener, while Play services removes it in the activity's
        // onStop.
        whenComplete(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(Task.this);
                    }
                });
            }
        });
        return this;
    }
}
