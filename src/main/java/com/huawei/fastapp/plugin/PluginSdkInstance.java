/*
 * Connects a plugin's rendering instance with a host-side PluginListener in both directions.
 * Requests go out to the listener, some with a reply callback stored in a map under its hashCode,
 * which is also written into the message as callbackId; the matching sendLocationResult2 or
 * sendWifiScanResult2 later looks that id up in the incoming result, runs the callback once and
 * removes it. sendPlatformMessage3 runs the other way, firing an onMessageReceive event on the
 * root component and relaying its JSON reply to the listener.
 */
package com.huawei.fastapp.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.callback.ResultCallback2;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.Logger2;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * plugin sdk instance
 */
public class PluginSdkInstance extends FastSDKInstance {
    private static final String TAG = "PluginSdkInstance";
    /**
     * Stays null with the one-argument constructor, which makes every listener call here a no-op.
     */
    private PluginListener listener;
    /**
     * Pending scan replies keyed by the callback's hashCode; a second callback with an equal
     * hashCode replaces the first.
     */
    private HashMap<Integer,PluginListener.ScanCallback> wifiScanCallbacks =
            new HashMap<Integer, PluginListener.ScanCallback>();
    /**
     * Pending replies from sendWithDataCallback, keyed the same way and read by
     * sendLocationResult2.
     */
    private HashMap<Integer,PluginListener.DataCallback> locationCallbacks =
            new HashMap<Integer, PluginListener.DataCallback>();

    /**
     * init function
     * @param context context
     */
    public PluginSdkInstance(Context context) {
        super(context);
    }

    /**
     * init function
     * @param context context
     * @param listener listener
     */
    public PluginSdkInstance(Context context, PluginListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * send msg
     * @param message this is an object
     */
    public void sendToListener(JSONObject message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    /**
     * send msg with callback.
     * @param message mseesage object
     * @param callback callback function
     */
    public void sendWithDataCallback(JSONObject message, PluginListener.DataCallback callback) {
        // With no listener the callback is not stored either; otherwise the caller's message
        // object is changed in place by adding callbackId.
        if (listener != null) {
            if (callback != null) {
                locationCallbacks.put(callback.hashCode(), callback);
                message.put("callbackId", callback.hashCode());
            }
            listener.onMessage(message);
        }
    }

    /**
     * send a location request
     *
     * @param action action
     * @param callback callback
     */
    public void sendLocation(JSONObject action, PluginListener.LocationCallback callback) {
        if (listener != null) {
            listener.onLocationRequest(action, callback);
        }
    }

    /**
     * send a permission request
     *
     * @param action action
     * @param callback callback
     */
    public void sendPermission(JSONObject action, PluginListener.PermissionCallback callback) {
        if (listener != null) {
            listener.onPermissionRequest(action, callback);
        }
    }

    /**
     * send scan msg.
     * @param action action
     * @param callback callback function
     */
    public void sendWifiScan(JSONObject action, PluginListener.ScanCallback callback) {
        // Unlike sendWithDataCallback this goes to onResult, and the callbackId added to action is
        // the key sendWifiScanResult2 expects back.
        if (listener != null) {
            if (callback != null) {
                wifiScanCallbacks.put(callback.hashCode(), callback);
                action.put("callbackId", callback.hashCode());
            }
            listener.onResult(action);
        }
    }

    public void sendPlatformMessage3(PluginMessage pluginMessage) {
        Logger2.debug(TAG, "sendPlatformMessage()");
        final WXComponent root = getRootComponent();
        if (root != null) {
            // A null root is skipped without a log; a root lacking an onMessageReceive handler is
            // logged as an error.
            if (root.getDomEvents().contains("onMessageReceive")) {
                final long t0 = SystemClock.elapsedRealtime();
                final String messageName = pluginMessage.getName();
                final boolean keepAlive = pluginMessage.isKeepAlive();
                // CallbackRegistry holds this callback under the id sent as _callbackId; a
                // JSONObject reply is wrapped with the message name and keep-alive flag for the
                // listener, and any other reply is only logged.
                ResultCallback2 callback = new ResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        Logger2.debug(TAG, messageName + "[KPI][Plugin-Receive] " + (pluginMessage.isKeepAlive() ? "" : SystemClock.elapsedRealtime() - t0) + result);
                        super.onResult(result);
                        if (listener != null && result != null && result instanceof JSONObject) {
                            PlatformMessage message = new PlatformMessage(messageName, (JSONObject) result);
                            message.setKeepAlive(keepAlive);
                            listener.onPluginResponse(message);
                        }
                    }
                };

                Map<String, Object> param = new HashMap<>(3);
                param.put("_callbackId", CallbackRegistry.register(callback));
                param.put("_content", pluginMessage.getContent());
                param.put("_keepAlive", pluginMessage.isKeepAlive());
                WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), root.getRef(), null, "onMessageReceive", param,null);

                Logger2.debug(TAG, messageName + "[KPI][Plugin-Send] " + param);
            } else {
                Logger2.error(TAG, "cannot get onMessageReceive form plugin");
            }
        }
    }

    /**
     * send location result
     * @param result this is an object
     */
    public void sendLocationResult2(JSONObject result){
        Logger2.debug(TAG, "sendLocationResult()");
        // An unknown or missing callbackId finds nothing and is ignored; a match runs once and is
        // removed, so a repeated reply with that id is dropped.
        Integer locationCode = result.getInteger("callbackId");
        PluginListener.DataCallback callback = locationCallbacks.get(locationCode);
        if(callback != null){
            callback.onData(result);
            locationCallbacks.remove(locationCode);
        }
    }

    /**
     * send scan result.
     * @param result result
     */
    public void sendWifiScanResult2(JSONObject result){
        Logger2.debug(TAG, "sendWifiScanResult()");
        // Same one-shot lookup as sendLocationResult2, against the scan map.
        Integer wifiScanCode = result.getInteger("callbackId");
        PluginListener.ScanCallback callback = wifiScanCallbacks.get(wifiScanCode);
        if(callback != null){
            callback.onWifiScan(result);
            wifiScanCallbacks.remove(wifiScanCode);
        }
    }

    /**
     * send msg
     * @param result this is an object
     */
    public void sendPluginResult(JSONObject result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Host-side receiver of everything this instance sends; the nested callback types carry the
     * replies to location, permission, scan and data requests.
     */
    public interface PluginListener {

        String ACTION_DYNAMIC_PERMISSION_FASTAPP = "Dynamic_Permission_FastAPP";
        String DYNAMIC_PERMISSION_OS = "Dynamic_Permission_OS";

        interface LocationCallback extends BaseCallback {
            void onLocationResult(Bundle bundles);
        }
        interface PermissionCallback extends BaseCallback {
            void onPermissionResult(Bundle bundles);
        }

        /**
         * Marker shared by the four callback types; it declares no methods.
         */
        interface BaseCallback{

        }
        interface ScanCallback extends BaseCallback {
            void onWifiScan(JSONObject result);
        }

        interface DataCallback extends BaseCallback{
            void onData(JSONObject result);
        }

        void onResult(JSONObject result);

        void onMessage(JSONObject message);

        void onLocationRequest(JSONObject action, LocationCallback callback);

        void onPermissionRequest(JSONObject action, PermissionCallback callback);

        /**
         * Receives replies to sendPlatformMessage3, already wrapped with the message name.
         */
        void onPluginResponse(PlatformMessage message);
    }
}
