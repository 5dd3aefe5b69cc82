/*
 * Process-wide singleton that opens and closes BLE GATT connections and turns the platform GATT
 * callbacks into local broadcasts for other components. init must succeed first: it sets the
 * adapter, the LocalBroadcastManager and the scan callback. connect and disconnect refuse to run
 * while the adapter or broadcast manager is null, and the callback handlers return early while the
 * broadcast manager is null. Connected gatts are tracked in BTDataManager's gatt list and looked
 * up by device address. A connection moves through onConnectionStateChange, then handleConnected,
 * which tracks the gatt, announces it and starts service discovery, and then onServicesDiscovered
 * broadcasts the services. Characteristic notifications, reads and writes become data broadcasts.
 */
package com.huawei.ascf.api.bluetooth;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.Manifest;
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
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.listener.BLEScanCallback;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.ConnectStateListener;
import com.huawei.ascf.api.bluetooth.listener.callback.CreateConnectCallback;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BLEManage {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BLEManage instance = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Created lazily by init or getScanCallback, whichever runs first; later contexts are ignored
     * once it exists.
     */
    private volatile BLEScanCallback scanCallback;

    private final BTDataManager dataManager = BTDataManager.getInstance();
    /**
     * Null until init; the broadcast helpers use it without a check, so every path into them tests
     * it first.
     */
    private LocalBroadcastManager broadcastManager = null;

    /**
     * One callback object is shared by every connectGatt call; the gatt argument of each method
     * tells which device the event is for.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            AscfTrace.i("BLEManage", "connectBluetoothGatt onConnectionStateChange");
            // SecurityException from calls that need BLUETOOTH_CONNECT is logged here and not
            // propagated out of the callback.
            try {
                handleConnectionStateChange(gatt, status, newState);
            } catch (SecurityException e) {
                AscfTrace.e("BLEManage", "onConnectionStateChange",e);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            AscfTrace.i("BLEManage", "onServicesDiscovered");
            onServicesDiscovered2(gatt, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            AscfTrace.i("BLEManage", "onCharacteristicChanged Notification of Changes");
            if (characteristic == null) {
                AscfTrace.e("BLEManage", "null==characteristic onCharacteristicChanged");
                return;
            }
            // Only characteristics that declare notify or indicate are forwarded; changes on any
            // other characteristic are dropped.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 || (
                characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                AscfTrace.i("BLEManage", "BluetoothGattCallback onCharacteristicChanged OK");
                handleCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
            int status) {
            AscfTrace.i("BLEManage", "onCharacteristicRead status " + status);
            // Successful reads reuse the ACTION_DATA_CHANGE broadcast sent for notifications, so a
            // receiver gets the same action for both; failed reads send nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
            AscfTrace.i("BLEManage", "onCharacteristicWrite");
            // Unlike reads, writes are broadcast whatever their status, and the status travels in
            // the intent.
            handleCharacteristicWrite(gatt, characteristic, status);
        }
    };

    private BLEManage() {
    }

    /**
     * connect to device's gatt
     *
     * @param gatt gatt to connect
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void handleGattConnected(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        // The address comes from the gatt's device because the connection callback carries no
        // address of its own.
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        handleConnected(bluetoothDevice.getAddress(), gatt);
    }

    /**
     * disconnect gatt
     *
     * @param gatt gatt to disconnect
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void handleGattDisconnected(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        AscfTrace.d("BLEManage", "doDisConnectGattCallback");
        handleDisconnect(bluetoothDevice.getAddress(), gatt);
    }

    /**
     * broadcastServicesDiscovered
     *
     * @param gatt gatt
     */
    private void broadcastServicesDiscovered(BluetoothGatt gatt) {
        // Broadcasts only if at least one service has a non-null characteristic; a device whose
        // services have none sends no discovery broadcast at all.
        if (gatt == null) {
            return;
        }
        List<BluetoothGattService> gattServices = gatt.getServices();
        if (gattServices == null) {
            return;
        }
        boolean hasServices = false;
        for (BluetoothGattService gattService : gattServices) {
            if (gattService == null) {
                continue;
            }
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            if (gattCharacteristics == null) {
                continue;
            }
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (gattCharacteristic == null) {
                    continue;
                }
                hasServices = true;
                // This break leaves only the inner loop; the outer loop keeps running, but
                // hasServices is already settled.
                break;
            }
        }
        if (hasServices) {
            // The full service list is sent, including services without characteristics;
            // broadcastServices drops only null entries.
            broadcastServices("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", gattServices,
                gatt.getDevice().getAddress());
        }
    }

    /**
     * Initialize BLE Manage
     *
     * @param context context
     * @return result
     */
    public boolean init(Context context) {
        // Returns false for a null context or when no adapter is found. A failed lookup still sets
        // bluetoothAdapter to null, which disables connect and disconnect until a later init
        // succeeds. The broadcast manager and scan callback are created once and kept on later
        // calls.
        if (context == null) {
            return false;
        }

        bluetoothAdapter = BTHelper.getInstance().getAdapter2(context);
        if (bluetoothAdapter == null) {
            return false;
        }

        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }

        if (scanCallback == null) {
            scanCallback = new BLEScanCallback(context);
        }

        return true;
    }

    /**
     * BLE Manage
     *
     * @return Manage
     */
    public static BLEManage getInstance() {
        if (instance == null) {
            synchronized (BLEManage.class) {
                if (instance == null) {
                    instance = new BLEManage();
                }
            }
        }
        return instance;
    }

    /**
     * onServicesDiscovered2
     *
     * @param gatt   gatt
     * @param status status
     */
    private void onServicesDiscovered2(BluetoothGatt gatt, int status) {
        if (broadcastManager == null || gatt == null) {
            return;
        }
        // A failed discovery status broadcasts nothing, so receivers only ever see a success.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastServicesDiscovered(gatt);
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void handleDisconnect(String address, BluetoothGatt gatt) {
        // With an empty address the gatt is neither closed here nor announced as disconnected.
        boolean canHandle = !TextUtils.isEmpty(address);
        if (canHandle) {
            closeGatt(gatt);
            broadcastStateUpdate("com.bluetooth.le.ACTION_GATT_DISCONNECTED", address);
        }
    }

    /**
     * broadcastAddressAction
     *
     * @param action   action
     * @param deviceId deviceId
     */
    private void broadcastAddressAction(String action, String deviceId) {
        final Intent intent = new Intent(action);
        // A null address is sent as an empty string, so receivers always find the extra.
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS", deviceId != null ? deviceId : "");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * connectBluetoothGatt
     *
     * @param context        context
     * @param address        address
     * @param listener       ConnectStateListener
     * @param callback       callback
     * @param connectingFail determine the exception return information and save it in the callback ID.
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    public boolean connect(Context context,
        String address, ConnectStateListener listener, ICallback callback,
        CreateConnectCallback connectingFail) {
        AscfTrace.i("BLEManage", "connectBluetoothGatt");
        // Invalid arguments return false without notifying the listener or the callback, so the
        // caller must handle the false result itself.
        boolean invalidParams = bluetoothAdapter == null || address == null || broadcastManager == null
            || context == null || listener == null || connectingFail == null;
        if (invalidParams) {
            AscfTrace.e("BLEManage", "connectBluetoothGatt init fail");
            return false;
        }

        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address; the
            // RuntimeException catch below reports it as "system error" through connectingFail.
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
            if (bluetoothDevice == null) {
                AscfTrace.e("BLEManage", "connectBluetoothGatt getRemoteDevice null");
                listener.onConnectStateChanged(false,
                    ErrorCode.CREATE_BLE_CONNECTION_ERROR,
                    "closeBLEConnection error, no gattClient or not connected.");
                return false;
            }
            // Only a device the system reports as GATT-disconnected is connected. connectingFail
            // first receives a null code and message, then connectGatt starts with autoConnect
            // false over the LE transport. The actual result arrives later through gattCallback.
            if (isDeviceDisconnected(context, bluetoothDevice)) {
                connectingFail.onConnectResult(callback, null, null);
                AscfTrace.e("BLEManage", "connectBluetoothGatt isBluetoothDeviceDisonnected");
                bluetoothDevice.connectGatt(context, false,
                    gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                // if connected by this app, don't trigger reconnect
                if (findGattByAddress(address) == null) {
                    // Connecting or disconnecting states also reach this branch; a device with no
                    // tracked gatt counts as held by another app.
                    listener.onConnectStateChanged(false,
                        ErrorCode.CREATE_BLE_CONNECTION_ERROR,
                        "device has been connected by other app");
                    AscfTrace.w("BLEManage", "device has conneted by other app");
                } else {
                    listener.onConnectStateChanged(false,
                        ErrorCode.CREATE_BLE_CONNECTION_ERROR,
                        "device has been connected");
                    AscfTrace.w("BLEManage", "device has conneted by this app");
                }
                // Both "already connected" outcomes report failure to the listener and return
                // false.
                return false;
            }
        } catch (RuntimeException e) {
            AscfTrace.w("BLEManage", e.getMessage());
            connectingFail.onConnectResult(callback, ErrorCode.CREATE_BLE_CONNECTION_ERROR, "system error");
            return false;
        }

        // true means a connection attempt was started, not that the device is connected.
        return true;
    }

    /**
     * closeBluetoothGattList
     *
     * @param gatt BluetoothGatt
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void closeGatt(BluetoothGatt gatt) throws SecurityException {
        // The gatt is closed even if it is not in the list. The list is a CopyOnWriteArrayList, so
        // removing an entry while iterating it does not throw. Entries are matched by identity,
        // not by address.
        List<BluetoothGatt> gattList = dataManager.getGattList();
        if (gatt == null) {
            AscfTrace.e("BLEManage", "closeBluetoothGattList null == gatt");
            return;
        }
        gatt.close();
        // del BluetoothGatt from list
        for (BluetoothGatt gatt1 : gattList) {
            if (gatt1 == gatt) {
                dataManager.removeGatt(gatt);
                break;
            }
        }
    }

    /**
     * isBluetoothDeviceDisonnected
     *
     * @param context          context
     * @param bluetoothDevice2 BluetoothDevice
     * @return result
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private boolean isDeviceDisconnected(Context context, BluetoothDevice bluetoothDevice2) {
        // A missing BluetoothManager returns false, so connect treats the device as already
        // connected and refuses.
        BluetoothManager manager = BTUtil.getBluetoothManager(context);
        if (manager == null) {
            AscfTrace.w("BLEManage", "isBluetoothDeviceDisonnected: BluetoothManager is null");
            return false;
        }
        int current = BTUtil.getBluetoothManager(context).getConnectionState(bluetoothDevice2,
            BluetoothProfile.GATT);
        AscfTrace.w("BLEManage", "The BTdev connectionState is " + current
            + " before connectBluetoothGatt");
        // Only STATE_DISCONNECTED counts; connecting and disconnecting states return false.
        return current == BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * disconnectBluetoothGatt.
     *
     * @param context context
     * @param address address
     * @return result
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    public boolean disconnect(Context context, String address) {
        // Requires an adapter, a non-empty address, at least one tracked gatt and a broadcast
        // manager. A true result means only that gatt.disconnect() was requested; closing the
        // gatt, removing it from the list and broadcasting happen later when the
        // STATE_DISCONNECTED callback arrives.
        boolean canDisconnect = bluetoothAdapter != null && !TextUtils.isEmpty(address)
                && !dataManager.isGattListEmpty() && broadcastManager != null;

        if (canDisconnect) {
            BluetoothGatt gatt = findGattByAddress(address);
            // A device not in the list cannot be disconnected here, even if the system reports it
            // connected.
            if (gatt == null) {
                AscfTrace.w("BLEManage", "not in GattList, maybe disconnected by system");
                return false;
            }
            BluetoothManager manager = BTUtil.getBluetoothManager(context);
            if (manager == null) {
                AscfTrace.w("BLEManage", "disconnectBluetoothGatt: BluetoothManager is null");
                return false;
            }
            int current = BTUtil.getBluetoothManager(context).getConnectionState(gatt.getDevice(),
                BluetoothProfile.GATT);
            // not disconnected
            if (current != BluetoothProfile.STATE_DISCONNECTED) {
                AscfTrace.w("BLEManage", "trigger Gatt disconnect");
                gatt.disconnect();
                return true;
            }
            return false;
        } else {
            AscfTrace.w("BLEManage", "disconnect init fail");
            return false;
        }
    }

    /**
     * onConnectionStateChangeCallback.
     *
     * @param gatt     BluetoothGatt
     * @param status   int
     * @param newState int
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // A STATE_DISCONNECTED event closes the gatt at once, whatever the status. A non-success
        // status, even with STATE_CONNECTED, closes the gatt, untracks it and broadcasts
        // ACTION_GATT_CONNECTED_FAIL with its address. Only a success status is passed on to
        // dispatchConnectionState.
        if (broadcastManager == null || gatt == null) {
            return;
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt.close();
        }
        AscfTrace.w("BLEManage", "onConnectionStateChangeCallback status:" + status
            + ", newState:" + newState);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            dispatchConnectionState(gatt, newState);
        } else {
            AscfTrace.i("BLEManage", "closeBluetoothGattList");
            closeGatt(gatt);
            broadcastAddressAction("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL",
                gatt.getDevice().getAddress());
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void dispatchConnectionState(BluetoothGatt gatt, int newState) {
        // Connecting and disconnecting states are only logged; no broadcast is sent for them.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            AscfTrace.w("BLEManage", "BluetoothProfile.STATE_CONNECTED");
            handleGattConnected(gatt);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            AscfTrace.w("BLEManage", "BluetoothProfile.STATE_DISCONNECTED");
            handleGattDisconnected(gatt);
        } else {
            AscfTrace.d("BLEManage", "Other cases.");
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void handleConnected(String address, BluetoothGatt gatt) {
        // The order is track, announce, then discover; the discovery result comes back through
        // onServicesDiscovered and leads to the services broadcast.
        boolean canConnect = !TextUtils.isEmpty(address);
        if (canConnect) {
            addGatt(gatt);
            AscfTrace.d("BLEManage", "gatt connected!!");
            broadcastStateUpdate("com.bluetooth.le.ACTION_GATT_CONNECTED", address);
            gatt.discoverServices();
        }
    }

    /**
     * handleCharacteristicChanged.
     *
     * @param gatt           BluetoothGatt
     * @param characteristic BluetoothGattCharacteristic
     */
    private void handleCharacteristicChanged(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic) {
        if (broadcastManager == null || gatt == null || characteristic == null) {
            return;
        }
        AscfTrace.w("BLEManage", "characteristicChangedCallback onCharacteristicChanged");
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        broadcastCharacteristicChange(bluetoothDevice.getAddress(), characteristic);
    }

    /**
     * broadcastCharacteristicChange
     *
     * @param address        address
     * @param characteristic BluetoothGattCharacteristic
     */
    private void broadcastCharacteristicChange(String address,
        BluetoothGattCharacteristic characteristic) {
        if (address == null || characteristic == null) {
            return;
        }
        // A characteristic without a UUID is dropped, because receivers identify the data by its
        // UUID string.
        final UUID uuid = characteristic.getUuid();
        if (uuid == null) {
            return;
        }
        broadcastCharacteristicData("com.bluetooth.le.ACTION_DATA_CHANGE", address, uuid.toString(),
            characteristic);
    }

    private void handleCharacteristicWrite(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic, int status) {
        // The write broadcast carries no device address, only the value and status.
        if (broadcastManager == null || gatt == null || characteristic == null) {
            return;
        }
        AscfTrace.w("BLEManage", "onCharacteristicWrite =" + status);
        broadcastCharacteristicWrite("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC", characteristic,
            status);
    }

    /**
     * addGatt
     *
     * @param gatt BluetoothGatt
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void addGatt(BluetoothGatt gatt) {
        // If a gatt for the same address is already tracked, the new one is disconnected, not
        // tracked. When its STATE_DISCONNECTED callback arrives, closeGatt matches by identity, so
        // the tracked gatt stays in the list.
        if (gatt == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        if (findGattByAddress(bluetoothDevice.getAddress()) == null) {
            dataManager.addGatt(gatt);
        } else {
            AscfTrace.w("BLEManage", "find duplicate in BluetoothGattList, disconnect this");
            gatt.disconnect();
        }
    }

    /**
     * broadcastConnectStateUpdate.
     *
     * @param action   action
     * @param deviceId deviceId
     */
    private void broadcastStateUpdate(String action, String deviceId) {
        AscfTrace.d("BLEManage", "broadcastConnectStateUpdate");
        final Intent intent = new Intent(action);
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS", deviceId != null ? deviceId : "");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * broadcastCharacteristicWrite.
     *
     * @param action         action
     * @param characteristic BluetoothGattCharacteristic
     * @param status         status
     */
    private void broadcastCharacteristicWrite(String action,
        BluetoothGattCharacteristic characteristic, int status) {
        final Intent intent = new Intent(action);
        // An empty or null value leaves EXTRA_DATA out, while EXTRA_STATUS is always set.
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            intent.putExtra("com.bluetooth.le.EXTRA_DATA", data);
        }
        intent.putExtra("com.bluetooth.le.EXTRA_STATUS", status);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * broadcastServices.
     *
     * @param action   action
     * @param services List<BluetoothGattService>
     * @param deviceId deviceId
     */
    private void broadcastServices(String action, List<BluetoothGattService> services,
        String deviceId) {
        if (services == null) {
            return;
        }
        // An ArrayList is used because Bundle.putParcelableArrayList requires that type.
        final ArrayList<BluetoothGattService> validServices = new ArrayList<BluetoothGattService>();

        final Bundle bundle = new Bundle();
        for (BluetoothGattService service : services) {
            if (service != null) {
                validServices.add(service);
            }
        }
        bundle.putParcelableArrayList("com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE", validServices);
        bundle.putString("com.bluetooth.le.EXTRA_DEVICEID", deviceId);

        final Intent intent = new Intent(action);
        intent.putExtras(bundle);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastCharacteristicData(String action, String deviceId,
        String characteristic, BluetoothGattCharacteristic mCharacteristic) {
        final Intent intent = new Intent(action);
        if (mCharacteristic != null) {
            final byte[] data = mCharacteristic.getValue();
            // As in the write broadcast, an empty value omits EXTRA_DATA, so receivers must allow
            // for it to be missing.
            if (data != null && data.length > 0) {
                intent.putExtra("com.bluetooth.le.EXTRA_DATA", data);
            }
        }
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICEID", deviceId != null ? deviceId : "");
        intent.putExtra("com.bluetooth.le.EXTRA_CHARACTERISTIC_ID", characteristic != null
            ? characteristic : "");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Scans the list in order and returns the first gatt whose device address equals the argument.
     * TextUtils.equals lets a null address match only a device with a null address.
     */
    private BluetoothGatt findGattByAddress(String address) {
        List<BluetoothGatt> gattList = dataManager.getGattList();
        for (BluetoothGatt bluetoothGatt : gattList) {
            if (bluetoothGatt == null) {
                continue;
            }
            BluetoothDevice bluetoothDevice = bluetoothGatt.getDevice();
            if (bluetoothDevice != null && TextUtils.equals(
                bluetoothDevice.getAddress(), address)) {
                return bluetoothGatt;
            }
        }
        return null;
    }

    /**
     * Same lazy creation as init, but behind a lock; the first context passed wins.
     */
    public BLEScanCallback getScanCallback(Context context) {
        if (scanCallback == null) {
            synchronized (BLEManage.class) {
                if (scanCallback == null) {
                    scanCallback = new BLEScanCallback(context);
                }
            }
        }
        return scanCallback;
    }
}
