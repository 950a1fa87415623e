package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

/**
 * A result code and a message (the server's JSON text on success, an error text otherwise).
 * Only code 200 is a successful result.
 */
public interface KSResponse {

    boolean isResultSuccessful();

    int getResponseCode();

    void setResponseCode(int code);

    String getResponseMessage();

    void setResponseMessage(String message);
}
