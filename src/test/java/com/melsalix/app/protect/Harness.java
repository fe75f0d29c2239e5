/*
 * Helpers the tests share for driving the app under Robolectric. newProcess resets the app's
 * static singletons by reflection and makes AsyncTasks run inline, so each test starts from empty
 * state. controller and start create activities as the system would, then run the main looper. The
 * input helpers (click, press, choose, pin, draw) act on views and then idle, so posted work has
 * run before a test checks anything. nextStarted and startNext each take one entry from the
 * application's queue of started intents.
 */
package com.melsalix.app.protect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.weathers.R;
import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.data.ImageLoader;
import com.melsalix.app.protect.data.Prefs;
import com.melsalix.lockhelper.utils.LockSettings;
import com.melsalix.lockhelper.utils.MaterialLockView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs the app under Robolectric as Android would: a new process for each test, activities
 * started from the intents the app sends, and a user's taps, PINs and drawings.
 */
public final class Harness {

    /**
     * Indexed by digit value, so DIGITS[7] is the id of the 7 key, as pin relies on.
     */
    static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    private Harness() {
    }

    /** Clears the app's singletons, as a new process would, and runs AsyncTasks inline. */
    public static void newProcess() throws Exception {
        // Each named static field is set to null. A renamed field makes getDeclaredField throw
        // NoSuchFieldException, and then every test's setUp fails.
        clear(Prefs.class, "prefs");
        clear(Prefs.class, "instance");
        clear(LockSettings.class, "instance");
        clear(DatabaseHelper.class, "instance");
        clear(ImageLoader.class, "instance");
        clear(WindowChangeDetectingService.class, "instance");
        // After this, AsyncTask background work runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver works because these fields are static.
        field.set(null, null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** A user who has set up the given lock, past the intro. */
    public static void lockSet(int type, String key, String value) {
        // commit writes at once, so a screen started on the next line already sees the lock.
        prefs().edit().putBoolean("showHelp", false).putInt("locktype", type).putString(key, value).commit();
    }

    /** Starts an activity as Android does: one that finishes in onCreate goes no further. */
    public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Idling after the lifecycle lets work the activity posted while starting run before the
        // caller looks at it.
        idle();
        return controller;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** The next activity the app asked for, or null. */
    public static String nextStarted() {
        final Intent intent = shadowOf(app()).getNextStartedActivity();
        // Explicit intents give the class name and implicit ones give the action; for example, the
        // accessibility settings action in MainScreenTest comes back as an action. Each call
        // removes the intent it returns, so a second call sees the next one.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction()
                : intent.getComponent().getClassName();
    }

    /** Starts the next activity the app asked for. */
    public static Activity startNext() throws Exception {
        final Intent intent = shadowOf(app()).getNextStartedActivity();
        // This expects an explicit intent to be waiting; with none, or one without a component, it
        // throws.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long millis) {
        // Advances the looper clock and runs the delayed messages that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The lock chooser on screen. */
    public static ListView chooser() {
        final AlertDialog dialog = dialog();
        // Returns null when no dialog has been shown or the latest one is no longer showing.
        return dialog != null && dialog.isShowing() ? (ListView) dialog.findViewById(R.id.listView) : null;
    }

    /** Picks a lock type in the lock chooser. */
    public static void choose(int type) {
        final ListView list = chooser();
        for (int position = 0; position < list.getCount(); position++) {
            // Rows are matched by item id against the lock type. The row view is built fresh from
            // the adapter only so it can be passed to performItemClick.
            if (list.getItemIdAtPosition(position) == type) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, type);
            }
        }
        idle();
    }

    /** Taps the digits on a PIN pad. */
    public static void pin(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character such as '7' into index 7.
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
        idle();
    }

    /** Draws through the given cells (row * 3 + column) of a pattern view. */
    public static void draw(MaterialLockView view, int... cells) {
        final long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Centres fall at 1/6, 3/6 and 5/6 of the width and height. For example, cell 5 is row
            // 1, column 2, so x is width*5/6 and y is height*3/6. With zero padding these match
            // MaterialLockView's cell centres.
            final float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            final float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // One DOWN, then a MOVE for each further cell, then UP at the last point. Because the
            // view samples the straight line between centres, draw(view, 0, 2) also selects cell
            // 1.
            final int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Every event shares one timestamp; the view's touch handling reads only the action
            // and the coordinates.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            // A single-cell draw sends DOWN, then UP at the same point.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    /** Installs an app with an activity for the given category (launcher or home). */
    public static void install(String packageName, String label, String category) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The package is registered first, then an activity ".Main" with a MAIN filter in the
        // given category plus DEFAULT, so launcher or home queries find it.
        shadowOf(app().getPackageManager()).installPackage(info);
        final ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Stores an app in the "protect" table, as the lock prompt does. */
    public static void lockApp(String packageName, String label) {
        final ContentValues values = new ContentValues();
        values.put("appPackage", packageName);
        values.put("appName", label);
        // Rows are inserted in call order, which the order check in DataRulesTest relies on.
        DatabaseHelper.getInstance(app()).getWritableDatabase().insert("protect", null, values);
    }

    public static View click(View view) {
        // Idling afterwards lets anything the click posted run before the caller checks.
        view.performClick();
        idle();
        return view;
    }
}
