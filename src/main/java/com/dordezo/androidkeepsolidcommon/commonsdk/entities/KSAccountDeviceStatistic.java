package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONObject;

/**
 * One VPN session of a device (an element of "sessions").
 */
public class KSAccountDeviceStatistic {

    private final JSONObject session;

    public KSAccountDeviceStatistic(JSONObject session) {
        this.session = session;
    }
}
