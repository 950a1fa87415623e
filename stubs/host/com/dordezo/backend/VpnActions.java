/*
 * Stands in for the VPN part of the backend: the server list ("vpnservers") and the
 * configuration of one server in one protocol ("vpnserverconfig", the request the SDK's
 * controllers.VpnController sends). Both are computed from servers.json (-Dbackend.servers picks
 * another file); keys and certificates are generated placeholders derived from the server and the
 * account, so each account gets its own credentials and tunnel address.
 *
 * vpnservers (session): {"servers": [...], "stream_servers": [...]}, each entry {"unique_id",
 *   "name", "description", "priority", "optimal", "vps", "streaming", "protocols": [...]} as
 *   VPNUServer reads them; a record with "streaming": true goes to stream_servers.
 * vpnserverconfig (session; "server" = unique_id, "proto" = a protocol string): {"config": {...}}
 *   - openvpn: ca, cert, key, tls-auth, cipher, auth, tun-mtu, mssfix, addresses [{ip}],
 *     endpoints [{proto, port}], hostname, region_full, region_description, ovpn_client_params
 *     (client options, with what the server would push: ifconfig, route-gateway, redirect-gateway,
 *     DNS);
 *   - wise_tcp / wise_udp: the same plus "wise2" {"interfaces": [{host, host_port, remote_host,
 *     remote_port, in_port}]} for the requested transport;
 *   - ikev2: hostname (the address), port, remote_id, username, password, ca, region_full,
 *     region_description;
 *   - wireguard: internal_ip, hostname (the address), port, dns_server, private_key,
 *     server_public_key, psk, is_enabled, region_name, region_desc.
 *   An unknown server, or a protocol the server doesn't offer, gives 404.
 */
