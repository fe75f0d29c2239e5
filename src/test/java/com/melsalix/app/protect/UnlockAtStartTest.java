/*
 * Checks the two login screens ActivitySplash shows when a lock is stored. One is a PIN pad (type
 * 2), where only the right PIN starts ActivityMain. The other is the crash-report screen (type 3),
 * whose text field acts as a report box for any other text and as the password field for the
 * stored passcode.
 */
package com.melsalix.app.protect;

import static com.melsalix.app.protect.Harness.lockSet;
import static com.melsalix.app.protect.Harness.nextStarted;
import static com.melsalix.app.protect.Harness.pin;
import static com.melsalix.app.protect.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.weathers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** With a lock set, the start asks for it before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UnlockAtStartTest {

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
    }

    @Test
    public void rightPinOpensMainAndWrongOneIsRefused() {
        lockSet(2, "lockpin", "2468");
        final ActivitySplash splash = start(ActivitySplash.class, null);
        pin(splash, "1111");
        // A wrong PIN keeps the splash open and starts nothing.
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());
        pin(splash, "2468");
        assertEquals(ActivityMain.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void crashScreenClosesOnAWrongReportAndOpensMainOnThePassword() {
        lockSet(3, "passcode", "secret");
        ActivitySplash splash = start(ActivitySplash.class, null);
        final EditText message = splash.findViewById(R.id.editText1);
        message.setText("it crashed");
        // Sending text other than the passcode closes the splash with the report-submitted toast
        // and starts nothing.
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(splash.isFinishing());
        assertEquals(splash.getString(R.string.crash_report_submitted), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // A fresh splash opens main as soon as the field holds the passcode, with no send action,
        // so the check runs on the text change itself.
        splash = start(ActivitySplash.class, null);
        ((EditText) splash.findViewById(R.id.editText1)).setText("secret");
        assertEquals(ActivityMain.class.getName(), nextStarted());
    }
}
