/*
 * Declares the VPN control API that host code calls. Status listeners are added and removed, setup
 * binds a server to a VPNUProtoConfig or to a customized JSON configuration, and start and stop
 * calls act on that setup. The last configured server and protocol can be read back or cleared.
 * STATUS_NOTIFICATION_ACTION is an interface constant, so it is read from the VpnActionNames
 * singleton once, when the interface is first initialized.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnActionNames;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

import org.json.JSONObject;

/**
 * The SDK's VPN API: set up a server with a protocol, start and stop the VPN, and follow its
 * status.
 */
public interface VPNUConfigurator {

    /**
     * The action status changes are broadcast under, inside the host app.
     */
    String STATUS_NOTIFICATION_ACTION = VpnActionNames.getInstance().statusNotificationAction;

    void addOnStatusChangedListener(VpnStatusChangedListener listener);

    void removeOnStatusChangedListener(VpnStatusChangedListener listener);

    void clearLastConfiguration();

    VPNUProtoConfig getLastConfiguredProtoConfig();

    VPNUServer getLastConfiguredServer();

    VpnStatus getVpnStatus() throws KSException;

    void onFinish();

    void onLogout();

    void prepare() throws KSException;

    void setLogDirectory(String path);

    void setup(VPNUServer server, VPNUProtoConfig protoConfig) throws KSException;

    void setup(VPNUServer server, VPNUProtoConfig protoConfig, boolean resetToDefaults) throws KSException;

    void setup(VPNUServer server, JSONObject customizedConfig) throws KSException;

    void startVpn() throws KSException;

    void stopVpn() throws KSException;
}
