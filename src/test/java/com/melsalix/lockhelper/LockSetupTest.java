/*
 * Runs each lock type's set-up in LockActivity, started through createIntent with a type, and
 * login, started with a type extra and an optional list of storage keys. A finished set-up or
 * login ends with RESULT_OK and, in the key extra, the preference key it wrote or matched, which
 * assertResult checks. Set-up also writes the secret under that key, and the PIN test shows
 * locktype written too. Types 1 to 5 are pattern, PIN, crash report, password and unlimited PIN,
 * each with its own key and its own refusals of short, mismatched or cancelled entries.
 */
package com.melsalix.lockhelper;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.click;
import static com.melsalix.app.protect.Harness.dialog;
import static com.melsalix.app.protect.Harness.draw;
import static com.melsalix.app.protect.Harness.idle;
import static com.melsalix.app.protect.Harness.pin;
import static com.melsalix.app.protect.Harness.prefs;
import static com.melsalix.app.protect.Harness.press;
import static com.melsalix.app.protect.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.weathers.R;
import com.melsalix.app.protect.ActivityMain;
import com.melsalix.app.protect.ActivitySplash;
import com.melsalix.app.protect.Harness;
import com.melsalix.lockhelper.pin.PinLoginFragment;
import com.melsalix.lockhelper.utils.MaterialLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each lock type's set-up, its refusals, and login through LockActivity. */
@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
    }

    /**
     * Set-up mode gets only a type through createIntent; the login tests build their intent by
     * hand with a type extra.
     */
    private static LockActivity setup(int type) {
        return start(LockActivity.class, LockActivity.createIntent(app(), type));
    }

    /**
     * key is the preference name returned in the key extra, not the secret itself.
     */
    private static void assertResult(Activity activity, String key) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(key, shadowOf(activity).getResultIntent().getStringExtra("key"));
    }

    private static String help(Activity activity) {
        return ((TextView) activity.findViewById(R.id.help)).getText().toString();
    }

    @Test
    public void pinSetupRefusesMismatchAndBackReturnsToFirstStep() {
        final LockActivity lock = setup(2);
        pin(lock, "1234");
        // The first entry moves on to confirm with no OK press.
        assertEquals(lock.getString(R.string.confirm_pin_code), help(lock));
        pin(lock, "4321");
        // The second entry is compared with the first; a mismatch keeps the confirm step open.
        assertFalse(lock.isFinishing());
        // Back during confirm returns to the first step instead of closing.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.setup_pin_code), help(lock));

        pin(lock, "5678");
        pin(lock, "5678");
        // The result is set only after a delay, so 600 ms of looper time run before it is checked.
        idle(600);
        assertResult(lock, "lockpin");
        assertEquals("5678", prefs().getString("lockpin", null));
        assertEquals(2, prefs().getInt("locktype", -1));
    }

    @Test
    public void patternSetupNeedsThreeCellsTwiceThenUnlocksAtStart() throws Exception {
        final LockActivity lock = setup(1);
        final MaterialLockView pattern = lock.findViewById(R.id.pattern);
        assertTrue(pattern.getWidth() > 0);
        // Two cells are too few: the prompt stays on the first step.
        draw(pattern, 0, 1);
        assertEquals(lock.getString(R.string.set_unlock_pattern), help(lock));
        // Four cells are taken and the prompt moves to confirm.
        draw(pattern, 0, 4, 8, 5);
        assertEquals(lock.getString(R.string.confirm_unlock_pattern), help(lock));
        idle(1000);
        // A three-cell pattern that differs from 0-4-8-5 is refused; only the same path finishes,
        // with key lockpattern.
        draw(pattern, 0, 4, 8);
        idle(1000);
        assertFalse(lock.isFinishing());
        draw(pattern, 0, 4, 8, 5);
        idle(1000);
        assertResult(lock, "lockpattern");
        assertNotNull(prefs().getString("lockpattern", null));

        // showHelp is set false before the splash starts, as it is after a finished intro.
        prefs().edit().putBoolean("showHelp", false).commit();
        final ActivitySplash splash = start(ActivitySplash.class, null);
        final MaterialLockView login = splash.findViewById(R.id.pattern);
        // A wrong pattern keeps the splash open; idle(1000) runs before the second try.
        draw(login, 2, 4, 6);
        assertFalse(splash.isFinishing());
        idle(1000);
        // Passing over cell 4 on the way from 0 to 8 selects it too.
        draw(login, 0, 8, 5);
        assertEquals(ActivityMain.class.getName(), Harness.nextStarted());
    }

    @Test
    public void crashReportSetupAsksForAPasswordOfThreeOrMore() {
        final LockActivity lock = setup(3);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("ab");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The error is read from the dialog showing after the press.
        dialog = dialog();
        final EditText input = dialog.findViewById(R.id.editText1);
        assertNotNull(input.getError());
        input.setText("abc");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Three letters pass, and a further dialog is confirmed before passcode is stored.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("abc", prefs().getString("passcode", null));
        idle(1000);
        // After 1000 ms a popup window is showing.
        assertNotNull(shadowOf(app()).getLatestPopupWindow());

        ((EditText) lock.findViewById(R.id.editText1)).setText("abc");
        assertResult(lock, "passcode");
    }

    @Test
    public void passwordSetupRefusesShortAndMismatchedEntries() {
        final LockActivity lock = setup(4);
        final EditText input = lock.findViewById(R.id.editText1);
        final TextView title = lock.findViewById(R.id.textView1);
        // One character is refused with an error, and the title stays on the set-up step.
        input.setText("a");
        click(lock.findViewById(R.id.goBtn));
        assertNotNull(input.getError());
        assertEquals(lock.getString(R.string.setup_password), title.getText().toString());

        // Two characters are enough to move on to confirm.
        input.setText("ab");
        click(lock.findViewById(R.id.goBtn));
        assertEquals(lock.getString(R.string.confirm_password), title.getText().toString());
        input.setText("xy");
        click(lock.findViewById(R.id.goBtn));
        // The mismatch error quotes the first entry, ab.
        assertTrue(input.getError().toString().contains("ab"));
        // Back on the confirm step returns to the first step rather than closing.
        lock.onBackPressed();
        assertEquals(lock.getString(R.string.setup_password), title.getText().toString());

        // Trailing spaces are kept: the value is stored exactly as typed, space included.
        input.setText("pw ");
        click(lock.findViewById(R.id.goBtn));
        input.setText("pw ");
        click(lock.findViewById(R.id.goBtn));
        assertResult(lock, "mpasscode");
        assertEquals("pw ", prefs().getString("mpasscode", null));
        // Login with type 4 and no key list matches as the text is typed, without a Go press.
        final LockActivity login = start(LockActivity.class, new Intent(app(), LockActivity.class).putExtra("type", 4));
        ((EditText) login.findViewById(R.id.editText1)).setText("pw ");
        assertResult(login, "mpasscode");

        // Back twice during confirmation leaves the set-up.
        final LockActivity leaving = setup(4);
        ((EditText) leaving.findViewById(R.id.editText1)).setText("ab");
        click(leaving.findViewById(R.id.goBtn));
        leaving.onBackPressed();
        leaving.onBackPressed();
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void unlimitedPinNeedsFourDigitsAndOkTwice() {
        final LockActivity lock = setup(5);
        final EditText field = lock.findViewById(R.id.pinView);
        // Three digits with OK are refused with an error on the PIN field, and the screen stays on
        // set-up.
        pin(lock, "123");
        click(lock.findViewById(R.id.button11));
        assertNotNull(field.getError());
        assertEquals(lock.getString(R.string.setup_pin_code), help(lock));

        // The digits are kept after the refusal, so adding 45 makes 12345, which OK accepts.
        pin(lock, "45");
        click(lock.findViewById(R.id.button11));
        assertEquals(lock.getString(R.string.confirm_pin_code), help(lock));
        // Moving to confirm empties the field.
        assertEquals("", field.getText().toString());
        // A mismatch, 12346 against 12345, keeps the activity open and empties the field again.
        pin(lock, "12346");
        click(lock.findViewById(R.id.button11));
        assertFalse(lock.isFinishing());
        assertEquals("", field.getText().toString());
        // Six digits, then one delete with button10, leave 12345, which OK confirms; the stored
        // value shows the delete took the last digit.
        pin(lock, "123456");
        click(lock.findViewById(R.id.button10));
        click(lock.findViewById(R.id.button11));
        idle(600);
        assertResult(lock, "lockpinu");
        assertEquals("12345", prefs().getString("lockpinu", null));
    }

    @Test
    public void loginReturnsTheStorageKeyThatMatched() {
        // Both stored PINs are eligible: 1111 matches neither and keeps the screen open, while
        // 2468 matches only otherpin, so that key, not lockpin, comes back.
        prefs().edit().putString("lockpin", "1357").putString("otherpin", "2468").commit();
        final Intent intent = new Intent(app(), LockActivity.class)
                .putExtra("type", 2)
                .putExtra("elligibleKeysForLogin", new String[] {"lockpin", "otherpin"});
        final LockActivity lock = start(LockActivity.class, intent);
        pin(lock, "1111");
        assertFalse(lock.isFinishing());
        pin(lock, "2468");
        assertResult(lock, "otherpin");
    }

    @Test
    public void loginWithoutKeysUsesTheLockTypesOwnKey() {
        prefs().edit().putString("mpasscode", "secret").commit();
        // With no key list, type 4 checks mpasscode, and login starts no other activity.
        final LockActivity lock = start(LockActivity.class, new Intent(app(), LockActivity.class).putExtra("type", 4));
        ((EditText) lock.findViewById(R.id.editText1)).setText("secret");
        assertResult(lock, "mpasscode");
        assertNull(shadowOf(lock).getNextStartedActivity());

        // A lock screen made with no arguments logs in with its type's own key.
        prefs().edit().putString("lockpin", "1357").commit();
        final LockActivity bare = start(LockActivity.class, new Intent(app(), LockActivity.class).putExtra("type", 2));
        // commitNow puts the new fragment in place before the digits are entered; a plain commit
        // would still be pending.
        bare.getFragmentManager().beginTransaction().replace(R.id.main, PinLoginFragment.newInstance(null)).commitNow();
        pin(bare, "1357");
        assertResult(bare, "lockpin");
    }

    @Test
    public void eachLockTypeOpensWithItsTheme() {
        // The crash-report screen gets the dark theme and the PIN screen the light one.
        assertEquals(R.style.AppThemeDarkNoActionBar, setup(3).getThemeResId());
        assertEquals(R.style.AppThemeLightNoActionBar, setup(2).getThemeResId());
    }
}
