package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.FileStorageHelper;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;

import org.json.JSONObject;

/**
 * Runs the Wise2 obfuscating client (the native Wise2 engine) in the service process, one at a
 * time, on the wise2.conf that OpenVpnConfigManager wrote.
 */
public class Wise2Client {

    private static final String TAG = Wise2Client.class.getSimpleName();

    /**
     * False when the config can't be read or the engine refuses it, e.g. an in-port is taken.
     */
    public static synchronized boolean start(String wise2ConfigPath) {
        try {
            JSONObject json = FileStorageHelper.getJsonFromFile(wise2ConfigPath);
            new Wise2Config(json);
            return Wise2Engine.start(json.toString());
        } catch (Exception e) {
            Log.e(TAG, "Can't start Wise2 client: " + e.getMessage());
            return false;
        }
    }

    public static synchronized void stopClient() {
        Wise2Engine.stop();
    }
}
