/*
 * Robolectric UI tests for the settings screen and the screens it opens. Setup builds a fresh
 * process and a device with a touchscreen and a system VPN settings screen. It then starts a
 * backend, signs up a new account and opens settings, so every test starts there. Intents sent
 * outside the app are collected in app.outside, and tests take them oldest first with remove(0).
 * Helpers read a view's text or a field's error, fill the password form, set the device's network
 * and location state, and read or edit the trusted network list.
 */
package com.dordezo.vpn.buddy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StoreProducts;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.backend.BackendServer;
import com.dordezo.host.HostServices;
import com.dordezo.start.AppDriver;
import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.auth.SignInActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, used for strings, resource lookups and the device shadows.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private AppDriver app;
    private final String email = "u" + UUID.randomUUID() + "@example.com";

    @Before
    public void signUpAndOpenSettings() throws Exception {
        AppDriver.newProcess();
        // The device: a touchscreen and the system VPN settings screen (the kill switch row needs both).
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        // The activity has to exist before an intent filter can be attached to it. With both steps
        // done, ACTION_VPN_SETTINGS resolves to it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", "Vpn"));
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.settings", "Vpn"),
                new IntentFilter(Settings.ACTION_VPN_SETTINGS));
        server = AppDriver.startBackend(0);
        app = new AppDriver().signUp(email, "secret12");
        assertTrue(app.until(() -> app.shows("vpn_real_ip"), 20));
        app.click("vpn_btn_settings");
        // Each test begins with settings open.
        assertTrue(app.until(() -> app.shows("settings_tv_email"), 5));
    }

    @After
    public void stop() {
        // The paid flag is static, so it is reset to keep later tests on a new, unpaid account.
        StoreProducts.paidForTests = false;
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy); // the OpenVPN stand-ins
        server.stop();
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private String error(String id) {
        // Null when the field has no error, so an assertNull can check that an error was cleared.
        CharSequence error = ((TextInputLayout) app.find(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void showsAccountAndProtocolThenClosesBackToTheVpnScreen() throws Exception {
        assertEquals(email, text("settings_tv_email"));
        // The expiry shows the word "Suspended", not a date.
        assertEquals("Suspended", text("settings_tv_expires")); // a new account has no paid time
        assertEquals(context.getString(R.string.proto_openvpn), text("settings_protocols_tv_second"));
        app.click("settings_close");
        assertTrue(app.shows("vpn_btn_main"));
        app.click("vpn_btn_settings");
        app.back();
        assertTrue(app.shows("vpn_btn_main"));
    }

    /**
     * Fills the three fields and submits without waiting; callers read the errors right after, so
     * the checks must show at once.
     */
    private void changePassword(String current, String next, String confirm) throws Exception {
        app.type("change_password_current_et", current);
        app.type("change_password_new_pass_et", next);
        app.type("change_password_conf_new_pass_et", confirm);
        app.click("change_password_btn_next");
    }

    @Test
    public void changePasswordRulesShowTheirMessages() throws Exception {
        app.click("settings_change_password_clicker");
        assertTrue(app.until(() -> app.shows("change_password_btn_next"), 3));
        // Submitting the empty form shows all three empty-field messages together.
        app.click("change_password_btn_next");
        assertEquals(context.getString(R.string.error_empty_current_password), error("change_password_current_et_layout"));
        assertEquals(context.getString(R.string.error_empty_new_password), error("change_password_new_pass_et_layout"));
        assertEquals(context.getString(R.string.error_empty_confirm_password), error("change_password_conf_new_pass_et_layout"));
        app.type("change_password_current_et", "x"); // typing clears that field's error
        assertNull(error("change_password_current_et_layout"));

        // Each row breaks one rule. The 4th value names the field through its id, e.g.
        // "conf_new_pass" gives "change_password_conf_new_pass_et_layout". The 5th value is the
        // name of the expected string resource.
        String[][] cases = { // current, new, confirm: the field and message of the first rule broken
                {"wrong1234", "newpass12", "newpass12", "current", "error_invalid_current_password"},
                {"secret12", "newpass12", "newpass13", "conf_new_pass", "error_password_not_mutch"},
                {"secret12", "short", "short", "new_pass", "error_bad_password"},
                {"secret12", "new pass12", "new pass12", "new_pass", "error_space_in_password"},
                {"secret12", "tab\tpass12", "tab\tpass12", "new_pass", "error_bad_password_format"}, // not printable
        };
        for (String[] c : cases) {
            changePassword(c[0], c[1], c[2]);
            // The message is looked up by its resource name. An unknown name gives id 0, and
            // getString then throws, failing the case.
            int message = context.getResources().getIdentifier(c[4], "string", context.getPackageName());
            // The new password is the assertion's message, so a failure shows which case broke.
            assertEquals(c[1], context.getString(message), error("change_password_" + c[3] + "_et_layout"));
        }
        app.click("change_password_back_btn");
        assertTrue(app.until(() -> app.shows("settings_tv_email"), 3));
    }

    @Test
    public void changePasswordSignsInAgainAndTheOldOneNoLongerWorks() throws Exception {
        app.click("settings_change_password_clicker");
        assertTrue(app.until(() -> app.shows("change_password_btn_next"), 3));
        app.type("change_password_current_et", "secret12");
        app.type("change_password_new_pass_et", "n3w-Pass!");
        app.type("change_password_conf_new_pass_et", "n3w-Pass!");
        // The first tap skips the driver and the second goes through it. The checks below expect
        // the done toast and, after a settle, no error text anywhere on screen.
        app.find("change_password_btn_next").performClick(); // tapped twice: one change is sent
        app.click("change_password_btn_next");
        assertTrue(app.until(() -> app.shows("settings_tv_email"), 10));
        assertEquals(context.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        app.settle(1);
        assertFalse(app.text(), app.text().contains(context.getString(R.string.error)));

        logOut();
        app.type("sign_in_email_et", email);
        // Sign-in takes two steps: the email first, then the password field appears.
        app.click("sign_in_btn_next");
        assertTrue(app.until(() -> app.shows("sign_in_pass_et"), 10));
        app.type("sign_in_pass_et", "secret12");
        app.click("sign_in_btn_next");
        app.settle(3);
        // The old password is refused, so the app is still on the sign-in screen after settling.
        assertTrue(app.activity() instanceof SignInActivity);
        app.type("sign_in_pass_et", "n3w-Pass!");
        app.click("sign_in_btn_next");
        assertTrue(app.until(() -> app.shows("vpn_real_ip"), 20));
    }

    private void logOut() throws Exception {
        // Logging out asks for confirmation; button1 is the dialog's positive button.
        app.click("setting_btn_logout");
        app.click("android:button1");
        // Waits for both the sign-in activity and its email field.
        assertTrue(app.until(() -> app.activity() instanceof SignInActivity && app.shows("sign_in_email_et"), 10));
    }

    private static int vpnStatus() throws Exception {
        // The status code is read through HostServices.await; tests compare it with the numbers
        // the app reports.
        return HostServices.await(() -> VPNUFacade.getInstance().getVpnuConfigurator().getVpnStatus().getStatusCode());
    }

    @Test
    public void logOutStopsTheVpnAndANewStartSignsInOnlyWhenRemembered() throws Exception {
        // Checked before leaving settings: a relaunch should sign in only when this switch is on.
        assertTrue(((android.widget.Checkable) app.find("sw_remember_toggle")).isChecked()); // on by default
        app.back();
        StoreProducts.paidForTests = true; // a paid account, connected
        app.click("vpn_btn_main");
        assertTrue(app.until(() -> app.shows("llCard"), 10));
        app.click("btnSubscribe");
        assertTrue(app.until(() -> app.shows("android:button1"), 10));
        app.click("android:button1");
        assertTrue(app.until(() -> app.shows("vpn_btn_main"), 10));
        app.click("vpn_btn_main");
        String on = context.getString(R.string.btn_main_status_disconnect); // shown once connected and done blinking
        assertTrue(app.until(() -> app.shows("vpn_btn_main") && on.equals(text("vpn_btn_main")), 25));

        // The VPN is confirmed connected before the relaunch.
        assertEquals(7, vpnStatus()); // connected
        // A new launch with the switch still on signs in again without any input.
        app = new AppDriver().launch(); // remembered: signs in by itself
        assertTrue(app.until(() -> app.shows("vpn_real_ip"), 20));
        app.click("vpn_btn_settings");
        app.click("setting_btn_logout");
        assertTrue(app.text().contains(context.getString(R.string.log_out_confirm)));
        app.click("android:button2"); // cancel: still signed in
        assertTrue(app.shows("settings_tv_email"));
        logOut();
        assertEquals(1, vpnStatus()); // the VPN stopped
        // After a logout the account is no longer remembered: the relaunch stops at the email step
        // and shows no password field.
        app = new AppDriver().launch();
        app.settle(3);
        assertTrue(app.activity() instanceof SignInActivity);
        assertTrue(app.shows("sign_in_email_et"));
        assertFalse(app.shows("sign_in_pass_et"));
    }

    @Test
    public void rateUsAndSupportSendTheirIntents() throws Exception {
        app.click("settings_rate_us_clicker");
        // Taking the first intent also empties the list, which the no-mail-app check below depends
        // on.
        Intent rate = app.outside.remove(0);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dordezo.vpn.buddy", rate.getDataString());

        app.click("settings_support_clicker");
        Intent mail = app.outside.remove(0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@acme.example"), mail.getData());
        assertEquals(context.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(context.getString(R.string.feedback_email_body_title)));
        // The mail body includes the app version and the signed-in account's email.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 2.4\nAccount: " + email + "\n"));

        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent. The app then shows its toast, and nothing reaches app.outside.
        shadowOf(context).checkActivities(true); // no app on the device handles mailto:
        app.click("settings_support_clicker");
        assertTrue(app.outside.isEmpty());
        assertEquals(context.getString(R.string.no_email_app_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void killSwitchOpensTheSystemVpnSettings() throws Exception {
        app.click("settings_killswitch_clicker");
        assertTrue(app.until(() -> app.shows("open_settings_btn"), 3));
        app.click("open_settings_btn");
        // This intent resolves because setup registered the system VPN settings screen.
        assertEquals(Settings.ACTION_VPN_SETTINGS, app.outside.remove(0).getAction());
        // The kill switch screen has two exits, close and back, and both return to settings.
        app.click("btn_close");
        assertTrue(app.shows("settings_tv_email"));
        app.click("settings_killswitch_clicker");
        app.back();
        assertTrue(app.shows("settings_tv_email"));
    }

    /** The device's networks: Wi-Fi "Home" connected (or none), location on or off. */
    private void device(boolean wifi, boolean locationOn) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is Wi-Fi or mobile, connected either way.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The SSID "Home" is set even when the active network is mobile. On mobile the app must go
        // by the network type and not offer it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on or off, and the network provider with it.
        shadowOf(lm).setLocationEnabled(locationOn);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
    }

    /** The trusted networks listed; taps the remove button of the one named, if any. */
    private List<String> trusted(String remove) throws Exception {
        List<String> out = new ArrayList<>();
        // An empty result means the list is hidden, which happens once the last network is
        // removed.
        if (!app.shows("rv_trusted_networks_list")) return out;
        RecyclerView list = (RecyclerView) app.find("rv_trusted_networks_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.standard_recycler_item_title)).getText().toString();
            // The remove tap happens while the list is being read, before the settle. The returned
            // list still holds the removed name: trusted("Home") returns [LTE, Home], and the next
            // call returns [LTE].
            if (name.equals(remove)) list.getChildAt(i).findViewById(R.id.rv_btn_block).performClick();
            out.add(name);
        }
        app.settle(0.5);
        return out;
    }

    @Test
    public void trustedNetworksAddAndRemoveTheWifiAndMobile() throws Exception {
        // Granting the location permission first skips the permission dialog.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device(true, true);
        String lte = context.getString(R.string.settings_trusted_networks_lte);
        app.click("settings_trustednet_clicker");
        // Also waits for the list title to be absent, since no network is trusted yet.
        assertTrue(app.until(() -> app.shows("tv_current_network_name") && !app.shows("trusted_networks_tv_title"), 3));
        assertEquals("Home", text("tv_current_network_name"));
        app.click("rv_add_network_btn_block");
        app.click("rv_add_lte_network_btn_block");
        // Home was added before LTE, yet LTE is listed first.
        assertEquals(List.of(lte, "Home"), trusted(null));
        // Each add button hides once its network is trusted, and both come back after removal
        // below.
        assertFalse(app.shows("rv_add_network_btn_block") || app.shows("rv_add_lte_network_btn_block"));
        assertEquals(List.of(lte, "Home"), trusted("Home"));
        assertEquals(List.of(lte), trusted(lte));
        assertTrue(trusted(null).isEmpty() && !app.shows("trusted_networks_tv_title"));
        assertTrue(app.shows("rv_add_network_btn_block") && app.shows("rv_add_lte_network_btn_block"));
        app.click("btn_close");
        assertTrue(app.shows("settings_tv_email"));
        device(false, true); // on mobile: no Wi-Fi to add
        app.click("settings_trustednet_clicker");
        // On mobile there is no Wi-Fi to show, so the no-networks text appears instead.
        assertEquals(context.getString(R.string.S_NO_NETWORKS), text("tv_current_network_name"));
        assertFalse(app.shows("rv_add_network_btn_block"));
        app.back();
        assertTrue(app.shows("settings_tv_email"));
    }

    /**
     * The platform's extra that names the requested permissions. It is read from the request and
     * also used to build the result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Test
    public void trustedNetworksAskForLocationPermissionAndLocation() throws Exception {
        // The permission is not granted here, and location is off.
        device(true, false);
        String ask = context.getString(R.string.S_ANDROID_WIFI_NEED_LOCATION_PERMISSION);
        app.click("settings_trustednet_clicker");
        assertTrue(app.until(() -> app.text().contains(ask), 3));
        app.click("android:button2"); // cancel
        assertTrue(app.shows("settings_tv_email"));

        // Denied first, then granted. A denial returns to settings; a grant leaves settings and
        // moves on.
        for (int grant : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            app.click("settings_trustednet_clicker");
            assertTrue(app.until(() -> app.text().contains(ask), 3));
            app.click("android:button1"); // continue: the system asks
            Intent request = app.outside.remove(0);
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.getStringArrayExtra(NAMES)[0]);
            // The grant is applied to the shadow before the result is delivered, so the app sees
            // it when it checks again.
            if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // Hands the request a result as if the system dialog had answered, with the permission
            // name and its grant state.
            shadowOf(app.activity()).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(NAMES, new String[] {Manifest.permission.ACCESS_FINE_LOCATION})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant}));
            app.settle(0.5);
            // Denied gives true (still on settings). Granted gives false: the app has left
            // settings to check location.
            assertEquals(grant == PackageManager.PERMISSION_DENIED, app.shows("settings_tv_email"));
        }
        // Granted, with location off: leaving and coming back asks for location.
        app.back();
        app.click("settings_trustednet_clicker");
        String off = context.getString(R.string.S_ANDROID_LOCATION_SERVICES_DISABLED);
        assertTrue(app.until(() -> app.text().contains(off), 3));
        app.click("android:button1");
        // The positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, app.outside.remove(0).getAction());
        app.back();
        app.click("settings_trustednet_clicker");
        assertTrue(app.until(() -> app.text().contains(off), 3));
        // Cancelling this prompt returns to settings.
        app.click("android:button2");
        assertTrue(app.shows("settings_tv_email"));
    }
}
