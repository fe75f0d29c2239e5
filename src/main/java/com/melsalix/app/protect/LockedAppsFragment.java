/*
 * Shows the locked apps stored in the database as a grid, and opens an unlock dialog when a tile
 * is tapped. onCreateView sets up the database, adapter, empty view and progress bar before
 * starting LockedAppsLoaderTask. That task clears lockedApps, reads the stored apps on a
 * background thread, then adds them and updates the empty view on the main thread. When Prefs says
 * so, a rating prompt is also inflated from a ViewStub.
 */
package com.melsalix.app.protect;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.weathers.R;
import com.melsalix.app.protect.data.DatabaseHelper;
import com.melsalix.app.protect.data.ImageLoader;
import com.melsalix.app.protect.data.Prefs;
import com.melsalix.app.protect.model.AppInfo;

import java.util.ArrayList;

public final class LockedAppsFragment extends Fragment {

  /**
   * Null until onCreateView; the lock and unlock listeners test it before touching this fragment's
   * list.
   */
  LockedAppsAdapter gridAdapter;
  /**
   * Shown when lockedApps is empty; the lock and unlock listeners also set it directly.
   */
  TextView emptyView;
  /**
   * The same list object is kept, cleared and refilled, so the adapter and both listeners always
   * share it.
   */
  ArrayList<AppInfo> lockedApps = new ArrayList<AppInfo>();
  private ProgressBar progressBar;
  DatabaseHelper database;
  private Prefs prefs;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    database = DatabaseHelper.getInstance(getActivity());
    prefs = Prefs.getInstance(getActivity());
    gridAdapter = new LockedAppsAdapter(getContext(), inflater);
    final View rootView = inflater.inflate(R.layout.fragment_locked_apps_page, null);

    GridView gv = (GridView) rootView.findViewById(R.id.gridView1);
    gv.setAdapter(gridAdapter);

    gv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

      @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The confirm listener gets the position and reads lockedApps again when the user taps
        // yes.
        new AlertDialog.Builder(getActivity()).setPositiveButton(android.R.string.yes, new UnlockConfirmListener(LockedAppsFragment.this, position)).setNegativeButton(android.R.string.no, new DismissUnlockListener(LockedAppsFragment.this)).setMessage(String.format(getString(R.string.unlock_app_name), lockedApps.get(position).label)).create().show();
      }
    });

    emptyView = (TextView) rootView.findViewById(R.id.textView2);
    // Hidden until the loader finishes, so the empty message does not flash before data arrives.
    emptyView.setVisibility(View.GONE);

    progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
    progressBar.setVisibility(View.GONE);
    // Started after emptyView and progressBar are assigned, because the task's main-thread
    // callbacks use both.
    new LockedAppsLoaderTask().execute();

    if (Prefs.shouldAskRating()) {
      final ViewStub ratingsView = (ViewStub) rootView.findViewById(R.id.ratingsView);
      // Inflating the stub puts the prompt layout in its place; this only happens when a rating is
      // to be asked.
      final View inflatedView = ratingsView.inflate();
      inflatedView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final Intent intent = new Intent(Intent.ACTION_VIEW);
          // Opens a market: URI for this app's own package, then records the rating through prefs
          // and hides the prompt.
          intent.setData(Uri.parse("market://details?id=" + v.getContext().getPackageName()));
          startActivity(intent);

          prefs.setRated();
          inflatedView.setVisibility(View.GONE);
        }
      });

      inflatedView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only hides the prompt in this view; nothing is recorded, so it can appear again later.
          inflatedView.setVisibility(View.GONE);
        }
      });

      inflatedView.setVisibility(View.VISIBLE);
    }

    return rootView;
  }

  private final class LockedAppsLoaderTask extends AsyncTask<Void, Void, ArrayList<AppInfo>> {

    @SuppressWarnings("boxing")
    @Override
    protected void onPreExecute() {
      // Clears the list and refreshes the grid before loading, so a reload does not show old
      // entries next to new ones.
      lockedApps.clear();
      gridAdapter.notifyDataSetChanged();
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<AppInfo> doInBackground(final Void... params) {

      // Runs off the main thread and leaves lockedApps alone; the result is added in
      // onPostExecute.
      return database.getApps();
    }

    @Override
    protected void onPostExecute(final ArrayList<AppInfo> result) {
      lockedApps.addAll(result);
      gridAdapter.notifyDataSetChanged();

      progressBar.setVisibility(View.GONE);
      // Runs after the add, so an empty database shows the empty message.
      if (lockedApps.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
    }

  }

  final class LockedAppsAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ImageLoader iconLoader;

    private LockedAppsAdapter(final Context context, final LayoutInflater layoutInflater) {
      iconLoader = ImageLoader.getInstance(context);
      inflater = layoutInflater;
    }

    public int getCount() {
      return lockedApps.size();
    }

    /**
     * Returns the position itself; entries are read from lockedApps by position.
     */
    public Object getItem(final int arg0) {
      return arg0;
    }

    public long getItemId(final int arg0) {
      return arg0;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {

      View vi = convertView;
      LockedAppViewHolder holder;
      // A recycled tile already holds its holder as a tag, so the child views are looked up only
      // once.
      if (convertView == null) {

        vi = inflater.inflate(R.layout.locked_apps_gridview, parent, false);
        holder = new LockedAppViewHolder();

        holder.iconView = (ImageView) vi.findViewById(R.id.ImageView01);
        holder.titleView = (TextView) vi.findViewById(R.id.TextView01);
        vi.setTag(holder);
      } else {
        holder = (LockedAppViewHolder) vi.getTag();
      }

      iconLoader.display(lockedApps.get(position), holder.iconView);
      holder.titleView.setText(lockedApps.get(position).label);
      return vi;
    }

  }

  private static final class LockedAppViewHolder {

    ImageView iconView;

    TextView titleView;
  }
}
