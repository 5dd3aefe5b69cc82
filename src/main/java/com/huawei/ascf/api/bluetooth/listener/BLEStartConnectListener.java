/*
 * Reacts to connection status callbacks during a connect attempt by updating the shared
 * BTStateHolder. onConnecting and onDisconnected both set the location flag to false. For a
 * non-empty device ID, onDisconnected then stops the scan and unregisters through BTHelper, using
 * the scan callback given at construction. onConnected does nothing.
 */
package com.huawei.ascf.api.bluetooth.listener;

import android.text.TextUtils;

import com.huawei.ascf.api.bluetooth.BTHelper;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEStatusListener;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * 开启向指定设备连接监听
 *
 * @see BLEStartConnectListener#BLEStartConnectListener(BLEScanCallback, BTStateHolder)
 * @see BLEStartConnectListener#onConnecting(String)
 * @see BLEStartConnectListener#onDisconnected(String)
 */
public class BLEStartConnectListener implements IBLEStatusListener {
    private static final String logTag = "BLEStartConnectListener";

    private BLEScanCallback scanCallback = null;

    private BTStateHolder stateHolder = null;

    public BLEStartConnectListener(BLEScanCallback scanCallback, BTStateHolder stateHolder) {
        this.scanCallback = scanCallback;
        this.stateHolder = stateHolder;
    }

    /**
     * 连接设备失败时，更新状态
     *
     * @param deviceId 设备id
     */
    @Override
    public void onConnecting(final String deviceId) {
        AscfTrace.d(logTag, "onConnectFail");
        // Only the location flag changes here; the scan keeps running.
        stateHolder.setLocationEnabled(false);
    }

    @Override
    public void onConnected(String deviceId) {
    }

    /**
     * 连接设备成功时，停止扫描并取消注册
     *
     * @param deviceId 设备id
     * @see BTHelper#stopScanAndUnregister(BLEScanCallback, BTStateHolder)
     */
    @Override
    public void onDisconnected(String deviceId) {
        AscfTrace.d(logTag, "onConnectSuccess");
        stateHolder.setLocationEnabled(false);

        // For a null or empty ID the flag is cleared but the scan is not stopped.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        BTHelper.getInstance().stopScanAndUnregister(scanCallback, stateHolder);
    }

}
