/*
 * Plain stand-in for Samsung's Pass SDK fingerprint (com.samsung.android.sdk.pass), a device SDK
 * this machine lacks: no finger is registered, and identifying is refused.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {

        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void startIdentify(IdentifyListener listener) {
        throw new IllegalStateException("no Samsung fingerprint sensor");
    }

    public void cancelIdentify() {
    }
}
