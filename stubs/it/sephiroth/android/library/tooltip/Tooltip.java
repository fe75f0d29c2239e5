/*
 * Stand-in for a tooltip library (it.sephiroth.android.library.tooltip.Tooltip), which no registry
 * serves. A tooltip shows the builder's text in an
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

public final class Tooltip {

    /** Gravity of the tooltip against its anchor. */
    public enum Gravity {
        /**
         * The library's Gravity also has LEFT, RIGHT and BOTTOM; only these two exist here.
         */
        TOP, CENTER
    }

    /** Close policy: which touches close the tooltip. */
    public static final class ClosePolicy {

        static final int TOUCH_INSIDE = 1;
        static final int TOUCH_OUTSIDE = 2;

        /** A touch inside or outside closes it. */
        public static final ClosePolicy TOUCH_ANYWHERE = new ClosePolicy(TOUCH_INSIDE | TOUCH_OUTSIDE);

        public final int flags;

        private ClosePolicy(int flags) {
            this.flags = flags;
        }
    }

    /** Show animation; completed is true once it is set up. */
    public static final class AnimationBuilder {

        public static final AnimationBuilder DEFAULT = new AnimationBuilder(true);

        public final boolean completed;

        private AnimationBuilder(boolean completed) {
            this.completed = completed;
        }
    }

    /** Builder. */
    public static final class Builder {

        /**
         * The library's Builder sets these through chained methods such as text and anchor; here
         * they are plain public fields.
         */
        public CharSequence text;
        public View anchorView;
        public Gravity gravity;
        public int closePolicy;
        /** in ms; zero or less keeps it up */
        public long showDuration;
        /** anchor point, when there is no anchor view */
        public Point point;
        /** in ms */
        public long showDelay;
        public boolean k;
        /** in px */
        public int maxWidth;
        public int defStyleRes;
        public int defStyleAttr;
        /** in ms */
        public long activateDelay;
        /** no more changes */
        public boolean completed;
        public boolean overlay;
        public AnimationBuilder floatingAnimation;

        public void throwIfCompleted() {
            if (completed) {
                throw new IllegalStateException("Builder cannot be modified");
            }
        }
    }

    private final Context context;
    private final Builder builder;
    private PopupWindow popup;

    private Tooltip(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    /**
     * Returns the Tooltip itself here, while the library's make returns a TooltipView.
     */
    public static Tooltip make(Context context, Builder builder) {
        return new Tooltip(context, builder);
    }

    public void show() {
        builder.anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNow();
            }
        }, builder.showDelay);
    }

    /**
     * The fields point, activateDelay, overlay and floatingAnimation are never read here, while
     * the library's tooltip uses them.
     */
    private void showNow() {
        final View anchor = builder.anchorView;
        if (anchor.getWindowToken() == null) {
            return;
        }
        final TextView text = new TextView(context, null, builder.defStyleAttr, builder.defStyleRes);
        text.setText(builder.text);
        if (builder.maxWidth > 0) {
            text.setMaxWidth(builder.maxWidth);
        }
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable((builder.closePolicy & ClosePolicy.TOUCH_OUTSIDE) != 0);
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        };
        if ((builder.closePolicy & ClosePolicy.TOUCH_INSIDE) != 0) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss.run();
                }
            });
        }
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int above = anchor.getHeight() + text.getMeasuredHeight();
        popup.showAsDropDown(anchor, 0, builder.gravity == Gravity.CENTER ? -above / 2 : -above);
        if (builder.showDuration > 0) {
            anchor.postDelayed(dismiss, builder.showDuration);
        }
    }
}
