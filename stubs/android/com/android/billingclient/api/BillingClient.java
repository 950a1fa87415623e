/*
 * Stands in for Google Play Billing Library 1.x (com.android.billingclient:billing 1.2.x, not
 * served): the BillingClient members the app calls. Products (SKU details) come from the
 * StoreProducts table, which matches the backend's products.json. Every purchase is answered
 * unpaid (USER_CANCELED); only a test may switch purchases to paid, through
 * StoreProducts.paidForTests.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Response codes of the 1.x API. */
    public interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /** Connects to the (stand-in) store and reports OK on the main thread. */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers on the main thread with the details of the requested SKUs of that type that the
     * store has; unknown SKUs are left out.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails skuDetails = StoreProducts.find(sku, params.getSkuType());
            if (skuDetails != null) {
                details.add(skuDetails);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * Starts the purchase of the flow's SKU. The outcome goes to the PurchasesUpdatedListener:
     * USER_CANCELED (unpaid), or, only when a test switched the store to paid, OK with the new
     * purchase.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null || StoreProducts.find(skuDetails.getSku(), skuDetails.getType()) == null) {
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        final Purchase purchase = StoreProducts.paidForTests
                ? StoreProducts.newPurchase(context.getPackageName(), skuDetails.getSku()) : null;
        mainHandler.post(() -> {
            if (purchase != null) {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }
}
