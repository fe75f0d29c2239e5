/*
 * Picks a fingerprint backend at construction and forwards successful matches to one
 * FingerprintCallback. On API level M and later it tries the platform helper first; only if
 * hardwareEnabled is still false afterwards, and the manufacturer string contains "samsung", does
 * it try the Samsung Pass SDK. Both listener interfaces lead to the same callback, and nothing in
 * this class starts listening.
 */
package com.melsalix.lockhelper.fingerprint;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pro100svitlo.fingerprintAuthHelper.FahListener;
import com.pro100svitlo.fingerprintAuthHelper.FingerprintAuthHelper;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

public final class FingerprintHelper implements FahListener, SpassFingerprint.IdentifyListener {
    public FingerprintAuthHelper authHelper;
    public SpassFingerprint spassFingerprint;

    /**
     * Set by whichever backend ran last; the Samsung path overwrites it with the Spass feature
     * check.
     */
    public boolean hardwareEnabled;
    public boolean fingerprintEnrolled;

    private FingerprintCallback callback;

    /**
     * callback must be non-null, because both listener methods call it without a check.
     */
    public FingerprintHelper(Context context, FingerprintCallback callback) {
        this.callback = callback;

        boolean isMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (isMarshmallow) {
            Log.i("FingerPrint", "isMarshmallow");
            try {
                authHelper = new FingerprintAuthHelper.Builder(context, this).build();
                hardwareEnabled = authHelper.isHardwareEnable();
                fingerprintEnrolled = authHelper.isFingerprintEnrolled();

                Log.i("FingerPrint", "has:" + fingerprintEnrolled + ":" + hardwareEnabled);
                // Drops the helper when either check fails, so on this path a non-null authHelper
                // means hardware with an enrolled finger.
                if (!hardwareEnabled || !fingerprintEnrolled)
                    authHelper = null;

            } catch (Exception e) {
                // A failure is only printed; flags keep whatever was assigned before the throw, so
                // hardwareEnabled can still be false and let the Samsung path run.
                e.printStackTrace();
            }
        }

        boolean isSamsung = Build.MANUFACTURER != null && Build.MANUFACTURER.contains("samsung");
        // Runs only when the platform path found no hardware, so a device with platform hardware
        // but no enrolled finger never reaches Spass.
        if (!hardwareEnabled && isSamsung) {
            // use Samsung API.
            Log.i("FingerPrint", "isSamsung");
            Spass spass = new Spass();
            try {
                spass.initialize(context);
                hardwareEnabled = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
                if (hardwareEnabled) {
                    spassFingerprint = new SpassFingerprint(context);
                    fingerprintEnrolled = spassFingerprint.hasRegisteredFinger();
                    // Kept only with a registered finger; hardwareEnabled stays true even when
                    // this is cleared.
                    if (!fingerprintEnrolled)
                        spassFingerprint = null;
                }

                Log.i("FingerPrint", "has:" + fingerprintEnrolled + ":" + hardwareEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FahListener callback
     */
    @Override
    public void onFingerprintStatus(boolean authenticated, int errorCode, CharSequence errString) {
        // errorCode and errString are ignored; only a success reaches the callback.
        if (authenticated)
            callback.onAuthenticated();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onFingerprintListening(boolean isSuccess, long timeLeft) {
    }

    /**
     * Identify Finger print listener for Samsung
     */
    @Override
    public void onFinished(int errorCode) {
        // Only errorCode 0 counts as success; every other result is dropped.
        if (errorCode == 0)
            callback.onAuthenticated();
    }
}
