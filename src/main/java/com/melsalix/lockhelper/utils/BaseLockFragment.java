/*
 * Base for lock-screen fragments that either record a new password or check input against stored
 * ones, and report the outcome to the hosting activity. onCreate reads the arguments to choose
 * setup or login mode. It loads the stored values for the eligible keys from LockSettings into
 * eligibleKeys, and keeps a reverse map from each value back to its preference key. The final
 * methods isEligibleKey, savePassword and the notify methods are the checks and callbacks
 * available to subclasses, and onAttach requires a host that receives results through
 * LockScreenInterface. When fingerprint unlocking is enabled in login mode, the start, stop and
 * destroy callbacks drive the fingerprint helper, and a successful scan reports a null key.
 */
package com.melsalix.lockhelper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.app.Fragment;
import android.os.Bundle;

import com.melsalix.lockhelper.fingerprint.FingerprintCallback;
import com.melsalix.lockhelper.fingerprint.FingerprintHelper;

import java.util.HashMap;

public abstract class BaseLockFragment extends Fragment implements FingerprintCallback {

    /**
     * Created only in login mode when the fingerprint preference is true; otherwise it stays null,
     * which makes the lifecycle methods skip all fingerprint work.
     */
    private FingerprintHelper         fingerprintHelper;

    /**
     * Maps a stored password value to the preference key it was read from or saved under, so
     * notifyPassword can tell the host which key matched; two keys holding the same value collapse
     * to one entry, the later key winning.
     */
    private HashMap<String, String>   keyByValue = new HashMap<String, String>(2);

    protected LockScreenInterface     lockScreenListener;

    /**
     * Pass the name of the password which should be stored when the lock
     * fragment is used in setup mode.
     */
    public static final String        STORAGE_KEY                     = "storageKey";

    /* package */static final String ELIGIBLE_KEY_FOR_LOGIN           = "elligibleKeysForLogin";

    /**
     * We will set this to true if we are creating this fragment to set up a
     * password. If we are using it to log in, we will read the correct key from
     * the shared preferences
     */
    protected boolean                 setupMode;

    /**
     * Set to true when we are using help mode
     */
    protected boolean                 helpMode;

    /**
     * The key under which the password is stored in setup mode; taken from the
     * arguments or derived from the lock type
     */
    private String                    storageKey;

    /**
     * We will initialize this depending on the value of setupMode
     */
    private String[]                  eligibleKeys;

    /**
     * @return The type of this fragment
     */
    public abstract int getLockType();

    /**
     * Reads the setup and help flags and the passwords that are eligible for
     * login from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments mean login mode with help off, because both flags need a non-null
        // bundle.
        setupMode = args != null && args.getBoolean("setup", false);
        helpMode = args != null && args.getBoolean("help", false);
        if (setupMode) {
            // args is non-null here since setupMode is only true with arguments; with no
            // STORAGE_KEY argument the key follows the lock type, e.g. a pin fragment stores under
            // "lockpin".
            storageKey = args.getString(STORAGE_KEY, getDefaultStorageKey());
            // One empty slot, filled by savePassword so the new password counts as eligible right
            // after setup.
            eligibleKeys = new String[1];
        } else {
            String[] keys = args != null && args.containsKey(ELIGIBLE_KEY_FOR_LOGIN) ? args.getStringArray(ELIGIBLE_KEY_FOR_LOGIN) : null;
            // A missing or empty array falls back to the single default key for this lock type.
            if (keys == null || keys.length == 0) {
                keys = new String [] {getDefaultStorageKey()};
            }
            eligibleKeys = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                // Keys with no stored value leave a null slot, which isEligibleKey skips, so
                // eligibleKeys keeps the same indexes as keys; e.g. keys {"lockpin", "lockpinu"}
                // with only a pin saved as "1234" give {"1234", null} and map "1234" to "lockpin".
                String value = LockSettings.getInstance(getContext()).getStoredValue(keys[i]);
                if (value != null) {
                    eligibleKeys[i] = value;
                    keyByValue.put(eligibleKeys[i], keys[i]);
                }
            }

            if (LockSettings.getInstance(getContext()).prefs.getBoolean(LockSettings.FINGERPRINT, false)) {
                fingerprintHelper = new FingerprintHelper(getContext(), this);
            }
        }
    }

    private String getDefaultStorageKey() {
        String key = null;
        // Types without a case, such as NO_LOCK, give null.
        switch (getLockType()) {
        case LockSettings.LOCK_PATTERN:
            key = LockSettings.PASS_LOCK_PATTERN;
            break;
        case LockSettings.LOCK_PIN:
            key = LockSettings.PASS_LOCK_PIN;
            break;
        case LockSettings.LOCK_CRASH_REPORT:
            key = LockSettings.PASS_LOCK_PASS;
            break;
        case LockSettings.LOCK_PASS:
            key = LockSettings.PASS_LOCK_M_PASS;
            break;
        case LockSettings.LOCK_PIN_U:
            key = LockSettings.PASS_LOCK_PIN_U;
            break;
        }
        return key;
    }

    /**
     * Handles back: returns true when it stepped back within set-up.
     */
    public abstract boolean onBackPressed();

