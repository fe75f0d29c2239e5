/*
 * Starts Fabric with Crashlytics once, at process start, so the Crashlytics.logException calls in
 * the activities have a running reporter.
 */
package com.melsalix.app.protect;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ApplicationMain extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
