/*
 * Connects JavaScript WebSocket tasks to OkHttp WebSockets, keyed by the "webSocketTaskId" input
 * in a static map shared by all module instances and capped at five entries. The onSocket* methods
 * register JavaScript callback ids on a task's entry and create the entry if needed. connectSocket
 * then opens the socket with a listener that sends open, message, error and close events to those
 * ids. onOpen stores the socket, and sendSocketMessage and closeSocket need it. The entry is
 * removed on connection failure, on onClosed, through callSocketClose, or when a connect is tried
 * on a task already marked closed.
 */
package com.huawei.ascf.api.network;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.runtime.AppService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@com.huawei.ascf.annotations.Module(name = "system.webSocket")
public class WebSocketModule extends BaseModule {
    private static final String WEB_SOCKET_TASK_ID = "webSocketTaskId";

    private static final String TAG = "WebSocketModule";

    /**
     * 1000 is the standard WebSocket normal-closure status code. closeSocket uses it when no code
     * is given.
     */
    public static final int CLOSE_WEBSOCKET_CODE = 1000;

    public static final String CLOSE_WEBSOCKET_MSG = "CLOSE_NORMAL";

    /**
     * Limits the number of map entries, and entries created only by listener registration count
     * toward it.
     */
    private static final int MAX_SOCKET_NUM = 5;

    private static ConcurrentHashMap<String, webSocketConnect> webSocketConnectMap = new ConcurrentHashMap<>();

    public WebSocketModule(String appInstance) {
        super(appInstance);
    }

    private void checkConnectParams(JSONObject input) {
        String url = input.optString("url");
        AscfDomainControlHelper helper = AscfDomainControlHelper.getInstance();
        if (helper.checkDomain(url, 2)) {
            throw ErrorCode.WEB_SOCKET_CONNECT_ERROR.createException("It is not allowed to access this domain");
        }
    }

    /**
     * Prefers the peer's close reason, then the reason stored by closeSocket. With neither, code
     * 1000 gives "CLOSE_NORMAL", while another code such as 3001 gives an empty reason.
     */
    private String getCloseMsg(String reason, String closeReason, int code) {
        String closeMsg = TextUtils.isEmpty(reason) ? closeReason : reason;
        return TextUtils.isEmpty(closeMsg) && code == CLOSE_WEBSOCKET_CODE ? CLOSE_WEBSOCKET_MSG : closeMsg;
    }

    private Request getRequest(JSONObject input) {
        Request.Builder request = new Request.Builder();
        String url = input.optString("url");
        request.url(url);
        request.headers(Headers.of(OkHttpUtil.jsonToMap(input.optJSONObject("header"))));
        JSONArray protocols = input.optJSONArray("protocols");
        if (protocols != null) {
            // Each protocol is added as its own Sec-WebSocket-Protocol header rather than one
            // comma-joined value. An entry that cannot be read as a string is logged and skipped.
            for (int i = 0; i < protocols.length(); i++) {
                try {
                    request.addHeader("Sec-WebSocket-Protocol", protocols.getString(i));
                } catch (Exception e) {
                    AscfTrace.e(TAG, "Sec-WebSocket-Protocol error" + e.getMessage());
                }
            }
        }
        return request.build();
    }

