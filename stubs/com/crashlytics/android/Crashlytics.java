/*
 * Plain stand-in for the Crashlytics crash reporting kit (com.crashlytics.android.Crashlytics): the
 * service itself is not rebuilt. A reported throwable is logged with android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("CrashReporting", "caught exception", throwable);
    }
}
