/*
 * Stand-in for the support library's ViewPager (android.support.v4.view.ViewPager). A FrameLayout
 * that holds the fragment of every page of its adapter and shows only the current one.
 */
package android.support.v4.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    /**
     * The support interface also has onPageScrolled and onPageScrollStateChanged; this stub has
     * only onPageSelected.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private FragmentPagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        final FragmentTransaction transaction = adapter.manager.beginTransaction();
        // Every page's fragment is added at once, unlike the support ViewPager, which creates
        // pages only near the current one.
        for (int position = 0; position < adapter.getCount(); position++) {
            transaction.add(getId(), adapter.getItem(position));
        }
        transaction.commitAllowingStateLoss();
        setCurrentItem(currentItem);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        final FragmentTransaction transaction = adapter.manager.beginTransaction();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (position == item) {
                transaction.show(adapter.getItem(position));
            } else {
                transaction.hide(adapter.getItem(position));
            }
        }
        transaction.commitAllowingStateLoss();
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }
}
