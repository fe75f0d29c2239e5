/*
 * Drives WindowChangeDetectingService with synthetic window-state events and checks when it opens
 * ActivityLockScreen, and how that screen reports back. setUp installs a home app, locks a mail
 * app under PIN 2468 and connects the service. windowOf feeds one event per package, and
 * lockScreen builds the lock screen for mail. The tests share the service's unlockedPackage field:
 * a right PIN sets it, and a home-screen window ends the unlock, so the order of events in each
 * test matters.
 */
package com.melsalix.app.protect;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.install;
import static com.melsalix.app.protect.Harness.lockApp;
import static com.melsalix.app.protect.Harness.lockSet;
import static com.melsalix.app.protect.Harness.nextStarted;
import static com.melsalix.app.protect.Harness.pin;
import static com.melsalix.app.protect.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The accessibility service and the lock screen it opens over an app. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private WindowChangeDetectingService service;

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
        lockSet(2, "lockpin", "2468");
        install("com.example.home", "Home", Intent.CATEGORY_HOME);
        lockApp("com.example.mail", "Mail");
        // The controller's create() runs only onCreate, so the connection callback is called by
        // hand here, before any event is sent.
        service = Robolectric.buildService(WindowChangeDetectingService.class).create().get();
        service.onServiceConnected();
    }

    private void windowOf(String packageName) {
        // Only the event type and package name are filled in; that is all the service is given for
        // a window change in these tests.
        final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the screen further
     * through pause and stop.
     */
    private static ActivityController<ActivityLockScreen> lockScreen() {
        return Harness.controller(ActivityLockScreen.class,
                ActivityLockScreen.createIntent(app(), "com.example.mail", "Mail"));
    }

    @Test
    public void windowOfALockedAppOpensItsLockScreen() {
        windowOf("com.example.zebra");
        // A package with no lock starts nothing, and this is checked before the locked package is
        // tried.
        assertNull(nextStarted());
        windowOf("com.example.mail");
        // Read from the shadow directly because the extras are needed; nextStarted is enough where
        // only the class name matters.
        final Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ActivityLockScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.mail", intent.getStringExtra("packageName"));
    }

    @Test
    public void unlockedAppStaysUnlockedUntilTheHomeScreenShows() {
        // Setting the field directly simulates a finished unlock of mail.
        service.unlockedPackage = "com.example.mail";
        windowOf("com.example.mail");
        assertNull(nextStarted());
        // A home-screen window in between ends the unlock, so the same mail window opens the lock
        // screen again.
        windowOf("com.example.home");
        windowOf("com.example.mail");
        assertEquals(ActivityLockScreen.class.getName(), nextStarted());
    }

    @Test
    public void rightKeyUnlocksThatAppForTheService() {
        final ActivityLockScreen screen = lockScreen().get();
        pin(screen, "1111");
        // A wrong PIN leaves the field null and the screen open.
        assertNull(service.unlockedPackage);
        pin(screen, "2468");
        assertEquals("com.example.mail", service.unlockedPackage);
        assertTrue(screen.isFinishing());
        // Success starts nothing, so no home intent is sent when the right key is entered.
        assertNull(nextStarted());
    }

    @Test
    public void backOrLeavingSendsTheUserHome() {
        lockScreen().get().onBackPressed();
        // Back starts the home activity rather than revealing mail.
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        final ActivityController<ActivityLockScreen> left = lockScreen();
        left.pause().stop();
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The finish is checked only after the looper has run for 2000 ms, and leaving never
        // unlocks the package.
        Harness.idle(2000);
        assertTrue(left.get().isFinishing());
        assertNull(service.unlockedPackage);
    }
}
