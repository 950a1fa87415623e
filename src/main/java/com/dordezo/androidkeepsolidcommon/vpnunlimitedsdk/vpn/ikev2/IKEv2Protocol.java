/*
 * Keeps one IKEv2 configuration JSON on disk and uses it to drive the native CharonEngine.
 * setConfiguration stores a new configuration with is_enabled false, and setEnabled flips that
 * flag. isActive and the server getters read the configuration back through loadConfig, which
 * keeps the first successfully read object in the inherited config field. connect turns the
 * configuration into a settings string and registers a Bridge whose callbacks fill the
 * VpnService.Builder. It then starts the engine and blocks on a latch until the first state the
 * engine reports; that state, or a tun failure, picks the final VpnStatus and the error code
 * thrown.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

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
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IKEv2 (EAP) backend on strongSwan's charon. The server's configuration JSON (hostname, port,
 * remote_id, username, password, ca, region_full, region_description) is kept with its enabled
 * flag (see TunnelProtocol), turned into charon settings with ConfigBuilder, and charon builds the
 * tun through the bridge below.
 */
public class IKEv2Protocol extends TunnelProtocol<JSONObject> {

    private static final String TAG = "IKEv2Protocol";
    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static IKEv2Protocol instance;

    private IKEv2Protocol() {
        super(TAG, "ikev2Configuration");
    }

    public static synchronized IKEv2Protocol getInstance() {
        if (instance == null) {
            instance = new IKEv2Protocol();
        }
        return instance;
    }

    @Override
    protected JSONObject loadConfig() {
        // The file is read only while nothing is cached, so later calls return the same object and
        // see changes made to it in place. After a parse error the cache stays null and the next
        // call reads the file again.
        if (config == null && FileStorageHelper.isFileExist(getConfigPath())) {
            try {
                config = FileStorageHelper.getJsonFromFile(getConfigPath());
            } catch (JSONException e) {
                Log.e(TAG, "Can't read saved configuration: " + e.getMessage());
            }
        }
        return config;
    }

    private void saveConfig(JSONObject newConfig) throws KSException {
        try {
            FileStorageHelper.saveJsonToFile(newConfig, getConfigPath());
            // The cache is replaced only after the write succeeded; on an IOException it keeps
            // whatever object it held before.
            config = newConfig;
        } catch (IOException e) {
            throw new KSException(new KSDefaultResponse(4001, "Error while caching configuration! " + e.getMessage()));
        }
    }

