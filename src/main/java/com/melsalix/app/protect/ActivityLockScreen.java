/*
 * Full-screen lock shown over a protected app, built by createIntent with that app's package name
 * and label. It sets its theme from the detected lock type, hosts the fragment from
 * LockFragmentFactory and waits for callbacks. A correct key (onKeySelected) records the package
 * in the running WindowChangeDetectingService's unlockedPackage, so the service stops re-locking
 * it, and then closes. Leaving any other way (back, onUnlocked, or being stopped while still
 * locked) sends the user to the home screen and finishes 2000 ms later. When the factory returns
 * no fragment, the app is unlocked at once.
 */
package com.melsalix.app.protect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.weathers.R;
import com.melsalix.app.protect.data.Prefs;
import com.melsalix.lockhelper.utils.BaseLockFragment;
import com.melsalix.lockhelper.utils.LockFragmentFactory;
import com.melsalix.lockhelper.utils.LockScreenInterface;
import com.melsalix.lockhelper.utils.LockSettings;
import com.melsalix.lockhelper.utils.LockUtils;

public class ActivityLockScreen extends Activity implements LockScreenInterface {

    String packageName;
    /**
     * Set only by unlockApp; onStop reads it to tell a successful unlock from the screen simply
     * being hidden.
     */
    boolean unlocked = false;

    public static Intent createIntent(Context context, String packageName, String label) {
        final Intent intent = new Intent(context, ActivityLockScreen.class);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appTitle", label);
        // NEW_TASK is needed because the caller is the accessibility service, not an activity;
        // NO_ANIMATION keeps the lock from visibly sliding in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            packageName = bundle.getString("packageName");
        }

        // setTheme has to run before super.onCreate and setContentView to take effect, so the lock
        // type is detected first.
        setTheme(LockUtils.getThemeForLockType(LockSettings.getInstance(this).detectLockType()));

        Prefs.getInstance(this);
        LockUtils.setFingerprintEnabled(this, Prefs.isFingerprintEnabled());

        final BaseLockFragment lockFragment = LockFragmentFactory.createLockFragment(this, bundle, new String[0]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        if (lockFragment != null) {
            // commitNow attaches the fragment synchronously, before onCreate returns.
            getFragmentManager().beginTransaction().add(R.id.main, lockFragment).commitNow();
        } else {
            unlockApp();
        }
    }

    private void goHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLock();
            }
        }, 2000);
    }

    private void unlockApp() {
        final WindowChangeDetectingService service = WindowChangeDetectingService.getInstance();
        if (service != null) {
            // While this package stays in front the service skips its lock check; returning to the
            // launcher clears it again.
            service.unlockedPackage = packageName;
        }

        unlocked = true;
        finishLock();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!unlocked) {
            // Being stopped without unlocking, for example by switching apps, is treated like a
            // failed unlock and leads home.
            goHome();
        }
    }

    private void finishLock() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goHome();
    }

    @Override
    public final void onUnlocked() {
        // onUnlocked leads home rather than into the app; only onKeySelected lets the user
        // through.
        goHome();
    }

    @Override
    public final void onKeySelected(String key) {
        unlockApp();
    }
}
