/*
 * Forwards classic Bluetooth discovery results to a BluetoothDeviceListener. onReceive handles
 * only device-found and discovery-finished broadcasts, and each becomes one onEvent call whose
 * first Boolean argument tells the two apart.
 */
package com.huawei.fastapp.api.module.bluetooth.listener.blereceiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.BluetoothDeviceListener;

public class BTFoundBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "BTFoundBroadcastReceiver";
    
    private BluetoothDeviceListener mBLEBTFoundListener;
    
    public BTFoundBroadcastReceiver(BluetoothDeviceListener listener)
    {
        mBLEBTFoundListener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Null intents, null actions and any other action are ignored.
        if (null == intent)
        {
            return;
        }
        String action = intent.getAction();
        if (null == action)
        {
            return;
        }
        
        if ("android.bluetooth.device.action.FOUND".equals(action))
        {
            actionFound(intent);
        }
        else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action))
        {
            actionDiscoveryFinished();
        }
    }
    
    private void actionFound(Intent intent)
    {
        if (null == mBLEBTFoundListener)
        {
            return;
        }
        // A missing device extra, a failed cast or a listener exception ends with no event, and
        // the exception is swallowed.
        try
        {
            BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(
                "android.bluetooth.device.extra.DEVICE");
            if (null == device)
            {
                return;
            }
            // FALSE marks a found device, passed with the raw intent so the listener can read
            // further extras; discovery end sends TRUE alone.
            mBLEBTFoundListener.onEvent(Boolean.FALSE, device, intent);
        }
        catch (Exception e)
        {
            // ignored
        }
    }
    
    private void actionDiscoveryFinished()
    {
        if (null == mBLEBTFoundListener)
        {
            return;
        }
        mBLEBTFoundListener.onEvent(Boolean.TRUE);
    }
}
