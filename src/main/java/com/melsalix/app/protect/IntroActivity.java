/*
 * First-run introduction. A vertical RecyclerView shows three fixed pages, each with an icon,
 * title, text and background color, and the Get Started button opens the same lock chooser flow as
 * ActivityHelp. Picking a type starts LockActivity under request code 11. A successful result
 * opens ActivityMain and turns help off in Prefs, so ActivityMain stops redirecting here; any
 * other result brings the chooser back.
 */
package com.melsalix.app.protect;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.weathers.R;
import com.melsalix.app.protect.data.Prefs;
import com.melsalix.lockhelper.LockActivity;
import com.melsalix.lockhelper.LockChooserFragment;
import com.melsalix.lockhelper.utils.LockSettings;

public class IntroActivity extends Activity implements LockChooserFragment.OnLockTypeSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        setTitle(R.string.introduction);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        // Pages are passed as varargs in display order; the adapter keeps the array, and its
        // length is the item count (3 here).
        recyclerView.setAdapter(new IntroPageAdapter(getLayoutInflater(),
                new IntroPage(R.drawable.intro_ic_shield, getString(R.string.lock_any_app),
                        getString(R.string.intro_lock_app_message), R.color.wisteria),
                new IntroPage(R.drawable.ic_intro_vault, getString(R.string.intro_many_locks_title),
                        getString(R.string.intro_many_locks_message), R.color.turquoise),
                new IntroPage(R.drawable.ic_intro_ic_fingerprint,
                        getString(R.string.intro_fingerprint),
                        getString(R.string.intro_fingerprint_message), R.color.peter_river)));

        recyclerView.setLayoutManager(layoutManager);
        try {
            // getActionBar returns null when the theme has no action bar; the resulting exception
            // is swallowed so the intro still shows.
            getActionBar().hide();
        } catch (Exception e) {

        }

        findViewById(R.id.getStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLockFragment();
            }
        });
    }

    @Override
    public final void onLockTypeSelected(DialogFragment fragment, int lockType) {
        fragment.dismiss();
        // Request code 11 matches the check in onActivityResult.
        startActivityForResult(LockActivity.createIntent(this, lockType), 11);
    }

    public final void showLockFragment() {
        final LockChooserFragment dialog = LockChooserFragment.newInstance(
                new int[]{LockSettings.LOCK_PIN, LockSettings.LOCK_PATTERN, LockSettings.LOCK_CRASH_REPORT});
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, null);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit can throw when
        // this runs from onActivityResult after state was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(IntroActivity.this, ActivityMain.class));
                Prefs.getInstance(this);
                // Clearing this flag is what stops ActivityMain.onCreate from sending the user
                // back here.
                Prefs.disableHelp();
                finish();
            } else {
                showLockFragment();
            }
        }
    }

    /**
     * The adapter is declared without a holder type, so onBindViewHolder casts; the cast holds
     * because onCreateViewHolder only ever creates IntroPageHolder.
     */
    private final class IntroPageAdapter extends RecyclerView.Adapter {

        IntroPage pages[];
        LayoutInflater inflater;

        IntroPageAdapter(LayoutInflater inflater, IntroPage... pages) {
            this.inflater = inflater;
            this.pages = pages;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so RecyclerView attaches the row itself, while parent still
            // supplies the layout params.
            return new IntroPageHolder(inflater.inflate(R.layout.intro_page, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final IntroPageHolder h = (IntroPageHolder) holder;
            final IntroPage page = pages[position];
            h.rootView.setBackgroundResource(page.colorRes);
            h.titleView.setText(page.title);
            h.descriptionView.setText(page.description);
            // getDrawable with a Theme resolves any theme attributes inside the drawable against
            // this activity's theme.
            h.iconView.setImageDrawable(getResources().getDrawable(page.iconRes, getTheme()));
        }

        @Override
        public final int getItemCount() {
            return pages.length;
        }
    }


    /**
     * Looks up the four views once per row, so binding only assigns values.
     */
    final class IntroPageHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView iconView;
        TextView titleView;
        TextView descriptionView;

        IntroPageHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.imageView1);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
        }
    }

    /**
     * Plain value holder; iconRes and colorRes are resource ids resolved at bind time, not colors
     * or drawables.
     */
    private final class IntroPage {

        int iconRes;
        int colorRes;
        String title;
        String description;

        IntroPage(int iconRes, String title, String description, int colorRes) {
            this.iconRes = iconRes;
            this.colorRes = colorRes;
            this.title = title;
            this.description = description;
        }
    }
}
