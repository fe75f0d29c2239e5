/*
 * Small static helpers over LockSettings preferences: one writes the fingerprint flag that
 * BaseLockFragment reads in login mode, and the other picks a theme resource for a lock type.
 */
package com.melsalix.lockhelper.utils;

import android.content.Context;

import com.melsalix.lockhelper.R;

/**
 * Utility class to help with lock screen operations.
 */
public final class LockUtils {

    /**
     * Update the lock settings to switch fingerprint unlocking on or off
     * 
     * @param value
     * Pass true to enable it and false to disable it.
     */
    public static void setFingerprintEnabled(Context context, boolean value) {
        // Affects only fragments created afterwards, since BaseLockFragment reads the flag in
        // onCreate.
        LockSettings.getInstance(context).prefs.edit().putBoolean(LockSettings.FINGERPRINT, value).apply();
    }

    /**
     * @param lockType
     * The value used to detect the type of the lock.
     * @return The theme to be used in order to draw the UI using the specified
     *         lock type.
     */
    public static int getThemeForLockType(int lockType) {
        int theme;
        switch (lockType) {
        // Only the crash report type gets the dark theme; every other value, including NO_LOCK and
        // unknown codes, gets the light one.
        case LockSettings.LOCK_CRASH_REPORT:
            theme = R.style.AppThemeDarkNoActionBar;
            break;
        default:
            theme = R.style.AppThemeLightNoActionBar;
            break;
        }
        return theme;
    }

}
