/*
 * Declares the operations a controller offers for one OpenVPN session: starting it with a service
 * and launch configuration, releasing it, and reading its current VpnStatus. It also covers
 * attaching status and thread listeners, and marking, clearing or reporting network availability
 * changes.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

/**
 * Contract for starting, stopping and observing one OpenVPN session. start may throw KSException.
 */
interface OpenVpnControl {
    void start(final OpenVpnService service, final OpenVpnLaunchConfiguration vpnConfiguration) throws KSException;
    void markWaitingForNetwork();
    void clearWaitingForNetwork();
    void setStatusListener(VpnStatusChangedListener statusListener);
    VpnStatus getStatus();
    void release();
    void setThreadListener(OpenVpnThreadListener threadListener);
    void notifyNetworkChange(boolean networkLost);
}
