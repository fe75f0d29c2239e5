/*
 * Password lock screen with two behaviours chosen by setupMode. When unlocking, every edit is
 * checked through isEligibleKey and passed to notifyPassword on a match; the GO action with
 * non-matching text shakes the field and then clears it. In setup, showEntryMode takes a new
 * password of at least two characters into tempPassword, and showConfirmMode needs the same text
 * again before saving and reporting it. The field keeps whichever editor listener was installed
 * last, and tempPassword plus the typed text survive recreation, so setup resumes at the step it
 * reached.
 */
package com.melsalix.lockhelper.pin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melsalix.lockhelper.R;
import com.melsalix.lockhelper.utils.BaseLockFragment;
import com.melsalix.lockhelper.utils.LockSettings;

public final class PasswordLockFragment extends BaseLockFragment {
    EditText passwordInput;
    Button submitButton;
    TextView titleText;
    /**
     * savedPassword is the field text restored from saved state, not a stored key; tempPassword is
     * the first setup entry, set while the confirm step is active.
     */
    String savedPassword, tempPassword;

    public static PasswordLockFragment newInstance(Bundle extras) {
        PasswordLockFragment fragment = new PasswordLockFragment();
        // extras may be null, so getArguments() can be null; onSaveInstanceState checks for that.
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedPassword = savedInstanceState != null ? savedInstanceState.getString("password") : null;
        tempPassword = savedInstanceState != null ? savedInstanceState.getString("temppass") : null;
    }

    @Override
    public int getLockType() {
        return LockSettings.LOCK_PASS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_lock, container, false);
        passwordInput = (EditText) view.findViewById(R.id.editText1);

        titleText = (TextView) view.findViewById(R.id.textView1);
        submitButton = (Button) view.findViewById(R.id.button1);
        // The submit button's click handler does nothing, and in setup the button is hidden.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.goBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires the editor listener with the field's current IME option, so this button
                // acts like the keyboard action key of the active mode: GO when unlocking, NEXT
                // after showEntryMode.
                passwordInput.onEditorAction(passwordInput.getImeOptions());
            }
        });

        if (setupMode) {
            submitButton.setVisibility(View.GONE);
            // A restored tempPassword means the first entry was already accepted, so the view
            // reopens at the confirm step.
            if (tempPassword != null) {
                showConfirmMode();
            } else {
                showEntryMode();
            }
        } else {
            titleText.setText(R.string.enter_password);
            // GO is the only action the unlock listener below responds to.
            passwordInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every change, so a matching key is reported without pressing GO.
                    PasswordLockFragment.this.verifyPassword();
                }
            });
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        // Rechecks the current text; only non-matching text gets the shake.
                        if (!verifyPassword()) {
                            final Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                            passwordInput.startAnimation(animShake);
                            // Clearing the text when the shake ends also runs the watcher again,
                            // on the empty field.
                            animShake.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    passwordInput.setText("");
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    }
                    return false;
                }
            });
        }

        // Restored after the listeners are set, so in unlock mode the watcher checks the restored
        // text; in setup it replaces the text the mode methods cleared.
        if (savedPassword != null) {
            passwordInput.setText(savedPassword);
        }

        return view;
    }

    /**
     * First setup step: resets title and text, shows the characters while typing and replaces any
     * earlier editor listener.
     */
    private void showEntryMode() {
        titleText.setText(R.string.setup_password);
        passwordInput.setText("");
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String password = passwordInput.getText().toString();
                    // Example: "a" gets the length error and stays in this step, while "ab"
                    // becomes tempPassword and moves on to confirmation.
                    if (password == null || password.length() < 2) {
                        passwordInput.setError(getString(R.string.password_length_validation));
                    } else {
                        tempPassword = password;
                        showConfirmMode();
                    }
                }
                return false;
            }
        });
    }

    /**
     * When reached from showEntryMode the NEXT action stays in place; this listener replaces the
     * entry listener.
     */
    private void showConfirmMode() {
        titleText.setText(R.string.confirm_password);
        passwordInput.setText("");
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String password = passwordInput.getText().toString();
                    // Exact comparison, so "ab" and "ab " do not match.
                    if (password != null && password.equals(tempPassword)) {
                        savePassword(password);
                        notifyPassword(password);
                        Toast.makeText(getContext(), R.string.password_set, Toast.LENGTH_SHORT).show();
                    } else {
                        // tempPassword is passed into the error text, and the field is not
                        // cleared, so the user can edit it and press next again.
                        String error = getString(R.string.password_do_not_match_error, tempPassword);
                        passwordInput.setError(error);
                    }
                }
                return false;
            }
        });
    }

    private boolean verifyPassword() {
        // Input is checked untrimmed, as setup stored it.
        String password = passwordInput.getText().toString();
        if (isEligibleKey(password)) {
            notifyPassword(password);
            return true;
        } else
            return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and an always-visible keyboard are requested in every mode.
        passwordInput.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getArguments() != null)
            outState.putAll(getArguments());
        // The current text is saved even in unlock mode, and onCreateView puts it back.
        outState.putString("password", passwordInput.getText().toString());
        outState.putString("temppass", tempPassword);
    }

    @Override
    public boolean onBackPressed() {
        // while a new password is being confirmed, go back to the first entry step
        if (setupMode && tempPassword != null) {
            // tempPassword is cleared, so a second back leaves setup.
            tempPassword = null;
            // Returning true consumes this back press after resetting to the entry step.
            showEntryMode();
            return true;
        } else
            return false;
    }
}
