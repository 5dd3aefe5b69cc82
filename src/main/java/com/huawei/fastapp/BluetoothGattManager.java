/*
 * Tracks BLE GATT connections through one process-wide instance and turns Android GATT callbacks
 * into local broadcast intents. initialize must succeed first, because it sets the adapter and the
 * broadcaster that the other methods check or use. connectDevice starts a connection with
 * gattCallback. Its events pass through onConnectionStateChanged, onServicesDiscovered2 and the
 * handle* methods into the broadcast* helpers. connectedGatts is the shared state: a GATT is added
 * when its connection reports connected and is removed by closeGatt. findGattByAddress, addGatt
 * and closeGatt synchronize on the instance. Service discovery starts as soon as a connection is
 * recorded, and its result is broadcast when discovery succeeds.
 */
package com.huawei.fastapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Manages BLE GATT connections and broadcasts their events locally.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothGattManager {
    public static final String TAG = "BlueTooth";

    /**
     * Set by initialize. connectDevice and disconnectDevice return false while it is null.
     */
    public BluetoothAdapter bluetoothAdapter = null;

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile BluetoothGattManager instance;

    /**
     * GATTs whose connection reported STATE_CONNECTED. addGatt skips a GATT whose device address
     * already has an entry, and closeGatt removes entries by identity.
     */
    public List<BluetoothGatt> connectedGatts = new ArrayList<>();

    /**
     * Set once by initialize. The callback handlers return early while it is null, but the
     * broadcast* helpers call it directly, so initialize must have succeeded before they run.
     */
    public LocalBroadcastHelper localBroadcaster = null;

    /**
     * Returns true only when context is non-null and BluetoothUtil yields an adapter. A repeated
     * call fetches the adapter again but keeps the broadcaster it already has.
     */
    public boolean initialize(Context context) {
        if (context == null) {
            return false;
        }
        bluetoothAdapter = BluetoothUtil.getInstance().getBluetoothAdapter(context);
        if (bluetoothAdapter == null) {
            return false;
        }
        if (localBroadcaster == null) {
            localBroadcaster = LocalBroadcastHelper.getInstance(context);
        }
        return true;
    }

    /**
     * Passed to connectGatt, so every GATT opened by connectDevice reports here. Each override
     * hands its event to a manager method.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            onConnectionStateChanged(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            onServicesDiscovered2(gatt, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            if (characteristic == null) {
                return;
            }
            // Forwards the change only when the characteristic advertises notify or indicate. For
            // example, a characteristic with only PROPERTY_READ set is dropped here.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE)
                    != 0) {
                handleCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            FastLogUtils.d(TAG, "onCharacteristicRead status " + status);
            // A successful read goes through the same path as a notification, so it is broadcast
            // as ACTION_DATA_CHANGE. A failed read is only logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            handleCharacteristicWrite(gatt, characteristic, status);
        }
    };

    /**
     * getInstance
     *
     * @return BluetoothGattManager
     */
    public static BluetoothGattManager getInstance() {
        // The first check skips locking once the instance exists. The second check inside the lock
        // stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (BluetoothGattManager.class) {
                if (instance == null) {
                    instance = new BluetoothGattManager();
                }
            }
        }
        return instance;
    }

    public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        if (localBroadcaster == null || gatt == null) {
            return;
        }
        FastLogUtils.d(TAG, "onConnectionStateChangeCallback status:" + status + ", newState:" + newState);
        // On success, newState decides between the connected and disconnected paths. On any other
        // status the GATT is closed and dropped from the list before CONNECTED_FAIL is broadcast
        // with the device address.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handleConnectionState(gatt, newState);
        } else {
            closeGatt(gatt);
            broadcastDeviceAddress("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL", gatt.getDevice().getAddress());
        }
    }

    public final void onServicesDiscovered2(BluetoothGatt gatt, int status) {
        if (localBroadcaster == null || gatt == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handleServicesDiscovered(gatt);
        }
    }

    /**
     * Linear scan that returns the first GATT whose device address equals mac under
     * TextUtils.equals, so a null mac matches a device with a null address. Returns null when
     * nothing matches.
     */
    public final synchronized BluetoothGatt findGattByAddress(String mac) {
        BluetoothDevice bluetoothDevice;
        for (BluetoothGatt gatt : connectedGatts) {
            if (gatt == null) {
                continue;
            }
            bluetoothDevice = gatt.getDevice();
            if (bluetoothDevice == null) {
                continue;
            }
            if (!TextUtils.equals(bluetoothDevice.getAddress(), mac)) {
                continue;
            }
            return gatt;
        }
        return null;
    }

    /**
     * When an entry with the same address already exists, the new GATT is disconnected instead of
     * stored, and the older entry stays in the list.
     */
    public final synchronized void addGatt(BluetoothGatt newGatt) {
        if (newGatt == null) {
            return;
        }
        BluetoothDevice device = newGatt.getDevice();
        if (device == null) {
            return;
        }
        String mac = device.getAddress();
        BluetoothGatt gatt = findGattByAddress(mac);
        if (gatt == null) {
            connectedGatts.add(newGatt);
            FastLogUtils.d(TAG, "inserted, BluetoothGattList[" + connectedGatts.size() + "]");
        } else {
            newGatt.disconnect();
        }
    }

    /**
     * The value is attached only when it is non-empty. A null device id or UUID becomes an empty
     * string, so receivers always find those two extras.
     */
    public final void broadcastCharacteristic(String action, String deviceId, String uuid, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        if (characteristic != null) {
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                intent.putExtra("com.bluetooth.le.EXTRA_DATA", value);
            }
        }
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICEID", deviceId == null ? "" : deviceId);
        intent.putExtra("com.bluetooth.le.EXTRA_CHARACTERISTIC_ID", uuid == null ? "" : uuid);
        localBroadcaster.sendBroadcast(intent);
    }

    /**
     * The caller must pass a non-null characteristic; handleCharacteristicWrite checks this. The
     * intent carries only the value and the status, not the device address.
     */
    public final void broadcastWriteResult(String action, BluetoothGattCharacteristic characteristic, int status) {
        Intent intent = new Intent(action);
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            intent.putExtra("com.bluetooth.le.EXTRA_DATA", value);
        }
        intent.putExtra("com.bluetooth.le.EXTRA_STATUS", status);
        localBroadcaster.sendBroadcast(intent);
    }

    public final void broadcastDeviceEvent(String action, String deviceId) {
        Intent intent = new Intent(action);
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS", deviceId == null ? "" : deviceId);
        localBroadcaster.sendBroadcast(intent);
    }

    /**
     * Null services are filtered out, and the rest travel as a parcelable list inside a Bundle.
     */
    public final void broadcastServices(String action, List<BluetoothGattService> serviceList) {
        if (serviceList == null) {
            return;
        }
        ArrayList<BluetoothGattService> services = new ArrayList<>();
        Bundle bundle = new Bundle();
        for (BluetoothGattService service : serviceList) {
            if (service != null) {
                services.add(service);
            }
        }
        bundle.putParcelableArrayList("com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE", services);
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        localBroadcaster.sendBroadcast(intent);
    }

    public final void broadcastDeviceAddress(String action, String deviceId) {
        Intent intent = new Intent(action);
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS", deviceId == null ? "" : deviceId);
        localBroadcaster.sendBroadcast(intent);
    }

    /**
     * Asks BluetoothManager for the GATT-profile state. Only STATE_DISCONNECTED yields true, so
     * connecting or disconnecting devices count as not disconnected.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final boolean isDeviceDisconnected(Context context, BluetoothDevice device) {
        BluetoothManager bluetoothManager = BluetoothUtil.getInstance().getBluetoothManager(context);
        int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        FastLogUtils.d(TAG, "The BTdev connectionState is " + connectionState + " before connectBluetoothGatt");
        return (connectionState == BluetoothProfile.STATE_DISCONNECTED);
    }

    public final void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (localBroadcaster == null || gatt == null || characteristic == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        String mac = bluetoothDevice.getAddress();
        broadcastDataChange(mac, characteristic);
    }

    public final void handleCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (localBroadcaster == null || gatt == null || characteristic == null) {
            return;
        }
        FastLogUtils.d(TAG, "onCharacteristicWrite =" + status);
        broadcastWriteResult("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC", characteristic, status);
    }

    /**
     * Closes the GATT first, then removes the same object by reference, not by address. A GATT
     * that is not in the list is still closed.
     */
    public final synchronized void closeGatt(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        gatt.close();
        Iterator<BluetoothGatt> iterator = connectedGatts.iterator();
        BluetoothGatt connectedGatt;
        while (iterator.hasNext()) {
            connectedGatt = iterator.next();
            if (connectedGatt == gatt) {
                iterator.remove();
                FastLogUtils.d(TAG, "gatt closed from GattList[" + connectedGatts.size() + "] after disconnected");
                break;
            }
        }
    }

    /**
     * Returns true only when a connection attempt was started. The outcome arrives later as a
     * CONNECTED or CONNECTED_FAIL broadcast. Early refusals go to resultCallback with code 10006
     * or 10003. A RuntimeException, such as getRemoteDevice rejecting a malformed address, is
     * reported through successCallback with code 10008.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean connectDevice(Context context, String mac, ConnectResultCallback resultCallback, JSCallback jsErrorCallback, JsCallbackHandler successCallback, Handler mHandler) {
        if (bluetoothAdapter == null || mac == null || localBroadcaster == null || context == null || resultCallback == null) {
            return false;
        }
        try {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
            if (device == null) {
                FastLogUtils.print2Ide(Log.ERROR, "connectBluetoothGatt getRemoteDevice null");
                resultCallback.onResult(false, new IntStringPair2(10006, "no connection"));
                return false;
            }

            if (isDeviceDisconnected(context, device)) {
                FastLogUtils.print2Ide(Log.ERROR, "connectBluetoothGatt isBluetoothDeviceDisonnected");
                // autoConnect is false, so this is a direct attempt. The returned GATT is not
                // stored here; it enters connectedGatts only when the callback reports
                // STATE_CONNECTED.
                device.connectGatt(context, false, gattCallback);
                return true;
            } else {
                // The device is already connecting or connected. Whether this manager holds a GATT
                // for it only changes the message; both cases use code 10003.
                BluetoothGatt gatt = findGattByAddress(mac);
                if (gatt == null) {
                    resultCallback.onResult(false, new IntStringPair2(10003,
                            "device has been connected by other app"));
                } else {
                    resultCallback.onResult(false, new IntStringPair2(10003,
                            "device has been connected"));
                }
                return false;
            }
        } catch (RuntimeException e) {
            FastLogUtils.d(TAG, e.getMessage());
            successCallback.handleCallback(jsErrorCallback, mHandler, 10008, "system error");
            return false;
        }
    }

    public final void handleGattConnected(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        String deviceId = bluetoothDevice.getAddress();
        handleConnected(deviceId, gatt);
    }

    /**
     * Any other state, such as connecting or disconnecting, is ignored.
     */
    public final void handleConnectionState(BluetoothGatt gatt, int newState) {
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            handleGattConnected(gatt);
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            handleGattDisconnected(gatt);
        }
    }

    public final void handleGattDisconnected(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        String mac = bluetoothDevice.getAddress();
        handleDisconnected(mac, gatt);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean disconnectDevice(Context context, String mac) {
        if (bluetoothAdapter == null || TextUtils.isEmpty(mac) || connectedGatts.isEmpty() || localBroadcaster == null) {
            return false;
        }
        BluetoothGatt gatt = findGattByAddress(mac);
        if (gatt == null) {
            return false;
        }
        BluetoothManager bluetoothManager = BluetoothUtil.getInstance().getBluetoothManager(context);
        if (bluetoothManager.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT)
                != BluetoothProfile.STATE_DISCONNECTED) {
            gatt.disconnect();
            return true;
        }
        return false;
    }

    /**
     * The broadcast is keyed by device address and characteristic UUID string. A characteristic
     * without a UUID is not broadcast.
     */
    public final void broadcastDataChange(String deviceId, BluetoothGattCharacteristic characteristic) {
        if (deviceId == null || characteristic == null) {
            return;
        }
        UUID characterUUID = characteristic.getUuid();
        if (characterUUID == null) {
            return;
        }
        broadcastCharacteristic("com.bluetooth.le.ACTION_DATA_CHANGE", deviceId, characterUUID.toString(), characteristic);
    }

    /**
     * Records the GATT, broadcasts the connection, then starts service discovery. The discovery
     * result arrives through onServicesDiscovered.
     */
    public final void handleConnected(String mac, BluetoothGatt gatt) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        addGatt(gatt);
        broadcastDeviceEvent("com.bluetooth.le.ACTION_GATT_CONNECTED", mac);
        gatt.discoverServices();
    }

    /**
     * The GATT is closed and removed before the disconnect is broadcast, so receivers no longer
     * find it in the list.
     */
    public final void handleDisconnected(String mac, BluetoothGatt gatt) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        closeGatt(gatt);
        broadcastDeviceEvent("com.bluetooth.le.ACTION_GATT_DISCONNECTED", mac);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BluetoothGatt> getConnectedGatts() {
        return connectedGatts;
    }

    /**
     * Broadcasts the whole service list only when at least one service has at least one non-null
     * characteristic. Both breaks stop at the first such characteristic. For example, services
     * that all have empty characteristic lists produce no broadcast.
     */
    public final void handleServicesDiscovered(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        List<BluetoothGattService> services = gatt.getServices();
        if (services == null) {
            return;
        }
        boolean hasUnknownServices = false;
        for (BluetoothGattService service : services) {
            if (service == null) {
                continue;
            }
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            if (characteristics == null) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (characteristic == null) {
                    continue;
                }
                hasUnknownServices = true;
                break;
            }
            if (hasUnknownServices) {
                break;
            }
        }
        if (hasUnknownServices) {
            broadcastServices("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", services);
        }
    }
}
