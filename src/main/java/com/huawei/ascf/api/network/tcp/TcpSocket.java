/*
 * Wraps one java.net.Socket for a script-side TCP socket and reports what happens to it as events
 * through a TcpSocketListener. The usual path is an optional Wi-Fi bind after a location
 * permission request, then a blocking connect. After that, a receive loop on a two-thread executor
 * turns newline-terminated data into message events, and writes are queued onto the same executor.
 * Connect and message events carry JSON built from MessageInfo with remote and local address
 * details. close() ends both the socket and the executor, so one instance serves a single
 * connection.
 */
package com.huawei.ascf.api.network.tcp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.IOUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class TcpSocket {
    /**
     * Created unbound in the constructor; binding, connecting and closing all act on this one
     * instance.
     */
    private Socket socket;

    private String localAddress;

    private int localPort;

    private final TcpSocketListener listener;

    /**
     * The constructor always replaces this initializer, and the value then decides the bind path
     * and the local address reported in events.
     */
    private String ipFamily = TcpConstant.TCP_IPV6;

    /**
     * Once connected, one thread runs the receive loop for the life of the socket and the other
     * runs queued sends one at a time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    public TcpSocket(int socketId, String ipFamily, TcpSocketListener.ISocketCallback callback) {
        listener = new TcpSocketListener(socketId, callback);
        this.ipFamily = ipFamily;
        socket = new Socket();
    }

    /**
     * Applies authorization.
     *
     * @param appInstance App instance
     * @param bssid BSSID
     * @param context context
     */
    public void requestBindWifi(AppInstance appInstance, String bssid, Context context) {
        // Binding happens in the callback with the user's answer, not in this method.
        PermissionApplyService.getInstance()
            .enqueuePermissionRequest(
                "scope.userLocation",
                appInstance,
                allow -> bindWifiWithPermission(context, bssid, allow));
    }

    private void bindWifiWithPermission(Context context, String bssid, Boolean result) {
        if (result) {
            // The runtime fine-location and Wi-Fi-state permissions must also both be granted;
            // otherwise only a log entry is written and no error event is sent.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || !hasWifiStatePermission(context)) {
                AscfTrace.e("TcpSocket", "No permission");
                return;
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // With an empty scan list nothing is bound and no event is sent.
            if (!CollectionUtil.isEmpty(scanResults)) {
                boolean bssidMatch = false;
                for (ScanResult res : scanResults) {
                    // The BSSID must appear in the last scan results, and String.equals compares
                    // case-sensitively, so a lower-case BSSID does not match an upper-case scan
                    // entry.
                    if (res.BSSID.equals(bssid)) {
                        bssidMatch = true;
                        break;
                    }
                }
                if (!bssidMatch) {
                    listener.notifyError("connect exception");
                    return;
                }
                if (TextUtils.equals(ipFamily, TcpConstant.TCP_IPV4)) {
                    localAddress = TcpUtils.getWifiIpv4Address(context);
                } else {
                    // For a family that is neither ipv4 nor ipv6, this empty address ends in the
                    // error event reporting that the IP address could not be obtained.
                    localAddress = "";
                }
                bindLocalAddress(localAddress);
            }
        } else {
            AscfTrace.e("TcpSocket", "Unauthorized geolocation");
        }
    }

    public static boolean hasWifiStatePermission(@NonNull Context context) {
        final int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void bindLocalAddress(String ip) {
        if (socket == null) {
            AscfTrace.e("TcpSocket", "Socket closed connection failed");
            return;
        }
        // IPv6 looks up its own address in bindIpv6Address
        if (TextUtils.isEmpty(ip) && !TextUtils.equals(ipFamily, TcpConstant.TCP_IPV6)) {
            if (this.listener != null) {
                this.listener.notifyError("Failed to obtain the IP address");
            }
            return;
        }
        try {
            if (TextUtils.equals(ipFamily, TcpConstant.TCP_IPV6)) {
                bindIpv6Address();
            } else {
                // IPv4 binds to the port that TcpUtils.getAvailablePort returns and stores it in
                // localPort; a failed bind sends an error event and closes the socket.
                localPort = TcpUtils.getAvailablePort();
                socket.bind(new InetSocketAddress(InetAddress.getByName(ip), localPort));
                listener.notifyBindWifi("socket bind successful");
            }
        } catch (Exception e) {
            listener.notifyError("connect exception:" + e.getMessage());
            close();
        }
    }

    /**
     * Bind IPV6 address
     */
    private void bindIpv6Address() {
        String ip = TcpUtils.getIpv6Address();
        if (ip == null) {
            AscfTrace.e("TcpSocket", "Unable to obtain the device's IPv6 address");
            // Without an IPv6 address binding stops with only a log entry; no error event is sent
            // and the socket stays open.
            return;
        }
        if (socket == null) {
            AscfTrace.e("TcpSocket", "socket is null");
            return;
        }
        try {
            InetAddress inetAddress = InetAddress.getByName(ip);
            // Port 0 lets the system choose a free ephemeral port.
            socket.bind(new InetSocketAddress(inetAddress, 0));
            listener.notifyBindWifi("socket bind successful");
        } catch (IOException e) {
            AscfTrace.e("TcpSocket", e.getMessage());
            listener.notifyError("connect ipv6 exception");
            close();
        }
    }

    /**
     * Connects the client.
     *
     * @param address IP address
     * @param port Port number
     * @param timeout Timeout period
     */
    public void connect(String address, int port, double timeout) {
        // An unresolvable host name makes connect throw, which is reported as a connect error and
        // closes the socket.
        InetSocketAddress serverAddress = new InetSocketAddress(address, port);
        try {
            // Seconds become whole milliseconds, e.g. 2.0 gives 2000 and 0.0015 gives 1; values
            // below 0.001 give 0, which Socket.connect treats as no timeout.
            socket.connect(serverAddress, (int) (timeout * 1000));
            // The connect event is sent before the receive loop starts, with a null message and
            // the socket's local address and port.
            listener.notifyConnect(
                    JsonUtil.toJsonStr(buildMessageInfo(null, port, address, this.socket)));
            startReceiving(port, address, timeout);
        } catch (IOException e) {
            listener.notifyError("connect exception:" + e.getMessage());
            close();
        }
    }

    private MessageInfo buildMessageInfo(
            byte[] message, int port, String address, Socket socket) {
        RemoteInfo remoteInfo = new RemoteInfo();
        // The remote details repeat the caller's address and port instead of reading them back
        // from the socket.
        remoteInfo.address = address;
        remoteInfo.family = ipFamily;
        remoteInfo.port = port;
        LocalInfo localInfo = new LocalInfo();
        localInfo.family = ipFamily;
        // IPv4 reports the address the socket actually bound to; every other family reports the
        // IPv6 address that TcpUtils finds.
        localInfo.address = TextUtils.equals("ipv4", localInfo.family)
                ? socket.getLocalAddress().getHostAddress()
                : TcpUtils.getIpv6Address();
        localInfo.port = socket.getLocalPort();
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.message = message;
        messageInfo.remoteInfo = remoteInfo;
        messageInfo.localInfo = localInfo;
        return messageInfo;
    }

    /**
     * Sends the request message.
     *
     * @param jsParam Request parameters
     * @param isBuffer Type Whether it is a buffer
     * @return always false, the data is sent asynchronously
     */
    public boolean send(JSONObject jsParam, boolean isBuffer) {
        try {
            // Sending runs on the executor, so a failure reaches the script only as an error
            // event; once close() has run, the executor rejects the task and the write is only
            // logged.
            executor.execute(() -> sendData(isBuffer, jsParam));
        } catch (RejectedExecutionException e) {
            AscfTrace.e("TcpSocket", "Error: " + e.getMessage());
        }
        return false;
    }

    private void sendData(boolean isBuffer, JSONObject params) {
        OutputStream output = null;
        try {
            // A write made before a connection exists is dropped without any event.
            if (socket != null && socket.isConnected()) {
                output = socket.getOutputStream();
                if (isBuffer) {
                    ByteBuffer byteBuffer = TcpUtils.getArrayBuffer(params);
                    // Only the bytes between the buffer's position and its limit are sent.
                    byte[] byteArray = new byte[byteBuffer.remaining()];
                    byteBuffer.get(byteArray);
                    output.write(byteArray);
                } else {
                    String data = TcpUtils.optString(params, "data");
                    // A missing or empty data string sends nothing, but the stream is still
                    // flushed.
                    if (!TextUtils.isEmpty(data)) {
                        output.write(data.getBytes(StandardCharsets.UTF_8));
                    }
                }
                output.flush();
            }
        } catch (IOException e) {
            AscfTrace.e("TcpSocket", "Error: " + e.getMessage());
            listener.notifyError("send exception:" + e.getMessage());
            IOUtil.closeQuietly(output);
            close();
        }
    }

    private void startReceiving(int port, String address, double timeout) {
        if (socket != null && socket.isConnected()) {
            try {
                executor.execute(() -> receiveLoop(port, address));
            } catch (RejectedExecutionException e) {
                close();
                AscfTrace.e("TcpSocket", "Error: " + e.getMessage());
            }
        } else {
            AscfTrace.e("TcpSocket", "socket is null");
        }
    }

    private void receiveLoop(int port, String address) {
        InputStream input = null;
        try {
            input = socket.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // A read blocks until data arrives. The loop ends at end of stream, or when close() on
            // another thread makes the read throw; the catch below then calls close() again, which
            // sends no second close event.
            while (true) {
                byte[] data = new byte[1024];
                int bytesRead;
                try {
                    bytesRead = input.read(data);
                    if (bytesRead == -1) {
                        AscfTrace.e("TcpSocket", "Server closed the connection");
                        // close() closes the socket and its streams; closing the stream first would
                        // close the socket and so keep close() from sending the close event.
                        close();
                        break;
                    }
                    buffer.write(data, 0, bytesRead);
                    // A message counts as complete only when the bytes gathered so far end in a
                    // newline. For example, reads of ab and then c plus a newline give one message
                    // of four bytes, while a newline in the middle of a read does not split it.
                    if (isCompleteMessage(buffer.toByteArray())) {
                        byte[] message = buffer.toByteArray();
                        AscfTrace.d(
                                "TcpSocket", "Received data: " + new String(message, StandardCharsets.UTF_8));
                        listener.notifyMessage(
                                JsonUtil.toJsonStr(buildMessageInfo(message, port, address, socket)));
                        // Clearing the buffer starts the next message; the newline stays in the
                        // bytes already delivered.
                        buffer.reset();
                    }
                } catch (SocketTimeoutException e) {
                    AscfTrace.w("TcpSocket", "Socket read timed out: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            AscfTrace.e("TcpSocket", "receiveMessage Error: " + e.getMessage());
            IOUtil.closeQuietly(input);
            close();
        }
    }

    private boolean isCompleteMessage(byte[] data) {
        return data.length > 0 && data[data.length - 1] == '\n';
    }

    /**
     * Sets the listening onMessage event.
     *
     * @param enabled Whether to listen
     */
    public void setOnMessageEnabled(boolean enabled) {
        listener.setOnMessageEnabled(enabled);
    }

    /**
     * Set the listening onError event.
     *
     * @param isOnError Whether to listen
     */
    public void setOnErrorEnabled(boolean isOnError) {
        listener.setOnErrorEnabled(isOnError);
    }

    /**
     * Set up the listening onConnect event.
     *
     * @param isEnabled Whether to listen
     */
    public void setOnConnectEnabled(boolean isEnabled) {
        listener.setOnConnectEnabled(isEnabled);
    }

    /**
     * Set up the listening OnCloseEnabled event.
     *
     * @param isOnClose Whether to listen
     */
    public void setOnCloseEnabled(boolean isOnClose) {
        listener.setOnCloseEnabled(isOnClose);
    }

    /**
     * Close the TCP connection.
     */
    public void close() {
        try {
            // Only the first call that finds the socket open fires the close event, so later calls
            // from the receive loop, error paths or the manager send it just once.
            if (socket != null && !socket.isClosed()) {
                socket.close();
                listener.notifyClose("socket close successful");
            }
            if (!executor.isShutdown()) {
                // shutdown() refuses new tasks but does not interrupt the receive loop, which ends
                // when its read fails on the closed socket.
                executor.shutdown();
            }
        } catch (IOException e) {
            listener.notifyError("close socket exception:" + e.getMessage());
            AscfTrace.e("TcpSocket", "Failed to close socket: " + e.getMessage());
        }
    }

    /**
     * Set up the listening onBindWifi event.
     *
     * @param isOnBind Whether to listen
     */
    public void setOnBindWifiEnabled(boolean isOnBind) {
        listener.setOnBindWifiEnabled(isOnBind);
    }

    @KeepNotProguard
    public static class MessageInfo {
        public byte[] message;

        LocalInfo localInfo;

        RemoteInfo remoteInfo;
    }

    @KeepNotProguard
    private static class RemoteInfo {
        String address;

        String family;

        int port;
    }

    @KeepNotProguard
    private static class LocalInfo {
        String address;

        String family;

        int port;
    }
}
