/*
 * Closes the unlock confirmation dialog when the user declines, leaving both lists and the
 * database unchanged.
 */
package com.melsalix.app.protect;

import android.content.DialogInterface;

final class DismissUnlockListener implements DialogInterface.OnClickListener {
  public DismissUnlockListener(LockedAppsFragment lockedAppsFragment) {
    this.fragment = lockedAppsFragment;
  }

   final LockedAppsFragment fragment;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
