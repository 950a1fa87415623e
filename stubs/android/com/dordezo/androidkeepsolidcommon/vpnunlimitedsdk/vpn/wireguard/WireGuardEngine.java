/*
 * Stand-in for the wireguard-go native library (libwg-go, JNI) behind WireGuardProtocol. It takes
 * the tun fd and the UAPI settings as wireguard-go's turn-on does, checks every UAPI line the way
 * the UAPI parser would (keys, 32-byte hex keys, numeric endpoint, allowed IPs, one peer at
 * least), and keeps the tunnel as up until turned off. It carries no packets: there is no
 * WireGuard server here. Called members only.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

final class WireGuardEngine {

    /** Errors returned by turnOn, as negative values like wireguard-go's. */
    static final int ERROR_BAD_TUN = -1;
    static final int ERROR_BAD_SETTINGS = -2;

    private static final Map<Integer, String> tunnels = new HashMap<>();
    private static int nextHandle = 0;

    private WireGuardEngine() {
    }

    /**
     * The tunnel handle (0 or more), or a negative error.
     */
    static synchronized int turnOn(String interfaceName, int tunFd, String settings) {
        if (tunFd < 0) return ERROR_BAD_TUN;
        if (!isValid(settings)) return ERROR_BAD_SETTINGS;
        tunnels.put(nextHandle, interfaceName);
        return nextHandle++;
    }

    static synchronized void turnOff(int handle) {
        tunnels.remove(handle);
    }

    /**
     * The fd of the tunnel's UDP socket, for VpnService.protect. This stand-in sends nothing, so
     * it has no OS socket: -1.
     */
    static int getSocketV4(int handle) {
        return -1;
    }

    static int getSocketV6(int handle) {
        return -1;
    }

    private static boolean isValid(String settings) {
        if (settings == null) return false;
        boolean privateKey = false;
        int peers = 0;
        boolean peerEndpoint = true;
        for (String line : settings.split("\n")) {
            if (line.isEmpty()) continue;
            int eq = line.indexOf('=');
            if (eq <= 0) return false;
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1);
            try {
                switch (key) {
                    case "private_key":
                        if (peers > 0 || !isKey(value)) return false;
                        privateKey = true;
                        break;
                    case "listen_port":
                    case "fwmark":
                        Integer.parseInt(value);
                        break;
                    case "replace_peers":
                    case "replace_allowed_ips":
                        if (!"true".equals(value)) return false;
                        break;
                    case "public_key":
                        if (!isKey(value) || !peerEndpoint) return false;
                        peers++;
                        peerEndpoint = false;
                        break;
                    case "preshared_key":
                        if (peers == 0 || !isKey(value)) return false;
                        break;
                    case "endpoint":
                        int colon = value.lastIndexOf(':');
                        String host = value.substring(0, colon).replaceAll("^\\[|\\]$", "");
                        if (!host.matches("[0-9.]+|[0-9a-fA-F:]+")) return false;
                        InetAddress.getByName(host);
                        int port = Integer.parseInt(value.substring(colon + 1));
                        if (peers == 0 || port < 1 || port > 65535) return false;
                        peerEndpoint = true;
                        break;
                    case "persistent_keepalive_interval":
                        if (peers == 0 || Integer.parseInt(value) < 0) return false;
                        break;
                    case "allowed_ip":
                        String[] cidr = value.split("/");
                        InetAddress address = InetAddress.getByName(cidr[0]);
                        int bits = Integer.parseInt(cidr[1]);
                        if (peers == 0 || bits < 0 || bits > address.getAddress().length * 8) return false;
                        break;
                    default:
                        return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return privateKey && peers > 0 && peerEndpoint;
    }

    private static boolean isKey(String value) {
        return value.matches("[0-9a-f]{64}");
    }
}
