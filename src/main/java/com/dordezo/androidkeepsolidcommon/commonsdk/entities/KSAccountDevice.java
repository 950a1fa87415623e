package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONObject;

/**
 * One device of the account (userdevicelist entry merged with its vpn_devices_list entry).
 */
public class KSAccountDevice {

    private final String identifier;

    public KSAccountDevice(JSONObject device) {
        this.identifier = device.optString("deviceid", device.optString("uuid"));
    }

    public String getIdentifier() {
        return identifier;
    }
}
