package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

/**
 * A WireGuard config that is not valid, with where and why.
 */
public class ConfigException extends Exception {

    public enum Section {CONFIG, INTERFACE, PEER}

    public enum Location {TOP_LEVEL}

    public enum Reason {SYNTAX_ERROR}

    public ConfigException(Section section, Location location, Reason reason, String text) {
        super(section + "/" + location + ": " + reason + " " + text);
    }
}
