package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.KSFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services.VPNUServersManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUNetworkPrefsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.impl.services.ServerListManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.impl.vpn.NetworkPrefsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.impl.vpn.VpnConfigurator;

/**
 * Entry point of the VPN SDK: the account services of KSFacade plus the VPN configurator, the
 * server list and the network preferences. prepare runs in every process of the host app, the
 * VPN service's one included, and must run before any VPN class is used, since the broadcast
 * action names are built from the package name it records.
 */
public class VPNUFacade extends KSFacade {

    private static VPNUFacade instance;

    private String packageName;
    private VPNUServersManager serversManager;
    private VPNUNetworkPrefsManager networkPrefsManager;

    private VPNUFacade() {
    }

    public static synchronized VPNUFacade getInstance() {
        if (instance == null) {
            instance = new VPNUFacade();
        }
        return instance;
    }

    @Override
    public void prepare(Context context, String appkey, String appsecret, String appdevicekey) {
        Context appContext = context.getApplicationContext();
        packageName = appContext.getPackageName();
        super.prepare(appContext, appkey, appsecret, appdevicekey);
        VpnConfigurator.getInstance().init(appContext, getRequestTransport());
        serversManager = new ServerListManager(getRequestTransport());
        networkPrefsManager = new NetworkPrefsManager(appContext);
    }

    public String getPackageName() {
        return packageName;
    }

    public VPNUConfigurator getVpnuConfigurator() {
        return VpnConfigurator.getInstance();
    }

    public VPNUServersManager getServersManager() {
        return serversManager;
    }

    public VPNUNetworkPrefsManager getNetworkPrefsManager() {
        return networkPrefsManager;
    }
}
