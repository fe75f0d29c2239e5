/*
 * Checks that the splash screen can be passed by fingerprint. setUp stores a PIN lock, makes the
 * shadow sensor report hardware and one enrolled finger, then turns fingerprint on by tapping the
 * Settings switch. This way the stored flag is set by the app's own code rather than written
 * directly. Each test starts the splash, makes the sensor report a result, and idles the main
 * looper so the callback is delivered before the checks.
 */
package com.melsalix.app.protect;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.click;
import static com.melsalix.app.protect.Harness.lockSet;
import static com.melsalix.app.protect.Harness.nextStarted;
import static com.melsalix.app.protect.Harness.prefs;
import static com.melsalix.app.protect.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.fingerprint.FingerprintManager;

import com.google.weathers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** With fingerprint on and a finger enrolled, a match unlocks. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
        // A PIN lock is stored, but these tests never type it.
        lockSet(2, "lockpin", "2468");
        // The shadow behind the app's FingerprintManager is used to set what the sensor reports.
        sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // On a fresh process the switch starts off, so one tap turns it on. The assert confirms
        // the tap reached the stored "fingerprint" flag.
        click(start(Settings.class, null).findViewById(R.id.fingerprintSwitch));
        assertTrue(prefs().getBoolean("fingerprint", false));
    }

    @Test
    public void matchingFingerOpensTheMainScreen() {
        final ActivitySplash splash = start(ActivitySplash.class, null);
        sensor.authenticationSucceeds();
        // The authentication result reaches the app through the main looper, so it has to run
        // before the checks.
        Harness.idle();
        assertEquals(ActivityMain.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unknownFingerIsRefused() {
        final ActivitySplash splash = start(ActivitySplash.class, null);
        sensor.authenticationFails();
        Harness.idle();
        // A failed match starts no activity and leaves the splash open.
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());
    }
}
