package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.dordezo.androidkeepsolidcommon.R;

/**
 * Shows a dialog, or launches a system intent such as the VPN consent, for the VPN service, which
 * has no window of its own. It is started by AsyncDialogsManager and reports how it ended with a
 * broadcast the waiting service thread receives.
 */
public class DialogActivity extends Activity {

    public enum DIALOG {
        TUN_ERROR
    }

    private static final int LAUNCH_REQUEST_CODE = 1;

    private boolean reported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getIntent().getParcelableExtra(AsyncDialogsManager.EXTRA_INTENT);
        if (launch != null) {
            if (savedInstanceState == null) {
                startActivityForResult(launch, LAUNCH_REQUEST_CODE);
            }
            return;
        }
        DIALOG dialog = DIALOG.valueOf(getIntent().getStringExtra(AsyncDialogsManager.EXTRA_DIALOG));
        int message = dialog == DIALOG.TUN_ERROR ? R.string.S_VPN_TUN_ERROR : 0;
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> finishWithResult(true))
                .setOnCancelListener(d -> finishWithResult(false))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_REQUEST_CODE) {
            finishWithResult(resultCode == RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        // Closed without an answer: the waiting thread is still released.
        if (isFinishing()) {
            report(false);
        }
        super.onDestroy();
    }

    private void finishWithResult(boolean result) {
        report(result);
        finish();
    }

    private void report(boolean result) {
        if (reported) return;
        reported = true;
        Intent intent = new Intent(AsyncDialogsManager.RESULT_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra(AsyncDialogsManager.EXTRA_RESULT, result);
        sendBroadcast(intent);
    }
}
