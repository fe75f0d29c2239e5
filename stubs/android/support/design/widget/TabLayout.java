/*
 * Stand-in for the design library's TabLayout (android.support.design.widget.TabLayout). A
 * LinearLayout with a tab for each page title of a ViewPager; a tap selects that page, and the
 * selected tab follows the pager.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {

    /**
     * This stub marks the selected tab with fixed background and text colours and ignores any tab
     * styling in attrs, whereas the design library's TabLayout draws an indicator under the
     * selected tab, styled from its attributes.
     */
    private static final int SELECTED_COLOR = Color.rgb(0x29, 0x80, 0xB9);
    private static final int UNSELECTED_COLOR = Color.rgb(0x34, 0x49, 0x5E);

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        final FragmentPagerAdapter adapter = viewPager.getAdapter();
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int position = 0; position < adapter.getCount(); position++) {
            final int page = position;
            final TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(position));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    private void select(int position) {
        for (int index = 0; index < getChildCount(); index++) {
            final TextView tab = (TextView) getChildAt(index);
            tab.setSelected(index == position);
            tab.setBackgroundColor(index == position ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTextColor(index == position ? Color.WHITE : Color.LTGRAY);
        }
    }
}
