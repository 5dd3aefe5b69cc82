/*
 * Turns connection status callbacks into BLEConnectionStateChange events for the mini app. Each
 * callback writes a device ID and a connected flag into one shared ConnectStatusModel and reads
 * them back for notifyConnectionState. That method does nothing unless BTStateHolder reports
 * permission granted; otherwise it builds the JSON and posts dispatch to the UI thread. Only
 * onDisconnected reports connected as true. onConnecting and onConnected report false, and
 * onConnected also drops the services stored for the device.
 */
package com.huawei.ascf.api.bluetooth.listener;

import android.text.TextUtils;

import com.huawei.ascf.api.bluetooth.BTDataManager;
import com.huawei.ascf.api.bluetooth.bluetoothmodule.ConnectStatusModel;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEStatusListener;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监听蓝牙连接状态变化
 *
 * @see BLEConnectStateListener#BLEConnectStateListener()
 * @see BLEConnectStateListener#onConnecting(String)
 * @see BLEConnectStateListener#onDisconnected(String)
 * @see BLEConnectStateListener#onConnected(String)
 * @see BLEConnectStateListener#notifyConnectionState(String, boolean)
 */

public class BLEConnectStateListener implements IBLEStatusListener {
    private static final String logTag = "BLEConnectStateListener";

    /**
     * Reused across callbacks, so each call overwrites the previous device ID and flag.
     */
    private ConnectStatusModel connectStatus = null;

    /**
     * 构造方法
     */
    public BLEConnectStateListener() {
        this.connectStatus = new ConnectStatusModel();
    }

    /**
     * 设备连接失败时，给前端发送通知
     *
     * @param deviceId 设备ID
     * @see #notifyConnectionState(String, boolean)
     */
    @Override
    public void onConnecting(final String deviceId) {
        AscfTrace.d(logTag, "onConnectFail callback");

        // Reported as not connected.
        connectStatus.setConnected(false);
        connectStatus.setDeviceId(deviceId);

        notifyConnectionState(connectStatus.getDeviceId(), connectStatus.isConnected());
    }

    /**
     * 设备连接成功时，给前端发送通知
     *
     * @param deviceId 设备ID
     * @see #notifyConnectionState(String, boolean)
     */
    @Override
    public void onDisconnected(String deviceId) {
        AscfTrace.d(logTag, "onConnectSuccess callback");
        // Reported as connected (true).
        connectStatus.setConnected(true);
        connectStatus.setDeviceId(deviceId);

        notifyConnectionState(connectStatus.getDeviceId(), connectStatus.isConnected());
    }

    /**
     * 设备断开连接时，给前端发送通知
     *
     * @param deviceId 设备ID
     * @see #notifyConnectionState(String, boolean)
     */
    @Override
    public void onConnected(String deviceId) {
        AscfTrace.d(logTag, "onDisConnect callback");
        // Reported as not connected.
        connectStatus.setConnected(false);
        connectStatus.setDeviceId(deviceId);

        // 删除已经建立起来的服务；空设备ID时不再通知
        if (deviceId != null) {
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            // Reached only for a non-empty ID. A null ID skips this block but is still notified;
            // an empty ID returns before both removal and notification.
            BTDataManager.getInstance().removeServices(deviceId);
        }

        notifyConnectionState(connectStatus.getDeviceId(), connectStatus.isConnected());
    }

    /**
     * 返回蓝牙连接状态变化事件
     *
     * @param deviceId 设备ID
     * @param connected 是否连接
     */
    private void notifyConnectionState(String deviceId, boolean connected) {
        // Without granted permission the state change is dropped, not queued.
        if (!BTStateHolder.getInstance().isPermissionGranted()) {
            return;
        }
        JSONObject connectionData = new JSONObject();
        try {
            connectionData.put("deviceId", deviceId).put("connected", connected);
        } catch (JSONException exception) {
            // The event is still sent after a JSONException, carrying whatever fields were added
            // before the failure.
            AscfTrace.e(logTag, "onBLEConnectionStateChange occured JSONException");
        }

        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(true);

        // Posted to the UI thread; the current app instance is looked up only when the task runs.
        ThreadUtil.runOnUiThread(() -> {
            dispatchConnectionState(connectionData, option);
        });
    }

    /**
     * 发送连接状态改变事件
     *
     * @param data 发给前端的JSON数据
     * @param option 回调监听器选项
     */
    private static void dispatchConnectionState(JSONObject data, CallbackListenerOption option) {
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        // The event is also dropped when the instance has no app service.
        if (appInstance == null || appInstance.getAppService() == null) {
            return;
        }
        appInstance.getAppService().callJsListenerWithObject("BLEConnectionStateChange", data, option);
    }

}
