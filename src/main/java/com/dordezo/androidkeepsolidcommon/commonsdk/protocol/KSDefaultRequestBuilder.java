/*
 * Creates the requests for every backend family through one shared routine: build stamps the
 * common parameters and the JSON content-type header, and each public method only picks the
 * endpoint family. Device fields come from SXDevAppInfoManager at build time, so its init must run
 * first or uuid and app_version go out as null. Image requests skip build entirely and carry none
 * of these parameters.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSImageRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;

import java.util.Map;

/**
 * Every request carries, besides its own parameters: the action name ("action"), the application
 * id, secret and device key given to the constructor ("app_id", "app_secret", "device_key") and the
 * device information ("uuid", "device", "os_version", "app_version"). It is a POST with a JSON body.
 */
public class KSDefaultRequestBuilder implements KSRequestBuilder {

    /**
     * Fixed per builder instance and copied into each request as app_id, app_secret and
     * device_key.
     */
    private final String appKey;
    private final String appSecret;
    private final String appDeviceKey;

    public KSDefaultRequestBuilder(String appKey, String appSecret, String appDeviceKey) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appDeviceKey = appDeviceKey;
    }

    private KSDefaultRequest build(KSRequest.VPNURequestEndpointType type, String action) {
        // customUrl is always null for requests built here; the endpoint family alone identifies
        // the target.
        KSDefaultRequest request = new KSDefaultRequest(type, action, null);
        request.putParameterObject("action", action);
        request.putParameterObject("app_id", appKey);
        request.putParameterObject("app_secret", appSecret);
        request.putParameterObject("device_key", appDeviceKey);
        SXDevAppInfoManager info = SXDevAppInfoManager.getInstance();
        request.putParameterObject("uuid", info.getDeviceId());
        request.putParameterObject("device", info.getDeviceName());
        request.putParameterObject("os_version", info.getOsVersion());
        request.putParameterObject("app_version", info.getAppVersion());
        request.putHeader("Content-Type", "application/json; charset=utf-8");
        return request;
    }

    @Override
    public KSRequest buildAuthRequest(String action) {
        return build(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeDordeZoAuth, action);
    }

    @Override
    public KSRequest buildAuthRequest(String action, Map<String, String> params) {
        KSDefaultRequest request = build(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeDordeZoAuth, action);
        // Caller parameters are added last, so a key the caller also supplies, such as "uuid",
        // replaces the common value; a null map makes putAll throw NullPointerException.
        request.getParams().putAll(params);
        return request;
    }

    @Override
    public KSRequest buildAPIRequest(String action) {
        return build(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeServiceAPI, action);
    }

    @Override
    public KSRequest buildDordeZoAPIRequest(String action) {
        return build(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeDordeZoAPI, action);
    }

    @Override
    public KSRequest buildBvpnCustomRequest(String action) {
        return build(KSRequest.VPNURequestEndpointType.BVPNURequestEndpointTypeAPI, action);
    }

    @Override
    public KSImageRequest buildImageRequest(String url) {
        // Zero for both sizes means no size limit.
        return buildImageRequest(url, 0, 0);
    }

    @Override
    public KSImageRequest buildImageRequest(String url, int maxWidth, int maxHeight) {
        return new KSImageRequest(url, maxWidth, maxHeight);
    }
}
