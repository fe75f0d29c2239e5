/*
 * Tests two rules: how LockSettings finds the lock type, and which login fragment
 * LockFragmentFactory gives each type. detect clears the preferences, stores the key-value pairs
 * it is given, and asks LockSettings for the type. The factory gets a Bundle with a type, or an
 * empty one so that it falls back on the stored type.
 */
package com.melsalix.lockhelper.utils;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.melsalix.app.protect.Harness;
import com.melsalix.lockhelper.pin.CrashReportFragment;
import com.melsalix.lockhelper.pin.PasswordLockFragment;
import com.melsalix.lockhelper.pin.PatternLockFragment;
import com.melsalix.lockhelper.pin.PinLoginFragment;
import com.melsalix.lockhelper.pin.UnlimitedPinFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock type rules the lock screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
    }

    /**
     * Arguments come in pairs: stored[0] is a key and stored[1] its value, and so on.
     */
    private static int detect(String... stored) {
        // Clearing first also removes the locktype written by an earlier call, so each call
        // detects from its keys alone.
        prefs().edit().clear().commit();
        for (int i = 0; i < stored.length; i += 2) {
            prefs().edit().putString(stored[i], stored[i + 1]).commit();
        }
        return LockSettings.getInstance(app()).detectLockType();
    }

    @Test
    public void detectLockTypeFallsBackOnTheStoredKeysAndKeepsTheResult() {
        // With nothing stored the result is 0, and it is written back as locktype.
        assertEquals(0, detect());
        assertEquals(0, prefs().getInt("locktype", -1));
        // Pattern wins over PIN, and PIN over passcode.
        assertEquals(1, detect("lockpattern", "036", "lockpin", "1234"));
        assertEquals(2, detect("lockpin", "1234", "passcode", "abc"));
        assertEquals(3, detect("passcode", "abc"));
        // mpasscode alone is not detected and gives 0.
        assertEquals(0, detect("mpasscode", "abc"));
        // A stored locktype wins over the keys: 4 comes back even with lockpin present.
        prefs().edit().putInt("locktype", 4).putString("lockpin", "1234").commit();
        assertEquals(4, LockSettings.getInstance(app()).detectLockType());
    }

    private static Class<?> screenFor(Bundle bundle) {
        final BaseLockFragment fragment = LockFragmentFactory.createLockFragment(app(), bundle);
        // The factory gives null for type 0, which has no login screen.
        return fragment == null ? null : fragment.getClass();
    }

    private static Bundle type(int type) {
        final Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    @Test
    public void factoryMapsEachTypeToItsScreenAndFallsBackOnTheStoredType() {
        assertNull(screenFor(type(0)));
        assertEquals(PatternLockFragment.class, screenFor(type(1)));
        assertEquals(PinLoginFragment.class, screenFor(type(2)));
        assertEquals(CrashReportFragment.class, screenFor(type(3)));
        assertEquals(PasswordLockFragment.class, screenFor(type(4)));
        assertEquals(UnlimitedPinFragment.class, screenFor(type(5)));
        // An empty Bundle has no type, so the stored locktype 5 decides.
        prefs().edit().putInt("locktype", 5).commit();
        assertEquals(UnlimitedPinFragment.class, screenFor(new Bundle()));
    }
}
