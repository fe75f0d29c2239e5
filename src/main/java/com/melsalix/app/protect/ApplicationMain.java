package com.melsalix.app.protect;

import android.app.Application;

public class ApplicationMain extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity or service is created.
        a.a.a.a.c.a(this, new com.a.a.a_2());
    }
}
