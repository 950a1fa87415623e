package com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities;

/**
 * The backend service families whose address the UrlRotator holds.
 */
public enum UrlType {
    API, SIMPLEX, AUTH, UNRESOLVED
}
