package com.huawei.fastapp;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporterManager;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Encapsulation of network request reporting behavior in debugger mode
 *
 */
public class WebSocketInspectorReporter {
    public static final String TAG = "WebSocketReporter";

    /**
     * Resolved once when the class is loaded, so this value does not change for the life of the
     * process.
     */
    public static final boolean INSPECTOR_AVAILABLE;

    public final NetworkEventReporter reporter;

    public final String requestId;

    static {
        boolean exists = false;
        try {
            // Only the presence of the class matters. forName also initialises it.
            Class.forName("com.huawei.fastapp.inspector.quickapp.FastappInspector");
            exists = true;
        } catch (ClassNotFoundException e) {
        }
        INSPECTOR_AVAILABLE = exists;
    }

    /**
     * Constructor
     */
    public WebSocketInspectorReporter() {
        // The reporter is null when none is registered, and requestId is then empty. The report
        // methods use reporter without a null check, so they must only be called when it is
        // present.
        reporter = NetworkEventReporterManager.get();
        if (reporter != null) {
            // Each instance takes its own id, so every event for one socket shares it.
            requestId = reporter.nextRequestId();
        } else {
            requestId = "";
        }
    }

    /**
     * Check whether the debugger is available.
     *
     * @return whether the inspector class exists
     */
    public static boolean isInspectorAvailable() {
        return INSPECTOR_AVAILABLE;
    }

    /**
     * WebSocketClosed
     */
    public void reportClosed() {
        reporter.webSocketClosed(requestId);
    }

    /**
     * reportFrameError
     *
     * @param e exception
     */
    public void reportFrameError(IOException e) {
        // Only the message is forwarded, and it may be null.
        reporter.webSocketFrameError(requestId, e.getMessage());
    }

    /**
     * WebSocketCreated
     *
     * @param url url
     */
    public void reportCreated(String url) {
        reporter.webSocketCreated(requestId, url);
    }

    /**
     * Reports a received text frame.
     *
     * @param text text
     */
    public void reportTextFrameReceived(String text) {
        reporter.webSocketFrameReceived(new WebSocketTextFrame(requestId, text));
    }

    /**
     * Reports a received binary frame.
     *
     * @param bytes bytes
     */
    public void reportBinaryFrameReceived(byte[] bytes) {
        reporter.webSocketFrameReceived(new WebSocketBinaryFrame(requestId, bytes));
    }

    /**
     * Reports a sent text frame.
     *
     * @param text text
     */
    public void reportTextFrameSent(String text) {
        reporter.webSocketFrameSent(new WebSocketTextFrame(requestId, text));
    }

    /**
     * Reports a sent binary frame.
     *
     * @param bytes bytes
     */
    public void reportBinaryFrameSent(byte[] bytes) {
        reporter.webSocketFrameSent(new WebSocketBinaryFrame(requestId, bytes));
    }

    /**
     * Reports the handshake request.
     *
     * @param request request
     */
    public void reportHandshakeRequest(Request request) {
        reporter.webSocketWillSendHandshakeRequest(new OkHttpInspectorRequest(requestId, request));
    }

    /**
     * Reports the handshake response.
     *
     * @param response response
     */
    public void reportHandshakeResponse(Response response) {
        reporter.webSocketHandshakeResponseReceived(new OkHttpInspectorResponse(requestId, response));
    }
}
