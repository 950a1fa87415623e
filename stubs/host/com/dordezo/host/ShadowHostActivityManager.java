/*
 * Stand-in for what ActivityManager reports about this app's running services and processes:
 * Robolectric's lists plus the services HostServices runs, and one process entry for each
 * android:process they run in (all of them are this one JVM process here).
 */
package com.dordezo.host;

import android.app.ActivityManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

@Implements(ActivityManager.class)
public class ShadowHostActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        List<ActivityManager.RunningServiceInfo> out = new ArrayList<>(super.getRunningServices(maxNum));
        out.addAll(HostServices.runningServices());
        return out.size() > maxNum ? out.subList(0, maxNum) : out;
    }

    @Implementation
    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> base = super.getRunningAppProcesses();
        List<ActivityManager.RunningAppProcessInfo> out = base == null ? new ArrayList<>() : new ArrayList<>(base);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (String name : HostServices.runningProcesses()) {
            boolean listed = false;
            for (ActivityManager.RunningAppProcessInfo p : out) listed |= name.equals(p.processName);
            if (!listed) out.add(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), new String[] {pkg}));
        }
        return out.isEmpty() ? null : out;
    }
}
