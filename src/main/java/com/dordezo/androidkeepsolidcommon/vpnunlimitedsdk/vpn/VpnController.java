/*
 * Contract shared by VPN backends: callers hand over a configuration, connect through an Android
 * VpnService, report network changes and read back a VpnStatus plus server name, address and log
 * tag.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;

/**
 * Common surface of a VPN backend. connect, setConfiguration and enabling or disabling the
 * configuration report failure as KSException; the other calls declare no checked exception.
 */
public interface VpnController {

    void initialize(Context context);

    void connect(VpnService vpnService) throws KSException;

    void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException;

    void setStatusListener(VpnStatusChangedListener listener);

    /**
     * Typed with the OpenVPN thread listener, so every implementation must accept that listener
     * type.
     */
    void setOpenVpnThreadListener(OpenVpnThreadListener listener);

    void onNetworkChanged(boolean networkLost);

    boolean isActive();

    boolean supportsProtocol(VPNUProtoConfig.ProtocolType protocolType);

    boolean hasConfiguration();

    /**
     * Callers get progress and the intermediate or recoverable classification from the single code
     * this VpnStatus wraps.
     */
    VpnStatus getStatus();

    void enableConfiguration() throws KSException;

    void disableConfiguration() throws KSException;

    void disconnect();

    void markWaitingForNetwork();

    void clearWaitingForNetwork();

    void clearConfiguration();

    String getServerName();

    String getServerAddress();

    String getLogTag();

}
