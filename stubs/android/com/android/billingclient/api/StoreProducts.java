/*
 * Part of the Google Play Billing 1.x stand-in (see BillingClient): the store's product table and
 * the purchases it makes. The SKUs match the backend's products.json
 * (stubs/host/com/dordezo/backend/products.json).
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class StoreProducts {

    /**
     * False: every purchase is answered unpaid. A test hook: only test code sets it (the app never
     * does); true makes the store complete purchases as paid.
     */
    public static volatile boolean paidForTests = false;

    /** SKU -> {title, price text, price in micros, currency}; all are subscriptions. */
    private static final Map<String, String[]> SUBSCRIPTIONS = new LinkedHashMap<>();

    static {
        SUBSCRIPTIONS.put("vpn_buddy_7_days", new String[]{"VPN Buddy 7 days", "$2.99", "2990000", "USD"});
        SUBSCRIPTIONS.put("vpn_buddy_1_month", new String[]{"VPN Buddy 1 month", "$9.99", "9990000", "USD"});
        SUBSCRIPTIONS.put("vpn_buddy_6_months", new String[]{"VPN Buddy 6 months", "$35.99", "35990000", "USD"});
        SUBSCRIPTIONS.put("vpn_buddy_1_year", new String[]{"VPN Buddy 1 year", "$59.99", "59990000", "USD"});
    }

    private StoreProducts() {
    }

    /** The details of sku when the store sells it as skuType, else null. */
    static SkuDetails find(String sku, String skuType) {
        String[] product = SUBSCRIPTIONS.get(sku);
        if (product == null || !BillingClient.SkuType.SUBS.equals(skuType)) {
            return null;
        }
        try {
            return new SkuDetails(new JSONObject()
                    .put("productId", sku)
                    .put("type", BillingClient.SkuType.SUBS)
                    .put("title", product[0])
                    .put("price", product[1])
                    .put("price_amount_micros", Long.parseLong(product[2]))
                    .put("price_currency_code", product[3])
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new paid (purchaseState 0) purchase of sku, with its own order id and token. */
    static Purchase newPurchase(String packageName, String sku) {
        String orderId = "GPA." + UUID.randomUUID();
        try {
            String json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("autoRenewing", true)
                    .toString();
            return new Purchase(json, Integer.toHexString(json.hashCode()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
