/*
 * Runs the OpenVPN executable as a child process on a worker thread and reports back through two
 * volatile listeners. run builds the command line from an OpenVpnLaunchConfiguration and sets
 * LD_LIBRARY_PATH when a library directory is given. It logs each output line until the stream
 * ends, then marks the process exited and calls onFinished. destroy may be called from another
 * thread; it shares the object lock with the step that starts the process.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the OpenVPN executable on the prepared android.conf. OpenVPN connects as a client to the
 * management socket named in the config and waits there for "hold release". Failing to run or
 * link the executable is reported as status 10; the end of the process as onFinished.
 */
class OpenVpnProcess implements Runnable {
    private static final String TAG = OpenVpnProcess.class.getSimpleName();

    private final OpenVpnLaunchConfiguration configuration;
    /**
     * Volatile and copied to a local before use, so another thread can swap or clear a listener
     * between the null check and the call.
     */
    private volatile StatusListener statusListener;
    private volatile OpenVpnThreadListener threadListener;
    /**
     * Assigned under the object lock so that destroy sees either no process or the started one.
     */
    private Process process;
    /**
     * Set once the output is drained and the wait ends or fails, and before onFinished is called.
     */
    private volatile boolean exited = false;

    OpenVpnProcess(OpenVpnLaunchConfiguration configuration) {
        this.configuration = configuration;
    }

    void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    void setThreadListener(OpenVpnThreadListener threadListener) {
        this.threadListener = threadListener;
    }

    boolean hasExited() {
        return exited;
    }

    /**
     * Does nothing before run has started the process. Killing the process ends its output, so the
     * read loop in run reaches end of stream.
     */
    synchronized void destroy() {
        if (process != null) {
            process.destroy();
        }
    }

    @Override
    public void run() {
        List<String> argv = Arrays.asList(configuration.getExecutablePath(),
                "--config", configuration.getConfigFilePath(),
                "--management-client", "--management-hold", "--management-query-passwords");
        // stderr is merged into stdout so that one reader also sees linker errors.
        ProcessBuilder builder = new ProcessBuilder(argv).redirectErrorStream(true);
        if (configuration.getLibraryDirPath() != null) {
            builder.environment().put("LD_LIBRARY_PATH", configuration.getLibraryDirPath());
        }
        try {
            Log.v(TAG, "starting " + argv);
            synchronized (this) {
                process = builder.start();
            }
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = output.readLine()) != null) {
                Log.v(TAG, line);
                // Checked on every line, so each matching line sends status 10 again.
                if (line.contains("CANNOT LINK EXECUTABLE")) {
                    reportStatus(new ConnectionStatus(VpnStatus.EXECUTABLES_NOT_LINKED));
                }
            }
            Log.v(TAG, "OpenVPN exited with " + process.waitFor());
        } catch (IOException e) {
            Log.e(TAG, "Can not run OpenVPN executable! " + e.getMessage());
            // A start failure reports the same status as a linker error, then calls onError, and
            // still reaches onFinished below.
            reportStatus(new ConnectionStatus(VpnStatus.EXECUTABLES_NOT_LINKED));
            OpenVpnThreadListener listener = threadListener;
            if (listener != null) {
                listener.onError(e);
            }
        } catch (InterruptedException e) {
            // An interrupt is only logged; exited and onFinished still follow.
            Log.e(TAG, "Interrupted while waiting for OpenVPN! " + e.getMessage());
        }
        exited = true;
        OpenVpnThreadListener listener = threadListener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    private void reportStatus(ConnectionStatus status) {
        StatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }
}
