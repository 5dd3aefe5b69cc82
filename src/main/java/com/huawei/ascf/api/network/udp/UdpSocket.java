/*
 * Wraps one DatagramSocket bound to a local wlan or eth0 address chosen at construction for the
 * requested family, and reports activity through a UdpSocketListener that forwards only the event
 * kinds enabled on it. bindPort closes any previous socket, then binds and starts a background
 * thread whose loop turns each received datagram into a JSON MessageInfo. Sends go through
 * sendPacket and need an open bound socket. close stops the loop, closes the socket and resets
 * port to -1. The receive thread shares socket, running and port with callers, and close may run
 * on either side.
 */
package com.huawei.ascf.api.network.udp;

import android.util.Base64;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Objects;

public class UdpSocket {

    /**
     * Null until the first successful bind; replaced on every rebind and read by the receive
     * thread.
     */
    private DatagramSocket socket;

    /**
     * -1 means unbound; holds the requested or system-chosen port after a bind, and close resets
     * it.
     */
    private volatile int port = -1;

    /**
     * Any family other than "udp6" leaves "udp4". It steers the local address search, the
     * broadcast target and the local family reported on messages.
     */
    private String family = "udp4";

    private final UdpSocketListener listener;
    /**
     * Null when no matching interface address exists; the DatagramSocket constructor then binds to
     * the wildcard address.
     */
    private InetAddress localAddress;

    /**
     * Cleared by close so the receive loop stops; volatile so the receive thread sees the change.
     */
    private volatile boolean running;
    private Thread receiveThread;


    /**
     * family must be stored before findLocalAddress runs, because the search filters on
     * this.family; for example "udp6" makes it return an IPv6 address.
     */
    public UdpSocket(String socketId, String family, UdpSocketListener.ISocketCallback isocketCallback) {
        this.listener = new UdpSocketListener(socketId,
                isocketCallback);
        if ("udp6".equals(family)) {
            this.family = family;
        }
        localAddress = findLocalAddress();
        AscfTrace.d("UdpSocket", "local address:" + (localAddress != null ? localAddress.getHostAddress() : ""));
    }

