/*
 * Entry screen that guards the app's own UI with the same lock. It applies the lock type's theme,
 * builds a lock fragment, and opens ActivityMain after a correct key, or right away when the
 * factory gives no fragment. One branch skips the lock entirely: when help is already off, the niu
 * flag is set and LauncherHelper.isAppInstalled is true, it opens main and disables the launcher
 * component. The niu flag is cleared on every launch, so that branch runs at most once for each
 * time the flag is set.
 */
package com.melsalix.app.protect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.weathers.R;
import com.melsalix.app.protect.data.LauncherHelper;
import com.melsalix.app.protect.data.Prefs;
import com.melsalix.lockhelper.utils.BaseLockFragment;
import com.melsalix.lockhelper.utils.LockFragmentFactory;
import com.melsalix.lockhelper.utils.LockScreenInterface;
import com.melsalix.lockhelper.utils.LockSettings;
import com.melsalix.lockhelper.utils.LockUtils;

public class ActivitySplash extends Activity implements LockScreenInterface {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, so the lock type is detected before
        // anything else.
        setTheme(LockUtils.getThemeForLockType(LockSettings.getInstance(this).detectLockType()));

        final Bundle bundle = getIntent().getExtras();

        Prefs.getInstance(this);
        LockUtils.setFingerprintEnabled(this, Prefs.isFingerprintEnabled());

        final BaseLockFragment lockFragment = LockFragmentFactory.createLockFragment(this, bundle, new String[0]);
        super.onCreate(savedInstanceState);

        Prefs.getInstance(this);
        final boolean helpDisabled = !Prefs.isShowHelp();

        Prefs.getInstance(this);
        final boolean niuEnabled = Prefs.isNiuEnabled();
        Prefs.getInstance(this);
        // The flag is read, then cleared right away, so every later launch sees it off regardless
        // of which branch runs.
        Prefs.disableNiu();

        if (helpDisabled && niuEnabled && LauncherHelper.isAppInstalled(getPackageManager())) {
            openMain();
            LauncherHelper.setLauncherEnabled(this, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        } else if (lockFragment != null) {
            setContentView(R.layout.frame);
            getFragmentManager().beginTransaction().add(R.id.main, lockFragment).commitNow();
        } else {
            openMain();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void openMain() {
        final Intent intent = new Intent(this, ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // The fade replaces the default transition for the startActivity and finish just above.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void onUnlocked() {
        // onUnlocked only closes the splash without opening ActivityMain.
        finish();
    }

    @Override
    public final void onKeySelected(String key) {
        openMain();
    }
}
