/*
 * Part of the Google Play Billing 1.x stand-in (see BillingClient): receives the connection state.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
