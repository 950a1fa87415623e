package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

/**
 * A backend request made by a {@link KSRequestBuilder}. Requests use the session unless told not to.
 */
public interface KSRequest {

    enum VPNURequestEndpointType {
        VPNURequestEndpointTypeDordeZoAPI,
        VPNURequestEndpointTypeDordeZoAuth,
        VPNURequestEndpointTypeServiceAPI,
        BVPNURequestEndpointTypeAPI,
        VPNURequestEndpointTypeCustom
    }

    void putParameterObject(String key, String value);

    void setUseSession(boolean useSession);
}
