/*
 * Parses and holds an address with a prefix length, checking the length against the address
 * family. Instances are immutable, and equality covers both the address and the mask.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import java.net.InetAddress;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * An IP network, "address/mask" or a bare address (full mask): a peer's allowed IP, or the
 * interface address.
 */
public final class AllowedIp {

    /**
     * Accepts either digits and dots, or hex digits and colons with at least one colon, so a host
     * name fails here before InetAddress.getByName could try to resolve it.
     */
    private static final Pattern NUMERIC = Pattern.compile("[0-9.]+|[0-9a-fA-F:]*:[0-9a-fA-F:.]*");

    private final InetAddress address;
    private final int mask;

    private AllowedIp(InetAddress address, int mask) {
        this.address = address;
        this.mask = mask;
    }

    /**
     * Only numeric addresses are taken, so parsing never looks a name up.
     */
    public static AllowedIp parse(String text) throws ConfigParseException {
        if (text == null) throw new ConfigParseException(AllowedIp.class, null);
        String[] parts = text.trim().split("/", 2);
        try {
            if (!NUMERIC.matcher(parts[0]).matches()) throw new IllegalArgumentException();
            InetAddress address = InetAddress.getByName(parts[0]);
            int max = address.getAddress().length * 8;
            int mask = parts.length > 1 ? Integer.parseInt(parts[1]) : max;
            if (mask < 0 || mask > max) throw new IllegalArgumentException();
            return new AllowedIp(address, mask);
        } catch (Exception e) {
            throw new ConfigParseException(AllowedIp.class, text);
        }
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AllowedIp && address.equals(((AllowedIp) o).address)
                && mask == ((AllowedIp) o).mask;
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, mask);
    }

    @Override
    public String toString() {
        return address.getHostAddress() + "/" + mask;
    }
}
