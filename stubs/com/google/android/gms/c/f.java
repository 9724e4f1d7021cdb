// Stand-in for Play services' Task under its shrunk name: it finishes once, with a result or an
// exception, and then calls every listener, whether added before or after; continuations chain the
// next task.
package com.google.android.gms.c;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class f<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> whenComplete = new ArrayList<>();

    public synchronized void setResult(T result) {
        this.result = result;
        finish();
    }

    public synchronized void setException(Exception exception) {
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

    /** isSuccessful() under its shrunk name. */
    public synchronized boolean a() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** addOnCompleteListener under its shrunk name. */
    public f<T> a(final b<T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.a(f.this);
            }
        });
        return this;
    }

    /** addOnCompleteListener(Activity, listener): the listener runs on the activity's thread. */
    public f<T> a(final Activity activity, final b<T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(f.this);
                    }
                });
            }
        });
        return this;
    }

    /** continueWithTask under its shrunk name: the next task finishes as the continuation's does. */
    public <R> f<R> a(final a<T, R> continuation) {
        final f<R> next = new f<>();
        whenComplete(new Runnable() {
            @Override
            public void run() {
                try {
                    continuation.a(f.this).a(new b<R>() {
                        @Override
                        public void a(f<R> task) {
                            if (task.a()) {
                                next.setResult(task.getResult());
                            } else {
                                next.setException(task.getException());
                            }
                        }
                    });
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }
}
