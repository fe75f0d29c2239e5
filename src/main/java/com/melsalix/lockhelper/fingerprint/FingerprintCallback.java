/*
 * Single hook through which fingerprint code reports a successful match.
 */
package com.melsalix.lockhelper.fingerprint;

public interface FingerprintCallback {
    void onAuthenticated();
}
