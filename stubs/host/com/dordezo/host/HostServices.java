/*
 * Stand-in for the system's service manager (ActivityManagerService) under Robolectric, which only
 * records startService/bindService: the app's own services (declared in its manifest) that are
 * started or bound are created and run for real, on the main looper, in this one process, as the
 * system would run them. onCreate, then pending bindings (onBind once per service, then
 * onServiceConnected), then onStartCommand. A service is destroyed once it is neither started nor
 * bound with BIND_AUTO_CREATE. Routed here by ShadowHostContextImpl; listed by
 * ShadowHostActivityManager (running services, and a process named after each one's
 * android:process). State is per Application, so each test starts with nothing running.
 *
 * await(work) is for tests on Robolectric's paused main looper: it runs work that blocks until
 * main-looper callbacks arrive (e.g. VpnServiceConnection.connect) on another thread, and runs
 * the main looper meanwhile.
 */
package com.dordezo.host;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class HostServices {
    private static final class Binding {
        final Intent intent;
        final boolean autoCreate;
        boolean connected;

        Binding(Intent intent, boolean autoCreate) {
            this.intent = intent;
            this.autoCreate = autoCreate;
        }
    }

    private static final class Record {
        final ComponentName name;
        final ServiceInfo info;
        final Map<ServiceConnection, Binding> bindings = new LinkedHashMap<>();
        Service service;
        boolean started;
        int lastStartId;
        IBinder binder;
        Intent bindIntent;

        Record(ServiceInfo info) {
            this.info = info;
            this.name = new ComponentName(info.packageName, info.name);
        }
    }

    private static final Map<ComponentName, Record> records = new LinkedHashMap<>();
    private static final Map<ServiceConnection, Record> byConnection = new LinkedHashMap<>();
    private static Application owner;

    private HostServices() {
    }

    /** Blocks the calling (main) thread's test until work, run on another thread, is done. */
    public static <T> T await(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task, "HostServices.await").start();
        while (!task.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * Starts from startForegroundService arrive here the same as plain starts, so the service is
     * never required to call startForeground. The system requires that call within a few seconds
     * and otherwise stops the app.
     */
    static ComponentName start(Intent intent) {
        ServiceInfo info = resolve(intent);
        if (info == null) return null;
        final Record r;
        final int startId;
        synchronized (HostServices.class) {
            r = record(info);
            r.started = true;
            startId = ++r.lastStartId;
        }
        final Intent copy = new Intent(intent);
        post(() -> {
            // What onStartCommand returns (START_STICKY, START_NOT_STICKY and the like) is ignored
            // here. The system uses it to decide whether and how to restart the service after its
            // process is killed.
            if (create(r, copy)) r.service.onStartCommand(copy, 0, startId);
        });
        return r.name;
    }

    /** null: not one of the app's services. */
    static Boolean stop(Intent intent) {
        ServiceInfo info = resolve(intent);
        if (info == null) return null;
        final Record r;
        synchronized (HostServices.class) {
            current();
            r = records.get(new ComponentName(info.packageName, info.name));
            if (r == null || !r.started) return false;
            r.started = false;
        }
        post(() -> destroyIfUnused(r));
        return true;
    }

    /** null: not one of the app's services. */
    static Boolean bind(Intent intent, ServiceConnection connection, int flags) {
        ServiceInfo info = resolve(intent);
        if (info == null) return null;
        final Record r;
        final boolean autoCreate = (flags & Context.BIND_AUTO_CREATE) != 0;
        final Intent copy = new Intent(intent);
        synchronized (HostServices.class) {
            r = record(info);
            r.bindings.put(connection, new Binding(copy, autoCreate));
            byConnection.put(connection, r);
        }
        post(() -> {
            if (r.service != null) {
                connect(r, connection);
            } else if (autoCreate) {
                create(r, copy);
            }
        });
        return true;
    }

    /** false: not a connection bound here. */
    static boolean unbind(ServiceConnection connection) {
        final Record r;
        synchronized (HostServices.class) {
            current();
            r = byConnection.remove(connection);
            if (r == null) return false;
            r.bindings.remove(connection);
        }
        post(() -> {
            boolean unbound;
            synchronized (HostServices.class) {
                unbound = r.bindings.isEmpty();
            }
            if (unbound && r.binder != null && r.service != null) {
                // The boolean that onUnbind returns is ignored, so onRebind is never called here.
                // The system calls onRebind when clients bind again after onUnbind returned true;
                // here the next bind calls onBind again instead.
                r.service.onUnbind(r.bindIntent);
                r.binder = null;
            }
            destroyIfUnused(r);
        });
        return true;
    }

    static synchronized List<ActivityManager.RunningServiceInfo> runningServices() {
        List<ActivityManager.RunningServiceInfo> out = new ArrayList<>();
        for (Record r : current().values()) {
            if (r.service == null && !r.started) continue;
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = r.name;
            running.started = r.started;
            running.process = r.info.processName;
            running.pid = Process.myPid();
            running.uid = Process.myUid();
            running.clientCount = r.bindings.size();
            out.add(running);
        }
        return out;
    }

    static synchronized Set<String> runningProcesses() {
        Set<String> out = new LinkedHashSet<>();
        for (ActivityManager.RunningServiceInfo running : runningServices()) out.add(running.process);
        return out;
    }

    private static ServiceInfo resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        if (ri == null || ri.serviceInfo == null || !app.getPackageName().equals(ri.serviceInfo.packageName)) {
            return null;
        }
        return ri.serviceInfo;
    }

    private static Map<ComponentName, Record> current() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != owner) {
            records.clear();
            byConnection.clear();
            owner = app;
        }
        return records;
    }

    private static Record record(ServiceInfo info) {
        return current().computeIfAbsent(new ComponentName(info.packageName, info.name), n -> new Record(info));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Main thread. False if the record was dropped meanwhile. */
    private static boolean create(Record r, Intent intent) {
        synchronized (HostServices.class) {
            if (current().get(r.name) != r) return false;
        }
        if (r.service == null) {
            Service service;
            try {
                service = (Service) Class.forName(r.info.name, true, RuntimeEnvironment.getApplication().getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate service " + r.name, e);
            }
            ServiceController.of(service, intent); // attach(), as the system does before onCreate
            service.onCreate();
            List<ServiceConnection> pending;
            synchronized (HostServices.class) {
                r.service = service;
                pending = new ArrayList<>(r.bindings.keySet());
            }
            for (ServiceConnection c : pending) connect(r, c);
        }
        return true;
    }

    /** Main thread. */
    private static void connect(Record r, ServiceConnection connection) {
        Binding b;
        synchronized (HostServices.class) {
            b = r.bindings.get(connection);
        }
        if (b == null || b.connected) return;
        if (r.bindIntent == null || r.binder == null) {
            r.bindIntent = b.intent;
            r.binder = r.service.onBind(b.intent);
        }
        b.connected = true;
        if (r.binder != null) {
            connection.onServiceConnected(r.name, r.binder);
        } else {
            connection.onNullBinding(r.name);
        }
    }

    /** Main thread. */
    private static void destroyIfUnused(Record r) {
        Service service;
        synchronized (HostServices.class) {
            if (r.started || current().get(r.name) != r) return;
            for (Binding b : r.bindings.values()) if (b.autoCreate) return;
            service = r.service;
            r.service = null;
            r.binder = null;
            r.bindIntent = null;
            for (Binding b : r.bindings.values()) b.connected = false;
            if (r.bindings.isEmpty()) records.remove(r.name);
        }
        if (service != null) service.onDestroy();
    }
}
