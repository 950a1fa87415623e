/*
 * Holds one server entry parsed from a JSONObject and writes the same keys back with toJSON, so a
 * saved server can be rebuilt from its own output. Only the description and the streaming flag are
 * mutable. equals and hashCode rest on the unique id plus the streaming flag.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One entry of the "vpnservers" reply. It is built from, and written back to, the same keys, so
 * the last server survives as a JSON preference.
 */
public class VPNUServer {

    private final String uniqueStringId;
    private final String name;
    private String description;
    private final String iconUrl;
    private final int priority;
    private final boolean optimal;
    private final boolean vps;
    private boolean streaming;

    public VPNUServer(JSONObject json) throws JSONException {
        // unique_id and name are required: getString throws JSONException when either is absent.
        // The other keys fall back to defaults.
        uniqueStringId = json.getString("unique_id");
        name = json.getString("name");
        description = json.optString("description", "");
        // An absent icon_url stays null rather than becoming an empty string.
        iconUrl = json.optString("icon_url", null);
        priority = json.optInt("priority", 0);
        optimal = json.optBoolean("optimal", false);
        vps = json.optBoolean("vps", false);
        streaming = json.optBoolean("streaming", false);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("unique_id", uniqueStringId);
        json.put("name", name);
        json.put("description", description);
        // With org.json, putting a null value removes the key, so a server without an icon writes
        // no icon_url and reads back as null.
        json.put("icon_url", iconUrl);
        json.put("priority", priority);
        json.put("optimal", optimal);
        json.put("vps", vps);
        json.put("streaming", streaming);
        return json;
    }

    public String getUniqueStringId() {
        return uniqueStringId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isOptimal() {
        return optimal;
    }

    public boolean isVps() {
        return vps;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    /**
     * A server is the same server whatever its description says, since the app rewrites the
     * description of the optimal one.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VPNUServer)) return false;
        VPNUServer other = (VPNUServer) o;
        // A streaming entry and a regular entry with the same unique id are therefore different
        // servers.
        return Objects.equals(uniqueStringId, other.uniqueStringId) && streaming == other.streaming;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueStringId, streaming);
    }

    @Override
    public String toString() {
        return "VPNUServer(" + uniqueStringId + ", " + name + ", " + description + ")";
    }
}
