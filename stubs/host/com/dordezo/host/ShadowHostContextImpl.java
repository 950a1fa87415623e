/*
 * Stand-in for the system side of Context.startService / startForegroundService / stopService /
 * bindService / unbindService: for the app's own services they reach HostServices, which runs the
 * service for real; anything else is Robolectric's ShadowContextImpl (which only records). Starts
 * and stops are still recorded there too. (ShadowContextImpl.startForegroundService calls
 * startService, so it reaches HostServices through the override below.)
 */
package com.dordezo.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowHostContextImpl extends ShadowContextImpl {
    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName recorded = super.startService(service);
        ComponentName started = HostServices.start(service);
        return started != null ? started : recorded;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        boolean recorded = super.stopService(name);
        Boolean stopped = HostServices.stop(name);
        return stopped != null ? stopped : recorded;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Boolean bound = HostServices.bind(service, conn, flags);
        return bound != null ? bound : super.bindService(service, conn, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        if (!HostServices.unbind(conn)) super.unbindService(conn);
    }
}