    @Override
    protected void setEnabled(boolean enabled) throws KSException {
        JSONObject current = loadConfig();
        // Without a stored configuration there is no flag to change, so this fails with 4001.
        if (current == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        try {
            // Changes the cached object itself and then writes it out, so the cache already
            // carries the new flag before the save.
            current.put("is_enabled", enabled);
        } catch (JSONException e) {
            throw new KSException(new KSDefaultResponse(4001, e.getMessage()));
        }
        saveConfig(current);
    }

    private String buildSettings(JSONObject current) throws JSONException {
        // hostname, username, password and ca are required, and a missing one throws
        // JSONException, which connect turns into 4001. port defaults to 500 and remote_id to the
        // hostname. For example, hostname "h" with no port or remote_id gives port 500 and
        // remote_id "h".
        return new ConfigBuilder()
                .setString("connection.type", "ikev2-eap")
                .setString("connection.server", current.getString("hostname"))
                .setInteger("connection.port", current.optInt("port", 500))
                .setString("connection.remote_id", current.optString("remote_id", current.getString("hostname")))
                .setString("connection.username", current.getString("username"))
                .setString("connection.password", current.getString("password"))
                .setString("connection.certificate", current.getString("ca"))
                .setBoolean("connection.certreq", true)
                .setBoolean("connection.strict_revocation", false)
                .build();
    }

    @Override
    protected void closeTunnel() {
        // Runs before each new connect and after a failed one; it stops the engine first and then
        // closes the tun.
        CharonEngine.deinitialize();
        closeTun();
    }

    /**
     * Connects and blocks until charon reports the tunnel up, or throws: 4004 when the tun can't
     * be opened, 4005 when authentication fails, 4003 for any other failure.
     */
    @Override
    public synchronized void connect(VpnService vpnService) throws KSException {
        JSONObject current = loadConfig();
        if (current == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        // The cast throws ClassCastException unless the passed service also implements
        // OpenVpnService, whose getVpnBuilder supplies the builder.
        OpenVpnService service = (OpenVpnService) vpnService;
        // Tears down any earlier engine and tun so that the new attempt starts empty.
        closeTunnel();
        final VpnService.Builder builder = service.getVpnBuilder();
        final CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the anonymous Bridge hand values to the waiting thread. The
        // result starts as a generic error, so an interrupted wait falls to the failure path.
        final int[] result = {CharonEngine.STATE_GENERIC_ERROR};
        final boolean[] tunFailed = {false};
        CharonEngine.Bridge bridge = new CharonEngine.Bridge() {
            @Override
            public boolean addAddress(String address, int prefixLength) {
                // the server has accepted us and sends its configuration
                IKEv2Protocol.this.updateStatus(VpnStatus.CONFIGURING);
                // A builder rejection reaches the engine as false instead of as an exception.
                return addSafely(() -> builder.addAddress(address, prefixLength));
            }

            @Override
            public boolean addDnsServer(String address) {
                return addSafely(() -> builder.addDnsServer(address));
            }

            @Override
            public boolean addRoute(String address, int prefixLength) {
                return addSafely(() -> builder.addRoute(address, prefixLength));
            }

            @Override
            public int establish() {
                // The MTU and the session label (region name and description, one per line) are
                // set at establish time, after all addresses, DNS servers and routes have been
                // added.
                builder.setMtu(1400);
                builder.setSession(current.optString("region_full") + "\n"
                        + current.optString("region_description") + "\n");
                try {
                    // tun is the inherited field that closeTun uses. A null return and a
                    // RuntimeException both mark the tun as failed and hand -1 to the engine
                    // instead of a file descriptor.
                    tun = builder.establish();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Can't establish tun: " + e.getMessage());
                    tun = null;
                }
                tunFailed[0] = tun == null;
                return tun == null ? -1 : tun.getFd();
            }

            @Override
            public void updateStatus(int state) {
                // Only the first state reaches connect: it is stored and releases the latch. Later
                // states are only logged, and CHILD_STATE_UP is dropped without a log.
                if (done.getCount() > 0) {
                    result[0] = state;
                    done.countDown();
                } else if (state != CharonEngine.STATE_CHILD_STATE_UP) {
                    Log.v(TAG, "charon state " + state);
                }
            }
        };
        try {
            String settings = buildSettings(current);
            // The bridge must be registered before initiate. If the engine can't start, 4003 is
            // thrown before any status change.
            if (!CharonEngine.initialize(bridge)) {
                throw new KSException(new KSDefaultResponse(4003, "Can not initialize IKEv2 engine!"));
            }
            updateStatus(VpnStatus.CONNECTING);
            CharonEngine.initiate(settings);
            // Waits with no timeout and keeps holding this object's lock, because connect is
            // synchronized. It returns only when the engine reports a state or the thread is
            // interrupted.
            done.await();
        } catch (JSONException e) {
            throw new KSException(new KSDefaultResponse(4001, "Invalid IKEv2 configuration! " + e.getMessage()));
        } catch (InterruptedException e) {
            // An interrupt is handled like a generic engine error and goes through the failure
            // path below.
            result[0] = CharonEngine.STATE_GENERIC_ERROR;
        }
        // Only CHILD_STATE_UP counts as success; any other first state closes the tunnel again.
        if (result[0] == CharonEngine.STATE_CHILD_STATE_UP) {
            updateStatus(VpnStatus.CONNECTED);
            return;
        }
        closeTunnel();
        // This check comes first, so a failed tun is reported as TUN_ERROR and 4004 whatever state
        // came with it.
        if (tunFailed[0]) {
            updateStatus(VpnStatus.TUN_ERROR);
            throw new KSException(new KSDefaultResponse(4004, "Tun is closed!"));
        } else if (result[0] == CharonEngine.STATE_AUTH_ERROR || result[0] == CharonEngine.STATE_PEER_AUTH_ERROR) {
            updateStatus(VpnStatus.AUTH_FAILED);
            throw new KSException(new KSDefaultResponse(4005, "IKEv2 authentication failed!"));
        }
        updateStatus(VpnStatus.DISABLED);
        // Every other state, including the one set on interrupt, ends with DISABLED and carries
        // the state number in the message.
        throw new KSException(new KSDefaultResponse(4003, "IKEv2 connection failed, state " + result[0]));
    }

    /**
     * IllegalArgumentException is what VpnService.Builder throws for an address or route it won't
     * accept. Other exceptions pass through to the engine's call.
     */
    private static boolean addSafely(Runnable add) {
        try {
            add.run();
            return true;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Rejected by VpnService.Builder: " + e.getMessage());
            return false;
        }
    }

    @Override
    public void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException {
        JSONObject newConfig = vpnConfiguration.getIkev2Configuration();
        // Rejects with -998 a configuration whose protocol type is not IKEV2 or which carries no
        // IKEv2 JSON.
        if (vpnConfiguration.getVpnuProtoConfig().getProtocolType() != VPNUProtoConfig.ProtocolType.IKEV2
                || newConfig == null) {
            Log.e(TAG, "Configuration has wrong protocol type or null!");
            throw new KSException(new KSDefaultResponse(-998, "Configuration type error"));
        }
        try {
            // A new configuration always starts disabled, and only setEnabled turns it on. The
            // passed JSON object is changed in place and becomes the cache.
            newConfig.put("is_enabled", false);
        } catch (JSONException e) {
            throw new KSException(new KSDefaultResponse(-998, "Configuration type error"));
        }
        saveConfig(newConfig);
    }

    @Override
    public boolean isActive() {
        JSONObject current = loadConfig();
        // A missing file, an unreadable file and a missing flag all read as inactive.
        return current != null && current.optBoolean("is_enabled", false);
    }

    @Override
    public boolean supportsProtocol(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == VPNUProtoConfig.ProtocolType.IKEV2;
    }

    @Override
    public String getServerName() {
        JSONObject current = loadConfig();
        // Null when there is no configuration or the key is absent.
        return current != null ? current.optString("region_full", null) : null;
    }

    @Override
    public String getServerAddress() {
        JSONObject current = loadConfig();
        // The address reported here is the region_description value, not the hostname.
        return current != null ? current.optString("region_description", null) : null;
    }
}
