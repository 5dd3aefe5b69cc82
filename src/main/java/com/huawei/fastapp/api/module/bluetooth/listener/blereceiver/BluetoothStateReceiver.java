/*
 * Reports when the Bluetooth adapter has finished turning on or off: onReceive reads the adapter
 * state from the broadcast and passes Boolean.TRUE or FALSE to the ValueCallback4 given at
 * construction.
 */
package com.huawei.fastapp.api.module.bluetooth.listener.blereceiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.ValueCallback4;
import com.huawei.secure.android.common.intent.SafeIntent;

public class BluetoothStateReceiver extends BroadcastReceiver
{
    private static final String TAG = "BluetoothStateReceiver";
    
    private ValueCallback4 mOpenBluetoothListener;
    
    public BluetoothStateReceiver(ValueCallback4 listener)
    {
        mOpenBluetoothListener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing state extra yields -1, which, like both TURNING states, hits the default
        // branch and produces no callback; a null listener silences both reports.
        int state = new SafeIntent(intent).getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch (state)
        {
            case BluetoothAdapter.STATE_OFF:
                if (mOpenBluetoothListener != null)
                {
                    mOpenBluetoothListener.accept(Boolean.FALSE);
                }
                break;
            case BluetoothAdapter.STATE_ON:
                if (mOpenBluetoothListener != null)
                {
                    mOpenBluetoothListener.accept(Boolean.TRUE);
                }
                break;
            default:
                break;
            
        }
    }
}
