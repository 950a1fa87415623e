/*
 * Value holder for one purchase to send for validation; receipt, purchase id and subscription flag
 * never change after construction.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import java.util.Map;

/**
 * A store purchase to validate: the store receipt, the purchase id and whether it is a subscription.
 */
public class KSPurchaseItem {

    private final String receipt;
    private final String purchaseID;
    private final boolean subscription;
    /**
     * Left at false by the constructor.
     */
    private boolean needCharge;
    /**
     * Null unless assigned elsewhere, so readers of getAdditionalInfo should expect null.
     */
    private Map<String, String> additionalInfo;

    public KSPurchaseItem(String receipt, String purchaseID, boolean subscription) {
        this.receipt = receipt;
        this.purchaseID = purchaseID;
        this.subscription = subscription;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getPurchaseID() {
        return purchaseID;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }
}