    /**
     * Starts listening for fingerprints, if a fingerprint helper exists.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // The platform helper is preferred; the spass scanner is used only when authHelper is
        // null, and its failures are printed rather than thrown so the fragment still starts.
        if (fingerprintHelper != null) {
            if (fingerprintHelper.authHelper != null) {
                fingerprintHelper.authHelper.startListening();
            } else if (fingerprintHelper.spassFingerprint != null) {
                try {
                    fingerprintHelper.spassFingerprint.startIdentify(fingerprintHelper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops listening for fingerprints, if a fingerprint helper exists.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (fingerprintHelper != null) {
            try {
                // Both scanners are stopped independently, and an exception skips the rest of the
                // block but not the rest of onStop.
                if (fingerprintHelper.authHelper != null) {
                    fingerprintHelper.authHelper.stopListening();
                }
                if (fingerprintHelper.spassFingerprint != null) {
                    fingerprintHelper.spassFingerprint.cancelIdentify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the fingerprint scanner, if a fingerprint helper exists.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (fingerprintHelper != null) {
            if (fingerprintHelper.authHelper != null) {
                fingerprintHelper.authHelper.onDestroy();
            }
        }
    }

    /**
     * The host must implement {@link LockScreenInterface}.
     */
    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails during attach, which runs before onCreate, if the host cannot receive results.
        if (!(activity instanceof LockScreenInterface)) {
            throw new RuntimeException(activity.toString() + " must implement LockScreenInterface");
        }
        lockScreenListener = (LockScreenInterface) getActivity();
    }

    /**
     * Drops the reference to the host.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        // With the listener cleared, the notify methods do nothing after detach instead of calling
        // a host that is gone.
        lockScreenListener = null;
    }

    /**
     * Signal to the {@link LockScreenInterface#onUnlocked()} that the input was
     * successful
     */
    public final void notifySuccess() {
        if (lockScreenListener != null) {
            lockScreenListener.onUnlocked();
        }
    }

    /**
     * Signal to {@link LockScreenInterface#onKeySelected(String)} that the
     * input was a successful password
     */
    public final void notifyPassword(String password) {
        if (lockScreenListener != null) {
            // A null password, or one not in keyByValue, reports a null key to the host.
            String key = password != null ? keyByValue.get(password) : null;
            lockScreenListener.onKeySelected(key);
        }
    }

    /**
     * Signal to {@link LockScreenInterface#onKeySelected(String)}, with a null
     * key, that the fingerprint scan was successful.
     */
    @Override
    public final void onAuthenticated() {
        if (lockScreenListener != null) {
            // The fingerprint path has no password value, so the host gets null and cannot tell
            // which key matched.
            lockScreenListener.onKeySelected(null);
        }
    }

    /**
     * @param key The key to be checked for inclusion in the current list of
     *            eligible keys.
     * @return True if the provided key is one of the allowed keys for this
     *         session; false otherwise
     */
    public final boolean isEligibleKey(String key) {
        boolean contains = false;
        // Linear scan with equals; null slots are never matched, so a null key always yields
        // false.
        for (String current : eligibleKeys) {
            if (current != null && current.equals(key)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Use the key (it can either be the pattern or the pin) as the password
     * and store it together with the lock type.
     * 
     * @param key
     * The current password used as the key;
     */
    public final void savePassword(String key) {
        // Relies on storageKey from onCreate, which is set only in setup mode.
        keyByValue.put(key, storageKey);
        eligibleKeys[0] = key;
        LockSettings settings = LockSettings.getInstance(getContext());
        int lockType = getLockType();
        SharedPreferences.Editor editor = settings.prefs.edit();
        // The literal matches the private lock type key in LockSettings, so detectLockType returns
        // this type from now on.
        editor.putInt("locktype", lockType);
        editor.putString(storageKey, key);
        // apply writes to disk in the background, while the in-memory preferences see the new
        // values at once.
        editor.apply();
    }

}
