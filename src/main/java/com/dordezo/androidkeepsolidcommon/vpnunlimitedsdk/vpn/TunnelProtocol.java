package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.FileStorageHelper;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;

import java.io.IOException;

/**
 * What the IKEv2 and WireGuard backends share: the configuration C, kept with its enabled flag in
 * a file of the files dir so it survives a restart of the service process, the tun, and the
 * status with its one listener. Method meanings follow VpnController as VPNUService uses it (see
 * OpenVpnProtocol).
 */
public abstract class TunnelProtocol<C> implements VpnController {

    private final String tag;
    private final String configFileName;
    protected Context context;
    protected C config;
    private VpnStatusChangedListener statusListener;
    private OpenVpnThreadListener threadListener;
    private VpnStatus status = new VpnStatus(VpnStatus.DISABLED);
    protected ParcelFileDescriptor tun;

    protected TunnelProtocol(String tag, String configFileName) {
        this.tag = tag;
        this.configFileName = configFileName;
    }

    /** The saved configuration, read once from its file; null when there is none. */
    protected abstract C loadConfig();

    protected abstract void setEnabled(boolean enabled) throws KSException;

    /** Stops the engine and closes the tun. */
    protected abstract void closeTunnel();

    protected String getConfigPath() {
        return context.getFilesDir().getAbsolutePath() + "/" + configFileName;
    }

    protected void updateStatus(int code) {
        status = new VpnStatus(code);
        VpnStatusChangedListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    protected void closeTun() {
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException e) {
                Log.e(tag, "Can't close tun: " + e.getMessage());
            }
            tun = null;
        }
    }

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.config = null;
    }

    @Override
    public void setStatusListener(VpnStatusChangedListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void setOpenVpnThreadListener(OpenVpnThreadListener listener) {
        this.threadListener = listener;
    }

    /**
     * Both engines follow a network change by themselves (charon's MOBIKE, wireguard-go's
     * roaming), so nothing is sent.
     */
    @Override
    public void onNetworkChanged(boolean networkLost) {
        Log.v(tag, "network changed");
    }

    @Override
    public boolean hasConfiguration() {
        return loadConfig() != null;
    }

    @Override
    public VpnStatus getStatus() {
        return status;
    }

    @Override
    public void enableConfiguration() throws KSException {
        setEnabled(true);
    }

    @Override
    public void disableConfiguration() throws KSException {
        setEnabled(false);
    }

    @Override
    public synchronized void disconnect() {
        closeTunnel();
        if (status.getStatusCode() != VpnStatus.WAITING_FOR_NETWORK) {
            updateStatus(VpnStatus.DISABLED);
        }
    }

    @Override
    public void markWaitingForNetwork() {
        updateStatus(VpnStatus.WAITING_FOR_NETWORK);
    }

    @Override
    public void clearWaitingForNetwork() {
        if (status.getStatusCode() == VpnStatus.WAITING_FOR_NETWORK) {
            updateStatus(VpnStatus.DISABLED);
        }
    }

    @Override
    public void clearConfiguration() {
        FileStorageHelper.removeFile(getConfigPath());
        config = null;
    }

    @Override
    public String getLogTag() {
        return tag;
    }
}
