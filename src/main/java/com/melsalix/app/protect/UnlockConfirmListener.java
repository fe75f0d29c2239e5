/*
 * Handles a confirmed unlock. It deletes the rows for the app's package from the "protect" table.
 * If any row was removed, it moves the app back into the sorted all-apps list and out of the
 * locked grid; otherwise it shows an error toast. In both cases it then sets the empty view from
 * the size of the locked list.
 */
package com.melsalix.app.protect;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Toast;

import com.google.weathers.R;
import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.model.AppInfo;

final class UnlockConfirmListener implements DialogInterface.OnClickListener {
  public UnlockConfirmListener(LockedAppsFragment lockedAppsFragment, int position) {
    this.fragment = lockedAppsFragment;
    this.position = position;
  }

   final LockedAppsFragment fragment;
   final int position;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    DatabaseHelper database = fragment.database;
    AppInfo selectedApp = fragment.lockedApps.get(position);
    // sqlEscapeString wraps the package name as a quoted SQL string literal; delete returns the
    // number of removed rows, so more than 0 means success.
    if (database.getWritableDatabase().delete("protect", "appPackage = " + DatabaseUtils.sqlEscapeString(selectedApp.packageName), null) > 0) {
      Toast.makeText(fragment.getContext(), String.format(fragment.getString(R.string.app_unlocked), fragment.lockedApps.get(position).label), Toast.LENGTH_SHORT)
          .show();
      ActivityMain main = (ActivityMain) fragment.getActivity();
      AppInfo appInfo = fragment.lockedApps.get(position);
      // Move the app from the locked list back to the all-apps list
      AllAppsFragment allAppsFragment = main.allAppsFragment;
      // The contains check prevents a duplicate entry, and sorting after the append puts the app
      // back in alphabetical order instead of at the end.
      if (allAppsFragment.adapter != null && !allAppsFragment.allApps.contains(appInfo)) {
        allAppsFragment.allApps.add(appInfo);
        allAppsFragment.sortApps(allAppsFragment.allApps);
        allAppsFragment.adapter.notifyDataSetChanged();
      }
      LockedAppsFragment lockedAppsFragment = main.lockedAppsFragment;
      if (lockedAppsFragment.gridAdapter != null) {
        lockedAppsFragment.lockedApps.remove(appInfo);
        lockedAppsFragment.gridAdapter.notifyDataSetChanged();
        // Hidden unconditionally here; the check after this branch sets it correctly from the list
        // size.
        lockedAppsFragment.emptyView.setVisibility(View.GONE);
      }
    } else {
      Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
    }
    // Runs on both success and failure, so the empty view always matches the list afterwards.
    if (fragment.lockedApps.size() == 0) {
      fragment.emptyView.setVisibility(View.VISIBLE);
    } else {
      fragment.emptyView.setVisibility(View.GONE);
    }
  }
}
