/*
 * Presents a lock screen as a crash notice: it shows a "stopped unexpectedly" message for the
 * locked app plus device build details, and the feedback text box is the real key field. Every
 * edit passes the text to verifyPassword, which hands it to isEligibleKey and, on a match, to
 * notifyPassword; pressing send with any other text shows a submission toast and calls
 * notifySuccess. In setup mode a pair of dialogs collects and confirms a key of at least three
 * characters, stores it through savePassword and shows a tooltip on the message box. Typed text
 * and the setup key survive recreation through the saved state bundle.
 */
package com.melsalix.lockhelper.pin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalix.lockhelper.R;
import com.melsalix.lockhelper.utils.BaseLockFragment;
import com.melsalix.lockhelper.utils.LockSettings;

import it.sephiroth.android.library.tooltip.Tooltip;

public final class CrashReportFragment extends BaseLockFragment {
    /**
     * Both come from the arguments bundle and are used only for the toolbar title and the crash
     * message.
     */
    String packageName, appTitle;
    EditText messageInput;
    /**
     * initialPassword is the message text restored from saved state; tempPassword is the key
     * chosen during this setup, non-null once the confirm dialog's yes was pressed.
     */
    String initialPassword, tempPassword;

    public static CrashReportFragment newInstance(Bundle extras) {
        CrashReportFragment fragment = new CrashReportFragment();
        // A fresh bundle is always set, so getArguments() is non-null even when extras is null;
        // onSaveInstanceState relies on that.
        Bundle args = new Bundle();
        if (extras != null)
            args.putAll(extras);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Absent keys fall back to an empty package name and the generic application label.
        packageName = args != null && args.containsKey("packageName")
                ? args.getString("packageName") : "";
        appTitle = args != null && args.containsKey("appTitle")
                ? args.getString("appTitle") : getString(R.string.application);
        // Both stay null on a first creation; the keys match what onSaveInstanceState writes.
        initialPassword = savedInstanceState != null ? savedInstanceState.getString("password") : null;
        tempPassword = savedInstanceState != null ? savedInstanceState.getString("temppass") : null;
    }

    @Override
    public int getLockType() {
        return LockSettings.LOCK_CRASH_REPORT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crash_screen, container, false);

        ((Toolbar) view.findViewById(R.id.toolBar)).setTitle(appTitle);

        TextView textView0 = (TextView) view.findViewById(R.id.textView0);
        // appTitle and packageName are passed in that order as the two format arguments.
        textView0.setText(String.format(
                getString(R.string.app_stopped_unexpectedly),
                appTitle, packageName));

        TextView textView3 = (TextView) view.findViewById(R.id.textView3);
        messageInput = (EditText) view.findViewById(R.id.editText1);
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled; returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // verifyPassword has already reported a matching key, so only
                    // non-matching text gets this far.
                    if (!CrashReportFragment.this.verifyPassword()) {
                        // getContext() can be null once the fragment is detached, so the toast is
                        // skipped then, but notifySuccess still runs.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.crash_report_submitted, Toast.LENGTH_SHORT).show();
                        }

