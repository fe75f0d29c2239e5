/*
 * Runs a four-digit PIN keypad: ten digit buttons and a delete button (button10) edit enteredPin,
 * and four dot images show how many digits it holds. Each tap in onClick rebuilds enteredPin and
 * redraws the dots. Once there are four digits, it either checks them with isEligibleKey and
 * passes them to notifyPassword, or, in setupMode, takes them first as newPin and then as a
 * confirmation that must match before savePassword is called. enteredPin and newPin are the shared
 * state: onSaveInstanceState writes them, onCreate reads them back, and onCreateView uses newPin
 * to pick the prompt. onBackPressed steps setup back from confirmation to the first entry.
 */
package com.melsalix.lockhelper.pin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalix.lockhelper.R;
import com.melsalix.lockhelper.utils.BaseLockFragment;
import com.melsalix.lockhelper.utils.LockSettings;

import java.text.NumberFormat;
import java.util.Locale;

public final class PinLoginFragment extends BaseLockFragment
        implements View.OnClickListener {

    /**
     * Position in this array equals the digit a button enters, so indexOfButton returns the digit
     * and onCreateView labels each button with its own index; button10 is handled apart as delete.
     */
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

    /**
     * Four dots, one per digit; the limit of four in onClick must match this length, since
     * updateDots fills dots by position.
     */
    final static int[] dotIds = {
            R.id.imageView1,
            R.id.imageView2,
            R.id.imageView3,
            R.id.imageView4
    };

    /**
     * Row holding the dots; it shakes on a wrong PIN, and the delayed callbacks in onClick are
     * posted through it.
     */
    View pinRow;
    ImageView[] dots;
    TextView helpText;
    String enteredPin = "";
    /**
     * First setup entry; null until four digits are entered in setupMode, and non-null means the
     * next four digits are the confirmation.
     */
    String newPin;


    public static PinLoginFragment newInstance(Bundle extras) {
        PinLoginFragment f = new PinLoginFragment();
        f.setArguments(extras);
        return f;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores a partly typed PIN and the first setup entry after recreation. The keys match
        // those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            enteredPin = savedInstanceState.getString("enteredpin", "");
            newPin = savedInstanceState.getString("newpin");
        }
    }

    @Override
    public final int getLockType() {
        return LockSettings.LOCK_PIN;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pinlogin, container, false);
        pinRow = rootView.findViewById(R.id.ll1);
        helpText = (TextView) rootView.findViewById(R.id.help);
        if (setupMode) {
            helpText.setText(R.string.setup_pin_code);
        } else {
            helpText.setText(R.string.enter_pin_code);
        }
        Log.i("Sam", "country:" + Locale.getDefault().getCountry());

        for (int i = 0; i < buttonIds.length; i++) {
            final int resId = buttonIds[i];
            Button b = (Button) rootView.findViewById(resId);
            b.setOnClickListener(this);
            try {
                if (resId != R.id.button10) {
                    // Labels digit i using number formatting for Locale.TRADITIONAL_CHINESE; on
                    // any exception the button keeps its layout text.
                    NumberFormat digitFormat = NumberFormat.getInstance(Locale.TRADITIONAL_CHINESE);
                    Log.i("Sam", "format:" + digitFormat.format(i));
                    b.setText(digitFormat.format(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dots = new ImageView[dotIds.length];
        for (int i = 0; i < dotIds.length; i++) {
            dots[i] = (ImageView) rootView.findViewById(dotIds[i]);
            dots[i].setImageDrawable(emptyDot());
        }
        rootView.findViewById(R.id.button10).setOnClickListener(this);
        // button11 has no role in this fragment, so it is hidden, with INVISIBLE keeping its
        // layout space.
        rootView.findViewById(R.id.button11).setVisibility(View.INVISIBLE);
        updateDots();
        // After recreation with a stored first entry, the prompt switches to confirmation instead
        // of the setup text set above.
        if (newPin != null) {
            helpText.setText(R.string.confirm_pin_code);
        }
        return rootView;
    }

    // Drawable for an empty PIN dot.
    private Drawable emptyDot() {
        return getResources().getDrawable(
                R.drawable.ic_vector_circle_thin,
                getActivity().getTheme());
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
        // Edits a copy so enteredPin is replaced in one step: delete drops the last character and
        // does nothing when empty, while a digit is appended.
        final StringBuilder s = new StringBuilder(enteredPin);
        if (v.getId() == R.id.button10) {
            if (s.length() > 0) {
                s.setLength(s.length() - 1);
            }
        } else {
            s.append(indexOfButton(v));
            // Keeps at most four characters; for example, a tap on 5 after "1234" gives "12345",
            // which is cut back to "1234".
            if (s.length() > 4) {
                s.setLength(4);
            }
        }
        enteredPin = s.toString();
        updateDots();
        if (enteredPin.length() == 4) {
            // Copy taken before enteredPin is cleared or changed, so the posted callbacks send the
            // four digits just completed.
            final String pin = enteredPin;
            if (setupMode) {
                if (newPin == null) {
                    // First setup entry: stored and cleared, then the prompt asks for the same
                    // four digits again.
                    newPin = enteredPin;
                    enteredPin = "";
                    pinRow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDots();
                        }
                    }, 800);

                    helpText.setText(R.string.confirm_pin_code);
                } else {
                    if (newPin.equals(enteredPin)) {
                        savePassword(enteredPin);
                        pinRow.postDelayed(new Runnable() {
                            public void run() {
                                // The PIN as confirmed, whatever is tapped in the 500 ms before.
                                notifyPassword(pin);
                            }
                        }, 500);
                        helpText.setText(R.string.pin_code_set);
                    } else {
                        // A mismatch keeps newPin, so only the confirmation is retyped.
                        playShakeAnimation();
                        enteredPin = "";
                    }
                }
            } else {
                // Login mode: isEligibleKey decides, and notifyPassword is posted to run after
                // this click finishes rather than inside it.
                if (isEligibleKey(enteredPin)) {
                    pinRow.post(new Runnable() {
                        public void run() {
                            notifyPassword(pin);
                        }
                    });
                } else {
                    playShakeAnimation();
                    enteredPin = "";
                }
            }
            // Redraws after enteredPin was cleared or kept, so a rejected PIN leaves all dots
            // empty.
            updateDots();
        }
    }

    /**
     * Fills the first enteredPin.length() dots and empties the rest; with "12", dots 0 and 1 are
     * filled and dots 2 and 3 are empty.
     */
    final void updateDots() {
        if (enteredPin != null) {
            int len = enteredPin.length();
            for (int i = 0; i < dots.length; i++) {
                if (i < len) {
                    dots[i].setImageDrawable(
                            getResources().getDrawable(
                                    R.drawable.ic_vector_circle,
                                    getActivity().getTheme()
                            )
                    );
                } else {
                    dots[i].setImageDrawable(emptyDot());
                }
            }
        }
    }

    private void playShakeAnimation() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        pinRow.startAnimation(shake);
    }

    @Override
    public final boolean onBackPressed() {
        // Only during setup confirmation: goes back to the first entry and returns true to consume
        // the back press; otherwise false leaves it to the caller.
        if (setupMode && newPin != null) {
            enteredPin = "";
            newPin = null;
            helpText.setText(R.string.setup_pin_code);
            updateDots();
            return true;
        }
        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("enteredpin", enteredPin);
        outState.putString("newpin", newPin);
    }
}
