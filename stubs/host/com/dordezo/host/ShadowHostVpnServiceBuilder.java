/*
 * Stand-in for the system side of VpnService.Builder.establish() (the tun interface the system
 * creates): for a prepared service it takes the builder's settings (addresses, routes, DNS,
 * session, MTU, ...) as the system would and returns a descriptor for the interface, here a
 * read-write temp file; null when VpnService.prepare says the service is not prepared.
 * getLastEstablished() is what the last establish() was given, for this application. The
 * builder's String-address methods are here too (see below).
 */
package com.dordezo.host;

import android.app.Application;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(VpnService.Builder.class)
public class ShadowHostVpnServiceBuilder {
    private static Application owner;
    private static VpnConfig last;

    @RealObject
    private VpnService.Builder realBuilder;

    // The String forms parse with libcore's InetAddress.parseNumericAddress, which the JDK lacks;
    // here they parse the literal and go on as the InetAddress forms.
    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return realBuilder.addAddress(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return realBuilder.addRoute(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return realBuilder.addDnsServer(numeric(address));
    }

    private static InetAddress numeric(String address) {
        if (address == null || !(address.contains(":") || address.matches("\\d{1,3}(\\.\\d{1,3}){3}"))) {
            throw new IllegalArgumentException("Not a numeric address: " + address);
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not a numeric address: " + address, e);
        }
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        VpnService service = ReflectionHelpers.getField(realBuilder, "this$0");
        if (VpnService.prepare(service) != null) return null;
        VpnConfig config = ReflectionHelpers.getField(realBuilder, "mConfig");
        config.addresses = ReflectionHelpers.getField(realBuilder, "mAddresses");
        config.routes = ReflectionHelpers.getField(realBuilder, "mRoutes");
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("vpn-tun").toFile();
        ParcelFileDescriptor tun = ParcelFileDescriptor.open(File.createTempFile("tun", null, dir),
                ParcelFileDescriptor.MODE_READ_WRITE);
        synchronized (ShadowHostVpnServiceBuilder.class) {
            owner = RuntimeEnvironment.getApplication();
            last = config;
        }
        return tun;
    }

    public static synchronized VpnConfig getLastEstablished() {
        return owner == RuntimeEnvironment.getApplication() ? last : null;
    }
}
