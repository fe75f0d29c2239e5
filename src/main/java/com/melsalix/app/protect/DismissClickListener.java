/*
 * Closes the lock confirmation dialog when the user declines, leaving both lists and the database
 * unchanged.
 */
package com.melsalix.app.protect;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  public DismissClickListener(AllAppsFragment allAppsFragment) {
    this.fragment = allAppsFragment;
  }

   final AllAppsFragment fragment;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
