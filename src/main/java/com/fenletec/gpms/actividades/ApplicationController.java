/*
 * Application subclass that registers Crashlytics with Fabric when the process starts, before any
 * activity runs.
 */
package com.fenletec.gpms.actividades;

import io.fabric.sdk.android.Fabric;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

public class ApplicationController extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
