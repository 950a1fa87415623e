package com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;

import java.util.concurrent.Future;

/**
 * Purchase manager interface.
 */

public interface KSPurchaseManager {

    /**
     * This is sent verbatim as the purch_type parameter of the apppurchase request. Pass it to the
     * overloads that take a purchaseType.
     */
    String AMAZON_PURCHASE_TYPE = "app_amazon_purchase";
    /**
     * The single-argument validate methods send this value, so changing it changes what every
     * default validation sends.
     */
    String GOOGLE_PLAY_PURCHASE_TYPE = "google_play_purch";

    /**
     * Validate given purchase item signature and upgrades user account
     * with purchase if validation is successful.
     *
     * @param item item to validate.
     * @return result of validation of given purchase item.
     * @throws KSException if the result has some error status.
     */
    boolean validatePurchaseItem(@NonNull KSPurchaseItem item) throws KSException;

    /**
     * Validate given purchase item signature and upgrades user account
     * with purchase if validation is successful.
     *
     * @param item item to validate.
     * @param purchaseType type of the purchase.
     * @return result of validation of given purchase item.
     * @throws KSException if the result has some error status.
     */
    boolean validatePurchaseItem(@NonNull KSPurchaseItem item, @NonNull String purchaseType) throws KSException;

    /**
     * Async method. Validate given purchase item signature and upgrades user account
     * with purchase if validation is successful.
     * @param item item to validate.
     * @param callback Callback to get result or error.
     * @return Future with purchase item validation result
     * @see #validatePurchaseItem(KSPurchaseItem)
     */
    Future<Boolean> validatePurchaseItemAsync(@NonNull KSPurchaseItem item, @Nullable ResultCallback<Boolean> callback);

    /**
     * Async method. Validate given purchase item signature and upgrades user account
     * with purchase if validation is successful.
     * @param item item to validate.
     * @param purchaseType type of the purchase.
     * @param callback Callback to get result or error.
     * @return Future with purchase item validation result
     * @see #validatePurchaseItem(KSPurchaseItem, String)
     */
    Future<Boolean> validatePurchaseItemAsync(@NonNull KSPurchaseItem item, @NonNull String purchaseType, @Nullable ResultCallback<Boolean> callback);
}
