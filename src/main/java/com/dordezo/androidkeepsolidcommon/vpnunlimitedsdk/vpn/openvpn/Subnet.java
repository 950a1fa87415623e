/*
 * Holds an IPv4 address with a prefix length, built from a prefix or a dotted mask, and can clear
 * the host bits to leave the network address. Addresses become 32-bit values in a long through
 * ipToLong.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import java.util.Locale;

class Subnet {
    public Subnet(String addr, int prefixLength) {
        this.prefixLength = prefixLength;
        this.address = addr;
    }
    public Subnet(String addr, String subnetMask) {
        this.address = addr;

        // Convert to int (big-endian).
        long subnet = ipToLong(subnetMask);

        // Count trailing zero bits of the mask.
        int len = 0;
        subnet += 1L << 32;
        while ((subnet & 1) == 0) {
            ++len;
            subnet >>= 1;
        }
        long mask = (1L << (33 - len)) - 1;
        if (subnet != mask) {
            len = 0;  // Non-contiguous 1 bits, bad subnet mask.
        }
        this.prefixLength = 32 - len;
    }

    public boolean normalize() {
        long addrInt = ipToLong(address);
        long mask = (0xFFFFFFFFL << (32 - prefixLength));
        long newAddrInt = addrInt & mask;
        if (newAddrInt != addrInt) {
            address = String.format("%d.%d.%d.%d", (newAddrInt & ~0xffffffL) >> 24,
                    (newAddrInt & 0xff0000L) >> 16, (newAddrInt & 0xff00L) >> 8,
                    newAddrInt & 0xffL);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Convert IP string to long (big-endian).
     */
    static long ipToLong(String address) {
        String[] parts = address.split("\\.");
        // The first octet is parsed as long because 255 << 24 would turn negative as an int.
        return (Long.parseLong(parts[0]) << 24) + (Integer.parseInt(parts[1]) << 16)
                + (Integer.parseInt(parts[2]) << 8) + Integer.parseInt(parts[3]);
    }
    public long toLong() {
        return ipToLong(address);
    }

    String address;
    int prefixLength;

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s/%d", address, prefixLength);
    }
}
