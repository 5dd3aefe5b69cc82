/*
 * Turns system Bluetooth discovery and adapter-state broadcasts into callbacks. onReceive routes
 * each recognised action to one handler. Found devices and the end of discovery are forwarded to
 * the BluetoothDeviceListener. Adapter on/off, discovery start and discovery end are recorded in a
 * Settings2 instance owned by this receiver and reported to the JSCallback as an object with
 * "available" and "discovering" keys. The reported flags come from the broadcasts this receiver
 * has seen, plus one adapter query made when discovery ends.
 */
package com.huawei.fastapp.api.module.bluetooth.listener.blereceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BluetoothDeviceListener;
import com.huawei.fastapp.BluetoothUtil;
import com.huawei.fastapp.Settings2;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.secure.android.common.intent.SafeIntent;

public class BTBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "BTBroadcastReceiver";
    
    private JSCallback mJSCallback;
    
    private BluetoothAdapter mBluetoothAdapter;
    
    private BluetoothDeviceListener mBLEBTdeviceModelListListener;
    
    /**
     * Holds the enabled and discovering flags between broadcasts: enabled changes only in
     * actionStateChanged and discovering only in the two discovery handlers, so every report reads
     * the same shared state.
     */
    private Settings2 mBTAdapterInfoModel = null;
    
    public BTBroadcastReceiver(JSCallback jsCallback, BluetoothAdapter adapter,
        BluetoothDeviceListener listener)
    {
        mJSCallback = jsCallback;
        mBluetoothAdapter = adapter;
        mBLEBTdeviceModelListListener = listener;
        mBTAdapterInfoModel = new Settings2();
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts without an intent or action are dropped silently, and actions matching no
        // branch below have no effect.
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
            actionFount(intent);
        }
        else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action))
        {
            actionDiscoveryFinished();
        }
        else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action))
        {
            actionStateChanged(intent);
        }
        else if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action))
        {
            actionDiscoveryStarted();
        }
    }
    
    private void actionFount(Intent intent)
    {
        if (null == mBLEBTdeviceModelListListener)
        {
            return;
        }
        // Exceptions from reading or casting the device extra, or thrown by the listener, are
        // swallowed; a missing device extra produces no event.
        try
        {
            BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(
                "android.bluetooth.device.extra.DEVICE");
            if (null == device)
            {
                return;
            }
            mBLEBTdeviceModelListListener.onEvent(device, intent);
        }
        catch (Exception e)
        {
            // ignored
        }
    }
    
    private void actionDiscoveryFinished()
    {
        if (null == mBLEBTdeviceModelListListener)
        {
            return;
        }
        mBTAdapterInfoModel.setName(String.valueOf(0));
        // Re-reads the default adapter instead of using the constructor argument. Discovering then
        // stays true while either classic discovery or a BluetoothUtil scan is still running, so
        // the end of classic discovery during an active scan still reports discovering true.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBTAdapterInfoModel.setVisible(
            mBluetoothAdapter.isDiscovering() || BluetoothUtil.getInstance().isScanning());
        if (mJSCallback != null)
        {
            JSONObject obj = new JSONObject();
            obj.put("available", mBTAdapterInfoModel.isEnabled());
            obj.put("discovering", mBTAdapterInfoModel.isVisible());
            mJSCallback.invokeAndKeepAlive(Result.builder().callback(obj));
        }
        // Sends Boolean.TRUE as the end-of-discovery signal after the JS report; without a
        // listener the handler returns earlier, so no JS report is made either.
        mBLEBTdeviceModelListListener.onEvent(Boolean.TRUE);
    }
    
    private void actionStateChanged(Intent intent)
    {
        // A missing EXTRA_STATE defaults to STATE_OFF. Only STATE_ON sets enabled, and both
        // transitional states count as disabled: STATE_TURNING_ON reports available false until
        // STATE_ON arrives. Unrecognised values leave the flag unchanged but still trigger a
        // report.
        switch (new SafeIntent(intent).getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_TURNING_OFF:
                mBTAdapterInfoModel.setEnabled(false);
                break;
            case BluetoothAdapter.STATE_ON:
                mBTAdapterInfoModel.setEnabled(true);
                break;
            default:
                break;
        }
        
        if (mJSCallback != null)
        {
            JSONObject obj = new JSONObject();
            obj.put("available", mBTAdapterInfoModel.isEnabled());
            obj.put("discovering", mBTAdapterInfoModel.isVisible());
            mJSCallback.invokeAndKeepAlive(Result.builder().callback(obj));
        }
    }
    
    private void actionDiscoveryStarted()
    {
        // Discovery start only raises the discovering flag; available is reported from the last
        // state-change broadcast this receiver handled.
        mBTAdapterInfoModel.setVisible(true);
        
        if (mJSCallback != null)
        {
            JSONObject obj = new JSONObject();
            obj.put("available", mBTAdapterInfoModel.isEnabled());
            obj.put("discovering", mBTAdapterInfoModel.isVisible());
            mJSCallback.invokeAndKeepAlive(Result.builder().callback(obj));
        }
    }
}
