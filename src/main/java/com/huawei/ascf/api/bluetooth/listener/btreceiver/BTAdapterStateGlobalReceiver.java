/*
 * Turns system Bluetooth adapter broadcasts into flags on the shared BTStateHolder singleton. The
 * constructor subscribes to discovery finished, adapter state changed and discovery started, and
 * onReceiveMsg sends each action to its handler. A state change sets the availability flag, which
 * is true only for STATE_ON. Discovery start sets the discovering flag. Discovery finish
 * recomputes that flag from the adapter and the holder's BLE scanning flag.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.secure.android.common.intent.SafeIntent;

public class BTAdapterStateGlobalReceiver extends GlobalBaseReceiver {
    private static final String TAG = BTAdapterStateGlobalReceiver.class.getSimpleName();

    /**
     * Set by the constructor, then replaced by the default adapter each time discovery finishes.
     */
    private BluetoothAdapter adapter;

    private final BTStateHolder stateHolder = BTStateHolder.getInstance();

    BTAdapterStateGlobalReceiver(BluetoothAdapter adapter) {
        this.adapter = adapter;
        addActions(new String[] {
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED,
                BluetoothAdapter.ACTION_STATE_CHANGED,
                BluetoothAdapter.ACTION_DISCOVERY_STARTED
        });
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        // Lets the base class log the receiver name and raw intent before filtering.
        super.onReceiveMsg(context, intent);
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (null == action) {
            return;
        }
        AscfTrace.d(TAG, "onReceiveMsg " + action);
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
            AscfTrace.d(TAG, "actionDiscoveryFinished ");
            actionDiscoveryFinished();
        } else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
            AscfTrace.d(TAG, "ACTION_STATE_CHANGED ");
            actionStateChanged(intent);
        } else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){
            AscfTrace.d(TAG, "ACTION_DISCOVERY_STARTED ");
            actionDiscoveryStarted();
        } else {
            AscfTrace.d(TAG, "Other cases.");
        }
    }

    private void actionStateChanged(Intent intent) {
        AscfTrace.d(TAG, "BluetoothAdapter.ACTION_STATE_CHANGED");
        SafeIntent safeIntent = new SafeIntent(intent);
        // A missing extra defaults to STATE_OFF, which marks Bluetooth unavailable.
        int state = safeIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        // Transitional states count as unavailable, so the flag turns true only once the adapter
        // is fully on; unknown values leave it unchanged.
        switch (state) {
            // 正在停止
            case BluetoothAdapter.STATE_TURNING_OFF:
                // 正在打开
            case BluetoothAdapter.STATE_TURNING_ON:
                // 已经停止
            case BluetoothAdapter.STATE_OFF:
                stateHolder.setBtAvailable(false);
                break;
            // 蓝牙已经打开
            case BluetoothAdapter.STATE_ON:
                stateHolder.setBtAvailable(true);
                break;
            default:
        }
    }

    private void actionDiscoveryStarted() {
        stateHolder.setDiscovering(true);
    }

    private void actionDiscoveryFinished() {
        AscfTrace.d(TAG, "ACTION_DISCOVERY_FINISHED");
        // Re-fetches the default adapter instead of using the stored one; a null result aborts
        // without touching the flag.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (null == adapter) {
            AscfTrace.e(TAG, "actionDiscoveryFinished fail : mAdapter is null");
            return;
        }
        try {
            // A running BLE scan keeps the flag set after classic discovery ends: adapter false
            // and BLE scanning true gives true. A SecurityException here is logged and the flag is
            // left as it was.
            stateHolder.setDiscovering(adapter.isDiscovering() || stateHolder.isBleScanning());
        } catch (SecurityException e) {
            AscfTrace.e(TAG, "actionDiscoveryFinished", e);
        }
    }
}
