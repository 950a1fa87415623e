/*
 * Tests the paywall that a newly signed-up user with no paid time gets on tapping the main VPN
 * button. A fresh backend is started before each test. stopBackend resets
 * StoreProducts.paidForTests and clears backend.products, so a paid store or a custom product list
 * does not carry over into the next test. Sign-up, product lists and the shared constants come
 * from PurchaseFragmentTest.
 */
package com.dordezo.vpn.buddy.interstitial;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.StoreProducts;
import com.dordezo.backend.BackendServer;
import com.dordezo.start.AppDriver;
import com.dordezo.vpn.buddy.purchase.PurchaseFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialFragmentTest {

    /**
     * The monthly plan's price in the "id: text" form that app.text() produces; its appearance
     * shows that the plan has loaded.
     */
    private static final String MONTHLY = "item_purchase_price: $9.99 per 1 month";
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        AppDriver.newProcess();
        server = AppDriver.startBackend(0);
    }

    @After
    public void stopBackend() {
        StoreProducts.paidForTests = false;
        System.clearProperty("backend.products");
        server.stop();
    }

    /** The new user (no paid time) taps connect and gets the paywall. */
    private static AppDriver paywall() throws Exception {
        AppDriver app = PurchaseFragmentTest.signUp();
        app.click("vpn_btn_main");
        assertTrue(app.until(() -> app.shows("btnSubscribe"), 5));
        return app;
    }

    @Test
    public void connectingWithNoPaidTimeShowsTheMonthlyPlanUnpaidAndClose() throws Exception {
        AppDriver app = paywall();
        assertTrue(app.until(() -> app.text().contains(MONTHLY), 10));
        // The same price is also split into a currency view "$" and a unit view 9.99.
        assertTrue(app.text().contains("item_price_currency: $\nitem_price_unit: 9.99"));
        app.click("btnSubscribe");
        // Unpaid, the paywall is still showing after 1.5 and the account is still expired; Close
        // then returns to the VPN screen.
        app.settle(1.5);
        assertTrue(app.shows("btnSubscribe"));
        assertTrue(server.getAccount(PurchaseFragmentTest.EMAIL).isExpired());
        app.click("btnClose");
        assertTrue(app.until(() -> app.shows("vpn_btn_main"), 5));
    }

    @Test
    public void aPaidSubscriptionIsValidatedAndReturnsToTheVpnScreen() throws Exception {
        AppDriver app = paywall();
        assertTrue(app.until(() -> app.text().contains(MONTHLY), 10));
        // From here on, store purchases count as paid.
        StoreProducts.paidForTests = true;
        app.click("btnSubscribe");
        assertTrue(app.until(() -> app.text().contains("Thank you! Your purchase is complete."), 10));
        // android:button1 is the positive button of the confirmation alert.
        app.click("android:button1");
        assertTrue(app.until(() -> app.shows("vpn_btn_main"), 5));
        assertFalse(server.getAccount(PurchaseFragmentTest.EMAIL).isExpired());
        app.click("vpn_btn_settings");
        // The account is no longer expired, and the settings screen does not read Suspended; the
        // full screen text goes into the failure message.
        assertFalse(app.text(), app.text().contains("Suspended"));
    }

    @Test
    public void noProductsShowTheNoDataMessageAndReturn() throws Exception {
        // With an empty product list, the no-data toast shows and the app returns to the VPN
        // screen.
        server = PurchaseFragmentTest.backendWithProducts(server, "[]");
        AppDriver app = PurchaseFragmentTest.signUp();
        app.click("vpn_btn_main");
        assertTrue(app.until(() -> app.text().contains(PurchaseFragmentTest.NO_DATA) && app.shows("vpn_btn_main"), 10));
    }

    @Test
    public void thePaywallOffersTheFirstOneMonthPlanTheStoreSells() throws Exception {
        // Not one month, not sold by the store, a year, then the one-month plan.
        server = PurchaseFragmentTest.backendWithProducts(server, "[{\"identifier\":\"vpn_buddy_6_months\",\"periodLength\":6,"
                + "\"periodType\":\"MONTH\"},{\"identifier\":\"vpn_buddy_2_months\",\"periodLength\":1,\"periodType\":\"month\"},"
                + "{\"identifier\":\"vpn_buddy_1_year\",\"periodLength\":1,\"periodType\":\"YEAR\"},"
                + "{\"identifier\":\"vpn_buddy_1_month\",\"periodLength\":1,\"periodType\":\"Month\"}]");
        // The period types differ in letter case, and vpn_buddy_2_months has a period of one
        // month, yet the paywall must still end up showing the 9.99 monthly price.
        AppDriver app = paywall();
        assertTrue(app.until(() -> app.text().contains(MONTHLY), 10));
    }

    @Test
    public void withNoOneMonthPlanSubscribeDoesNothing() throws Exception {
        // With only a yearly plan, no plan card appears after settling, and Subscribe leaves the
        // paywall in place.
        server = PurchaseFragmentTest.backendWithProducts(server,
                "[{\"identifier\":\"vpn_buddy_1_year\",\"periodLength\":1,\"periodType\":\"YEAR\"}]");
        AppDriver app = paywall();
        app.settle(2);
        assertFalse(app.shows("llCard"));
        app.click("btnSubscribe");
        assertTrue(app.shows("btnSubscribe"));
    }
}
