/*
 * Bridges a V8 debugging session to a WebSocket client. start posts server creation onto a
 * dedicated JSThread, the server reports open, text-message and close events back here, and each
 * is forwarded to the InspectorMessageHandler. Outgoing protocol messages from V8 enter through
 * dispatchMessage and are posted to the same thread, which sends them on the last connected
 * socket. A volatile paused flag is raised when an outgoing message mentions Debugger.paused and
 * is otherwise changed only through setPaused.
 */
package com.huawei.ascf.framework.runtime.engine.customv8.inspector;

import android.os.Handler;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.runtime.engine.JSThread;
import org.java_websocket.WebSocket;

import java.net.InetSocketAddress;

/**
 * 管理 V8 调试 WebSocket 通道的连接生命周期和消息转发。
 * <p>逻辑层：通过 WebSocket 与调试器的消息双向分发。</p>
 * <p>框架层：独立 JSThread + Handler 驱动。</p>
 */
public class V8InspectorManager {

    private static final String TAG = "V8InspectorManager";

    // ========== 消息回调接口 ==========
    public interface InspectorMessageHandler {
        void onConnected();
        void onMessage(String message);
        void onDisconnected();
    }

    // ========== 基础字段 ==========
    private final InspectorMessageHandler messageHandler;
    /**
     * Volatile so that callers on other threads see the value sendMessage writes on the
     * WebsocketThread.
     */
    private volatile boolean paused = false;

    // ========== 框架层工具 ==========
    private final JSThread thread;
    private final Handler handler;

    // ========== 实例变量 ==========
    private V8InspectorServer server;
    /**
     * Last socket reported by onDebuggerConnected, cleared only by stop and read once per send.
     */
    private WebSocket connection;

    /**
     * 创建调试管理器。
     *
     * @param messageHandler 连接生命周期和消息转发回调
     */
    public V8InspectorManager(InspectorMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
        this.thread = new JSThread("WebsocketThread", null);
        // Server creation and every outgoing send are posted through this handler, so those steps
        // run in order on the one thread.
        this.handler = thread.getSafeHandler();
    }

    /**
     * 在 WebsocketThread 上启动调试服务。
     */
    public void start() {
        handler.post(this::startServer);
    }

    /**
     * 关闭调试服务并退出 WebsocketThread。
     */
    public void stop() {
        AscfTrace.i(TAG, "stopServer");
        // Cleared first so that sends still queued after this point find no connection and send
        // nothing.
        connection = null;
        if (server != null) {
            server.shutdown();
            server = null;
        }
        thread.quitSafely();
    }

    /**
     * Starts a new debug server on localhost:9229 unless a server with an active
     * debugger connection already exists.
     */
    private void startServer() {
        // A server with a live debugger is kept. Otherwise any old instance is shut down and a new
        // one is built, so calling start again with no debugger attached restarts the listener.
        if ((server == null) || !server.isConnected()) {
            try {
                if (server != null) {
                    server.shutdown();
                }
                InetSocketAddress address = new InetSocketAddress("localhost", 9229);

                server = new V8InspectorServer(address, this);
                // Lets the new server bind the fixed port right after the previous one closed,
                // instead of being refused while the old socket lingers.
                server.setReuseAddr(true);
                server.start();
                AscfTrace.i(TAG, "debug server start success");
            } catch (Exception e) {
                // Bind or start failures are only logged and not rethrown, so start gives its
                // caller no error.
                AscfTrace.e(TAG, "open debug address fail with port: 9229", e);
            }
        }
    }

    // ========== 连接事件处理 ==========
    public void onDebuggerConnected(WebSocket connection) {
        AscfTrace.i(TAG, "onDebuggerConnected");
        this.connection = connection;
        messageHandler.onConnected();
    }

    public void onMessage(WebSocket webSocket, String message) {
        messageHandler.onMessage(message);
    }

    /**
     * 在 WebsocketThread 上执行，发送从 V8 收到的调试协议消息。
     */
    private void sendMessage(String message) {
        // Any outgoing text containing Debugger.paused sets the flag, and nothing in this method
        // clears it.
        if (message.contains("Debugger.paused")) {
            paused = true;
        }
        // Read into a local once, so that a concurrent stop setting the field to null cannot
        // change it between the check and the send.
        WebSocket conn = connection;
        if ((conn != null) && conn.isOpen()) {
            conn.send(message);
        }
    }

    public void onDebuggerDisconnected(WebSocket webSocket) {
        AscfTrace.i(TAG, "onDebuggerDisconnected");
        // The stored connection is left in place here, and sendMessage relies on isOpen to skip a
        // closed socket.
        messageHandler.onDisconnected();
    }

    /**
     * 返回调试暂停状态。
     *
     * @return true 表示当前已暂停
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 设置调试暂停状态。
     *
     * @param paused true 表示已暂停
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    // ========== 框架层：WebSocket 消息分发 ==========
    /**
     * V8 返回的调试协议消息——分发到 WebsocketThread 发送。
     *
     * @param message V8 返回的调试协议消息
     */
    public void dispatchMessage(String message) {
        handler.post(() -> sendMessage(message));
    }
}
