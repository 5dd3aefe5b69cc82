/*
 * Bridges script-side WebSocket calls onto an OkHttp WebSocket. connect validates the URL, builds
 * a client with its own dispatcher pool, turns the options into headers and subprotocol headers,
 * and opens the socket asynchronously. Listener callbacks run on OkHttp threads, update the shared
 * volatile state (socket, connected, failed, errorMessage) and forward open, message, close and
 * error events to the WebSocketCallback. sendText, sendBinary and close act only once onOpen has
 * stored the socket; before that they answer the JSCallback with code 203. When an inspector is
 * present at connect time, a WebSocketReporter records the handshake and frames.
 */
package com.huawei.fastapp;

import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.websocket.WebSocketEventData;
import com.huawei.fastapp.api.module.websocket.WebSocketReporter;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.Util;

import okio.ByteString;

public class WebSocketAdapter implements WebSocketBridge {
    public static final String TAG = "WebSocketAdapter";
    public static final String PROTOCOL_HEADER = "Sec-WebSocket-Protocol";
    /**
     * Set only in onOpen and cleared on close, failure, disconnect or a completed close call; null
     * means the send and close methods answer "not ready".
     */
    public volatile WebSocket socket;
    public volatile WebSocketCallback callback;
    /**
     * True only between onOpen and the next onClosed or onFailure.
     */
    public volatile boolean connected = false;
    /**
     * Set by an invalid URL, an exception during connect or onFailure, and cleared only by onOpen;
     * onClosed leaves it unchanged.
     */
    public volatile boolean failed = false;
    public volatile WebSocketEventData options;
    public volatile String errorMessage = null;
    /**
     * Created in connect only when an inspector is present then; the send and close methods also
     * check it for null.
     */
    public WebSocketReporter recorder;

