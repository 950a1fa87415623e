package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnActionNames;

import java.util.concurrent.CountDownLatch;

/**
 * Starts the dialog activity from a context without a window and blocks until it has ended: the
 * host's subclass of KSDefaultDialogActivity declared with the launch action, else the SDK's own
 * DialogActivity. The answer arrives on a thread of its own, so a caller on the main thread does
 * not wait for itself.
 */
public class AsyncDialogsManager {

    static final String RESULT_ACTION = VpnActionNames.getInstance().launchIntentAction + "_RESULT";
    static final String EXTRA_DIALOG = "DIALOG";
    static final String EXTRA_INTENT = "INTENT";
    static final String EXTRA_RESULT = "RESULT";

    private static Handler resultHandler;

    public static void showDialog(Context context, DialogActivity.DIALOG dialog)
            throws InterruptedException {
        startAndWait(context, new Intent().putExtra(EXTRA_DIALOG, dialog.name()));
    }

    /**
     * Launches intent for a result and returns whether it ended with RESULT_OK.
     */
    public static boolean launchIntent(Context context, Intent intent) throws InterruptedException {
        return startAndWait(context, new Intent().putExtra(EXTRA_INTENT, intent));
    }

    private static synchronized Handler getResultHandler() {
        if (resultHandler == null) {
            HandlerThread thread = new HandlerThread("AsyncDialogsResult");
            thread.start();
            resultHandler = new Handler(thread.getLooper());
        }
        return resultHandler;
    }

    private static boolean startAndWait(Context context, Intent intent) throws InterruptedException {
        Context appContext = context.getApplicationContext();
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] result = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent answer) {
                result[0] = answer.getBooleanExtra(EXTRA_RESULT, false);
                latch.countDown();
            }
        };
        IntentFilter filter = new IntentFilter(RESULT_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, null, getResultHandler(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter, null, getResultHandler());
        }
        try {
            intent.setAction(VpnActionNames.getInstance().launchIntentAction);
            intent.setPackage(appContext.getPackageName());
            if (intent.resolveActivity(appContext.getPackageManager()) == null) {
                intent.setClass(appContext, DialogActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            latch.await();
        } finally {
            appContext.unregisterReceiver(receiver);
        }
        return result[0];
    }
}
