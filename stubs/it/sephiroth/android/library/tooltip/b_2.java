/*
 * Stand-in for a tooltip library (it.sephiroth.android.library.tooltip, here under its obfuscated
 * names), which no registry serves. A tooltip shows the builder's text in an
 * android.widget.PopupWindow above its anchor view, after the builder's delay, and a touch closes
 * it as the close policy says.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class b_2 {

    /** Gravity of the tooltip against its anchor. */
    public enum e {
        TOP, CENTER
    }

    /** Close policy: which touches close the tooltip. */
    public static final class d {

        static final int TOUCH_INSIDE = 1;
        static final int TOUCH_OUTSIDE = 2;

        /** A touch inside or outside closes it. */
        public static final d b = new d(TOUCH_INSIDE | TOUCH_OUTSIDE);

        public final int a;

        private d(int flags) {
            a = flags;
        }
    }

    /** Show animation; d is true once it is set up (closed). */
    public static final class a_2 {

        public static final a_2 f = new a_2(true);

        public final boolean d;

        private a_2(boolean closed) {
            d = closed;
        }
    }

    /** Builder. */
    public static final class b_3 {

        /** text */
        public CharSequence b;
        /** anchor view */
        public View c_3;
        /** gravity */
        public e d;
        /** close policy flags */
        public int g;
        /** show duration in ms; zero or less keeps it up */
        public long h;
        /** anchor point, when there is no anchor view */
        public Point i;
        /** show delay in ms */
        public long j;
        public boolean k;
        /** maximum width in px */
        public int l;
        /** style resource */
        public int m;
        /** style attribute */
        public int n;
        /** activate delay in ms */
        public long o;
        /** closed: no more changes */
        public boolean t;
        /** overlay */
        public boolean u;
        /** animation */
        public a_2 v;

        /** throwIfCompleted */
        public void a() {
            if (t) {
                throw new IllegalStateException("Builder cannot be modified");
            }
        }
    }

    private final Context context;
    private final b_3 builder;
    private PopupWindow popup;

    private b_2(Context context, b_3 builder) {
        this.context = context;
        this.builder = builder;
    }

    /** make */
    public static b_2 a(Context context, b_3 builder) {
        return new b_2(context, builder);
    }

    /** show */
    public void a() {
        builder.c_3.postDelayed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        }, builder.j);
    }

    private void show() {
        final View anchor = builder.c_3;
        if (anchor.getWindowToken() == null) {
            return;
        }
        final TextView text = new TextView(context, null, builder.n, builder.m);
        text.setText(builder.b);
        if (builder.l > 0) {
            text.setMaxWidth(builder.l);
        }
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable((builder.g & d.TOUCH_OUTSIDE) != 0);
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        };
        if ((builder.g & d.TOUCH_INSIDE) != 0) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss.run();
                }
            });
        }
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int above = anchor.getHeight() + text.getMeasuredHeight();
        popup.showAsDropDown(anchor, 0, builder.d == e.CENTER ? -above / 2 : -above);
        if (builder.h > 0) {
            anchor.postDelayed(dismiss, builder.h);
        }
    }
}
