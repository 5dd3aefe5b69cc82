/*
 * Listens for debugger WebSocket clients and relays each open, text-message and close event to the
 * V8InspectorManager that created it. It keeps a connected flag, which the manager checks before
 * deciding whether to restart the server, and errors are only logged.
 */
package com.huawei.ascf.framework.runtime.engine.customv8.inspector;

import com.huawei.ascf.common.trace.AscfTrace;
import org.java_websocket.server.WebSocketServer;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.WebSocket;

import java.net.InetSocketAddress;

/**
 * V8 调试 WebSocket 服务实现。
 * <p>逻辑层：维护调试器连接状态并转发 WebSocket 消息。</p>
 * <p>框架层：在收到调试消息后回调 {@link V8InspectorManager}，由其转发给消息处理器。</p>
 */
public class V8InspectorServer extends WebSocketServer {

    private static final String TAG = "V8InspectorServer";
    private final V8InspectorManager manager;
    /**
     * Set true on open and false on close, so with several clients it reflects only the latest
     * event.
     */
    private boolean connected = false;

    /**
     * 创建绑定指定地址和消息处理器的调试服务。
     *
     * @param address WebSocket 服务监听地址
     * @param handler 调试消息接收处理器
     */
    public V8InspectorServer(InetSocketAddress address, V8InspectorManager handler) {
        super(address);
        manager = handler;
    }

    /**
     * 返回是否存在活动的调试连接。
     *
     * @return true 表示调试器已连接
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 关闭调试 WebSocket 服务。
     */
    public void shutdown() {
        try {
            AscfTrace.d(TAG, "Shutting down WebSocketServer...");
            // Waits up to 1000 ms for connections to close. An interrupt is logged and not
            // rethrown.
            stop(1000);
        } catch (InterruptedException e) {
            AscfTrace.w(TAG, "Shutdown error: " + e.getMessage());
        }
    }

    // ========== WebSocketServer 生命周期 ==========
    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        AscfTrace.d(TAG, "Debugger disconnected");
        connected = false;
        manager.onDebuggerDisconnected(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        AscfTrace.w(TAG, "Error: " + ex.getMessage());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // Only text frames are forwarded, because binary messages have no override here.
        manager.onMessage(conn, message);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        AscfTrace.d(TAG, "Debugger connected");
        connected = true;
        manager.onDebuggerConnected(conn);
    }

    @Override
    public void onStart() {
        AscfTrace.d(TAG, "WebSocketServer started");
    }
}
