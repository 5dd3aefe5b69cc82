/*
 * Wraps one WebSocket connection for a script. The constructor opens the connection at once
 * through a WebSocketAdapter, and the inner SocketEventListener turns adapter events into calls on
 * four callbacks the script assigns: onopen, onmessage, onclose and onerror. The script may assign
 * a callback after the socket has already opened or failed, so setOnopen and setOnerror replay
 * that state to the new callback. When a Playable is supplied, each open starts it, and an open
 * that leaves it not running is treated as over the socket limit. send and close check their
 * arguments and forward to the adapter, and destroy disconnects it.
 */
package com.huawei.fastapp.api.module.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.WebSocketCallback;
import com.huawei.fastapp.WebSocketAdapter;
import com.huawei.fastapp.Playable;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.Map;

import okio.ByteString;

/**
 * websocket module, fastapp apis can use
 */
public class WebSocketModule extends QAModule implements Destroyable {
    private static final String TAG = "WebSocketModule";

    /**
     * Used as the target of every JSField here, tying these fields to objects made by the
     * websocketfactory module.
     */
    private static final String TARGET_FLAG = "__generated__by__system.websocketfactory";

    private static final String KEY_CODE = "code";
    private static final String KEY_REASON = "reason";
    private static final String KEY_WAS_CLEAN = "wasClean";
    private static final String KEY_DATA = "data";

    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    private JSCallback onopen;

    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    private JSCallback onclose;

    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    private JSCallback onmessage;

    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    private JSCallback onerror;

    /**
     * Assigned in connectWebSocket, which both constructors call, so it is set before any setter
     * or JS method can run.
     */
    WebSocketAdapter webSocketAdapter = null;
    /**
     * Set only by the five-argument constructor; when it stays null, onOpen skips the open-socket
     * limit check.
     */
    private Playable mWebSocketNumEvent;
    /**
     * Set by onSocketNumExeced after onOpen finds the limit reached, so a later setOnerror can
     * still report it.
     */
    private boolean isSocketExeced = false;

    /**
     * Does no limit tracking, because mWebSocketNumEvent stays null.
     */
    public WebSocketModule(String url, JSONObject header, JSONArray protocols, FastSDKInstance instance) {
        connectWebSocket(url, header, protocols, instance);
    }

    public WebSocketModule(String url, JSONObject header, JSONArray protocols, FastSDKInstance instance,
                           Playable event) {
        // Assigned before connecting so the listener can see the counter as soon as the adapter
        // reports events.
        this.mWebSocketNumEvent = event;
        connectWebSocket(url, header, protocols, instance);
    }

    /**
     * set onerror callback
     *
     * @param onerror callback for error
     */
    public void setOnerror(JSCallback onerror) {
        // A null argument leaves the current callback unchanged, and a callback with an empty id
        // clears it; the other three setters follow the same rule.
        if (null != onerror) {
            if (TextUtils.isEmpty(onerror.getCallbackId())) {
                this.onerror = null;
            } else {
                this.onerror = onerror;
                // Means socket exception when websocket initilize.
                if (webSocketAdapter != null && webSocketAdapter.isFailed()) {
                    // Returning here reports a connection failure once and skips the limit message
                    // below.
                    callonError(webSocketAdapter.getErrorMessage());
                    return;
                }

                // Replays the limit error when onOpen hit the limit before any onerror callback
                // existed.
                if (isSocketExeced) {
                    callonError("Open socket num is reach max limit");
                }
            }
        }
    }

    /**
     * get onerror callback
     *
     * @return onerror callback
     */
    public JSCallback getOnerror() {
        return null;
    }

    /**
     * Sends {data: msg} and keeps the callback alive, then reports a close with wasClean false, so
     * each error reaches onclose too when one is set. Any exception, including one from the error
     * call, is dropped, and the close report is then skipped.
     */
    private void callonError(String msg) {
        try {
            JSONObject response = new JSONObject();
            response.put(KEY_DATA, msg);
            onerror.invokeAndKeepAlive(Result.builder().callback(response));
            callClose(1006, msg, false);
        } catch (Exception e) {
        }
    }