    @Override
    public void connect(String url, WebSocketEventData options, WebSocketCallback callback,
                        FastSDKInstance instance) {
        // Stored before the URL check so notifyError on the invalid-URL path can already reach the
        // callback.
        this.callback = callback;
        this.options = options;
        if (!WebSocketUtils.isWebSocketUrl(url)) {
            failed = true;
            errorMessage = "invalid url";
            notifyError("invalid url");
            return;
        }

        // newBuilder keeps the shared client's settings and then applies per-instance
        // configuration; only the dispatcher is replaced below.
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient().newBuilder();
        builder = HttpClientConfigurator.getInstance().configure(builder, instance);
        // No core threads, an unbounded maximum and a SynchronousQueue mean each task runs on an
        // idle or newly started thread, and idle threads exit after 60 seconds.
        ExecutorService ex = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                Util.threadFactory("OkHttp Dispatcher", false));
        builder.dispatcher(new Dispatcher(ex));
        final OkHttpClient client = builder.build();
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // A null options object throws here and is reported through the catch block below as a
            // failed connect.
            addHeaders(this.options.getJsonObject(), requestBuilder);
            addProtocols(this.options.getJsonArray(), requestBuilder);
            final Request request = requestBuilder.build();
            // The recorder is created and the handshake request logged before newWebSocket, so the
            // request is recorded ahead of any listener event.
            if (WebSocketReporter.isInspectorPresent()) {
                recorder = new WebSocketReporter();
                recorder.onWebSocketCreated(url);
                recorder.onHandshakeRequest(request);
            }
            FastLogUtils.iF(TAG, "webSocket newWebSocket start");
            // newWebSocket returns at once; the listener methods run later on OkHttp threads, so
            // the socket field becomes usable only after onOpen.
            client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    if (WebSocketAdapter.this.callback != null) {
                        // The third argument reports the close as clean; the state below is reset
                        // only after the callback has run.
                        WebSocketAdapter.this.callback.onClose(code, reason, true);
                    }
                    socket = null;
                    connected = false;
                    errorMessage = null;
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    // Answers the peer's close with the normal-closure code 1000 so the close
                    // handshake completes and onClosed follows.
                    webSocket.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                    super.onFailure(webSocket, t, response);
                    // Assigned before notifyError because the message passed on is read back
                    // through getErrorMessage.
                    errorMessage = t.getMessage();
                    notifyError(getErrorMessage());
                    socket = null;
                    connected = false;
                    failed = true;
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    if (WebSocketAdapter.this.callback != null) {
                        WebSocketAdapter.this.callback.onMessage(text);
                    }
                    if (WebSocketReporter.isInspectorPresent()) {
                        recorder.onTextFrameReceived(text);
                    }
                }

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    // Stored before the callback runs so code reacting to onOpen can already send.
                    socket = webSocket;
                    if (WebSocketAdapter.this.callback != null) {
                        WebSocketAdapter.this.callback.onOpen();
                    }
                    connected = true;
                    failed = false;
                    errorMessage = null;
                    if (WebSocketReporter.isInspectorPresent()) {
                        recorder.onHandshakeResponse(response);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    if (WebSocketAdapter.this.callback != null) {
                        WebSocketAdapter.this.callback.onBinaryMessage(bytes);
                    }
                    if (WebSocketReporter.isInspectorPresent()) {
                        recorder.onBinaryFrameReceived(bytes.toByteArray());
                    }
                }
            });
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "webSocket connect exception" + e.getMessage());
            errorMessage = e.getMessage();
            failed = true;
            notifyError(errorMessage);
        }
        // Shutdown refuses new tasks but lets those already handed to the pool finish; idle
        // threads then end.
        ex.shutdown();
    }

    @Override
    public void disconnect() {
        if (socket != null) {
            try {
                // 1001 is the standard going-away close code; any exception is ignored and the
                // field is cleared either way.
                socket.close(1001, "Going Away");
            } catch (Exception e) {
            }
        }
        socket = null;
    }

    @Override
    public void sendText(String text, JSCallback callback) {
        if (socket != null) {
            try {
                // send returns false when the socket is closing or closed or its outgoing queue is
                // full; throwing here lets a single catch handle both kinds of failure.
                if (!socket.send(text)) {
                    throw new IllegalStateException("send fail");
                }
                if (WebSocketReporter.isInspectorPresent() && recorder != null) {
                    recorder.onTextFrameSent(text);
                }
                if (callback != null) {
                    // Success means the frame was queued, not that the peer received it.
                    callback.invoke(Result.builder().success("send success"));
                }
            } catch (Exception e) {
                FastLogUtils.print2Ide(Log.ERROR, "webSoceket send exception.");
                if (callback != null) {
                    // Codes used here: 202 for a failed send, 203 when no socket is open.
                    callback.invoke(Result.builder().fail("send fail", 202));
                }
                notifyError(e.getMessage());
            }
        } else {
            FastLogUtils.print2Ide(Log.ERROR, "WebSocket is not ready");
            if (callback != null) {
                callback.invoke(Result.builder().fail("websocket is not ready", 203));
            }
            notifyError("WebSocket is not ready");
        }
    }

    @Override
    public void sendBinary(byte[] bytes, JSCallback callback) {
        if (socket != null) {
            try {
                ByteString bs = ByteString.of(bytes);
                if (!socket.send(bs)) {
                    throw new IllegalStateException("send fail");
                }
                if (WebSocketReporter.isInspectorPresent() && recorder != null) {
                    recorder.onBinaryFrameSent(bytes);
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success("send success"));
                }
            } catch (Exception e) {
                if (callback != null) {
                    // Unlike sendText, a failed binary send reports code 200.
                    callback.invoke(Result.builder().fail("send fail", 200));
                }
                notifyError(e.getMessage());
                FastLogUtils.print2Ide(Log.ERROR, "webSoceket send exception.");
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("websocket is not ready", 203));
            }
            notifyError("WebSocket is not ready");
            FastLogUtils.print2Ide(Log.ERROR, "WebSocket is not ready");
        }
    }

    @Override
    public void close(int code, String reason, JSCallback callback) {
        if (socket != null) {
            try {
                // Returns false when a close was already started or the socket is already closed.
                boolean val = socket.close(code, reason);
                if (WebSocketReporter.isInspectorPresent() && recorder != null) {
                    recorder.onWebSocketClosed();
                }
                if (callback == null) {
                    // Returning here, as on the failed-close branch, leaves the socket field for
                    // onClosed or onFailure to clear.
                    return;
                }
                if (!val) {
                    callback.invoke(Result.builder().fail("close failed.", 200));
                    return;
                }
                callback.invoke(Result.builder().success("close success."));
            } catch (IllegalArgumentException e) {
                FastLogUtils.print2Ide(Log.ERROR, "WebSocket close exception");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("close fail:" + e.getMessage(), 202));
                }
                return;
            }
            socket = null;
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("WebSocket is not ready", 203));
            }
        }
    }

    public final void addHeaders(JSONObject headers, Request.Builder builder) {
        if (headers == null) {
            return;
        }
        // Each option key becomes one request header, and getString turns non-string values into
        // text.
        for (String k : headers.keySet()) {
            if ("referer".equalsIgnoreCase(k)) { // do not deal with referer header
                continue;
            }
            builder.addHeader(k, headers.getString(k));
        }
    }

    public final void addProtocols(JSONArray protocols, Request.Builder builder) {
        if (protocols == null) {
            return;
        }
        ArrayList list = WebSocketUtils.toStringList(protocols);
        // A null list from toStringList adds nothing; otherwise each entry becomes its own header
        // line, so ["chat","v2"] yields two Sec-WebSocket-Protocol entries.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            builder.addHeader(PROTOCOL_HEADER, (String) list.get(i));
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public final void notifyError(String msg) {
        // Does nothing while no callback is set.
        if (callback != null) {
            callback.onError(msg);
        }
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isConnected() {
        return connected;
    }
}
