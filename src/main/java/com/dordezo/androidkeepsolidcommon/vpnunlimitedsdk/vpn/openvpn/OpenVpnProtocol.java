/*
 * Process-wide singleton that implements VpnController for the OVPN and WISE protocol types by
 * pairing an OpenVpnConfigManager, which owns the configuration on disk and in memory, with an
 * OpenVpnControl runner that starts and stops the connection. initialize must run before the other
 * methods, since both collaborators are created there. connect starts the Wise-2 tunnel first when
 * the proto config asks for it, after re-checking its local ports, and then hands the current
 * launch configuration to the runner; disconnect stops them in the reverse order.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.Wise2Client;

public class OpenVpnProtocol implements VpnController {

	private static OpenVpnProtocol instance;
	private OpenVpnControl runner;
	private OpenVpnConfigManager configManager;
	private static final String logTag = "OpenVpnProtocol";

	private OpenVpnProtocol() {
	}

	/**
	 * synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static OpenVpnProtocol getInstance() {
		if (instance == null) {
			instance = new OpenVpnProtocol();
		}
		return instance;
	}

	@Override
	public void initialize(Context context) {
		// Calling this again replaces both collaborators and drops any in-memory configuration;
		// the saved files are read back on demand.
		runner = new OpenVpnManager();
		configManager = new OpenVpnConfigManager(context);
	}

	@Override
	public void connect(VpnService service) throws KSException {
		Log.v(logTag, "Start vpn with " + configManager.getCurrentConfiguration());

        if (configManager.getVpnuProtoConfig().isUseWise2()) {
	        try {
		        configManager.checkWise2Ports();
	        } catch (NullPointerException e) {
		        throw new KSException(new KSDefaultResponse(
				        4008,
				        "Can't load Wise2 config"));
	        }

            // Any previous Wise-2 client is stopped before a new one is started with the possibly
            // updated wise2.conf.
            Wise2Client.stopClient();
			if (!Wise2Client.start(configManager.getWise2ConfigPath())) {
				throw new KSException(new KSDefaultResponse(
						4008,
						"Error starting Wise2 tunnel"));
			}
		}

		// Read again rather than reused, because checkWise2Ports may have re-prepared and replaced
		// the current configuration.
		runner.start((OpenVpnService) service, configManager.getCurrentConfiguration());
	}

	@Override
	public void setConfiguration(VpnConfiguration config) throws KSException {
		// Only OVPN and WISE are accepted, matching supportsProtocol; other types or a missing
		// OpenVPN configuration throw -998.
		VPNUProtoConfig.ProtocolType protoType = config.getVpnuProtoConfig().getProtocolType();
		if (protoType == VPNUProtoConfig.ProtocolType.OVPN
				|| protoType == VPNUProtoConfig.ProtocolType.WISE) {
			if (config.getOpenVpnConfiguration() != null) {
				configManager.prepareConfiguration(config.getOpenVpnConfiguration());
			} else {
				Log.e(logTag, "Configuration has wrong protocol type or null!");
				throw new KSException(new KSDefaultResponse(
						-998,
						"Configuration type error"));
			}
		} else {
			Log.e(logTag, "Configuration has wrong protocol type or null!");
			throw new KSException(new KSDefaultResponse(
					-998,
					"Configuration type error"));
		}
	}

	@Override
	public void setStatusListener(VpnStatusChangedListener statusListener) {
		runner.setStatusListener(statusListener);
	}

	@Override
	public void setOpenVpnThreadListener(OpenVpnThreadListener threadListener) {
		runner.setThreadListener(threadListener);
	}

	@Override
	public void onNetworkChanged(boolean networkLost) {
		runner.notifyNetworkChange(networkLost);
	}

	/**
	 * Active means a configuration exists and its enabled flag, set through enableConfiguration,
	 * is true.
	 */
	@Override
	public boolean isActive() {
		try {
			return configManager.hasConfiguration()
					&& configManager.getCurrentConfiguration().isEnabled();
		} catch (KSException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean supportsProtocol(VPNUProtoConfig.ProtocolType protoType) {
		return (protoType == VPNUProtoConfig.ProtocolType.WISE
				|| protoType == VPNUProtoConfig.ProtocolType.OVPN);
	}

	@Override
	public boolean hasConfiguration() {
		return configManager.hasConfiguration();
	}

	@Override
	public VpnStatus getStatus() {
		return runner.getStatus();
	}

	@Override
	public void enableConfiguration() throws KSException {
		configManager.enableCurrentConfiguration();
	}

	@Override
	public void disableConfiguration() throws KSException {
		configManager.disableCurrentConfiguration();
	}

	@Override
	public void disconnect() {
		runner.release();
        // Defaults to true so the Wise-2 client is still stopped when the proto config cannot be
        // read.
        boolean useWise2 = true;
        try {
        	useWise2 = configManager.getVpnuProtoConfig().isUseWise2();
        } catch (KSException e) {
	        Log.e(logTag, "Error reading current protoConfig in " +
			        "disableVpn. Msg: "+ e.getMessage());
        }
		if (useWise2) {
			Wise2Client.stopClient();
		}
	}

	@Override
	public void markWaitingForNetwork() {
		runner.markWaitingForNetwork();
	}

	@Override
	public void clearWaitingForNetwork() {
		// Only a runner in WAITING_FOR_NETWORK is told to clear that state.
		VpnStatus state = getStatus();
		if (state.getStatusCode() == VpnStatus.WAITING_FOR_NETWORK) {
			runner.clearWaitingForNetwork();
		}
	}

	@Override
	public void clearConfiguration() {
		configManager.clearCurrentConfiguration();
	}

	@Override
	public String getServerName() {
		// Returns null when there is no configuration, which surfaces as a NullPointerException,
		// or when loading it fails.
		try {
			return configManager.getCurrentConfiguration().getRegionName();
		} catch (KSException | NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getServerAddress() {
		try {
			return configManager.getCurrentConfiguration().getRegionDescription();
		} catch (KSException | NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getLogTag() {
		return logTag;
	}

}
