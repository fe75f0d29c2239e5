/*
 * Shows a dialog listing lock types and reports the tapped one to a listener. The types come from
 * the "types" argument set by newInstance, with a default set of four when that argument is
 * absent. The adapter labels each type and checks the one LockSettings currently detects, and
 * onResume refreshes it so the check mark follows changes made while away. A tap on NO_LOCK is
 * saved to LockSettings immediately. Every tap is forwarded to the target fragment if one is set,
 * otherwise to the activity when it implements OnLockTypeSelectedListener.
 */
package com.melsalix.lockhelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.melsalix.lockhelper.utils.LockSettings;

public final class LockChooserFragment extends DialogFragment {

    /**
     * Calling with no arguments stores an empty array, which is not null. The default list is then
     * not used, and the dialog shows no rows.
     */
    public static LockChooserFragment newInstance(
            int... lockTypes) {

        Bundle b = new Bundle();
        b.putIntArray("types", lockTypes);
        LockChooserFragment lcf = new LockChooserFragment();
        lcf.setArguments(b);

        return lcf;
    }

    public interface OnLockTypeSelectedListener {
        public void onLockTypeSelected(DialogFragment fragment, int type);
    }

    @Override
    public void onCreate(Bundle  b) {
        super.onCreate(b);

        // getArguments() is set only by newInstance; the default list applies only when the
        // "types" entry is missing.
        lockTypes = getArguments().getIntArray("types");
        if (lockTypes == null) {
            lockTypes = new int[] {
                    LockSettings.NO_LOCK,
                    LockSettings.LOCK_PATTERN,
                    LockSettings.LOCK_PIN,
                    LockSettings.LOCK_CRASH_REPORT
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater layoutInflater =
                LayoutInflater.from(getContext());
        View view = layoutInflater.
                inflate(R.layout.activity_lock_chooser, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // The adapter is rebuilt each time the dialog is created, so it reads LockSettings afresh.
        adapter = new LockTypeAdapter(layoutInflater, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the lock type itself, so id is the type value, not the row
                // position. For example, row 1 of the default list gives LOCK_PATTERN.
                int type = (int) id;

                // Only NO_LOCK is stored here; for every other type, the listener alone decides
                // what happens.
                if (type == LockSettings.NO_LOCK) {
                    LockSettings lockSettings = LockSettings.getInstance(getActivity());
                    lockSettings.setLockType(LockSettings.NO_LOCK);
                }

                onLockTypeSelected(LockChooserFragment.this, type);
            }
        });

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.setup_lock_screen)
                .setView(view)
                .create();
    }

    /**
     * When a target is set it must implement OnLockTypeSelectedListener, or the cast throws. The
     * fallback target is used only if instanceof passes; otherwise the choice is dropped.
     */
    private void onLockTypeSelected(DialogFragment fragment, int type) {
        if (getTargetFragment() != null) {
            ((OnLockTypeSelectedListener)getTargetFragment()).onLockTypeSelected(fragment, 
                    type);
        } else if (getActivity() instanceof OnLockTypeSelectedListener){
            ((OnLockTypeSelectedListener)getActivity())
                    .onLockTypeSelected(fragment, 
                    type);
        }
    }

    /**
     * Filled in onCreate and read by the adapter's getCount, getItem, getItemId and getView.
     */
    int[] lockTypes;
    LockTypeAdapter adapter;
    private final class LockTypeAdapter extends BaseAdapter {
        private Drawable checkIcon;
        private LayoutInflater inflater;
        private LockSettings lockSettings;

        LockTypeAdapter(LayoutInflater layoutInflater, Context context) {
            lockSettings = LockSettings.getInstance(context);
            // The check icon is resolved against the activity's theme, so the fragment must be
            // attached when the adapter is built.
            checkIcon = getResources().getDrawable(
                    R.drawable.ic_vector_check, 
                    LockChooserFragment.this.getActivity().getTheme());
            inflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return lockTypes.length;
        }

        @Override
        public Object getItem(int i) {
            return lockTypes[i];
        }

        @Override
        public long getItemId(int i) {
            return lockTypes[i];
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new row is inflated on every call and convertView is ignored, so each row's text
            // and check state are set from scratch.
            View view = inflater.inflate(R.layout.lock_chooser_item, viewGroup, false);
            CheckedTextView tv =(CheckedTextView) view.findViewById(R.id.text);
            // LOCK_PIN_U shares the PIN label, and a type with no case leaves the row text as the
            // layout defines it.
            switch (lockTypes[i]) {
                case LockSettings.NO_LOCK : {
                    tv.setText(R.string.no_lock_screen);
                    break;
                }
                case LockSettings.LOCK_PATTERN : {
                    tv.setText(R.string.pattern_lock);
                    break;
                }
                case LockSettings.LOCK_PIN : {
                    tv.setText(R.string.pin_lock);
                    break;
                }
                case LockSettings.LOCK_CRASH_REPORT : {
                    tv.setText(R.string.crash_lock);
                    break;
                }
                case LockSettings.LOCK_PASS : {
                    tv.setText(R.string.password_lock);
                    break;
                }
                case LockSettings.LOCK_PIN_U : {
                    tv.setText(R.string.pin_lock);
                    break;
                }
                default : {
                    break;
                }
            }
            // detectLockType is queried for every row rendered, so a refresh moves the check mark
            // to the current setting.
            if (lockSettings.detectLockType() == lockTypes[i]) {
                tv.setCheckMarkDrawable(checkIcon);
                tv.setChecked(true);
            } else {
                tv.setCheckMarkDrawable(null);
                tv.setChecked(false);
            }
            return view;
        }

    }

}
