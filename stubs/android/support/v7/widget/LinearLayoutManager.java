/*
 * Stand-in for the support library's LinearLayoutManager (android.support.v7.widget.
 * LinearLayoutManager): the RecyclerView stand-in is a ListView, which lays out vertically.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public static final int VERTICAL = 1;

    /**
     * All three arguments are ignored here.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
