/*
 * Defines the network layer contract: building and sending requests, localizing errors and
 * managing the session and authentication.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSAuthDelegate;

public interface KSTransport {
    void setRequestBuilder(KSRequestBuilder requestBuilder);

    KSRequestBuilder getRequestBuilder();

    /**
     * Blocks until a response is available and reports failure by throwing KSException.
     */
    KSResponse sendRequest(KSRequest request) throws KSException;

    void setLocalizedResponseProvider(LocalizedResponseProvider responseProvider);

    KSException getLocalizedException(int errorCode);

    Context getContext();

    void cleanSession();

    KSImageResponse sendImageRequest(KSImageRequest request) throws KSException;

    void cancelAllRequests();

    void setAuthDelegate(@Nullable KSAuthDelegate authDelegate);
}
