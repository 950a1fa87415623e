package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

/**
 * When the VPN reconnects after a network change. The int value is what the preference stores;
 * 0, the unset preference, is ALWAYS.
 */
public enum VPNUReconnectMode {
    ALWAYS(0, "always"),
    OFF(1, "off"),
    WIFI_UNPROTECTED(2, "wifi_unprotected"),
    WIFI(3, "wifi"),
    MOBILE(4, "mobile");

    private final int intVal;
    private final String stringName;

    VPNUReconnectMode(int intVal, String stringName) {
        this.intVal = intVal;
        this.stringName = stringName;
    }

    public int getIntVal() {
        return intVal;
    }

    public String getStringName() {
        return stringName;
    }

    public static VPNUReconnectMode fromInt(int value) {
        for (VPNUReconnectMode mode : values()) {
            if (mode.intVal == value) return mode;
        }
        return ALWAYS;
    }
}
