package com.melsalix.lockhelper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.a.a.f;
import android.support.v4.b.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.melsalix.lockhelper.utils.LockSettings;

/**
 * Dialog listing lock types. A choice is handed to a listener; only type 0 is also saved here.
 */
public final class LockChooserFragment extends h {

    /**
     * The types appear in the given order. Calling with no types still stores an array, just an
     * empty one.
     */
    public static LockChooserFragment newInstance(
            int... lockTypes) {

        Bundle b = new Bundle();
        b.putIntArray("types", lockTypes);
        LockChooserFragment lcf = new LockChooserFragment();
        lcf.e(b);

        return lcf;
    }

    public interface OnLockTypeSelectedListener {
        public void onLockTypeSelected(h fragment, int type);
    }

    @Override
    public void a(Bundle  b) {
        super.a(b);

        lockTypes = p.getIntArray("types");
        // Only a null array falls back to types 0 to 3; an empty array gives an empty list.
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
    public void p() {
        super.p();

        // Redraws the rows so the check mark follows the currently detected lock type.
        adapter.notifyDataSetChanged();
    }

    @Override
    public Dialog b() {

        LayoutInflater layoutInflater =
                LayoutInflater.from(g());
        View view = layoutInflater.
                inflate(R.layout.activity_lock_chooser, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new LockTypeAdapter(layoutInflater, g());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the type value itself, so id is the lock type, not the row
                // position.
                int type = (int) id;

                // Type 0 is saved at once; every type, including 0, is still passed on below.
                if (type == LockSettings.NO_LOCK) {
                    LockSettings lockSettings = LockSettings.getInstance(h());
                    lockSettings.setLockType(LockSettings.NO_LOCK);
                }

                onLockTypeSelected(LockChooserFragment.this, type);
            }
        });

        return new android.support.v7.app.AlertDialog.Builder(g())
                .a(R.string.setup_lock_screen)
                .a(view)
                .a();
    }

    /**
     * When q is non-null it must implement OnLockTypeSelectedListener, or the cast throws. The
     * fallback target is used only if instanceof passes; otherwise the choice is dropped.
     */
    private void onLockTypeSelected(h fragment, int type) {
        if (q != null) {
            ((OnLockTypeSelectedListener)q).onLockTypeSelected(fragment, 
                    type);
        } else if (h() instanceof OnLockTypeSelectedListener){
            ((OnLockTypeSelectedListener)h())
                    .onLockTypeSelected(fragment, 
                    type);
        }
    }

    int[] lockTypes;
    LockTypeAdapter adapter;
    /**
     * Item ids equal the type values, which the click handler relies on.
     */
    private final class LockTypeAdapter extends BaseAdapter {
        private Drawable checkIcon;
        private LayoutInflater inflater;
        private LockSettings lockSettings;

        LockTypeAdapter(LayoutInflater layoutInflater, Context context) {
            lockSettings = LockSettings.getInstance(context);
            checkIcon = f.a(i(), 
                    R.drawable.ic_vector_check, 
                    LockChooserFragment.this.h().getTheme());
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
            View view = inflater.inflate(R.layout.lock_chooser_item, viewGroup, false);
            CheckedTextView tv =(CheckedTextView) view.findViewById(R.id.text);
            // Types 2 and 5 share the PIN label; types outside 0 to 5 keep the layout's default
            // text.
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
            // Only rows whose type equals the detected lock type get the check mark, so at most
            // one row is checked unless lockTypes repeats a value.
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
