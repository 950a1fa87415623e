/*
 * Runs the VPN flow end to end through VPNUFacade against a BackendServer that is started once per
 * class on a free port. Before each test, a new account with a random e-mail is registered, the
 * "us-ny" server is picked, a listener records every status code, and the configurator is
 * prepared. Configurator calls are wrapped in HostServices.await, whose return value the tests
 * use. The main looper is idled before statuses are read so that posted callbacks have run. The
 * tests cover three protocols, net30 addressing, listener self-removal, a refreshed server list
 * and a failed IKEv2 authorization.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services.VPNUServersManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.backend.BackendServer;
import com.dordezo.host.HostServices;
import com.dordezo.host.ShadowHostVpnServiceBuilder;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/** The VPN flow as the app drives it: VPNUFacade's configurator, the service, a backend, an engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnConfiguratorTest {

    /**
     * Static because one backend serves every test in the class and is stopped after the last one.
     */
    private static BackendServer backend;
    /**
     * Synchronized, since status callbacks may arrive on threads other than the test thread.
     */
    private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
    private VPNUConfigurator configurator;
    private VPNUServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 asks for any free port; the actual address is read back with getUrl.
        backend = new BackendServer().start(0);
        // Published as the backend.url system property, so that code reading that property reaches
        // this server.
        System.setProperty("backend.url", backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        VPNUFacade facade = VPNUFacade.getInstance();
        facade.prepare(RuntimeEnvironment.getApplication(), "app-id", "app-secret", "2.4");
        // A UUID makes each test's address new, so registration does not collide with accounts
        // left on the shared backend by earlier tests.
        String email = "vpn" + UUID.randomUUID() + "@example.com";
        // Registers the new account and returns the server whose unique id is "us-ny", or null if
        // the list lacks it; every test connects to that server.
        server = HostServices.await(() -> {
            facade.getAuthorizer().registerWithLogin(email, "secret", false);
            for (VPNUServer s : facade.getServersManager().getServers()) {
                if (s.getUniqueStringId().equals("us-ny")) return s;
            }
            return null;
        });
        configurator = facade.getVpnuConfigurator();
        // The listener is added before prepare, so statuses delivered while preparing are recorded
        // too.
        configurator.addOnStatusChangedListener(status -> statuses.add(status.getStatusCode()));
        HostServices.await(() -> {
            configurator.prepare();
            return null;
        });
    }

    /**
     * Connects with the given protocol and checks the codes: 2 must appear during the connect, and
     * 7 must be both the last delivered status and the configurator's own current one. After
     * stopVpn, the last delivered status must be 1.
     */
    private void connectAndDisconnect(String proto) throws Exception {
        HostServices.await(() -> {
            configurator.setup(server, new VPNUProtoConfig(proto), true);
            configurator.startVpn();
            return null;
        });
        ShadowLooper.idleMainLooper();
        // The whole list goes into the failure message, so a failing run shows the sequence that
        // was received.
        assertTrue(statuses.toString(), statuses.contains(2));
        assertEquals(7, (int) statuses.get(statuses.size() - 1));
        assertEquals(7, (int) HostServices.await(() -> configurator.getVpnStatus().getStatusCode()));

        HostServices.await(() -> {
            configurator.stopVpn();
            return null;
        });
        ShadowLooper.idleMainLooper();
        assertEquals(1, (int) statuses.get(statuses.size() - 1));
    }

    @Test
    public void openVpnConnectsAndDisconnects() throws Exception {
        connectAndDisconnect("openvpn");
    }

    /** net30, OpenVPN's default topology: the tunnel address gets the /30 it shares with its peer. */
    @Test
    public void openVpnNet30TunnelGetsItsSlash30() throws Exception {
        HostServices.await(() -> {
            configurator.setup(server, new JSONObject().put("ovpn_client_params",
                    "client\ndev tun\nnobind\ntopology net30\nifconfig 10.8.0.6 10.8.0.5"));
            configurator.startVpn();
            return null;
        });
        assertEquals("10.8.0.6/30", ShadowHostVpnServiceBuilder.getLastEstablished().addresses.get(0).toString());
    }

    @Test
    public void ikev2ConnectsAndDisconnects() throws Exception {
        connectAndDisconnect("ikev2");
    }

    @Test
    public void wireGuardConnectsAndDisconnects() throws Exception {
        connectAndDisconnect("wireguard");
    }

    /** A listener that removes itself when a status arrives gets that one status only. */
    @Test
    public void listenerRemovingItselfGetsOneStatus() throws Exception {
        List<Integer> seen = new ArrayList<>();
        // An anonymous class rather than a lambda, so that this refers to the listener itself when
        // it is removed.
        configurator.addOnStatusChangedListener(new VpnStatusChangedListener() {
            @Override
            public void onStatusChanged(VpnStatus status) {
                seen.add(status.getStatusCode());
                // The listener removes itself from inside a notification; the rest of the delivery
                // must go on, and the listener must not be called again.
                configurator.removeOnStatusChangedListener(this);
            }
        });
        connectAndDisconnect("openvpn");
        // Exactly one code arrives, although connecting and disconnecting deliver several
        // statuses.
        assertEquals(1, seen.size());
    }

    /** A streaming list already handed out stays whole while the server list is fetched again. */
    @Test
    public void heldStreamingListSurvivesARefresh() throws Exception {
        VPNUServersManager servers = VPNUFacade.getInstance().getServersManager();
        // The iterator is taken before getServers fetches the list again, and afterwards it must
        // still yield "us-stream" first.
        Iterator<VPNUServer> held = HostServices.await(servers::getStreamingServers).iterator();
        HostServices.await(servers::getServers);
        assertEquals("us-stream", held.next().getUniqueStringId());
    }

    /** A customized configuration without the EAP password: charon refuses, the app gets 4005 and status 9. */
    @Test
    public void ikev2WithoutPasswordFailsAuthorization() throws Exception {
        try {
            HostServices.await(() -> {
                // An IKEv2 configuration with an empty password is set up and started.
                configurator.setup(server, new JSONObject().put("proto", "ikev2").put("password", ""));
                configurator.startVpn();
                return null;
            });
            // Reached only if the start returned normally, which the test treats as a failure.
            fail("connected without a password");
        } catch (KSException e) {
            // The failure surfaces as a KSException whose response carries code 4005.
            assertEquals(4005, e.getResponse().getResponseCode());
        }
        ShadowLooper.idleMainLooper();
        // After the looper is idled, the listener must also have received status 9.
        assertTrue(statuses.toString(), statuses.contains(9));
    }
}
