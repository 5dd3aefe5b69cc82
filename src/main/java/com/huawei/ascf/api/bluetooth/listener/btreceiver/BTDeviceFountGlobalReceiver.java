/*
 * Forwards system classic-discovery broadcasts to an IBLEDiscoveryListener. A found-device
 * broadcast goes to actionFound, which pulls out the BluetoothDevice extra and passes it on with
 * the intent. A discovery-finished broadcast goes to actionDiscoveryFinished, which reports true
 * to the listener. With a null listener both broadcasts are received and then dropped.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEDiscoveryListener;
import com.huawei.ascf.common.trace.AscfTrace;

public class BTDeviceFountGlobalReceiver extends GlobalBaseReceiver {
    private static final String TAG = BTDeviceFountGlobalReceiver.class.getSimpleName();

    /**
     * May be null; each handler then returns without doing anything.
     */
    private IBLEDiscoveryListener listener;

    BTDeviceFountGlobalReceiver(IBLEDiscoveryListener listener) {
        this.listener = listener;
        addActions(new String[] {
                BluetoothDevice.ACTION_FOUND,
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED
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
        AscfTrace.d(TAG,  "onReceiveMsg " + action);
        if (BluetoothDevice.ACTION_FOUND.equals(action)){
            AscfTrace.d(TAG, "actionFount ");
            actionFound(intent);
        } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
            AscfTrace.d(TAG, "actionDiscoveryFinished ");
            actionDiscoveryFinished();
        } else {
            AscfTrace.d(TAG, "Other cases.");
        }
    }

    private void actionFound(Intent intent) {
        AscfTrace.d(TAG, "ACTION_FOUND");
        if (null == listener) {
            return;
        }
        try {
            // Errors from reading the parcelable extra are caught and logged rather than thrown
            // out of the broadcast callback; a missing device is ignored.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (null == device) {
                return;
            }
            listener.onDeviceFound(device, intent);
        } catch (Exception e) {
            AscfTrace.e(TAG, "get value from intent exception", e);
        }
    }

    private void actionDiscoveryFinished() {
        AscfTrace.d(TAG, "ACTION_DISCOVERY_FINISHED");
        if (null == listener) {
            return;
        }
        // Always passes true, whatever the adapter's current discovering state.
        listener.onDiscoveryFinished(true);
    }
}
