/*
 * Unit tests for the VPN library's reconnect rules and its watchdog, run on a plain Application
 * with no app UI. The first test drives the NetworkReconnectController singleton through a
 * listener. That listener releases a latch on cancelPendingConnect and another on disableVPN, and
 * counts enableVPN calls. network() sets the shadow's active network, and the controller is told
 * to re-check it after each change. The watchdog tests turn the VPN on and off with broadcasts and
 * check the alarm left in the shadow AlarmManager.
 */
package com.dordezo.vpn.buddy.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.NetworkReconnectController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnBroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The reconnect-mode rules of NetworkReconnectController and the watchdog of VPNUStateController. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReconnectRulesTest {

    /**
     * The latches let the test wait for calls that may arrive later. The enableVPN counter is read
     * straight after each call, so the test expects those calls to happen at once.
     */
    private final CountDownLatch waiting = new CountDownLatch(1);
    private final CountDownLatch disabled = new CountDownLatch(1);
    private int enabled = 0;

    private final NetworkReconnectController.VpnListener listener = new NetworkReconnectController.VpnListener() {
        @Override public void onNetworkChanged(boolean networkLost) { }
        // Reports configuration as done every time, so the controller's decisions depend only on
        // network, status and mode.
        @Override public boolean isConfigurationSetupCompleted() { return true; }
        @Override public void enableVPN() { enabled++; }
        @Override public void disableVPN() { disabled.countDown(); }
        @Override public void cancelPendingConnect() { waiting.countDown(); }
    };

    private static void network(int type) {
        Application app = RuntimeEnvironment.getApplication();
        // A negative type means no active network (null).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Wi-Fi-only mode: on mobile a running VPN waits; back on Wi-Fi it resumes; a mode change re-checks; off turns it off. */
    @Test
    public void reconnectModeRules() throws Exception {
        KSPreferencesManager.getInstance().init(RuntimeEnvironment.getApplication());
        NetworkReconnectController controller = NetworkReconnectController.getInstance();
        controller.init(RuntimeEnvironment.getApplication(), listener);
        network(-1);
        controller.onTrustedNetworksChanged(); // evaluates the network now: none
        controller.onVpnStatusChanged(new VpnStatus(VpnStatus.CONNECTED));
        // Wi-Fi-only mode is set while connected and with no network.
        controller.setReconnectMode(VPNUReconnectMode.WIFI);

        network(ConnectivityManager.TYPE_MOBILE);
        controller.onTrustedNetworksChanged();
        // On mobile in Wi-Fi-only mode, a connected VPN gets its pending connect cancelled,
        // releasing the latch.
        assertTrue(waiting.await(5, TimeUnit.SECONDS));

        // The controller is told the VPN is now waiting, so a later Wi-Fi can resume it.
        controller.onVpnStatusChanged(new VpnStatus(VpnStatus.WAITING_FOR_NETWORK));
        controller.onTrustedNetworksChanged(); // same network: nothing
        assertEquals(0, enabled);
        network(ConnectivityManager.TYPE_WIFI);
        controller.onTrustedNetworksChanged();
        // Back on Wi-Fi the VPN is enabled once: the count goes from 0 to 1.
        assertEquals(1, enabled);

        network(ConnectivityManager.TYPE_MOBILE);
        controller.onTrustedNetworksChanged(); // waiting, not running: stays waiting
        controller.setReconnectMode(VPNUReconnectMode.ALWAYS); // waiting: a mode change re-checks
        // Still on mobile, switching to ALWAYS enables again: the count goes from 1 to 2.
        assertEquals(2, enabled);
        controller.setReconnectMode(VPNUReconnectMode.OFF);
        // OFF calls disableVPN, releasing the second latch.
        assertTrue(disabled.await(5, TimeUnit.SECONDS));
    }

    /** Turned on with the VPN: a tick finds the service gone and starts it; turned off, no alarm is left. */
    @Test
    public void watchdogRestartsTheServiceUntilTheVpnIsTurnedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VPNUFacade.getInstance().prepare(app, "app-id", "app-secret", "2.4");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // setPackage makes the broadcast explicit to this app's receivers; idling the main looper
        // then runs them.
        app.sendBroadcast(new Intent(VpnBroadcastActions.ENABLE_VPN_ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm tick = alarms.peekNextScheduledAlarm();
        // The watchdog repeats every 20000 ms, which is 20 seconds.
        assertEquals(20000, tick.getIntervalMs());
        // Before the first tick the service is not available.
        assertFalse(VpnServiceConnection.getInstance().isServiceAvailable(app));
        // Fires the alarm's intent by hand. The looper is idled twice so work posted during the
        // first pass also runs.
        tick.operation.send();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertTrue(VpnServiceConnection.getInstance().isServiceAvailable(app));

        app.sendBroadcast(new Intent(VpnBroadcastActions.DISABLE_VPN_ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // Turning the VPN off leaves no alarm scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /** A force-stop drops the alarm; the VPN is then turned off: after a reboot no watchdog starts. */
    @Test
    public void watchdogTurnedOffWithoutItsAlarmStaysOffAfterReboot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VPNUFacade.getInstance().prepare(app, "app-id", "app-secret", "2.4");
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        app.sendBroadcast(new Intent(VpnBroadcastActions.ENABLE_VPN_ACTION).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        PendingIntent tick = shadowOf(manager).peekNextScheduledAlarm().operation;
        // The alarm and its PendingIntent are both cancelled, so nothing of the watchdog remains
        // before the VPN is turned off.
        manager.cancel(tick); // the force-stop
        tick.cancel();

        app.sendBroadcast(new Intent(VpnBroadcastActions.DISABLE_VPN_ACTION).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // With the VPN off, the boot broadcast schedules no watchdog alarm.
        assertNull(shadowOf(manager).peekNextScheduledAlarm());
    }
}
