/*
 * Implements the socket contract on OkHttp. connect validates the URL, builds a client with its
 * own dispatcher, adds headers and subprotocols, and opens the socket asynchronously. The OkHttp
 * listener stores the live socket on open, forwards messages, closes and failures to the
 * SocketListener, and mirrors frames to the inspector when one is present. sendText, sendBytes and
 * close work only after onOpen has set socket; before that, or after close, they report failure.
 * connected, failed and errorMessage keep the latest outcome so callers can poll it.
 */
package com.huawei.fastapp.api.module.websocket;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.utils.HttpClientConfigurator;
import com.huawei.fastapp.commons.ssl.SSLSettings;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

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

public class WebSocketAdapter implements SocketAdapter{

    /**
     * These fields are written by connect and read on OkHttp threads, hence volatile.
     */
    private volatile SocketListener listener;
    private volatile WebSocketEventData options;
    /**
     * Null until onOpen. It is cleared by onClosed, onFailure, close and disconnect, and every
     * send and close path checks it first.
     */
    private volatile WebSocket socket;
    private static final String TAG = "WebSocketAdapter";
    private static final String PROTOCOL_HEADER = "Sec-WebSocket-Protocol";
    /**
     * Created only in connect, and only when an inspector is present at that moment.
     */
    private WebSocketReporter inspector;
    private volatile boolean connected = false;
    private volatile boolean failed = false;
    private volatile String errorMessage = null;

