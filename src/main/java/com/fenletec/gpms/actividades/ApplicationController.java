package com.fenletec.gpms.actividades;

import a.a.a.a.c;

import android.support.b.b;

public class ApplicationController extends b {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity is created.
        c.a(this, new com.c.a.a_2());
    }
}
