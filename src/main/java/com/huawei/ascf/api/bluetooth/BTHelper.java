/*
 * Process-wide singleton that finds and caches the device's BluetoothAdapter and wraps two
 * Bluetooth operations for the rest of the module. getInstance lazily creates the single instance.
 * getAdapter2 fetches the adapter from the system Bluetooth manager on first use and reuses it
 * afterwards, and isBluetoothEnabled builds on it to report the switch state for an app instance.
 * stopScanAndUnregister hands scan teardown to BTUtil and stops permission failures from escaping.
 */
package com.huawei.ascf.api.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.huawei.ascf.api.bluetooth.listener.BLEScanCallback;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;

/**
 * 蓝牙辅助类
 *
 * @see #stopScanAndUnregister(BLEScanCallback, BTStateHolder)
 * @see #getAdapter2(Context)
 * @see #isBluetoothEnabled(AppInstance)
 */
public class BTHelper {
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed object.
     */
    private static volatile BTHelper instance;

    /**
     * Filled on the first successful lookup and then shared by every caller of getAdapter2.
     */
    private BluetoothAdapter adapter = null;

    private BTHelper() {
    }

    /**
     * 获取 BTHelper 实例，采用双重检查机制
     *
     * @return BTHelper实例
     */
    public static BTHelper getInstance() {
        if (instance == null) {
            synchronized (BTHelper.class) {
                if (instance == null) {
                    instance = new BTHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据上下文获得相关Adapter
     *
     * @param context Context上下文
     * @return BluetoothAdapter 蓝牙适配器
     */
    public BluetoothAdapter getAdapter2(Context context) {
        // The context and the manager are checked on every call, so a null context returns null
        // even when an adapter is already cached.
        if (context == null || BTUtil.getBluetoothManager(context) == null) {
            return null;
        }
        // Once cached, the adapter found through the first context is returned for every later
        // context.
        if (adapter == null) {
            adapter = BTUtil.getBluetoothManager(context).getAdapter();
        }
        return adapter;
    }

    /**
     * 根据应用上下文判断蓝牙是否启用
     *
     * @param appInstance 小应用运行实例
     * @return 蓝牙是否已开启
     */
    public boolean isBluetoothEnabled(AppInstance appInstance) {
        if (appInstance == null) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = getAdapter2(appInstance.getContext());
        // A null adapter, for example when the manager yields none, counts as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 停止扫描并取消注册广播和蓝牙相关监听器
     *
     * @param callback 扫描回调
     * @param holder 扫描状态机
     */
    public synchronized void stopScanAndUnregister(BLEScanCallback callback, BTStateHolder holder) {
        // Runs under the helper's lock, so concurrent teardown calls go one at a time. A
        // SecurityException, which Android raises when a needed Bluetooth permission is missing,
        // is logged and swallowed.
        try {
            BTUtil.finishScan(callback, holder);
        } catch (SecurityException e) {
            AscfTrace.e("BTHelper", "stopScanAndUnregister fail:" + e.getMessage());
        }
    }
}
