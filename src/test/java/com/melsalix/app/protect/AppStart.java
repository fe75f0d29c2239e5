/*
 * Launches the app the way the launcher would, then follows each activity the app starts in turn,
 * printing each one's name. It ends by printing the last activity's title and every visible,
 * non-empty text in its window. Each activity is built from the exact intent it was started with,
 * and only create runs if it finishes during create. The loop stops at the first activity that
 * starts nothing, or that starts an intent with no component.
 */
package com.melsalix.app.protect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches the app as Android does, from the manifest's launcher activity, follows
 * the activities it starts and prints the screen that shows with its texts.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        // An implicit intent has no component and so no class to build, which ends the chain.
        while (intent != null && intent.getComponent() != null) {
            final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            System.out.println("start " + type.getSimpleName());
            final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            activity = controller.get();
            // As on Android, an activity that finishes in onCreate goes no further.
            if (!activity.isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            // The intent returned here drives the next pass of the loop; null ends it.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A gone or invisible view hides its whole subtree, so none of its children are visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are printed too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
