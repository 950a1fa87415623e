/*
 * Sends billing receipts to the server for validation through the shared KSTransport. The
 * overloads without a purchase type default it to GOOGLE_PLAY_PURCHASE_TYPE and delegate. The
 * synchronous two-argument method checks the item, builds an "apppurchase" API request from the
 * item's fields and extra info, and returns whether the response reports success. The async
 * overloads run that same method on a CallbackExecutor over a cached thread pool, delivering the
 * result or the exception through the returned Future and the optional callback.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.account.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSPurchaseManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.ResultCallback;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Purchase manager for validation of billing receipts.
 */

public class PurchaseManagerImpl implements KSPurchaseManager {
    private static final String TAG = AccountManagerImpl.class.getSimpleName();
    private KSTransport transport;
    private final KSRequestBuilder requestBuilder;
    private CallbackExecutor executor;


    public PurchaseManagerImpl(KSTransport transport) {
        this.transport = transport;
        // Read once at construction, so the transport's request builder must be set before this
        // object is created.
        this.requestBuilder = this.transport.getRequestBuilder();
        ExecutorService executorService = Executors.newCachedThreadPool();
        this.executor = new CallbackExecutor(executorService);
    }

    @Override
    public boolean validatePurchaseItem(@NonNull KSPurchaseItem item) throws KSException {
        return validatePurchaseItem(item, GOOGLE_PLAY_PURCHASE_TYPE);
    }

    @Override
    public boolean validatePurchaseItem(@NonNull KSPurchaseItem item, @NonNull String purchaseType) throws KSException {
        // A null item, or an empty purchase ID or receipt, fails with the localized exception for
        // code 343 without contacting the server.
        if (item == null || TextUtils.isEmpty(item.getPurchaseID()) || TextUtils.isEmpty(item.getReceipt())) {
            throw this.transport.getLocalizedException(343);
        }

        KSRequest request = this.requestBuilder.buildAPIRequest("apppurchase");
        request.putParameterObject("purchaseid", item.getPurchaseID());
        request.putParameterObject("receipt", item.getReceipt());
        request.putParameterObject("purch_type", purchaseType);
        // Flags are sent as the strings "1" or "0": a subscription item sends autoRenewing="1" and
        // a one-off item sends "0"; charge follows isNeedCharge the same way.
        request.putParameterObject("autoRenewing", String.valueOf(item.isSubscription() ? 1 : 0));
        request.putParameterObject("charge", String.valueOf(item.isNeedCharge() ? 1 : 0));

        // Extra info is optional: a null or empty map adds nothing, otherwise every entry is put
        // after the fixed parameters, with its key used as given.
        if (item.getAdditionalInfo() != null && item.getAdditionalInfo().size() != 0) {
            Set<Map.Entry<String, String> > parameters = item.getAdditionalInfo().entrySet();
            for (Map.Entry<String, String> addEntry : parameters) {
                request.putParameterObject(addEntry.getKey(), addEntry.getValue());
            }
        }

        // The boolean comes only from the response's success flag; a KSException thrown while
        // sending propagates to the caller.
        return this.transport.sendRequest(request).isResultSuccessful();
    }

    @Override
    public Future<Boolean> validatePurchaseItemAsync(@NonNull final KSPurchaseItem item, @Nullable ResultCallback<Boolean> callback) {
        return validatePurchaseItemAsync(item, GOOGLE_PLAY_PURCHASE_TYPE, callback);
    }

    @Override
    public Future<Boolean> validatePurchaseItemAsync(@NonNull final KSPurchaseItem item, @NonNull final String purchaseType, @Nullable ResultCallback<Boolean> callback) {
        return this.executor.submit(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return validatePurchaseItem(item, purchaseType);
            }
        }, callback);
    }
}
