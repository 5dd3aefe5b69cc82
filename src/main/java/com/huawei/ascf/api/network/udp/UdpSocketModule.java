/*
 * Exposes UDP sockets to JavaScript as the "system.udpSocket" module. Each method reads socketId
 * from its JSON argument and forwards to one UdpSocketManager, which ignores unknown ids.
 * createUDPSocket must come first and returns the id. bind starts receiving, the on and off
 * methods switch event delivery, and send turns the payload into bytes. onActivityDestroy closes
 * every socket. connect, setTTL and write only log.
 */
package com.huawei.ascf.api.network.udp;

import android.util.Base64;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONObject;

@com.huawei.ascf.annotations.Module(name = "system.udpSocket")
public class UdpSocketModule extends BaseModule {

    private static final String TAG = "UdpSocketModule";
    private final UdpSocketManager mUdpSocketManager;

    private static final Random RANDOM = new Random();

    public UdpSocketModule(String mPageId) {
        super(mPageId);
        this.mUdpSocketManager = new UdpSocketManager(mAppInstance);
    }

    /**
     * Joins the current milliseconds and the absolute random value in base 36; for example, time
     * 1700000000000 and random 35 give "1700000000000-z".
     */
    private String generateId() {
        long timestamp = System.currentTimeMillis();
        // 生成一个随机数，并将其追加到时间戳后
        long random = RANDOM.nextLong();
        return timestamp + "-" + Long.toString(Math.abs(random), 36);
    }

    @JSMethod(uiThread = false)
    public int bind(JSONObject data) {
        AscfTrace.i(TAG, "bind start");
        String socketId = data.optString("socketId");
        // -1, also the default, requests a system-chosen port. Any other value must lie in 1024 to
        // 65535, so 80 or 0 throws and 8080 passes.
        int port = data.optInt("port", -1);
        if (port != -1 && (port < 1024 || port > 65535)) {
            throw ErrorCode.PARAMETER_ERROR.createException("port param is invalid");
        }
        // Returns the bound port, or -1 when the id is unknown or binding failed.
        return mUdpSocketManager.bindSocket(socketId, port);
    }

    @JSMethod(uiThread = false)
    public void close(JSONObject data) {
        AscfTrace.i(TAG, "close start");
        String socketId = data.optString("socketId");
        mUdpSocketManager.closeSocket(socketId);
    }

    @JSMethod(uiThread = false)
    public void connect(JSONObject data) {
        AscfTrace.i(TAG, "connect start");
    }

    @JSMethod(uiThread = false)
    public String createUDPSocket(JSONObject data) {
        String socketId = generateId();
        String type = data.optString("type");
        if (mUdpSocketManager.createSocket(socketId, type)) {
            AscfTrace.i(TAG, "create success");
        } else {
            // On a duplicate id the existing socket is kept and the same id is still returned.
            AscfTrace.i(TAG, "UDP Socket with socketId " + socketId + " already exist");
        }
        return socketId;
    }

    @JSMethod(uiThread = false)
    public void offClose(JSONObject data) {
        String socketId = data.optString("socketId");
        // Disables close events only; the socket stays open.
        mUdpSocketManager.setSocketCloseListening(socketId, false);
    }

    @JSMethod(uiThread = false)
    public void offError(JSONObject data) {
        String socketId = data.optString("socketId");
        mUdpSocketManager.setSocketErrorListening(socketId, false);
    }

    @JSMethod(uiThread = false)
    public void offListening(JSONObject data) {
        String socketId = data.optString("socketId");
        mUdpSocketManager.setSocketListening(socketId, false);
    }

    @JSMethod(uiThread = false)
    public void offMessage(JSONObject data) {
        String socketId = data.optString("socketId");
        mUdpSocketManager.setSocketMessageListening(socketId, false);
    }

    @Override
    public void onActivityDestroy() {
        // Closes every socket created through this module and empties the manager's map, which
        // ends their receive threads.
        super.onActivityDestroy();

        // 回收所有的UDPSocket
        mUdpSocketManager.closeAll();
    }

    @JSMethod(uiThread = false)
    public void onClose(JSONObject data) {
        String socketId = data.optString("socketId");
        // Sets the flag only; a close event still needs an open socket to be closed.
        mUdpSocketManager.setSocketCloseListening(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void onError(JSONObject data) {
        String socketId = data.optString("socketId");
        mUdpSocketManager.setSocketErrorListening(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void onListening(JSONObject data) {
        String socketId = data.optString("socketId");
        // Only listening events fired by later binds are delivered, so this must precede bind to
        // be notified.
        mUdpSocketManager.setSocketListening(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void onMessage(JSONObject data) {
        String socketId = data.optString("socketId");
        // Datagrams that arrive while this is off are dropped, not queued.
        mUdpSocketManager.setSocketMessageListening(socketId, true);
    }

    @JSMethod(uiThread = false)
    public void send(JSONObject data) {
        AscfTrace.i(TAG, "send start");
        String socketId = data.optString("socketId");
        String address = data.optString("address");
        int port = data.optInt("port", -1);
        // When true, the message field holds Base64 text rather than plain text.
        boolean isArrayBuffer = data.optBoolean("isArrayBuffer");
        boolean setBroadcast = data.optBoolean("setBroadcast");

        if (isArrayBuffer) {
            String base64Message = data.optString("message");
            byte[] messageBytes = Base64.decode(base64Message, Base64.DEFAULT);

            int offset = data.optInt("offset");
            int length = data.optInt("length", -1);

            // An offset outside 1 to the last index falls back to 0; for example, with 10 bytes
            // and offset 12 it becomes 0.
            if (offset <= 0 || offset >= messageBytes.length) {
                offset = 0;
            }
            // A negative or too-long length is cut to the bytes after offset; for example, 10
            // bytes with offset 4 and length 20 send 6. An empty message sends 0 bytes.
            if (length < 0 || length > messageBytes.length - offset) {
                length = messageBytes.length - offset;
            }
            SendArrayBufferParams sendArrayBufferParams = new SendArrayBufferParams(address, port, messageBytes, offset, length);
            // The boolean result is dropped, so failures reach JavaScript only as error events.
            mUdpSocketManager.sendArrayBuffer(socketId, sendArrayBufferParams, setBroadcast);
        } else {
            String message = data.optString("message");
            // Strings are sent as their UTF-8 bytes, whole.
            byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);

            SendStringParams sendStringParams = new SendStringParams(address, port, messageBytes);
            mUdpSocketManager.sendString(socketId, sendStringParams, setBroadcast);
        }
        AscfTrace.i(TAG, "send end");
    }

    @JSMethod(uiThread = false)
    public void setTTL(JSONObject data) {
        AscfTrace.i(TAG, "setTTL start");
    }

    @JSMethod(uiThread = false)
    public void write(JSONObject data) {
        AscfTrace.i(TAG, "write start");
    }


    /**
     * By the time send builds it, offset and length lie within data.
     */
    static class SendArrayBufferParams {
        String address;
        int port;
        byte[] data;
        int offset;
        int length;

        public SendArrayBufferParams(String address, int port, byte[] data, int offset, int length) {
            this.address = address;
            this.port = port;
            this.data = data;
            this.offset = offset;
            this.length = length;
        }
    }

    static class SendStringParams {
        String address;
        int port;
        byte[] data;

        public SendStringParams(String address, int port, byte[] data) {
            this.address = address;
            this.port = port;
            this.data = data;
        }
    }
}
