/*
 * Part of the Google Play Billing 1.x stand-in (see BillingClient): receives the answer to a
 * details query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
