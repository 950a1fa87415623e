/*
 * Robolectric tests that drive KSFacade against a local BackendServer started once for the whole
 * class. Each test gets a freshly prepared facade and its own random email, so accounts never
 * collide on the shared server. Blocking SDK calls go through call(), which runs them on a worker
 * thread while it keeps pumping the main looper. failureCode() turns an expected KSException into
 * its backend response code, so each test can assert on plain numbers: 310 for a duplicate
 * registration, 302 for a wrong password, 3001 after sign-out, 343 for an unknown SKU and 402 for
 * an unknown user.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.KSFacade;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem;
import com.dordezo.backend.BackendServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class KSFacadeTest {

    private static BackendServer server;
    private KSFacade facade;
    /**
     * JUnit builds a new instance for each test, so every test registers a different address.
     */
    private final String email = "user" + UUID.randomUUID() + "@example.com";

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start(0);
        // Every test reaches this server through this property; the offline sign-out test swaps it
        // and then restores it.
        System.setProperty("backend.url", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void prepare() {
        facade = new KSFacade();
        facade.prepare(RuntimeEnvironment.getApplication(), "app-id", "app-secret", "2.4");
    }

    /** Runs a blocking SDK call on a worker thread while the main looper delivers Volley's replies. */
    private <T> T call(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<>(callable);
        new Thread(task).start();
        // The worker blocks until a reply arrives, and Robolectric only delivers replies when the
        // main looper is idled. Polling here every 5 ms keeps the two threads from deadlocking.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            // The cause is rethrown so callers can catch KSException directly instead of
            // ExecutionException.
            throw (Exception) e.getCause();
        }
    }

    private int failureCode(Callable<?> callable) throws Exception {
        try {
            call(callable);
        } catch (KSException e) {
            return e.getResponse().getResponseCode();
        }
        fail("no KSException");
        // This line is never reached, because fail() throws; the return exists only so the method
        // compiles.
        return 0;
    }

    private void register() throws Exception {
        call(() -> facade.getAuthorizer().registerWithLogin(email, "secret1", false));
    }

    @Test
    public void registerSignsInAndRefusesTheSameEmailAgain() throws Exception {
        assertEquals(email, call(() -> facade.getAuthorizer().registerWithLogin(email, "secret1", true)).getUserName());
        assertEquals(310, failureCode(() -> facade.getAuthorizer().registerWithLogin(email, "other", true)));
    }

    @Test
    public void signInLogsNeitherPasswordNorSession() throws Exception {
        register();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Scans every captured log line for the password text and for a "session" JSON value
            // that does not start with '*'. The (?s) flag lets '.' match newlines, so multi-line
            // log entries are checked too.
            assertFalse(item.msg, item.msg.contains("secret1") || item.msg.matches("(?s).*\"session\"\\s*:\\s*\"[^*].*"));
        }
    }

    @Test
    public void signOutWithoutNetworkStillEndsTheLocalSession() throws Exception {
        register();
        // Nothing listens on port 1, so sign-out cannot reach the backend. The finally block
        // restores the real address, so later tests are not broken if this one fails.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        try {
            failureCode(() -> facade.getAuthorizer().signOut());
        } finally {
            System.setProperty("backend.url", server.getUrl());
        }
        // The status call fails with 3001, which shows that the local session ended even though
        // the server was never told.
        assertEquals(3001, failureCode(() -> facade.getAccountManager().getStatus()));
    }

    @Test
    public void loginWithTheRightPasswordOnly() throws Exception {
        register();
        assertEquals(email, call(() -> facade.getAuthorizer().authorizeWithLogin(email, "secret1")).getUserName());
        try {
            call(() -> facade.getAuthorizer().authorizeWithLogin(email, "wrong"));
            fail();
        } catch (KSException e) {
            assertEquals(302, e.getResponse().getResponseCode());
            assertEquals("Invalid e-mail or password.", e.getMessage());
        }
    }

    @Test
    public void newAccountHasNoPaidTime() throws Exception {
        register();
        KSAccountStatus status = call(() -> facade.getAccountManager().getStatus());
        assertTrue(status.isExpired());
        assertEquals(0, status.getSecondsLeft());
        assertEquals("Suspended", status.getTimeLeftString());
    }

    @Test
    public void expiredSessionIsRenewed() throws Exception {
        register();
        server.expireSessions();
        // The call must return normally after the server expires the session, rather than throw.
        assertTrue(call(() -> facade.getAccountManager().getStatus()).isExpired());
    }

    @Test
    public void validatedPurchaseExtendsTimeLeft() throws Exception {
        register();
        assertTrue(call(() -> facade.getPurchaseManager().validatePurchaseItem(purchase("vpn_buddy_1_month"))));
        KSAccountStatus status = call(() -> facade.getAccountManager().getStatus());
        assertFalse(status.isExpired());
        // 27 days is 27 × 24 × 3600 = 2 332 800 seconds, which leaves slack below a full month.
        assertTrue(status.getSecondsLeft() > 27 * 24 * 3600);
        assertEquals(343, failureCode(() -> facade.getPurchaseManager().validatePurchaseItem(purchase("unknown_sku"))));
    }

    @Test
    public void userExistsCheck() throws Exception {
        register();
        assertEquals(200, call(() -> facade.getRequestTransport().sendRequest(userExists(email))).getResponseCode());
        assertEquals(402, failureCode(() -> facade.getRequestTransport().sendRequest(userExists("nobody@example.com"))));
    }

    private KSRequest userExists(String address) {
        KSRequest request = facade.getRequestBuilder().buildAuthRequest("04161eb489");
        // This request is sent without the session, so the check stands apart from any signed-in
        // state.
        request.setUseSession(false);
        request.putParameterObject("email", address);
        return request;
    }

    private static KSPurchaseItem purchase(String sku) throws Exception {
        // A random orderId and purchaseToken make every receipt distinct, so repeated validations
        // are not seen as the same purchase.
        JSONObject data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", sku)
                .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString());
        JSONObject receipt = new JSONObject().put("INAPP_PURCHASE_DATA", data.toString())
                .put("INAPP_DATA_SIGNATURE", "");
        return new KSPurchaseItem(receipt.toString(), UUID.randomUUID().toString(), true);
    }
}
