/*
 * Wraps the local port of a DatagramSocket and a file descriptor in a java.net.Socket by handing a
 * custom SocketImpl to Socket's protected constructor. The impl only stores those two values in
 * SocketImpl's inherited localport and fd fields. Every operation the impl overrides throws
 * UnsupportedOperationException. The resulting Socket therefore carries identity data only and
 * cannot create, connect, bind, stream or set options through its impl.
 */
package com.huawei.fastapp;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

public class DatagramBackedSocket extends Socket {
    public DatagramBackedSocket(DatagramSocket localSocket, FileDescriptor localFileDescriptor)
            throws SocketException {
        // Socket(SocketImpl) takes the impl as given without calling create or connect on it;
        // localSocket must be non-null because the impl constructor reads its port.
        super(new DatagramSocketImpl(localSocket, localFileDescriptor));
    }

    /**
     * Holds the port and descriptor; none of its operations are implemented.
     */
    public static class DatagramSocketImpl extends SocketImpl {
        public DatagramSocketImpl(DatagramSocket localSocket, FileDescriptor localFileDescriptor) {
            // localport and fd are protected SocketImpl fields, so SocketImpl's getLocalPort and
            // getFileDescriptor return these values.
            this.localport = localSocket.getLocalPort();
            this.fd = localFileDescriptor;
        }

        /**
         * This and each override below throw the unchecked UnsupportedOperationException, so
         * callers that catch only IOException or SocketException will not catch it.
         */
        public void create(boolean stream) throws IOException {
            throw new UnsupportedOperationException();
        }

        public void connect(String host, int port) throws IOException {
            throw new UnsupportedOperationException();
        }

        public void connect(InetAddress address, int port) throws IOException {
            throw new UnsupportedOperationException();
        }

        public void connect(SocketAddress address, int timeout) throws IOException {
            throw new UnsupportedOperationException();
        }

        public void bind(InetAddress host, int port) throws IOException {
            throw new UnsupportedOperationException();
        }

        public void listen(int backlog) throws IOException {
            throw new UnsupportedOperationException();
        }

        public void accept(SocketImpl socketImpl) throws IOException {
            throw new UnsupportedOperationException();
        }

        public InputStream getInputStream() throws IOException {
            throw new UnsupportedOperationException();
        }

        public OutputStream getOutputStream() throws IOException {
            throw new UnsupportedOperationException();
        }

        public int available() throws IOException {
            throw new UnsupportedOperationException();
        }

        public void close() throws IOException {
            throw new UnsupportedOperationException();
        }

        public void sendUrgentData(int data) throws IOException {
            throw new UnsupportedOperationException();
        }

        public void setOption(int optionId, Object value) throws SocketException {
            throw new UnsupportedOperationException();
        }

        public Object getOption(int optionId) throws SocketException {
            throw new UnsupportedOperationException();
        }
    }
}
