/*
 * Receives local broadcasts about BLE GATT events and routes each action to a handler that
 * notifies listeners or updates the shared device data store. onReceiveMsg reads the device
 * address once, turns a missing one into an empty string, then dispatches on the action string;
 * unknown actions are only logged. Connection outcomes go to two status listeners: the
 * start-connect listener only while the state holder reports location enabled, and the
 * connection-state listener every time. Discovered services are stored in BTDataManager keyed by
 * device id and removed on disconnect.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.api.bluetooth.BTDataManager;
import com.huawei.ascf.api.bluetooth.listener.BLEConnectStateListener;
import com.huawei.ascf.api.bluetooth.listener.BLEScanCallback;
import com.huawei.ascf.api.bluetooth.listener.BLEStartConnectListener;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEDataListener;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEListener;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEStatusListener;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

/**
 * Local broadcast receiver for BLE GATT events
 */
public class GattUpdateReceiver extends LocalBaseReceiver {
    private static final String TAG = GattUpdateReceiver.class.getSimpleName();

    /**
     * Shared state holder whose location flag decides whether start-connect notifications are sent
     * and whether discovered services are stored.
     */
    private final BTStateHolder stateHolder;

    /**
     * Data store fetched once at construction; handleDisconnected removes a device's services
     * through it.
     */
    private final BTDataManager dataManager = BTDataManager.getInstance();

    private IBLEStatusListener startConnectListener = null;

    private IBLEStatusListener connectStateListener = null;

    private IBLEDataListener dataListener = null;

    private IBLEListener characteristicListener = null;

    /**
     * Builds the start-connect listener around the scan callback and the same state holder, and
     * subscribes to the BLE action list from BTUtil.
     */
    GattUpdateReceiver(BLEScanCallback listener, BTStateHolder stateHolder) {
        this.stateHolder = stateHolder;
        startConnectListener = new BLEStartConnectListener(listener, stateHolder);
        connectStateListener = new BLEConnectStateListener();
        addActions(BTUtil.getBleActions());
    }

    private void handleConnected(String address) {
        AscfTrace.d(TAG, "ACTION_GATT_CONNECTED");
        // The start-connect listener is skipped when location is off, but the connection-state
        // listener below is notified in either case.
        if (stateHolder.isLocationEnabled()) {
            startConnectListener.onConnected(address);
        }
        connectStateListener.onConnected(address);
    }

    private void handleConnectFail(String address) {
        AscfTrace.d(TAG, "ACTION_GATT_CONNECTED_FAIL");
        if (stateHolder.isLocationEnabled()) {
            startConnectListener.onConnectFailed(address);
        }
        connectStateListener.onConnectFailed(address);
    }

    private void handleDisconnected(String address) {
        AscfTrace.d(TAG, "ACTION_GATT_DISCONNECTED");
        // Services are dropped before the listener is told, so a listener reacting to the
        // disconnect no longer finds this device's stored services.
        dataManager.removeServices(address);
        connectStateListener.onDisconnected(address);
    }

    /**
     * Sets the listener for characteristic data changes.
     *
     * @param dataListener listener notified of changed characteristic data
     */
    public void setDataListener(final IBLEDataListener dataListener) {
        // Replaces any earlier listener; passing null makes handleDataChange return without
        // reading the intent.
        this.dataListener = dataListener;
    }

    @Override
    public void onReceiveMsg(Context context, final Intent intent) {
        super.onReceiveMsg(context, intent);
        AscfTrace.d(TAG, "onReceiveMsg!");
        if (intent == null) {
            return;
        }
        SafeIntent sfIntent = new SafeIntent(intent);
        String address = sfIntent.getStringExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS");
        if (address == null) {
            // Empty string instead of null, so handlers never pass a null address on; this
            // fallback runs before the action is checked.
            address = "";
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            handleConnected(address);
        } else if ("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL".equals(action)) {
            handleConnectFail(address);
        } else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            handleDisconnected(address);
        } else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // The services, data and write handlers read their own extras from the intent instead
            // of using the address read above.
            handleServicesDiscovered(intent);
        } else if ("com.bluetooth.le.ACTION_DATA_CHANGE".equals(action)) {
            handleDataChange(intent);
        } else if ("com.bluetooth.le.ACTION_GATT_ALREADY_CONNECTED".equals(action)) {
            handleAlreadyConnected(address);
        } else if ("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC".equals(action)) {
            handleWriteCharacteristic(intent);
        } else {
            AscfTrace.d(TAG, "Other cases.");
        }
    }

    private void handleDataChange(Intent intent) {
        AscfTrace.d(TAG, "ACTION_DATA_CHANGE");
        if (dataListener == null) {
            return;
        }
        SafeIntent sfIntent = new SafeIntent(intent);
        byte[] data = sfIntent.getByteArrayExtra("com.bluetooth.le.EXTRA_DATA");
        if (data == null) {
            // A missing payload becomes a zero-length array and missing ids become empty strings,
            // so onData always gets non-null arguments.
            data = new byte[] {};
        }
        String deviceId = sfIntent.getStringExtra("com.bluetooth.le.EXTRA_DEVICEID");
        if (deviceId == null) {
            deviceId = "";
        }
        String characteristicId = sfIntent.getStringExtra(
            "com.bluetooth.le.EXTRA_CHARACTERISTIC_ID");
        if (characteristicId == null) {
            characteristicId = "";
        }
        dataListener.onData(data, deviceId, characteristicId);
    }

    private void handleServicesDiscovered(Intent intent) {
        AscfTrace.d(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
        try {
            // If the list extra is missing or cannot be read, the exception raised inside the try
            // reaches the catch, which only logs it.
            List<BluetoothGattService> gattServices = intent.getParcelableArrayListExtra(
                "com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE");
            String deviceId = intent.getStringExtra("com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE_ID");
            if (deviceId == null) {
                deviceId = "";
            }
            for (BluetoothGattService service : gattServices) {
                AscfTrace.d(TAG, "service uuid:");
                AscfTrace.d(TAG, service.getUuid().toString());
            }
            // Services are logged first but stored only when location is enabled and the list is
            // non-empty; otherwise the store is left unchanged.
            if (!stateHolder.isLocationEnabled()) {
                return;
            }
            if (gattServices.isEmpty()) {
                return;
            }
            BTDataManager.getInstance().putServices(deviceId, gattServices);
        } catch (Exception e) {
            AscfTrace.e(TAG, "get value from intent exception");
        }
    }

    private void handleWriteCharacteristic(Intent intent) {
        AscfTrace.d(TAG, "ACTION_WRITE_CHARACTERISTIC");
        if (characteristicListener == null) {
            return;
        }
        SafeIntent sfIntent = new SafeIntent(intent);
        // Defaults to -1 when the status extra is absent.
        int status = sfIntent.getIntExtra("com.bluetooth.le.EXTRA_STATUS", -1);
        characteristicListener.onEvent(status);
    }

    private void handleAlreadyConnected(String deviceId) {
        AscfTrace.d(TAG, "ACTION_GATT_ALREADY_CONNECTED");
        // Already-connected events reach the start-connect listener, and only with location
        // enabled; the connection-state listener is not notified.
        if (stateHolder.isLocationEnabled()) {
            startConnectListener.onConnected(deviceId);
        }
    }
}
