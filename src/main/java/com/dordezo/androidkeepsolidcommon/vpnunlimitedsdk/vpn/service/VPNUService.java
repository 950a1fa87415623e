/*
 * Runs the VPN as an Android foreground VpnService that hands the tunnel to one protocol manager
 * (IKEv2, OpenVPN or WireGuard), picked from the configuration and saved in preferences. Clients
 * call it through a binder whose calls forward to setupConfiguration, enableVPN and disableVPN,
 * and the notification buttons reach the same methods through a broadcast receiver. Status changes
 * come back from the manager through a listener. It rebroadcasts the status code, refreshes the
 * single notification, restarts a tunnel that dropped unexpectedly and informs the network
 * reconnect controller. The static startService and stopServiceAndWait block their caller until
 * onStartCommand or onDestroy broadcast back. initService must run, from onStartCommand or
 * enableVPN, before the manager and controller can be used.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dordezo.androidkeepsolidcommon.R;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.AsyncDialogsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.DialogActivity;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnActionNames;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.NetworkReconnectController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.IKEv2Protocol;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnProtocol;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardProtocol;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class VPNUService extends VpnService implements NetworkReconnectController.VpnListener, OpenVpnService {
    public static final String LOG_TAG = VPNUService.class.getSimpleName();
    /**
     * Broadcast actions shared with clients; startAction and stopAction are the handshake signals
     * that startService and stopServiceAndWait wait for.
     */
    public static final String mainAction = VpnActionNames.getInstance().onNotificationClickAction;
    private static final String startAction = VpnActionNames.getInstance().onStartCommandBroadcastAction;
    private static final String stopAction = VpnActionNames.getInstance().disableOpenVpnConnectionAction;
    private static final String toggleAction = VpnActionNames.getInstance().toggleVpnNotificationButtonAction;
    private static final String cancelAction = VpnActionNames.getInstance().cancelServiceNotificationButtonAction;

    /**
     * The current protocol manager, a per-protocol singleton; null until setVpnManager runs, which
     * is why notification building guards its calls to it.
     */
    private VpnController vpnManager;

    /**
     * Assigned in initService; methods that use it, such as setReconnectMode, need initService to
     * have run first.
     */
    private NetworkReconnectController controller;

    /**
     * Guards initService so its receiver and controller setup happen once per service instance;
     * onCreate resets it.
     */
    private boolean initialized = false;
    /**
     * Set by the notification cancel button; from then on updateNotification posts nothing for
     * this instance.
     */
    private boolean notificationsDisabled = false;

    //SERVICE API
    private final VpnServiceApi.ServiceBinder binder = new VpnServiceApi.ServiceBinder() {
        // Each binder call forwards to the service method of the same name. Calls that can fail
        // return 4000 when the method completes, and otherwise the response code carried by the
        // KSException.
        @Override
        public int setupConfiguration(VpnConfiguration configuration) {
            try {
                VPNUService.this.setupConfiguration(configuration);
                return 4000;
            } catch (KSException e) {
                e.printStackTrace();
                Log.e(LOG_TAG, "Unable to setup vpn  " + e.getResponse().getResponseMessage());
                return e.getResponse().getResponseCode();
            }

        }

        @Override
        public void clearConfiguration() {
            VPNUService.this.clearConfiguration();
        }

        @Override
        public void setReconnectMode(VPNUReconnectMode mode) {
            VPNUService.this.setReconnectMode(mode);
        }

        @Override
        public boolean isConfigurationSetupCompleted() {
            Log.v(LOG_TAG, "isConfigurationSetupCompleted");
            return VPNUService.this.isConfigurationSetupCompleted();
        }

        @Override
        public int startVpn() {
            try {
                VPNUService.this.enableVPN();
                return 4000;
            } catch (KSException e) {
                e.printStackTrace();
                Log.e(LOG_TAG, "Unable to start vpn " + e.getResponse().getResponseMessage());
                return e.getResponse().getResponseCode();
            } catch (Exception e) {
                // Any exception other than KSException is logged and reported as -1, so it does
                // not reach the binder caller.
                Log.e(LOG_TAG, "Unable to start exception due to error: " + e.getMessage() );
                return -1;
            }
        }

        @Override
        public int stopVpn() {
            VPNUService.this.disableVPN();
            return 4000;
        }

        @Override
        public boolean isVpnEnabled() {
            return VPNUService.this.isVpnEnabled();
        }

        @Override
        public int getStatusCode() {
            return VPNUService.this.getStatus().getStatusCode();
        }

        @Override
        public void notifyTrustedNetworksListChanged() {
            VPNUService.this.notifyTrustedNetworksListChanged();
        }
    };


    //---------------------------------------------------------------------------------------------

    //LISTENERS
    private VpnStatusChangedListener statusListener = new VpnStatusChangedListener() {
        // The order is: tell clients, restart a dropped tunnel, refresh the notification, then let
        // the reconnect controller react to the new status.
        @Override
        public void onStatusChanged(VpnStatus status) {
            VPNUService.this.sendStatusToClient(status);
            // Recovery is skipped for the waiting status; recoverConnection itself acts only when
            // the manager reports active while its status is DISABLED.
            if (status.getStatusCode() != VpnStatus.WAITING_FOR_NETWORK)
                VPNUService.this.recoverConnection();
            VPNUService.this.updateNotification();
            VPNUService.this.controller.onVpnStatusChanged(status);
        }
    };

    private OpenVpnThreadListener threadListener = new OpenVpnThreadListener() {
        @Override
        public void onFinished() {

        }

        @Override
        public void onError(Exception e) {
            // A failure in the OpenVPN worker thread triggers a connectivity check broadcast
            // within the app's own package.
            VPNUService.this.sendConnectivityCheck();
        }
    };
    //---------------------------------------------------------------------------------------------

    //COMMAND RECEIVERS
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {

        private Timer timer = new Timer();
        // Volatile because the Timer thread clears it while the receiver thread reads it.
        private volatile boolean ignoreReceive = false;
        private void sendDisableVpnBroadcast(){
            Intent intent = new Intent(VpnBroadcastActions.DISABLE_VPN_ACTION);
            intent.setPackage(VPNUService.this.getApplicationContext().getPackageName());
            VPNUService.this.getApplicationContext().sendBroadcast(intent);
        }
        // ignores further notification button presses for one second
        private void blockReceiving(){
            ignoreReceive = true;
            // Example: a toggle press at 0 ms is handled, a second press at 500 ms is dropped, and
            // a press at 1200 ms is handled again.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ignoreReceive = false;
                }
            }, 1000);
        }
        // Enabling runs on a new thread instead of the receiver callback; a KSException here is
        // only logged.
        private void enableVpnAsync(){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        VPNUService.this.enableVPN();
                    } catch (KSException e) {
                        Log.e(LOG_TAG ,"can not start vpn from notification!");
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        private void disableVpnAsync(){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VPNUService.this.disableVPN();
                }
            }).start();
        }
        // Disables the tunnel in the background if it is on or waiting, reports DISABLED to the
        // reconnect controller right away, and then asks the system to stop the service.
        private void cancelService(){
            if (isVpnActiveOrWaiting())
                disableVpnAsync();
            VPNUService.this.controller.onVpnStatusChanged(new VpnStatus(VpnStatus.DISABLED));
            VPNUService.this.stopVpnServiceAsync();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(ignoreReceive)
                return;
            // Both values are only logged and do not affect how the command is handled.
            boolean mainProcessAlive = VPNUService.this.isMainProcessAlive();
            boolean isArtDevice = Build.VERSION.SDK_INT >= 21;
            Log.v(VPNUService.LOG_TAG, "mainProcessAlive " + mainProcessAlive);
            Log.v(VPNUService.LOG_TAG, "isArtDevice " + isArtDevice);
            // Blocking happens before dispatch, so repeated presses cannot queue extra enable or
            // disable threads during the first second.
            blockReceiving();
            if (intent.getAction().equals(toggleAction)) {
                Log.v(LOG_TAG, "On vpn toggled from notification button");
                // A waiting connection counts as on, so pressing the toggle while waiting for
                // network disables it instead of starting a second connect.
                if (VPNUService.this.isVpnActiveOrWaiting()) {
                    VPNUService.this.sendConnectivityCheck();
                    disableVpnAsync();
                } else
                    enableVpnAsync();
            } else if (intent.getAction().equals(cancelAction)) {
                Log.v(LOG_TAG, "On service cancelled notification button");
                // Listeners are detached first, so later status changes from the singleton manager
                // cannot repost the notification or rebroadcast a status after the cancel.
                VPNUService.this.vpnManager.setOpenVpnThreadListener(null);
                VPNUService.this.vpnManager.setStatusListener(null);
                sendStatusToClient(new VpnStatus(VpnStatus.DISABLED));
                // Set before cancelService so the disable path's updateNotification calls do not
                // bring the notification back.
                notificationsDisabled = true;
                cancelService();
                sendDisableVpnBroadcast();
            }
        }
    };
