/*
 * Stand-in for the support library's AppCompatDelegate (android.support.v7.app.AppCompatDelegate,
 * here under its obfuscated name). It hands on to the activity's own android.app.ActionBar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class e {

    private final Activity activity;

    e(Activity activity) {
        this.activity = activity;
    }

    /** setCompatVectorFromResourcesEnabled: vector drawables are native from API 21 on. */
    public static void k() {
    }

    /** getSupportActionBar: null when the activity's theme has no action bar */
    public a a() {
        final ActionBar actionBar = activity.getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
