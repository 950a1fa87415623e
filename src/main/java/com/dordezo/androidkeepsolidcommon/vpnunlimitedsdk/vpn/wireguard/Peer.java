/*
 * Holds the server side of a WireGuard config and writes it as UAPI text or to a Parcel. The
 * Builder parses the keys and the endpoint from text, and build requires the public key, the
 * pre-shared key and the endpoint; the keepalive stays 0 unless set, and the allowed-IP list may
 * be empty. The parcel stores each value in the same text form the Builder parses, so
 * createFromParcel rebuilds the peer through those parse calls.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The [Peer] section: the server's public key, the pre-shared key, the endpoint and the allowed
 * IPs.
 */
public final class Peer implements Parcelable {

    private final InterfaceSection.Key publicKey;
    private final InterfaceSection.Key preSharedKey;
    private final Endpoint endpoint;
    private final int persistentKeepalive;
    private final List<AllowedIp> allowedIps;

    private Peer(Builder builder) {
        publicKey = builder.publicKey;
        preSharedKey = builder.preSharedKey;
        endpoint = builder.endpoint;
        persistentKeepalive = builder.persistentKeepalive;
        allowedIps = builder.allowedIps;
    }

    public InterfaceSection.Key getPublicKey() {
        return publicKey;
    }

    public InterfaceSection.Key getPreSharedKey() {
        return preSharedKey;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public List<AllowedIp> getAllowedIps() {
        return allowedIps;
    }

    /**
     * The endpoint goes out resolved, as UAPI takes only an address.
     */
    public String toUapiString() {
        StringBuilder uapi = new StringBuilder();
        uapi.append("public_key=").append(publicKey.toHex()).append('\n');
        uapi.append("preshared_key=").append(preSharedKey.toHex()).append('\n');
        String host;
        try {
            // For a host name, InetAddress.getByName may do a DNS lookup; if the name can't be
            // resolved, it is written as is.
            host = InetAddress.getByName(endpoint.getHost()).getHostAddress();
        } catch (UnknownHostException e) {
            host = endpoint.getHost();
        }
        // An IPv6 address is bracketed so the port's colon stays separate: host 2001:db8::1 with
        // port 51820 gives "endpoint=[2001:db8::1]:51820".
        uapi.append("endpoint=").append(host.contains(":") ? "[" + host + "]" : host)
                .append(':').append(endpoint.getPort()).append('\n');
        uapi.append("persistent_keepalive_interval=").append(persistentKeepalive).append('\n');
        // Comes before the allowed_ip lines so the engine drops any earlier list for this peer and
        // keeps only the entries that follow.
        uapi.append("replace_allowed_ips=true\n");
        for (AllowedIp allowedIp : allowedIps) {
            uapi.append("allowed_ip=").append(allowedIp).append('\n');
        }
        return uapi.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Peer)) return false;
        Peer other = (Peer) o;
        // Endpoint has no equals of its own, so endpoints are compared by their "host:port" text,
        // and the allowed IPs compare in list order. hashCode uses the same text, so it agrees
        // with equals.
        return publicKey.equals(other.publicKey) && preSharedKey.equals(other.preSharedKey)
                && endpoint.toString().equals(other.endpoint.toString())
                && persistentKeepalive == other.persistentKeepalive && allowedIps.equals(other.allowedIps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(publicKey, preSharedKey, endpoint.toString(), persistentKeepalive, allowedIps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicKey.toBase64());
        dest.writeString(preSharedKey.toBase64());
        // Field order is public key, pre-shared key, endpoint, keepalive, allowed IPs, matching
        // the reads in createFromParcel. The endpoint goes out in its toString form, which
        // parseEndpoint reads back, brackets included.
        dest.writeString(endpoint.toString());
        dest.writeInt(persistentKeepalive);
        List<String> ips = new ArrayList<>();
        for (AllowedIp allowedIp : allowedIps) {
            ips.add(allowedIp.toString());
        }
        dest.writeStringList(ips);
    }

    public static final Creator<Peer> CREATOR = new Creator<Peer>() {
        @Override
        public Peer createFromParcel(Parcel in) {
            try {
                Builder builder = new Builder().parsePublicKey(in.readString())
                        .parsePreSharedKey(in.readString()).parseEndpoint(in.readString())
                        .setPersistentKeepalive(in.readInt());
                List<String> ips = new ArrayList<>();
                in.readStringList(ips);
                for (String ip : ips) {
                    // Each allowed IP was written by AllowedIp.toString as "address/mask", a form
                    // that parse accepts again.
                    builder.addAllowedIp(AllowedIp.parse(ip));
                }
                return builder.build();
            } catch (ConfigParseException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Peer[] newArray(int size) {
            return new Peer[size];
        }
    };

    public static final class Endpoint {
        private final String host;
        private final int port;

        Endpoint(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        @Override
        public String toString() {
            return (host.contains(":") ? "[" + host + "]" : host) + ":" + port;
        }
    }

    public static final class Builder {
        private InterfaceSection.Key publicKey;
        private InterfaceSection.Key preSharedKey;
        private Endpoint endpoint;
        private int persistentKeepalive;
        private final List<AllowedIp> allowedIps = new ArrayList<>();

        public Builder addAllowedIp(AllowedIp allowedIp) {
            allowedIps.add(allowedIp);
            return this;
        }

        public Builder parsePublicKey(String base64) throws ConfigParseException {
            publicKey = InterfaceSection.Key.fromBase64(base64);
            return this;
        }

        public Builder parsePreSharedKey(String base64) throws ConfigParseException {
            preSharedKey = InterfaceSection.Key.fromBase64(base64);
            return this;
        }

        /**
         * The value is not checked; it goes as is into persistent_keepalive_interval in the UAPI
         * text.
         */
        public Builder setPersistentKeepalive(int seconds) {
            persistentKeepalive = seconds;
            return this;
        }

        /**
         * "host:port", with an IPv6 host in brackets.
         */
        public Builder parseEndpoint(String text) throws ConfigParseException {
            try {
                // The last colon splits off the port, so an IPv6 host with its own colons still
                // parses: "[fd00::1]:51820" gives host "fd00::1" once the brackets are stripped,
                // and port 51820.
                int colon = text.lastIndexOf(':');
                String host = text.substring(0, colon).replaceAll("^\\[|\\]$", "");
                int port = Integer.parseInt(text.substring(colon + 1));
                // Text without a colon makes substring throw, and a non-numeric port makes
                // parseInt throw; like an empty host or a port outside 1 to 65535, both end as a
                // ConfigParseException.
                if (host.isEmpty() || port < 1 || port > 65535) throw new IllegalArgumentException();
                endpoint = new Endpoint(host, port);
                return this;
            } catch (RuntimeException e) {
                throw new ConfigParseException(Endpoint.class, text);
            }
        }

        public Peer build() {
            if (publicKey == null || preSharedKey == null || endpoint == null)
                throw new IllegalArgumentException("A [Peer] needs a public key, a pre-shared key and an endpoint");
            return new Peer(this);
        }
    }
}
