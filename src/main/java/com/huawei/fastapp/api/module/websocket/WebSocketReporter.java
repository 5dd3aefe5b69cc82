package com.huawei.fastapp.api.module.websocket;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporterManager;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * use to report websocket events to the network inspector
 */
public class WebSocketReporter {
    /**
     * Log tag shared by the static inspector check below.
     */
    private static final String TAG = "WebSocketReporter";
    /**
     * Fixed once when the class loads and never changes afterwards.
     */
    private static final boolean isInspectorPresent;
    /**
     * Each instance looks up the reporter once and keeps it for every event.
     */
    private final NetworkEventReporter reporter = NetworkEventReporterManager.get();
    private final String requestId;

    public WebSocketReporter() {
        // One request id per instance, so every event of one socket is reported under the same id
        // and can be grouped together.
        requestId = reporter.nextRequestId();
    }

    /**
     * on web socket created
     * @param url url
     *
     */
    public void onWebSocketCreated(String url) {
        reporter.webSocketCreated(requestId, url);
    }

    /**
     * on frame error
     * @param e e
     *
     */
    public void onFrameError(IOException e) {
        // Only the exception message is forwarded, not the stack trace.
        reporter.webSocketFrameError(requestId, e.getMessage());
    }

    /**
     * on web socket closed
     */
    public void onWebSocketClosed() {
        reporter.webSocketClosed(requestId);
    }

    /**
     * on handshake req
     * @param request request
     *
     */
    public void onHandshakeRequest(Request request) {
        reporter.webSocketWillSendHandshakeRequest(new WebSocketRequest(requestId, request));
    }

    /**
     * on handshake rsp
     * @param response response
     *
     */
    public void onHandshakeResponse(Response response) {
        reporter.webSocketHandshakeResponseReceived(new WebSocketResponse(requestId, response));
    }

    /**
     * on text frame sent
     * @param payload payload
     *
     */
    public void onTextFrameSent(String payload) {
        reporter.webSocketFrameSent(new TextWebSocketFrame(requestId, payload));
    }

    /**
     * on binary frame sent
     * @param payload payload
     *
     */
    public void onBinaryFrameSent(byte[] payload) {
        reporter.webSocketFrameSent(new BinaryWebSocketFrame(requestId, payload));
    }

    /**
     * on text frame received
     * @param payload payload
     *
     */
    public void onTextFrameReceived(String payload) {
        reporter.webSocketFrameReceived(new TextWebSocketFrame(requestId, payload));
    }

    /**
     * on binary frame received
     * @param payload payload
     *
     */
    public void onBinaryFrameReceived(byte[] payload) {
        reporter.webSocketFrameReceived(new BinaryWebSocketFrame(requestId, payload));
    }


    static {
        // Stays false unless the inspector class loads, so a missing class only logs and never
        // fails class loading.
        boolean inspectorPresent = false;
        try {
            // Detect whether the devtools inspector is on the classpath.
            Class.forName("com.huawei.fastapp.devtools.FastappInspector");
            inspectorPresent = true;
            FastAppLog.info(TAG, "isInspectorPresent is true");
        } catch (ClassNotFoundException cnfe) {
            FastAppLog.info(TAG, "Network inspector is not supported!");
        }
        // Assigned exactly once here, which the final field requires.
        isInspectorPresent = inspectorPresent;
    }

    /**
     * Returns the value found at class load; later classpath changes are not seen.
     */
    public static boolean isInspectorPresent() {
        return isInspectorPresent;
    }
}
