/*
 * Drives the sign-in flow through AppDriver, which types into, clicks and finds views by their id
 * names. AppDriver.newProcess is called and a fresh backend is started before each test. Accounts
 * for existing users are made directly on the backend over HTTP. The tests cover account creation,
 * sign-in, password recovery, remembered password and fingerprint at a relaunch, field validation,
 * network failures and back navigation. Small helpers read texts, input-layout errors and switch
 * states, and assertVpnScreen checks that the VPN screen has loaded its data.
 */
package com.dordezo.vpn.buddy.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Checkable;
import android.widget.TextView;

import com.dordezo.backend.BackendServer;
import com.dordezo.start.AppDriver;
import com.dordezo.vpn.buddy.R;
import com.dordezo.vpn.buddy.base.ViewModelFactory;
import com.dordezo.vpn.buddy.network.DordeZoApi;
import com.dordezo.vpn.buddy.utils.fingerprints.GoogleFingerprintDialog;
import com.dordezo.vpn.buddy.vpn.VpnActivity;
import com.google.android.material.textfield.TextInputLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The sign-in screen (SignInFragment + SignInViewModel) driven as a user does, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * KNOWN is registered through account() by the tests that need it, while NEW is never
     * registered beforehand, so entering NEW leads to the create-account step.
     */
    private static final String KNOWN = "known@example.com";
    private static final String NEW = "new@example.com";
    /**
     * Used for every account; it passes the password rule that "short" fails in the validation
     * test.
     */
    private static final String PASS = "secret123";

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppDriver app = new AppDriver();
    private BackendServer server;
    /**
     * Set when a test stops the server itself, so stopBackend does not stop it a second time.
     */
    private boolean serverStopped;

    @Before
    public void startBackend() throws Exception {
        AppDriver.newProcess();
        server = AppDriver.startBackend(0);
    }

    @After
    public void stopBackend() {
        if (!serverStopped) server.stop();
    }

    @Test
    public void newEmailCreatesTheAccountAndOpensTheVpnScreen() throws Exception {
        launch();
        email(NEW);
        // After an unregistered e-mail, the step title is the create-account string, which tells
        // this branch apart from the sign-in step.
        assertEquals(context.getString(R.string.create_account), text("sign_in_back_layout_tv_title"));
        app.type("sign_in_pass_et", PASS);
        app.type("sign_in_pass_conf_et", PASS);
        // The terms box must be ticked; without it, registration is refused, as the validation
        // test below shows.
        app.click("sign_in_terms_check_box");
        app.click("sign_in_btn_next");
        assertVpnScreen();
        // The backend now holds an account for NEW, so the account was really registered and not
        // just shown.
        assertNotNull(server.getAccount(NEW));
    }

    @Test
    public void knownEmailSignsInAndOpensTheVpnScreen() throws Exception {
        account(KNOWN);
        signIn();
    }

    @Test
    public void forgotPasswordSendsTheMailAndSaysSo() throws Exception {
        account(KNOWN);
        launch();
        email(KNOWN);
        app.click("sign_in_btn_forgot_password");
        assertTrue(app.until(() -> app.text().contains(context.getString(R.string.forgot_password_email_sent)), 5));
        // Exactly one mail was sent: a recovery mail to KNOWN.
        assertEquals("[recovery:" + KNOWN + "]", server.getSentMails().toString());
    }

    @Test
    public void rememberedPasswordSignsInAtTheNextStartOnlyWhileSwitchedOn() throws Exception {
        account(KNOWN);
        signIn();
        app.click("vpn_btn_settings");
        // After one click the switch reads off, so remember-password starts out switched on after
        // a sign-in.
        app.click("settings_remember_password_clicker");
        assertFalse(checked("sw_remember_toggle"));
        // Switched off: the next start asks for the password of the saved e-mail, which is locked.
        app.launch();
        assertTrue(app.until(() -> app.shows("sign_in_pass_et"), 5));
        assertEquals(KNOWN, text("sign_in_email_et"));
        assertFalse(app.find("sign_in_email_et").isEnabled());
        app.type("sign_in_pass_et", PASS);
        app.click("sign_in_btn_next");
        assertVpnScreen();
        app.click("vpn_btn_settings");
        app.click("settings_remember_password_clicker");
        assertTrue(checked("sw_remember_toggle"));
        // Switched on: the next start signs in with no typing.
        app.launch();
        assertVpnScreen();
    }

    @Test
    public void fingerprintSignsInAtTheNextStartAfterAMatch() throws Exception {
        // The fingerprint feature, detected hardware and one enrolled fingerprint make the device
        // able to offer fingerprint sign-in.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        account(KNOWN);
        signIn();
        app.click("vpn_btn_settings");
        // Turning the fingerprint on leaves remember-password off, so the relaunch below must go
        // through the fingerprint dialog rather than a remembered password.
        app.click("settings_fingerprint_clicker");
        assertTrue(checked("sw_fingerprint_toggle"));
        assertFalse(checked("sw_remember_toggle"));
        app.launch();
        assertTrue(app.until(() -> fingerprintDialog() != null, 5));
        // A failed match shows the failure text. Half a second later, the app is still on
        // SignInActivity with the dialog showing, so one failure does not end the attempt.
        sensor.authenticationFails();
        assertTrue(app.text().contains(context.getString(R.string.S_FINGERPRINT_DIALOG_FAILURE)));
        app.settle(0.5);
        assertTrue(app.activity() instanceof SignInActivity && fingerprintDialog() != null);
        // A matching fingerprint then completes the sign-in.
        sensor.authenticationSucceeds();
        assertVpnScreen();
    }

    @Test
    public void emailStepShowsEmptyAndMalformedEmailErrors() throws Exception {
        launch();
        app.click("sign_in_btn_next");
        // Next with an empty field gives the empty-e-mail error.
        assertEquals(context.getString(R.string.error_empty_email), error("sign_in_email_et_layout"));
        app.type("sign_in_email_et", "not-an-email");
        // Typing clears the error before Next is pressed again.
        assertNull(error("sign_in_email_et_layout"));
        app.click("sign_in_btn_next");
        assertEquals(context.getString(R.string.error_invalid_email), error("sign_in_email_et_layout"));
        // A malformed address gives the invalid-e-mail error and never reaches the password step.
        assertFalse(app.shows("sign_in_pass_et"));
    }

    @Test
    public void createAccountChecksPasswordsAndTermsBeforeRegistering() throws Exception {
        launch();
        email(NEW);
        app.click("sign_in_btn_next");
        // With both fields empty, both errors show at once.
        assertEquals(context.getString(R.string.error_empty_password), error("sign_in_pass_et_layout"));
        assertEquals(context.getString(R.string.error_empty_confirm_password), error("sign_in_pass_conf_et_layout"));
        app.type("sign_in_pass_et", "short");
        app.type("sign_in_pass_conf_et", "short");
        app.click("sign_in_btn_next");
        // "short" typed into both fields still fails the password rule, and the error is reported
        // on the first field.
        assertEquals(context.getString(R.string.error_bad_password), error("sign_in_pass_et_layout"));
        app.type("sign_in_pass_et", PASS);
        app.type("sign_in_pass_conf_et", PASS + "x");
        app.click("sign_in_btn_next");
        // A mismatch is reported on the confirmation field.
        assertEquals(context.getString(R.string.error_password_not_mutch), error("sign_in_pass_conf_et_layout"));
        app.type("sign_in_pass_conf_et", PASS);
        app.click("sign_in_btn_next");
        // With the terms unticked, the error shows, the activity stays, and the backend has no
        // account for NEW, so every check runs before any registration request.
        assertTrue(app.text().contains(context.getString(R.string.error_terms_not_accepted)));
        assertTrue(app.activity() instanceof SignInActivity);
        assertNull(server.getAccount(NEW));
    }

    @Test
    public void wrongOrEmptyPasswordKeepsTheSignInStep() throws Exception {
        account(KNOWN);
        launch();
        email(KNOWN);
        app.click("sign_in_btn_next");
        assertEquals(context.getString(R.string.error_empty_password), error("sign_in_pass_et_layout"));
        app.type("sign_in_pass_et", "wrong-pass");
        app.click("sign_in_btn_next");
        // A wrong password shows the invalid-credentials text, stays on SignInActivity and still
        // offers password recovery.
        assertTrue(app.until(() -> app.text().contains(context.getString(R.string.VPNU_ERROR_INVALID_CREDENTIALS)), 5));
        assertTrue(app.activity() instanceof SignInActivity);
        assertTrue(app.shows("sign_in_btn_forgot_password"));
    }

    @Test
    public void noNetworkOrUnreachableServerShowsTheNoInternetMessage() throws Exception {
        account(KNOWN);
        launch();
        String noInternet = context.getString(R.string.error_no_internet);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With a null active network, the no-internet toast is checked straight after the click
        // with no waiting, so it is shown before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.type("sign_in_email_et", KNOWN);
        app.click("sign_in_btn_next");
        assertEquals(noInternet, String.valueOf(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(network);
        email(KNOWN);
        // After the network is restored and the password step is reached, the backend is stopped.
        // Signing in from the password step and pressing Next on the e-mail step must then both
        // end in the no-internet toast, each with a larger bound.
        server.stop();
        serverStopped = true;
        // Clearing the earlier toast keeps it from satisfying the next wait.
        ShadowToast.reset();
        app.type("sign_in_pass_et", PASS);
        app.click("sign_in_btn_next");
        assertTrue(app.until(() -> noInternet.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20));
        // The failed sign-in leaves the password step on screen; back then returns to the e-mail
        // step.
        assertTrue(app.shows("sign_in_pass_et"));
        app.back();
        ShadowToast.reset();
        app.click("sign_in_btn_next");
        assertTrue(app.until(() -> noInternet.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20));
        // The e-mail step does not advance while the server is unreachable.
        assertFalse(app.shows("sign_in_pass_et"));
    }

    @Test
    public void backFromEachStepReturnsToTheEmailStepThenLeaves() throws Exception {
        account(KNOWN);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone used by touch
        app.launch();
        app.activity().onBackPressed(); // ignored during the splash
        assertFalse(app.activity().isFinishing());
        assertTrue(app.until(() -> app.shows("sign_in_email_et"), 5));
        app.find("sign_in_email_et").requestFocus(); // a tap on the e-mail field
        app.settle(0.3);
        // With the e-mail field focused, the title reads enter_your_email, and back must then
        // return to the plain e-mail step.
        assertEquals(context.getString(R.string.enter_your_email), text("sign_in_back_layout_tv_title"));
        app.back();
        assertEmailStep();
        email(NEW);
        // Back from the create-account step and the back button on the sign-in step both return to
        // the e-mail step.
        app.back();
        assertEmailStep();
        email(KNOWN);
        app.click("sign_in_back_btn");
        assertEmailStep();
        // Back on the plain e-mail step finishes the activity.
        app.back();
        assertTrue(app.activity().isFinishing());
    }

    /**
     * Launches the app and waits, with a bound of 5, for the e-mail step.
     */
    private void launch() throws Exception {
        app.launch();
        assertTrue(app.until(() -> app.shows("sign_in_email_et"), 5));
    }

    /** Types the e-mail and taps Next; the password step follows (sign in or create account). */
    private void email(String email) throws Exception {
        app.type("sign_in_email_et", email);
        app.click("sign_in_btn_next");
        assertTrue(app.until(() -> app.shows("sign_in_pass_et"), 5));
    }

    /**
     * Signs in as KNOWN; a known e-mail must lead to the sign-in step, which has no confirmation
     * field.
     */
    private void signIn() throws Exception {
        launch();
        email(KNOWN);
        assertFalse(app.shows("sign_in_pass_conf_et"));
        app.type("sign_in_pass_et", PASS);
        app.click("sign_in_btn_next");
        assertVpnScreen();
    }

    /** The VPN screen, with the server list and the account status (the real IP shown) loaded. */
    private void assertVpnScreen() throws Exception {
        // Waits, with a bound of 10, until the VPN screen is showing and its real-IP view reads
        // 127.0.0.1.
        assertTrue(app.until(() -> app.activity() instanceof VpnActivity && app.shows("vpn_real_ip")
                && text("vpn_real_ip").equals("127.0.0.1"), 10));
        // Reflection reads the private ksApi field of the activity's ViewModelFactory, so the test
        // can check that the server list it holds is not empty.
        Field ksApi = ViewModelFactory.class.getDeclaredField("ksApi");
        ksApi.setAccessible(true);
        assertFalse(((DordeZoApi) ksApi.get(((VpnActivity) app.activity()).viewModelFactory)).getServersList().isEmpty());
    }

    private void assertEmailStep() {
        assertTrue(app.shows("sign_in_email_et"));
        // The e-mail step shows neither the password field nor the back layout, and Next carries
        // its plain title.
        assertFalse(app.shows("sign_in_pass_et") || app.shows("sign_in_back_layout"));
        assertEquals(context.getString(R.string.sign_in_btn_next_title), text("sign_in_btn_next"));
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private String error(String id) {
        CharSequence error = ((TextInputLayout) app.find(id)).getError();
        // Returns null when no error is set, which lets assertNull check that an error was
        // cleared.
        return error == null ? null : error.toString();
    }

    private boolean checked(String id) {
        return ((Checkable) app.find(id)).isChecked();
    }

    private static Dialog fingerprintDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a GoogleFingerprintDialog that is showing counts; any other latest dialog, a
        // dismissed one, or no dialog gives null.
        return dialog instanceof GoogleFingerprintDialog && dialog.isShowing() ? dialog : null;
    }

    /** An account made on the server as another device would (register). */
    private void account(String email) throws Exception {
        // With setDoOutput(true), HttpURLConnection sends a POST; the body is a register action
        // for the e-mail with PASS.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "/api/v1").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(new JSONObject().put("action", "register").put("login", email)
                .put("password", PASS).toString().getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request; the JSON reply must carry response 200.
        assertEquals(200, new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("response"));
    }
}
