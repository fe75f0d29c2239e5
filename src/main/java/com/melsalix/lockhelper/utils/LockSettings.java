/*
 * Holds one process-wide handle to the default shared preferences, along with the preference keys
 * for each kind of stored password, the lock type codes and lookups on top of them. getInstance
 * creates it lazily under a lock. Other classes in the package read and edit prefs directly, so
 * every writer shares the same preference file. detectLockType derives a lock type from the stored
 * passwords when none has been recorded, and then records it.
 */
package com.melsalix.lockhelper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class is a singleton, helper class used to store pattern locks/pin
 * locks/passcodes using {@link SharedPreferences}.
 */
public final class LockSettings {
    /**
     * The value stored at this key is the lock pattern hash of the normal lock
     * pattern
     */
    public static final String PASS_LOCK_PATTERN = "lockpattern";

    /** Stores the pin value for the pin lock. */
    public static final String PASS_LOCK_PIN     = "lockpin";

    /** Stores the pin value for the unlimited pin lock. */
    public static final String PASS_LOCK_PIN_U   = "lockpinu";

    /**
     * Stores the passcode the user enters.
     */
    public static final String PASS_LOCK_PASS    = "passcode";

    /**
     * Stores the passcode of lock type {@link #LOCK_PASS}.
     */
    public static final String PASS_LOCK_M_PASS = "mpasscode";
    
    /** The key to retrieve whether the fingerprint is enabled. */
    public static final String FINGERPRINT       = "fingerprint";

    /**
     * Same key that BaseLockFragment.savePassword writes as a literal.
     */
    private static final String LOCK_TYPE        = "locktype";


    private static LockSettings instance;
    /**
     * Guards lazy creation so concurrent first calls create a single instance.
     */
    private static Object       lock = new Object();

    /**
     * Package-private so BaseLockFragment and LockUtils can edit preferences directly.
     */
    SharedPreferences           prefs;

    /**
     * Codes stored under LOCK_TYPE and switched on by the factory, the fragments and the theme
     * lookup; detectLockType uses -1 to mean none stored, so no code may be -1.
     */
    public static final int     NO_LOCK                = 0;
    public static final int     LOCK_PATTERN           = 1;
    public static final int     LOCK_PIN               = 2;
    public static final int     LOCK_CRASH_REPORT      = 3;
    public static final int     LOCK_PASS              = 4;
    public static final int     LOCK_PIN_U             = 5;

    public static LockSettings getInstance(final Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Only the first caller's context is used; later contexts are ignored.
                instance = new LockSettings(context);
            }
            return instance;
        }
    }

    private LockSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @param key
     * The preference key of the password to retrieve.
     * 
     * @return The password stored in
     *         {@link android.content.SharedPreferences SharedPreferences},
     *         indexed by the given key, or null if none is stored.
     */
    public final String getStoredValue(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Set the lock type. You probably do not use this, unless you are not using
     * the provided Login fragments.
     * 
     * @param lockType
     */
    public final void setLockType(int lockType) {
        prefs.edit().putInt(LOCK_TYPE, lockType).apply();
    }
    
    /**
     * Detect the lock type currently in use. Useful to provide the correct UI
     * for either pattern or pin drawing or password entering.
     * 
     * Use this only after passwords have been saved, either as pin, pattern or
     * password.
     * 
     * @return The stored lock type. If none is stored, one of
     *         {@link #LOCK_PATTERN}, {@link #LOCK_PIN} or
     *         {@link #LOCK_CRASH_REPORT} depending on the saved passwords, or
     *         0 if none of them exists; the result is then stored.
     */
    public final int detectLockType() {
        // -1 means nothing is stored; NO_LOCK is a real stored value, so once 0 is saved detection
        // is not run again.
        int type = prefs.getInt(LOCK_TYPE, -1);
        if (type == -1) {
            // Pattern wins over pin, and pin over passcode; PASS_LOCK_M_PASS and PASS_LOCK_PIN_U
            // are not checked here, so LOCK_PASS and LOCK_PIN_U come only from a stored type.
            if (getStoredValue(PASS_LOCK_PATTERN) != null) {
                type = LOCK_PATTERN;
            } else if (getStoredValue(PASS_LOCK_PIN) != null) {
                type = LOCK_PIN;
            } else if (getStoredValue(PASS_LOCK_PASS) != null) {
                type = LOCK_CRASH_REPORT;
            } else {
                type = NO_LOCK;
            }
            // Storing the result makes later calls return it without checking the passwords again.
            setLockType (type);
        }
        return type;
    }
}
