/*
 * Pattern lock screen built on MaterialLockView. When unlocking, each finished pattern's string is
 * tested with isEligibleKey: a match shows Correct and is passed to notifyPassword, anything else
 * shows Wrong and resets after one second. In setup, the first pattern of at least three cells is
 * held in savedPattern, and a second drawing with the same string is saved and reported. Input is
 * disabled during each timed reset, so no pattern can be drawn while a result is on show.
 */
package com.melsalix.lockhelper.pin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsalix.lockhelper.R;
import com.melsalix.lockhelper.utils.BaseLockFragment;
import com.melsalix.lockhelper.utils.LockSettings;
import com.melsalix.lockhelper.utils.MaterialLockView;

import java.util.List;

public final class PatternLockFragment extends BaseLockFragment {
    TextView helpText;
    /**
     * Pending first setup pattern: null until a valid first drawing and again after back; it is
     * not written to saved state.
     */
    String savedPattern;

    public static PatternLockFragment newInstance(Bundle extras) {
        PatternLockFragment fragment = new PatternLockFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public int getLockType() {
        return LockSettings.LOCK_PATTERN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_lock, container, false);

        helpText = (TextView) view.findViewById(R.id.help);
        View helpBtn = view.findViewById(R.id.helpBtn);
        if (setupMode) {
            helpText.setText(R.string.set_unlock_pattern);
            helpBtn.setVisibility(View.GONE);
        } else {
            helpBtn.setVisibility(View.VISIBLE);
            // The help button's click handler is empty.
            helpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            helpText.setText(R.string.draw_pattern_to_unlock);
        }
        final MaterialLockView patternView = (MaterialLockView) view.findViewById(R.id.pattern);
        patternView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, final String patternString) {
                super.onPatternDetected(pattern, patternString);
                if (setupMode) {
                    if (savedPattern == null) {
                        // Example: a two-cell pattern shows Wrong and is not stored; input is not
                        // disabled and no reset is scheduled.
                        if (pattern.size() < 3) {
                            patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                        } else {
                            patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                            // Input stays blocked until the delayed reset clears the grid for the
                            // confirming drawing.
                            patternView.inputEnabled = false;
                            savedPattern = patternString;
                            helpText.setText(R.string.confirm_unlock_pattern);

                            patternView.postDelayed(new Runnable() {
                                public void run() {
                                    patternView.clearPattern();
                                    patternView.inputEnabled = true;
                                }
                            }, 1000L);
                        }
                    } else {
                        // Patterns are compared by their string form. On a match, saving and
                        // reporting wait 1000 ms so the Correct state stays visible. Input stays
                        // disabled afterwards, unless back in the meantime went to the first step.
                        if (savedPattern.equals(patternString)) {
                            patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                            savedPattern = patternString;
                            patternView.inputEnabled = false;
                            helpText.setText(R.string.unlock_pattern_set);
                            patternView.postDelayed(new Runnable() {
                                public void run() {
                                    if (savedPattern != null) {
                                        savePassword(patternString);
                                        notifyPassword(patternString);
                                    } else {
                                        patternView.clearPattern();
                                        patternView.inputEnabled = true;
                                    }
                                }
                            }, 1000L);
                        } else {
                            // savedPattern is kept, so after the reset the user retries the
                            // confirmation rather than the first step.
                            patternView.inputEnabled = false;
                            patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);

                            patternView.postDelayed(new Runnable() {
                                public void run() {
                                    patternView.clearPattern();
                                    patternView.inputEnabled = true;
                                }
                            }, 1000L);
                        }
                    }
                } else {
                    // A match is reported at once with input still enabled; unlike setup, there is
                    // no delay.
                    if (isEligibleKey(patternString)) {
                        patternView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
                        notifyPassword(patternString);
                    } else {
                        patternView.inputEnabled = false;
                        patternView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);

                        patternView.postDelayed(new Runnable() {
                            public void run() {
                                patternView.clearPattern();
                                patternView.inputEnabled = true;
                            }
                        }, 1000L);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // while a new pattern is being confirmed, go back to the first drawing step
        if (setupMode && savedPattern != null) {
            // Only the prompt and savedPattern change here; the grid itself is not cleared.
            helpText.setText(R.string.set_unlock_pattern);
            savedPattern = null;
            // Returning true consumes this back press; a second press, with savedPattern now null,
            // returns false.
            return true;
        } else
            return false;
    }
}
