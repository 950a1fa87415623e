package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnActionNames;

/**
 * Broadcasts between the VPN service (sender, upper-case names) and VPNUStateController
 * (receiver, lower-camel names). Each pair holds one value, so what the service sends is what the
 * controller listens for.
 */
public final class VpnBroadcastActions {

    public static final String vpnStatusReportAction = VpnActionNames.getInstance().openVpnStateBroadcastAction;
    public static final String vpnStatusExtraKey = "STATUS_CODE_EXTRA";
    public static final String vpnConnectionEnabledAction = VpnActionNames.getInstance().enableVpnConnectionAction;
    public static final String vpnConnectionDisabledAction = VpnActionNames.getInstance().disableVpnConnectionAction;
    public static final String checkServiceConnectionAction = VpnActionNames.getInstance().checkServiceConnectionAction;

    public static final String STATUS_CHANGED_ACTION = vpnStatusReportAction;
    public static final String STATUS_CODE_EXTRA = vpnStatusExtraKey;
    public static final String ENABLE_VPN_ACTION = vpnConnectionEnabledAction;
    public static final String DISABLE_VPN_ACTION = vpnConnectionDisabledAction;
    public static final String CONNECTIVITY_CHECK_ACTION = checkServiceConnectionAction;

    /**
     * Int preference with the protocol type of the stored configuration.
     */
    public static final String PROTOCOL_TYPE_KEY = "PROTOCOL_TYPE_KEY";

    private VpnBroadcastActions() {
    }
}
