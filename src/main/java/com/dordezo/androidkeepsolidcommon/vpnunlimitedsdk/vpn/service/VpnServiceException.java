package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

/**
 * A failed call to the VPN service, with the response to report for it.
 */
public class VpnServiceException extends RemoteException {

    private final KSResponse response;

    public VpnServiceException(KSResponse response) {
        super(response.getResponseMessage());
        this.response = response;
    }

    public KSResponse getResponse() {
        return response;
    }
}
