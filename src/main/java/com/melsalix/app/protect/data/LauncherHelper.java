/*
 * Wraps two PackageManager calls: checking whether the "com.melsalix" package is installed, and
 * enabling or disabling this app's ActivitySplash component.
 */
package com.melsalix.app.protect.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.melsalix.app.protect.ActivitySplash;

public final class LauncherHelper {
    /**
     * True only when "com.melsalix" is installed; a missing package is logged and reported as
     * false.
     */
    public static boolean isAppInstalled(PackageManager packageManager) {
        boolean installed = false;
        try {
            packageManager.
                    getPackageInfo(
                        "com.melsalix",  
                        0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }
    
    /**
     * mode goes straight to setComponentEnabledSetting, so it should be one of PackageManager's
     * COMPONENT_ENABLED_STATE values. DONT_KILL_APP keeps the process running after the change.
     */
    public static void setLauncherEnabled(Context context, int mode) {
        PackageManager pm = context.
                getPackageManager();
        ComponentName cn = new ComponentName(context, 
                ActivitySplash.class);
        pm.
            setComponentEnabledSetting(
                cn, 
                mode, PackageManager.DONT_KILL_APP);
    }
}
