/*
 * Holds the Wise2 client's interface list and converts it between the JSON form in wise2.conf and
 * a Parcel. The constructor reads the "interfaces" array into Wise2Interface objects, and toJson
 * rebuilds the same shape with the same field names. Parcelling goes through that JSON string, and
 * equality compares two toJson outputs, so an in-port changed through setInPort shows up in both.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of the Wise2 client: one interface per transport. Each listens on 127.0.0.1 at
 * its in-port, where OpenVPN connects, and carries the traffic to the Wise2 server at
 * remote_host:remote_port, which hands it to the OpenVPN server's host_port.
 */
public class Wise2Config implements Parcelable {

    private final List<Wise2Interface> interfaces = new ArrayList<>();

    /**
     * A missing key or wrong type in any element throws JSONException out of the constructor, so a
     * config with one bad interface yields no object at all.
     */
    public Wise2Config(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("interfaces");
        for (int i = 0; i < array.length(); i++) {
            interfaces.add(new Wise2Interface(array.getJSONObject(i)));
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Wise2Interface wi : interfaces) {
            array.put(wi.toJson());
        }
        return new JSONObject().put("interfaces", array);
    }

    public Iterable<Wise2Interface> getInterfaces() {
        return interfaces;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Wise2Config)) return false;
        try {
            // Both sides are serialised by the same toJson, so configs with the same interfaces in
            // the same order match; a serialisation failure on either side counts as unequal.
            return toJson().toString().equals(((Wise2Config) o).toJson().toString());
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Only the interface count goes into the hash. It agrees with equals, since equal JSON
        // means the same number of interfaces, and it stays the same when setInPort changes a
        // port.
        return interfaces.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(toJson().toString());
        } catch (JSONException e) {
            // On a JSON failure an empty interface list is written, so the reader still gets valid
            // JSON and builds a config with no interfaces.
            dest.writeString("{\"interfaces\":[]}");
        }
    }

    public static final Creator<Wise2Config> CREATOR = new Creator<Wise2Config>() {
        @Override
        public Wise2Config createFromParcel(Parcel in) {
            try {
                // Reads the single string that writeToParcel wrote; JSON that doesn't parse yields
                // null here rather than an exception.
                return new Wise2Config(new JSONObject(in.readString()));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public Wise2Config[] newArray(int size) {
            return new Wise2Config[size];
        }
    };

    public static class Wise2Interface {
        private final String host;
        private final int hostPort;
        private final String remoteHost;
        private final int remotePort;
        /**
         * The only mutable field; setInPort changes what toJson writes for this interface.
         */
        private int inPort;

        Wise2Interface(JSONObject json) throws JSONException {
            host = json.getString("host");
            hostPort = json.getInt("host_port");
            remoteHost = json.getString("remote_host");
            remotePort = json.getInt("remote_port");
            inPort = json.getInt("in_port");
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("host", host).put("host_port", hostPort)
                    .put("remote_host", remoteHost).put("remote_port", remotePort)
                    .put("in_port", inPort);
        }

        public String getHost() {
            return host;
        }

        public int getHostPort() {
            return hostPort;
        }

        public String getRemoteHost() {
            return remoteHost;
        }

        public int getRemotePort() {
            return remotePort;
        }

        public int getInPort() {
            return inPort;
        }

        public void setInPort(int inPort) {
            this.inPort = inPort;
        }
    }
}
