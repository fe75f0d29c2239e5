/*
 * Drives ActivityMain through its tabs, status line, back handling, both app lists, the rating
 * prompt and crash logging. setUp resets process state, skips the intro and installs three
 * launcher apps whose labels (Zebra, Mail, alpha) test case-insensitive sorting. labels keeps only
 * com.example packages, so other apps the environment reports do not affect the comparisons. Each
 * lock or unlock is checked both in the database and in the two fragments' lists, which must stay
 * in step.
 */
package com.melsalix.app.protect;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.click;
import static com.melsalix.app.protect.Harness.dialog;
import static com.melsalix.app.protect.Harness.install;
import static com.melsalix.app.protect.Harness.lockApp;
import static com.melsalix.app.protect.Harness.nextStarted;
import static com.melsalix.app.protect.Harness.prefs;
import static com.melsalix.app.protect.Harness.press;
import static com.melsalix.app.protect.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.weathers.R;
import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen, its two lists, the rating prompt and crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
        prefs().edit().putBoolean("showHelp", false).commit();
        install("com.example.zebra", "Zebra", Intent.CATEGORY_LAUNCHER);
        install("com.example.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        install("com.example.alpha", "alpha", Intent.CATEGORY_LAUNCHER);
    }

    /** The labels of the installed example apps, in list order. */
    private static List<String> labels(List<AppInfo> apps) {
        final List<String> labels = new ArrayList<String>();
        for (AppInfo app : apps) {
            if (app.packageName.startsWith("com.example")) {
                labels.add(app.label);
            }
        }
        return labels;
    }

    private static String message(DialogInterface dialog) {
        // The framework AlertDialog is named in full; the message is read through its shadow.
        return shadowOf((android.app.AlertDialog) dialog).getMessage().toString();
    }

    private static void tap(AdapterView<?> list, int position) {
        // The item click is sent with a null view and the position as id.
        list.performItemClick(null, position, position);
        Harness.idle();
    }

    @Test
    public void tabsStatusLineAndBack() {
        final ActivityMain main = start(ActivityMain.class, null);
        final ViewGroup tabs = main.findViewById(R.id.tabLayout1);
        assertEquals(Arrays.asList("Locked apps", "All apps"), titles(tabs));
        final TextView status = main.findViewById(R.id.textView1);
        // The service has not connected in this test, so the status shows the not-running text on
        // a pomegranate background.
        assertEquals(main.getString(R.string.app_locker_is_not_running), status.getText().toString());
        assertEquals(main.getColor(R.color.pomegranate), ((ColorDrawable) status.getBackground()).getColor());

        click(tabs.getChildAt(1));
        assertEquals(1, main.viewPager.getCurrentItem());
        // On the second tab the locked page's view is gone. Back then returns to the first tab
        // instead of finishing.
        assertEquals(View.GONE, main.lockedAppsFragment.getView().getVisibility());
        main.onBackPressed();
        Harness.idle();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, main.lockedAppsFragment.getView().getVisibility());
        assertFalse(main.isFinishing());

        click(status);
        // The settings intent is implicit, so nextStarted reports its action.
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted());
        main.onBackPressed();
        // Back on the first tab with no locked apps finishes at once. Compare
        // backWithLockedAppsAndNoServiceAsksFirst, where back asks first.
        assertTrue(main.isFinishing());

        // The service is connected by hand, then a new ActivityMain is started to read the running
        // text.
        final WindowChangeDetectingService service = Robolectric.buildService(WindowChangeDetectingService.class)
                .create().get();
        service.onServiceConnected();
        final TextView running = start(ActivityMain.class, null).findViewById(R.id.textView1);
        assertEquals(main.getString(R.string.app_locker_is_running), running.getText().toString());
    }

    @Test
    public void settingsThatFailToOpenShowADialogAndAreReported() {
        // By the time the test body runs, crash reporting has already logged a line starting with
        // "started".
        assertTrue(ShadowLog.getLogsForTag("CrashReporting").get(0).msg.startsWith("started"));
        // With checkActivities on, starting an intent that no activity matches throws
        // ActivityNotFoundException, as on a device, so the settings tap fails.
        shadowOf(app()).checkActivities(true);
        final ActivityMain main = start(ActivityMain.class, null);
        click(main.findViewById(R.id.textView1));
        assertTrue(dialog().isShowing());
        assertEquals(main.getString(R.string.show_turn_on_accessibility_dialog), message(dialog()));
        final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CrashReporting");
        // The failure is the latest CrashReporting entry and carries the exception.
        assertTrue(logs.get(logs.size() - 1).throwable instanceof ActivityNotFoundException);
    }

    @Test
    public void backWithLockedAppsAndNoServiceAsksFirst() {
        lockApp("com.example.mail", "Mail");
        final ActivityMain main = start(ActivityMain.class, null);
        // With a locked app and no connected service, back shows a dialog instead of finishing.
        // Its negative button then lets the activity finish.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void allAppsAreSortedAndYesLocksTheTappedApp() {
        final ActivityMain main = start(ActivityMain.class, null);
        final AllAppsFragment all = main.allAppsFragment;
        // The list is sorted ignoring case, and this app's own package is never listed.
        assertEquals(Arrays.asList("alpha", "Mail", "Zebra"), labels(all.visibleApps));
        for (AppInfo shown : all.visibleApps) {
            assertFalse(shown.packageName.equals(app().getPackageName()));
        }
        final ListView list = all.getView().findViewById(R.id.listView1);
        int mail = 0;
        // Mail's position is searched for rather than assumed, since other apps may appear in the
        // list.
        while (!all.visibleApps.get(mail).packageName.equals("com.example.mail")) {
            mail++;
        }
        final View row = list.getAdapter().getView(mail, null, list);
        assertEquals("Mail", ((TextView) row.findViewById(R.id.TextView01)).getText().toString());

        tap(list, mail);
        assertEquals("Lock Mail?", message(dialog()));
        // "No" leaves the database and the list unchanged.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("alpha", "Mail", "Zebra"), labels(all.visibleApps));
        assertNull(DatabaseHelper.getInstance(app()).getPackageNames());

        tap(list, mail);
        // "Yes" stores the package, removes it from all apps, adds it to the locked list and shows
        // a toast.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("com.example.mail"), DatabaseHelper.getInstance(app()).getPackageNames());
        assertEquals(Arrays.asList("alpha", "Zebra"), labels(all.visibleApps));
        assertEquals(Arrays.asList("Mail"), labels(main.lockedAppsFragment.lockedApps));
        assertEquals("Mail is locked", ShadowToast.getTextOfLatestToast());

        // The page's view made again after the load, as a pager does, shows the loaded apps until
        // the new load ends.
        final PausedExecutorService loader = new PausedExecutorService();
        // A paused executor holds the next load back, so the remade view can be checked before
        // that load finishes.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        // Detach then attach destroys and recreates the fragment's view while keeping the fragment
        // itself.
        main.getFragmentManager().beginTransaction().detach(all).commitNow();
        main.getFragmentManager().beginTransaction().attach(all).commitNow();
        Harness.idle();
        assertEquals(Arrays.asList("alpha", "Zebra"), labels(all.visibleApps));
        final ListView again = all.getView().findViewById(R.id.listView1);
        // The new list shows the apps already loaded while the new load is still held.
        assertEquals(all.visibleApps.size(), again.getCount());
        // runAll lets the held load finish and idle delivers its result. Both the list and its
        // count must stay the same.
        loader.runAll();
        Harness.idle();
        assertEquals(Arrays.asList("alpha", "Zebra"), labels(all.visibleApps));
        assertEquals(all.visibleApps.size(), again.getCount());
    }

    @Test
    public void lockedAppsGridAndYesUnlocksTheTappedApp() {
        lockApp("com.example.mail", "Mail");
        final ActivityMain main = start(ActivityMain.class, null);
        final LockedAppsFragment locked = main.lockedAppsFragment;
        final AdapterView<?> grid = locked.getView().findViewById(R.id.gridView1);
        final View empty = locked.getView().findViewById(R.id.textView2);
        // One locked app means one grid item, a hidden empty text, and Mail missing from all apps.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("alpha", "Zebra"), labels(main.allAppsFragment.visibleApps));

        tap(grid, 0);
        assertEquals("Unlock Mail?", message(dialog()));
        // "Yes" unlocks: the database becomes empty, the grid is empty, the empty text shows, and
        // Mail returns to all apps in its sorted place.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(DatabaseHelper.getInstance(app()).getPackageNames());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(Arrays.asList("alpha", "Mail", "Zebra"), labels(main.allAppsFragment.visibleApps));
    }

    @Test
    public void ratingPromptOnTheThirdOpeningOpensTheStoreOrHides() {
        // The stored count 2 makes this start the third opening, the one that shows the prompt.
        prefs().edit().putInt("ratingLaunches", 2).commit();
        View prompt = start(ActivityMain.class, null).lockedAppsFragment.getView();
        click(prompt.findViewById(R.id.button1));
        final Intent store = shadowOf(app()).getNextStartedActivity();
        // The rate button opens the store page for this app's package and records hasrated1.
        assertEquals("market://details?id=com.melsalix.app.protect", store.getDataString());
        assertTrue(prefs().getBoolean("hasrated1", false));
        // The prompt's container, the button's parent, is hidden.
        assertEquals(View.GONE, ((View) prompt.findViewById(R.id.button1).getParent()).getVisibility());

        // The count and flag are reset so the prompt shows again. The other button then only hides
        // it, without marking the app as rated.
        prefs().edit().putBoolean("hasrated1", false).putInt("ratingLaunches", 2).commit();
        prompt = start(ActivityMain.class, null).lockedAppsFragment.getView();
        click(prompt.findViewById(R.id.button2));
        assertEquals(View.GONE, ((View) prompt.findViewById(R.id.button2).getParent()).getVisibility());
        assertFalse(prefs().getBoolean("hasrated1", false));
    }

    /** The titles of a TabLayout's tabs. */
    private static List<String> titles(ViewGroup tabs) {
        final List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab child is read as a TextView for its title.
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}
