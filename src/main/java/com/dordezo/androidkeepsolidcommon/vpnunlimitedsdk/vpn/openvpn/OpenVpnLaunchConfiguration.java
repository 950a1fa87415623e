/*
 * Holds the paths, region names, flags, proxy credentials and protocol settings for one OpenVPN
 * launch, and converts them to and from one flat JSONObject with upper-case keys. The first
 * constructor starts with both flags false and no proxy credentials. After construction, setters
 * change only the executable path and the two flags. toJson writes each field under the key the
 * JSONObject constructor reads, so a saved object loads back with the same values. The one
 * exception is the proxy credentials, which are kept only when a login is set.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings for one OpenVPN launch. They round-trip through toJson and the JSONObject constructor.
 */
class OpenVpnLaunchConfiguration {
    /**
     * Path passed to the executable after --config.
     */
    private String configFilePath;
    private String executablePath;
    /**
     * When non-null, the process gets it as LD_LIBRARY_PATH.
     */
    private String libraryDirPath;
    private String managementSocketPath;
    private String hostName;
    private String regionName;
    private String regionDescription;
    private boolean enabled;
    private boolean obfuscated;
    private String proxyLogin;
    private String proxyPassword;
    /**
     * Nullable; when null, it is left out of the JSON and reads back as null.
     */
    private String protoConfigStr;
    private boolean useWiseV2;
    /**
     * The same object reference is kept and nested under CONFIG_SOURCE by toJson; it is not
     * copied.
     */
    private JSONObject configSource;

    public OpenVpnLaunchConfiguration(String configFilePath, String executablePath, String libraryDirPath, String managementSocketPath, String hostName,
                                      String regionName, String regionDescription, String protoConfigStr, boolean useWiseV2,
                                      JSONObject configSource) {
        super();
        this.configFilePath = configFilePath;
        this.executablePath = executablePath;
        this.libraryDirPath = libraryDirPath;
        this.managementSocketPath = managementSocketPath;
        this.hostName = hostName;
        this.regionName = regionName;
        this.regionDescription = regionDescription;

        enabled = false;
        obfuscated = false;
        proxyLogin = null;
        proxyPassword = null;
        this.protoConfigStr = protoConfigStr;
        this.configSource = configSource;
        this.useWiseV2 = useWiseV2;
    }

    /**
     * Keys read with getString or getBoolean are required and throw JSONException when missing.
     * Proxy, proto and source keys become null when absent, and PROTO_CONFIG_USEWISE2 defaults to
     * false.
     */
    public OpenVpnLaunchConfiguration(JSONObject jsonObject) throws JSONException {
        super();
        this.configFilePath = jsonObject.getString("OPEN_VPN_CONFIGURATION_FILE_PATH");
        this.executablePath = jsonObject.getString("OPEN_VPN_EXECUTABLE_PATH");
        this.libraryDirPath = jsonObject.getString("OPEN_VPN_LIBRARY_DIR_PATH");
        this.managementSocketPath = jsonObject.getString("OPEN_VPN_MANAGEMENT_SOCKET_PATH");
        this.hostName = jsonObject.getString("HOST_NAME");
        this.regionName = jsonObject.getString("REGION_NAME");
        this.regionDescription = jsonObject.getString("REGION_DESCRIPTION");
        this.enabled = jsonObject.getBoolean("ENABLED");
        this.obfuscated = jsonObject.getBoolean("OBFUSCATE");
        this.proxyLogin = jsonObject.has("PROXY_AUTH_LOGIN")?jsonObject.getString("PROXY_AUTH_LOGIN"):null;
        this.proxyPassword = jsonObject.has("PROXY_AUTH_PASSWORD")?jsonObject.getString("PROXY_AUTH_PASSWORD"):null;
        this.protoConfigStr = jsonObject.has("PROTO_CONFIG_STR")?jsonObject.getString("PROTO_CONFIG_STR"):null;
        this.configSource = jsonObject.has("CONFIG_SOURCE")?jsonObject.getJSONObject("CONFIG_SOURCE"):null;
        this.useWiseV2 = jsonObject.optBoolean("PROTO_CONFIG_USEWISE2", false);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // These seven keys are the ones the JSON constructor requires, so a null in any of them
        // makes the round trip fail with JSONException.
        jsonObject.put("OPEN_VPN_CONFIGURATION_FILE_PATH", configFilePath);
        jsonObject.put("OPEN_VPN_EXECUTABLE_PATH", executablePath);
        jsonObject.put("OPEN_VPN_LIBRARY_DIR_PATH", libraryDirPath);
        jsonObject.put("OPEN_VPN_MANAGEMENT_SOCKET_PATH", managementSocketPath);
        jsonObject.put("HOST_NAME", hostName);
        jsonObject.put("REGION_NAME", regionName);
        jsonObject.put("REGION_DESCRIPTION", regionDescription);
        jsonObject.put("ENABLED", enabled);
        jsonObject.put("OBFUSCATE", obfuscated);

        // JSONObject.put with a null value removes the key, so null fields are absent and read
        // back as null.
        jsonObject.put("PROTO_CONFIG_STR", protoConfigStr);
        jsonObject.put("CONFIG_SOURCE", configSource);
        // Always written, although the reader falls back to false when the key is absent.
        jsonObject.put("PROTO_CONFIG_USEWISE2", useWiseV2);

        // Both proxy keys are written only when the login is non-empty, so a password without a
        // login is not stored.
        if (!TextUtils.isEmpty(proxyLogin)) {
            jsonObject.put("PROXY_AUTH_LOGIN", proxyLogin);
        }
        if (!TextUtils.isEmpty(proxyLogin)) {
            jsonObject.put("PROXY_AUTH_PASSWORD", proxyPassword);
        }
        return jsonObject;
    }

    /**
     * The executable path is the only path that can change after construction.
     */
    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public void setObfuscated(boolean obfuscated) {
        this.obfuscated = obfuscated;
    }

    public String getExecutablePath() {
        return executablePath;
    }

    public String getLibraryDirPath() {
        return libraryDirPath;
    }

    public String getManagementSocketPath() {
        return managementSocketPath;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionDescription() {
        return regionDescription;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getProxyLogin() {
        return proxyLogin;
    }

    public JSONObject getConfigSource() {
        return configSource;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public String getProtoConfigStr() {
        return protoConfigStr;
    }

    public boolean isUseWiseV2() {
        return useWiseV2;
    }

    /**
     * Used in logs, so the password is shown only as "****" or null.
     */
    @Override
    public String toString() {
        return "Configuration: \n" +
                " openVpnConfigurationFilePath: " + configFilePath + "\n" +
                " openVpnExecutablePath: " + executablePath + "\n" +
                " openVpnLibraryDirPath: " + libraryDirPath + "\n" +
                " openVpnManagementSocketPath: " + managementSocketPath + "\n" +
                " hostName: " + hostName + "\n" +
                " regionName: " + regionName + "\n" +
                " regionDescription: " + regionDescription + "\n" +
                " enabled: " + enabled + "\n" +
                " obfuscated: " + obfuscated + "\n" +
                " proxyLogin: " + proxyLogin + "\n" +
                " proxyPassword: " + (proxyPassword != null ? "****" : null) + "\n" +
                " use wise v2: " + useWiseV2 + "\n" +
                " protoConfigStr: " + protoConfigStr;
    }
}
