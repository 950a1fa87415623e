/*
 * Part of the Google Play Billing 1.x stand-in (see BillingClient): receives the purchase outcomes.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases);
}
