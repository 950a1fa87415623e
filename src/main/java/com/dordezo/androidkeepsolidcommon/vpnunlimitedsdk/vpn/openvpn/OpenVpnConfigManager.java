/*
 * Writes and tracks the files an OpenVPN launch needs in the app's private files directory: the
 * generated config text (android.conf), a JSON copy of the launch configuration
 * (openVpnConfigurationInfo), an optional wise2.conf, and the executable copied out of assets.
 * prepareConfiguration is the main path: it writes the config text, ensures the executable, builds
 * an OpenVpnLaunchConfiguration, caches it as JSON, and writes the Wise-2 file when the proto
 * config asks for it. runtimeConfig and protoConfig are in-memory caches. getCurrentConfiguration
 * refills runtimeConfig from the cached JSON only while android.conf still exists, so the two
 * files must stay in step. Enable and disable change the flag on the current configuration and
 * rewrite the cache.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.FileStorageHelper;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.Wise2Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;

import org.json.JSONException;
import org.json.JSONObject;

class OpenVpnConfigManager {

	private static final String logTag = OpenVpnConfigManager.class.getSimpleName();
	/**
	 * Launch configuration last prepared or loaded from the cache; null means
	 * getCurrentConfiguration will look at the saved files again.
	 */
	private OpenVpnLaunchConfiguration runtimeConfig;
	private Context context;
	/**
	 * Proto settings of the current configuration, set by prepareConfiguration or rebuilt lazily
	 * in getVpnuProtoConfig; clearCurrentConfiguration does not reset it.
	 */
	private VPNUProtoConfig protoConfig;

	public OpenVpnConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * A JSON parse error is printed and turned into null, so the caller sees no configuration
	 * rather than an exception.
	 */
	private JSONObject readJsonFile(String fileName) {
		try {
			return FileStorageHelper.getJsonFromFile(fileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Persists the launch configuration as JSON at getConfigInfoPath, which loadSavedConfiguration
	 * reads back; any JSON or IO error becomes a KSException with code 4001.
	 */
	private void cacheConfiguration(OpenVpnLaunchConfiguration configuration)
			throws KSException {
		try {
			saveJson(configuration.toJson(), getConfigInfoPath());
		} catch (JSONException | IOException e) {
			e.printStackTrace();
			throw new KSException(new KSDefaultResponse(
					4001,
					"Error while caching configuration! " + e.getMessage()));
		}
	}

	/**
	 * Keeps an existing wise2.conf when it reads back equal to the new config; otherwise deletes
	 * it and writes the new JSON. An unreadable file, for which readWise2Config returns null,
	 * counts as different.
	 */
	private void writeWise2Config(Wise2Config config) throws IOException {
		Log.d(logTag, "Checking wise-2 config.");
		if (wise2ConfigExists()) {
			Log.d(logTag, "Wise-2 config file exist");
			Wise2Config oldConfig = readWise2Config();
			if (oldConfig != null && oldConfig.equals(config)) {
				Log.d(logTag, "and it's same config as provided by configuration.");
				return;
			} else {
				Log.d(logTag, "but it's different config to provided by configuration or corrupted. Removing it and");
				removeWise2ConfigFile();
			}
		} else {
			Log.d(logTag, "Looks like there is no any wise-2 config file, so");
		}
		Log.d(logTag, "creating current config file in the internal storage.");
		try {
			writeConfigFile(config.toJson().toString(), getWise2ConfigPath());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * new FileWriter(path) opens without append, so any previous content at path is replaced.
	 */
	private void writeConfigFile(@NonNull String config, @NonNull String path) throws IOException {
		Log.v(logTag, "writeConfiguration " + path);
		FileWriter writer = new FileWriter(path);
		writer.write(config);
		writer.flush();
		writer.close();
	}

	private void saveJson(JSONObject json, @NonNull String jsonPath)
			throws IOException {
		FileStorageHelper.saveJsonToFile(json, jsonPath);
	}

	/**
	 * Builds the full text with buildConfigText and writes it to android.conf, returning that path
	 * for the launch configuration; write errors become KSException 4001.
	 */
	private String writeOpenVpnConfig(OpenVpnConfiguration openVpnConfiguration) throws KSException {
		String configText = buildConfigText(openVpnConfiguration);
		String configPath = getConfigFilePath();
		try {
			writeConfigFile(configText, configPath);
		} catch (IOException e) {
			e.printStackTrace();
			String message = "Unexpected error while writing open vpn config!" + e.getMessage();
			Log.e(logTag, message);
			throw new KSException(new KSDefaultResponse(
					4001,
					message));
		}
		return configPath;
	}

	/**
	 * Copies the openvpn binary for this device from assets to executablePath and marks it
	 * executable. The asset name is a prefix chosen by SDK level (pie_ from API 20, KITKAT_WATCH,
	 * upward) plus the primary ABI, with the secondary ABI as fallback. Example: a device on API
	 * 28 with CPU_ABI arm64-v8a opens pie_openvpn.arm64-v8a.
	 */
	private void saveOpenVpnExecutable(@NonNull String executablePath) throws KSException {
		Log.v(logTag, "saveOpenVpnExecutable");
		File executeableFile = new File(executablePath);

		String assetNamePrefix;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			assetNamePrefix = "pie_openvpn.";
		} else {
			assetNamePrefix = "nopie_openvpn.";
		}

		try {
			InputStream assetStream = null;
			try {
				assetStream = context.getAssets().open(assetNamePrefix + Build.CPU_ABI);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// The stream is null only after the primary-ABI asset threw FileNotFoundException; if
			// the secondary asset also fails, its IOException reaches the outer catch.
			if (assetStream == null) {
				assetStream = context.getAssets().open(assetNamePrefix + Build.CPU_ABI2);
			}
			FileOutputStream fos = new FileOutputStream(executeableFile);
			byte[] buf = new byte[4096];
			int sz;
			// Copies in 4 KB chunks until read signals end of stream.
			while ((sz = assetStream.read(buf)) > 0) {
				fos.write(buf, 0, sz);
			}
			fos.close();
			assetStream.close();
			// Without the execute bit the binary cannot be launched, so failure to set it is
			// raised as an error.
			boolean isExecutable = executeableFile.setExecutable(true);

			if (!isExecutable) {
				Log.e(logTag, "Can not set open vpn file to executable mode!");
				throw new KSException(new KSDefaultResponse(
						4001,
						"Can not set open vpn file to executable mode!"));
			}
		} catch (IOException e) {
			String message = "Unexpected error while writing open vpn executable!" + e.getMessage();
			Log.e(logTag, message);
			throw new KSException(new KSDefaultResponse(
					4001,
					message));
		}
	}

	@NonNull
	private String buildConfigText(OpenVpnConfiguration openVpnConfiguration) {
		Log.v(logTag, "configuration.getConfig()");

		String resultConfig = "";

		resultConfig += "# Enables connection to GUI\n";
		resultConfig += "management ";
		resultConfig += getManagementSocketPath();
		resultConfig += " unix\n";
		resultConfig += openVpnConfiguration.getConfigText();
		if (!resultConfig.contains("proto tcp")) {
			resultConfig += "explicit-exit-notify 1\n";
		}
		return resultConfig;
	}

	@NonNull
	private String getFilesDirPath() {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Loads the whole saved configuration just to test for it, so this call can also install the
	 * executable or clear a stale cache.
	 */
	private boolean hasSavedConfiguration() throws KSException {
		return loadSavedConfiguration() != null;
	}

	/**
	 * read saved configuration and return it
	 * if configuration is used then returned configuration should be
	 * saved as current
	 *
	 * @return return OpenVpnLaunchConfiguration from saved configuration
	 */
	private OpenVpnLaunchConfiguration loadSavedConfiguration() throws KSException {
		Log.v(logTag, "looking for saved configuration");
		try {
			JSONObject savedConfigJson = readJsonFile(getConfigInfoPath());
			if (savedConfigJson != null) {
				Log.v(logTag, "saved configuration was found in preferences!");
				OpenVpnLaunchConfiguration savedConfig = new OpenVpnLaunchConfiguration(
						savedConfigJson);
				// A cached JSON without android.conf cannot be launched, so the preference and
				// file are cleared and null is returned.
				if (configFileExists()) {
					Log.v(logTag, "saved configuration file was found in private storage!");
					// The executable path is refreshed here, and the binary is reinstalled when
					// isExecutableReady is false.
					savedConfig.setExecutablePath(ensureExecutablePath());
					return savedConfig;
				} else {
					Log.v(logTag, "saved configuration file was not found in private storage!");
					clearCachedConfiguration();
				}
			}
		} catch (JSONException e) {
			Log.e(logTag, "Error while parsing configuration in JSON! " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Removes the "openVpnConfigurationInfo" preference and android.conf; the JSON file at
	 * getConfigInfoPath stays, but loadSavedConfiguration returns null for it because android.conf
	 * is gone.
	 */
	private void clearCachedConfiguration() {
		Log.v(logTag, "Clear cached configuration");
		KSPreferencesManager.getInstance().clearPreference(
				"openVpnConfigurationInfo");
		removeConfigFile();
	}

	@NonNull
	private String getNativeLibraryDir() {
		return context.getApplicationInfo().nativeLibraryDir;
	}

	@NonNull
	private String ensureExecutablePath() throws KSException {
		String executablePath = getExecutablePath();
		if (!isExecutableReady()) {
			saveOpenVpnExecutable(executablePath);
		}
		return executablePath;
	}

	/**
	 * All working files use fixed names under the private files dir; this socket path is both
	 * written into the config text and stored in the launch configuration.
	 */
	@NonNull
	private String getManagementSocketPath() {
		return getFilesDirPath() + "/VPNUOpenVpnMGMSocket";
	}

	private String getConfigInfoPath() {
		return getFilesDirPath() + "/openVpnConfigurationInfo";
	}

	private String getConfigFilePath() {
		return getFilesDirPath() + "/android.conf";
	}

	private boolean wise2ConfigExists() {
		return FileStorageHelper.isFileExist(getWise2ConfigPath());
	}

	private String getExecutablePath() {
		return getFilesDirPath() + "/miniopenvpn";
	}

	private boolean configFileExists() {
		return FileStorageHelper.isFileExist(getConfigFilePath());
	}

	private boolean isExecutableReady() {
		File executeable = new File(getExecutablePath());
		return executeable.exists() && executeable.canExecute();
	}

	private void removeConfigFile() {
		FileStorageHelper.removeFile(getConfigFilePath());
	}

	private void removeWise2ConfigFile() {
		FileStorageHelper.removeFile(getWise2ConfigPath());
	}

	/**
	 * writing and saving configuration for using in disable/enable apis
	 *
	 * @param openVpnConfiguration openVpnConfiguration that is need to be prepared and saved
	 * @return current configuration
	 */
	public OpenVpnLaunchConfiguration prepareConfiguration(
			@NonNull OpenVpnConfiguration openVpnConfiguration)
			throws KSException {
		if (openVpnConfiguration == null) {
			Log.e(logTag, "configuration is null!");
			throw new KSException(new KSDefaultResponse(
					4001,
					"configuration should not be null!"));
		}
		Log.v(logTag, "prepare configuration");

		if (runtimeConfig != null) {
			//Remove current configuration before recreating it
			clearCurrentConfiguration();
		}

		// Config text and executable come first because their paths go into the launch
		// configuration, which is then cached; the Wise-2 file is written last and only when
		// requested.
		String configFilePath = writeOpenVpnConfig(openVpnConfiguration);
		String executablePath = ensureExecutablePath();
		String nativeDir = getNativeLibraryDir();
		String managementSocketPath = getManagementSocketPath();
		String hostName = openVpnConfiguration.getServerInfo().getHostname();
		String regionFull = openVpnConfiguration.getServerInfo().getRegionFull();
		String regionDescription = openVpnConfiguration.getServerInfo().getRegionDescription();
		protoConfig = openVpnConfiguration.getProtoConfig();

		runtimeConfig = new OpenVpnLaunchConfiguration(
				configFilePath,
				executablePath,
				nativeDir,
				managementSocketPath,
				hostName,
				regionFull,
				regionDescription,
				openVpnConfiguration.getProtoConfig().toString(),
				protoConfig.isUseWise2(),
				openVpnConfiguration.getJsonConfig());
		// This flag is true only for ProtocolType.WISE, independent of the isUseWise2 flag passed
		// above.
		runtimeConfig.setObfuscated(protoConfig.getProtocolType()
				== VPNUProtoConfig.ProtocolType.WISE);

		// Caching happens before the Wise-2 write, so if that write fails the method throws 4001
		// while the new configuration stays saved and in memory.
		cacheConfiguration(runtimeConfig);

		if (protoConfig.isUseWise2()) {
			try {
				writeWise2Config(openVpnConfiguration.getWise2Config());
			} catch (IOException e) {
				Log.e(logTag, "Can't save wise-2 config file!!!");
				throw new KSException(new KSDefaultResponse(
						4001, "W2 ERROR: Can't write"));
			}
		}

		return runtimeConfig;
	}

	/**
	 * configManager.currentConfiguration is not null
	 */
	public boolean hasConfiguration() {
		try {
			return getCurrentConfiguration() != null;
		} catch (KSException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * get current configuration and if it is no current/runtime configuration
	 * then it takes it from saved one or returns null
	 *
	 * @return return configuration that is using
	 */
	public OpenVpnLaunchConfiguration getCurrentConfiguration() throws KSException {
		// When nothing is in memory the cached files are read; hasSavedConfiguration loads once
		// and loadSavedConfiguration loads again.
		if (runtimeConfig == null) {
			Log.v(logTag, "Current configuration is not set, looking for saved one...");
			if (hasSavedConfiguration()) {
				runtimeConfig = loadSavedConfiguration();
			}
		}
		return runtimeConfig;
	}

	/**
	 * Rebuilt from the strings stored in the current launch configuration when
	 * prepareConfiguration has not run in this process; a current configuration must exist for
	 * this to succeed.
	 */
	public VPNUProtoConfig getVpnuProtoConfig() throws KSException {
		if (protoConfig == null) {
			protoConfig = new VPNUProtoConfig(getCurrentConfiguration().getProtoConfigStr());
			protoConfig.setUseWise2(getCurrentConfiguration().isUseWiseV2());
		}
		return protoConfig;
	}

	/**
	 * After this the next getCurrentConfiguration finds neither an in-memory nor a saved
	 * configuration.
	 */
	public void clearCurrentConfiguration() {
		Log.v(logTag, "Remove current configuration");
		clearCachedConfiguration();
		runtimeConfig = null;
	}

	/**
	 * hasConfiguration fills runtimeConfig from the cache when needed, so it is non-null in this
	 * branch; the flag is re-cached so it survives a restart.
	 */
	public void enableCurrentConfiguration() throws KSException {
		if (hasConfiguration()) {
			runtimeConfig.setEnabled(true);
			cacheConfiguration(runtimeConfig);
		} else {
			throw new KSException(new KSDefaultResponse(
					4001,
					"configuration not found!"));
		}
	}

	/**
	 * Same path as enableCurrentConfiguration with the flag set to false.
	 */
	public void disableCurrentConfiguration() throws KSException {
		if (hasConfiguration()) {
			runtimeConfig.setEnabled(false);
			cacheConfiguration(runtimeConfig);
		} else {
			throw new KSException(new KSDefaultResponse(
					4001,
					"configuration not found!"));
		}
	}

	/**
	 * Any failure reading or parsing wise2.conf is logged and yields null.
	 */
	public Wise2Config readWise2Config() {
		try {
			JSONObject json = FileStorageHelper.getJsonFromFile(getWise2ConfigPath());
			return new Wise2Config(json);
		} catch (Exception e) {
			Log.e(logTag, "Error while reading wise2 config info! " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Package-visible so OpenVpnProtocol can pass this path to Wise2Client.start.
	 */
	String getWise2ConfigPath() {
		return getFilesDirPath() + "/wise2.conf";
	}

	/**
	 * Checks each interface's inPort by binding it briefly. If the bind fails, a system-chosen
	 * port is stored instead. When wise2.conf cannot be read, config is null and the loop throws
	 * NullPointerException, which OpenVpnProtocol.connect catches.
	 */
	public void checkWise2Ports() {
		Wise2Config config = readWise2Config();

		boolean wasChanged = false;
		for (Wise2Config.Wise2Interface wi : config.getInterfaces()) {
			Log.d(logTag, "=======================================");
			Log.d(logTag, "Checking port for Wise 2 interface: \n" + wi.getHost() + ":" +
					wi.getHostPort() + "; \n" + wi.getRemoteHost() + ":" + wi.getRemotePort() +
					"\nCurrent InPort: " + wi.getInPort());
			// A port counts as free when a ServerSocket can bind it; the socket is closed at once
			// so the Wise-2 client can bind it later.
			boolean isPortFree = true;
			try {
				ServerSocket socket = new ServerSocket(wi.getInPort());
				socket.close();
			} catch (IOException e) {
				isPortFree = false;
			}
			if (!isPortFree) {
				int port;
				try {
					// port 0 lets the system pick a free port
					ServerSocket socket = new ServerSocket(0);
					// The chosen port is stored on the interface inside config, which is the
					// object re-prepared below; closing the socket frees the port again.
					port = socket.getLocalPort();
					wi.setInPort(port);
					socket.close();
					Log.d(logTag, "Port in Use. New Port: " + wi.getInPort());
				} catch (IOException ex) {
					Log.d(logTag, "Port in Use. But we can't change it.");
				}
				wasChanged = true;
			} else {
				Log.d(logTag, "Port is available.");
			}
			Log.d(logTag, "=======================================");
		}

		if (wasChanged) {
			Log.d(logTag, "We need to re-prepare configuration. Trying...");
			try {
				OpenVpnLaunchConfiguration currentConfiguration = getCurrentConfiguration();
				OpenVpnConfiguration configuration = new OpenVpnConfiguration(currentConfiguration.getConfigSource(),
						getVpnuProtoConfig(),
						config);
				prepareConfiguration(configuration);
				enableCurrentConfiguration();
				Log.d(logTag, "Successfully re-prepared!");
			} catch (Exception e) {
				Log.d(logTag, "Can't re-prepare config: ");
				e.printStackTrace();
			}
		}
	}
}
