/*
 * Stand-in for the fingerprint helper library (com.pro100svitlo.fingerprintAuthHelper), which no
 * registry serves here. It hands on to android.hardware.fingerprint.FingerprintManager.
 */
package com.pro100svitlo.fingerprintAuthHelper;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Wraps the platform FingerprintManager: Builder creates the helper, startListening cancels any
 * earlier scan, starts a new one and forwards success, failure or error to the FahListener, and
 * stopListening or onDestroy cancels and reports listening stopped.
 */
public class FingerprintAuthHelper {

    private final FingerprintManager manager;
    private final FahListener listener;
    private CancellationSignal cancellationSignal;

    private FingerprintAuthHelper(Context context, FahListener listener) {
        this.manager = context.getSystemService(FingerprintManager.class);
        this.listener = listener;
    }

    public boolean isHardwareEnable() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean isFingerprintEnrolled() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public void startListening() {
        stopListening();
        cancellationSignal = new CancellationSignal();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onFingerprintStatus(true, -1, null);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFingerprintStatus(false, -1, null);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onFingerprintStatus(false, errorCode, errString);
            }
        }, null);
        listener.onFingerprintListening(true, 0);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            listener.onFingerprintListening(false, 0);
        }
    }

    public void onDestroy() {
        stopListening();
    }

    public static class Builder {

        private final Context context;
        private final FahListener listener;

        public Builder(Context context, FahListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public FingerprintAuthHelper build() {
            return new FingerprintAuthHelper(context, listener);
        }
    }
}
