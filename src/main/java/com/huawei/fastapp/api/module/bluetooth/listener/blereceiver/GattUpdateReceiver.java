/*
 * Translates GATT connection and data broadcasts, identified by custom action strings, into calls
 * on up to four listeners: a start-connect LifecycleCallback, a connection-state
 * LifecycleCallback, a characteristic-change BluetoothDeviceListener and a write-status
 * ValueCallback4. onReceive reads the device address once and routes by action to one handler,
 * which calls only the listeners that are non-null. Connected and already-connected call onDetach,
 * disconnected calls onResume, failure calls onDestroy, and discovered services go to onAttach.
 * Listeners can be replaced through the setters, and the write-status listener is set only that
 * way.
 */
package com.huawei.fastapp.api.module.bluetooth.listener.blereceiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.fastapp.BluetoothDeviceListener;
import com.huawei.fastapp.LifecycleCallback;
import com.huawei.fastapp.ValueCallback4;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GattUpdateReceiver extends BroadcastReceiver
{
    private static final String TAG = "GattUpdateReceiver";
    
    private LifecycleCallback mBLEStartConnectListener;
    
    private LifecycleCallback mBLEConnectStateListener;
    
    /**
     * Starts null and is not a constructor argument, so write-status broadcasts are dropped until
     * setBLECharacteristicWriteStatusListener is called.
     */
    private ValueCallback4 mBLECharacteristicWriteStatusListener = null;
    
    private BluetoothDeviceListener mBLECharacteristicChangedListener;
    
    public GattUpdateReceiver(LifecycleCallback startConnectListener,
        LifecycleCallback connectStateListener,
        BluetoothDeviceListener characteristicChangedListener)
    {
        mBLEStartConnectListener = startConnectListener;
        mBLEConnectStateListener = connectStateListener;
        mBLECharacteristicChangedListener = characteristicChangedListener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (null == intent)
        {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // The address is read before the action check so the connection handlers receive it; when
        // absent it becomes an empty string, so listeners get "" rather than null.
        String deviceId = safeIntent.getStringExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS");
        if (null == deviceId)
        {
            deviceId = "";
        }
        // Intents without an action are dropped, and actions matching no branch have no effect.
        String action = intent.getAction();
        if (null == action)
        {
            return;
        }
        
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED".equals(action))
        {
            actionGattConnected(deviceId);
        }
        else if ("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL".equals(action))
        {
            actionGattConnectedFail(deviceId);
        }
        else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action))
        {
            actionGattDisconnected(deviceId);
        }
        else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action))
        {
            actionGattServicesDiscovered(intent);
        }
        else if ("com.bluetooth.le.ACTION_DATA_CHANGE".equals(action))
        {
            actionDataChange(intent);
        }
        else if ("com.bluetooth.le.ACTION_GATT_ALREADY_CONNECTED".equals(action))
        {
            actionGattAlreadyConnected(deviceId);
        }
        else if ("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC".equals(action))
        {
            actionWriteCharacteristic(intent);
        }
    }
    
    private void actionWriteCharacteristic(Intent intent)
    {
        if (null == mBLECharacteristicWriteStatusListener)
        {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // An absent status extra reaches the listener as -1.
        int status = safeIntent.getIntExtra("com.bluetooth.le.EXTRA_STATUS", -1);
        mBLECharacteristicWriteStatusListener.accept(status);
    }
    
    private void actionGattAlreadyConnected(String deviceId)
    {
        // Already-connected reaches only the start-connect listener, through the same onDetach
        // call used for a fresh connection; the connection-state listener is not told.
        if (mBLEStartConnectListener != null)
        {
            mBLEStartConnectListener.onDetach(deviceId);
        }
    }
    
    private void actionDataChange(Intent intent)
    {
        if (null == mBLECharacteristicChangedListener)
        {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // Each missing extra is replaced by an empty value (a zero-length array or an empty
        // string) so the listener never receives null. The device id comes from its own extra key,
        // not from the address read in onReceive.
        byte[] data = safeIntent.getByteArrayExtra("com.bluetooth.le.EXTRA_DATA");
        if (null == data)
        {
            data = new byte[0];
        }
        
        String deviceId = safeIntent.getStringExtra("com.bluetooth.le.EXTRA_DEVICEID");
        if (null == deviceId)
        {
            deviceId = "";
        }
        
        String characteristicId = safeIntent.getStringExtra(
            "com.bluetooth.le.EXTRA_CHARACTERISTIC_ID");
        if (null == characteristicId)
        {
            characteristicId = "";
        }
        mBLECharacteristicChangedListener.onEvent(data, deviceId, characteristicId);
    }
    
    private void actionGattServicesDiscovered(Intent intent)
    {
        // Services arrive as a parcelable list handed unchanged to onAttach; a missing list, a
        // missing listener or any exception while reading the extra yields no call.
        try
        {
            ArrayList services = intent.getParcelableArrayListExtra(
                "com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE");
            if (services != null && mBLEStartConnectListener != null)
            {
                mBLEStartConnectListener.onAttach(services);
            }
        }
        catch (Exception e)
        {
            // ignored
        }
    }
    
    private void actionGattDisconnected(String deviceId)
    {
        if (mBLEStartConnectListener != null)
        {
            // Disconnection reaches both listeners through onResume, start-connect first, with the
            // address or an empty string.
            mBLEStartConnectListener.onResume(deviceId);
        }
        if (mBLEConnectStateListener != null)
        {
            mBLEConnectStateListener.onResume(deviceId);
        }
    }
    
    private void actionGattConnectedFail(String deviceId)
    {
        if (mBLEStartConnectListener != null)
        {
            // A failed connection reaches both listeners through onDestroy, in the same order as
            // the other connection events.
            mBLEStartConnectListener.onDestroy(deviceId);
        }
        
        if (mBLEConnectStateListener != null)
        {
            mBLEConnectStateListener.onDestroy(deviceId);
        }
    }
    
    private void actionGattConnected(String deviceId)
    {
        // A successful connection calls onDetach on the start-connect listener, then on the
        // connection-state listener.
        if (mBLEStartConnectListener != null)
        {
            mBLEStartConnectListener.onDetach(deviceId);
        }
        
        if (mBLEConnectStateListener != null)
        {
            mBLEConnectStateListener.onDetach(deviceId);
        }
    }
    
    /**
     * Get start connection listener
     * 
     * @return start connection listener
     */
    public LifecycleCallback getBLEStartConnectListener()
    {
        return mBLEStartConnectListener;
    }
    
    /**
     * Set start connection listener
     * 
     * @param bLEStartConnectListener start connection listener
     */
    public void setBLEStartConnectListener(LifecycleCallback bLEStartConnectListener)
    {
        // A replacement listener takes effect from the next broadcast; null disables the events
        // routed to it.
        this.mBLEStartConnectListener = bLEStartConnectListener;
    }
    
    /**
     * Get connection status listener
     * 
     * @return connection status listener
     */
    public LifecycleCallback getBLEConnectStateListener()
    {
        return mBLEConnectStateListener;
    }
    
    /**
     * Set connection status listener
     * 
     * @param bLEConnectStateListener connection status listener
     */
    public void setBLEConnectStateListener(LifecycleCallback bLEConnectStateListener)
    {
        this.mBLEConnectStateListener = bLEConnectStateListener;
    }  
    
    public void setBLECharacteristicWriteStatusListener(ValueCallback4 characteristicWriteStatusListener)
    {
        this.mBLECharacteristicWriteStatusListener = characteristicWriteStatusListener;
    }
    public ValueCallback4 getBLECharacteristicWriteStatusListener()
    {
        return mBLECharacteristicWriteStatusListener;
    }
    public void setBLECharacteristicChangedListener(
        BluetoothDeviceListener characteristicChangedListener)
    {
        // Replaces the listener given at construction; null makes actionDataChange return before
        // reading any extras.
        this.mBLECharacteristicChangedListener = characteristicChangedListener;
    }
    public BluetoothDeviceListener getBLECharacteristicChangedListener()
    {
        return mBLECharacteristicChangedListener;
    }
}
