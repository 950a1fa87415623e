package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;

/**
 * Common surface of a VPN backend. The service and configuration setters and start and stop report
 * failure as KSException; the other calls declare no checked exception.
 */
public interface VpnController {

    void initialize(Context context);

    void setVpnService(VpnService vpnService) throws KSException;

    void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException;

    void addStatusListener(VpnStatusChangedListener listener);

    void setOpenVpnThreadListener(OpenVpnThreadListener listener);

    void setNotificationEnabled(boolean isEnabled);

    boolean isActive();

    boolean supportsProtocol(VPNUProtoConfig.ProtocolType protocolType);

    boolean isVpnEnabled();

    VpnStatus getStatus();

    void start() throws KSException;

    void stop() throws KSException;

    void pauseVpn();

    void resumeVpn();

    void clearState();

    void showNotification();

    String getServerName();

    String getServerAddress();

    String getLastError();

}