    /**
     * The connect callback succeeds only in onOpen and fails only in onFailure. Every other event
     * goes to the JavaScript callback ids stored on socketConnect.
     */
    private WebSocketListener getWebSocketListener(String taskId, webSocketConnect socketConnect,
                                                       ICallback callback) {
        return new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Storing the socket here makes the task usable by sendSocketMessage and
                // closeSocket. Until then both treat the socket as not ready.
                socketConnect.socket = webSocket;
                if (!socketConnect.openTargets.isEmpty()) {
                    AscfTrace.d(TAG, "onSocketOpen");
                    JSONObject result = OkHttpUtil.headersToJson(response.headers().toMultimap());
                    for (String openTarget : socketConnect.openTargets) {
                        mAppInstance.getAppService().callJsCallbackWithObject(openTarget, result, true);
                    }
                }
                AscfTrace.d(TAG, "connectSuccess");
                callback.onSuccess(null);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                AscfTrace.d(TAG, "onMessage text" + text);
                if (!socketConnect.messageTargets.isEmpty()) {
                    AscfTrace.d(TAG, "onSocketMessage");
                    JSONObject result = new JSONObject();
                    try {
                        result.put("data", text);
                    } catch (JSONException jsonException) {
                        AscfTrace.e(TAG, "onMessage data error");
                    }
                    for (String messageTarget : socketConnect.messageTargets) {
                        mAppInstance.getAppService().callJsCallbackWithObject(messageTarget, result, true);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (!socketConnect.messageTargets.isEmpty()) {
                    AscfTrace.d(TAG, "onSocketMessage");
                    JSONObject result = new JSONObject();
                    JsonUtil.set(result, "data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
                    JsonUtil.set(result, "isArrayBuffer", true);

                    for (String messageTarget : socketConnect.messageTargets) {
                        triggerCallback(messageTarget, result, true);
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                AscfTrace.d(TAG, "onFailure");
                // An exception with no message is reported as "unknown error". Error listeners are
                // told before the connect callback fails, and then the task entry is removed.
                String failMsg = TextUtils.isEmpty(t.getMessage()) ? "unknown error" : t.getMessage();
                triggerErrorCallback(socketConnect, failMsg);
                callback.onFail(ErrorCode.WEB_SOCKET_CONNECT_ERROR.createApiError("connectSocket failed " + failMsg));
                removeList(taskId);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                AscfTrace.d(TAG, "onClosed");
                if (!socketConnect.closeTargets.isEmpty()) {
                    AscfTrace.d(TAG, "onSocketClose");
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", code);
                        webSocketConnect socketInfo = socketConnect;
                        reason = getCloseMsg(reason, socketInfo.closeReason, code);
                        result.put("reason", reason);
                    } catch (JSONException jsonException) {
                        AscfTrace.e(TAG, "close websocket result error");
                    }
                    for (String closeTarget : socketConnect.closeTargets) {
                        // Close listeners are called with keepAlive false, as this is the last
                        // event for the task, and the entry is removed afterward even when no
                        // close listener is registered.
                        mAppInstance.getAppService().callJsCallbackWithObject(closeTarget, result, false);
                    }
                }
                removeList(taskId);
            }
        };
    }

    /**
     * Returns the existing entry for a known id without any limit check. A new id is refused once
     * five entries exist. The thrown exception is caught in connectSocket but not in the onSocket*
     * methods, where it propagates to their caller.
     */
    private static webSocketConnect getWebSocketObj(String taskId) {
        if (isTaskIdInMap(taskId)) {
            return webSocketConnectMap.get(taskId);
        } else {
            if (webSocketConnectMap.size() >= MAX_SOCKET_NUM) {
                throw ErrorCode.WEB_SOCKET_CONNECT_ERROR.createException("connectSocket error, exceeded the limit.");
            }
            webSocketConnect socketObj = new webSocketConnect();
            webSocketConnectMap.put(taskId, socketObj);
            return socketObj;
        }
    }

    private static boolean isTaskIdInMap(String taskId) {
        return webSocketConnectMap.get(taskId) != null;
    }

    private static void removeList(String taskId) {
        AscfTrace.d(TAG, "remove webSocketConnectMap : " + taskId);
        webSocketConnectMap.remove(taskId);
    }

    private void triggerCallback(String event, JSONObject result, boolean keepLive) {
        mAppInstance.getAppService().callJsCallbackWithObject(event, result, keepLive);
    }

    /**
     * Sends errMsg to every registered error callback, kept alive for later errors. With no
     * registered callbacks, or no AppService, nothing is sent.
     */
    private void triggerErrorCallback(webSocketConnect socketInfo, String errMsg) {
        if (!socketInfo.errorTargets.isEmpty()) {
            AscfTrace.e(TAG, "onSocketError");
            final AppService service = mAppInstance.getAppService();
            if (service == null) {
                AscfTrace.w(TAG, "appService is null");
                return;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("errMsg", errMsg);
            } catch (JSONException e) {
                AscfTrace.e(TAG, "onSocketError errMsg error");
            }
            for (String errTarget : socketInfo.errorTargets) {
                service.callJsCallbackWithObject(errTarget, result, true);
            }
        }
    }

    /**
     * Removes only the map entry and does not call close on the socket. An empty task id is
     * ignored.
     */
    @JSMethod(uiThread = false)
    public void callSocketClose(JSONObject input) {
        String taskId = input.optString(WEB_SOCKET_TASK_ID);
        if (!TextUtils.isEmpty(taskId)) {
            removeList(taskId);
        }
    }

    @JSMethod(uiThread = false)
    public void closeSocket(JSONObject input, ICallback callback) {
        AscfTrace.d(TAG, "closeSocket " + input.toString());
        webSocketConnect socketInfo = webSocketConnectMap.get(input.optString(WEB_SOCKET_TASK_ID));
        int code = CLOSE_WEBSOCKET_CODE;
        // Closing a missing, not-yet-open or already-closed socket is reported as success and does
        // nothing.
        if (socketInfo == null || socketInfo.socket == null || socketInfo.closed) {
            callback.onSuccess(null);
            return;
        }
        Object codeObj = input.opt("code");
        try {
            if (!JsonUtil.isNull(codeObj)) {
                ParameterValidator.validate(ParameterRule.responseCodeRules, input);
                code = (int) codeObj;
            }
            // For example 2000 is rejected and 3500 is accepted. A rejected code is reported both
            // to the caller and to the task's error listeners, and the socket stays open.
            if (code != CLOSE_WEBSOCKET_CODE && (code < 3000 || code > 4999)) {
                throw new AscfException(ErrorCode.PARAMETER_ERROR, String.format(Locale.ENGLISH,
                        "The code must be either 1000, or between 3000 and 4999. %d is neither", code));
            }
        } catch (Exception e) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
            triggerErrorCallback(socketInfo, e.getMessage());
            return;
        }
        try {
            String reason = input.optString("reason");
            // The reason is stored before closing so onClosed can fall back to it through
            // getCloseMsg if the peer sends none. closed is set first, so a repeat closeSocket
            // returns early.
            socketInfo.closeReason = reason;
            socketInfo.closed = true;
            socketInfo.socket.close(code, reason);
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onFail(ErrorCode.WEB_SOCKET_CLOSE_ERROR.createApiError(e.getMessage()));
            triggerErrorCallback(socketInfo, e.getMessage());
        }
    }

    @JSMethod(uiThread = false)
    public void connectSocket(JSONObject input, ICallback callback) {
        AscfTrace.d(TAG, "connectSocket " + input.toString());
        try {
            // A true result from checkDomain means the URL's domain is refused, and no map entry
            // is created for the task.
            checkConnectParams(input);
        } catch (AscfException exception) {
            callback.onFail(exception.getErrorCode().createApiError(exception.getMessage()));
            return;
        }
        String taskId = input.optString(WEB_SOCKET_TASK_ID);
        webSocketConnect socketInfo;
        try {
            // Reuses an entry already made by onSocket* calls, so listeners registered before
            // connecting stay attached.
            socketInfo = getWebSocketObj(taskId);
        } catch (AscfException exception) {
            callback.onFail(exception.getErrorCode().createApiError(exception.getMessage()));
            return;
        }
        Request request = getRequest(input);
        WebSocketListener socketListener = getWebSocketListener(taskId, socketInfo, callback);

        // An entry still marked closed, because onClosed has not removed it yet, is not
        // reconnected. It is removed instead, so a later connect with the same id starts with a
        // fresh entry.
        if (socketInfo.closed) {
            callback.onFail(ErrorCode.COMMON_ERROR.createApiError("current socket is close."));
            removeList(taskId);
        } else {
            OkHttpUtil.newWebSocket(request, socketListener);
        }
    }

    /**
     * Creates the task entry if needed. The same listener id added twice is called twice, since
     * the lists do not drop duplicates.
     */
    @JSMethod(uiThread = false)
    public void onSocketClose(JSONObject input, String listener) {
        webSocketConnect socketObj = getWebSocketObj(input.optString(WEB_SOCKET_TASK_ID));
        socketObj.closeTargets.add(listener);
    }

    @JSMethod(uiThread = false)
    public void onSocketError(JSONObject input, String listener) {
        webSocketConnect socketObj = getWebSocketObj(input.optString(WEB_SOCKET_TASK_ID));
        socketObj.errorTargets.add(listener);
    }

    @JSMethod(uiThread = false)
    public void onSocketMessage(JSONObject input, String listener) {
        webSocketConnect socketObj = getWebSocketObj(input.optString(WEB_SOCKET_TASK_ID));
        socketObj.messageTargets.add(listener);
    }

    @JSMethod(uiThread = false)
    public void onSocketOpen(JSONObject input, String listener) {
        webSocketConnect socketObj = getWebSocketObj(input.optString(WEB_SOCKET_TASK_ID));
        socketObj.openTargets.add(listener);
    }

    /**
     * The socket must have opened, since onOpen sets it. Empty data is rejected. Binary data
     * arrives as Base64 with isArrayBuffer true and is decoded before sending.
     */
    @JSMethod(uiThread = false)
    public void sendSocketMessage(JSONObject input, ICallback callback) {
        AscfTrace.d(TAG, "sendSocketMessage " + input.toString());
        try {
            ParameterValidator.validate(ParameterRule.dataRules, input);
        } catch (AscfException exception) {
            callback.onFail(exception.getErrorCode().createApiError(exception.getMessage()));
            return;
        }
        webSocketConnect socketObj = webSocketConnectMap.get(input.optString(WEB_SOCKET_TASK_ID));
        if (socketObj != null && socketObj.socket != null) {
            String data = input.optString("data");
            if (TextUtils.isEmpty(data)) {
                callback.onFail(ErrorCode.WEB_SOCKET_SEND_ERROR.createApiError("data is invalid"));
                return;
            }
            try {
                if (input.optBoolean("isArrayBuffer")) {
                    byte[] byteData = Base64.decode(data, Base64.DEFAULT);
                    // OkHttp's send returns false when the message cannot be queued. Throwing
                    // turns that into the same failure path as a Base64 decoding error, reported
                    // to the caller and to error listeners.
                    if (!socketObj.socket.send(ByteString.of(byteData))) {
                        throw new IllegalStateException("send fail");
                    }
                } else if (!socketObj.socket.send(data)) {
                    throw new IllegalStateException("send fail");
                }
                callback.onSuccess(null);
            } catch (Exception e) {
                callback.onFail(ErrorCode.WEB_SOCKET_SEND_ERROR.createApiError(e.getMessage()));
                triggerErrorCallback(socketObj, e.getMessage());
            }
        } else {
            callback.onFail(ErrorCode.WEB_SOCKET_SEND_ERROR.createApiError("sendSocketMessage error"));
            // Error listeners can only be told when the entry exists, which happens when listeners
            // were registered but the socket has not opened.
            if (socketObj != null) {
                triggerErrorCallback(socketObj, "WebSocket is not ready");
            }
        }
    }

    /**
     * Per-task connection state. The callback-id lists are CopyOnWriteArrayLists, so the OkHttp
     * listener can iterate them while JavaScript calls add more. socket stays null until onOpen.
     * closed and closeReason are set only by closeSocket.
     */
    private static final class webSocketConnect {
        public WebSocket socket = null;

        public List<String> openTargets = new CopyOnWriteArrayList<>();

        public List<String> messageTargets = new CopyOnWriteArrayList<>();

        public List<String> errorTargets = new CopyOnWriteArrayList<>();

        public List<String> closeTargets = new CopyOnWriteArrayList<>();

        public boolean closed = false;

        public String closeReason = "";
    }

}
