/*
 * Reads and writes the app's flags and a launch counter in the default SharedPreferences. Every
 * accessor is static and uses the static prefs field, so getInstance must run once before any of
 * them, or they throw a NullPointerException.
 */
package com.melsalix.app.protect.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Prefs {
    private static final Object lock = new Object();

    private static Prefs instance;
    private static SharedPreferences prefs;

    private Prefs(Context context) {
        prefs = PreferenceManager.
                getDefaultSharedPreferences(context);
    }

    /**
     * Creation is keyed on prefs rather than instance. The constructor sets both together, so at
     * most one object is created per process.
     */
    public static Prefs getInstance(Context context) {
        synchronized (lock) {
            if (prefs == null) {
                instance = new Prefs(context);
            }
            return instance;
        }
    }

    public static boolean isEnabled() {
        return prefs.
                getBoolean("isEnabled", true);
    }

    public static void setEnabled(boolean enabled) {
        prefs.edit().
                putBoolean("isEnabled", enabled).
                apply();
    }

    public static boolean isShowHelp() {
        return prefs.getBoolean("showHelp", true);
    }

    /**
     * commit writes synchronously, unlike the apply used by the other setters.
     */
    public static void disableHelp() {
        prefs.edit().
                putBoolean("showHelp", false).
                commit();
    }

    public static boolean isFingerprintEnabled() {
        return prefs.getBoolean("fingerprint", false);
    }

    public static void setRated() {
        prefs.edit().putBoolean("hasrated1", 
                true).apply();
    }

    /**
     * Until setRated is called, this returns true on the third call and then on every third call
     * after. The values read go 0,1,2,3,1,2,3...: a read of 3 is reset to 0, so 1 is stored, and
     * ask fires only when 2 is read.
     */
    public static boolean shouldAskRating() {
        boolean has = prefs.getBoolean(
                "hasrated1", false);
        boolean ask = false;
        if (!has) {
            int i = prefs.getInt("ratingLaunches", 0);
            if (i > 2) {
                i = 0;
            }
            prefs.edit().
            putInt("ratingLaunches", 
                i + 1).apply();
            if (i == 2) {
                ask = true;
            }
        }
        return ask;
    }

    public static boolean isNiuEnabled() {
        return prefs.getBoolean("niu", true);
    }

    public static void disableNiu() {
        prefs.edit().putBoolean("niu", 
            false).apply();
    }
}
