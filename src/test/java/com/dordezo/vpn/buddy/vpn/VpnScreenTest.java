/*
 * Robolectric tests that drive the VPN screen through AppDriver against a local backend, checking
 * the main button's text, the SDK's status code, notification 3000, trusted networks and the
 * engine processes. Each test gets a new backend in startBackend, may swap its server list with
 * servers(), then calls signUp before touching the screen. The tests share three things: the
 * backend, the app driver, and the list of texts the main button has shown. stop() turns the VPN
 * off, clears the server-list property, kills child processes and stops the backend, so the next
 * test starts fresh.
 */
package com.dordezo.vpn.buddy.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.StoreProducts;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUNetworkPrefsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.IKEv2Protocol;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnBroadcastActions;
import com.dordezo.backend.BackendServer;
import com.dordezo.backend.VpnActions;
import com.dordezo.host.HostServices;
import com.dordezo.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The VPN screen and the service behind it, as a new user drives them, down to the stand-in engines. */
@RunWith(RobolectricTestRunner.class)
public class VpnScreenTest {

    /**
     * Not final because servers() replaces it with a backend started on a different server list.
     */
    private BackendServer server;
    /**
     * Stays null until signUp runs, and stop() only turns the VPN off when it is set.
     */
    private AppDriver app;
    /**
     * Filled by the watcher that signUp adds, in the order the texts appear; tests check ordering
     * with indexOf and may clear it to watch only later changes.
     */
    private final List<String> shown = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startBackend() throws Exception {
        AppDriver.newProcess();
        server = AppDriver.startBackend(0);
    }

