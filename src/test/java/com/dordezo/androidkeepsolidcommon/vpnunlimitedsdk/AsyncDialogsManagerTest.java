/*
 * Checks that AsyncDialogsManager.showDialog holds its caller until the user answers the dialog.
 * The call runs on a worker thread inside a FutureTask. Meanwhile the test thread idles the main
 * looper, builds DialogActivity from the intent the call started, and presses the positive button.
 * The task must still be pending before the click and must complete after it.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.AsyncDialogsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncDialogsManagerTest {

    /** The service's TUN-error dialog holds the calling thread until the user has dismissed it. */
    @Test
    public void showDialogWaitsForTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VPNUFacade.getInstance().prepare(app, "app-id", "app-secret", "2.4");
        FutureTask<Void> shown = new FutureTask<>(() -> {
            AsyncDialogsManager.showDialog(app, DialogActivity.DIALOG.TUN_ERROR);
            return null;
        });
        // The call runs on its own thread because it blocks, and the main looper must stay free so
        // the test can idle it and collect the started activity.
        new Thread(shown).start();
        Intent started = null;
        // Each pass idles the main looper so that work posted by the worker runs, then checks
        // whether an activity start has been recorded for the application.
        while (started == null) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(DialogActivity.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The 200 ms pause gives the worker time to return if it were not blocking, so isDone
        // still being false shows that it waits for the user.
        Thread.sleep(200);
        assertFalse(shown.isDone());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The bounded get fails with a timeout if the click did not release the worker, and it
        // rethrows anything showDialog threw.
        shown.get(5, TimeUnit.SECONDS);
    }
}
