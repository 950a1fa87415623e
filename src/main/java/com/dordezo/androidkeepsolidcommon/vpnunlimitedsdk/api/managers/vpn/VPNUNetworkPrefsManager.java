/*
 * Declares the stored network preferences. These are a list of trusted network names with its own
 * switch and a separate flag for cellular, a list of apps excluded under split tunnelling with its
 * own switch, and the reconnect mode as a VPNUReconnectMode.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Trusted networks, split tunnelling and the reconnect mode.
 */
public interface VPNUNetworkPrefsManager {

    void addNetworkToTrusted(String name);

    /**
     * Lists come back as ArrayList but are set from any List.
     */
    ArrayList<String> getExcludedAppsList();

    VPNUReconnectMode getReconnectModePref();

    ArrayList<String> getTrustedNetworkList();

    boolean isCellularNetworkTrusted();

    boolean isNetworkTrusted(String name);

    boolean isSplitTunnelingEnabled();

    boolean isTrustedNetworksEnabled();

    void removeNetworkFromTrusted(String name);

    void setCellularNetworkTrusted(boolean isTrusted);

    void setExcludedAppsList(List<String> excludedAppsList);

    void setReconnectModePref(VPNUReconnectMode mode);

    void setSplitTunnelingEnabled(boolean isEnabled);

    void setTrustedNetworkList(List<String> trustedList);
}
