/*
 * Exercises NetworkReconnectController's trusted-network rules while a simulated Wi-Fi link named
 * "Home" is connected. The shadow Wi-Fi and connectivity managers report a completed association
 * and an active connected Wi-Fi network. The controller is initialised with a listener that counts
 * enableVPN calls and releases a latch on disableVPN. In each phase the test saves a
 * trusted-network set to multi-process preferences, reports a VPN status, and then calls
 * onTrustedNetworksChanged so that the controller re-evaluates.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.NetworkReconnectController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkReconnectControllerTest {

    /**
     * Counted down by disableVPN, so await can wait for a disable that may be delivered on another
     * thread.
     */
    private final CountDownLatch disabled = new CountDownLatch(1);
    /**
     * Counts enableVPN calls; it is read only after main-looper time has been idled, which is
     * where the delayed enable runs.
     */
    private int enabled = 0;

    /**
     * Reports the configuration setup as completed; the network-change and pending-connect
     * callbacks do nothing.
     */
    private final NetworkReconnectController.VpnListener listener = new NetworkReconnectController.VpnListener() {
        @Override public void onNetworkChanged(boolean networkLost) { }
        @Override public boolean isConfigurationSetupCompleted() { return true; }
        @Override public void enableVPN() { enabled++; }
        @Override public void disableVPN() { disabled.countDown(); }
        @Override public void cancelPendingConnect() { }
    };

    /** On the Wi-Fi "Home": trusted, a running VPN is turned off; untrusted, a stopped one comes back after 3 s. */
    @Test
    public void trustedNetworkRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The preferences manager is initialised before the trusted set is saved and before the
        // controller can read it.
        KSPreferencesManager.getInstance().init(app);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The SSID "Home" and the COMPLETED supplicant state make the connection info describe a
        // finished association to the network the trusted sets name.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // The active network is connected Wi-Fi (TYPE_WIFI), so the Wi-Fi connection info above is
        // the current network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));

        NetworkReconnectController controller = NetworkReconnectController.getInstance();
        controller.init(app, listener);
        // Phase one trusts "Home", the current network, while the VPN is reported CONNECTED.
        KSPreferencesManager.getInstance().saveStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY",
                Collections.singleton("Home"));
        controller.onVpnStatusChanged(new VpnStatus(VpnStatus.CONNECTED));
        controller.onTrustedNetworksChanged();
        // Waits up to 5 s for disableVPN and fails the test if it never comes.
        assertTrue(disabled.await(5, TimeUnit.SECONDS));

        // Phase two trusts only "Office", so "Home" is untrusted, and the VPN is reported
        // DISABLED.
        KSPreferencesManager.getInstance().saveStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY",
                Collections.singleton("Office"));
        controller.onVpnStatusChanged(new VpnStatus(VpnStatus.DISABLED));
        controller.onTrustedNetworksChanged();
        // With no enable after 2 s of main-looper time and exactly one after 4 s, the reconnect is
        // delayed by more than 2 s and by no more than 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, enabled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, enabled);
    }
}
