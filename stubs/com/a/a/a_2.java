/*
 * Plain stand-in for a crash reporting kit (here under its obfuscated name): the service itself is
 * not rebuilt. A reported throwable is logged with android.util.Log.
 */
package com.a.a;

import android.util.Log;

public class a_2 {

    /** logException */
    public static void a(Throwable throwable) {
        Log.e("CrashReporting", "caught exception", throwable);
    }
}
