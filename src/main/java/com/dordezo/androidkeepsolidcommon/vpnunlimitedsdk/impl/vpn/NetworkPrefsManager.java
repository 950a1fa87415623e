/*
 * Reads and writes the app's network settings in KSPreferencesManager: trusted network names and
 * the split-tunneling excluded-app list as multi-process string sets, plus the cellular-trusted
 * and split-tunneling booleans and the reconnect mode as an int. Changes to trusted networks or to
 * cellular trust also start a background thread that binds to the VPN service through
 * VpnServiceConnection and calls refreshNetworks. The reconnect mode is pushed to the service on
 * the caller's thread. The excluded-app and split-tunneling setters only write preferences.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.impl.vpn;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUNetworkPrefsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NetworkPrefsManager implements VPNUNetworkPrefsManager {

    /**
     * Used only to bind to the VPN service through VpnServiceConnection.
     */
    private Context context;

    public NetworkPrefsManager(Context context) {
        this.context = context;
    }

    private void refreshServiceAsync() {
        // A new Thread per call keeps the service binding and refresh off the caller's thread;
        // several quick changes start several refreshes that can run at the same time.
        new Thread(this::refreshService).start();
    }

    private void refreshService() {
        try {
            VpnServiceConnection.getInstance().connect(this.context).refreshNetworks();
        } catch (RemoteException | KSException e) {
            // Failures are printed and dropped; the preference change saved before the refresh
            // stays in place.
            e.printStackTrace();
        }
    }

    /** CHECKSTYLE:OFF **/

    @Override
    public void addNetworkToTrusted(String name) {
        // Copies into a fresh set before adding. Adding a name already present leaves the contents
        // unchanged but still saves and starts a refresh.
        Set<String> set = new HashSet<>();
        Set<String> saved =
                KSPreferencesManager.getInstance()
                        .getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if(saved != null) {
            set.addAll(saved);
        }
        set.add(name);
        KSPreferencesManager.getInstance()
                .saveStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY", set);
        this.refreshServiceAsync();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public ArrayList<String> getExcludedAppsList() {
        // Returns a new list each call, empty when nothing is stored; its order follows the stored
        // set's iteration order, so it is not guaranteed.
        ArrayList<String> list = new ArrayList<>();
        Set<String> saved =
                KSPreferencesManager.getInstance()
                        .getStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY");
        if(saved != null) {
            list.addAll(saved);
        }
        return list;
    }

    @Override
    public VPNUReconnectMode getReconnectModePref() {
        int mode =
                KSPreferencesManager.getInstance()
                        .getIntPreference("VPNU_LAST_RECONNECT_MODE");
        // The stored int is turned back into the enum by fromInt, the reverse of the getIntVal
        // used when saving.
        return VPNUReconnectMode.fromInt(mode);
    }

    @Override
    public ArrayList<String> getTrustedNetworkList() {
        ArrayList<String> list = new ArrayList<>();
        Set<String> saved =
                KSPreferencesManager.getInstance()
                        .getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if(saved != null) {
            list.addAll(saved);
        }
        return list;
    }

    @Override
    public boolean isCellularNetworkTrusted() {
        return KSPreferencesManager.getInstance()
                .getBooleanPreference("TRUSTED_NETWORKS_CELLULAR_TRUSTED");
    }

    @Override
    public boolean isNetworkTrusted(String name) {
        // Builds a fresh copy of the list and does an exact, case-sensitive match against it.
        return this.getTrustedNetworkList().contains(name);
    }

    @Override
    public boolean isSplitTunnelingEnabled() {
        return KSPreferencesManager.getInstance()
                .getBooleanPreference("EXCLUDED_APPS_ENABLED_KEY");
    }

    @Override
    public boolean isTrustedNetworksEnabled() {
        ArrayList<String> list = this.getTrustedNetworkList();
        // Counts as enabled when at least one name is stored or cellular is trusted; for example,
        // an empty list with cellular trusted gives true.
        return (list != null && list.size() > 0) || isCellularNetworkTrusted();
    }

    @Override
    public void removeNetworkFromTrusted(String name) {
        Set<String> trusted =
                KSPreferencesManager.getInstance()
                        .getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        if(trusted != null) {
            // Removing a name that is not present leaves the set unchanged, but it is still saved
            // and a refresh is still started.
            trusted.remove(name);
        }
        KSPreferencesManager.getInstance()
                .saveStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY", trusted);
        this.refreshServiceAsync();
    }

    @Override
    public void setCellularNetworkTrusted(boolean isTrusted) {
        // Compares with the stored value first, so setting the current value writes nothing and
        // starts no refresh.
        if(this.isCellularNetworkTrusted() != isTrusted) {
            KSPreferencesManager.getInstance()
                    .saveBooleanPreference("TRUSTED_NETWORKS_CELLULAR_TRUSTED", isTrusted);
            this.refreshServiceAsync();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setExcludedAppsList(@NonNull List<String> excludedAppsList) {
        Set<String> newTrusted = new HashSet<>();
        // Duplicates and order are dropped: ["a", "b", "a"] is stored as {"a", "b"}.
        newTrusted.addAll(excludedAppsList);

        Set<String> trusted =
                KSPreferencesManager.getInstance()
                        .getStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY");
        // Set.equals compares contents, so the same apps in a different order skip the write; no
        // service refresh follows either way.
        if(trusted == null || !trusted.equals(newTrusted)) {
            KSPreferencesManager.getInstance()
                    .saveStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY", newTrusted);
        }
    }

    @Override
    public void setReconnectModePref(@NonNull VPNUReconnectMode mode) {
        try {
            // Saved before the service call, so the preference holds the new mode even when
            // binding or setReconnectMode fails.
            KSPreferencesManager.getInstance().saveIntPreference("VPNU_LAST_RECONNECT_MODE",
                    mode.getIntVal());
            VpnServiceConnection.getInstance()
                    .connect(this.context).setReconnectMode(mode);
        } catch (RemoteException | KSException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSplitTunnelingEnabled(boolean isEnabled) {
        // Written every time with no comparison and no service refresh.
        KSPreferencesManager.getInstance()
                .saveBooleanPreference("EXCLUDED_APPS_ENABLED_KEY", isEnabled);
    }


    @Override
    public void setTrustedNetworkList(@NonNull List<String> trustedList) {
        Set<String> newTrusted = new HashSet<>();
        newTrusted.addAll(trustedList);

        Set<String> trusted =
                KSPreferencesManager.getInstance()
                        .getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");
        // Only a change of contents rewrites the set and refreshes the service; the same names in
        // another order or with duplicates do neither.
        if(trusted == null || !trusted.equals(newTrusted)) {
            KSPreferencesManager.getInstance()
                    .saveStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY", newTrusted);
            this.refreshServiceAsync();
        }
    }

    /** CHECKSTYLE:ON **/
}
