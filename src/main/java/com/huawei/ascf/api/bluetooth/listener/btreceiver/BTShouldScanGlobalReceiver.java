/*
 * Watches adapter state changes. When the adapter reports STATE_OFF, it asks BTHelper to stop
 * scanning and unregister, passing the scan callback and state holder given at construction.
 * STATE_ON is only logged.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.api.bluetooth.BTHelper;
import com.huawei.ascf.api.bluetooth.listener.BLEScanCallback;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.secure.android.common.intent.SafeIntent;

public class BTShouldScanGlobalReceiver extends GlobalBaseReceiver {
    private static final String TAG = BTShouldScanGlobalReceiver.class.getSimpleName();

    private final BTStateHolder stateHolder;
    private final BLEScanCallback scanCallback;

    BTShouldScanGlobalReceiver(BLEScanCallback scanCallback, BTStateHolder stateHolder) {
        this.stateHolder = stateHolder;
        this.scanCallback = scanCallback;
        addActions(new String[] { BluetoothAdapter.ACTION_STATE_CHANGED });
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        super.onReceiveMsg(context, intent);
        SafeIntent safeIntent = new SafeIntent(intent);
        // -1 matches no case, so a broadcast without the state extra does nothing.
        int state = safeIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        AscfTrace.i(TAG, "BluetoothAdapter onReceiver, state=" + state);
        // TURNING_ON and TURNING_OFF fall to the default branch and are ignored; only the final
        // OFF state triggers cleanup.
        switch (state) {
            case BluetoothAdapter.STATE_ON: {
                AscfTrace.i(TAG, "BluetoothAdapter.STATE_ON");
                break;
            }
            case BluetoothAdapter.STATE_OFF: {
                AscfTrace.i(TAG, "BluetoothAdapter.STATE_OFF");
                BTHelper.getInstance().stopScanAndUnregister(scanCallback, stateHolder);
                break;
            }
            default:
        }
    }
}
