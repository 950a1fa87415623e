/*
 * Holds one backend call until the transport sends it: the endpoint family selects the backend,
 * the parameter map becomes the body, and the action doubles as the queue tag. Parameters and
 * headers live in mutable maps that getParams and getHeaders return directly, so callers such as
 * the request builder add to them in place; clone gives an independent copy with fresh maps.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import android.text.TextUtils;

import com.android.volley.Request;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;

import java.util.HashMap;

/**
 * The request made by {@link KSDefaultRequestBuilder}: endpoint family, action, HTTP method,
 * parameters (sent as one flat JSON body, the action among them), headers and the queue tag.
 */
public class KSDefaultRequest implements KSRequest, Cloneable {

    /**
     * HTTP method, as Volley's Request.Method value.
     */
    public enum RequestMethod {
        /**
         * The only method defined; every request of this class uses it.
         */
        POST(Request.Method.POST);

        private final int value;

        RequestMethod(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final VPNURequestEndpointType endpointType;
    private final String action;
    private final String customUrl;
    private final RequestMethod requestMethod = RequestMethod.POST;
    private boolean useSession = true;
    private HashMap<String, String> params = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();

    KSDefaultRequest(VPNURequestEndpointType endpointType, String action, String customUrl) {
        this.endpointType = endpointType;
        this.action = action;
        this.customUrl = customUrl;
    }

    @Override
    public void putParameterObject(String key, String value) {
        params.put(key, value);
    }

    public String getParameterObject(String key) {
        return params.get(key);
    }

    void putHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public void setUseSession(boolean useSession) {
        this.useSession = useSession;
    }

    public boolean isUseSession() {
        return useSession;
    }

    public boolean isValidRequest() {
        // Needs an endpoint family and a non-empty action; e.g. a null or "" action fails however
        // many parameters are set.
        return endpointType != null && !TextUtils.isEmpty(action);
    }

    public VPNURequestEndpointType getEndpointType() {
        return endpointType;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Because the action is the tag, all requests of the same action share one tag in the queue.
     */
    public String getTag() {
        return action;
    }

    /**
     * A copy with its own parameter and header maps.
     */
    @Override
    public KSDefaultRequest clone() {
        try {
            KSDefaultRequest copy = (KSDefaultRequest) super.clone();
            // super.clone copies only the map references; without fresh maps a parameter put on
            // the copy would also show up in the original.
            copy.params = new HashMap<>(params);
            copy.headers = new HashMap<>(headers);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
