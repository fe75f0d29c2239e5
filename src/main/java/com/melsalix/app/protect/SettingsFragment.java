/*
 * Builds a settings screen with two switches and a lock-type row. The switches write their state
 * straight through to stored flags, and the row opens a lock chooser dialog. The chooser reports
 * back through onLockTypeSelected, which dismisses it and, for any type other than no lock, starts
 * the lock screen for a result on the hosting activity. Switch positions are read only once, when
 * the view is created, so a change made elsewhere while this screen is showing appears only after
 * the view is recreated.
 */
package com.melsalix.app.protect;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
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
public final class SettingsFragment extends Fragment implements LockChooserFragment.OnLockTypeSelectedListener {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The result is unused. The call runs for its effect, ahead of the static Prefs reads
        // below.
        Prefs.getInstance(getContext());

        final Switch enabledSwitch = (Switch) rootView.findViewById(R.id.enabledSwitch);
        // The switch is set before its listener is attached, so this initial setChecked writes
        // nothing back.
        enabledSwitch.setChecked(Prefs.isEnabled());
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setEnabled(isChecked);
            }
        });

        final Switch fingerprintSwitch = (Switch) rootView.findViewById(R.id.fingerprintSwitch);
        // Fingerprint state is read from Prefs but written through LockUtils with a context, so
        // the two paths must agree on the same stored flag.
        fingerprintSwitch.setChecked(Prefs.isFingerprintEnabled());
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockUtils.setFingerprintEnabled(getContext(), isChecked);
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
        // The chooser is offered these six types in this order.
        final LockChooserFragment dialog = LockChooserFragment.newInstance(LockSettings.NO_LOCK, LockSettings.LOCK_PATTERN,
                LockSettings.LOCK_PIN, LockSettings.LOCK_CRASH_REPORT, LockSettings.LOCK_PASS, LockSettings.LOCK_PIN_U);
        dialog.setTargetFragment(this, 0);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw. The cost is that the dialog can be lost if that state
        // is later restored.
        getActivity().getFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
    }

    @Override
    public final void onLockTypeSelected(DialogFragment fragment, int lockType) {
        fragment.dismiss();
        // Type 0 is saved by the chooser itself; the lock screen stores any other lock.
        if (lockType != LockSettings.NO_LOCK) {
            // startActivityForResult is called on the activity, so the result with request code 11
            // arrives at the activity's onActivityResult, not at this fragment.
            getActivity().startActivityForResult(LockActivity.createIntent(getContext(), lockType), 11);
        }
    }
}
