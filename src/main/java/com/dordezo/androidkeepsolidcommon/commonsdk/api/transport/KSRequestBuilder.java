/*
 * Factory contract: each build method returns a request bound to one endpoint family, while image
 * requests are separate value objects.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import java.util.Map;

/**
 * Builds requests for each backend family.
 */
public interface KSRequestBuilder {

    KSRequest buildAuthRequest(String action);

    /**
     * Adds the given map to the auth request's parameters.
     */
    KSRequest buildAuthRequest(String action, Map<String, String> params);

    KSRequest buildAPIRequest(String action);

    KSRequest buildDordeZoAPIRequest(String action);

    KSRequest buildBvpnCustomRequest(String action);

    KSImageRequest buildImageRequest(String url);

    /**
     * Zero for a size means no limit on it.
     */
    KSImageRequest buildImageRequest(String url, int maxWidth, int maxHeight);
}