    /**
     * set onmessage callback
     *
     * @param onmessage callback for message
     */
    public void setOnmessage(JSCallback onmessage) {
        if (null != onmessage) {
            if (TextUtils.isEmpty(onmessage.getCallbackId())) {
                this.onmessage = null;
            } else {
                this.onmessage = onmessage;
            }
        }
    }

    /**
     * get onmessage callback
     *
     * @return onmessage callback
     */
    public JSCallback getOnmessage() {
        return null;
    }

    /**
     * set onopen callback
     *
     * @param onopen callback for open
     */
    public void setOnopen(JSCallback onopen) {
        if (null != onopen) {
            if (TextUtils.isEmpty(onopen.getCallbackId())) {
                this.onopen = null;
            } else {
                this.onopen = onopen;
                // Lets a callback assigned after the connection opened still receive the open
                // event.
                if (webSocketAdapter != null && webSocketAdapter.isConnected()) {
                    this.onopen.invoke(Result.builder().callback("websocket opened"));
                }
            }
        }
    }

    /**
     * get onopen callback
     *
     * @return onopen callback
     */
    public JSCallback getOnopen() {
        return null;
    }

    /**
     * set onclose callback
     *
     * @param onclose callback for close
     */
    public void setOnclose(JSCallback onclose) {
        if (null != onclose) {
            if (TextUtils.isEmpty(onclose.getCallbackId())) {
                this.onclose = null;
            } else {
                this.onclose = onclose;
            }
        }
    }

    /**
     * get onclose callback
     *
     * @return onclose callback
     */
    public JSCallback getOnclose() {
        return null;
    }

    /**
     * send data
     *
     * @param obj      object whose data is a string or byte array to send
     * @param callback callback when send
     */
    @JSMethod(uiThread = false)
    public void send(JSONObject obj, JSCallback callback) {
        // A null object fails through the callback with "invalidParam".
        if (obj == null) {
            jsCallback(callback, "invalidParam");
            return;
        }

        // A missing data key leaves sendData null, which the final else branch rejects.
        Object sendData = null;
        if (obj.containsKey(KEY_DATA)) {
            sendData = obj.get(KEY_DATA);
        }

        // Only a non-empty String (sent as text) or a byte[] (sent as binary) is accepted; any
        // other type fails with "invalid param data".
        if (sendData instanceof String) {
            String text = (String) sendData;
            if (TextUtils.isEmpty(text)) {
                jsCallback(callback, "invalid param data");
                return;
            }

            if (null != webSocketAdapter) {
                webSocketAdapter.sendText(text, callback);
            }
        } else if (sendData instanceof byte[]) {
            byte[] data = (byte[]) sendData;
            if (null != webSocketAdapter) {
                webSocketAdapter.sendBinary(data, callback);
            }
        } else {
            jsCallback(callback, "invalid param data");
        }
    }

    /**
     * close apis can call this
     *
     * @param options      can be number code and string reason
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void close(Object options, JSCallback callback) {
        // Defaults are 1000 and "Normal Closure" when options is not an object or lacks the keys.
        int code = getCloseCode(options, 1000);
        // For example, {code: 4000} with no reason closes with 4000 and "Normal Closure".
        String reason = getReasonClose(options, "Normal Closure");

        if (null != webSocketAdapter) {
            webSocketAdapter.close(code, reason, callback);
        }
    }

    /**
     * The options object comes from WebSocketEventData.create, and a new listener bound to this
     * module gets the adapter's events.
     */
    private void connectWebSocket(String url, JSONObject header, JSONArray protocols, FastSDKInstance instance) {
        webSocketAdapter = new WebSocketAdapter();
        WebSocketEventData options = WebSocketEventData.create(header, protocols);
        webSocketAdapter.connect(url, options, new SocketEventListener(), instance);
    }

