/*
 * Follows a first-time user from the launcher: ActivitySplash opens and finishes, and ActivityMain
 * starts, finishes and hands over to IntroActivity. The intro's getStarted button opens a
 * three-item lock chooser. The chosen index is passed as the type extra of a LockActivity request
 * for result. A RESULT_OK reply opens main and stores showHelp false, while a cancelled one
 * reopens the chooser and leaves the intro open. ActivityHelp's button runs the same kind of
 * chooser and reply.
 */
package com.melsalix.app.protect;

import static com.melsalix.app.protect.Harness.app;
import static com.melsalix.app.protect.Harness.choose;
import static com.melsalix.app.protect.Harness.chooser;
import static com.melsalix.app.protect.Harness.click;
import static com.melsalix.app.protect.Harness.nextStarted;
import static com.melsalix.app.protect.Harness.pin;
import static com.melsalix.app.protect.Harness.prefs;
import static com.melsalix.app.protect.Harness.start;
import static com.melsalix.app.protect.Harness.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.weathers.R;
import com.melsalix.lockhelper.LockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start, the intro and the help screen's lock set-up. */
@RunWith(RobolectricTestRunner.class)
public class StartIntroTest {

    @Before
    public void setUp() throws Exception {
        Harness.newProcess();
    }

    @Test
    public void launcherOpensIntroForFirstTimeUser() throws Exception {
        final Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The manifest's launcher entry must point at ActivitySplash, since the rest of the flow
        // begins there.
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());
        assertTrue(start(ActivitySplash.class, launch).isFinishing());
        // startNext launches what the splash queued; for a first-time user main finishes at once
        // and queues the intro.
        final Activity main = startNext();
        assertTrue(main instanceof ActivityMain);
        assertTrue(main.isFinishing());
        assertEquals(IntroActivity.class.getName(), nextStarted());
    }

    @Test
    public void introPagesThenPinSetupOpensMainAndTurnsHelpOff() {
        final IntroActivity intro = start(IntroActivity.class, null);
        final ListView pages = intro.findViewById(R.id.recyclerView1);
        assertEquals(3, pages.getAdapter().getCount());
        // The third page is built through the adapter with no recycled view, and its title and
        // background colour are read from that one view.
        final View third = pages.getAdapter().getView(2, null, pages);
        assertEquals(intro.getString(R.string.intro_fingerprint),
                ((TextView) third.findViewById(R.id.title)).getText().toString());
        assertEquals(intro.getColor(R.color.peter_river), ((ColorDrawable) third.getBackground()).getColor());

        click(intro.findViewById(R.id.getStarted));
        // Three choices here, against six on the settings screen.
        assertEquals(3, chooser().getCount());
        choose(2);
        // Started for result, so the intro can react to how set-up ends.
        final ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(2, request.intent.getIntExtra("type", -1));

        final LockActivity lock = start(LockActivity.class, request.intent);
        pin(lock, "1234");
        // Each entry is followed by looper time so the delayed step after it runs; the result is
        // set only after the second pause.
        Harness.idle(1000);
        pin(lock, "1234");
        Harness.idle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        // Robolectric does not deliver one activity's result to another, so it is passed back here
        // with the lock's own result intent.
        shadowOf(intro).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(lock).getResultIntent());
        assertEquals(ActivityMain.class.getName(), nextStarted());
        assertFalse(prefs().getBoolean("showHelp", true));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void cancelledSetupOpensTheChooserAgain() {
        final IntroActivity intro = start(IntroActivity.class, null);
        click(intro.findViewById(R.id.getStarted));
        choose(1);
        final ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        Harness.idle();
        // While set-up is running, no chooser is showing.
        assertEquals(null, chooser());

        // A cancelled result with no data brings the chooser back, keeps showHelp at its default
        // and leaves the intro open, so the user must still choose a lock.
        shadowOf(intro).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Harness.idle();
        assertNotNull(chooser());
        assertTrue(prefs().getBoolean("showHelp", true));
        assertFalse(intro.isFinishing());
    }

    @Test
    public void helpButtonSetsUpALock() {
        final ActivityHelp help = start(ActivityHelp.class, null);
        click(help.findViewById(R.id.button1));
        choose(3);
        final ShadowActivity.IntentForResult request = shadowOf(help).getNextStartedActivityForResult();
        assertEquals(3, request.intent.getIntExtra("type", -1));

        // An empty Intent as data, with RESULT_OK, still opens main and turns help off.
        shadowOf(help).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(ActivityMain.class.getName(), nextStarted());
        assertFalse(prefs().getBoolean("showHelp", true));
    }
}
