/*
 * Reacts to network changes by deciding whether to turn the VPN on, off, or cancel a pending
 * connect, based on the reconnect mode and on the trusted SSID list and cellular-trust flag kept
 * in preferences. On Android M and later a network callback, and on older versions a connectivity
 * broadcast, restarts a 1.5 s timer, so a burst of events collapses into one evaluation by
 * handleNetworkChange. That method sorts the active network into mobile, protected Wi-Fi or
 * unprotected Wi-Fi, or marks it disconnected. It then calls back through VpnListener. VPN status
 * pushed in via onVpnStatusChanged is kept in statusCode and drives a 35 s connect timeout. init
 * must run before anything else, because it sets the listener, settings and system services that
 * every path reads.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NetworkReconnectController {

    public static final String LOG_TAG = NetworkReconnectController.class.getSimpleName();
    private static NetworkReconnectController instance;

    private VpnListener listener;
    private VPNUReconnectMode reconnectMode;
    private ArrayList<String> trustedNetworks;
    private boolean cellularTrusted;
    /**
     * Set by setReconnectMode so that the next handleNetworkChange takes the state-changed path
     * even when the network type is the same; cleared on that pass.
     */
    private boolean reconnectPending = false;
    /**
     * Each flag is set true just before its callback is posted and false when it fires or is
     * cancelled; the cancel methods only touch the handler while the flag is true.
     */
    private boolean reconnectTimerActive = true;
    private boolean networkTimerActive = true;
    private boolean trustedTimerActive = true;

    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    /**
     * Stays null until the first handleNetworkChange. Because null is not DISCONNECTED,
     * isConnected reports true until then.
     */
    private static NetworkState networkState;
    private Handler reconnectHandler;
    private Handler networkHandler;
    private Handler trustedHandler;
    /**
     * Last code passed to onVpnStatusChanged; isVpnActive and the timeout logic read it.
     */
    private int statusCode;

    private NetworkReconnectController() { }

    /**
     * Posted on the main looper 35 s after the status became CONNECTING, unless a later status
     * change cancelled it first.
     */
    private void onReconnectTimeout() {
        Log.v(LOG_TAG, "connection: Time is out");
        reconnectTimerActive = false;
        handleConnectTimeout();
    }

    public static NetworkReconnectController getInstance() {
        if (instance == null) {
            instance = new NetworkReconnectController();
        }

        return instance;
    }

    private void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Anything other than these three codes counts as active, including CONNECTING.
     */
    private boolean isVpnActive() {
        return statusCode != VpnStatus.UNKNOWN
                && statusCode != VpnStatus.DISABLED
                && statusCode != VpnStatus.WAITING_FOR_NETWORK;
    }

    /**
     * Runs on the main looper when a timer fires, but on the caller's thread when reached from
     * setReconnectMode or onTrustedNetworksChanged. Each early return below skips
     * listener.onNetworkChanged.
     */
    private void handleNetworkChange() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            NetworkState previousState = networkState;
            NetworkState currentState;

            // A Wi-Fi network that is not protected falls through into default, so it and any type
            // other than mobile or Wi-Fi (for example Ethernet) are treated as unprotected Wi-Fi.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    currentState = NetworkState.CONNECTED_MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    if (isWifiProtected()) {
                        currentState = NetworkState.CONNECTED_WIFI_PROTECTED;
                        break;
                    }
                default:
                    currentState = NetworkState.CONNECTED_WIFI_UNPROTECTED;
                    break;
            }

            networkState = currentState;

            if (previousState != null) {
                Log.v(LOG_TAG, "connection: Last network state   : " + previousState.name());
            }

            Log.v(LOG_TAG, "connection: Current network state: " + networkState.name());
            boolean networkTrusted = isOnTrustedNetwork();
            Log.v(LOG_TAG, "Current networkTrusted: " + trustedNetworks.toString());

            // Whether the current network matches the selected reconnect mode
            boolean isComplianceOK = false;
            // For example, in WIFI_UNPROTECTED mode, moving to a WPA network gives
            // CONNECTED_WIFI_PROTECTED, so isComplianceOK stays false. In OFF mode it is true only
            // when coming back from DISCONNECTED.
            switch (reconnectMode) {
                case ALWAYS:
                default:
                    isComplianceOK = true;
                    break;
                case OFF:
                    if (previousState == NetworkState.DISCONNECTED) {
                        isComplianceOK = true;
                    }
                    break;
                case WIFI_UNPROTECTED:
                    if (networkState != NetworkState.CONNECTED_WIFI_PROTECTED && networkState != NetworkState.CONNECTED_MOBILE) {
                        isComplianceOK = true;
                    }
                    break;
                case WIFI:
                    if (networkState != NetworkState.CONNECTED_MOBILE) {
                        isComplianceOK = true;
                    }
                    break;
                case MOBILE:
                    if (networkState == NetworkState.CONNECTED_MOBILE) {
                        isComplianceOK = true;
                    }
                    break;
            }

            // hasTrustedNetworks re-reads the cellular flag from preferences on each call, so it
            // can differ from the cached cellularTrusted field.
            boolean haveNetworksToTrust = hasTrustedNetworks();
            boolean stateChangedOrForced = previousState != networkState || reconnectPending;
            // With any trust rule configured, the trust checks run on every evaluation, even when
            // the network state has not changed.
            if (stateChangedOrForced || haveNetworksToTrust) {
                if (reconnectPending) {
                    reconnectPending = false;
                }

                if (!haveNetworksToTrust) {
                    // On the first evaluation previousState is null, not DISCONNECTED, so OFF mode
                    // disables the VPN there as well.
                    if (reconnectMode == VPNUReconnectMode.OFF && previousState != NetworkState.DISCONNECTED) {
                        disableVpnInBackground();
                        return;
                    } else if ((reconnectMode != VPNUReconnectMode.OFF && reconnectMode != VPNUReconnectMode.ALWAYS) && !isComplianceOK && isVpnActive()) {
                        Log.v(LOG_TAG, "New connection don't compliments reconnect mode");
                        startDisableWaitThread();
                        return;
                    } else if (statusCode == VpnStatus.WAITING_FOR_NETWORK && isComplianceOK) {
                        Log.v(LOG_TAG, "Connected to the acceptable network. Enable VPN");
                        enableVpnSafely();
                    }
                } else {
                    if (networkTrusted && isVpnActive()) {
                        Log.v(LOG_TAG, "We are in trusted network and VPN is on. Turning it off...");
                        disableVpnInBackground();
                    }
                    if (!isVpnActive() && !networkTrusted) {
                        Log.v(LOG_TAG, "We are in untrusted network and VPN is off. Scheduling vpn re-enable in 3 seconds...");
                        // The 3 s delay lets handleTrustedTimeout recheck both conditions before
                        // enabling, so brief transitions do not start the VPN.
                        scheduleVpnReenable();
                    }
                }
            }
            listener.onNetworkChanged(false);
        } else {
            // Reached when there is no active network or it is not connected yet.
            networkState = NetworkState.DISCONNECTED;
            Log.v(LOG_TAG, "connection: Current network state: " + networkState.name());
            // In OFF mode, losing the network disables the VPN and the listener is not told about
            // the loss.
            if (reconnectMode == VPNUReconnectMode.OFF) {
                disableVpnInBackground();
                return;
            }
            listener.onNetworkChanged(true);
        }
    }

    /**
     * The SSID from getConnectionInfo is compared exactly with each saved configuration's SSID,
     * quotes included. With no match the network counts as unprotected. A match is protected if it
     * allows WPA-EAP, 802.1X or WPA-PSK key management, or if its first WEP key is set.
     */
    private boolean isWifiProtected() {
        String currentSSID = wifiManager.getConnectionInfo().getSSID();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        WifiConfiguration wifiConfig = null;
        if (configuredNetworks != null) {
            for (WifiConfiguration configuration : configuredNetworks) {
                if (configuration == null || configuration.SSID == null) {
                    continue;
                }
                if (configuration.SSID.equals(currentSSID)) {
                    wifiConfig = configuration;
                    break;
                }
            }
        }
        if (wifiConfig == null) {
            return false;
        }
        return wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)
                || wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                || wifiConfig.wepKeys[0] != null;
    }

    private VPNUReconnectMode loadReconnectMode() {
        int mode = KSPreferencesManager.getInstance().getIntPreference("VPNU_LAST_RECONNECT_MODE");
        return VPNUReconnectMode.fromInt(mode);
    }

    /**
     * A null set from preferences yields an empty list, so trustedNetworks is non-null after init.
     */
    private ArrayList<String> loadTrustedNetworks() {
        ArrayList<String> networks = new ArrayList<>();
        Set<String> loadResult = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if (loadResult != null) {
            networks.addAll(loadResult);
        }
        Log.d(LOG_TAG, "Loaded trusted networks: " + networks.toString());
        return networks;
    }

    private boolean loadCellularTrusted() {
        boolean trusted = KSPreferencesManager.getInstance().getBooleanPreference("TRUSTED_NETWORKS_CELLULAR_TRUSTED");
        Log.d(LOG_TAG, "Loaded: cellular network trusted: " + trusted);
        return trusted;
    }

    /**
     * True if at least one SSID is listed or the stored cellular-trusted flag is true.
     */
    private boolean hasTrustedNetworks() {
        return (trustedNetworks != null && trustedNetworks.size() > 0) || loadCellularTrusted();
    }

    /**
     * On mobile the answer is the cached cellular flag. In any other state the stripped current
     * SSID must be in the list. Without trust rules the result is false.
     */
    private boolean isOnTrustedNetwork() {
        boolean networkTrusted = false;
        if (hasTrustedNetworks()) {
            if (networkState == NetworkState.CONNECTED_MOBILE) {
                networkTrusted = cellularTrusted;
            } else {
                String currentSsid = getCurrentSsid();
                if (trustedNetworks != null && currentSsid != null) {
                    networkTrusted = trustedNetworks.contains(currentSsid);
                }
            }
        }
        return networkTrusted;
    }

    /**
     * If the VPN is still CONNECTING while a network is up, the network state is refreshed and
     * then the VPN is restarted on the main thread: disable first, then enable. If there is no
     * network, the pending connect is cancelled instead. Any other status leaves things as they
     * are.
     */
    private void handleConnectTimeout() {
        if (statusCode == VpnStatus.CONNECTING && isConnected()) {
            Log.v(LOG_TAG, "connection: Connecting takes too much time. Trying to reconnect...");
            handleNetworkChange();
            disableVpnSafely();
            enableVpnSafely();
        } else if (statusCode == VpnStatus.CONNECTING && networkState == NetworkState.DISCONNECTED) {
            Log.v(LOG_TAG, "connection: No network connection. Waiting for connection");
            startDisableWaitThread();
        }
    }

    /**
     * Cancels any earlier timeout first, so repeated calls keep a single 35 s countdown. Each
     * handler serves one timer, so clearing all of its callbacks removes only that timer.
     */
    private void startReconnectTimeout() {
        cancelReconnectTimeout();
        Log.v(LOG_TAG, "connection: Start timeout");
        if (reconnectHandler == null) {
            reconnectHandler = new Handler(Looper.getMainLooper());
        }
        try {
            reconnectTimerActive = true;
            reconnectHandler.postDelayed(this::onReconnectTimeout, 35000L);
        } catch (IllegalStateException e) {
            Log.v(LOG_TAG, "Timer cancelled before even started.");
        }
    }

    private void scheduleVpnReenable() {
        cancelTrustedTimer();
        Log.v(LOG_TAG, "trustedHandler: re-enable handler scheduled");
        if (trustedHandler == null) {
            trustedHandler = new Handler(Looper.getMainLooper());
        }
        try {
            trustedTimerActive = true;
            trustedHandler.postDelayed(this::handleTrustedTimeout, 3000L);
        } catch (IllegalStateException e) {
            Log.v(LOG_TAG, "Timer cancelled before even started.");
        }
    }

    /**
     * removeCallbacksAndMessages(null) empties this handler's whole queue, which holds only the
     * trusted re-enable callback.
     */
    private void cancelTrustedTimer() {
        if (trustedHandler != null && trustedTimerActive) {
            Log.v(LOG_TAG, "trustedHandler: Trusted timer detected. Cancelling");
            trustedTimerActive = false;
            trustedHandler.removeCallbacksAndMessages(null);
        }
    }

    private void cancelReconnectTimeout() {
        if (reconnectHandler != null && reconnectTimerActive) {
            Log.v(LOG_TAG, "connection: Reconnect timeout detected. Cancelling");
            reconnectTimerActive = false;
            reconnectHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Debounces network events by restarting the 1.5 s countdown on each one. For example, onLost
     * followed 0.5 s later by onAvailable gives a single evaluation at 2.0 s.
     */
    private void startNetworkTimer() {
        cancelNetworkTimer();
        Log.v(LOG_TAG, "handleNetwork: Start timeout");
        if (networkHandler == null) {
            networkHandler = new Handler(Looper.getMainLooper());
        }
        try {
            networkTimerActive = true;
            networkHandler.postDelayed(this::handleNetworkTimeout, 1500L);
        } catch (IllegalStateException e) {
            Log.v(LOG_TAG, "HandleNetwork timer cancelled before even started.");
        }
    }

    private void cancelNetworkTimer() {
        if (networkHandler != null && networkTimerActive) {
            Log.v(LOG_TAG, "handleNetwork: Timeout detected. Cancelling");
            networkTimerActive = false;
            networkHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A KSException from enableVPN is only printed, so callers cannot tell that enabling failed.
     */
    private void enableVpnSafely() {
        try {
            listener.enableVPN();
        } catch (KSException e) {
            e.printStackTrace();
        }
    }

    private void disableVpnSafely() {
        listener.disableVPN();
    }

    /**
     * Runs disableVPN on a new thread so the main looper or the calling thread is not blocked.
     */
    private void disableVpnInBackground() {
        new Thread(this::disableVpnSafely, "DisablerThread").start();
    }

    private void startDisableWaitThread() {
        new Thread(this::cancelPendingConnect, "DisablerWaitThread").start();
    }

    private void cancelPendingConnect() {
        listener.cancelPendingConnect();
    }

    private void handleNetworkTimeout() {
        Log.v(LOG_TAG, "handleNetwork: Time is out");
        networkTimerActive = false;
        handleNetworkChange();
    }

    /**
     * Rechecks 3 s later that the VPN is still off and the network still untrusted. If the
     * listener has no configuration ready, this attempt is dropped and nothing reschedules it.
     */
    private void handleTrustedTimeout() {
        Log.v(LOG_TAG, "trustedHandler: Time is out");
        trustedTimerActive = false;
        if (!isVpnActive() && !isOnTrustedNetwork()) {
            if (!listener.isConfigurationSetupCompleted()) {
                Log.v(LOG_TAG, "We are still in untrusted network and VPN  still off. But we have no configuration cached: Skipping that one");
            } else {
                Log.v(LOG_TAG, "We are still in untrusted network and VPN still off. Turning it on...");
                enableVpnSafely();
            }
        }
    }

    /**
     * Used below Android M only; every broadcast restarts the network debounce timer.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            startNetworkTimer();
        }
    }

    /**
     * Loads the cached settings and system services, then subscribes to network changes. Calling
     * any other method before this leaves listener, managers and mode null.
     */
    public void init(Context context, VpnListener listener) {
        this.listener = listener;
        reconnectMode = loadReconnectMode();
        trustedNetworks = loadTrustedNetworks();
        cellularTrusted = loadCellularTrusted();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // From M on, both a network appearing and a network being lost restart the debounce timer;
        // the callback carries no state of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                @SuppressLint("NewApi")
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    startNetworkTimer();
                }

                @Override
                @SuppressLint("NewApi")
                public void onLost(Network network) {
                    super.onLost(network);
                    startNetworkTimer();
                }
            };
            NetworkRequest networkRequest = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        } else {
            NetworkChangeReceiver receiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Calling onReceive directly starts the timer once, so the current network is
            // evaluated 1.5 s after init without waiting for a real broadcast.
            receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * The mode is only cached here, not saved. It is re-evaluated immediately only while the VPN
     * waits for a network; otherwise it takes effect on the next network change.
     */
    @WorkerThread
    public void setReconnectMode(VPNUReconnectMode mode) {
        Log.v(LOG_TAG, "Reconnect mode changed: " + mode.getStringName());
        reconnectMode = mode;
        if(statusCode == VpnStatus.WAITING_FOR_NETWORK) {
            reconnectPending = true;
            handleNetworkChange();
        }
    }

    /**
     * Compares the new code with the old one before storing it. For example, CONNECTING to
     * CONNECTED cancels the 35 s timeout, DISABLED to CONNECTING starts it, and a repeated
     * CONNECTING leaves the running countdown alone.
     */
    public void onVpnStatusChanged(VpnStatus status) {
        Log.v(LOG_TAG, "VPN status handled: " + status.toString());
        if (statusCode == VpnStatus.CONNECTING && status.getStatusCode() != statusCode) {
            cancelReconnectTimeout();
        }
        if (status.getStatusCode() == VpnStatus.CONNECTING && statusCode != status.getStatusCode()) {
            startReconnectTimeout();
        }
        setStatusCode(status.getStatusCode());
    }

    public boolean isConnected() {
        return networkState != NetworkState.DISCONNECTED;
    }

    /**
     * Reloads both trust settings and re-evaluates immediately on the calling thread.
     */
    @WorkerThread
    public void onTrustedNetworksChanged() {
        Log.v(LOG_TAG, "Trusted Networks list changed.");
        trustedNetworks = loadTrustedNetworks();
        cellularTrusted = loadCellularTrusted();
        handleNetworkChange();
    }

    /**
     * Returns null when Wi-Fi is off, there is no connection info, or the supplicant is neither
     * CONNECTED nor OBTAINING_IPADDR. The regex strips one leading and one trailing double quote,
     * so "\"Home\"" becomes "Home".
     */
    public String getCurrentSsid() {
        String ssid = null;
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    ssid = info.getSSID().replaceAll("^\"|\"$", "");
                }
            }
        }
        return ssid;
    }

    /**
     * enableVPN and disableVPN can be called on the main thread, on a setter's calling thread, or
     * on a new worker thread. onNetworkChanged gets true only after a network loss.
     */
    public interface VpnListener {
        void onNetworkChanged(boolean networkLost);

        boolean isConfigurationSetupCompleted();

        void enableVPN() throws KSException;

        void disableVPN();

        void cancelPendingConnect();
    }

    /**
     * CONNECTED_WIFI_UNPROTECTED also stands for connected networks that are neither Wi-Fi nor
     * mobile.
     */
    enum NetworkState {
        CONNECTED_WIFI_PROTECTED,
        CONNECTED_WIFI_UNPROTECTED,
        CONNECTED_MOBILE,
        DISCONNECTED
    }
}