    @Override
    public void connect(String url, WebSocketEventData header, SocketListener listener, FastSDKInstance fastInstance) {
        FastAppLog.debug(TAG, "connectSocket");
        this.listener = listener;
        this.options = header;
        // An invalid URL fails fast. No client is built, and failed and errorMessage are set
        // before the listener hears the error.
        if (!WebSocketUtils.isWebSocketUrl(url)) {
            failed = true;
            errorMessage = "invalid url";
            notifyError(errorMessage);
            return;
        }

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Applies the app's shared HTTP configuration for this instance before the socket-specific
        // settings below.
        OkHttpClient.Builder finalBuilder = HttpClientConfigurator.getInstance().configure(okHttpClientBuilder, fastInstance);

        // The pool has no core threads, an unbounded maximum, a 60 s idle timeout and a
        // SynchronousQueue, so each task goes straight to a new or idle thread. The pool is
        // private to this client.
        ExecutorService executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false));

        Dispatcher dispatcher = new Dispatcher(executorService);
        finalBuilder.dispatcher(dispatcher);
        // TLS is set up on the builder before build, because the built client cannot be changed.
        SSLSettings.initOkHttpSslNoPinning(finalBuilder);
        OkHttpClient client = finalBuilder.build();

        try {
            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.url(url);

            // options must be non-null here. A null value throws NullPointerException, which the
            // catch below reports as a connect failure.
            addHeaders(options.getJsonObject(), requestBuilder);
            addProtocols(options.getJsonArray(), requestBuilder);

            Request realRequest = requestBuilder.build();
            // Creation and the handshake request are reported before the socket opens, so the
            // inspector's events appear in connection order.
            if (WebSocketReporter.isInspectorPresent()) {
                inspector = new WebSocketReporter();
                inspector.onWebSocketCreated(url);
                inspector.onHandshakeRequest(realRequest);
            }
            // newWebSocket returns at once, and the callbacks below run later on OkHttp threads.
            client.newWebSocket(realRequest, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response)
                {
                    super.onOpen(webSocket, response);
                    // socket is assigned before the listener's onOpen, so a send made inside that
                    // callback already finds a live socket.
                    socket = webSocket;
                    FastAppLog.debug(TAG, "webSocket connect opened");
                    if (WebSocketAdapter.this.listener != null) {
                        WebSocketAdapter.this.listener.onOpen();
                    }

                    WebSocketAdapter.this.connected = true;
                    WebSocketAdapter.this.failed = false;
                    WebSocketAdapter.this.errorMessage = null;

                    if (WebSocketReporter.isInspectorPresent()) {
                        inspector.onHandshakeResponse(response);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    if (WebSocketAdapter.this.listener != null) {
                        WebSocketAdapter.this.listener.onMessage(text);
                    }

                    if (WebSocketReporter.isInspectorPresent()) {
                        inspector.onTextFrameReceived(text);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    if (WebSocketAdapter.this.listener != null) {
                        WebSocketAdapter.this.listener.onBinaryMessage(bytes);
                    }

                    if (WebSocketReporter.isInspectorPresent()) {
                        inspector.onBinaryFrameReceived(bytes.toByteArray());
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    FastAppLog.debug(TAG, "webSocket onClosing");
                    // Answers the peer's close with 1000 (normal closure) to complete the closing
                    // handshake, after which OkHttp calls onClosed.
                    webSocket.close(1000, null);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    FastAppLog.debug(TAG, "webSocket onClosed");

                    if (WebSocketAdapter.this.listener != null) {
                        // wasClean is always true here, because failures arrive through onFailure
                        // and are reported as errors instead.
                        WebSocketAdapter.this.listener.onClose(code, reason, true);
                    }
                    socket = null;
                    WebSocketAdapter.this.connected = false;
                    WebSocketAdapter.this.errorMessage = null;
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                    super.onFailure(webSocket, t, response);
                    FastAppLog.debug(TAG, "webSocket onFailure");

                    // Throwable.getMessage can be null, and in that case the listener's onError
                    // receives null.
                    WebSocketAdapter.this.errorMessage = t.getMessage();
                    WebSocketAdapter.this.notifyError(WebSocketAdapter.this.errorMessage);
                    socket = null;
                    WebSocketAdapter.this.connected = false;
                    WebSocketAdapter.this.failed = true;
                }
            });

        }catch (Exception e) {
            // Catches failures while the request is built, such as a URL that Request.Builder.url
            // rejects.
            FastAppLog.debug(TAG, "webSocket connect exception");
            errorMessage = e.getMessage();
            failed = true;
            notifyError(errorMessage);
        }

        // Tasks already submitted still run after shutdown, and the pool rejects new submissions.
        executorService.shutdown();
    }

    /**
     * Adds each key of the header object as a request header, taking the value from getString. A
     * null object adds nothing.
     */
    private void addHeaders(JSONObject header, Request.Builder requestBuilder) {
        if (header != null) {
            for (String key : header.keySet()) {
                // The Referer header is never forwarded to the handshake request.
                if (!"referer".equalsIgnoreCase(key)) {
                    requestBuilder.addHeader(key, header.getString(key));
                }
            }
        }
    }

    /**
     * Adds one Sec-WebSocket-Protocol header per entry, so ["chat","json"] gives two header lines
     * rather than one joined value. A null array or a null converted list adds nothing.
     */
    private void addProtocols(JSONArray protocols, Request.Builder requestBuilder) {
        if (protocols != null) {
            ArrayList<String> protocolsList = WebSocketUtils.toStringList(protocols);
            if (protocolsList != null) {
                for (int i = 0; i < protocolsList.size(); i++) {
                    requestBuilder.addHeader(PROTOCOL_HEADER, protocolsList.get(i));
                }

            }
        }
    }

    @Override
    public void sendText(String text, JSCallback callback) {
        // socket is non-null only between onOpen and a close, disconnect or failure.
        if (socket != null) {
            try {
                // OkHttp's send returns false when the message can't be queued, for example once
                // closing has begun. That result is turned into an exception so a single catch
                // handles every failure.
                if (!socket.send(text)) {
                    throw new IllegalStateException("send fail");
                }

                // Only a frame that was queued successfully is reported to the inspector.
                if (WebSocketReporter.isInspectorPresent()) {
                    if (inspector != null) {
                        inspector.onTextFrameSent(text);
                    }
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success("send success"));
                }
            }catch (Exception e) {
                FastAppLog.error(TAG, "webSoceket send exception.");
                FastAppLog.logJsLog(6, "webSoceket send exception.");

                if (callback != null) {
                    callback.invoke(Result.builder().fail("send fail"));
                }

                // Every failed send reaches both the JS callback and the listener's onError.
                notifyError(e.getMessage());
            }
        }else {
            FastAppLog.error(TAG, "WebSocket is not ready");
            FastAppLog.logJsLog(6, "WebSocket is not ready");

            if (callback != null) {
                callback.invoke(Result.builder().fail("websocket is not ready"));
            }

            notifyError("WebSocket is not ready");
        }
    }

    @Override
    public void sendBytes(byte[] bytes, JSCallback callback) {
        // Follows the same flow as sendText, with the array wrapped as a ByteString before it is
        // sent.
        if (socket != null) {
            ByteString byteString = null;
            try {
                byteString = ByteString.of(bytes);
                if (!socket.send(byteString)) {
                    throw new IllegalStateException("send fail");
                }

                if (WebSocketReporter.isInspectorPresent()) {
                    if (inspector != null) {
                        inspector.onBinaryFrameSent(bytes);
                    }
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success("send success"));
                }
            }catch (Exception e) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("send fail"));
                }
                notifyError(e.getMessage());
                FastAppLog.error(TAG, "webSoceket send exception.");
                FastAppLog.logJsLog(6, "webSoceket send exception.");
            }
        }else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("websocket is not ready"));
            }
            notifyError("WebSocket is not ready");
            FastAppLog.error(TAG, "WebSocket is not ready");
            FastAppLog.logJsLog(6, "WebSocket is not ready");
        }
    }

    @Override
    public void close(int code, String reason, JSCallback callback) {
        FastAppLog.debug(TAG, "closeSocket");
        if (socket != null) {
            try {
                // This starts the closing handshake, and onClosed later reports the final close to
                // the listener. OkHttp throws for an invalid code or an overlong reason, which
                // fails the callback.
                socket.close(code, reason);
                if (WebSocketReporter.isInspectorPresent()) {
                    if (inspector != null) {
                        inspector.onWebSocketClosed();
                    }
                }

                if (callback != null) {
                    callback.invoke(Result.builder().success("close success."));
                }
            }catch (Exception e) {
                FastAppLog.error(TAG, "WebSocket close exception");
                FastAppLog.logJsLog(6, "WebSocket close exception");

                if (callback != null) {
                    callback.invoke(Result.builder().fail("close fail."));
                }
                notifyError(e.getMessage());
            }
            // Cleared whether or not close succeeded, so later sends fail as not ready even before
            // onClosed arrives.
            socket = null;
        }else if (callback != null) {
            callback.invoke(Result.builder().fail("WebSocket is not ready"));
        }
    }

    @Override
    public void disconnect() {
        if (socket != null) {
            try {
                // 1001 is the RFC 6455 "going away" code. Unlike close, this produces no callback,
                // inspector event or listener error.
                socket.close(1001, "Going Away");
            } catch (Exception e) {
                FastAppLog.error(TAG, "webSocket close exception.");
            }
        }

        socket = null;
    }

    /**
     * Every error path goes through here, and errors are dropped when no listener is set.
     */
    private void notifyError(String s) {
        if (listener != null) {
            listener.onError(s);
        }
    }

    /**
     * Set only by onOpen and cleared by onClosed or onFailure. close and disconnect leave it
     * unchanged.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Set by an invalid URL, a request-building exception or onFailure, and reset by onOpen.
     */
    public boolean isFailed() {
        return failed;
    }

    /**
     * Null after a successful open or a clean close. It holds the latest failure message
     * otherwise.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
