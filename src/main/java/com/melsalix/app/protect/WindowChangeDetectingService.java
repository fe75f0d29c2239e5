/*
 * Accessibility service that watches window-state changes and starts ActivityLockScreen when a
 * package in the locked list comes to the front. It exposes itself through a static instance, set
 * on connect and cleared on unbind or destroy. ActivityMain and ActivityLockScreen use that
 * instance to check it is running, refresh lockedApps and record unlockedPackage. An unlocked
 * package is let through until the home launcher's package appears, which resets it.
 */
package com.melsalix.app.protect;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.accessibility.AccessibilityEvent;

import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.data.Prefs;
import com.melsalix.app.protect.model.AppInfo;

import java.util.ArrayList;

public class WindowChangeDetectingService extends AccessibilityService {

    /**
     * Shared static reference read by the activities; null whenever the service is not connected.
     */
    private static WindowChangeDetectingService instance;
    String currentPackage;
    String unlockedPackage;
    String homePackage;
    ArrayList<AppInfo> lockedApps;

    public static WindowChangeDetectingService getInstance() {
        return instance;
    }

    @Override
    protected void onServiceConnected() {
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Prefs.getInstance(this);
        // When Prefs.isEnabled is false, every event is ignored, which turns locking off without
        // unbinding the service.
        if (!Prefs.isEnabled()) {
            return;
        }
        if (event == null) {
            return;
        }
        // The home package is resolved from the ACTION_MAIN/CATEGORY_HOME intent on the first
        // event and then cached for the service's lifetime.
        if (homePackage == null) {
            final PackageManager pm = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final ResolveInfo resolveInfo = pm.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            homePackage = resolveInfo.activityInfo.packageName;
        }
        final int eventType = event.getEventType();
        switch (eventType) {
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                if (event.getPackageName() == null) {
                    return;
                }
                final String packageName = event.getPackageName().toString();
                currentPackage = packageName;
                // Returning to the launcher forgets the last unlocked app
                if (homePackage != null && homePackage.equals(packageName)) {
                    unlockedPackage = null;
                }
                // An unlocked app keeps firing window events with its own package name as it
                // changes screens; this return keeps those from locking it again.
                if (unlockedPackage != null && unlockedPackage.equals(packageName)) {
                    return;
                }
                // The list is read from the database only on first use; after that only
                // ActivityMain.onPause replaces it.
                if (lockedApps == null) {
                    lockedApps = DatabaseHelper.getInstance(this).getApps();
                }
                for (AppInfo app : lockedApps) {
                    if (app.packageName != null && app.packageName.equals(packageName)) {
                        startActivity(ActivityLockScreen.createIntent(this, app.packageName,
                                app.label));
                        // Stopping at the first match starts only one lock screen per event, even
                        // if a package appears twice in the list.
                        break;
                    }
                }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
