/*
 * Handles a confirmed lock. It inserts the app's package name and label as a row in the "protect"
 * table. If the insert succeeds, it moves the app out of the all-apps list and into the locked
 * list, reaching both fragments through ActivityMain. If it fails, it shows an error toast. The
 * position was captured when the dialog opened, so it indexes visibleApps as it stands at the
 * moment of confirmation.
 */
package com.melsalix.app.protect;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.google.weathers.R;
import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.model.AppInfo;

final class LockConfirmListener implements DialogInterface.OnClickListener {
  final int position;
  final AllAppsFragment fragment;
  public LockConfirmListener(AllAppsFragment allAppsFragment, int position) {
    this.fragment = allAppsFragment;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    DatabaseHelper database = fragment.database;
    AppInfo selectedApp = fragment.visibleApps.get(position);
    ContentValues values = new ContentValues();
    values.put("appPackage", selectedApp.packageName);
    values.put("appName", selectedApp.label);
    // SQLiteDatabase.insert returns -1 on failure; any other value is the new row id.
    if (database.getWritableDatabase().insert("protect", null, values) != -1L) {
      Toast.makeText(fragment.getContext(), String.format(fragment.getString(R.string.app_locked), fragment.visibleApps.get(position).label), Toast.LENGTH_SHORT).show();
      AppInfo appInfo = fragment.visibleApps.get(position);
      ActivityMain main = (ActivityMain) fragment.getActivity();
      // Move the app from the all-apps list to the locked list
      AllAppsFragment allAppsFragment = main.allAppsFragment;
      if (allAppsFragment.adapter != null) {
        // Removes the app from allApps; after a load, visibleApps is that same list, so the row
        // disappears from the list view.
        allAppsFragment.allApps.remove(appInfo);
        allAppsFragment.adapter.notifyDataSetChanged();
      }
      LockedAppsFragment lockedAppsFragment = main.lockedAppsFragment;
      if (lockedAppsFragment.gridAdapter != null) {
        // The contains check keeps a second confirm from adding a duplicate tile to the grid.
        if (!lockedAppsFragment.lockedApps.contains(appInfo)) {
          lockedAppsFragment.lockedApps.add(appInfo);
        }
        // The list always has at least one entry after the add, so in practice this hides the
        // empty view.
        if (lockedAppsFragment.lockedApps.size() > 0) {
          lockedAppsFragment.emptyView.setVisibility(View.GONE);
        } else {
          lockedAppsFragment.emptyView.setVisibility(View.VISIBLE);
        }
        lockedAppsFragment.gridAdapter.notifyDataSetChanged();
      }
      fragment.adapter.notifyDataSetChanged();
    } else {
      Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
    }
  }
}
