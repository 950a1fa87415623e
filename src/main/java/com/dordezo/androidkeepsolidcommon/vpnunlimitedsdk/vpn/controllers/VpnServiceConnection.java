/*
 * Binds to VPNUService, starting it first if it is not running, and turns the asynchronous bind
 * callback into a blocking connect call that returns the service's AIDL interface. The interface
 * is cached in this singleton until the binding is closed or the service disconnects. The same
 * class also checks whether the service and its process are alive, stops the service, and restarts
 * it without binding.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnServiceApi;

import java.util.List;
import java.util.concurrent.Semaphore;

public class VpnServiceConnection implements ServiceConnection {
    private static final String TAG = VpnServiceConnection.class.getSimpleName();

    private VpnServiceApi vpnService;
    /**
     * Created anew by each connect with one permit, which connect takes at once. Its second
     * acquire then blocks until onServiceConnected or onServiceDisconnected releases it.
     */
    private Semaphore connectionSemaphore;

    private static VpnServiceConnection instance = null;

    private VpnServiceConnection() {
    }

    public static synchronized VpnServiceConnection getInstance() {
        if (instance == null) {
            instance = new VpnServiceConnection();
        }

        return instance;
    }

    /**
     * Both checks must pass: the service entry must be marked as started, and some running process
     * name must contain "vpnuservice". A service that is listed but only bound, not started, gives
     * false.
     */
    private boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceFound = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                serviceFound = service.started;
                break;
            }
        }

        // The service also needs its separate process to be alive
        List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
        boolean processFound = false;
        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.processName.contains("vpnuservice")) {
                processFound = true;
                break;
            }
        }
        return serviceFound && processFound;
    }

    /**
     * Does nothing when no interface is cached. An unbind failure is only logged, and the cached
     * interface is cleared either way.
     */
    private void disconnectService(Context context) {
        if (vpnService == null) {
            Log.v(TAG, "service connection is already closed!");
            return;
        }

        Log.v(TAG, "disconnect");

        try {
            context.unbindService(this);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Service not registered!");
            e.printStackTrace();
        }

        vpnService = null;
        Log.v(TAG, "service connection is closed!");
    }

    /**
     * Starting the service before binding makes it a started service, so it keeps running after
     * the binding is later removed.
     */
    private void bindToService(Context context) throws KSException {
        if (isServiceAvailable(context)) {
            Log.v(TAG, "service is available...");
        } else {
            Log.v(TAG, "starting service...");
            VPNUService.startService(context);
        }

        Log.v(TAG, "binding to service...");
        Intent bindIntent = new Intent(context, VPNUService.class);

        context.bindService(bindIntent, this, Context.BIND_ABOVE_CLIENT);
    }

    /**
     * Synchronized, so concurrent callers wait and then receive the cached interface. Binder
     * callbacks arrive on the main thread, so calling this there would block forever. If the
     * service disconnects instead of connecting, the released permit lets this return null.
     */
    public synchronized VpnServiceApi connect(Context context) throws KSException {
        Log.v(TAG, "getService");

        if (vpnService != null) {
            Log.v(TAG, "service connection is already established!");
            return vpnService;
        }

        Log.v(TAG, "establishing service connection...");

        try {
            connectionSemaphore = new Semaphore(1);
            connectionSemaphore.acquire();
            bindToService(context);
            connectionSemaphore.acquire();
            Log.v(TAG, "service connection established!");
        } catch (InterruptedException e) {
            Log.e(TAG, "Unexpected error while connecting to service! " + e.getMessage());
            e.printStackTrace();
            // An interrupted wait is reported as a KSException with code -1.
            throw new KSException(new KSDefaultResponse(-1, "Unexpected error while connecting to service!"));
        }

        return vpnService;
    }

    public boolean isServiceAvailable(Context context) {
        return isServiceRunning(context, VPNUService.class);
    }

    public void closeConnection(Context context) throws KSException {
        try {
            if (vpnService != null) {
                // The remote call only feeds the log; a RemoteException from it is printed, and the
                // connection is closed all the same.
                Log.v(TAG, "onCloseConnection, vpn is active: " + vpnService.hasConfiguration());
                disconnectService(context);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            disconnectService(context);
        }
    }

    /**
     * The binding is closed before the service is stopped.
     */
    public void stopService(Context context) throws KSException {
        closeConnection(context);
        if (isServiceRunning(context, VPNUService.class)) {
            Log.v(TAG, "stopping service...");
            VPNUService.stopServiceAndWait(context);
        } else {
            Log.v(TAG, "available service is not found...");
        }
    }

    /**
     * Starts the service without binding, so vpnService is not set by this call.
     */
    public void recoverService(Context context) {
        Log.v(TAG, "recoverService");
        VPNUService.startVpnService(context);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Log.v(TAG, "VpnServiceConnection onServiceConnected");
        vpnService = VpnServiceApi.Stub.asInterface(service);
        // Releasing the permit wakes the thread blocked in connect.
        connectionSemaphore.release();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.v(TAG, "VpnServiceConnection onServiceDisconnected");
        // Clearing the interface makes the next connect bind again.
        vpnService = null;
        connectionSemaphore.release();
    }
}
