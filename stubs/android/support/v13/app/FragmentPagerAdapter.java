/*
 * Stand-in for the support library's FragmentPagerAdapter for framework fragments
 * (android.support.v13.app.FragmentPagerAdapter). The ViewPager stand-in places its pages through
 * the fragment manager handed in.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentPagerAdapter {

    /**
     * Public here, unlike the support class, which keeps its fragment manager private.
     */
    public final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment of a page. */
    public abstract Fragment getItem(int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public abstract int getCount();
}
