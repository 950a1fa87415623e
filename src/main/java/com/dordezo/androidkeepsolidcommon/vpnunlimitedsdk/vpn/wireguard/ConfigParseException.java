package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

/**
 * A WireGuard config value that could not be parsed as the type it is meant to be.
 */
public class ConfigParseException extends Exception {
    public ConfigParseException(Class<?> type, String text) {
        super("Can not parse " + type.getSimpleName() + " from \"" + text + "\"");
    }
}
