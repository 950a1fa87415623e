/*
 * Stand-in for the device's listening AF_UNIX socket behind android.net.LocalServerSocket: built on
 * the descriptor of a LocalSocket bound by ShadowHostLocalSocket, it accepts real connections on
 * that Unix socket. Called members only: LocalServerSocket(FileDescriptor), accept, close.
 */
package com.dordezo.host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.ServerSocketChannel;

@Implements(LocalServerSocket.class)
public class ShadowHostLocalServerSocket {
    private ServerSocketChannel server;

    @Implementation
    protected void __constructor__(FileDescriptor fd) throws IOException {
        server = ShadowHostLocalSocket.listeningChannel(fd);
        if (server == null) throw new IOException("not a bound local socket");
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ((ShadowHostLocalSocket) Shadow.extract(socket)).attach(server.accept());
        return socket;
    }

    @Implementation
    protected void close() throws IOException {
        server.close();
    }
}
