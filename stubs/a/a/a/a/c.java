/*
 * Plain stand-in for a crash reporting service's entry point (here under its obfuscated name):
 * the service itself is not rebuilt. Starting it logs the kits it was given.
 */
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {

    /** with: starts crash reporting for the application */
    public static void a(Context context, Object... kits) {
        Log.i("CrashReporting", "started for " + context.getPackageName() + " with " + kits.length + " kit(s)");
    }
}
