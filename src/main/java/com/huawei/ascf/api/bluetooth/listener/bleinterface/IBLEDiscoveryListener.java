/*
 * Discovery callback whose three hooks default to no-ops: one found device, a batch of scan
 * results with their intent, and discovery finishing.
 */
package com.huawei.ascf.api.bluetooth.listener.bleinterface;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 此类是监听器接口,监听回调的接口
 */
public interface IBLEDiscoveryListener {
    default void onDeviceFound(BluetoothDevice bluetoothDevice, Intent intent) {}
    default void onScanResultsFound(ArrayList<ScanResult> devices, Intent intent){}
    default void onDiscoveryFinished(boolean discovering) {}
}