    @After
    public void stop() throws Exception {
        // Resets the static store switch so that a paid test does not make later tests' purchases
        // paid too.
        StoreProducts.paidForTests = false;
        if (app != null) HostServices.await(() -> { // the user turns the VPN off (its engines outlive the app here)
            VPNUFacade.getInstance().getVpnuConfigurator().stopVpn();
            VPNUFacade.getInstance().getVpnuConfigurator().onFinish(); // and leaves: the next app binds anew
            return null;
        });
        // Drops a list set by servers(), so the next test's backend reads its own default list.
        System.clearProperty("backend.servers");
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy); // the OpenVPN stand-ins
        server.stop();
    }

    /** Creates an account; paid: buys a month on the paywall (the store answers paid, the backend validates). */
    private void signUp(boolean paid) throws Exception {
        // A random address on each call, so a sign-up never meets an existing account.
        app = new AppDriver().signUp("u" + UUID.randomUUID() + "@example.com", "secret12");
        if (paid) {
            // Set before the paywall opens so launchBillingFlow answers OK with a purchase instead
            // of USER_CANCELED.
            StoreProducts.paidForTests = true;
            // On an unpaid account the main button opens the paywall, as
            // expiredAccountGetsThePaywallAndNothingConnects also shows; the dialog's positive
            // button confirms, and the main screen returns.
            app.click("vpn_btn_main");
            assertTrue(app.until(() -> app.shows("item_purchase_price"), 10));
            app.click("btnSubscribe");
            assertTrue(app.until(() -> app.shows("android:button1"), 10));
            app.click("android:button1");
            assertTrue(app.until(() -> app.shows("vpn_btn_main"), 10));
        }
        ((TextView) app.find("vpn_btn_main")).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
    }

    private void connect() throws Exception {
        app.click("vpn_btn_main");
        // Waits with a limit of 20 for either connected label.
        assertTrue(app.until(this::on, 20));
    }

    private String text(String id) {
        // Gives "" for a hidden or absent view, so on() and off() return false, rather than
        // throwing, while screens change.
        return app.shows(id) ? ((TextView) app.find(id)).getText().toString() : "";
    }

    private boolean on() {
        return text("vpn_btn_main").equals("Connected") || text("vpn_btn_main").equals("Disconnect");
    }

    private boolean off() {
        // Only "Connect" counts as off; "Connecting…" is neither on nor off.
        return text("vpn_btn_main").equals("Connect");
    }

    private static int sdkStatus() throws Exception {
        // Reads the SDK's own code instead of the screen; statusMapping shows the screen turning 7
        // into "Connected" and 1 into "Connect".
        return HostServices.await(() -> VPNUFacade.getInstance().getVpnuConfigurator().getVpnStatus().getStatusCode());
    }

    private static Notification notification() {
        // Reads whatever is currently posted under id 3000 through Robolectric's shadow; callers
        // fetch it again after each change instead of keeping one.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3000);
    }

    private static String notificationText() {
        // String.valueOf turns a missing text into "null" instead of throwing, so equality checks
        // inside until() just stay false.
        return String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void clickText(String text) throws Exception {
        // A row's label may not be clickable itself, so the walk goes up to the first clickable
        // ancestor.
        View view = find(app.activity().getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // Gives the click's effects half a second to run before the next step.
        app.settle(0.5);
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first match in child order; isShown also requires
        // every ancestor to be visible.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        // The instanceof test in the loop condition means leaf views skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void expiredAccountGetsThePaywallAndNothingConnects() throws Exception {
        signUp(false);
        app.click("vpn_btn_main");
        // The paywall comes up instead of a connection, and closing it leaves the button on
        // "Connect" and the SDK at 1.
        assertTrue(app.until(() -> app.shows("btnSubscribe"), 10));
        app.click("btnClose");
        assertTrue(app.until(this::off, 5));
        assertEquals(1, sdkStatus());
    }

    /** The backend with the given server list instead of the stand-in's own. */
    private void servers(String json) throws Exception {
        server.stop();
        // The property points the backend at this file; the backend is only restarted here, so
        // callers must run this before signUp, as every test does.
        File servers = File.createTempFile("servers", ".json");
        Files.write(servers.toPath(), json.getBytes());
        System.setProperty("backend.servers", servers.getPath());
        server = AppDriver.startBackend(0);
    }

    @Test
    public void connectsThenDisconnects() throws Exception {
        // The servers' address differs from the user's own one (127.0.0.1).
        servers(new String(Files.readAllBytes(new File(VpnActions.DEFAULT_SERVERS).toPath())).replace("127.0.0.1", "127.0.0.2"));
        signUp(true);
        connect();
        // indexOf gives -1 for a missing text, so the check fails if "Connected" never came (0 <
        // -1 is false) or if "Connecting…" was never shown.
        assertTrue(shown.toString(), shown.indexOf("Connecting…") >= 0 && shown.indexOf("Connecting…") < shown.indexOf("Connected"));
        assertTrue(app.until(() -> text("vpn_virtual_ip").equals("127.0.0.2"), 10)); // after the account refresh
        assertEquals("Optimal location", text("vpn_server_country"));
        // The same SDK code statusMapping pairs with "Connected".
        assertEquals(7, sdkStatus());
        assertEquals("Connected to Optimal location Fastest server", notificationText());

        app.click("vpn_btn_main");
        assertTrue(app.until(this::off, 10));
        assertEquals(1, sdkStatus());
        assertEquals("Disabled", notificationText());
        assertEquals("127.0.0.1", text("vpn_real_ip"));
    }

    @Test
    public void anotherServerReconnectsAndTheScreenShowsTheStatusOnReturn() throws Exception {
        signUp(true);
        connect();
        // Opens the server list and waits until a visible row reads "Frankfurt".
        app.click("vpn_servers_layout");
        assertTrue(app.until(() -> find(app.activity().getWindow().getDecorView(), "Frankfurt") != null, 10));
        clickText("Frankfurt");
        // Picking a server while connected reconnects to it, and the notification then names its
        // country and city.
        assertTrue(app.until(() -> notificationText().equals("Connected to Germany Frankfurt"), 20));
        assertEquals("de-fra", VPNUFacade.getInstance().getVpnuConfigurator().getLastConfiguredServer().getUniqueStringId());
        assertEquals("Frankfurt", text("vpn_server_city"));

        // Leaving for settings and coming back must still show the connected state, not the
        // default "Connect".
        app.click("vpn_btn_settings");
        app.back();
        assertTrue(app.until(() -> app.shows("vpn_btn_main") && on(), 5));
    }

    @Test
    public void protocolChangeReconnectsWithIt() throws Exception {
        signUp(true);
        connect();
        app.click("vpn_btn_settings");
        // Turning the optimal toggle off lets a single protocol be picked in the list.
        app.click("settings_protocols_clicker");
        assertTrue(app.until(() -> app.shows("sw_menu_toggle"), 5));
        app.click("sw_menu_toggle"); // optimal off
        clickText("IKEv2");
        // Waits for the IKEv2 engine's own status, not just the button, to reach 7.
        assertTrue(app.until(() -> app.shows("vpn_btn_main") && IKEv2Protocol.getInstance().getStatus().getStatusCode() == 7, 20));
        assertEquals("ikev2", VPNUFacade.getInstance().getVpnuConfigurator().getLastConfiguredProtoConfig().getProtoString());
        assertTrue(app.until(this::on, 5));
    }

    /** Wise's local port is taken by another program: the service moves Wise to a free port and connects. */
    @Test
    public void wiseMovesOffATakenLocalPort() throws Exception {
        signUp(true);
        app.click("vpn_btn_settings");
        app.click("settings_protocols_clicker");
        assertTrue(app.until(() -> app.shows("sw_menu_toggle"), 5));
        app.click("sw_menu_toggle"); // optimal off
        // Wise TCP is chosen before the first connection; the two back presses return to the main
        // screen.
        clickText("Wise TCP");
        app.back();
        app.back();
        connect();
        // The port written to wise2.conf by the first connection.
        int port = wisePort();
        app.click("vpn_btn_main");
        assertTrue(app.until(this::off, 10));
        // Holds that port while reconnecting; try-with-resources frees it after the check.
        try (ServerSocket taken = new ServerSocket(port)) {
            connect();
            assertTrue(wisePort() != port);
        }
    }

    private static int wisePort() throws Exception {
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wise2.conf");
        // The first interface's in_port in the JSON file the app writes to its files directory.
        return new JSONObject(new String(Files.readAllBytes(conf.toPath()))).getJSONArray("interfaces")
                .getJSONObject(0).getInt("in_port");
    }

    @Test
    public void trustedNetworkDialogsOnDisconnectAndConnect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Robolectric shadows make the device look joined to the Wi-Fi "Home", so the dialogs
        // below name it.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        signUp(true);
        connect();
        VPNUNetworkPrefsManager trusted = VPNUFacade.getInstance().getNetworkPrefsManager();
        // Cleared so the wait below only sees texts from the reconnect.
        shown.clear();
        trusted.addNetworkToTrusted("Office"); // the service re-checks the network: OpenVPN reconnects
        assertTrue(app.until(() -> shown.contains("Connected"), 20));

        app.click("vpn_btn_main");
        // Disconnecting on an untrusted Wi-Fi first asks whether to trust it.
        assertTrue(app.text().contains("Add Home to trusted networks?"));
        app.click("android:button1"); // stay connected
        // Checked at once, with no wait: declining keeps the VPN on and leaves the list unchanged.
        assertTrue(on());
        assertEquals(Collections.singletonList("Office"), trusted.getTrustedNetworkList());

        app.click("vpn_btn_main");
        app.click("android:button2"); // add
        // Trusting the current network turns the VPN off, and the SDK goes to 1.
        assertTrue(app.until(this::off, 10));
        assertTrue(trusted.getTrustedNetworkList().contains("Home"));
        assertEquals(1, sdkStatus());

        app.click("vpn_btn_main");
        // Connecting on a trusted network offers to remove it; removing it lets the connection go
        // ahead.
        assertTrue(app.text().contains("Home is a trusted network."));
        app.click("android:button2"); // remove
        assertTrue(app.until(this::on, 20));
        assertEquals(Collections.singletonList("Office"), trusted.getTrustedNetworkList());
    }

    @Test
    public void notificationButtonsAndTap() throws Exception {
        signUp(true);
        connect();
        // The first action's title follows the state: "Disconnect" while on, "Connect" while off.
        assertEquals("Disconnect", String.valueOf(notification().actions[0].title));
        notification().actions[0].actionIntent.send();
        assertTrue(app.until(this::off, 10));
        assertEquals("Connect", String.valueOf(notification().actions[0].title));
        app.settle(1.1); // presses within a second of the last one are dropped
        notification().actions[0].actionIntent.send();
        assertTrue(app.until(this::on, 20));

        // Tapping the body opens VpnActivity; idling the main looper delivers the pending intent
        // first.
        notification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VpnActivity.class.getName(), opened.getComponent().getClassName());

        app.settle(1.1);
        // The second action turns the VPN off and also unbinds the service.
        notification().actions[1].actionIntent.send(); // cancel
        assertTrue(app.until(this::off, 10));
        assertFalse(VpnServiceConnection.getInstance().isServiceAvailable(RuntimeEnvironment.getApplication()));
    }

    /** The only server's address doesn't resolve: OpenVPN gives up, the screen goes back to "Connect". */
    @Test
    public void engineFailureEndsConnecting() throws Exception {
        // A single server under the reserved .invalid domain, whose names never resolve.
        servers("[{\"unique_id\": \"nowhere\", \"name\": \"Nowhere\", \"description\": \"Unknown\","
                + " \"priority\": 1, \"ip\": \"nowhere.invalid\", \"hostname\": \"nowhere.invalid\", \"openvpn\":"
                + " {\"endpoints\": [{\"proto\": \"udp\", \"port\": 1194}], \"cipher\": \"AES-256-GCM\", \"auth\": \"SHA256\"}}]");
        signUp(true);
        app.click("vpn_btn_main");
        // One wait for both conditions: "Connecting…" appeared at some point and the button is
        // back on "Connect".
        assertTrue(app.until(() -> shown.contains("Connecting…") && off(), 20));
        assertEquals(1, sdkStatus());
        assertEquals("Disabled", notificationText());
    }

    /** What the service reports, through VPNUStateController, as the screen shows it. */
    @Test
    public void statusMapping() throws Exception {
        signUp(true);
        // Each code is paired with the label at the same index; every checked code follows a 2, so
        // each one starts from "Connecting…". For example, 8 after 2 turns the button back to
        // "Connect", while 4 keeps "Connecting…".
        int[] codes = {2, 1, 3, 8, 2, 9, 2, 10, 2, 11, 2, 4, 7, 1};
        String[] expected = {"Connecting…", "Connect", "Connecting…", "Connect", "Connecting…", "Connect", "Connecting…",
                "Connect", "Connecting…", "Connect", "Connecting…", "Connecting…", "Connected", "Connect"};
        for (int i = 0; i < codes.length; i++) {
            // setPackage limits the broadcast to the app's own package.
            app.activity().sendBroadcast(new Intent(VpnBroadcastActions.STATUS_CHANGED_ACTION)
                    .setPackage(app.activity().getPackageName()).putExtra(VpnBroadcastActions.STATUS_CODE_EXTRA, codes[i]));
            app.settle(0.2);
            assertEquals("status " + codes[i], expected[i], text("vpn_btn_main"));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the blink of the connect just dropped
        app.settle(1);
        assertEquals("Connect", text("vpn_btn_main"));
    }

    /** OpenVPN ends on its own while the VPN is on: the service starts it again. */
    @Test
    public void droppedConnectionIsRestored() throws Exception {
        signUp(true);
        connect();
        // The engine child whose command line names miniopenvpn; get() throws if none runs.
        ProcessHandle first = ProcessHandle.current().descendants()
                .filter(p -> p.info().commandLine().orElse("").contains("miniopenvpn")).findFirst().get();
        first.destroy();
        // The process that was killed may still match until it dies, so the wait also requires it
        // to be gone before counting a new one.
        assertTrue(app.until(() -> !first.isAlive() && ProcessHandle.current().descendants()
                .anyMatch(p -> p.info().commandLine().orElse("").contains("miniopenvpn")), 20));
        assertTrue(app.until(() -> notificationText().startsWith("Connected to"), 20));
        assertEquals(7, sdkStatus());
    }
}