package com.dordezo.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VpnActions {

    public static final String DEFAULT_SERVERS = "stubs/host/com/dordezo/backend/servers.json";

    private final Map<String, JSONObject> servers = new LinkedHashMap<>();

    private VpnActions() throws IOException, JSONException {
        JSONArray list = new JSONArray(new String(Files.readAllBytes(
                Paths.get(System.getProperty("backend.servers", DEFAULT_SERVERS))), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            servers.put(list.getJSONObject(i).getString("unique_id"), list.getJSONObject(i));
        }
    }

    public static void register(BackendServer backend) throws IOException, JSONException {
        VpnActions vpn = new VpnActions();
        backend.addAction("vpnservers", vpn::serverList);
        backend.addAction("vpnserverconfig", vpn::configuration);
    }

    private JSONObject serverList(BackendServer.Call call) throws BackendServer.Failure, JSONException {
        call.account();
        JSONArray list = new JSONArray();
        JSONArray streaming = new JSONArray();
        for (JSONObject server : servers.values()) {
            JSONObject entry = new JSONObject()
                    .put("unique_id", server.getString("unique_id"))
                    .put("name", server.getString("name"))
                    .put("description", server.getString("description"))
                    .put("priority", server.optInt("priority"))
                    .put("optimal", server.optBoolean("optimal"))
                    .put("vps", server.optBoolean("vps"))
                    .put("streaming", server.optBoolean("streaming"))
                    .put("protocols", new JSONArray(protocols(server)));
            (server.optBoolean("streaming") ? streaming : list).put(entry);
        }
        return new JSONObject().put("servers", list).put("stream_servers", streaming);
    }

    /** The protocol strings a server offers, from the protocol blocks of its record. */
    private static List<String> protocols(JSONObject server) {
        List<String> list = new ArrayList<>();
        if (server.has("openvpn")) list.add("openvpn");
        JSONObject wise = server.optJSONObject("wise");
        if (wise != null && server.has("openvpn")) {
            if (wise.has("tcp")) list.add("wise_tcp");
            if (wise.has("udp")) list.add("wise_udp");
        }
        if (server.has("ikev2")) list.add("ikev2");
        if (server.has("wireguard")) list.add("wireguard");
        return list;
    }

    private JSONObject configuration(BackendServer.Call call) throws BackendServer.Failure, JSONException {
        BackendServer.Account account = call.account();
        JSONObject server = servers.get(call.param("server"));
        String proto = call.param("proto");
        if (server == null || !protocols(server).contains(proto)) {
            throw new BackendServer.Failure(404, "No such server or protocol");
        }
        String id = server.getString("unique_id");
        String ip = server.getString("ip");
        String who = id + ":" + account.login;
        JSONObject config;
        if (proto.equals("ikev2")) {
            config = new JSONObject()
                    .put("hostname", ip)
                    .put("port", server.getJSONObject("ikev2").getInt("port"))
                    .put("remote_id", server.getString("hostname"))
                    .put("username", account.login)
                    .put("password", key("eap", who))
                    .put("ca", pemBody("CERTIFICATE", "ca:" + id))
                    .put("region_full", server.getString("name"))
                    .put("region_description", server.getString("description"));
        } else if (proto.equals("wireguard")) {
            JSONObject wg = server.getJSONObject("wireguard");
            byte[] pick = digest("ip:" + who);
            String[] subnet = wg.getString("subnet").split("\\.");
            config = new JSONObject()
                    .put("internal_ip", subnet[0] + "." + subnet[1] + "." + subnet[2] + "." + (2 + (pick[0] & 0x7f)) + "/32")
                    .put("hostname", ip)
                    .put("port", String.valueOf(wg.getInt("port")))
                    .put("dns_server", wg.getString("dns"))
                    .put("private_key", key("wg-private", who))
                    .put("server_public_key", key("wg-server", id))
                    .put("psk", key("wg-psk", who))
                    .put("is_enabled", false)
                    .put("region_name", server.getString("name"))
                    .put("region_desc", server.getString("description"));
        } else {
            JSONObject ovpn = server.getJSONObject("openvpn");
            config = new JSONObject()
                    .put("ca", pemBody("CERTIFICATE", "ca:" + id))
                    .put("cert", pemBody("CERTIFICATE", "cert:" + who))
                    .put("key", pemBody("PRIVATE KEY", "key:" + who))
                    .put("tls-auth", pemBody("OpenVPN Static key V1", "ta:" + id))
                    .put("addresses", new JSONArray().put(new JSONObject().put("ip", ip)))
                    .put("endpoints", ovpn.getJSONArray("endpoints"))
                    .put("hostname", server.getString("hostname"))
                    .put("region_full", server.getString("name"))
                    .put("region_description", server.getString("description"));
            // What the OpenVPN server would push (the tunnel address out of its 10.8.x.0/24, the
            // gateway, DNS, all traffic through the tunnel) comes with the client options here,
            // since there is no OpenVPN server behind this backend.
            String net = "10.8." + (digest("net:" + id)[0] & 0xff) + ".";
            config.put("ovpn_client_params", "client\ndev tun\nnobind\ntopology subnet\nifconfig " + net
                    + (2 + (digest("ip:" + who)[0] & 0x7f)) + " 255.255.255.0\nroute-gateway " + net
                    + "1\nredirect-gateway def1\ndhcp-option DNS " + net + "1");
            for (String option : new String[]{"cipher", "auth", "tun-mtu", "mssfix"}) {
                if (ovpn.has(option)) config.put(option, ovpn.get(option));
            }
            if (proto.startsWith("wise_")) {
                String transport = proto.substring(5);
                int hostPort = 1194;
                JSONArray endpoints = ovpn.getJSONArray("endpoints");
                for (int i = 0; i < endpoints.length(); i++) {
                    if (endpoints.getJSONObject(i).getString("proto").equals(transport)) {
                        hostPort = endpoints.getJSONObject(i).getInt("port");
                    }
                }
                JSONObject wiseInterface = new JSONObject().put("host", transport).put("host_port", hostPort)
                        .put("remote_host", ip).put("remote_port", server.getJSONObject("wise").getInt(transport))
                        .put("in_port", 20000 + ((digest("port:" + who)[0] & 0xff) << 4));
                config.put("wise2", new JSONObject().put("interfaces", new JSONArray().put(wiseInterface)));
            }
        }
        account.serverIp = ip;
        return new JSONObject().put("config", config);
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 32-byte key in base64, derived from the label and the owner. */
    private static String key(String label, String owner) {
        return Base64.getEncoder().encodeToString(digest(label + ":" + owner));
    }

    /** The body of a placeholder PEM block (what goes between the inline config tags). */
    private static String pemBody(String type, String owner) {
        byte[] body = new byte[96];
        for (int i = 0; i < 3; i++) {
            System.arraycopy(digest(i + ":" + owner), 0, body, i * 32, 32);
        }
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.UTF_8))
                .encodeToString(body) + "\n-----END " + type + "-----";
    }
}
