/*
 * Turns a lock type into the matching concrete lock fragment. The first overload reads the type
 * from the "type" argument or, failing that, from LockSettings.detectLockType. The second copies
 * the caller's arguments, adds the eligible login keys under the key BaseLockFragment reads in
 * onCreate, and delegates to the first.
 */
package com.melsalix.lockhelper.utils;

import android.content.Context;
import android.os.Bundle;

import com.melsalix.lockhelper.pin.CrashReportFragment;
import com.melsalix.lockhelper.pin.PasswordLockFragment;
import com.melsalix.lockhelper.pin.PatternLockFragment;
import com.melsalix.lockhelper.pin.PinLoginFragment;
import com.melsalix.lockhelper.pin.UnlimitedPinFragment;

/**
 * A factory used to instantiate a new {@link BaseLockFragment}
 */
public final class LockFragmentFactory {

    /**
     * Instantiate the lock fragment matching the "type" argument, or the
     * stored lock type if the argument is missing.
     * 
     * @param context
     * The context used to retrieve the default shared preferences
     * 
     * @param bundle
     * The bundle of arguments to be passed to the constructed lock fragment
     */
    public static BaseLockFragment createLockFragment(Context context, Bundle bundle) {
        BaseLockFragment frag = null;
        // bundle must be non-null. Without a "type" argument, detection may store a lock type as a
        // side effect.
        int type = bundle.containsKey("type") ? bundle.getInt("type") : LockSettings.getInstance(context).detectLockType();

        // NO_LOCK (0) and any other unmatched value return null, so callers must check the result.
        switch (type) {
        case LockSettings.LOCK_PATTERN:
            frag = PatternLockFragment.newInstance(bundle);
            break;
        case LockSettings.LOCK_PIN_U:
            frag = UnlimitedPinFragment.newInstance(bundle);
            break;
        case LockSettings.LOCK_PIN:
            frag = PinLoginFragment.newInstance(bundle);
            break;
        case LockSettings.LOCK_PASS:
            frag = PasswordLockFragment.newInstance(bundle);
            break;
        case LockSettings.LOCK_CRASH_REPORT:
            frag = CrashReportFragment.newInstance(bundle);
            break;
        }
        return frag;
    }

    /**
     * Instantiate a new lock fragment.
     * 
     * @param context
     * The context used to get the default shared preferences
     * 
     * @param bundle
     * The arguments for the constructed lock fragment
     * 
     * @param eligibleKeys
     * A list of keys that we can use to sign in
     */
    public static BaseLockFragment createLockFragment(Context context, Bundle bundle, String... eligibleKeys) {
        // Copying into a new Bundle leaves the caller's bundle unchanged and allows a null bundle.
        Bundle b = new Bundle();
        if (bundle != null) {
            b.putAll(bundle);
        }
        // Called with no keys, varargs gives an empty array, which is stored; BaseLockFragment
        // then treats the empty array like a missing one and uses the default key.
        if (eligibleKeys != null) {
            b.putStringArray(BaseLockFragment.ELIGIBLE_KEY_FOR_LOGIN, eligibleKeys);
        }
        return createLockFragment(context, b);
    }
}
