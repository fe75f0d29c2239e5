/*
 * Plain stand-in for Samsung's Pass SDK (com.samsung.android.sdk.pass), a device SDK this machine
 * lacks: it reports no Samsung fingerprint sensor.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class Spass {

    public static final int DEVICE_FINGERPRINT = 0;

    /**
     * Returns without error, where Samsung's SDK throws SsdkUnsupportedException on unsupported
     * devices.
     */
    public void initialize(Context context) {
    }

    public boolean isFeatureEnabled(int type) {
        return false;
    }
}
