/*
 * Process-wide singleton that configures and drives the VPN service. setup builds a
 * VpnConfiguration from a server and protocol settings (or a custom JSON) through VpnController,
 * saves the last server and protocol to preferences, and pushes the configuration to the service
 * obtained from VpnServiceConnection. startVpn, stopVpn and getVpnStatus talk to the same service,
 * and every numeric reply other than 4000 becomes a KSException through buildErrorResponse. init
 * must run before any method that uses the context or controller. prepare registers a broadcast
 * receiver that forwards status reports to the listeners, and onFinish closes the connection and
 * unregisters it. A configInProgress flag, checked and set under a lock, rejects a second setup
 * while one is running.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.impl.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnServiceApi;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnServiceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VpnConfigurator implements VPNUConfigurator {

    private static final String TAG = VpnConfigurator.class.getSimpleName();

    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static VpnConfigurator instance;
    private VpnController controller;
    private Context context;
    private VpnStatus lastStatus;
    /**
     * Listeners are called in the order they were added; one added twice is called twice, and
     * remove drops only its first occurrence.
     */
    private List<VpnStatusChangedListener> statusListeners;
    /**
     * Volatile so the clear after configure and in finally is seen by the next setup's check on
     * another thread.
     */
    private volatile boolean configInProgress;

    private VpnConfigurator() {
        this.statusListeners = new ArrayList<>();
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized VpnConfigurator getInstance() {
        if(instance == null) {
            instance = new VpnConfigurator();
        }
        return instance;
    }

    public void init(Context context, KSTransport transport) {
        this.context = context;
        // Each init creates a new controller, replacing the one from any earlier init.
        this.controller = new VpnController(transport);
        this.configInProgress = false;

    }

    /** CHECKSTYLE:OFF **/

    @Override
    public void addOnStatusChangedListener(VpnStatusChangedListener listener) {
        this.statusListeners.add(listener);
    }

    @Override
    public void clearLastConfiguration() {
        // Only the saved server is cleared; LAST_PROTO_PREF stays, so getLastConfiguredProtoConfig
        // can still return a value afterwards.
        KSPreferencesManager.getInstance().clearPreference("LAST_SERVER_PREF");
        this.controller.clearConfiguration();
        try {
            VpnServiceApi service = VpnServiceConnection.getInstance().connect(this.context);
            // Disables first only when running, then resets the service configuration; service
            // errors are printed and swallowed, so this method never throws for them.
            if(service.isVpnEnabled()) {
                service.disableVpn();
            }
            service.resetConfiguration();
        } catch (RemoteException | KSException e) {
            e.printStackTrace();
        }
    }

    @Override
    public VPNUProtoConfig getLastConfiguredProtoConfig() {
        return this.loadLastConfiguredProto();
    }

    @Override
    public VPNUServer getLastConfiguredServer() {
        return this.loadLastConnectedServer();
    }

    @Override
    public VpnStatus getVpnStatus() throws KSException {
        VpnServiceApi service = VpnServiceConnection.getInstance().connect(this.context);
        int status;
        try {
            // A RemoteException becomes a generic -1 KSException, while a KSException from connect
            // reaches the caller as it is.
            status =  service.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1,
                    "Unknown error while communicating with service!"));
        }

        return new VpnStatus(status);
    }

    @Override
    public void onFinish() {
        try {
            VpnServiceConnection.getInstance().closeConnection(this.context);
            // Closes the connection before unregistering; if prepare never registered the
            // receiver, unregisterReceiver throws IllegalArgumentException, which is caught here.
            this.context.unregisterReceiver(statusReceiver);
        } catch (KSException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout() {
        try {
            // Disables the VPN and resets the service configuration before the service is stopped.
            this.clearLastConfiguration();
            VpnServiceConnection.getInstance().stopService(this.context);
        } catch (KSException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepare() throws KSException {
        // Status is read before registering, so if getVpnStatus throws, no receiver is registered.
        this.lastStatus = getVpnStatus();
        // STATUS_NOTIFICATION_ACTION is not declared in this class, so it comes from the
        // VPNUConfigurator interface.
        this.context.registerReceiver(this.statusReceiver,
                new IntentFilter(STATUS_NOTIFICATION_ACTION));
    }

    @Override
    public void removeOnStatusChangedListener(VpnStatusChangedListener listener) {
        this.statusListeners.remove(listener);
    }

    @Override
    public void setLogDirectory(String path) {
        this.controller.setLogDir(path);
    }

    /** CHECKSTYLE:ON **/


    @Override
    public void setup(@NonNull VPNUServer server, VPNUProtoConfig protoConfig)
            throws KSException {
        // Same as calling the three-argument setup with resetToDefaults set to false.
        setup(server, protoConfig, false);
    }

    @Override
    public void setup(@NonNull VPNUServer server,
                      VPNUProtoConfig protoConfig,
                      boolean resetToDefaults) throws KSException {
        // The @NonNull annotation is not enforced at runtime, so a null server is rejected here
        // with code -1 before the flag is taken.
        if(server == null) {
            Log.e(TAG, "server should not be null!");
            KSDefaultResponse response = new KSDefaultResponse(-1,
                    "server should not be null!");
            throw new KSException(response);
        }

        // Check and set happen under one lock, so a concurrent second setup fails at once with
        // code 4006 instead of waiting.
        synchronized (this) {
            if(this.configInProgress) {
                KSDefaultResponse response =
                        new KSDefaultResponse(4006,
                        "Can not start VPN service configuration while configuration in progress!");
                throw new KSException(response);
            }
            this.configInProgress = true;
        }

        try {

            Log.v(TAG, "setup " + server.getName() + " with protocol " + protoConfig.toString());
            Log.v(TAG, "loading configuration with protocol " + protoConfig.toString() + "...");
            VpnConfiguration configuration =
                    this.controller.buildConfiguration(server, protoConfig, resetToDefaults);
            // Saved before the service is contacted, so the last server and protocol stay stored
            // even when binding or configure fails. The protocol saved is taken from the built
            // configuration, not from the protoConfig argument.
            this.saveLastConnectedServer(server);
            this.saveLastConfiguredProto(configuration.getVpnuProtoConfig());


            Log.v(TAG, "preparing service...");
            VpnServiceApi service = VpnServiceConnection.getInstance().connect(this.context);

            Log.v(TAG, "setting up service...");
            int responseCode = service.configure(configuration);
            // Cleared as soon as the service replies, before its code is checked; the finally
            // block clears it again on every other path, including exceptions from
            // buildConfiguration.
            this.configInProgress = false;

            // Only 4000 counts as success; any other code is mapped to a message by
            // buildErrorResponse and thrown.
            if(responseCode == 4000) {
                Log.v(TAG, "setup finished!");
            } else {
                // error occurred
                KSResponse response = buildErrorResponse(responseCode);
                throw new KSException(response);

            }

        } catch (RemoteException e) {
            // Only RemoteException is mapped to a generic -1 response; KSExceptions thrown inside
            // the try pass through unchanged.
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1,
                    "Unknown error while communicating with service!"));
        } finally {
            this.configInProgress = false;
        }
    }

    @Override
    public void setup(@NonNull VPNUServer server,
                      JSONObject customizedConfig) throws KSException {
        if(server == null) {
            Log.e(TAG, "server should not be null!");
            KSDefaultResponse response = new KSDefaultResponse(-1,
                    "server should not be null!");
            throw new KSException(response);
        }

        synchronized (this) {
            if(this.configInProgress) {
                KSDefaultResponse response =
                        new KSDefaultResponse(4006,
                        "Can not start VPN service configuration while configuration in progress!");
                throw new KSException(response);
            }
            this.configInProgress = true;
        }

        try {

            VpnConfiguration configuration =
                    this.controller.buildConfiguration(server, customizedConfig);
            this.saveLastConnectedServer(server);
            this.saveLastConfiguredProto(configuration.getVpnuProtoConfig());


            Log.v(TAG, "preparing service...");
            VpnServiceApi service = VpnServiceConnection.getInstance().connect(this.context);

            Log.v(TAG, "setting up service...");
            int responseCode = service.configure(configuration);
            this.configInProgress = false;

            if(responseCode == 4000) {
                Log.v(TAG, "setup finished!");
            } else {
                // error occurred
                KSResponse response = buildErrorResponse(responseCode);
                throw new KSException(response);

            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1,
                    "Unknown error while communicating with service!"));
        } finally {
            this.configInProgress = false;
        }
    }

    @Override
    public void startVpn() throws KSException {
        Log.v(TAG, "startVpn");

        try {
            Log.v(TAG, "preparing service...");
            VpnServiceApi service = VpnServiceConnection.getInstance().connect(this.context);

            Log.v(TAG, "enabling vpn...");
            // Enables the configuration previously pushed by setup; buildErrorResponse maps 4001
            // to a message asking for setup first.
            int responseCode = service.enableVpn();

            if(responseCode == 4000) {
                Log.v(TAG, "vpn is enabled!");
            } else {
                // error occurred
                KSResponse response = buildErrorResponse(responseCode);
                throw new KSException(response);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1,
                    "Unknown error while communicating with service!"));
        }
    }

    @Override
    public void stopVpn() throws KSException {
        Log.v(TAG, "stopVpn");

        Log.v(TAG, "preparing service...");
        VpnServiceApi service = VpnServiceConnection.getInstance().connect(this.context);

        try {
            Log.v(TAG, "disabling vpn...");
            int responseCode = service.disableVpn();

            if(responseCode == 4000) {
                Log.v(TAG, "vpn is disabled!");
            } else {
                // error occurred
                KSResponse response = buildErrorResponse(responseCode);
                throw new KSException(response);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            KSResponse response = new KSDefaultResponse(-1,
                    "Unknown error while communicating with service");
            // Unlike the other methods, stopVpn keeps the service's own response when the
            // RemoteException is a VpnServiceException, and uses the generic -1 response
            // otherwise.
            if(e instanceof VpnServiceException) {
                response = ((VpnServiceException) e).getResponse();
            }
            throw new KSException(response);
        }
    }

    @NonNull
    private KSResponse buildErrorResponse(int responseCode) {
        // The response keeps the code it was given and gets its message at the end. For example,
        // 4005 gives code 4005 with "Authorization failed!", 4007 shares the 4003 message, and any
        // unlisted code falls to the default message.
        KSResponse response = new KSDefaultResponse(responseCode, null);
        String message;
        switch (responseCode) {
            case 4002: {
                message = "User refused to grant permission!";
                response.setResponseMessage(message);
                break;
            }
            case 4003:
            case 4007: {
                message = "Vpn service was not started due to internal exception!";
                break;
            }
            case 4001: {
                message = "You should setup with valid configuration first!";
                break;
            }
            case 4005: {
                message = "Authorization failed!";
                break;
            }
            case 4008: {
                message = "Can't start wise secured tunnel!";
                break;
            }
            case 4004: {
                message = "Can not open TUN interface! Please, restart your device!";
                break;
            }
            case -999: {
                message = "Can't access system VPN component!";
                break;
            }
            default: {
                message = "Internal error while processing service operation!";
                break;
            }
        }

        Log.e(TAG, "Unsuccessful service response " + message);
        response.setResponseMessage(message);
        return response;
    }

    /** CHECKSTYLE:OFF **/

    private void saveLastConfiguredProto(VPNUProtoConfig protoConfig) {
        Log.v(TAG, "saveLastConfiguredProto");
        // Only the protocol string is stored; loadLastConfiguredProto rebuilds the object with the
        // VPNUProtoConfig String constructor.
        KSPreferencesManager.getInstance().savePreference("LAST_PROTO_PREF",
                protoConfig.getProtoString());
    }

    private void saveLastConnectedServer(VPNUServer server) {
        Log.v(TAG, "saveLastConnectedServer");
        // A JSONException from toJSON is logged and swallowed, so setup goes on even when the
        // server could not be saved.
        try {
            KSPreferencesManager.getInstance().saveJSONPreference("LAST_SERVER_PREF",
                    server.toJSON());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException while saving last server!" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Nullable
    private VPNUProtoConfig loadLastConfiguredProto() {
        String lastProtoString = KSPreferencesManager.getInstance().getPreference("LAST_PROTO_PREF");
        // Returns null when no protocol has ever been saved.
        if(lastProtoString != null) {
            return new VPNUProtoConfig(lastProtoString);
        } else {
            return null;
        }
    }

    private VPNUServer loadLastConnectedServer() {
        Log.v(TAG, "getLastConnectedServer");
        VPNUServer server = null;
        try {
            JSONObject serverJson = KSPreferencesManager.getInstance().getJSONPreference("LAST_SERVER_PREF");
            Log.v(TAG, "serverJson " + serverJson);
            // The server stays null when nothing is saved or the stored JSON cannot be parsed, and
            // getLastConfiguredServer passes that null on.
            if(serverJson != null) {
                server = new VPNUServer(serverJson);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException while loading last server! " + e.getMessage());
            e.printStackTrace();
        }
        return server;
    }

    /** CHECKSTYLE:ON **/

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is ignored before equals is called, so there is no
            // NullPointerException.
            if(TextUtils.isEmpty(action)) return;
            if(action.equals(STATUS_NOTIFICATION_ACTION)) {
                Log.v(TAG, "Open vpn status report received");
                // A missing STATUS_KEY extra yields status code 0.
                int statusCode = intent.getIntExtra("STATUS_KEY", 0);
                VpnStatus status = new VpnStatus(statusCode);
                // Listeners are called on the thread that delivers the broadcast, which is the
                // main thread for this registration. They are called from a copy, so a listener
                // may add or remove listeners meanwhile.
                for(VpnStatusChangedListener listener : new ArrayList<>(statusListeners)) {
                    Log.v(TAG, "send report " + status.toString());
                    listener.onStatusChanged(status);
                }
            }
        }
    };
}
