/*
 * Receives the outcome of a fingerprint prompt: success, a failed match, or cancellation.
 */
package com.dordezo.vpn.buddy.utils.fingerprints;

public interface FingerprintIdentifyCallback {
    void onIdentifySuccess();
    void onIdentifyFail();
    void onUserCancel();
}
