/*
 * Maps integer ids to WebSocketModule connections for script calls. create builds a connection,
 * stores it under the next id from a static counter and returns that id as a string. send, close
 * and the on* methods read the "id" param, default it to 0 when absent, look the connection up and
 * delegate to it. A static count caps creation at 10; the Playable handed to each connection
 * increments this count on start and decrements it on stop. The id counter and the count are
 * static, so all manager instances share them, while the map belongs to one instance and destroy
 * empties it.
 */
package com.huawei.fastapp.webapp.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.websocket.WebSocketModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.Playable;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebSocketModuleManager extends QASDKEngine.DestroyableModule {
    private static final String TAG = "WebSocketFactoryModule";
    private static final String PARAM_URL = "url";
    private static final String WEBSOCKET_ID = "id";
    private static final String PARAM_HEADER = "header";
    private static final String PARAM_PROTOCOLS = "protocols";
    /**
     * Next id to hand out. destroy does not reset it, so ids keep rising for the life of the
     * process.
     */
    private static int webSocketModuleId = 0;
    /**
     * Count of started connections, changed only through the Playable callbacks and never by
     * create itself.
     */
    private static int webSocketNum = 0;
    private static final int MAX_SOCKET_NUM = 10;
    /**
     * Keyed by the id that create returns; entries leave only through close or destroy.
     */
    private Map<Integer, WebSocketModule> webSocketModuleMap;

    public WebSocketModuleManager() {
        this.webSocketModuleMap = new ConcurrentHashMap<>();
    }

    /**
     * Returns params.header, or an empty object when params is null, the key is absent or reading
     * it throws, since the exception is swallowed.
     */
    private JSONObject getHeaderObject(JSONObject params) {
        JSONObject headerObj = new JSONObject();
        try {
            if (params != null && params.containsKey(PARAM_HEADER)) {
                headerObj = params.getJSONObject(PARAM_HEADER);
            }
        } catch (Exception e) {
        }
        return headerObj;
    }

    /**
     * Same fallback rules as getHeaderObject, applied to params.protocols with an empty array as
     * the default.
     */
    private JSONArray getProtocolsObjects(JSONObject params) {
        JSONArray protocols = new JSONArray();
        try {
            if (params != null && params.containsKey(PARAM_PROTOCOLS)) {
                protocols = params.getJSONArray(PARAM_PROTOCOLS);
            }
        } catch (Exception e) {
        }
        return protocols;
    }

    /**
     * create calls this to advance the shared counter after storing each connection.
     */
    public static void setWebSocketModuleId(int moduleId) {
        WebSocketModuleManager.webSocketModuleId = moduleId;
    }

    @Override
    public void destroy() {
        this.webSocketModuleMap.clear();
    }

    /**
     * Creates a WebSocket connection and returns its id, which is used by send, close, onOpen, onMessage,
     * onError and onClose.
     * @param params params.url is the WebSocket URL,
     *               params.header the request header object,
     *               params.protocols an array of protocols.
     * @param callback invoked with a success result once the connection object is created
     * @return the id of this connection, or -1 if it could not be created.
     */
    @JSMethod(uiThread = false)
    public String create(JSONObject params, final JSCallback callback) {
        String url;
        // A missing url is passed on to the connection as an empty string rather than rejected.
        if (params == null || !params.containsKey(PARAM_URL)) {
            url = "";
        } else {
            url = params.getString(PARAM_URL);
        }

        JSONObject header = getHeaderObject(params);

        JSONArray protocols = getProtocolsObjects(params);

        // Checked after parsing and before anything is built; with 10 started connections the call
        // returns "-1" and no callback fires.
        if (webSocketNum >= MAX_SOCKET_NUM) {
            return String.valueOf(-1);
        }

        // The connection constructor needs a FastSDKInstance, so any other instance type also
        // yields "-1".
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return String.valueOf(-1);
        }

        WebSocketModule webSocketModule = new WebSocketModule(url, header, protocols, (FastSDKInstance) mQASDKInstance
                , new Playable() {
            @Override
            public boolean isRunning() {
                // Stays true up to and including a count of 10.
                return webSocketNum <= MAX_SOCKET_NUM;
            }

            @Override
            public void start() {
                webSocketNum++;
            }

            @Override
            public void stop() {
                // Floored at zero so that an extra stop cannot drive the count negative.
                if (webSocketNum > 0) {
                    webSocketNum--;
                }
            }
        });
        this.webSocketModuleMap.put(webSocketModuleId, webSocketModule);
        setWebSocketModuleId(webSocketModuleId + 1);
        if (callback != null) {
                // Fires right after the object is stored, before the id is returned.
                callback.invoke(Result.builder().success());
        }
        return (webSocketModuleId - 1) + "";
    }

    /**
     * Sends data on a WebSocket connection.
     */
    @JSMethod(uiThread = false)
    public void send(JSONObject params, JSCallback callback) {
        // Without an "id" key the call targets id 0, the first id that create hands out.
        int index = 0;
        if (params.containsKey(WEBSOCKET_ID)) {
            index = params.getInteger(WEBSOCKET_ID);
            // The id is stripped so that only the payload fields reach WebSocketModule.send.
            params.remove(WEBSOCKET_ID);
        }
        WebSocketModule webSocketModule = this.webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.send(params, callback);
        }
    }

    /**
     * Closes an existing WebSocket connection.
     */
    @JSMethod(uiThread = false)
    public void close(JSONObject params, JSCallback callback) {
        int index = 0;
        if (params.containsKey(WEBSOCKET_ID)) {
            index = params.getInteger(WEBSOCKET_ID);
            params.remove(WEBSOCKET_ID);
        }
        WebSocketModule webSocketModule = this.webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.close(params, callback);
        }
        // Removed even when no connection was found, so later calls with this id find nothing and
        // do nothing.
        this.webSocketModuleMap.remove(index);
    }

    /**
     * Sets the callback for the WebSocket connection being closed.
     */
    @JSMethod(uiThread = false)
    public void onClose(JSONObject params, JSCallback callback) {
        // The id is left in params here because params is not forwarded; unknown ids are silently
        // ignored.
        int index = 0;
        if (params.containsKey(WEBSOCKET_ID)) {
            index = params.getInteger(WEBSOCKET_ID);
        }

        WebSocketModule webSocketModule = this.webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.setOnclose(callback);
        }
    }

    /**
     * Sets the callback for WebSocket errors.
     */
    @JSMethod(uiThread = false)
    public void onError(JSONObject params, JSCallback callback) {
        int index = 0;
        if (params.containsKey(WEBSOCKET_ID)) {
            index = params.getInteger(WEBSOCKET_ID);
        }

        WebSocketModule webSocketModule = this.webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.setOnerror(callback);
        }
    }

    /**
     * Sets the callback for WebSocket messages.
     */
    @JSMethod(uiThread = false)
    public void onMessage(JSONObject params, JSCallback callback) {
        int index = 0;
        if (params.containsKey(WEBSOCKET_ID)) {
            index = params.getInteger(WEBSOCKET_ID);
        }

        WebSocketModule webSocketModule = this.webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.setOnmessage(callback);
        }
    }

    /**
     * Sets the callback for the connection being opened.
     */
    @JSMethod(promise = false, uiThread = false)
    public void onOpen(JSONObject params, JSCallback callback) {
        int index = 0;
        if (params.containsKey(WEBSOCKET_ID)) {
            index = params.getInteger(WEBSOCKET_ID);
        }

        WebSocketModule webSocketModule = this.webSocketModuleMap.get(index);
        if (webSocketModule != null) {
            webSocketModule.setOnopen(callback);
        }
    }
}
