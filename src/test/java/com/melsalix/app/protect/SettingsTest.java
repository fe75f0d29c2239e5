/*
 * Exercises the Settings screen through its views: opening it from the main menu and closing it
 * with the action bar's home item, the on/off switch whose stored flag the accessibility service
 * reads, and the lock-type chooser. Choosing a type starts LockActivity with that type as its type
 * extra. The PIN then set is what ActivitySplash asks for on the next start, while choosing no
 * lock stores locktype 0 so the splash goes straight to the main screen. Each test starts from a
 * PIN lock of 1234.
 */
package com.melsalix.app.protect;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.choose;
import static com.melsalix.app.protect.Harness.chooser;
import static com.melsalix.app.protect.Harness.click;
import static com.melsalix.app.protect.Harness.install;
import static com.melsalix.app.protect.Harness.lockApp;
import static com.melsalix.app.protect.Harness.lockSet;
import static com.melsalix.app.protect.Harness.nextStarted;
import static com.melsalix.app.protect.Harness.pin;
import static com.melsalix.app.protect.Harness.prefs;
import static com.melsalix.app.protect.Harness.start;
import static com.melsalix.app.protect.Harness.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.google.weathers.R;
import com.melsalix.lockhelper.LockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
        lockSet(2, "lockpin", "1234");
    }

    @Test
    public void menuOpensSettingsAndHomeClosesIt() throws Exception {
        final ActivityMain main = start(ActivityMain.class, null);
        // Clicking the menu item only queues the intent; startNext launches whatever was queued,
        // so the cast fails if anything but Settings was started.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        final Settings settings = (Settings) startNext();
        assertTrue(settings.getActionBar().isShowing());
        // true means Settings handled the home item itself, which finishes it.
        assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void lockingOffStopsTheServiceFromLocking() {
        install("com.example.home", "Home", Intent.CATEGORY_HOME);
        lockApp("com.example.mail", "Mail");
        final Settings settings = start(Settings.class, null);
        click(settings.findViewById(R.id.enabledSwitch));
        // The default of true means this passes only if the click actually wrote false.
        assertFalse(prefs().getBoolean("isEnabled", true));

        // A fresh service, never connected, still honours the flag: the locked mail window starts
        // nothing.
        final WindowChangeDetectingService service = Robolectric.buildService(WindowChangeDetectingService.class)
                .create().get();
        final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.mail");
        service.onAccessibilityEvent(event);
        assertNull(nextStarted());
    }

    @Test
    public void pinChosenAndEnteredTwiceIsAskedAtTheNextStart() {
        final Settings settings = start(Settings.class, null);
        click(settings.findViewById(R.id.lockType));
        // Six choices here, against three in the intro's chooser; the chosen index becomes the
        // type extra, so index 5 asks for the type LockRulesTest maps to UnlimitedPinFragment.
        assertEquals(6, chooser().getCount());
        choose(5);
        assertNull(chooser());
        final Intent request = shadowOf(app()).getNextStartedActivity();
        assertEquals(5, request.getIntExtra("type", -1));

        final LockActivity lock = start(LockActivity.class, request);
        // This PIN needs OK (button11) after each entry: 97531 is entered, then confirmed.
        pin(lock, "97531");
        click(lock.findViewById(R.id.button11));
        pin(lock, "97531");
        click(lock.findViewById(R.id.button11));
        // The activity is finishing only once 600 ms have run on the looper.
        Harness.idle(600);
        assertTrue(lock.isFinishing());

        final ActivitySplash splash = start(ActivitySplash.class, null);
        pin(splash, "1234");
        // The old PIN 1234 no longer opens the main screen.
        assertNull(nextStarted());
        // button10 removes the last digit, so four presses clear the four digits just typed before
        // the new PIN goes in.
        for (int i = 0; i < 4; i++) {
            click(splash.findViewById(R.id.button10));
        }
        // No OK press is needed at login: the five digits alone open the main screen once the
        // looper has run.
        pin(splash, "97531");
        Harness.idle();
        assertEquals(ActivityMain.class.getName(), nextStarted());
    }

    @Test
    public void noLockChosenOpensTheAppWithoutALock() {
        final Settings settings = start(Settings.class, null);
        click(settings.findViewById(R.id.lockType));
        // Type 0 needs no set-up, so the chooser closes without starting LockActivity.
        choose(0);
        assertNull(chooser());
        assertNull(nextStarted());

        // The splash then finishes at once, starts main, and locktype 0 is stored.
        assertTrue(start(ActivitySplash.class, null).isFinishing());
        assertEquals(ActivityMain.class.getName(), nextStarted());
        assertEquals(0, prefs().getInt("locktype", -1));
    }
}
