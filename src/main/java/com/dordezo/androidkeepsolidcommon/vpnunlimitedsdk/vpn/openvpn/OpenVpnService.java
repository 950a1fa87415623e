package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;

/**
 * What the VPN backends need from the service that hosts them (VPNUService).
 */
public interface OpenVpnService {

    VpnService.Builder getVpnBuilder();

    boolean protect(int socket);

    void clearConfiguration();

    boolean isVpnEnabled();

    void notifyTrustedNetworksListChanged();

    void setReconnectMode(VPNUReconnectMode mode);
}
