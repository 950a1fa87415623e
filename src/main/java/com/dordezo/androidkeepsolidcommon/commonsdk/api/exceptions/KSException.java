package com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

/**
 * A failed SDK call: carries the response (code and, usually localized, message).
 */
public class KSException extends Exception {

    private final KSResponse response;

    public KSException(KSResponse response) {
        this.response = response;
    }

    public KSResponse getResponse() {
        return response;
    }

    @Override
    public String getMessage() {
        return response != null ? response.getResponseMessage() : null;
    }
}
