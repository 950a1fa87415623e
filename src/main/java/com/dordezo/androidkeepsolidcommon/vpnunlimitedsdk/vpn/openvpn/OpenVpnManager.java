/*
 * Drives one connection through a management thread and a process thread, turning their status
 * reports into VpnStatus values for a registered listener. start opens the management socket,
 * starts both threads with a StartListener attached, and blocks on a semaphore until a final
 * status or a thread finish arrives. On success the management thread is switched to the
 * long-lived callbacks and the process listeners are cleared. release detaches every listener,
 * stops the management thread and waits for it, destroys the process, and then reports DISABLED
 * unless the state is waiting for network. The status field is written from thread callbacks and
 * read by the public methods.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

import java.io.IOException;
import java.util.concurrent.Semaphore;

class OpenVpnManager implements OpenVpnControl {
    private static final String LOG_TAG = OpenVpnManager.class.getSimpleName();

    /**
     * Gets every status change in translated form; may be null.
     */
    private VpnStatusChangedListener statusListener;

    /**
     * management and process are both non-null from start until the next release.
     */
    private ManagementThread management;
    private OpenVpnProcess process;
    /**
     * Latest raw status, read by release and the waiting-for-network methods.
     */
    private ConnectionStatus status;

    /**
     * Gets the errors and finish events that StartListener forwards during start.
     */
    private OpenVpnThreadListener threadListener;
    /**
     * Non-null only while start is waiting, so release can wake it.
     */
    private StartListener startListener;

    /**
     * Attached only after a successful start, so a management thread that ends on its own triggers
     * a full release.
     */
    private OpenVpnThreadListener managementListener = new OpenVpnThreadListener() {
        @Override
        public void onError(Exception exception) {
            Log.e(LOG_TAG, "Management error! " + exception.getMessage());
        }

        @Override
        public void onFinished() {
            release();
        }
    };

    /**
     * Attached to the management thread only after start succeeds. Until then StartListener
     * receives the statuses.
     */
    private StatusListener statusCallback = connectionStatus -> updateStatus(connectionStatus);

    /**
     * Starting as DISABLED gives release and clearWaitingForNetwork a status to read before any
     * start.
     */
    public OpenVpnManager() {
        status = new ConnectionStatus(VpnStatus.DISABLED);
    }

    /**
     * Stored before notifying, so a listener that calls getStatus sees the new value.
     */
    private void updateStatus(ConnectionStatus status) {
        Log.v(LOG_TAG, "updateStatus " + status.toString());
        this.status = status;
        if (statusListener != null) {
            statusListener.onStatusChanged(toVpnStatus(status));
        }
    }

    /**
     * Raw codes 4, 5 and 6 collapse into 4; a null status or any code outside 0 to 11 maps to 0.
     */
    private VpnStatus toVpnStatus(ConnectionStatus connectionStatus) {
        if (connectionStatus != null) {
            switch (connectionStatus.getCode()) {
                case 0:
                    return new VpnStatus(0);
                case 1:
                    return new VpnStatus(1);
                case 2:
                    return new VpnStatus(2);
                case 3:
                    return new VpnStatus(3);
                case 4:
                case 5:
                case 6:
                    return new VpnStatus(4);
                case 7:
                    return new VpnStatus(7);
                case 8:
                    return new VpnStatus(8);
                case 9:
                    return new VpnStatus(9);
                case 10:
                    return new VpnStatus(10);
                case 11:
                    return new VpnStatus(11);
            }
        }

        return new VpnStatus(0);
    }

    private ConnectionStatus getConnectionStatus() {
        return status;
    }

    /**
     * Both handles are set together in start and cleared together in release.
     */
    private boolean isRunning() {
        return management != null && process != null;
    }

    ////////////////////////////////////////////////////////////
    //////                  OpenVpnControl
    ////////////////////////////////////////////////////////////
    @Override
    public void release() {
        Log.v(LOG_TAG, "stop");

        try {
            if (isRunning()) {
                // A code below 7 (2 and the intermediate 3 to 6) means start may still be waiting
                // on StartListener. Firing its onFinished ends that wait so start returns instead
                // of blocking.
                if (getConnectionStatus().getCode() <= 6 && startListener != null) {
                    startListener.onFinished();
                }

                // Detaching first keeps managementListener.onFinished from calling release again
                // while this call is still tearing down. It also keeps the status 10 that the
                // process of a failed start reports, when destroy() closes its output, from
                // replacing the status set below.
                management.setThreadListener(null);
                management.setStatusListener(null);
                process.setThreadListener(null);
                process.setStatusListener(null);

                // Sampled before the stop listener is attached, and decides whether release waits
                // for the thread at all.
                boolean isManagementFinished = management.isFinished();
                boolean isProcessExited = process.hasExited();

                if (!isManagementFinished) {
                    // The single permit is taken by the first acquire, so the second acquire
                    // blocks until onFinished hands it back after stop.
                    Semaphore managementFinished = new Semaphore(1);
                    OpenVpnThreadListener managementStopListener = new OpenVpnThreadListener() {
                        @Override
                        public void onError(Exception exp) {
                            Log.e(LOG_TAG, "Exception while disabling Open Vpn Thread! " + exp.getMessage());
                        }

                        @Override
                        public void onFinished() {
                            Log.v(LOG_TAG, "Open Vpn Thread finished!");
                            managementFinished.release();
                        }
                    };

                    management.setThreadListener(managementStopListener);
                    managementFinished.acquire();

                    Log.v(LOG_TAG, "disabling open vpn management thread...");
                    management.stop();
                    managementFinished.acquire();
                }

                if (!isProcessExited) {
                    Log.v(LOG_TAG, "destroying open vpn thread process...");
                    process.destroy();
                }

                // Clearing both makes isRunning false, so a repeat release or a new start starts
                // fresh.
                management = null;
                process = null;

                Log.v(LOG_TAG, "Open Vpn is stopped!");
            }
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "Exception while exiting open vpn!");
            e.printStackTrace();
        }

        // Status 11 from markWaitingForNetwork() is kept so clearWaitingForNetwork() can still see
        // it. Any other status becomes 1.
        if (getConnectionStatus().getCode() != VpnStatus.WAITING_FOR_NETWORK) {
            updateStatus(new ConnectionStatus(VpnStatus.DISABLED));
        }
    }

    @Override
    public void setStatusListener(VpnStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void start(OpenVpnService service, OpenVpnLaunchConfiguration configuration) throws KSException {
        // Thrown before any state is touched, so the current status stays as it was.
        if (configuration == null)
            throw new KSException(new KSDefaultResponse(4003, "Configuration is null."));

        Log.v(LOG_TAG, "start with configuration \n " + configuration.toString());

        // When already running, this only tears the connection down and returns normally. No new
        // connection is started, so start must be called again.
        if (isRunning()) {
            Log.e(LOG_TAG, "Vpn connection is already started! We should shut down it and restart!");
            release();
            return;
        }

        // Set before the threads start, because release() checks for a code below 7 to wake a
        // pending start.
        updateStatus(new ConnectionStatus(VpnStatus.CONNECTING));

        management = new ManagementThread(service, configuration);
        process = new OpenVpnProcess(configuration);

        try {
            Log.v(LOG_TAG, "opening management interface...");
            management.openManagementSocket();
        } catch (IOException e) {
            Log.e(LOG_TAG, "can not open management interface!...");
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(4003, "Management interface is not opened! " + e.getMessage()));
        }

        try {
            startListener = new StartListener();
            // Drains the one permit so the second acquire below blocks until StartListener calls
            // releaseOnce.
            startListener.getSemaphore().acquire();

            // Attached before either thread starts so no early status or finish event is missed.
            process.setStatusListener(startListener);
            process.setThreadListener(startListener);

            management.setStatusListener(startListener);
            management.setThreadListener(startListener);

            Log.v(LOG_TAG, "management interface is opened!...");
            new Thread(management, "OpenVPNManagementThread").start();
            new Thread(process, "OpenVPNProcessThread").start();

            Log.v(LOG_TAG, "starting vpn...");
            // Wakes on CONNECTED, TUN_ERROR, AUTH_FAILED, EXECUTABLES_NOT_LINKED or either thread
            // finishing; plain errors and other codes leave it blocked.
            startListener.getSemaphore().acquire();

            Log.v(LOG_TAG, "start finished! Started: " + startListener.isConnected());

            // A thread that finishes without CONNECTED, for example through release, arrives here
            // with no failure and gets the generic 4003 response.
            if (!startListener.isConnected()) {
                if (startListener.getFailure() != null) {
                    throw new KSException(startListener.getFailure());
                } else {
                    throw new KSException(new KSDefaultResponse(4003, "Start failed! "));
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Start VPN interrupted! " + e.getMessage());
            throw new KSException(new KSDefaultResponse(4003, "Start interrupted! " + e.getMessage()));
        } catch (NullPointerException exp) {
            exp.printStackTrace();
            Log.e(LOG_TAG, "NPE in OVPN Manager start() method.");
            throw new KSException(new KSDefaultResponse(4003, "Can't start VPN! " + exp.getMessage()));
        } catch (KSException exp) {
            exp.printStackTrace();
            Log.e(LOG_TAG, "Start VPN failed! " + exp.getResponse().getResponseMessage());
            throw new KSException(exp.getResponse());
        } finally {
            // Cleared on every exit so a later release does not signal a start that is no longer
            // waiting.
            startListener = null;
        }

        // Reached only on success: the process loses its listeners, and the management thread now
        // reports through updateStatus and triggers release when it ends.
        process.setStatusListener(null);
        process.setThreadListener(null);

        management.setStatusListener(statusCallback);
        management.setThreadListener(managementListener);
    }

    @Override
    public void setThreadListener(OpenVpnThreadListener threadListener) {
        this.threadListener = threadListener;
    }

    @Override
    public void notifyNetworkChange(boolean networkLost) {
        // Nothing happens when no connection is running, and networkLost is not passed on.
        if (isRunning()) {
            Log.v(LOG_TAG, "network changed!");
            management.notifyNetworkChange();
        }
    }

    @Override
    public void markWaitingForNetwork() {
        updateStatus(new ConnectionStatus(VpnStatus.WAITING_FOR_NETWORK));
    }

    @Override
    public void clearWaitingForNetwork() {
        // Only undoes markWaitingForNetwork(): status 11 goes back to 1, and any other status is
        // left alone.
        if (getConnectionStatus().getCode() == VpnStatus.WAITING_FOR_NETWORK) {
            updateStatus(new ConnectionStatus(VpnStatus.DISABLED));
        }
    }

    @Override
    public VpnStatus getStatus() {
        // Translated on each call, so every call returns a new VpnStatus object.
        return toVpnStatus(status);
    }

    ////////////////////////////////////////////////////////////
    //////                  Listener for start
    ////////////////////////////////////////////////////////////
    /*
     * Start listener. Needed to know when vpn started or failed to start.
     */
    class StartListener implements OpenVpnThreadListener, StatusListener {
        /**
         * The permit is given back at most once, on the first final status or thread finish,
         * because start waits for exactly one signal.
         */
        private Semaphore semaphore = new Semaphore(1);
        /**
         * connected and failure are written by thread callbacks and read by start only after its
         * second acquire returns.
         */
        private boolean connected = false;
        private KSResponse failure = null;

        /**
         * Both threads can signal, e.g. TUN_ERROR followed by the process finishing; only the
         * first signal reaches the semaphore.
         */
        private boolean released = false;

        private void releaseOnce() {
            if (!released) {
                semaphore.release();
                released = true;
            }
        }

        public Semaphore getSemaphore() {
            return semaphore;
        }

        public boolean isConnected() {
            return connected;
        }

        public KSResponse getFailure() {
            return failure;
        }

        @Override
        public void onError(Exception exp) {
            // Errors are only forwarded. They do not end the wait in start.
            Log.v(LOG_TAG, "OpenVpnStartListener onError");

            if (threadListener != null) {
                threadListener.onError(exp);
            }
        }

        @Override
        public void onFinished() {
            Log.v(LOG_TAG, "OpenVpnStartListener onFinished");

            // A thread ending before any final status still wakes start, which then sees connected
            // false.
            releaseOnce();

            if (threadListener != null) {
                threadListener.onFinished();
            }
        }

        @Override
        public void onStatusChanged(ConnectionStatus status) {
            // Every status is recorded through updateStatus. Code 7 marks success, and 8, 9 and 10
            // record a failure response. Other codes return early and leave start waiting.
            Log.v(LOG_TAG, "OpenVpnStartListener onStatusChanged " + status.getCode());

            // Recorded first, so the listener and getStatus see each code even while start is
            // still waiting.
            updateStatus(status);

            // Kept local so a CONNECTED status never clears a failure recorded by an earlier
            // status.
            KSResponse failure = null;

            switch (status.getCode()) {
                case VpnStatus.CONNECTED:
                    connected = true;
                    break;
                case VpnStatus.TUN_ERROR:
                    Log.e(LOG_TAG, "TUN Error while starting open vpn connection!");
                    failure = new KSDefaultResponse(4004, "Tun is closed!");
                    break;
                case VpnStatus.AUTH_FAILED:
                    Log.e(LOG_TAG, "Can not authenticate with proxy!");
                    failure = new KSDefaultResponse(4005, "Can not authenticate with proxy!");
                    break;
                case VpnStatus.EXECUTABLES_NOT_LINKED:
                    Log.e(LOG_TAG, "Can not link executables!");
                    failure = new KSDefaultResponse(4007, "Can not link executables!");
                    break;
                default:
                    return;
            }

            if (failure != null) {
                this.failure = failure;
            }

            releaseOnce();
        }
    }
}
