/*
 * Stand-in for the support library's FragmentTransaction (android.support.v4.app.
 * FragmentTransaction, here under its obfuscated name). It hands on to
 * android.app.FragmentTransaction.
 */
package android.support.v4.b;

import android.app.FragmentTransaction;

public class t {

    private final FragmentTransaction transaction;

    t(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add to a container */
    public t a(int containerViewId, i fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** add with a tag, with no view of its own */
    public t a(i fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    /** commit */
    public int a() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss */
    public int b() {
        return transaction.commitAllowingStateLoss();
    }

    /** commitNow */
    public void c() {
        transaction.commitNow();
    }
}
