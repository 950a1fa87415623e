/*
 * Single callback for ConnectionStatus updates; ManagementThread implements it and forwards to one
 * such listener.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

interface StatusListener {
    void onStatusChanged(ConnectionStatus state);
}
