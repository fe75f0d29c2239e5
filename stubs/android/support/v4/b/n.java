/*
 * Stand-in for the support library's FragmentManager (android.support.v4.app.FragmentManager, here
 * under its obfuscated name). It hands on to android.app.FragmentManager.
 */
package android.support.v4.b;

import android.app.FragmentManager;

public class n {

    public final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public t a() {
        return new t(manager.beginTransaction());
    }

    /** findFragmentById */
    public i a(int id) {
        return (i) manager.findFragmentById(id);
    }
}
