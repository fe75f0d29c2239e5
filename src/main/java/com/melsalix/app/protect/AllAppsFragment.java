/*
 * Lists the device's launchable apps that are not already locked and lets the user lock one
 * through a confirmation dialog. onCreateView builds the adapter and list, then starts
 * AppLoaderTask. The task queries launcher activities on a background thread and hands each kept
 * app to the main thread, where it is appended to allApps. When loading finishes, the list is
 * sorted and visibleApps is pointed at it. A tap opens a dialog whose LockConfirmListener reads
 * visibleApps and database from this fragment when the user confirms.
 */
package com.melsalix.app.protect;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.weathers.R;
import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.data.ImageLoader;
import com.melsalix.app.protect.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AllAppsFragment extends Fragment {

  /**
   * Stays null until onCreateView runs, so the lock and unlock listeners test it to see whether
   * this fragment's view has been built.
   */
  AllAppsAdapter adapter;
  /**
   * Only changed on the main thread: replaced in onPreExecute, filled in onProgressUpdate, and
   * edited directly by the lock and unlock listeners.
   */
  ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
  /**
   * The adapter shows this list. It starts as its own empty list, so nothing shows until loading
   * finishes. After each load it is the same object as allApps.
   */
  ArrayList<AppInfo> visibleApps = new ArrayList<AppInfo>();
  /**
   * Set in onCreateView and read by LockConfirmListener when the user confirms a lock.
   */
  DatabaseHelper database;
  private ProgressBar progressBar;
  private RelativeLayout loadingLayout;
  /**
   * Written on each tap; the dialog listener gets its own copy of the position instead.
   */
  private int selectedPosition;

  /**
   * Reads visibleApps from the enclosing fragment on every call, so pointing that field at a new
   * list and calling notifyDataSetChanged is enough to show the new list.
   */
  final class AllAppsAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ImageLoader iconLoader;

    /**
     * Instantiates a new app list adapter.
     * @param context
     *            the context used to load the icons
     */
    AllAppsAdapter(final Context context, final LayoutInflater layoutInflater) {
      inflater = layoutInflater;
      iconLoader = ImageLoader.getInstance(context);
    }

    public int getCount() {
      return visibleApps.size();
    }

    /**
     * Returns the position itself rather than the AppInfo; code here looks entries up in
     * visibleApps by position.
     */
    public Object getItem(final int arg0) {
      return arg0;
    }

    public long getItemId(final int arg0) {
      return arg0;
    }

    @SuppressWarnings("boxing")
    public View getView(final int position, View convertView, final ViewGroup parent) {

      AppViewHolder holder = null;
      // A recycled row already carries its holder as a tag, so its child views are looked up only
      // once per inflated row.
      if (convertView == null) {

        convertView = inflater.inflate(R.layout.locked_apps_listview, parent, false);
        holder = new AppViewHolder();

        holder.titleView = (TextView) convertView.findViewById(R.id.TextView01);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.TextView02);
        holder.iconView = (ImageView) convertView.findViewById(R.id.ImageView01);
        convertView.setTag(holder);
      } else {
        holder = (AppViewHolder) convertView.getTag();
      }

      AppInfo appInfo = visibleApps.get(position);
      holder.titleView.setText(appInfo.label);
      iconLoader.display(appInfo, holder.iconView);
      holder.subtitleView.setText(appInfo.packageName);

      return convertView;
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    adapter = new AllAppsAdapter(getContext(), inflater);
    database = DatabaseHelper.getInstance(getActivity());
    final View rootView = inflater.inflate(R.layout.fragment_allapps_page, null);

    ListView lv = (ListView) rootView.findViewById(R.id.listView1);
    lv.setAdapter(adapter);

    lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

      @Override
        public void onItemClick(@SuppressWarnings("rawtypes") final AdapterView arg0, final View arg1, final int position, final long arg3) {
        // Only positions inside visibleApps open a dialog; with 5 apps, position 4 passes because
        // 4 <= 4.
        selectedPosition = position;
        if (position <= visibleApps.size() - 1) {
          // The listener gets the position, not the AppInfo, so it reads visibleApps again at the
          // moment the user confirms.
          new AlertDialog.Builder(getActivity())
                    .setPositiveButton(android.R.string.yes, new LockConfirmListener(AllAppsFragment.this, position))
                    .setNegativeButton(android.R.string.no, new DismissClickListener(AllAppsFragment.this))
                    .setMessage(String.format(getString(R.string.lock_app_name), visibleApps.get(position).label))
                    .create()
                    .show();
        }
      }
    });

    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
    loadingLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout3);
    // Started only after loadingLayout and progressBar are assigned, because onPreExecute and
    // onProgressUpdate use them.
    new AppLoaderTask(getActivity().getPackageManager()).execute();
    return rootView;
  }

  /**
   * Sorts the given list in place by label, ignoring case, and maps the comparison to -1, 0 or 1;
   * "apple" comes before "Banana". Collections.sort is stable, so equal labels keep their order.
   */
  final void sortApps(final ArrayList<AppInfo> apps) {
    Collections.sort(apps, new Comparator<AppInfo>() {

      public int compare(final AppInfo obj1, final AppInfo obj2) {
        return obj1.label.compareToIgnoreCase(obj2.label) < 0 ? -1 : obj1.label.compareToIgnoreCase(obj2.label) > 0 ? 1
          : 0;
      }
    });
  }

  private final class AppLoaderTask extends AsyncTask<Void, AppInfo, Integer> {

    PackageManager packageManager;
    /**
     * max and progress are written on the background thread and read in onProgressUpdate on the
     * main thread.
     */
    int max;
    int progress;

    AppLoaderTask(final PackageManager pm) {
      packageManager = pm;

    }

    @SuppressWarnings("boxing")
    @Override
    protected void onPreExecute() {
      // A new list on the main thread before loading starts, so visibleApps keeps its old contents
      // until onPostExecute, even when it was the same object as allApps.
      allApps = new ArrayList<AppInfo>();
      loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(final Void... params) {
      // ACTION_MAIN with CATEGORY_LAUNCHER matches activities that have a launcher entry; an app
      // with two such activities yields two entries.
      final Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
      launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

      final List<ResolveInfo> launchList = packageManager.queryIntentActivities(launchIntent, 0);

      max = launchList.size();

      // A null result is treated as no locked packages, as the check below shows.
      final ArrayList<String> lockedPackages = database.getPackageNames();

      for (int i = 0; i < max; i++) {
        try {
          // Counts every entry, skipped ones included, so the bar can reach max even when many
          // apps are filtered out.
          progress = i + 1;

          ResolveInfo ri = launchList.get(i);
          String packageName = ri.activityInfo.packageName;

          // Skip this app's own packages and apps that are already locked
          if (packageName.startsWith("com.melsalix") || (lockedPackages != null && lockedPackages.contains(packageName))) {
            continue;
          }

          AppInfo application = new AppInfo(packageManager, ri);
          // Hands each app to the main thread, so allApps is never touched from this thread.
          publishProgress(application);
        } catch (Exception e) {
        }
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(final AppInfo... values) {
      try {
        // Set on each update because max is only known once the background query has run.
        progressBar.setMax(max);
        allApps.add(values[0]);
        progressBar.setProgress(progress);
      } catch (Exception e) {
      }
    }

    @Override
    protected void onPostExecute(final Integer result) {
      // Sorted before the swap, so the adapter only ever sees a sorted list.
      sortApps(allApps);
      visibleApps = allApps;
      adapter.notifyDataSetChanged();
      loadingLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Caches a row's child views so getView does not search for them each time.
   */
  private static final class AppViewHolder {

    ImageView iconView;

    TextView subtitleView;

    TextView titleView;
  }
}
