/*
 * Stand-in for the support library's FragmentActivity (android.support.v4.app.FragmentActivity,
 * here under its obfuscated name). It hands on to android.app.Activity and its FragmentManager.
 */
package android.support.v4.b;

import android.app.Activity;

public class j extends Activity {

    /** getSupportFragmentManager */
    public final n c() {
        return new n(getFragmentManager());
    }
}