    /**
     * Sends {code, reason, wasClean} and keeps the callback alive; does nothing when no onclose is
     * set.
     */
    private void callClose(int code, String reason, boolean wasClean) {
        if (null != onclose) {
            try {
                JSONObject response = new JSONObject();
                response.put(KEY_CODE, code);
                response.put(KEY_REASON, reason);
                response.put(KEY_WAS_CLEAN, wasClean);
                onclose.invokeAndKeepAlive(Result.builder().callback(response));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses disconnect rather than close, so no code, reason or script callback is involved.
     */
    @Override
    public void destroy() {
        if (null != webSocketAdapter) {
            webSocketAdapter.disconnect();
        }
    }

    /**
     * Reports a failure with the fixed code 202; a null callback makes this a no-op.
     */
    private void jsCallback(JSCallback callback, String msg) {
        if (null != callback) {
            callback.invoke(Result.builder().fail(msg, 202));
        }
    }

    /**
     * Returns the default unless options is a JSONObject whose code converts to an int. Booleans
     * are refused before conversion, so {code: true} gives the default. A value castToInt can't
     * handle throws, is caught, and also gives the default; {code: "4000"} gives 4000.
     */
    private int getCloseCode(Object options, int closeCode) {
        try {
            if (options == null || !(options instanceof JSONObject)) {
                return closeCode;
            }

            JSONObject param = (JSONObject) options;
            if (param.containsKey(KEY_CODE)) {
                Object objCode = param.get(KEY_CODE);

                if (objCode instanceof Boolean) {
                    return closeCode;
                }

                Integer code = TypeUtils.castToInt(objCode);
                if (code == null) {
                    return closeCode;
                }
                return code;
            }
        } catch (Exception e) {
        }

        return closeCode;
    }

    /**
     * Options that aren't a JSONObject make the cast throw, and the catch returns the default. A
     * reason key holding null returns null, not the default.
     */
    private String getReasonClose(Object options, String reason) {
        try {
            if (null != options) {
                JSONObject param = (JSONObject) options;
                if (param.containsKey(KEY_REASON)) {
                    return param.getString(KEY_REASON);
                }

            }
        } catch (Exception e) {
        }
        return reason;
    }

    /**
     * Public so the inner listener can mark the limit as reached; only setOnerror reads the flag.
     */
    public void onSocketNumExeced() {
        isSocketExeced = true;
    }

    /**
     * As an inner class it reads the outer callback fields when each event fires, so callbacks
     * assigned after connecting are still used.
     */
    public class SocketEventListener implements WebSocketCallback {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onOpen() {
            // The counter is started first and then checked: if it isn't running afterward, the
            // socket is over the limit. The error goes to onerror, the adapter closes with 1000
            // and no callback, and the return keeps onopen from firing.
            if (null != mWebSocketNumEvent) {
                mWebSocketNumEvent.start();
                if (!mWebSocketNumEvent.isRunning()) {
                    onSocketNumExeced();
                    if (null != onerror) {
                        JSONObject response = new JSONObject();
                        response.put(KEY_DATA, "Current open socket num reach max limit.");
                        onerror.invokeAndKeepAlive(Result.builder().callback(response));
                    }

                    if (null != webSocketAdapter) {
                        webSocketAdapter.close(1000, "Current open socket num reach max limit.", null);
                    }
                    return;
                }
            }
            if (null != onopen) {
                onopen.invoke(Result.builder().callback("websocket opened"));
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onMessage(String message) {
            if (null != onmessage) {
                try {
                    JSONObject response = new JSONObject();
                    response.put(KEY_DATA, message);
                    onmessage.invokeAndKeepAlive(Result.builder().callback(response));
                } catch (Exception e) {
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onBinaryMessage(ByteString bytes) {
            // The bytes are copied into a byte[] under the data key, carried in a QAHashMap
            // instead of the JSONObject used for text messages.
            if (null != onmessage) {
                try {
                    Map<String, Object> response = new QAHashMap<>();
                    response.put(KEY_DATA, bytes.toByteArray());
                    onmessage.invokeAndKeepAlive(Result.builder().callback(response));
                } catch (Exception e) {
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClose(int code, String reason, boolean wasClean) {
            // Stops the counter on every close, pairing with the start in onOpen.
            if (null != mWebSocketNumEvent) {
                mWebSocketNumEvent.stop();
            }

            callClose(code, reason, wasClean);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onError(String message) {
            // Without an onerror callback the error is dropped here, and callonError's close
            // report does not happen either.
            if (null != onerror) {
                callonError(message);
            }
        }
    }
}
