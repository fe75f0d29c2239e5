/*
 * Plain stand-in for the Fabric crash reporting service's entry point
 * (io.fabric.sdk.android.Fabric): the service itself is not rebuilt. Starting it logs the kits it
 * was given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Here with returns void and accepts any objects, not only kits.
 */
public class Fabric {

    /** Starts crash reporting for the application. */
    public static void with(Context context, Object... kits) {
        Log.i("CrashReporting", "started for " + context.getPackageName() + " with " + kits.length + " kit(s)");
    }
}