    /**
     * Each pass allocates a fresh 4096-byte buffer, so a longer datagram arrives cut to 4096
     * bytes.
     */
    private void receiveLoop() {
        AscfTrace.i("UdpSocket", "receiveMessage message start");

        while (!receiveThread.isInterrupted() && running) {
            byte[] buffer = new byte[4096];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);

                // Logs at most the first 30 Base64 characters; Base64 output is never shorter than
                // its input, so the substring stays in range, e.g. a 100-byte datagram logs 30
                // characters.
                AscfTrace.i("UdpSocket", "receiveMessage message: " + Base64.encodeToString(
                        packet.getData(), 0,
                        packet.getLength(), Base64.DEFAULT).substring(0, Math.min(packet.getLength(), 30)));

                listener.fireMessage(JsonUtil.toJsonStr(buildMessageInfo(packet)));
            } catch (IOException ex) {
                // A "Socket closed" exception comes from close() closing the socket while
                // receive() blocks, and it ends the loop quietly. Any other failure fires an error
                // and closes the socket. The continue then leaves the loop because close cleared
                // running.
                if (!Objects.requireNonNull(ex.getMessage()).contains("Socket closed")) {
                    AscfTrace.e("UdpSocket", "receive exception:" + ex.getMessage());
                    listener.fireError("receive exception:" + ex.getMessage());
                    close();
                    continue;
                } else {
                    AscfTrace.w("UdpSocket", "Socket closed, stopping receive loop.");
                }
                break;
            }
        }
    }

    private void startReceiving() {
        receiveThread = new Thread(this::receiveLoop);
        // Set before start so the new thread's first loop check passes.
        running = true;  // 标记接收循环为运行状态
        receiveThread.start();
    }

    /**
     * Returns the bound port, or -1 if binding failed, because close reset it. -1 asks the system
     * for a port. Asking for the port already held fires an error and keeps the current socket.
     * For example, if bound to 5000, bindPort(5000) returns 5000 with an error event, and
     * bindPort(6000) rebinds to 6000.
     */
    public int bindPort(int port) {
        if (port == -1) {
            close();
            bindDatagramSocket(port);
            return this.port;
        }
        if (port != this.port) {
            close();
            bindDatagramSocket(port);
        } else {
            AscfTrace.e("UdpSocket", "bindPort exception, port num:" + port);
            listener.fireError("bindPort exception, port num:" + port);
        }
        return this.port;
    }


    /**
     * A port of zero or below asks the system for a free port. On success it starts the receive
     * thread, then fires the listening event. On a SocketException port keeps its value from
     * close, -1, and an error event fires.
     */
    private void bindDatagramSocket(int port) {
        AscfTrace.i("UdpSocket", "bindDatagramSocket start");
        try {
            if (port > 0) {
                socket = new DatagramSocket(port, localAddress);
                this.port = port;
            } else {
                // 随机端口
                socket = new DatagramSocket(0, localAddress);
                // With port 0 the system picks the port, so it is read back from the socket.
                this.port = socket.getLocalPort();
            }
            startReceiving();
            listener.fireListening("bind port success");
        } catch (SocketException e) {
            AscfTrace.e("UdpSocket", "bindDatagramSocket exception:" + e.getMessage());
            listener.fireError("bind port:" + port + " fail");
        }
    }

    public void setMessageListening(boolean register) {
        listener.setMessageEnabled(register);
    }

    public void setErrorListening(boolean register) {
        listener.setErrorEnabled(register);
    }

    /**
     * Takes interfaces whose lower-cased name starts with "wlan" or "eth0" and returns the first
     * non-loopback address of the configured family. It returns null when none matches or the
     * interface listing fails.
     */
    private InetAddress findLocalAddress() {
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = netInterfaces.nextElement();
                String interfaceName = networkInterface.getName().toLowerCase(Locale.getDefault());
                if (interfaceName.startsWith("wlan") || interfaceName.startsWith("eth0")) {
                    Enumeration<InetAddress> ips = networkInterface.getInetAddresses();
                    while (ips.hasMoreElements()) {
                        InetAddress address = ips.nextElement();
                        if (!address.isLoopbackAddress()) {
                            if ("udp4".equals(this.family) && address instanceof Inet4Address) {
                                return address;
                            } else if ("udp6".equals(this.family) && address instanceof Inet6Address) {
                                return address;
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            AscfTrace.w("UdpSocket", "getLocalHostAddress exception");
        }
        return null;
    }

    public boolean sendString(UdpSocketModule.SendStringParams params, boolean setBroadCast) {
        // Sends the whole encoded byte array.
        return sendPacket(params.address, params.port, params.data, 0, params.data.length, setBroadCast);
    }

    public boolean sendArrayBuffer(UdpSocketModule.SendArrayBufferParams params, boolean setBroadCast) {
        return sendPacket(params.address, params.port, params.data, params.offset, params.length, setBroadCast);
    }

    /**
     * Returns true only when send() completes. A closed or unbound socket, an unresolvable address
     * or a send failure fires an error and returns false. The address is resolved before the
     * socket is checked, so a bad address reports its resolution error even on a closed socket.
     */
    private boolean sendPacket(String address, int port, byte[] data, int offset, int length, boolean setBroadCast) {
        try {
            if (setBroadCast) {
                if ("udp6".equals(this.family)) {
                    // Broadcast replaces the caller's address with the IPv6 all-nodes link-local
                    // multicast group, or with the IPv4 limited broadcast below.
                    address = "ff02::1";
                } else {
                    address = "255.255.255.255";
                }
            }
            // 获取目标地址
            InetAddress inetAddress = InetAddress.getByName(address);
            DatagramPacket packet = new DatagramPacket(data, offset, length, inetAddress, port);
            if (socket != null && !socket.isClosed()) {
                socket.send(packet);
                return true;
            } else {
                AscfTrace.w("UdpSocket", "send exception: socket is already closed");
                listener.fireError("send exception: socket is already closed");
            }
        } catch (IOException e) {
            AscfTrace.e("UdpSocket", "send exception:" + e.getMessage());
            listener.fireError("send exception:" + e.getMessage());
        }
        return false;
    }

    public void setListeningNotify(boolean register) {
        listener.setListeningEnabled(register);
    }

    @KeepNotProguard
    private static class LocalInfo {
        String address;
        String family;
        int port;
    }

    @KeepNotProguard
    private static class RemoteInfo {
        String address;
        String family;
        int port;
        int size;

    }

    @KeepNotProguard
    public static class MessageInfo {
        public byte[] message;
        RemoteInfo remoteInfo;
        LocalInfo localInfo;

    }


    private MessageInfo buildMessageInfo(DatagramPacket packet) {
        InetAddress remoteAddress = packet.getAddress();
        RemoteInfo remoteInfo = new RemoteInfo();
        remoteInfo.address = packet.getAddress().getHostAddress();
        remoteInfo.family = remoteAddress instanceof Inet6Address ? "IPv6" : "IPv4";

        remoteInfo.port = packet.getPort();
        remoteInfo.size = packet.getLength();

        LocalInfo localInfo = new LocalInfo();
        if ("udp6".equals(family)) {
            localInfo.family = "IPv6";
        } else {
            localInfo.family = "IPv4";
        }
        // Empty when no local address was found at construction.
        localInfo.address = localAddress != null ? localAddress.getHostAddress() : "";
        localInfo.port = socket.getLocalPort();

        MessageInfo messageInfo = new MessageInfo();
        byte[] data = new byte[packet.getLength()];
        System.arraycopy(packet.getData(), 0, data, 0, packet.getLength());
        messageInfo.message = data;
        messageInfo.remoteInfo = remoteInfo;
        messageInfo.localInfo = localInfo;
        return messageInfo;

    }

    /**
     * Closing the socket unblocks receive() in the loop. The close event fires only when an open
     * socket was closed, so repeated calls give one event. The method also runs on the receive
     * thread after a receive error.
     */
    public final void close() {
        running = false;
        try {
            if (receiveThread != null) {
                receiveThread.interrupt();
            }
        } catch (Exception e) {
            AscfTrace.w("UdpSocket", "close thread interrupt exception");
        }

        if (socket != null && !socket.isClosed()) {
            socket.close();
            listener.fireClose("socket close successful");
        }
        port = -1;
    }

    public void setCloseListening(boolean register) {
        listener.setCloseEnabled(register);
    }

}
