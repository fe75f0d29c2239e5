/*
 * Main screen. While Prefs says help should still show, it hands off to IntroActivity. Otherwise
 * it shows two tabs, locked apps at position 0 and all apps at position 1, plus a status bar that
 * tells whether WindowChangeDetectingService is connected. The status bar and the back-button
 * dialog both send the user to the system accessibility settings, and fall back to an
 * instructional dialog when that screen cannot be opened. On pause it pushes a fresh locked-app
 * list from DatabaseHelper into the running service, so edits made in the tabs reach it.
 */
package com.melsalix.app.protect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.weathers.R;
import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.data.Prefs;

public class ActivityMain extends Activity {

    private TextView statusText;
    /**
     * Both fragments are created once in onCreate, and SectionsAdapter hands back these same
     * instances for every request.
     */
    AllAppsFragment allAppsFragment;
    LockedAppsFragment lockedAppsFragment;
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Prefs.getInstance(this);
        if (Prefs.isShowHelp()) {
            startActivity(new Intent(this, IntroActivity.class));
            // Returning here means the main layout and fields are never set up while the intro is
            // pending.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        final TabLayout layout = (TabLayout) findViewById(R.id.tabLayout1);
        viewPager = (ViewPager) findViewById(R.id.viewPager1);

        allAppsFragment = new AllAppsFragment();
        lockedAppsFragment = new LockedAppsFragment();

        viewPager.setAdapter(new SectionsAdapter(getFragmentManager()));
        layout.setupWithViewPager(viewPager);

        statusText = (TextView) findViewById(R.id.textView1);

        Prefs.getInstance(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        final WindowChangeDetectingService service = WindowChangeDetectingService.getInstance();
        if (service != null) {
            // The service only loads lockedApps itself while the field is null, so this
            // replacement is what makes later list edits visible to it.
            service.lockedApps = DatabaseHelper.getInstance(service).getApps();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getInstance is non-null only between onServiceConnected and unbind or destroy, so the
        // bar reflects whether the service is connected right now.
        if (WindowChangeDetectingService.getInstance() == null) {
            statusText.setText(R.string.app_locker_is_not_running);
            statusText.setBackgroundResource(R.color.pomegranate);
        } else {
            statusText.setText(R.string.app_locker_is_running);
            statusText.setBackgroundResource(R.color.green_sea);
        }
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccessibilitySettings();
            }
        });
    }

    /**
     * Returns false when the settings screen could not be started; the back-button dialog uses
     * that to decide whether to finish.
     */
    final boolean openAccessibilitySettings() {
        boolean result = true;
        try {
            startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Exception e) {
            Crashlytics.logException(e);
            result = false;
            // Fallback dialog shows an image beside the message explaining how to turn
            // accessibility on manually.
            ImageView iconImage = new ImageView(this);
            iconImage.setImageResource(R.drawable.image_enable_accessibility);
            (new AlertDialog.Builder(this))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setMessage(R.string.show_turn_on_accessibility_dialog).setView(iconImage)
                    .create().show();
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_locked_apps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings: {
                startActivity(new Intent(this, Settings.class));
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back from the all-apps tab (position 1) first returns to the locked-apps tab instead of
        // leaving.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            // The warning appears only when at least one app is locked but the service is not
            // running, since those apps would go unprotected.
            if (lockedAppsFragment.lockedApps.size() > 0 && WindowChangeDetectingService
                    .getInstance() == null) {
                (new AlertDialog.Builder(this))
                        .setTitle(R.string.enable_app_locker)
                        .setMessage(R.string.enable_app_locker_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If settings opened, the activity stays open; if not, the
                                // fallback dialog has already been shown and the activity
                                // finishes.
                                if (!openAccessibilitySettings()) {
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();
            } else {
                finish();
                super.onBackPressed();
            }
        }
    }

    private final class SectionsAdapter extends FragmentPagerAdapter {

        private SectionsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Position 0 gives lockedAppsFragment; any other position gives allAppsFragment, and
            // getCount limits that to position 1.
            return isLocked(position) ? lockedAppsFragment : allAppsFragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return getString(isLocked(position) ? R.string.locked_apps : R.string.all_apps);
        }

        @Override
        public final int getCount() {
            return 2;
        }

        /**
         * True only for position 0, which is the locked-apps tab.
         */
        private boolean isLocked(int position) {
            return position == 0;
        }
    }
}
