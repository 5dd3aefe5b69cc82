/*
 * Receives BLE scan callbacks and republishes the devices found inside the app through
 * LocalBroadcastManager. Single results from onScanResult and batches from onBatchScanResults both
 * go to broadcastScanResults. That method copies the list into an ArrayList and sends it as the
 * "scanResult" parcelable extra of an intent with the com.huawei.ascf.ACTION_BLE_DEVICE_FOUND
 * action. Scan failures are only logged.
 */
package com.huawei.ascf.api.bluetooth.listener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.ascf.common.trace.AscfTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 执行扫描操作的回调类
 *
 * @see #broadcastScanResults(List)
 * @see BLEScanCallback#onBatchScanResults(List)
 * @see BLEScanCallback#onScanFailed(int)
 */
public class BLEScanCallback extends ScanCallback {
    /**
     * Needed to reach LocalBroadcastManager; with a null context no results are broadcast.
     */
    private Context context;

    public BLEScanCallback(Context context) {
        this.context = context;
    }

    /**
     * 广播扫描到的设备信息
     *
     * @param scanResults 扫描到的设备数组
     */
    private void broadcastScanResults(List<ScanResult> scanResults) {
        if (this.context == null) {
            return;
        }
        AscfTrace.i("BlueTooth", "scanResultCallback");

        // A null or empty list sends nothing.
        if (scanResults != null && scanResults.size() > 0) {
            // The new list is pre-filled with nulls up to the source size because Collections.copy
            // needs a destination at least as long as the source. For example, 3 results give 3
            // null slots, which the copy then overwrites. The result is the ArrayList that
            // putParcelableArrayList requires.
            ArrayList<ScanResult> scanResultArrayList = new ArrayList<>(Arrays.asList(new ScanResult[scanResults.size()]));
            Collections.copy(scanResultArrayList, scanResults);
            Intent intent = new Intent("com.huawei.ascf.ACTION_BLE_DEVICE_FOUND");
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("scanResult", scanResultArrayList);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
    }

    /**
     * 打印批次扫描结果数量并广播结果
     *
     * @param scanResults 扫描到的设备
     */
    @Override
    public void onBatchScanResults(List<ScanResult> scanResults) {
        super.onBatchScanResults(scanResults);
        AscfTrace.i("BLEScanCallback", "onBatchScanResult, size:" + scanResults.size());
        broadcastScanResults(scanResults);
    }

    /**
     * 扫描失败时打印错误码
     *
     * @param errorCode 错误码
     */
    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        // Nothing is broadcast on failure, so receivers see only an absence of results.
        AscfTrace.e("BLEScanCallback", "scan failed:" + errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult scanResult) {
        super.onScanResult(callbackType, scanResult);
        AscfTrace.d("BLEScanCallback", "onScanResult");
        // Null results and results without a device are skipped.
        if (scanResult == null) {
            return;
        }
        // A single result is wrapped in a one-element list so it goes through the same broadcast
        // path as a batch.
        List<ScanResult> scanResults = new ArrayList<>();
        if (scanResult.getDevice() == null) {
            return;
        }
        scanResults.add(scanResult);
        broadcastScanResults(scanResults);
    }
}
