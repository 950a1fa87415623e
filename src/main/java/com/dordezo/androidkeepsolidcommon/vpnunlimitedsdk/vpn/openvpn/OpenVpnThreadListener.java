package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

/**
 * Told when a VPN worker thread fails or ends.
 */
public interface OpenVpnThreadListener {
    void onError(Exception e);

    void onFinished();
}
