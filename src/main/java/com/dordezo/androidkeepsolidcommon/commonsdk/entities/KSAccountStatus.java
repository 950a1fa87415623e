/*
 * Parses the account status data once, in the constructor, filling defaults for absent keys, and
 * keeps a text form of the remaining time that callers set afterwards.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of account_status_v2_full: "expire_time" (Unix seconds), "time_left"
 * (seconds, -1 unknown), "real_ip", "server_ip" and "protocols" (array of protocol strings).
 */
public class KSAccountStatus {

    private final long expiredDate;
    private final long secondsLeft;
    private final String realIP;
    private final String serverIP;
    private final List<String> availableProtocol = new ArrayList<>();
    private String timeLeftString;

    public KSAccountStatus(JSONObject data) {
        // A missing expire_time gives 0, which isExpired treats as already past.
        expiredDate = data.optLong("expire_time", 0);
        secondsLeft = data.optLong("time_left", -1);
        realIP = data.optString("real_ip", "");
        serverIP = data.optString("server_ip", "");
        JSONArray protocols = data.optJSONArray("protocols");
        if (protocols != null) {
            for (int i = 0; i < protocols.length(); i++) {
                availableProtocol.add(protocols.optString(i));
            }
        }
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public long getSecondsLeft() {
        return secondsLeft;
    }

    /**
     * True once the paid time has run out.
     */
    public boolean isExpired() {
        // Both sides are in seconds: e.g. expire_time 1000 and a clock of 999500 ms gives 999, so
        // 1000 <= 999 is false and the status is not expired; an equal second already counts as
        // expired.
        return expiredDate <= System.currentTimeMillis() / 1000;
    }

    public String getRealIP() {
        return realIP;
    }

    public String getServerIP() {
        return serverIP;
    }

    public List<String> getAvailableProtocol() {
        // The list itself is returned, so changes made by the caller change this status.
        return availableProtocol;
    }

    public String getTimeLeftString() {
        // Null until setTimeLeftString is called, since the constructor leaves it unset.
        return timeLeftString;
    }

    public void setTimeLeftString(String timeLeftString) {
        this.timeLeftString = timeLeftString;
    }
}
