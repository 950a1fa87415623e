/*
 * Stand-in for strongSwan's charon daemon with its Android JNI bridge (libcharon,
 * libandroidbridge) behind IKEv2Protocol. It takes the settings text ConfigBuilder writes
 * (nested "a { b="v" }" blocks), checks what charon would need to start the IKE_SA: connection
 * type, a server that resolves, a port, EAP credentials or a CA certificate. It then plays the
 * server's side of the configuration payload (a virtual IP out of 10.13.0.0/16, picked from the
 * user name; DNS 10.13.0.1; all traffic routed), asks the bridge for the tun, and reports the
 * state, as charon's updateStatus does. It carries no packets: there is no IKEv2 server here.
 * Called members only.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

final class CharonEngine {

    /** States reported through Bridge.updateStatus, as strongSwan's android bridge numbers them. */
    static final int STATE_CHILD_STATE_UP = 1;
    static final int STATE_CHILD_STATE_DOWN = 2;
    static final int STATE_AUTH_ERROR = 3;
    static final int STATE_PEER_AUTH_ERROR = 4;
    static final int STATE_LOOKUP_ERROR = 5;
    static final int STATE_UNREACHABLE_ERROR = 6;
    static final int STATE_GENERIC_ERROR = 8;

    /** What charon calls back into on the Java side. */
    interface Bridge {
        boolean addAddress(String address, int prefixLength);

        boolean addDnsServer(String address);

        boolean addRoute(String address, int prefixLength);

        /** The tun fd, or -1. */
        int establish();

        void updateStatus(int state);
    }

    private static Bridge bridge;
    private static Thread worker;

    private CharonEngine() {
    }

    static synchronized boolean initialize(Bridge newBridge) {
        if (bridge != null) return false;
        bridge = newBridge;
        return true;
    }

    static void deinitialize() {
        Thread running;
        Bridge old;
        synchronized (CharonEngine.class) {
            running = worker;
            old = bridge;
            worker = null;
            bridge = null;
        }
        if (running != null) {
            try {
                running.join();
            } catch (InterruptedException ignored) {
            }
        }
        if (old != null) {
            old.updateStatus(STATE_CHILD_STATE_DOWN);
        }
    }

    /**
     * Starts the connection in the background; the outcome arrives as a state.
     */
    static synchronized void initiate(String settings) {
        final Bridge target = bridge;
        if (target == null) return;
        worker = new Thread(() -> target.updateStatus(connect(parse(settings), target)), "charon");
        worker.start();
    }

    private static int connect(Map<String, String> settings, Bridge target) {
        String type = settings.get("connection.type");
        String server = settings.get("connection.server");
        if (server == null || type == null) return STATE_GENERIC_ERROR;
        try {
            Integer.parseInt(settings.getOrDefault("connection.port", "500"));
            InetAddress.getByName(server);
        } catch (Exception e) {
            return STATE_LOOKUP_ERROR;
        }
        String ca = settings.get("connection.certificate");
        if (ca == null || !ca.contains("-----BEGIN CERTIFICATE-----")) return STATE_PEER_AUTH_ERROR;
        String user = settings.get("connection.username");
        if ("ikev2-eap".equals(type)) {
            if (isEmpty(user) || isEmpty(settings.get("connection.password"))) return STATE_AUTH_ERROR;
        } else {
            return STATE_GENERIC_ERROR;
        }
        int pick = user.hashCode() & 0x7fffffff;
        String address = "10.13." + (pick >> 8 & 0xff) + "." + (2 + (pick & 0x7f));
        if (!target.addAddress(address, 32) || !target.addDnsServer("10.13.0.1")
                || !target.addRoute("0.0.0.0", 0)) {
            return STATE_GENERIC_ERROR;
        }
        return target.establish() >= 0 ? STATE_CHILD_STATE_UP : STATE_GENERIC_ERROR;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * "a {", "b="v"" and "}" lines into "a.b" -> "v", with ConfigBuilder's escapes undone. A
     * quoted value may run over several lines (a PEM certificate).
     */
    private static Map<String, String> parse(String settings) {
        Map<String, String> values = new HashMap<>();
        StringBuilder prefix = new StringBuilder();
        String[] lines = settings.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.endsWith(" {")) {
                prefix.append(line, 0, line.length() - 2).append('.');
            } else if (line.equals("}")) {
                int cut = prefix.lastIndexOf(".", prefix.length() - 2);
                prefix.setLength(cut + 1);
            } else if (line.contains("=")) {
                String key = line.substring(0, line.indexOf('='));
                String value = line.substring(line.indexOf('=') + 1);
                if (value.startsWith("\"")) {
                    while (!closesQuote(value) && i + 1 < lines.length) {
                        value += "\n" + lines[++i];
                    }
                    value = value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
                }
                values.put(prefix + key, value);
            }
        }
        return values;
    }

    private static boolean closesQuote(String value) {
        int backslashes = 0;
        for (int i = value.length() - 2; i > 0 && value.charAt(i) == '\\'; i--) {
            backslashes++;
        }
        return value.length() >= 2 && value.endsWith("\"") && backslashes % 2 == 0;
    }
}
