/*
 * Walks a first-run user through setting up a lock. The button opens a chooser dialog offering the
 * LOCK_PIN, LOCK_PATTERN and LOCK_CRASH_REPORT types, and the chosen type launches LockActivity
 * for a result under request code 11. The result handler then moves on to ActivityMain and turns
 * help off in Prefs, or reopens the chooser, so this screen is only left once setup reports
 * success.
 */
package com.melsalix.app.protect;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.weathers.R;
import com.melsalix.app.protect.data.Prefs;
import com.melsalix.lockhelper.LockActivity;
import com.melsalix.lockhelper.LockChooserFragment;
import com.melsalix.lockhelper.LockChooserFragment.OnLockTypeSelectedListener;
import com.melsalix.lockhelper.utils.LockSettings;

public class ActivityHelp extends Activity implements OnLockTypeSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.introduction));
        setContentView(R.layout.activity_help);
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLockFragment();
            }
        });
    }

    @Override
    public final void onLockTypeSelected(DialogFragment fragment, int lockType) {
        // The chooser is dismissed before LockActivity starts, so the dialog does not stay on
        // screen when the result comes back.
        fragment.dismiss();
        startActivityForResult(LockActivity.createIntent(this, lockType), 11);
    }

    public final void showLockFragment() {
        final LockChooserFragment dialog = LockChooserFragment.newInstance(new int[] {LockSettings.LOCK_PIN, LockSettings.LOCK_PATTERN,
                LockSettings.LOCK_CRASH_REPORT});
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, null);
        // commitAllowingStateLoss lets the dialog be added even when called from onActivityResult,
        // where a plain commit can throw IllegalStateException after state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(ActivityHelp.this, ActivityMain.class));
                // Prefs.getInstance(this) is called before each static Prefs call throughout these
                // files, with its return value discarded.
                Prefs.getInstance(this);
                Prefs.disableHelp();
                finish();
            } else {
                // Any result other than RESULT_OK, such as backing out of setup, shows the chooser
                // again.
                showLockFragment();
            }
        }
    }

}
