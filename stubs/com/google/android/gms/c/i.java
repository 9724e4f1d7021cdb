// Stand-in for Play services' Tasks under its shrunk name: tasks that are already finished.
package com.google.android.gms.c;

public final class i {
    private i() {
    }

    public static f a(Exception exception) {
        f task = new f();
        task.setException(exception);
        return task;
    }

    public static <T> f<T> a(T result) {
        f<T> task = new f<>();
        task.setResult(result);
        return task;
    }
}
