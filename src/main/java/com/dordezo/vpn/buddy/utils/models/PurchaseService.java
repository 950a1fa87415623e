/*
 * Maps each purchase service constant to a lowercase text code and back: toString gives the code,
 * and parse reads a code without regard to case, falling back to UNDEF for any text it does not
 * recognise.
 */
package com.dordezo.vpn.buddy.utils.models;

public enum PurchaseService {

    VPN, CHECKLIST_VPN, VPN_SLOT, VPN_IP, VPN_SERVER, UNDEF;

    /**
     * Shared by toString and parse, so every constant round-trips, UNDEF through the fallback:
     * parse(VPN.toString()) returns VPN.
     */
    private static final String VPN_VAL = "vpn";
    private static final String CHECKLIST_VPN_VAL = "checklistvpn";
    private static final String VPN_SLOT_VAL = "vpnslot";
    private static final String VPN_IP_VAL = "vpnip";
    private static final String VPN_SERVER_VAL = "vpnserver";
    private static final String UNDEF_VAL = "undef";

    @Override
    public String toString() {
        switch (this) {
            case VPN:
                return VPN_VAL;
            case CHECKLIST_VPN:
                return CHECKLIST_VPN_VAL;
            case VPN_SLOT:
                return VPN_SLOT_VAL;
            case VPN_IP:
                return VPN_IP_VAL;
            case VPN_SERVER:
                return VPN_SERVER_VAL;
            case UNDEF:
                return UNDEF_VAL;
        }

        return UNDEF_VAL;
    }

    public static PurchaseService parse(String val) {
        // Lowercasing first makes "VpnSlot" match VPN_SLOT; a null val throws NullPointerException
        // here.
        switch (val.toLowerCase()) {
            case VPN_VAL:
                return VPN;
            case CHECKLIST_VPN_VAL:
                return CHECKLIST_VPN;
            case VPN_SLOT_VAL:
                return VPN_SLOT;
            case VPN_IP_VAL:
                return VPN_IP;
            case VPN_SERVER_VAL:
                return VPN_SERVER;
        }

        return UNDEF;
    }
}
