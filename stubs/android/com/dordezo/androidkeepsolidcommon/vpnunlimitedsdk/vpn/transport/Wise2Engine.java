/*
 * Stand-in for the native Wise2 client library (JNI) behind Wise2Client. It takes the wise2.conf
 * JSON and, for each interface, listens on 127.0.0.1:in_port (TCP or UDP, by "host") and relays
 * the traffic, unobfuscated, to remote_host:remote_port. Called members only: start, stop.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

final class Wise2Engine {

    private static final List<Closeable> open = new ArrayList<>();

    private Wise2Engine() {
    }

    /**
     * False when the config is malformed or a listener can't be opened; nothing stays open then.
     */
    static synchronized boolean start(String configJson) {
        stop();
        try {
            JSONArray interfaces = new JSONObject(configJson).getJSONArray("interfaces");
            if (interfaces.length() == 0) return false;
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            for (int i = 0; i < interfaces.length(); i++) {
                JSONObject wi = interfaces.getJSONObject(i);
                InetSocketAddress remote = new InetSocketAddress(wi.getString("remote_host"), wi.getInt("remote_port"));
                int inPort = wi.getInt("in_port");
                String host = wi.getString("host");
                if ("tcp".equals(host)) {
                    ServerSocket server = new ServerSocket(inPort, 8, loopback);
                    open.add(server);
                    thread(() -> acceptLoop(server, remote));
                } else if ("udp".equals(host)) {
                    DatagramSocket socket = new DatagramSocket(inPort, loopback);
                    open.add(socket);
                    thread(() -> udpLoop(socket, remote));
                } else {
                    throw new IOException("unknown transport " + host);
                }
            }
            return true;
        } catch (Exception e) {
            stop();
            return false;
        }
    }

    static synchronized void stop() {
        for (Closeable closeable : open) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
    }

    private static void thread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Wise2Engine");
        thread.setDaemon(true);
        thread.start();
    }

    private static void acceptLoop(ServerSocket server, InetSocketAddress remote) {
        while (!server.isClosed()) {
            try {
                Socket local = server.accept();
                Socket upstream = new Socket();
                upstream.connect(remote, 10000);
                synchronized (Wise2Engine.class) {
                    open.add(local);
                    open.add(upstream);
                }
                thread(() -> pump(local, upstream));
                thread(() -> pump(upstream, local));
            } catch (IOException e) {
                // listener closed, or the remote refused this connection
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Datagrams from the local client go to the remote; answers go back to the last local sender.
     */
    private static void udpLoop(DatagramSocket socket, InetSocketAddress remote) {
        byte[] buffer = new byte[65535];
        InetSocketAddress client = null;
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                InetSocketAddress sender = (InetSocketAddress) packet.getSocketAddress();
                boolean fromRemote = sender.equals(remote);
                if (!fromRemote) client = sender;
                InetSocketAddress target = fromRemote ? client : remote;
                if (target != null) {
                    socket.send(new DatagramPacket(packet.getData(), packet.getLength(), target));
                }
            } catch (IOException e) {
                // socket closed
            }
        }
    }
}
