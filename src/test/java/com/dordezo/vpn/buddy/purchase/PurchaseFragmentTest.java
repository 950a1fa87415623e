/*
 * Tests the purchase screen, opened from settings, for a newly signed-up user with no paid time.
 * Plans come from the backend's product list, prices come from StoreProducts, and dot indicators
 * under the carousel mark the plan in view. The static helpers for a custom product list and for
 * sign-up, together with EMAIL and NO_DATA, are shared with InterstitialFragmentTest. The tests
 * cover per-month prices, unpaid and paid purchases with the posts they send to the backend, and
 * the no-data message for an empty list or a failing store.
 */
package com.dordezo.vpn.buddy.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StoreProducts;
import com.dordezo.backend.BackendServer;
import com.dordezo.start.AppDriver;
import com.dordezo.vpn.buddy.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFragmentTest {

    /**
     * Every signUp uses this address; each test has a fresh backend, so registering it again does
     * not collide.
     */
    public static final String EMAIL = "new@example.com";
    /**
     * The no-data toast in the form in which app.text() reports it.
     */
    public static final String NO_DATA = "toast: Could not load the data. Please try again later.";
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

    /** Restarts the backend with this product list. */
    public static BackendServer backendWithProducts(BackendServer server, String json) throws Exception {
        // Stops the given server, writes the JSON to a temp file deleted at JVM exit, points
        // backend.products at it, and starts a new backend on a free port. Callers must keep the
        // returned server, because the old one is stopped; stopBackend clears the property.
        server.stop();
        File products = File.createTempFile("products", ".json");
        products.deleteOnExit();
        Files.write(products.toPath(), json.getBytes());
        System.setProperty("backend.products", products.getPath());
        return AppDriver.startBackend(0);
    }

    /** A new user creates an account (no paid time) and reaches the VPN screen. */
    public static AppDriver signUp() throws Exception {
        return new AppDriver().signUp(EMAIL, "secret123");
    }

    private static AppDriver openPurchases(AppDriver app) throws Exception {
        app.click("vpn_btn_settings");
        app.click("settings_purchase_clicker");
        return app;
    }

    /**
     * A dot is full when its drawable shares its ConstantState with R.drawable.full_dot, which is
     * the case for drawables loaded from the same resource.
     */
    private static boolean full(AppDriver app, String dot) {
        return ((ImageView) app.find(dot)).getDrawable().getConstantState()
                == app.activity().getDrawable(R.drawable.full_dot).getConstantState();
    }

    private static void scrollToNext(AppDriver app) {
        RecyclerView carousel = (RecyclerView) app.find("purchase_recycler");
        // Scrolls by the width of the first visible item, which brings the next plan into view.
        carousel.smoothScrollBy(carousel.getChildAt(0).getWidth(), 0);
    }

    @Test
    public void listsTheBackendsPlansWithTheStoresPricesInTheCarousel() throws Exception {
        AppDriver app = openPurchases(signUp());
        assertTrue(app.until(() -> app.text().contains("$9.99 per 1 month"), 10));
        String text = app.text();
        // The price per month: a week's plan as is, 6 months / 6, a year / 12.
        for (String shown : new String[]{"item_price_unit: 2.99", "item_price_unit: 9.99", "item_price_unit: 6.00",
                "$35.99 per 6 months", "item_price_unit: 5.00", "$59.99 per 12 months"}) {
            // Worked examples: the week plan shows 2.99 as it is, 35.99 / 6 = 5.998 shows as 6.00,
            // and 59.99 / 12 = 4.999 shows as 5.00.
            assertTrue(text, text.contains(shown));
        }
        // The first dot is full at the start; after one scroll, the second is full and the first
        // is not.
        assertTrue(full(app, "iv1"));
        scrollToNext(app);
        assertTrue(app.until(() -> full(app, "iv2"), 5));
        assertFalse(full(app, "iv1"));

        // Both Close and back leave the purchase screen for settings.
        app.click("btn_close");
        assertTrue(app.until(() -> app.shows("settings_purchase_clicker"), 5));
        app.click("settings_purchase_clicker");
        assertTrue(app.until(() -> app.shows("btn_select"), 5));
        app.back();
        assertTrue(app.until(() -> app.shows("settings_purchase_clicker"), 5));
    }

    @Test
    public void anUnpaidPurchaseLeavesTheAccountAsItWas() throws Exception {
        AppDriver app = openPurchases(signUp());
        assertTrue(app.until(() -> app.text().contains("$9.99 per 1 month"), 10));
        app.click("btn_select");
        app.settle(1.5);
        // Unpaid, the screen stays, the account stays expired and nothing is posted to the
        // purchases endpoint; after Close, settings read Suspended.
        assertTrue(app.shows("btn_select"));
        assertTrue(server.getAccount(EMAIL).isExpired());
        assertTrue(server.getPosts("/chartmogul/v1/purchases").isEmpty());
        app.click("btn_close");
        assertTrue(app.until(() -> app.text().contains("settings_tv_expires: Suspended"), 5));
    }

    @Test
    public void aPaidPurchaseIsValidatedAndTheTimeLeftGrows() throws Exception {
        AppDriver app = openPurchases(signUp());
        assertTrue(app.until(() -> app.text().contains("$9.99 per 1 month"), 10));
        // The second plan in the carousel is bought; the receipt checks below show that it is
        // vpn_buddy_1_month at 9.99 USD.
        scrollToNext(app);
        assertTrue(app.until(() -> full(app, "iv2"), 5));
        StoreProducts.paidForTests = true;
        app.click("btn_select");
        assertTrue(app.until(() -> app.text().contains("Thank you! Your purchase is complete."), 10));
        app.click("android:button1");
        assertTrue(app.until(() -> app.shows("settings_tv_expires"), 5));
        assertTrue(app.text(), app.text().contains("settings_tv_expires: 1 month"));
        assertFalse(server.getAccount(EMAIL).isExpired());
        // The receipt post is awaited with a bound, since it may arrive after the thank-you dialog
        // has closed.
        assertTrue(app.until(() -> server.getPosts("/revenuecat/v1/receipts").size() == 1, 5));
        JSONObject receipt = server.getPosts("/revenuecat/v1/receipts").get(0);
        assertEquals("vpn_buddy_1_month", receipt.getString("product_id"));
        assertEquals(9.99, receipt.getDouble("price"), 1e-9);
        assertEquals("USD", receipt.getString("currency"));
        // The fetch_token in the receipt and the purchase_token posted to the purchases endpoint
        // must be the same token.
        assertEquals(receipt.getString("fetch_token"),
                server.getPosts("/chartmogul/v1/purchases").get(0).getString("purchase_token"));
    }

    @Test
    public void noProductsShowTheNoDataMessageAndReturn() throws Exception {
        server = backendWithProducts(server, "[]");
        AppDriver app = openPurchases(signUp());
        assertTrue(app.until(() -> app.text().contains(NO_DATA) && app.shows("settings_purchase_clicker"), 10));
    }

    @Test
    public void aFailingStoreShowsTheNoDataMessageAndReturns() throws Exception {
        AppDriver app = openPurchases(signUp());
        assertTrue(app.until(() -> app.shows("btn_select"), 5));
        Fragment screen = ((FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Feeds the view model's SKU callback a SERVICE_DISCONNECTED response with no details, as
        // a failing store would; the screen must then show the no-data toast and return to
        // settings.
        new ViewModelProvider(screen).get(PurchaseViewModel.class)
                .onSkuDetailsResponse(BillingClient.BillingResponse.SERVICE_DISCONNECTED, null);
        assertTrue(app.until(() -> app.text().contains(NO_DATA) && app.shows("settings_purchase_clicker"), 10));
    }
}
