package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Routes pushed by OpenVPN, each either through the tun device or around it. The positive routes
 * are the tun routes with every more specific non-tun route cut out of them, the set a
 * VpnService.Builder takes.
 */
class RouteTable {

    private final List<RouteEntry> entries = new ArrayList<>();

    void addIpv4(Subnet subnet, boolean inTun) {
        entries.add(new RouteEntry(subnet, inTun));
    }

    void addIpv6(Inet6Address address, int bits, boolean inTun) {
        entries.add(new RouteEntry(new BigInteger(1, address.getAddress()), bits, true, inTun));
    }

    void clear() {
        entries.clear();
    }

    Collection<RouteEntry> getRoutes(boolean included) {
        List<RouteEntry> routes = new ArrayList<>();
        for (RouteEntry entry : entries) {
            if (entry.inTun == included) routes.add(entry);
        }
        return routes;
    }

    /**
     * Walks the routes by address, a containing net before the nets inside it. Where a net holds
     * a route of the other kind, it is split in halves until that route stands alone, so the more
     * specific route wins. Of two equal nets of both kinds, the non-tun one wins.
     */
    Collection<RouteEntry> getPositiveRoutes() {
        PriorityQueue<RouteEntry> queue = new PriorityQueue<>(entries.size() + 1, (a, b) -> {
            int order = Boolean.compare(a.ipv6, b.ipv6);
            if (order == 0) order = a.network.compareTo(b.network);
            return order != 0 ? order : Integer.compare(a.prefixLength, b.prefixLength);
        });
        queue.addAll(entries);
        List<RouteEntry> positive = new ArrayList<>();
        RouteEntry current = queue.poll();
        while (current != null) {
            RouteEntry next = queue.poll();
            if (next == null || !current.containsNet(next)) {
                if (current.inTun) positive.add(current);
                current = next;
            } else if (current.inTun == next.inTun) {
                // next adds nothing to current
            } else if (current.prefixLength == next.prefixLength) {
                current = current.inTun ? next : current;
            } else {
                for (RouteEntry half : current.split()) {
                    if (half.prefixLength != next.prefixLength || !half.containsNet(next)) {
                        queue.add(half);
                    }
                }
                queue.add(next);
                current = queue.poll();
            }
        }
        return positive;
    }

    static class RouteEntry {
        final BigInteger network;
        int prefixLength;
        final boolean ipv6;
        final boolean inTun;

        RouteEntry(Subnet subnet, boolean inTun) {
            this(BigInteger.valueOf(subnet.toLong()), subnet.prefixLength, false, inTun);
        }

        private RouteEntry(BigInteger address, int prefixLength, boolean ipv6, boolean inTun) {
            int bits = ipv6 ? 128 : 32;
            this.network = address.shiftRight(bits - prefixLength).shiftLeft(bits - prefixLength);
            this.prefixLength = prefixLength;
            this.ipv6 = ipv6;
            this.inTun = inTun;
        }

        private int width() {
            return ipv6 ? 128 : 32;
        }

        boolean containsNet(RouteEntry other) {
            if (ipv6 != other.ipv6 || prefixLength > other.prefixLength) return false;
            int shift = width() - prefixLength;
            return network.shiftRight(shift).equals(other.network.shiftRight(shift));
        }

        RouteEntry[] split() {
            int bit = width() - prefixLength - 1;
            return new RouteEntry[]{
                    new RouteEntry(network, prefixLength + 1, ipv6, inTun),
                    new RouteEntry(network.setBit(bit), prefixLength + 1, ipv6, inTun)};
        }

        String getIpv4Address() {
            long value = network.longValue();
            return ((value >> 24) & 0xff) + "." + ((value >> 16) & 0xff) + "."
                    + ((value >> 8) & 0xff) + "." + (value & 0xff);
        }

        String getIpv6Address() {
            StringBuilder builder = new StringBuilder();
            for (int group = 7; group >= 0; group--) {
                builder.append(Integer.toHexString(network.shiftRight(group * 16).intValue() & 0xffff));
                if (group > 0) builder.append(':');
            }
            return builder.toString();
        }

        @Override
        public String toString() {
            return (ipv6 ? getIpv6Address() : getIpv4Address()) + "/" + prefixLength;
        }
    }
}
