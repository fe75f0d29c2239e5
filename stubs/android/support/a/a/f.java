/*
 * Stand-in for the support library's VectorDrawableCompat (android.support.graphics.drawable.
 * VectorDrawableCompat, here under its obfuscated name). It hands on to Resources.getDrawable.
 */
package android.support.a.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class f {

    /** create */
    public static Drawable a(Resources resources, int resId, Resources.Theme theme) {
        return resources.getDrawable(resId, theme);
    }
}
