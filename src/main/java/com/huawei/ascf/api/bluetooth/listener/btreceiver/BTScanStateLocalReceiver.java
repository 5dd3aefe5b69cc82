/*
 * Copies BLE scan start and finish, announced by two app-defined broadcast actions, into the
 * discovering flag of the BTStateHolder singleton. Start sets the flag and finish clears it. Other
 * actions are ignored without logging.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.common.trace.AscfTrace;

public class BTScanStateLocalReceiver extends LocalBaseReceiver {
    private static final String TAG = BTScanStateLocalReceiver.class.getSimpleName();

    private final BTStateHolder stateHolder = BTStateHolder.getInstance();

    BTScanStateLocalReceiver() {
        addActions(new String[] {
                "com.huawei.ascf.ACTION_BLE_SCAN_START",
                "com.huawei.ascf.ACTION_BLE_SCAN_FINISHED"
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
        // Each handler is wrapped so that an exception from the state holder is logged rather than
        // thrown out of the broadcast callback.
        if ("com.huawei.ascf.ACTION_BLE_SCAN_START".equals(action)) {
            try {
                actionScanStart();
            } catch (Exception e) {
                AscfTrace.e(TAG, "actionBLEScanStart", e);
            }
        } else if ("com.huawei.ascf.ACTION_BLE_SCAN_FINISHED".equals(action)) {
            try {
                actionScanFinished();
            } catch (Exception e) {
                AscfTrace.e(TAG, "actionBLEScanFinished", e);
            }
        }
    }

    private void actionScanFinished() {
        AscfTrace.d(TAG, "ACTION_BLE_SCAN_FINISHED");
        // Clears the flag unconditionally, unlike the adapter-state receiver, which keeps it set
        // while classic discovery or a BLE scan is still reported.
        stateHolder.setDiscovering(false);
    }

    private void actionScanStart() {
        AscfTrace.d(TAG, "ACTION_BLE_SCAN_START");
        stateHolder.setDiscovering(true);
    }
}
