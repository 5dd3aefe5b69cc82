/*
 * Turns BLE discovery events into device models in BTDataManager and pushes the device list to the
 * app. A single found device is converted and stored without any report. A batch of scan results
 * is stored, then the manager's device JSON array is wrapped as an object under the key "devices"
 * and handed to OnFoundBleCallback on the UI thread, after which the device cache is reset.
 */
package com.huawei.ascf.api.bluetooth.listener.callback;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import androidx.annotation.RequiresPermission;

import com.huawei.ascf.api.bluetooth.BTDataManager;
import com.huawei.ascf.api.bluetooth.bluetoothmodule.BTDeviceModel;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEDiscoveryListener;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles BLE discovery results and reports the found devices
 */
public class BLEBTDeviceModelListListener implements IBLEDiscoveryListener {
    private static final String TAG = BLEBTDeviceModelListListener.class.getSimpleName();

    private OnFoundBleCallback callback;

    private BTStateHolder stateHolder;

    /**
     * Constructor
     * @param callback callback that reports found devices
     * @param stateHolder bluetooth state holder
     */
    public BLEBTDeviceModelListListener(OnFoundBleCallback callback, BTStateHolder stateHolder) {
        this.callback = callback;
        this.stateHolder = stateHolder;
    }

    @Override
    public void onDiscoveryFinished(boolean enabled) {
        AscfTrace.i(TAG, "onDiscoveryFinish");
        if (!enabled) {
            return;
        }
        // Scanning is marked off only when the finished event reports it was enabled; otherwise
        // the state holder is left as it was.
        stateHolder.setScanEnabled(false);
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void handleDeviceFound(BluetoothDevice bTDevice, Intent intent) throws JSONException {
        // Conversion can yield null, in which case the device is ignored.
        BTDeviceModel bb = BTUtil.deviceToModel(bTDevice, intent);
        if (bb == null) {
            return;
        }

        BTDataManager dm = BTDataManager.getInstance();
        // updateDevice runs before addDevice with the adapter readiness and a false flag; nothing
        // is reported to the app for a single device.
        dm.updateDevice(bb, stateHolder.isAdapterReady(), false);
        dm.addDevice(bb);
    }

    @Override
    public void onDeviceFound(BluetoothDevice bTDevice, Intent intent) {
        AscfTrace.i(TAG, "onDeviceFount");
        try {
            handleDeviceFound(bTDevice, intent);
        } catch (JSONException | SecurityException je) {
            AscfTrace.e(TAG, je);
        }
    }

    @Override
    public void onScanResultsFound(ArrayList<ScanResult> scanResults, Intent intent) {
        AscfTrace.i(TAG, "onDeviceFountBatch length:" + scanResults.size());
        try {
            handleScanResults(this.callback, scanResults);
        } catch (JSONException|SecurityException je) {
            AscfTrace.e(TAG, "onDeviceFountBatch", je);
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void handleScanResults(OnFoundBleCallback callback, ArrayList<ScanResult> scanResults)
    throws JSONException {
        BTDataManager dm = BTDataManager.getInstance();
        if (scanResults == null || scanResults.isEmpty()) {
            AscfTrace.e(TAG, "responseScanListResult : scanResult is null");
            return;
        }

        for (ScanResult scanResult : scanResults) {
            BTDeviceModel bb = BTUtil.scanResultToModel(scanResult);
            // Results that fail to convert are skipped while the rest of the batch is still
            // stored.
            if (bb == null) {
                continue;
            }
            dm.updateDevice(bb, stateHolder.isAdapterReady(), false);
            dm.addDevice(bb);
        }

        // The report is built from the manager's device array after this batch has been merged in.
        final JSONArray devicesArray = dm.getDeviceJsonArray();

        if (devicesArray == null) {
            AscfTrace.e(TAG, "responseScanListResult : devicesArray is null");
            return;
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("devices", devicesArray);
        AscfTrace.i(TAG, "prepared to response devices");
        // The report is posted to the UI thread, so the cache reset below can run before it; it
        // sends the jsonObj built here.
        ThreadUtil.runOnUiThread(() -> sendDevicesToCallback(callback, jsonObj));
        dm.resetDeviceCache();
    }
    private static void sendDevicesToCallback(OnFoundBleCallback callback, JSONObject jsonObj) {
        // setDevices stores the payload and returns the same callback, which is then run on the
        // current thread.
        callback.setDevices(jsonObj).run();
    }
}
