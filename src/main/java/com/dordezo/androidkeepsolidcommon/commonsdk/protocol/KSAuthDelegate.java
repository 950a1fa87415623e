package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

/**
 * Set on the transport to be told of authorization events; it has no events to receive yet.
 */
public interface KSAuthDelegate {
}
