/*
 * Plain mutable result holder: a code plus an optional message, with constructors for a bare code,
 * a code with text, and a code paired with an exception's message.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

public class KSDefaultResponse implements KSResponse {

    private int responseCode;
    private String responseMessage;

    public KSDefaultResponse(int responseCode) {
        this(responseCode, null);
    }

    public KSDefaultResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    /**
     * A failure caused by an exception: its message becomes the response message.
     */
    public KSDefaultResponse(Exception e, int responseCode) {
        // A null exception leaves the message null instead of throwing.
        this(responseCode, e != null ? e.getMessage() : null);
    }

    @Override
    public boolean isResultSuccessful() {
        // Exact comparison: 201 or 204 also count as failures.
        return responseCode == 200;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String getResponseMessage() {
        return responseMessage;
    }

    @Override
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    @Override
    public String toString() {
        // A null message prints as text, e.g. code 404 with no message gives "404 null".
        return responseCode + " " + responseMessage;
    }
}
