/*
 * Relays BLE scan broadcasts that use custom action names. Scan start and finish toggle the
 * discovering flag in a Settings2 instance owned by this receiver and report it, with the enabled
 * flag, to the JSCallback. Found-device broadcasts go to the BluetoothDeviceListener instead.
 * Nothing in this receiver changes the enabled flag.
 */
package com.huawei.fastapp.api.module.bluetooth.listener.blereceiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BluetoothDeviceListener;
import com.huawei.fastapp.PackageInfoUtils;
import com.huawei.fastapp.Settings2;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;

public class BTPreBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "BTPreBroadcastReceiver";
    
    private JSCallback mJSCallback;
    
    private BluetoothDeviceListener mBLEBTdeviceModelListListener;
    
    private Settings2 mBTAdapterInfoModel = null;
    
    public BTPreBroadcastReceiver(JSCallback jsCallback, BluetoothDeviceListener listener)
    {
        mJSCallback = jsCallback;
        mBLEBTdeviceModelListListener = listener;
        mBTAdapterInfoModel = new Settings2();
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (null == intent)
        {
            return;
        }
        String action = intent.getAction();
        if (null == action)
        {
            return;
        }
        
        // Unknown actions fall through every branch with no effect, and a null intent or action
        // returns before any check.
        if ("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_START".equals(action))
        {
            actionBleScanStart();
        }
        else if ("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED".equals(action))
        {
            actionBleScanFinished();
        }
        else if ("com.taobao.weappplus_sdk.ACTION_BLE_DEVICE_FOUND".equals(action))
        {
            actionBleDeviceFound(intent);
        }
    }
    
    private void actionBleDeviceFound(Intent intent)
    {
        if (null == mBLEBTdeviceModelListListener)
        {
            return;
        }
        try
        {
            // The payload shape depends on PackageInfoUtils.isVersionAtLeast(1080). When it holds,
            // the intent carries a list under "scanResult" and the whole list goes to the listener
            // in one event. Otherwise it carries a single device under the standard device extra.
            if (PackageInfoUtils.isVersionAtLeast(1080))
            {
                ArrayList scanResults = intent.getParcelableArrayListExtra("scanResult");
                if (null == scanResults)
                {
                    // A missing list or device ends the handler without an event, and any
                    // exception from reading extras or from the listener is swallowed.
                    return;
                }
                mBLEBTdeviceModelListListener.onEvent(scanResults, intent);
            }
            else
            {
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(
                    "android.bluetooth.device.extra.DEVICE");
                if (null == device)
                {
                    return;
                }
                mBLEBTdeviceModelListListener.onEvent(device, intent);
            }
            
        }
        catch (Exception e)
        {
            // ignored
        }
    }
    
    private void actionBleScanFinished()
    {
        // Finish clears discovering and start sets it; both send the same two-key object, so
        // across one scan the JS side sees discovering true at start and false at the end.
        mBTAdapterInfoModel.setVisible(false);
        if (mJSCallback != null)
        {
            JSONObject result = new JSONObject();
            result.put("available", mBTAdapterInfoModel.isEnabled());
            result.put("discovering", mBTAdapterInfoModel.isVisible());
            mJSCallback.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }
    
    private void actionBleScanStart()
    {
        mBTAdapterInfoModel.setVisible(true);
        if (mJSCallback != null)
        {
            JSONObject result = new JSONObject();
            result.put("available", mBTAdapterInfoModel.isEnabled());
            result.put("discovering", mBTAdapterInfoModel.isVisible());
            mJSCallback.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }
}
