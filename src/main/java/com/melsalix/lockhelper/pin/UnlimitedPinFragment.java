/*
 * Runs a PIN entry of any length shown in an EditText: digit buttons append to enteredPin,
 * button10 deletes the last digit, and updatePinField copies enteredPin into the field. In
 * setupMode, button11 is an OK button that takes a first entry of at least four digits as newPin,
 * then requires the same digits again before savePassword and a delayed notifyPassword. Outside
 * setupMode, button11 is a help button that does nothing, and a TextWatcher on the field checks
 * enteredPin with isEligibleKey after each text change, so every keypad tap leads to a check
 * through updatePinField. enteredPin and newPin are kept across recreation by setRetainInstance
 * and the saved-state keys.
 */
package com.melsalix.lockhelper.pin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalix.lockhelper.R;
import com.melsalix.lockhelper.utils.BaseLockFragment;
import com.melsalix.lockhelper.utils.LockSettings;

import java.text.NumberFormat;

public final class UnlimitedPinFragment extends BaseLockFragment
        implements View.OnClickListener {

    final static int[] buttonIds = {
            R.id.button0,
            R.id.button1,
            R.id.button2,
            R.id.button3,
            R.id.button4,
            R.id.button5,
            R.id.button6,
            R.id.button7,
            R.id.button8,
            R.id.button9,
    };

    EditText pinField;
    TextView helpText;
    Button confirmButton;
    /**
     * First setup entry; null until OK accepts it, and non-null while waiting for the
     * confirmation.
     */
    String newPin;
    String enteredPin = "";


    public static UnlimitedPinFragment newInstance(Bundle extras) {
        UnlimitedPinFragment f = new UnlimitedPinFragment();
        f.setArguments(extras);
        return f;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so enteredPin and newPin, across configuration changes; the
        // Bundle keys below cover an instance that is rebuilt.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            enteredPin = savedInstanceState.getString("enteredpin", "");
            newPin = savedInstanceState.getString("newpin");
        }
    }


    @Override
    public final int getLockType() {
        return LockSettings.LOCK_PIN_U;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pinlogin_unlimited, container, false);
        helpText = (TextView) rootView.findViewById(R.id.help);
        confirmButton = (Button) rootView.findViewById(R.id.button11);
        if (setupMode) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(android.R.string.ok);
            confirmButton.setOnClickListener(this);
            helpText.setText(R.string.setup_pin_code);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            // Outside setup, button11 shows the upper-cased help string and gets an empty
            // listener, so onClick here never receives it.
            confirmButton.setText(getString(R.string.help).toUpperCase());
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the help button does nothing.
                }
            });
            helpText.setText(R.string.enter_pin_code);
        }
        pinField = (EditText) rootView.findViewById(R.id.pinView);

        if (!setupMode) {
            // Only in login mode: setText in updatePinField fires afterTextChanged, so every tap
            // and every clear leads to an isEligibleKey check on enteredPin.
            pinField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads enteredPin, not s; onClick assigns enteredPin before calling
                    // updatePinField, so the check sees the new value.
                    if (isEligibleKey(enteredPin)) {
                        pinField.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so notifyPassword runs after the text change is done; it
                                // reads enteredPin at the time it runs.
                                notifyPassword(enteredPin);
                            }
                        });
                    }
                }
            });
        }

        for (int i = 0; i < buttonIds.length; i++) {
            final int resId = buttonIds[i];
            Button b = (Button) rootView.findViewById(resId);
            b.setOnClickListener(this);
            try {
                // Labels digit i with the default locale's number format; on any exception the
                // button keeps its layout text.
                if (resId != R.id.button10) {
                    b.setText(
                            NumberFormat.getInstance().format(i)
                    );
                }
            } catch (Exception e) {
                // Keep the button's current label.
            }
        }
        rootView.findViewById(R.id.button10).setOnClickListener(this);
        // Shows any PIN restored in onCreate.
        updatePinField();

        if (newPin != null) {
            helpText.setText(R.string.confirm_pin_code);
        }

        return rootView;
    }


    /**
     * Linear search over the ten digit ids; returns the digit, or -1 for any other view.
     */
    private static int indexOfButton(View v) {
        int id = v.getId();
        for (int i = 0; i < 10; i++) {
            if (id == buttonIds[i]) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public final void onClick(View v) {
        final StringBuilder s = new StringBuilder(enteredPin);
        if (v.getId() == R.id.button10) {
            if (s.length() > 0) {
                s.setLength(s.length() - 1);
            }
        } else if (v.getId() == R.id.button11) {
            if (setupMode) {
                // Setup needs at least four digits: with "123", the field shows the length error
                // and no state changes.
                if (enteredPin.length() < 4) {
                    pinField.setError(getString(R.string.pin_code_length_validation));
                    return;
                }
                if (setupMode) {
                    if (newPin == null) {
                        // First entry accepted: stored, field cleared, and the prompt switched to
                        // confirmation.
                        newPin = enteredPin;
                        enteredPin = "";
                        updatePinField();
                        helpText.setText(R.string.confirm_pin_code);
                    } else {
                        if (newPin.equals(enteredPin)) {
                            savePassword(enteredPin);
                            // Runs 500 ms after the saved message appears; the callback reads
                            // enteredPin at that time rather than a copy.
                            pinField.postDelayed(new Runnable() {
                                public void run() {
                                    notifyPassword(enteredPin);
                                }
                            }, 500);
                            helpText.setText(R.string.pin_code_set);
                        } else {
                            // A mismatch keeps newPin, so the user stays on the confirmation step;
                            // updatePinField below clears the field.
                            playShakeAnimation();
                            enteredPin = "";
                        }
                    }
                } else {
                    if (isEligibleKey(enteredPin)) {
                        pinField.post(new Runnable() {
                            public void run() {
                                notifyPassword(enteredPin);
                            }
                        });
                    } else {
                        playShakeAnimation();
                        enteredPin = "";
                    }
                }
                updatePinField();

            }
            // button11 never falls through to the enteredPin update below, since its own branches
            // already refreshed the field.
            return;
        } else {
            s.append(indexOfButton(v));

        }
        // Assigned before updatePinField, whose setText triggers the login-mode watcher that reads
        // enteredPin.
        enteredPin = s.toString();
        updatePinField();
    }

    // Shows the entered PIN in the field and clears any error.
    private void updatePinField() {
        if (enteredPin != null) {
            // This setText is what fires the login-mode TextWatcher, even when the text is
            // unchanged.
            pinField.setText(enteredPin);
            pinField.setError(null);
        }
    }

    private void playShakeAnimation() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        pinField.startAnimation(shake);
    }


    @Override
    public final boolean onBackPressed() {
        // Only during setup confirmation: drops the first entry, returns to the setup prompt and
        // consumes the back press; otherwise it returns false.
        if (setupMode && newPin != null) {
            enteredPin = "";
            newPin = null;
            helpText.setText(R.string.setup_pin_code);
            updatePinField();
            return true;
        }
        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The keys match those read in onCreate.
        outState.putString("enteredpin", enteredPin);
        outState.putString("newpin", newPin);
        super.onSaveInstanceState(outState);
    }

    /**
     * enteredPin changes only through the keypad in onClick; text put into the field any other way
     * is not read back and is overwritten at the next updatePinField.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