                        notifySuccess();
                    }
                }
                return false;
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks after every change, so a matching key is reported as soon as its last
                // character is typed, with no send needed.
                CrashReportFragment.this.verifyPassword();
            }
        });

        // A fixed text plus the static Build fields, read once each time the view is created.
        textView3.setText(
                "Along with your message above, following data will also be submitted for debugging purposes" +
                        "-board-" + Build.BOARD +
                        "\n-brand-" + Build.BRAND +
                        "\n-device-" + Build.DEVICE +
                        "\n-display-" + Build.DISPLAY +
                        "\n-fingerprint-" + Build.FINGERPRINT +
                        "\n-host-" + Build.HOST +
                        "\n-id-" + Build.ID +
                        "\n-manufacturer-" + Build.MANUFACTURER +
                        "\n-model-" + Build.MODEL +
                        "\n-product-" + Build.PRODUCT +
                        "\n-tags-" + Build.TAGS +
                        "\n-type-" + Build.TYPE +
                        "\n-user-" + Build.USER + "\n");

        // The text watcher is already attached, so restoring the text runs verifyPassword on it
        // again.
        if (initialPassword != null) {
            messageInput.setText(initialPassword);
        }

        // A restored tempPassword means setup already got past the dialogs, so only the tooltip
        // comes back; otherwise setup starts with the dialog.
        if (setupMode) {
            if (tempPassword == null) {
                showSetPasswordDialog(null);
            } else {
                showTooltip(messageInput);
            }
        }
        return view;
    }

    /**
     * @return whether key is eligible
     */
    boolean verifyPassword() {
        // Reports the text through notifyPassword only when isEligibleKey accepts it; callers use
        // the return value to tell a key from an ordinary message.
        if (isEligibleKey(messageInput.getText().toString())) {
            notifyPassword(messageInput.getText().toString());
            return true;
        } else
            return false;
    }

    /**
     * The error, when non-null, is shown on the new input box, and each rejected or declined
     * attempt opens a fresh copy of this dialog, so calls nest.
     */
    private void showSetPasswordDialog(String error) {
        Activity activity = getActivity();
        View view = getActivity().getLayoutInflater().inflate(R.layout.edittext, null);
        final EditText input = (EditText) view.findViewById(R.id.editText1);
        if (error != null) {
            input.setError(error);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.setup_password)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String s = input.getText().toString();
                        // Example: "ab" (length 2) reopens the dialog with the length error, while
                        // "abc" moves on to the confirmation dialog.
                        if (s == null || s.length() < 3) { // password need to contain at least 3 characters
                            showSetPasswordDialog(getString(R.string.password_length_validation));
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.confirm_password)
                                    .setMessage(getString(R.string.set_password_to, s))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The key is stored before tempPassword is set;
                                            // tempPassword then makes a recreated view show the
                                            // tooltip instead of reopening this dialog.
                                            savePassword(s);

                                            Toast.makeText(getActivity(), R.string.password_set, Toast.LENGTH_SHORT).show();
                                            showTooltip(messageInput);
                                            tempPassword = s;
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Answering no discards s and restarts from an empty
                                            // entry dialog with no error.
                                            showSetPasswordDialog(null);
                                        }
                                    }).create().show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling setup reports success without storing any key.
                        notifySuccess();
                    }
                })
                .create().show();
    }

    /**
     * Shows a help tooltip above the given view.
     */
    private void showTooltip(View anchor) {
        // Fills Tooltip.Builder fields directly and calls throwIfCompleted before each write, so a
        // builder that was already completed throws instead of being changed.
        Activity activity = getActivity();
        Tooltip.Builder builder = new Tooltip.Builder();
        Tooltip.Gravity gravity = Tooltip.Gravity.TOP;
        builder.throwIfCompleted();
        builder.point = null;
        builder.anchorView = anchor;
        builder.gravity = gravity;

        Tooltip.ClosePolicy closePolicy = Tooltip.ClosePolicy.TOUCH_ANYWHERE;
        builder.throwIfCompleted();
        builder.closePolicy = closePolicy.flags;
        builder.showDuration = -1L;

        builder.throwIfCompleted();
        builder.activateDelay = 800L;
        builder.throwIfCompleted();
        builder.showDelay = 300L;

        String text = getString(R.string.crash_screen_tooltip_help);
        builder.throwIfCompleted();
        builder.text = text;

        int styleId = R.style.TooltipStyle;
        builder.throwIfCompleted();
        builder.defStyleAttr = 0;
        builder.defStyleRes = styleId;

        builder.throwIfCompleted();
        builder.k = false;

        int maxWidth = getResources().getDimensionPixelSize(R.dimen.tooltip_maxwidth);
        builder.throwIfCompleted();
        builder.maxWidth = maxWidth;

        builder.throwIfCompleted();
        builder.overlay = false;

        Tooltip.AnimationBuilder animation = Tooltip.AnimationBuilder.DEFAULT;
        builder.throwIfCompleted();
        builder.floatingAnimation = animation;

        builder.throwIfCompleted();
        // A floating animation that has not been completed makes the build fail here, before
        // completed is set.
        if (builder.floatingAnimation != null && !builder.floatingAnimation.completed) {
            throw new IllegalStateException("Builder not closed");
        }

        builder.completed = true;
        // overlay was set false above, so this stays false; the rule only keeps an overlay for
        // gravity other than CENTER.
        builder.overlay = builder.overlay && builder.gravity != Tooltip.Gravity.CENTER;

        // Needs an attached activity; the tooltip is anchored on the given view with TOP gravity.
        Tooltip.make(activity, builder).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside setup the message box takes focus so typing can begin at once; in setup, focus
        // is cleared.
        if (!setupMode)
            messageInput.requestFocus();
        else
            messageInput.clearFocus();
        // The soft keyboard is requested as always visible in both modes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Arguments are copied into the state as well, and the keys written here are the ones
        // onCreate reads back.
        outState.putAll(getArguments());
        outState.putString("password", messageInput.getText().toString());
        outState.putString("temppass", tempPassword);
    }

    @Override
    public boolean onBackPressed() {
        // Back is never handled here, in any mode.
        return false;
    }
}
