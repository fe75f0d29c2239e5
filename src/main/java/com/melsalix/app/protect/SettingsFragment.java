package com.melsalix.app.protect;

import android.support.v4.b.h;
import android.support.v4.b.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.weathers.R;
import com.melsalix.app.protect.data.Prefs;
import com.melsalix.lockhelper.LockActivity;
import com.melsalix.lockhelper.LockChooserFragment;
import com.melsalix.lockhelper.utils.LockSettings;
import com.melsalix.lockhelper.utils.LockUtils;

/**
 * Turns locking and fingerprint unlock on or off, and changes the lock type through the chooser.
 */
public final class SettingsFragment extends i implements LockChooserFragment.OnLockTypeSelectedListener {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        Prefs.getInstance(g());

        final Switch enabledSwitch = (Switch) rootView.findViewById(R.id.enabledSwitch);
        enabledSwitch.setChecked(Prefs.isEnabled());
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setEnabled(isChecked);
            }
        });

        final Switch fingerprintSwitch = (Switch) rootView.findViewById(R.id.fingerprintSwitch);
        fingerprintSwitch.setChecked(Prefs.isFingerprintEnabled());
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockUtils.setFingerprintEnabled(g(), isChecked);
            }
        });

        rootView.findViewById(R.id.lockType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLockFragment();
            }
        });
        return rootView;
    }

    /**
     * The chooser hands the choice back to this fragment, its target.
     */
    public final void showLockFragment() {
        final LockChooserFragment dialog = LockChooserFragment.newInstance(LockSettings.NO_LOCK, LockSettings.LOCK_PATTERN,
                LockSettings.LOCK_PIN, LockSettings.LOCK_CRASH_REPORT, LockSettings.LOCK_PASS, LockSettings.LOCK_PIN_U);
        dialog.q = this;
        h().c().a().a(dialog, null).b();
    }

    @Override
    public final void onLockTypeSelected(h fragment, int lockType) {
        fragment.a(false);
        // Type 0 is saved by the chooser itself; the lock screen stores any other lock.
        if (lockType != LockSettings.NO_LOCK) {
            h().startActivityForResult(LockActivity.createIntent(g(), lockType), 11);
        }
    }
}
