/*
 * Builds and holds the SDK's service objects. prepare initialises the preference, app-info and
 * localized-response singletons with the context and creates a request builder from the app
 * credentials. It then configures the singleton KSDefaultRequestTransport with both, and
 * constructs the authorizer, account manager, purchase manager and image loader on that one
 * transport. The getters only return what prepare stored, so they yield null until prepare has
 * run.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.account.impl.AccountManagerImpl;
import com.dordezo.androidkeepsolidcommon.commonsdk.account.impl.AuthorizerImpl;
import com.dordezo.androidkeepsolidcommon.commonsdk.account.impl.ImageLoaderImpl;
import com.dordezo.androidkeepsolidcommon.commonsdk.account.impl.PurchaseManagerImpl;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAccountManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAuthorizer;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSImageLoader;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSPurchaseManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSDefaultLocalizedResponseProvider;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.LocalizedResponseProvider;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultRequestTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;

public class KSFacade {

    private KSAuthorizer authorizer;
    private KSAccountManager accountManager;
    private KSPurchaseManager purchaseManager;
    private KSImageLoader imageLoader;
    private KSRequestBuilder requestBuilder;
    private KSTransport requestTransport;
    private LocalizedResponseProvider responsesContainer;

    public KSAccountManager getAccountManager() {
        return accountManager;
    }

    public KSAuthorizer getAuthorizer() {
        return authorizer;
    }

    public KSImageLoader getImageLoader() {
        return imageLoader;
    }

    public KSPurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    public KSRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    public KSTransport getRequestTransport() {
        return requestTransport;
    }

    public LocalizedResponseProvider getResponsesContainer() {
        return responsesContainer;
    }

    public void prepare(Context context, String appkey, String appsecret, String appdevicekey) {
        KSPreferencesManager.getInstance().init(context);
        SXDevAppInfoManager.getInstance().init(context);
        KSDefaultLocalizedResponseProvider.getInstance().init(context);

        responsesContainer = KSDefaultLocalizedResponseProvider.getInstance();

        requestBuilder = new KSDefaultRequestBuilder(appkey, appsecret, appdevicekey);

        // The transport is a process-wide singleton, so calling prepare again, or from another
        // KSFacade, reconfigures the same object that earlier managers still use.
        KSDefaultRequestTransport transport = KSDefaultRequestTransport.getInstance();
        transport.init(context);
        transport.setLocalizedResponseProvider(responsesContainer);
        // The builder must be set before the managers below are constructed, since at least
        // ImageLoaderImpl and PurchaseManagerImpl read transport.getRequestBuilder() once in their
        // constructors.
        transport.setRequestBuilder(requestBuilder);
        requestTransport = transport;

        // All four services share requestTransport, and each prepare call replaces them with new
        // instances.
        authorizer = new AuthorizerImpl(requestTransport);
        accountManager = new AccountManagerImpl(requestTransport);
        purchaseManager = new PurchaseManagerImpl(requestTransport);
        imageLoader = new ImageLoaderImpl(requestTransport);
    }

    /**
     * Updates both the field and the transport so the getter and the transport hold the same
     * provider; requestTransport is only set by prepare, so calling this earlier throws
     * NullPointerException.
     */
    public void setResponsesContainer(LocalizedResponseProvider responsesContainer) {
        this.responsesContainer = responsesContainer;
        this.requestTransport.setLocalizedResponseProvider(responsesContainer);
    }
}
