/*
 * Hosts one lock-screen fragment and turns its outcome into an activity result. createIntent
 * builds a set-up request. onCreate picks a theme, then asks LockFragmentFactory for either a
 * set-up fragment or a login fragment given the allowed key names. The fragment reports back
 * through LockScreenInterface: onKeySelected finishes with RESULT_OK and the chosen key under
 * "key", while onUnlocked and an unconsumed back press finish with RESULT_CANCELED.
 */
package com.melsalix.lockhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melsalix.lockhelper.utils.BaseLockFragment;
import com.melsalix.lockhelper.utils.LockFragmentFactory;
import com.melsalix.lockhelper.utils.LockScreenInterface;
import com.melsalix.lockhelper.utils.LockUtils;

public class LockActivity extends Activity implements LockScreenInterface {

    public static Intent createIntent(Context context, int type) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putBoolean("setup", true);
        // storageKey is stored as null, so onCreate reads null and leaves it out of the fragment
        // arguments.
        b.putString("storageKey", null);
        Intent intent = new Intent(context, 
                LockActivity.class);
        intent.putExtras(b);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // getInt returns 0 when "type" is missing.
        int type = extras.getInt("type");

        // A "theme" extra overrides the per-type theme. setTheme has to run before super.onCreate
        // and setContentView for the window to use it.
        if (extras != null && extras.containsKey("theme")) {
            setTheme(extras.getInt("theme"));
        } else {
            // make sure the theme for this lock type is correctly set
            setTheme(LockUtils.getThemeForLockType(type));
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // Only on first creation; after recreation the FragmentManager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {

            BaseLockFragment lockFragment = null;
            // Set-up mode depends on the presence of the "setup" key, not its value; createIntent
            // always adds it.
            boolean setup = extras != null && 
                    extras.containsKey("setup");

            if (setup) {
                String storageKey = extras.getString("storageKey");
                Bundle b = new Bundle();
                b.putBoolean("setup", true);
                if (storageKey != null) {
                    b.putString("storageKey", storageKey);
                }
                b.putInt("type", type);
                lockFragment = LockFragmentFactory.
                        createLockFragment(this, b);
            } else {
                String[] keysForLogin = extras.
                        getStringArray("elligibleKeysForLogin");
                lockFragment = LockFragmentFactory.
                        createLockFragment(this, 
                            extras, 
                            keysForLogin);
            }

            // commitNow adds the fragment synchronously, so it is already in R.id.main when
            // onBackPressed looks it up.
            getFragmentManager()
                .beginTransaction()
                .add(R.id.main, lockFragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        BaseLockFragment fragment = 
                (BaseLockFragment) getFragmentManager().
                    findFragmentById(R.id.main);

        // Back is consumed while the fragment steps back within set-up. Otherwise the activity
        // finishes with a cancelled result.
        if (!fragment.onBackPressed()) {
            onUnlocked();
            super.onBackPressed();
        }
    }

    @Override 
    public final void onUnlocked() {
        // Gives the caller RESULT_CANCELED with no data, the same result as backing out.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onKeySelected(String key) {
        // The caller reads the chosen key from the "key" extra of the result Intent.
        Intent intent = new Intent();
        intent.putExtra("key", key);
        setResult(RESULT_OK, intent);
        finish();
    }
}
