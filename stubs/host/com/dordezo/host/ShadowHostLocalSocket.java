/*
 * Stand-in for the device's AF_UNIX sockets behind android.net.LocalSocket (filesystem namespace),
 * which Robolectric does not give: a bound LocalSocket listens on a real Unix socket (JDK
 * UnixDomainSocketAddress), and a socket accepted by ShadowHostLocalServerSocket reads and writes
 * a real connection. A stale socket file at the path is deleted before bind. A path too long for a
 * socket address becomes a symbolic link to a socket in a short temp dir. The JDK passes no
 * descriptors over such sockets, so none arrive as ancillary data.
 * Called members only: bind, getFileDescriptor (handed to new LocalServerSocket(fd)),
 * getInputStream, getOutputStream, getAncillaryFileDescriptors, close.
 */
package com.dordezo.host;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(LocalSocket.class)
public class ShadowHostLocalSocket {
    /** The descriptor a bound socket hands out stands for its listening channel. */
    private static final Map<FileDescriptor, ServerSocketChannel> LISTENING =
            Collections.synchronizedMap(new WeakHashMap<>());

    private ServerSocketChannel server;
    private SocketChannel channel;
    private FileDescriptor descriptor;
    private InputStream in;
    private OutputStream out;

    static ServerSocketChannel listeningChannel(FileDescriptor fd) {
        return LISTENING.get(fd);
    }

    void attach(SocketChannel accepted) {
        channel = accepted;
    }

    @Implementation
    protected void bind(LocalSocketAddress address) throws IOException {
        if (server != null) throw new IOException("already bound");
        if (address.getNamespace() != LocalSocketAddress.Namespace.FILESYSTEM) {
            throw new IOException("only the filesystem namespace is supported here");
        }
        Path path = Path.of(address.getName());
        if (Files.isSymbolicLink(path) || (Files.exists(path)
                && Files.readAttributes(path, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS).isOther())) {
            Files.delete(path); // a socket (or the link to one, below) left by an earlier run
        }
        // Robolectric's data dirs are longer than a socket address may be (sun_path, 108 bytes):
        // then the socket lives in a short temp dir and the path is a symbolic link to it.
        Path socketPath = path;
        if (path.toString().getBytes(StandardCharsets.UTF_8).length > 100) {
            Path dir = Files.createTempDirectory("lsock");
            dir.toFile().deleteOnExit();
            socketPath = dir.resolve("s");
        }
        ServerSocketChannel ch = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            ch.bind(UnixDomainSocketAddress.of(socketPath));
            if (socketPath != path) {
                socketPath.toFile().deleteOnExit();
                Files.createSymbolicLink(path, socketPath);
            }
        } catch (IOException e) {
            ch.close();
            throw e;
        }
        server = ch;
        if (descriptor != null) LISTENING.put(descriptor, server);
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        if (descriptor == null) {
            descriptor = new FileDescriptor();
            if (server != null) LISTENING.put(descriptor, server);
        }
        return descriptor;
    }

    @Implementation
    protected synchronized InputStream getInputStream() throws IOException {
        final SocketChannel ch = connected();
        if (in == null) {
            in = new InputStream() {
                @Override
                public int read() throws IOException {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return len == 0 ? 0 : ch.read(ByteBuffer.wrap(b, off, len));
                }

                @Override
                public void close() throws IOException {
                    ch.close();
                }
            };
        }
        return in;
    }

    @Implementation
    protected synchronized OutputStream getOutputStream() throws IOException {
        final SocketChannel ch = connected();
        if (out == null) {
            out = new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    ByteBuffer buf = ByteBuffer.wrap(b, off, len);
                    while (buf.hasRemaining()) ch.write(buf);
                }

                @Override
                public void close() throws IOException {
                    ch.close();
                }
            };
        }
        return out;
    }

    @Implementation
    protected FileDescriptor[] getAncillaryFileDescriptors() {
        return null;
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) channel.close();
        if (server != null) server.close();
    }

    private SocketChannel connected() throws IOException {
        if (channel == null) throw new IOException("socket not connected");
        return channel;
    }
}
