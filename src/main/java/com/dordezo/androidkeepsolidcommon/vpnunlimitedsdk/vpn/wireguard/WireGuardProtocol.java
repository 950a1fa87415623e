/*
 * Keeps one WireGuard configuration on disk and in memory, and runs one tunnel for it.
 * setConfiguration stores a new config as disabled and setEnabled sets that flag; reads such as
 * isActive and getServerName go through loadConfig, which reads the file only while nothing is
 * cached. connect builds the VPN interface from the config, starts the engine on its file
 * descriptor and records the returned handle. closeTunnel stops that handle and closes the tun,
 * and a handle of -1 means no engine tunnel is running.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.FileStorageHelper;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.TunnelProtocol;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;

import java.io.IOException;

import org.json.JSONException;

/**
 * WireGuard backend: builds the tun from the configuration and hands it, with the UAPI settings,
 * to the wireguard-go engine. The configuration is kept as JSON with its enabled flag (see
 * TunnelProtocol).
 */
public class WireGuardProtocol extends TunnelProtocol<WireGuardConfig> {

    private static final String TAG = "WireGuardProtocol";
    /**
     * Shared across the process through getInstance, which creates it on first use under the class
     * lock.
     */
    private static WireGuardProtocol instance;

    private int tunnelHandle = -1;

    private WireGuardProtocol() {
        super(TAG, "wireGuardConfiguration");
    }

    public static synchronized WireGuardProtocol getInstance() {
        if (instance == null) {
            instance = new WireGuardProtocol();
        }
        return instance;
    }

    @Override
    protected WireGuardConfig loadConfig() {
        // The file is read only while the cached config is null; a failed read is logged and
        // leaves the cache null, so the next call tries again.
        if (config == null && FileStorageHelper.isFileExist(getConfigPath())) {
            try {
                config = WireGuardConfig.fromJson(FileStorageHelper.getJsonFromFile(getConfigPath()));
            } catch (ConfigException | JSONException | RuntimeException e) {
                Log.e(TAG, "Can't read saved configuration: " + e.getMessage());
            }
        }
        return config;
    }

    private void saveConfig(WireGuardConfig config) throws KSException {
        try {
            // The cached config is replaced only after the file write succeeds, so a failed save
            // leaves memory matching the file.
            FileStorageHelper.saveJsonToFile(config.toJson(), getConfigPath());
            this.config = config;
        } catch (JSONException | IOException e) {
            throw new KSException(new KSDefaultResponse(4001, "Error while caching configuration! " + e.getMessage()));
        }
    }

    @Override
    protected void setEnabled(boolean enabled) throws KSException {
        WireGuardConfig current = loadConfig();
        if (current == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        current.setEnabled(enabled);
        saveConfig(current);
    }

    @Override
    protected void closeTunnel() {
        if (tunnelHandle >= 0) {
            // The handle is reset right after turnOff, so a second closeTunnel call doesn't stop
            // the same handle again.
            WireGuardEngine.turnOff(tunnelHandle);
            tunnelHandle = -1;
        }
        closeTun();
    }

    /**
     * Builds the tun (address, DNS, allowed IPs as routes), then turns the tunnel on. A tun that
     * can't be opened gives status 8 and 4004; settings the engine refuses give 4003.
     */
    @Override
    public synchronized void connect(VpnService vpnService) throws KSException {
        WireGuardConfig current = loadConfig();
        if (current == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        // The cast expects an OpenVpnService; any other VpnService throws a ClassCastException
        // here.
        OpenVpnService service = (OpenVpnService) vpnService;
        // Any engine tunnel and tun left from an earlier connect are released before a new tun is
        // built.
        closeTunnel();
        updateStatus(VpnStatus.CONNECTING);
        try {
            VpnService.Builder builder = service.getVpnBuilder();
            AllowedIp address = current.getInterfaceSection().getAddress();
            builder.addAddress(address.getAddress(), address.getMask());
            builder.addDnsServer(current.getInterfaceSection().getDnsServer());
            for (AllowedIp allowedIp : current.getPeer().getAllowedIps()) {
                builder.addRoute(allowedIp.getAddress(), allowedIp.getMask());
            }
            builder.setMtu(1420);
            builder.setSession(current.getRegionName() + "\n" + current.getRegionDesc() + "\n");
            updateStatus(VpnStatus.CONFIGURING);
            tun = builder.establish();
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't build tun: " + e.getMessage());
            tun = null;
        }
        if (tun == null) {
            updateStatus(VpnStatus.TUN_ERROR);
            throw new KSException(new KSDefaultResponse(4004, "Tun is closed!"));
        }
        // The engine gets the tun's descriptor together with the UAPI text from the config; a
        // negative return is an error code, not a handle.
        int handle = WireGuardEngine.turnOn("wg0", tun.getFd(), current.toUapiString());
        if (handle < 0) {
            // tunnelHandle is still -1 at this point, so closeTunnel only closes the tun.
            closeTunnel();
            updateStatus(VpnStatus.DISABLED);
            throw new KSException(new KSDefaultResponse(4003, "WireGuard tunnel was not started, error " + handle));
        }
        tunnelHandle = handle;
        // Protecting the engine's sockets keeps its own traffic to the endpoint out of the VPN, so
        // it isn't routed back into the tun it carries.
        service.protect(WireGuardEngine.getSocketV4(handle));
        service.protect(WireGuardEngine.getSocketV6(handle));
        updateStatus(VpnStatus.CONNECTED);
    }

    @Override
    public void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException {
        if (vpnConfiguration.getVpnuProtoConfig().getProtocolType() != VPNUProtoConfig.ProtocolType.WIREGUARD
                || vpnConfiguration.getWireGuardConfiguration() == null) {
            Log.e(TAG, "Configuration has wrong protocol type or null!");
            throw new KSException(new KSDefaultResponse(-998, "Configuration type error"));
        }
        WireGuardConfig newConfig = vpnConfiguration.getWireGuardConfiguration();
        // A new config is stored disabled whatever flag it arrived with, so isActive reports false
        // until setEnabled(true) is called.
        newConfig.setEnabled(false);
        saveConfig(newConfig);
    }

    @Override
    public boolean isActive() {
        WireGuardConfig current = loadConfig();
        return current != null && current.getEnabled();
    }

    @Override
    public boolean supportsProtocol(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == VPNUProtoConfig.ProtocolType.WIREGUARD;
    }

    @Override
    public String getServerName() {
        WireGuardConfig current = loadConfig();
        return current != null ? current.getRegionName() : null;
    }

    @Override
    public String getServerAddress() {
        WireGuardConfig current = loadConfig();
        return current != null ? current.getRegionDesc() : null;
    }
}
