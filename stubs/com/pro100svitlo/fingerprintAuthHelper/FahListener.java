/*
 * Stand-in for the fingerprint helper library's listener (com.pro100svitlo.fingerprintAuthHelper),
 * which no registry serves here. FingerprintAuthHelper reports to it.
 */
package com.pro100svitlo.fingerprintAuthHelper;

public interface FahListener {

    void onFingerprintStatus(boolean authSuccessful, int errorType, CharSequence errorMessage);

    void onFingerprintListening(boolean listening, long milliseconds);
}
