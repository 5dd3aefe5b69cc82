/*
 * Singleton store of Bluetooth state shared by the bluetooth classes: tracked GATT connections,
 * per-device service lists and two separate device collections. deviceList holds devices without
 * duplicate addresses, and getDevicesJson builds JSON from it on demand. modelList and
 * deviceJsonArray are kept index-aligned by updateDevice. Most mutators are synchronized on the
 * instance. The gatt list is a CopyOnWriteArrayList and the service map a ConcurrentHashMap, so
 * the unsynchronized reads, and iteration over the list getGattList returns, work on consistent
 * snapshots.
 */
package com.huawei.ascf.api.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.huawei.ascf.api.bluetooth.bluetoothmodule.BTDeviceModel;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.common.utils.CollectionUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BTDataManager {
    private static volatile BTDataManager instance = null;

    /**
     * getGattList returns this live list itself; callers such as BLEManage iterate it directly and
     * rely on copy-on-write snapshots.
     */
    private List<BluetoothGatt> gattList = new CopyOnWriteArrayList<BluetoothGatt>();
    /**
     * Null until the first addDevice call and again after clearDevices.
     */
    private List<BTDeviceModel> deviceList = null;
    /**
     * Kept parallel to deviceJsonArray: the same index holds the same device in both, as long as
     * only updateDevice changes them.
     */
    private List<BTDeviceModel> modelList = null;

    private JSONArray deviceJsonArray = null;

    private Map<String, List<BluetoothGattService>> serviceMap = new ConcurrentHashMap<String, List<BluetoothGattService>>();

    public static BTDataManager getInstance() {
        if (instance == null) {
            synchronized (BTDataManager.class) {
                if (instance == null) {
                    instance = new BTDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param device device
     * @param add    add|update model
     * @param update whether update
     * @throws JSONException json Exception
     */
    public synchronized void updateDevice(BTDeviceModel device, boolean add, boolean update) throws JSONException {
        // Example: with modelList [A, B], updating B with add false and update true finds index 1
        // and replaces entry 1 in both lists. A new address C is appended to both. add true
        // appends even when the address already exists. An existing address with update false
        // changes nothing.
        int index;
        if (modelList == null) {
            modelList = new CopyOnWriteArrayList<BTDeviceModel>();
        }
        index = BTUtil.indexOfDevice(modelList, device.getAddress());
        if (deviceJsonArray == null) {
            deviceJsonArray = new JSONArray();
        }
        if (!BTUtil.containsDevice(modelList, device.getAddress()) || add) {
            modelList.add(device);
            final JSONObject deviceObject = BTUtil.deviceToJson(device);
            deviceJsonArray.put(deviceObject);
        } else if (update && index > -1 && index <= modelList.size() - 1) {
            modelList.set(index, device);
            deviceJsonArray.put(index, BTUtil.deviceToJson(device));
        }
    }

    /**
     * Data management reset
     */
    public synchronized void resetDeviceCache() {
        // The next updateDevice call starts both parallel collections again from empty.
        modelList = null;
        deviceJsonArray = null;
    }

    /**
     * getDevicesJSON
     *
     * @return JSONArray
     * @throws JSONException json Exception
     */
    public synchronized JSONArray getDevicesJson() throws JSONException {
        // Always returns a new array, empty when no devices were added, whereas getDeviceJsonArray
        // returns null before the first update or after a reset.
        JSONArray jsonArray = new JSONArray();
        if (deviceList == null) {
            return jsonArray;
        }
        for (BTDeviceModel device : deviceList) {
            jsonArray.put(BTUtil.deviceToJson(device));
        }
        return jsonArray;
    }

    /**
     * getDeviceJsonArray
     *
     * @return deviceJsonArray
     */
    public synchronized JSONArray getDeviceJsonArray() {
        // Returns the live array, so later updateDevice calls change what callers already hold.
        return deviceJsonArray;
    }

    public synchronized List<BluetoothGatt> getGattList() {
        return gattList;
    }

    public synchronized boolean isGattListEmpty() {
        return CollectionUtil.isEmpty(gattList);
    }

    /**
     * remove BluetoothGatt from gattList
     *
     * @param gatt BluetoothGatt
     */
    public synchronized void removeGatt(BluetoothGatt gatt) {
        gattList.remove(gatt);
    }

    public boolean hasServices(String deviceId) {
        return serviceMap.containsKey(deviceId);
    }

    /**
     * remove services
     *
     * @param deviceId deviceId
     */
    public synchronized void removeServices(String deviceId) {
        if (!serviceMap.containsKey(deviceId)) {
            return;
        }
        serviceMap.remove(deviceId);
    }

    /**
     * @param device deviceModel
     */
    public synchronized void addDevice(BTDeviceModel device) {
        if (deviceList == null) {
            deviceList = new CopyOnWriteArrayList<BTDeviceModel>();
        }
        // The list is created even when device is null; devices are de-duplicated by address, and
        // the first one added is kept.
        if (device != null && !BTUtil.containsDevice(deviceList, device.getAddress())) {
            deviceList.add(device);
        }
    }

    /**
     * Destroying the devicelist
     */
    public synchronized void clearDevices() {
        deviceList = null;
    }

    /**
     * @param deviceId deviceId
     * @param bluetoothGattServices BluetoothGattService list
     */
    public synchronized void putServices(String deviceId,
        List<BluetoothGattService> bluetoothGattServices) {
        // Replaces any earlier list for the same device; ConcurrentHashMap rejects null keys and
        // values with NullPointerException.
        serviceMap.put(deviceId, bluetoothGattServices);
    }

    /**
     * add BluetoothGatt into gattList
     *
     * @param gatt BluetoothGatt
     */
    public synchronized void addGatt(BluetoothGatt gatt) {
        // No duplicate check is done here; BLEManage.addGatt checks by address before calling this
        // method.
        if (gatt == null) {
            return;
        }
        gattList.add(gatt);
    }

    public List<BluetoothGattService> getServices(String deviceId) {
        return serviceMap.get(deviceId);
    }
}
