/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7.app.AppCompatActivity,
 * here under its obfuscated name). Its delegate hands on to android.app.Activity.
 */
package android.support.v7.app;

import android.support.v4.b.j;

public class c extends j {

    /** getDelegate */
    public final e d() {
        return new e(this);
    }
}
