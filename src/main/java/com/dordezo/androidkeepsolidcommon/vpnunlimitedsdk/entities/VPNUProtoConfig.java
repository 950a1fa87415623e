/*
 * Pairs a protocol type with a transport and converts the pair to and from its text form, e.g.
 * WISE with UDP as "wise_udp". The string constructor parses and getProtoString formats. The
 * Parcel form reuses that pair by writing the string and then the Wise2 flag. SUPPORTED holds the
 * five valid pairs that isSupportedProto checks against. Equality and hash use only the type and
 * transport.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A protocol and its transport. The string form, which the server's list of available protocols
 * uses too, is "openvpn", "wise_tcp", "wise_udp", "ikev2" or "wireguard": only Wise has a choice
 * of transport, the others have a fixed one. The Wise2 flag is not part of the string.
 */
public class VPNUProtoConfig implements Parcelable {

    /**
     * The int value is what valueOf(int) matches. fixedTransport is the transport a config of this
     * type gets from the string constructor, and it tells getProtoString to omit the suffix; null
     * marks WISE, whose transport comes from the part after the underscore.
     */
    public enum ProtocolType {
        OVPN(0, "openvpn", Transport.UNDEF), WISE(1, "wise", null), IKEV2(2, "ikev2", Transport.UDP),
        WIREGUARD(3, "wireguard", Transport.UDP);

        private final String protoName;
        /** null when the transport is part of the protocol string */
        private final Transport fixedTransport;
        private final int value;

        ProtocolType(int value, String name, Transport fixedTransport) {
            this.value = value;
            this.protoName = name;
            this.fixedTransport = fixedTransport;
        }

        public int value() {
            return value;
        }

        /**
         * An unknown value (0 too, for an unset preference) gives OVPN.
         */
        public static ProtocolType valueOf(int value) {
            // Overloads the enum's built-in valueOf(String): valueOf(2) gives IKEV2, and
            // valueOf(7) falls through to OVPN.
            for (ProtocolType type : values()) {
                if (type.value == value) return type;
            }
            return OVPN;
        }
    }

    public enum Transport {
        UNDEF, TCP, UDP
    }

    /**
     * This order is the order of getSupportedProtocolsString: openvpn, wise_tcp, wise_udp, ikev2,
     * wireguard.
     */
    private static final List<VPNUProtoConfig> SUPPORTED = Arrays.asList(
            new VPNUProtoConfig(ProtocolType.OVPN, Transport.UNDEF),
            new VPNUProtoConfig(ProtocolType.WISE, Transport.TCP),
            new VPNUProtoConfig(ProtocolType.WISE, Transport.UDP),
            new VPNUProtoConfig(ProtocolType.IKEV2, Transport.UDP),
            new VPNUProtoConfig(ProtocolType.WIREGUARD, Transport.UDP));

    private ProtocolType protocolType;
    private Transport transport;
    private boolean useWise2;

    /**
     * There is no check that the transport fits the type, so a pair such as IKEV2 with TCP is kept
     * as given; useWise2 starts false.
     */
    public VPNUProtoConfig(ProtocolType protocolType, Transport transport) {
        this.protocolType = protocolType;
        this.transport = transport;
    }

    /**
     * A null or unreadable string gives OpenVPN.
     */
    public VPNUProtoConfig(String protoString) {
        // Starts from OpenVPN so that any path that matches nothing leaves that default.
        this(ProtocolType.OVPN, Transport.UNDEF);
        if (protoString == null) return;
        // Trimmed, lowercased and split at the first underscore only, so " Wise_UDP" gives
        // ["wise", "udp"].
        String[] parts = protoString.trim().toLowerCase().split("_", 2);
        for (ProtocolType type : ProtocolType.values()) {
            if (!type.protoName.equals(parts[0])) continue;
            // A fixed-transport type matches only with no suffix: "ikev2" gives IKEV2 with UDP,
            // while "ikev2_udp" matches nothing and stays OpenVPN.
            if (type.fixedTransport != null && parts.length == 1) {
                protocolType = type;
                transport = type.fixedTransport;
            } else if (type.fixedTransport == null && parts.length == 2) {
                for (Transport candidate : Transport.values()) {
                    if (candidate.name().equalsIgnoreCase(parts[1])) {
                        protocolType = type;
                        transport = candidate;
                    }
                }
            }
        }
    }

    protected VPNUProtoConfig(Parcel in) {
        // Reads the protocol string first and the Wise2 byte second, the order writeToParcel uses.
        // The flag is set after parsing because the string constructor leaves it false.
        this(in.readString());
        useWise2 = in.readByte() != 0;
    }

    public static List<String> getSupportedProtocolsString() {
        // Builds a new list on each call, so callers may change it without touching SUPPORTED.
        List<String> list = new ArrayList<>();
        for (VPNUProtoConfig config : SUPPORTED) {
            list.add(config.getProtoString());
        }
        return list;
    }

    public static boolean isSupportedProto(String protoString) {
        // Exact, case-sensitive match with no trim: "wise_tcp" is supported, but "WISE_TCP" is
        // not, even though the string constructor would parse it.
        return getSupportedProtocolsString().contains(protoString);
    }

    public String getProtoString() {
        // WISE gets the lower-cased transport appended, e.g. WISE with TCP gives "wise_tcp". The
        // other types give just their name, whatever transport the instance holds.
        return protocolType.fixedTransport != null ? protocolType.protoName
                : protocolType.protoName + "_" + transport.name().toLowerCase();
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public Transport getTransport() {
        return transport;
    }

    public boolean isUseWise2() {
        return useWise2;
    }

    public void setUseWise2(boolean useWise2) {
        this.useWise2 = useWise2;
    }

    /**
     * transportName is a Wise2 interface's transport name ("tcp" or "udp").
     */
    public boolean isSameTransport(String transportName) {
        // Compares by Transport name ignoring case, so "TCP" and "tcp" both match TCP.
        return transportName != null && transport.name().equalsIgnoreCase(transportName);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VPNUProtoConfig)) return false;
        VPNUProtoConfig other = (VPNUProtoConfig) o;
        // useWise2 is left out, so a Wise2 and a plain Wise config on the same transport are
        // equal.
        return protocolType == other.protocolType && transport == other.transport;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals.
        return protocolType.hashCode() * 31 + transport.hashCode();
    }

    @Override
    public String toString() {
        return getProtoString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The pair is written as its string and read back through the string constructor. A pair
        // whose string parses differently comes back changed: IKEV2 with TCP writes "ikev2" and is
        // read as IKEV2 with UDP.
        dest.writeString(getProtoString());
        dest.writeByte((byte) (useWise2 ? 1 : 0));
    }

    public static final Creator<VPNUProtoConfig> CREATOR = new Creator<VPNUProtoConfig>() {
        @Override
        public VPNUProtoConfig createFromParcel(Parcel in) {
            return new VPNUProtoConfig(in);
        }

        @Override
        public VPNUProtoConfig[] newArray(int size) {
            return new VPNUProtoConfig[size];
        }
    };
}