//---------------------------------------------------------------------------------------------

    //NOTIFICATION SETUP
    private Notification buildNotification(NotificationManager nm) {
        //intent broadcast on notification click
        Intent mainActivityIntent = new Intent(mainAction);
        // Clicking the notification body broadcasts mainAction to the facade's package instead of
        // opening an activity directly.
        mainActivityIntent.setPackage(VPNUFacade.getInstance().getPackageName());

        // Request codes 0, 1 and 2 keep the content, toggle and cancel PendingIntents distinct,
        // and FLAG_UPDATE_CURRENT lets each rebuild reuse its own slot.
        PendingIntent pendingMainActivityIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        VpnStatus status = getStatus();
        String statusText = status.toString();
        // Example: with server name "Alpha" and address "node1", the name becomes "Alpha node1"
        // and is put into the %s of the resource string, or appended after a space if there is no
        // %s.
        if (status.getStatusCode() == VpnStatus.CONNECTED && vpnManager.getServerName() != null) {
            String name = vpnManager.getServerName() + " " + vpnManager.getServerAddress();
            String notificationString = getResources().getString(R.string.S_VPN_SERVICE_NOTIFICATION_CONNECTED_TO);
            if (notificationString.contains("%s"))
                statusText = String.format(notificationString, name);
            else
                statusText = notificationString + " " + name;
        }

        //toggle and cancel app actions
        Intent toggleActionIntent = new Intent(toggleAction);
        toggleActionIntent.setPackage(getApplicationContext().getPackageName());
        PendingIntent pendingToggleActionIntent = PendingIntent.getBroadcast(getApplicationContext(),
                1, toggleActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent cancelActionIntent = new Intent(cancelAction);
        cancelActionIntent.setPackage(getApplicationContext().getPackageName());
        PendingIntent pendingCancelActionIntent = PendingIntent.getBroadcast(getApplicationContext(),
                2, cancelActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int buttonImageId = R.drawable.notification_button_off;
        String buttonText = getString(R.string.S_CONNECT);

        boolean vpnActive = false;
        // buildNotification also runs from onCreate before initService has set vpnManager, so a
        // RuntimeException from the null manager is treated as inactive.
        try {
            vpnActive = isVpnActiveOrWaiting();
        } catch (RuntimeException e) {}

        if (vpnActive) {
            buttonImageId = R.drawable.notification_button_on;
            buttonText = getString(R.string.S_DISCONNECT);
        }
        Log.v(LOG_TAG, "update notification: " + buttonText);
        int smallIconId;
        try {
            // getIdentifier returns 0 when the host app defines no such drawable, and then the
            // library's own icon is used.
            smallIconId =  getApplicationContext().getResources().
                    getIdentifier("ic_vpnu_sdk_notification", "drawable", getPackageName());
        }catch (Exception e){
            Log.d(LOG_TAG , "Can't load icon for service!");
            smallIconId = 0;
        }
        smallIconId = smallIconId !=0 ? smallIconId : R.drawable.notification_vpn_icon;


        //build notification itself
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1")
                .setSmallIcon(smallIconId)
                .setContentTitle(StringUtils.getStringById(this, R.string.S_VPN_SERVICE_NOTIFICATION_TITLE))
                .setContentIntent(pendingMainActivityIntent)
                .setContentText(statusText)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        boolean setupCompleted;
        try {
            // Same guard as above: with no manager yet, the toggle button is left out.
            setupCompleted = VPNUService.this.isConfigurationSetupCompleted();
        }catch(RuntimeException e){
            setupCompleted = false;
        }
        // The toggle button appears only once a configuration exists, while the cancel button is
        // always added.
        if(setupCompleted) {
            mBuilder.addAction(buttonImageId, buttonText, pendingToggleActionIntent);
        }
        mBuilder.addAction(R.drawable.notification_close_btn, getString(R.string.S_CANCEL), pendingCancelActionIntent);
        // Only intermediate states show a determinate progress bar, scaled to
        // VpnStatus.MAX_PROGRESS.
        if (status.isIntermediateState()) {
            mBuilder.setProgress(VpnStatus.MAX_PROGRESS, status.getConnectionProgress(), false);
            mBuilder.setContentText(statusText);
        }
        // On API 26 and later, channel "1" must exist before the notification is posted.
        // Recreating it on every build does not override settings the user changed, because the
        // platform keeps an existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "1";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Main", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            nm.createNotificationChannel(notificationChannel);

            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        return mBuilder.build();
    }

    //METHODS

    public static void startService(final Context context) throws KSException {
        // The application context is used so the temporary receiver is not tied to a short-lived
        // caller context.
        final Context ctx = context.getApplicationContext();
        Log.i(LOG_TAG, "startService");
        try {
            StartCommandReceiver startCommandReceiver = new StartCommandReceiver();

            if (Build.VERSION.SDK_INT >= 33) {
                ctx.registerReceiver(startCommandReceiver, new IntentFilter(startAction), Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(startCommandReceiver, new IntentFilter(startAction));
            }
            // The semaphore starts with one permit, so this acquire returns at once and the next
            // acquire blocks until onReceive releases it. Service callbacks and this receiver run
            // on the main thread, so the caller must be another thread for the wait to end.
            startCommandReceiver.getSemaphore().acquire();
            Log.v(LOG_TAG, "starting service...");
            startVpnService(ctx);
            // Returns once onStartCommand has broadcast startAction, which means initService has
            // run.
            startCommandReceiver.getSemaphore().acquire();
            Log.v(LOG_TAG, "service started...");
            ctx.unregisterReceiver(startCommandReceiver);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "Unexpected error while starting service! " + e.getMessage());
            e.printStackTrace();
            // An interrupted wait is reported as a KSException with code -1.
            throw new KSException(new KSDefaultResponse(-1, "Unexpected error while starting service! " + e.getMessage()));
        }
    }

    /**
     * Keeps the current manager if it handles the requested protocol. Otherwise it stops any
     * running tunnel and detaches the listeners before swapping, so the old singleton no longer
     * calls back into this service.
     */
    private void setVpnManager(VPNUProtoConfig.ProtocolType protocolType) {
        if (vpnManager != null) {
            if (vpnManager.supportsProtocol(protocolType)) {
                Log.d(LOG_TAG, "setVpnManager: VPN Manager already set and supports current proto.");
                return;
            }
            //If VPN Manager set, but does not support new proto - stop it and detach listeners
            Log.d(LOG_TAG, "setVpnManager: VPN Manager already set but does not support current proto. Changing it.");
            if (isVpnEnabled()) disableVPN();
            vpnManager.setStatusListener(null);
            vpnManager.setOpenVpnThreadListener(null);
        }
        // OVPN and WISE share the OpenVPN manager, so switching between them keeps the existing
        // manager through the supportsProtocol check.
        switch (protocolType) {
            case IKEV2:
                vpnManager = IKEv2Protocol.getInstance();
                break;
            case OVPN:
            case WISE:
                vpnManager = OpenVpnProtocol.getInstance();
                break;
            case WIREGUARD:
                vpnManager = WireGuardProtocol.getInstance();
                break;
        }

        // The new manager is initialized and wired to this service's listeners before the
        // notification is rebuilt from its status.
        Log.d(LOG_TAG, "setVpnManager: " + vpnManager.getLogTag() + " is set. Initiating...");
        vpnManager.initialize(getApplicationContext());
        vpnManager.setStatusListener(statusListener);
        vpnManager.setOpenVpnThreadListener(threadListener);
        VPNUService.this.updateNotification();
    }


    /**
     * Clients in the facade's package receive only the integer status code as an extra.
     */
    private void sendStatusToClient(VpnStatus status) {
        Log.v(LOG_TAG, "send status to client: " + status.toString());
        Intent intent = new Intent(VpnBroadcastActions.STATUS_CHANGED_ACTION);
        intent.setPackage(VPNUFacade.getInstance().getPackageName());
        intent.putExtra(VpnBroadcastActions.STATUS_CODE_EXTRA, status.getStatusCode());
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Only response code 4004 gets extra handling, the TUN error dialog plus a disable; every
     * other code falls through unchanged.
     */
    private boolean handleStartException(KSException e) {
        if (e.getResponse().getResponseCode() == 4004) {
            showTunErrorDialog();
            disableVPN();
            return false;
        }
        return false;
    }

    /**
     * On API 26 and later the service is started in the foreground, and onCreate meets the
     * matching obligation by calling startForeground.
     */
    public static void startVpnService(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context.getApplicationContext(), VPNUService.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), VPNUService.class));
        }
    }

    /**
     * Persists the protocol so initService picks the same manager after the service is recreated;
     * a NullPointerException is swallowed and then nothing is stored.
     */
    private void saveProtocolType(VPNUProtoConfig.ProtocolType protocolType) {
        try {
            KSPreferencesManager.getInstance().saveIntPreference(VpnBroadcastActions.PROTOCOL_TYPE_KEY, protocolType.value());
        } catch (NullPointerException e) {}
    }

    /**
     * Same semaphore handshake as startService, but it waits for the stopAction broadcast that
     * onDestroy sends.
     */
    public static void stopServiceAndWait(final Context context)  throws KSException {
        Log.i(LOG_TAG, "stopService");
        try {
            StartCommandReceiver startCommandReceiver = new StartCommandReceiver();

            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(startCommandReceiver, new IntentFilter(stopAction), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(startCommandReceiver, new IntentFilter(stopAction));
            }
            startCommandReceiver.getSemaphore().acquire();
            Log.v(LOG_TAG, "destroying service...");
            stopVpnService(context);
            startCommandReceiver.getSemaphore().acquire();
            Log.v(LOG_TAG, "service destroyed...");
            context.unregisterReceiver(startCommandReceiver);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "Unexpected error while destroying service! " + e.getMessage());
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1, "Unexpected error while starting service! " + e.getMessage()));
        }
    }

    /**
     * One-shot latch for the start and stop handshakes: each broadcast it receives releases one
     * permit.
     */
    static class StartCommandReceiver extends BroadcastReceiver {
        private Semaphore semaphore = new Semaphore(1);

        public Semaphore getSemaphore() {
            return semaphore;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(LOG_TAG, "StartCommandReceiver onReceive");
            semaphore.release();
        }
    }

    /**
     * Returns without waiting; use stopServiceAndWait to block until onDestroy has run.
     */
    public static void stopVpnService(Context context) {
        Log.v(LOG_TAG, "stopServiceAsync");
        context.stopService(new Intent(context, VPNUService.class));
    }

    /**
     * Only called from disableVPN when the manager is already inactive.
     */
    private void handleWaitingState() {
        // Status 11 means waiting here, and clearWaitingForNetwork resets the manager out of that state.
        if (this.getStatus().getStatusCode() == VpnStatus.WAITING_FOR_NETWORK) {
            vpnManager.clearWaitingForNetwork();
        }
    }

    private void enableConfiguration() throws KSException {
        vpnManager.enableConfiguration();
    }

    /**
     * A failure is logged and swallowed, so disableVPN still goes on to broadcast and disconnect.
     */
    private void disableConfiguration() {
        try {
            vpnManager.disableConfiguration();
        } catch (KSException e) {
            Log.e(LOG_TAG, "Can not disable configuration, reason: " + e.getResponse().getResponseMessage());
            e.printStackTrace();
        }
    }

    /**
     * The manager must be set first, because the controller and later callers rely on it. The
     * stored protocol type is read from preferences, which onStartCommand initializes before
     * calling this method.
     */
    private void initService() {
        Log.v(LOG_TAG, "init");
        if (initialized)
            return;
        setVpnManager(getStoredProtocolType());
        controller = NetworkReconnectController.getInstance();
        // The service registers itself as the controller's listener, which is how onNetworkChanged
        // and cancelPendingConnect reach it.
        controller.init(getApplicationContext(), this);
        IntentFilter ACTIONS = new IntentFilter();
        ACTIONS.addAction(toggleAction);
        ACTIONS.addAction(cancelAction);
        // NOT_EXPORTED limits the toggle and cancel buttons to broadcasts from this app's own
        // PendingIntents.
        // (The androidx.core in use, 1.6.0, has no ContextCompat.registerReceiver with flags.)
        if (Build.VERSION.SDK_INT >= 33) {
            getApplicationContext().registerReceiver(commandReceiver, ACTIONS, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(commandReceiver, ACTIONS);
        }
        initialized = true;
    }

    /**
     * True when the tunnel is active or when it is paused waiting for a network; the null check
     * covers getStatus in principle, though it always returns a status.
     */
    private boolean isVpnActiveOrWaiting() {
        return (isVpnEnabled()) || (getStatus() != null && getStatus().getStatusCode() == VpnStatus.WAITING_FOR_NETWORK);
    }

    private void recoverConnection() {
        if (isVpnEnabled()) {
            if (this.getStatus().getStatusCode() == VpnStatus.DISABLED) {
                Log.e(LOG_TAG, "Recovering vpn connection from unexpected shutdown...");
                // Re-enabling runs on a new thread, so the listener or onStartCommand caller is
                // not held up by enableVPN.
                new Thread(this::recoverVpnConnection).start();
            }
        }
    }

    private boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, for
     * example when the service is destroyed before onStartCommand ran, and that case is ignored.
     */
    private void unregisterCommandReceiver() {
        Log.v(LOG_TAG, "stopTaskThread");
        try{
            getApplicationContext().unregisterReceiver(commandReceiver);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
            Log.v(LOG_TAG, "Receiver not registered. Skipping that step.");
        }

    }

    /**
     * Sent on thread errors and before a toggle-off, to packages matching this app only.
     */
    private void sendConnectivityCheck() {
        Log.v(LOG_TAG, "sendConnectivityCheckNotification");
        Intent intent = new Intent(VpnBroadcastActions.CONNECTIVITY_CHECK_ACTION);
        intent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * The process named after the package is the app's main process. Its presence is used only for
     * logging in the command receiver.
     */
    private boolean isMainProcessAlive() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (int i = 0; i < processes.size(); i++)
            if (processes.get(i).processName.equals(getApplicationContext().getPackageName()))
                return true;
        return false;
    }

    private void updateNotification() {
        if (notificationsDisabled) {
            Log.v(LOG_TAG, "notifications disabled!");
            return;
        }
        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 3000 matches the startForeground call, so each update replaces the foreground
        // notification instead of adding a second one.
        nm.notify(3000, buildNotification(nm));
    }

    private void stopVpnServiceAsync() {
        stopVpnService(getApplicationContext());
    }

    /**
     * A stored value the preferences cannot supply surfaces as a NullPointerException and falls
     * back to OVPN.
     */
    private VPNUProtoConfig.ProtocolType getStoredProtocolType() {
        try {
            int storedInt = KSPreferencesManager.getInstance().getIntPreference(VpnBroadcastActions.PROTOCOL_TYPE_KEY);
            return VPNUProtoConfig.ProtocolType.valueOf(storedInt);
        } catch (NullPointerException e) {
            return VPNUProtoConfig.ProtocolType.OVPN;
        }
    }

    /**
     * If recovery fails, the tunnel is disabled so the status does not stay in a half-enabled
     * state.
     */
    private void recoverVpnConnection() {
        try {
            enableVPN();
        } catch (KSException e) {
            Log.e(LOG_TAG, "Vpn connection failed to recover! Reason: " + e.getResponse().getResponseMessage());
            e.printStackTrace();
            disableVPN();
        }
    }

    /**
     * The manager is marked as waiting before disabling, so the service ends in the waiting status
     * rather than DISABLED and later toggles treat it as on.
     */
    @Override
    public void cancelPendingConnect() {
        vpnManager.markWaitingForNetwork();
        disableVPN();
    }

    @Override
    public void onCreate() {
        Log.v(LOG_TAG, "onCreate");
        super.onCreate();
        // A new instance has not registered its receiver or manager, so initService must run
        // again.
        initialized = false;
        final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The foreground start happens here, before any configuration exists, so the notification
        // is built with the guarded null-manager paths.
        startForeground(3000, buildNotification(nm));
        Log.v(LOG_TAG, "startForeground called");
    }

    /**
     * Exposed through OpenVpnService so the protocol code can keep its own sockets out of the
     * tunnel.
     */
    @Override
    public boolean protect(int socket) {
        return super.protect(socket);
    }

    @Override
    public void onRevoke() {
        Log.v(LOG_TAG, "onRevoke");
        // The system revoked VPN permission, so the tunnel is torn down before the base class
        // handles the revoke.
        disableVPN();
        super.onRevoke();
    }

    @Override
    public void onLowMemory() {
        Log.v(LOG_TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.v(LOG_TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.v(LOG_TAG, "onStartCommand " + startId);
        // Preferences must be ready before initService reads the stored protocol type.
        KSPreferencesManager.getInstance().init(getApplicationContext());

        initService();
        updateNotification();
        // After a restart, a manager that is still active but reports DISABLED is reconnected
        // here.
        recoverConnection();

        // Releases a caller blocked in startService.
        getApplicationContext().sendBroadcast(new Intent(startAction));

        Log.v(LOG_TAG, "onStartCommand finished!");
        // If the system kills the process, it recreates the service and delivers the intent again,
        // which runs the restore path above.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(LOG_TAG, "onBind with action: " + intent.getAction());
        // VpnService returns its own binder only for the system VPN interface action; every other
        // bind gets the client binder.
        IBinder systemBinder = super.onBind(intent);
        if (systemBinder != null) {
            Log.v(LOG_TAG, "return IBinder");
            return systemBinder;
        }

        Log.v(LOG_TAG, "return Service binder");
        return binder;
    }

    public void setupConfiguration(VpnConfiguration config) throws KSException {
        Log.v(LOG_TAG, "setup with configuration");
        // A configuration cannot be swapped under a running tunnel, so it is stopped first.
        if (isVpnEnabled()) {
            Log.v(LOG_TAG, "can't setup, while vpn connection is running, disabling vpn connection...");
            VPNUService.this.disableVPN();
        }

        setVpnManager(config.getVpnuProtoConfig().getProtocolType());
        vpnManager.setConfiguration(config);
        // The protocol is saved only after setConfiguration succeeds; if that throws, the previous
        // type stays stored.
        saveProtocolType(config.getVpnuProtoConfig().getProtocolType());
        VPNUService.this.updateNotification();
        Log.v(LOG_TAG, "setup with configuration finished!");
    }

    @Override
    public void clearConfiguration() {
        // Without a configuration there is nothing to clear, and the notification is left as it
        // is.
        if (isConfigurationSetupCompleted()) {
            vpnManager.clearConfiguration();
            updateNotification();
        }
    }

    @Override
    public void onNetworkChanged(boolean networkLost) {
        // Forwarded from the reconnect controller; the manager decides how to react to losing or
        // regaining a network.
        vpnManager.onNetworkChanged(networkLost);
    }

    /**
     * Before initialization this always reports DISABLED, so callers never touch a null manager
     * through it.
     */
    public VpnStatus getStatus() {
        if (this.isInitialized() && vpnManager != null) {
            return vpnManager.getStatus();
        } else return new VpnStatus(VpnStatus.DISABLED);
    }

    protected void showTunErrorDialog()  {
        Log.v(LOG_TAG, "showUseSystemProxyDialog");
        try {
            // InterruptedException from the dialog manager is only printed.
            AsyncDialogsManager.showDialog(getApplicationContext(), DialogActivity.DIALOG.TUN_ERROR);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disableVPN() {
        Log.v(LOG_TAG, "disableVPN");
        // Inactive but waiting is the one case that still needs work: handleWaitingState moves the
        // manager out of the waiting state.
        if (!isVpnEnabled()) {
            //if VPN disabled in fact, but current VPN status is WAITING
            Log.v(LOG_TAG, "vpn is already disabled");
            if (getStatus() != null && getStatus().getStatusCode() == VpnStatus.WAITING_FOR_NETWORK) {
                Log.d(LOG_TAG, "VPN already disabled, but in Waiting mode. So just update state to DISABLED");
                handleWaitingState();
            }
            return;
        }

        Log.v(LOG_TAG, "disabling configuration...");
        // The configuration is disabled and the notification refreshed before disconnecting; the
        // notification is refreshed again afterwards to show the final state.
        VPNUService.this.disableConfiguration();
        VPNUService.this.updateNotification();

        // Tells components in the app's package that the VPN is being turned off.
        Intent intent = new Intent(VpnBroadcastActions.DISABLE_VPN_ACTION);
        intent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(intent);
        vpnManager.disconnect();
        updateNotification();
    }


    @Override
    public void enableVPN() throws KSException {
        Log.v(LOG_TAG, "enableVPN");

        // A binder call can arrive before onStartCommand, so initialization is done lazily here as
        // well.
        if (!isInitialized()) {
            initService();
        }

        // Error codes thrown here are 4001 with no configuration, -999 when the permission check
        // throws NullPointerException, and 4002 when the permission request is refused.
        if (!VPNUService.this.isConfigurationSetupCompleted())
            throw new KSException(new KSDefaultResponse(4001, "You should setup with valid configuration first!"));
        boolean permission;
        try {
            permission = VpnPermissionHelper.hasPermission(getApplicationContext());
            Log.v(LOG_TAG, "permission obtained: " + permission);
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "Exception with checking VPN Permission. Is device rooted? " + e.getMessage());
            throw new KSException(new KSDefaultResponse(-999, "Can't access system VPN component!"));
        }
        if (!permission) {
            Log.v(LOG_TAG, "show system permission request dialog...");
            // requestPermission returns whether the user granted access; refusal aborts before any
            // configuration is enabled.
            if (!VpnPermissionHelper.requestPermission(getApplicationContext())) {
                Log.e(LOG_TAG, "User refused to grant permission!");
                throw new KSException(new KSDefaultResponse(4002, "User refused to grant permission!"));
            }
            Log.v(LOG_TAG, "system permission obtained!");
        }
        Log.v(LOG_TAG, "enabling configuration...");
        // A KSException from enabling the configuration propagates directly, without the disable
        // and rethrow handling below.
        enableConfiguration();
        updateNotification();

        // ENABLE_VPN_ACTION goes out before the connect attempt, so it is sent whether or not a
        // network is available.
        Intent intent = new Intent(VpnBroadcastActions.ENABLE_VPN_ACTION);
        intent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(intent);
        try {
            // If the controller reports no network, the pending connect is cancelled. Otherwise
            // the manager connects through this service, using its getVpnBuilder and protect.
            if (!controller.isConnected()) {
                cancelPendingConnect();
            } else {
                vpnManager.connect(this);
            }
        } catch (KSException e) {
            Log.e(LOG_TAG, "Exception while starting open vpn service! " + e.getMessage());
            // handleStartException always returns false, so every KSException here
            // disables the VPN and is rethrown with its original response. For 4004, the TUN
            // error dialog is shown first.
            if (!handleStartException(e)) {
                Log.e(LOG_TAG, "Exception was not handled! Stop vpn service " + e.getMessage());
                disableVPN();
                throw new KSException(e.getResponse());
            }
        } finally {
            updateNotification();
        }

    }

    @Override
    public VpnService.Builder getVpnBuilder() {
        VpnService.Builder builder = new VpnService.Builder();
        // Excluded apps need API 21 or later, since addDisallowedApplication exists only from that
        // level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Set<String> strings = KSPreferencesManager.getInstance().getStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY");
            if (strings != null && !strings.isEmpty()) {
                // Exclusion applies only when the list is non-empty and the enabled flag is set;
                // the list is read in multi-process mode.
                if (KSPreferencesManager.getInstance().getBooleanPreference("EXCLUDED_APPS_ENABLED_KEY")) {
                    for (String packageName : strings) {
                        try {
                            Log.d(LOG_TAG, "Package Disallowed: " + packageName);
                            // Each package is handled on its own: an uninstalled package or a
                            // builder already holding an allowed list skips that entry without
                            // affecting the others.
                            builder.addDisallowedApplication(packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e(LOG_TAG, "error! No such app installed.");
                        } catch (UnsupportedOperationException e) {
                            Log.e(LOG_TAG, "error! Seems like Allowed list already exist!");
                        }
                    }
                }
            }
        }
        return builder;
    }

    @Override
    public boolean isConfigurationSetupCompleted() {
        // Throws NullPointerException if no manager has been set yet, which is why notification
        // code wraps this call.
        return vpnManager.hasConfiguration();
    }

    @Override
    public boolean isVpnEnabled() {
        // Reports the manager's activity flag, which may differ from its status, for example while
        // waiting for network.
        return vpnManager.isActive();
    }

    @Override
    public void notifyTrustedNetworksListChanged() {
        // Needs initService to have set the controller, which then re-evaluates trusted networks.
        controller.onTrustedNetworksChanged();
    }

    @Override
    public void onDestroy() {
        Log.v(LOG_TAG, "onDestroy");
        super.onDestroy();
        // Stops notification button commands from reaching a destroyed instance.
        unregisterCommandReceiver();
        // The manager is a singleton that outlives this service, so it stops calling back here.
        if (vpnManager != null) {
            vpnManager.setStatusListener(null);
            vpnManager.setOpenVpnThreadListener(null);
        }
        // Releases a caller blocked in stopServiceAndWait.
        getApplicationContext().sendBroadcast(new Intent(stopAction));
    }

    @Override
    public void setReconnectMode(VPNUReconnectMode mode) {
        // The reconnect policy lives in the controller singleton, not in this service.
        controller.setReconnectMode(mode);
    }
}
