/*
 * Wraps FingerprintManagerCompat for the app as a singleton: it checks hardware and enrollment
 * once at construction and opens a GoogleFingerprintDialog on request. showIdentifyDialog stores
 * the dialog it creates in a shared field, and dismissIdentifyDialog later cancels that same
 * dialog, so only the most recent dialog can be dismissed through it.
 */
package com.dordezo.vpn.buddy.utils.fingerprints;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@RequiresApi(api = Build.VERSION_CODES.M)
public class GoogleFingerprintProvider {
    private boolean isFeatureEnabled = false;
    private boolean isFingerprintAdded = false;
    private FingerprintManagerCompat fingerprintManager;
    private Context context;
    AlertDialog fingerprintDialog;

    @Inject
    public GoogleFingerprintProvider(Context context) {
        // If any call throws, the stack trace is printed and the flags not yet set stay false.
        try {
            fingerprintManager = FingerprintManagerCompat.from(context);
            isFeatureEnabled = fingerprintManager.isHardwareDetected();
            isFingerprintAdded = fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showIdentifyDialog(Activity activity, FingerprintIdentifyCallback callback) {
        // Uses the value cached at construction, not a fresh query, so fingerprints enrolled later
        // do not enable the dialog; in that case, or for a null or finishing activity, nothing
        // happens and the callback is never called.
        if (isFingerprintAdded) {
            if (activity != null && !activity.isFinishing()) {
                fingerprintDialog = new GoogleFingerprintDialog(activity, fingerprintManager, callback);
                // The dialog is built on the calling thread but shown on the UI thread.
                activity.runOnUiThread(() -> fingerprintDialog.show());
            }
        }
    }

    public void dismissIdentifyDialog() {
        // Goes through cancelAuthentication, so the callback receives onUserCancel before the
        // dialog closes.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            ((GoogleFingerprintDialog) fingerprintDialog).cancelAuthentication();
        }
    }

    public boolean isFeatureEnabled() {
        return isFeatureEnabled;
    }

    public boolean isFingerprintAdded() {
        // Queries enrollment live; falls back to the cached value if the manager is missing or the
        // query throws.
        if (fingerprintManager != null) {
            try {
                return fingerprintManager.hasEnrolledFingerprints();
            } catch (Exception ex) {
                ex.printStackTrace();
                return isFingerprintAdded;
            }
        }
        return isFingerprintAdded;
    }
}
