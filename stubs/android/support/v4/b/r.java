/*
 * Stand-in for the support library's FragmentPagerAdapter (android.support.v4.app.
 * FragmentPagerAdapter, here under its obfuscated name). The ViewPager stand-in places its pages
 * through the fragment manager handed in.
 */
package android.support.v4.b;

public abstract class r {

    public final n manager;

    public r(n manager) {
        this.manager = manager;
    }

    /** getItem: the fragment of a page */
    public abstract i a(int position);

    /** getPageTitle */
    public CharSequence b(int position) {
        return null;
    }

    public abstract int getCount();
}
