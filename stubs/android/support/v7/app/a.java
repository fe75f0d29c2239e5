/*
 * Stand-in for the support library's ActionBar (android.support.v7.app.ActionBar, here under its
 * obfuscated name). It hands on to android.app.ActionBar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** hide */
    public void b() {
        actionBar.hide();
    }
}
