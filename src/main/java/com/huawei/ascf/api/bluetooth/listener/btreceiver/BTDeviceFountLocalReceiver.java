/*
 * Hands batches of BLE scan results to an IBLEDiscoveryListener. The results arrive in one
 * app-defined broadcast action that carries a ScanResult list under the scanResult key. Only that
 * action is added to the filter, and any other action reaching onReceiveMsg is only logged.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEDiscoveryListener;
import com.huawei.ascf.common.trace.AscfTrace;

import java.util.ArrayList;
import java.util.Objects;

public class BTDeviceFountLocalReceiver extends LocalBaseReceiver {
    private static final String TAG = BTDeviceFountLocalReceiver.class.getSimpleName();

    private IBLEDiscoveryListener listener = null;

    BTDeviceFountLocalReceiver(IBLEDiscoveryListener listener) {
        // Fails fast at construction; because the private field is assigned only here, the null
        // check in actionBleDeviceFound can never trigger.
        Objects.requireNonNull(listener, "listener cannot be null");
        this.listener = listener;
        addActions(new String[] {
                "com.huawei.ascf.ACTION_BLE_DEVICE_FOUND"
        });
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        super.onReceiveMsg(context, intent);
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (null == action) {
            return;
        }
        if ("com.huawei.ascf.ACTION_BLE_DEVICE_FOUND".equals(action)){
            actionBleDeviceFound(intent);
        } else {
            AscfTrace.d(TAG, "Other cases." + action);
        }
    }

    private void actionBleDeviceFound(Intent intent) {
        AscfTrace.d(TAG, "ACTION_BLE_DEVICE_FOUND");
        if (null == listener) {
            return;
        }
        try {
            // A missing list is ignored, and unmarshalling errors are caught and logged instead of
            // propagating out of the receiver.
            ArrayList<ScanResult> deviceList = intent.getParcelableArrayListExtra("scanResult");
            if (null == deviceList) {
                return;
            }
            listener.onScanResultsFound(deviceList, intent);
        } catch (Exception e) {
            AscfTrace.e(TAG, "intent getParcelableExtra error", e);
        }
    }
}
