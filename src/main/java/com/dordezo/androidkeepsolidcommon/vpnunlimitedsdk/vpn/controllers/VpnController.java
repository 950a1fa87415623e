/*
 * Turns a server and a protocol into a VpnConfiguration by fetching the server's configuration and
 * parsing it for that protocol. Both buildConfiguration overloads funnel into build. build sends
 * the request, lays any stored customized keys over the reply and picks the wrapper: raw JSON for
 * IKEv2, WireGuardConfig for WireGuard, and OpenVpnConfiguration for the rest. The customized
 * configuration and the log directory are fields, so they carry over between builds.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.Wise2Config;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.ConfigException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardConfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend ("vpnserverconfig", params "server" = the server's unique id and "proto" =
 * the protocol string) for a server's configuration in one protocol and wraps the reply's
 * "config" object for the VPN service. A customized configuration (setup with a JSONObject) is
 * laid over what the backend sends until a setup resets to the defaults or the configuration is
 * cleared.
 */
public class VpnController {

    private static final String TAG = VpnController.class.getSimpleName();

    private final KSTransport transport;
    private String logDir;
    /**
     * Set only by the JSONObject overload and cleared by a reset or by clearConfiguration. While
     * set, it is merged into every later build, including builds for another protocol.
     */
    private JSONObject customizedConfig;

    public VpnController(KSTransport transport) {
        this.transport = transport;
    }

    public void setLogDir(String path) {
        this.logDir = path;
    }

    public void clearConfiguration() {
        customizedConfig = null;
    }

    public VpnConfiguration buildConfiguration(VPNUServer server, VPNUProtoConfig protoConfig,
                                               boolean resetToDefaults) throws KSException {
        if (resetToDefaults) {
            customizedConfig = null;
        }
        // A fresh copy lets build mark Wise2 on this build's config rather than on the caller's
        // object. Any Wise2 flag the caller set is dropped, and the reply decides it again.
        return build(server, new VPNUProtoConfig(protoConfig.getProtocolType(), protoConfig.getTransport()));
    }

    /**
     * The customized configuration names its protocol under "proto" (OpenVPN when absent); its
     * other keys replace the backend's.
     */
    public VpnConfiguration buildConfiguration(VPNUServer server, JSONObject customizedConfig)
            throws KSException {
        this.customizedConfig = customizedConfig;
        // A missing or unreadable "proto" makes the request ask for OpenVPN. The merge takes every
        // key, so "proto" itself lands in the configuration too.
        return build(server, new VPNUProtoConfig(customizedConfig.optString("proto", null)));
    }

    private VpnConfiguration build(VPNUServer server, VPNUProtoConfig protoConfig) throws KSException {
        KSRequest request = transport.getRequestBuilder().buildAPIRequest("vpnserverconfig");
        request.putParameterObject("server", server.getUniqueStringId());
        request.putParameterObject("proto", protoConfig.getProtoString());
        KSResponse response = transport.sendRequest(request);
        try {
            // A reply without a "config" object raises JSONException and ends in the KSException
            // below.
            JSONObject config = new JSONObject(response.getResponseMessage()).getJSONObject("config");
            if (customizedConfig != null) {
                // Only top-level keys are replaced: backend {"port":1194} with custom {"port":443}
                // gives 443. A nested object in the custom config replaces the backend's whole
                // object.
                for (Iterator<String> keys = customizedConfig.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    config.put(key, customizedConfig.get(key));
                }
            }
            switch (protoConfig.getProtocolType()) {
                case IKEV2:
                    return new VpnConfiguration(protoConfig, config);
                case WIREGUARD:
                    return new VpnConfiguration(protoConfig, WireGuardConfig.fromJson(config));
                // Reached by OVPN and WISE.
                default:
                    Wise2Config wise2Config = null;
                    // Wise2 applies only to WISE, and only when the reply has a "wise2" object.
                    if (protoConfig.getProtocolType() == VPNUProtoConfig.ProtocolType.WISE
                            && config.has("wise2")) {
                        wise2Config = new Wise2Config(config.getJSONObject("wise2"));
                        protoConfig.setUseWise2(true);
                    }
                    // Runs after the merge, so with a log directory set this overrides any
                    // customized "log-file".
                    if (logDir != null) {
                        config.put("log-file", logDir + "/openvpn.log");
                    }
                    return new VpnConfiguration(protoConfig,
                            new OpenVpnConfiguration(config, protoConfig, wise2Config));
            }
        } catch (JSONException | ConfigException e) {
            Log.e(TAG, "Can not parse configuration! " + e.getMessage());
            // Either kind of parse failure is rewrapped as a KSException built from the caught
            // exception.
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }
}
