/*
 * Runs one fingerprint authentication session inside a non-cancelable alert dialog and reports
 * outcomes to a FingerprintIdentifyCallback. Showing the dialog triggers onCreate, which starts
 * scanning with a fresh CancellationSignal and an inner FingerprintCallback. That callback updates
 * the icon and status text: errors and hints turn it red and schedule a delayed reset to the gray
 * hint, while a match turns it to the accent color and, after a pause, reports success and closes.
 * The Cancel button and the success path both end in cancelAuthentication. The selfCancelled flag
 * is shared with the inner callback so the error raised by its own cancel is not shown.
 */
package com.dordezo.vpn.buddy.utils.fingerprints;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils;
import com.dordezo.vpn.buddy.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class GoogleFingerprintDialog extends AlertDialog {
    /**
     * How long a normal error or hint stays on screen before the hint text returns: 1.6 s.
     */
    static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * Display time for a lockout error, 65 s, so the message stays up far longer than a normal
     * error.
     */
    static final long ERROR_TIMEOUT_LOCKOUT_MILLIS = 65000;
    /**
     * Pause between showing the success state and reporting success and closing the dialog.
     */
    static final long SUCCESS_DELAY_MILLIS = 1300;

    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;
    private FingerprintCallback callback;
    private FingerprintIdentifyCallback identifyCallback;
    /**
     * Set just before this dialog cancels scanning, so the cancellation error that follows is
     * ignored.
     */
    private boolean selfCancelled;
    private TextView errorTextView;
    private ImageView icon;

    protected GoogleFingerprintDialog(@NonNull Context context,
                                      FingerprintManagerCompat manager,
                                      FingerprintIdentifyCallback callback) {
        super(context);
        fingerprintManager = manager;
        identifyCallback = callback;
        // The layout must contain views with the fingerprint_icon and fingerprint_status ids; both
        // are used unchecked later.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.google_fingerpeint_dialog, null);
        icon = v.findViewById(R.id.fingerprint_icon);
        errorTextView = v.findViewById(R.id.fingerprint_status);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getStringById(getContext(), R.string.S_CANCEL),
                (dialog, which) -> {
                    cancelAuthentication();
                });

        // Back press and outside taps cannot close the dialog, so it closes only via
        // cancelAuthentication, which always notifies the callback.
        this.setCancelable(false);
        this.setView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scanning begins when the dialog is first created, that is, on its first show.
        startAuthentication();
    }

    public void startAuthentication() {
        // A new callback and signal each time, so a later session never reuses a cancelled signal.
        callback = new FingerprintCallback();
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        // Null crypto object, flags 0 and a null handler: only the user's fingerprint match is
        // checked, with no key bound to the result.
        fingerprintManager.authenticate(null, 0, cancellationSignal, callback, null);
        icon.setImageResource(R.drawable.ic_fp_40px);
    }

    public void cancelAuthentication() {
        // The null check makes this run at most once per session: the first call nulls the signal,
        // so a second call, say Cancel tapped during the success delay, does nothing.
        if (cancellationSignal != null) {
            // Set before cancel() so the error callback triggered by cancelling sees it and stays
            // silent.
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
            // Also reached from the success path, so listeners see onUserCancel after
            // onIdentifySuccess.
            identifyCallback.onUserCancel();
            dismiss();
        }
    }

    /**
     * Restores the idle state: gray, all-caps hint text and the plain fingerprint icon.
     */
    Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            errorTextView.setTextColor(
                    errorTextView.getResources().getColor(R.color.colorTextGray, null));
            errorTextView.setAllCaps(true);
            errorTextView.setText(StringUtils.getStringById(errorTextView.getResources(), R.string.S_FINGERPRINT_DIALOG_HINT));
            icon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    private void showError(CharSequence error) {
        // Uses the short 1.6 s timeout.
        showError(error, ERROR_TIMEOUT_MILLIS);
    }

    private void showError(CharSequence error, long timeOut) {
        icon.setImageResource(R.drawable.ic_fingerprint_error);
        errorTextView.setText(error);
        errorTextView.setAllCaps(false);
        errorTextView.setTextColor(errorTextView.getResources().getColor(R.color.primary_red, null));
        // Dropping the pending reset first means only the latest message's timer counts: an error
        // at 0 s and another at 1 s reset at 2.6 s, not 1.6 s.
        errorTextView.removeCallbacks(mResetErrorTextRunnable);
        errorTextView.postDelayed(mResetErrorTextRunnable, timeOut);
    }

    private class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

        public FingerprintCallback() {
            super();
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // Errors after this dialog's own cancel are skipped; other errors are shown and the
            // dialog stays open.
            if (!selfCancelled) {
                // A lockout keeps its message for 65 s instead of 1.6 s.
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    GoogleFingerprintDialog.this.showError(errString, ERROR_TIMEOUT_LOCKOUT_MILLIS);
                } else {
                    GoogleFingerprintDialog.this.showError(errString);
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            // Hints are shown in red like errors and cleared after the short timeout, regardless
            // of selfCancelled.
            GoogleFingerprintDialog.this.showError(helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // Stops a pending reset so it cannot overwrite the success text during the delay.
            errorTextView.removeCallbacks(mResetErrorTextRunnable);
            icon.setImageResource(R.drawable.ic_fingerprint_success);
            errorTextView.setTextColor(errorTextView.getResources().getColor(R.color.colorAccent, null));
            errorTextView.setText(StringUtils.getStringById(errorTextView.getResources(), R.string.S_FINGERPRINT_DIALOG_SUCCESS));

            // After 1.3 s the listener gets success, then the session ends and the dialog is
            // dismissed.
            icon.postDelayed(() -> {
                GoogleFingerprintDialog fingerprintDialog = getOuter();
                fingerprintDialog.identifyCallback.onIdentifySuccess();
                fingerprintDialog.cancelAuthentication();
            }, SUCCESS_DELAY_MILLIS);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // Reported on every non-matching finger; the dialog stays open and the session is not
            // ended here.
            GoogleFingerprintDialog.this.identifyCallback.onIdentifyFail();
            GoogleFingerprintDialog.this.showError(StringUtils.getStringById(
                    icon.getResources(),
                    R.string.S_FINGERPRINT_DIALOG_FAILURE));
        }

        /**
         * Gives the delayed lambda a named reference to the enclosing dialog.
         */
        private GoogleFingerprintDialog getOuter() {
            return GoogleFingerprintDialog.this;
        }
    }
}
