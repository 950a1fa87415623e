package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

/**
 * Internal OpenVPN connection code, 0 to 11. 4, 5 and 6 are GET_CONFIG, ASSIGN_IP and ADD_ROUTES;
 * the others have the meaning of the VpnStatus code of the same value.
 */
class ConnectionStatus {
    private final int code;

    ConnectionStatus(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ConnectionStatus(" + code + ")";
    }
}
