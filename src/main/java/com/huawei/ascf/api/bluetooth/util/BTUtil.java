/*
 * Static helpers for the BLE layer. They turn Android BluetoothDevice and ScanResult objects into
 * BTDeviceModel and then into JSON, and find GATT connections, services and characteristics
 * through BTDataManager's gatt list and service cache. They also check UUID, MAC, Base64,
 * write-type and notify-type inputs, and start and stop LE scans while keeping BTStateHolder's
 * BLE-scanning flag in step with the scanner. Failures go to an ICallback as ErrorCode API errors.
 * Permission requests ask for the bluetooth scope, and below Android S also the location scope,
 * while scan start and finish are announced by local broadcasts.
 */
package com.huawei.ascf.api.bluetooth.util;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import androidx.annotation.RequiresPermission;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.BTDataManager;
import com.huawei.ascf.api.bluetooth.BTHelper;
import com.huawei.ascf.api.bluetooth.bluetoothmodule.BTDeviceModel;
import com.huawei.ascf.api.bluetooth.listener.BLEScanCallback;
import com.huawei.ascf.api.bluetooth.listener.btreceiver.BTReceiver;
import com.huawei.ascf.api.bluetooth.listener.btreceiver.BTReceiverManager;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BTUtil {
    /* Common tag */
    private static final String TAG_FILE_UTILS = "BTUtil";

    /**
     * Placed directly after the method name in failure logs, so methodName "write" with info "x"
     * logs "writefail : x".
     */
    private static final String FAIL_SYMBOL = "fail : ";

    /**
     * The "deviceId" key takes the device address and "localName" takes the model's device id.
     * advertisData is written only when non-empty, and the service UUID and service data keys are
     * left out when null; any put can throw JSONException.
     */
    public static JSONObject deviceToJson(BTDeviceModel device) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("name", device.getName());
        result.put("deviceId", device.getAddress());
        result.put("RSSI", device.getRssi());
        result.put("localName", device.getDeviceId());

        if (!TextUtils.isEmpty(device.getAdvertisementData())) {
            result.put("advertisData", device.getAdvertisementData());
        }
        result.put("connectable", device.isConnectable());

        if (device.getServices() != null) {
            result.put("advertisServiceUUIDs", device.getServices());
        }
        if (device.getExtraInfo() != null) {
            result.put("serviceData", device.getExtraInfo());
        }
        return result;
    }

    // API needs BLUETOOTH_CONNECT permission
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    public static BTDeviceModel deviceToModel(BluetoothDevice device, Intent intent) {
        // A null device gives null, which addOrUpdateDevice then ignores.
        if (device == null) {
            return null;
        }
        // With a null intent, as from getConnectedAndBondedDevices, the model gets RSSI 0 and no
        // advertising data or service UUIDs.
        int rssi = 0;
        byte[] deviceAdvData = null;
        JSONArray deviceServiceUUIDs = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The RSSI extra is stored as a short, so it is read as one with 0 as the default
                // and then widened.
                rssi = (int) bundle.getShort(BluetoothDevice.EXTRA_RSSI, (short) 0);

                try {
                    // Only a JSONArray is accepted as the UUID list; any other type, or an
                    // exception while reading, leaves it null, and the exception is only logged.
                    Serializable uuids = bundle.getSerializable("com.bluetooth.le.EXTRA_DEVICE_SERVICEUUIDS");
                    if (uuids != null && uuids instanceof JSONArray) {
                        deviceServiceUUIDs = (JSONArray) uuids;
                    }
                } catch (Exception e) {
                    AscfTrace.e(TAG_FILE_UTILS, "get value from intent exception");
                }
                deviceAdvData = bundle.getByteArray("com.bluetooth.le.EXTRA_DEVICE_ADVERTISDATA");
            }
        }
        // A null name or address becomes "", so the model never holds null for them; the local
        // name is always "", the service data is an empty object and connectable is false.
        String btDeviceName = device.getName() == null ? "" : device.getName();
        JSONObject btDeviceSrvData = new JSONObject();
        String btDeviceAddress = device.getAddress() == null ? "" : device.getAddress();
        return new BTDeviceModel(btDeviceName,
                "",
                btDeviceAddress,
                rssi,
                deviceAdvData,
                deviceServiceUUIDs,
                btDeviceSrvData,
                false);
    }

    // API needs BLUETOOTH_CONNECT permission
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    public static BTDeviceModel scanResultToModel(ScanResult scanResult) throws JSONException {
        // Returns null when the result, its device or its scan record is missing, so every model
        // built here has a scan record behind it.
        if (scanResult == null) {
            return null;
        }
        BluetoothDevice device = scanResult.getDevice();
        ScanRecord scanRecord = scanResult.getScanRecord();
        if (device == null || scanRecord == null) {
            return null;
        }
        byte[] deviceAdvData = null;
        JSONObject retServiceSrcData = null;
        JSONArray retServiceUuidsData = null;
        Map<ParcelUuid, byte[]> serviceSrcData = scanRecord.getServiceData();
        if (serviceSrcData != null && serviceSrcData.size() > 0) {
            retServiceSrcData = new JSONObject();
            // Each service-data entry becomes uppercase-UUID -> Base64 without line breaks, e.g.
            // bytes {0x01} under 0000180f-... give "0000180F-...": "AQ=="; entries with a null key
            // are skipped.
            for (Map.Entry<ParcelUuid, byte[]> uuidByteEntry : serviceSrcData.entrySet()) {
                ParcelUuid parcelUuid = uuidByteEntry.getKey();
                byte[] bytes = uuidByteEntry.getValue();
                String dataString = Base64.encodeToString(bytes, Base64.NO_WRAP);
                if (parcelUuid != null) {
                    retServiceSrcData.put(parcelUuid.toString().toUpperCase(Locale.ROOT), dataString);
                }
            }
        }
        List<ParcelUuid> deviceServiceUUIDs = scanRecord.getServiceUuids();
        if (deviceServiceUUIDs != null && deviceServiceUUIDs.size() > 0) {
            retServiceUuidsData = new JSONArray();
            // Advertised service UUIDs are lowercased, unlike the uppercase service-data keys
            // above; null entries are dropped.
            for (ParcelUuid serviceUuid : deviceServiceUUIDs) {
                if (serviceUuid != null) {
                    retServiceUuidsData.put(serviceUuid.toString().toLowerCase(Locale.ROOT));
                }
            }
        }
        SparseArray<byte[]> manufacturerSpecificData = scanRecord.getManufacturerSpecificData();
        if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
            // Only one manufacturer entry is kept: SparseArray orders its keys ascending, so
            // valueAt(size - 1) is the payload of the highest manufacturer id, and the id itself
            // is not included.
            deviceAdvData = manufacturerSpecificData.valueAt(manufacturerSpecificData.size() - 1);
        }
        String name = device.getName() == null ? "" : device.getName();
        // Taken from the advertisement and may be null when the packet carries no name.
        String localName = scanRecord.getDeviceName();
        String address = device.getAddress() == null ? "" : device.getAddress();
        int rssi = scanResult.getRssi();
        return new BTDeviceModel(name,
                localName,
                address,
                rssi,
                deviceAdvData,
                retServiceUuidsData,
                retServiceSrcData,
                scanResult.isConnectable());
    }

    /**
     * Checks BTDataManager's service cache first, then walks the gatt list for a connection whose
     * address matches ignoring case. The first matching connection with a non-empty service list
     * is cached and returned, and matches without services are skipped. Null deviceId or no match
     * gives an empty list.
     */
    public static List<BluetoothGattService> getGattServices(String deviceId) {
        if (deviceId == null) {
            return Collections.emptyList();
        }
        BTDataManager manager = BTDataManager.getInstance();
        if (manager.hasServices(deviceId)) {
            return manager.getServices(deviceId);
        }
        for (BluetoothGatt bluetoothGatt : manager.getGattList()) {
            if (bluetoothGatt == null) {
                continue;
            }
            BluetoothDevice connectedDevice = bluetoothGatt.getDevice();
            if (connectedDevice == null || !StringUtils.equalsIgnoreCase(connectedDevice
                    .getAddress(), deviceId)) {
                continue;
            }

            List<BluetoothGattService> services = bluetoothGatt.getServices();
            if (CollectionUtil.isEmpty(services)) {
                continue;
            }
            manager.putServices(deviceId, services);
            return services;
        }
        return Collections.emptyList();
    }

    /**
     * Returns the first connection whose device address matches ignoring case; null entries and
     * connections without a device are skipped.
     */
    public static BluetoothGatt getGattByAddress(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        for (BluetoothGatt bluetoothGatt : BTDataManager.getInstance().getGattList()) {
            if (bluetoothGatt == null) {
                continue;
            }
            BluetoothDevice connectedDevice = bluetoothGatt.getDevice();
            if (connectedDevice == null || !StringUtils.equalsIgnoreCase(connectedDevice
                    .getAddress(), deviceId)) {
                continue;
            }
            return bluetoothGatt;
        }
        return null;
    }

    /**
     * Matches addresses ignoring case; a null id is never found, and the list itself must be
     * non-null.
     */
    public static boolean containsDevice(List<BTDeviceModel> devices, String deviceId) {
        if (deviceId == null) {
            return false;
        }
        for (BTDeviceModel device : devices) {
            if (StringUtils.equalsIgnoreCase(deviceId, device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty input fails, and any length that is not a multiple of 4 fails before decoding (6
     * characters is rejected, 8 goes on to decode); the result then depends only on whether
     * Base64.decode throws.
     */
    public static boolean isValidBase64(String base64Str) {
        if (TextUtils.isEmpty(base64Str)) {
            AscfTrace.d(TAG_FILE_UTILS, "Base64 decoding is null");
            return false;
        }
        int strLen = base64Str.length();
        if (strLen % 4 != 0) {
            AscfTrace.d(TAG_FILE_UTILS, "The length of a Base64 string must be a multiple of 4.");
            return false;
        }
        byte[] bytes = decodeBase64(base64Str);
        return bytes != null;
    }

    /**
     * Uses Base64.DEFAULT and turns IllegalArgumentException into null, which isValidBase64 relies
     * on.
     */
    public static byte[] decodeBase64(final String base64Str) {
        try {
            return Base64.decode(base64Str, Base64.DEFAULT);
        } catch (IllegalArgumentException exception) {
            AscfTrace.e(TAG_FILE_UTILS, "Base64 decoding failed.");
            return null;
        }
    }

    public static String[] getBleActions() {
        // A new array is built on each call, so callers may change it; it holds both broadcast
        // action names and extra key names.
        return new String[]{
                "com.bluetooth.le.ACTION_GATT_ALREADY_CONNECTED",
                "com.bluetooth.le.ACTION_GATT_CONNECTED",
                "com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL",
                "com.bluetooth.le.ACTION_GATT_DISCONNECTED",
                "com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED",
                "com.bluetooth.le.ACTION_DATA_CHANGE",
                "com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC",
                "com.bluetooth.le.EXTRA_DATA",
                "com.bluetooth.le.EXTRA_STATUS",
                "com.bluetooth.le.EXTRA_DEVICEID",
                "com.bluetooth.le.EXTRA_CHARACTERISTIC_ID",
        };
    }

    public static void addOrUpdateDevice(BTDeviceModel device, List<BTDeviceModel> devices
            , boolean needAddIfAbsent, boolean needUpdate) {
        if (device == null) {
            return;
        }
        // When needAddIfAbsent is true the device is appended without any presence check.
        // Otherwise a new address is appended, and an existing one is replaced only when
        // needUpdate is true. With (false, false), as in getConnectedAndBondedDevices, a repeated
        // address keeps its first entry unchanged.
        if (needAddIfAbsent || !BTUtil.containsDevice(devices, device.getAddress())) {
            devices.add(device);
        } else {
            int index = indexOfDevice(devices, device.getAddress());
            if (needUpdate && index >= 0) {
                devices.set(index, device);
            }
        }
    }

    /**
     * Returns the index of the first address that matches ignoring case, or -1 for a null id or no
     * match.
     */
    public static int indexOfDevice(List<BTDeviceModel> devices, String deviceId) {
        if (deviceId == null) {
            return -1;
        }
        for (int index = 0; index < devices.size(); index++) {
            if (StringUtils.equalsIgnoreCase(deviceId, devices.get(index).getAddress())) {
                return index;
            }
        }
        return -1;
    }

    public static void stopDeviceFoundReceiver() {
        BTReceiverManager.getInstance().unregisterReceiver(BTReceiver.DEVICE_FOUNT_LOCAL_RECEIVER);
    }

    public static String getBluetoothUuid(String uuid) {
        // Puts a short UUID into the Bluetooth base UUID without checking or changing case, e.g.
        // "180f" -> "0000180f-0000-1000-8000-00805f9b34fb".
        return "0000" + uuid + "-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Compares against each service UUID's full string form ignoring case, so serviceId must be
     * the 36-character form; a short form like "180f" never matches. Null services are skipped.
     */
    public static BluetoothGattService findServiceByUuid(
            String serviceId, List<BluetoothGattService> services) {
        if (serviceId == null) {
            return null;
        }
        for (BluetoothGattService current : services) {
            if (current == null) {
                continue;
            }
            if (StringUtils.equalsIgnoreCase(current.getUuid().toString(), serviceId)) {
                return current;
            }
        }
        return null;
    }

    public static BluetoothGattCharacteristic getCharacteristic(
            String deviceId, String serviceUuid, String characteristicUuid) {
        // Chains getGattServices and findServiceByUuid, returning null if either finds nothing.
        // UUID.fromString throws IllegalArgumentException for a malformed characteristic UUID, and
        // the service returns null if it lacks that characteristic.
        List<BluetoothGattService> gattServices = getGattServices(deviceId);
        if (CollectionUtil.isEmpty(gattServices)) {
            AscfTrace.d(TAG_FILE_UTILS, "getBluetoothGattCharacteristic:services is null");
            return null;
        }
        BluetoothGattService bluetoothGattService =
                BTUtil.findServiceByUuid(serviceUuid, gattServices);
        if (bluetoothGattService == null) {
            AscfTrace.d(TAG_FILE_UTILS, "getBluetoothGattCharacteristic:bluetoothGattService is null");
            return null;
        }
        return bluetoothGattService.getCharacteristic(
                UUID.fromString(characteristicUuid));
    }

    public static JSONObject getCharacteristicsJson(List<BluetoothGattCharacteristic> characteristics)
            throws JSONException {
        // An empty or null list gives null rather than an object with an empty array.
        if (CollectionUtil.isEmpty(characteristics)) {
            AscfTrace.e(TAG_FILE_UTILS, "getCharacteristicsModelList fail : no characteristic");
            return null;
        }
        BluetoothGattCharacteristic currChar;
        // Construct the result object
        JSONObject resultObj = new JSONObject();
        JSONArray resultArray = new JSONArray();
        // Builds {"characteristics":[{"uuid":..., "properties":{...}}]}, with null characteristics
        // skipped and a null UUID written as "".
        for (int i = 0; i < characteristics.size(); i++) {
            JSONObject object = new JSONObject();
            currChar = characteristics.get(i);
            if (currChar == null) {
                continue;
            }
            // put uuid
            JSONObject properties = getPropertiesJson(currChar);
            UUID uuid = currChar.getUuid();
            String uuidStr = uuid == null ? "" : uuid.toString();
            uuidStr = !TextUtils.isEmpty(uuidStr) ? uuidStr.toUpperCase(Locale.ROOT) : "";
            object.put("uuid", uuidStr);
            object.put("properties", properties);
            resultArray.put(object);
        }
        resultObj.put("characteristics", resultArray);
        return resultObj;
    }

    public static JSONObject getPropertiesJson(BluetoothGattCharacteristic currChar)
            throws JSONException {
        JSONObject properties = new JSONObject();
        // Each flag is a bit test on the property mask. For READ|WRITE_NO_RESPONSE the result is
        // read, write and writeNoResponse true, with writeDefault, notify and indicate false.
        // "write" is true for either write bit, while writeDefault covers only the acknowledged
        // write.
        int charaProp = currChar.getProperties();
        // put read
        properties.put("read",
                (charaProp & BluetoothGattCharacteristic.PROPERTY_READ) != 0);

        // put write: write or write without response
        properties.put("write",
                ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
                        || ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0));

        // put notify
        properties.put("notify",
                (charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);

        // put indicate
        properties.put("indicate",
                (charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);

        // put writeNoResponse
        properties.put("writeNoResponse", (charaProp &
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0);

        // put writeDefault
        properties.put("writeDefault",
                (charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0);
        return properties;
    }

    public static void failNoPermission(String className, String methodName, ICallback callback) {
        AscfTrace.e(className, methodName + FAIL_SYMBOL + "has no permission");
        // The callback must be non-null; the error code is always PERMISSION_DENIED_ERROR.
        callback.onFail(ErrorCode.PERMISSION_DENIED_ERROR.createApiError("has no permission"));
    }

    public static void failWithException(
            String className, ICallback callback, ErrorCode errorCode, String errMsg
            , String methodName, Exception e) {
        // The exception goes only to the log; the callback gets just errMsg.
        AscfTrace.e(className, methodName, e);
        callback.onFail(errorCode.createApiError(errMsg));
    }

    public static void failWithMessage(String className,
                                       ICallback callback,
                                       ErrorCode errorCode, String errMsg,
                                       String methodName, String errInfo) {
        // errInfo is for the log and errMsg for the caller, so internal detail can differ from the
        // message returned.
        AscfTrace.e(className, methodName + FAIL_SYMBOL + errInfo);
        callback.onFail(errorCode.createApiError(errMsg));
    }

    public static void failWithError(String className,
                                     ICallback callback,
                                     ErrorCode errorCode, String errMsg, String methodName) {
        // The same errMsg goes to both the log and the callback.
        AscfTrace.e(className, methodName
                + FAIL_SYMBOL + errMsg);
        callback.onFail(errorCode.createApiError(errMsg));
    }

    public static String normalizeUuid(String uuid) {
        String returnValue = "";
        if (uuid == null) {
            return returnValue;
        }
        // Dashes are removed before the length check. Four characters become the lowercased base
        // UUID, e.g. "180F" -> "0000180f-0000-1000-8000-00805f9b34fb", and eight are used as
        // typed, so "0000180F" keeps its case. Thirty-two return the original input with its
        // dashes, lowercased, and any other length gives "". Case changes use the default locale.
        String realUuid = uuid.replace("-", "");
        if (realUuid.length() == 4) {
            returnValue = "0000" + realUuid.toLowerCase(Locale.getDefault())
                    + "-0000-1000-8000-00805f9b34fb";
        } else if (realUuid.length() == 8) {
            returnValue = realUuid + "-0000-1000-8000-00805f9b34fb";
        } else if (realUuid.length() == 32) {
            returnValue = uuid.toLowerCase(Locale.getDefault());
        }
        return returnValue;
    }

    /**
     * Returns null for a null context or when the system service is not a BluetoothManager.
     */
    public static BluetoothManager getBluetoothManager(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (service instanceof BluetoothManager) {
            return (BluetoothManager) service;
        } else {
            return null;
        }
    }

    /**
     * Depends only on the FEATURE_BLUETOOTH_LE system feature; a null app or context gives false.
     */
    public static boolean isBleSupported(AppInstance context) {
        if (context == null || context.getContext() == null) {
            return false;
        }
        return context.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_SCAN)
    public static void stopScan(BLEScanCallback callback, BTStateHolder holder) {
        // Does nothing when there is no adapter or LE scanner, or when the holder says no scan is
        // running. The flag is cleared only after scanner.stopScan is called. The holder must be
        // non-null.
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }

        if (!holder.isBleScanning()) {
            return;
        }
        scanner.stopScan(callback);
        holder.setBleScanning(false);
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        // Goes through BTHelper with the framework-wide context rather than a caller's context.
        return BTHelper.getInstance().getAdapter2(AscfFramework.getContext());
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_SCAN)
    public static void startScan(List<ScanFilter> scanList, ScanSettings.Builder builder,
                                 BLEScanCallback callback, BTStateHolder holder) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        // The holder's flag blocks a second start. builder must be non-null, but buildScanSettings
        // can return null, so callers have to check it first. The flag is set right after
        // startScan is issued.
        if (holder.isBleScanning()) {
            return;
        }
        scanner.startScan(scanList, builder.build(), callback);
        holder.setBleScanning(true);
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_SCAN)
    public static void finishScan(BLEScanCallback callback, BTStateHolder holder) {
        // With a null callback nothing runs, including the finished broadcast. Otherwise the steps
        // are: stop the scan, clear the device cache, drop the scan receiver, then broadcast that
        // scanning finished.
        if (callback == null) {
            return;
        }
        stopScan(callback, holder);
        BTDataManager.getInstance().resetDeviceCache();
        BTReceiverManager.getInstance().unregisterReceiver(BTReceiver.SHOULD_SCAN_GLOBAL_RECEIVER);
        Context context = AscfFramework.getContext();
        Intent intent = new Intent("com.huawei.ascf.ACTION_BLE_SCAN_FINISHED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static List<ScanFilter> buildScanFilters(String[] services) {
        List<ScanFilter> filters = new ArrayList<>();
        // Only full 36-character UUIDs become filters, and other entries are dropped silently. For
        // example, {"180f", "0000180f-0000-1000-8000-00805f9b34fb"} gives one filter, and null or
        // empty input gives an empty list.
        if (services == null || services.length == 0) {
            return filters;
        }

        // build scan filters
        for (String service : services) {
            if (!TextUtils.isEmpty(service)
                    && BTUtil.isUuid128(service)) {
                ScanFilter.Builder builder = new ScanFilter.Builder();
                builder.setServiceUuid(ParcelUuid.fromString(service));
                filters.add(builder.build());
            }
        }
        return filters;
    }

    private static void runPermissionResult(Runnable onSuccess, Runnable onFailed, Boolean permit) {
        // Runs onSuccess when the request was granted and onFailed otherwise.
        if (permit) {
            onSuccess.run();
        } else {
            onFailed.run();
        }
    }

    private static void runBluetoothPermissionResult(Runnable onSuccess, Runnable onFailed, Boolean permit) {
        // Same dispatch as runPermissionResult, used for the bluetooth scope.
        if (permit) {
            onSuccess.run();
        } else {
            onFailed.run();
        }
    }

    public static void requestBluetoothPermission(AppInstance app, Runnable onSuccess, Runnable onFailed) {
        // Queues a request for the "scope.bluetooth" permission; the grant result picks which
        // runnable runs.
        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.bluetooth", app, (permit) -> {
            runBluetoothPermissionResult(onSuccess, onFailed, permit);
        });
    }

    private static void requestLocationPermission(AppInstance app, Runnable onSuccess, Runnable onFailed) {
        // Queues a request for the "scope.userLocation" permission, reachable only through the
        // pre-S chain below.
        PermissionApplyService.getInstance().enqueuePermissionRequest("scope.userLocation", app, (permit) -> {
            runPermissionResult(onSuccess, onFailed, permit);
        });
    }

    public static void requestBluetoothAndLocationPermission(AppInstance app,
            Runnable onSuccess, Runnable onFailed) {
        // On S and above only the bluetooth scope is asked for. Below S the location request is
        // queued only after bluetooth is granted, so a denial at either step runs onFailed once
        // and onSuccess runs only after both grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestBluetoothPermission(app, onSuccess, onFailed);
        } else {
            requestBluetoothPermission(app, () -> {
                requestLocationPermission(app, onSuccess, onFailed);
            }, onFailed);
        }
    }

    public static List<String> getPrimaryServiceUuids(List<BluetoothGattService> services) {
        List<String> primaryServiceUuids = new ArrayList<>();
        if (services == null || services.isEmpty()) {
            return primaryServiceUuids;
        }
        for (BluetoothGattService service : services) {
            // Keeps only primary services and lowercases their UUIDs with the default locale;
            // secondary services are skipped, and null or empty input gives an empty list.
            if (service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY) {
                String uuid = service.getUuid().toString().toLowerCase(Locale.getDefault());
                primaryServiceUuids.add(uuid);
            }
        }
        return primaryServiceUuids;
    }

    public static boolean containsAnyUuid(String[] uuids, List<String> srvUuids) {
        // Returns true on the first pair that matches ignoring case; null requested UUIDs are
        // skipped, and both collections must be non-null.
        for (String uuid : uuids) {
            if (uuid == null) {
                continue;
            }
            for (String srvUuid : srvUuids) {
                if (StringUtils.equalsIgnoreCase(uuid, srvUuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the 8-4-4-4-12 shape with hex digits in each group.
     */
    public static boolean isUuid128(String uuid) {
        // eg: 0000ffff-0000-1000-8000-00805f9b34fb
        final String regex = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}"
                + "-[0-9a-fA-F]{12}$";
        // Null is rejected before matching; any other value must match the full regex anchored at
        // both ends.
        if (uuid == null) {
            return false;
        } else {
            return uuid.matches(regex);
        }
    }

    public static boolean isUuid16(String uuid) {
        // eg: 1234
        final String regex = "^[0-9a-z]{4}$";
        if (uuid == null) {
            return false;
        } else {
            return uuid.matches(regex);
        }
    }

    public static boolean isMacAddress(String mac) {
        // eg: 00:11:22:33:44:55
        final String regex = "^([0-9a-fA-F]{2})(([:-][0-9a-fA-F]{2}){5})$";
        if (mac == null) {
            return false;
        } else {
            return mac.matches(regex);
        }
    }

    public static boolean isValidWriteType(String writeType) {
        // An empty write type counts as valid, leaving the default write in place; otherwise only
        // "write" or "writeNoResponse" give a positive value.
        if (TextUtils.isEmpty(writeType)) {
            return true;
        }
        return getWriteTypeValue(writeType) > 0;
    }

    public static boolean isValidNotifyType(String notifyType) {
        // Empty is valid; other values must equal one of the three names exactly, with case
        // counted.
        if (TextUtils.isEmpty(notifyType)) {
            return true;
        }
        return TextUtils.equals("undefined", notifyType)
                || TextUtils.equals("notification", notifyType)
                || TextUtils.equals("indication", notifyType);
    }

    public static boolean isValidMacAddressLog(String deviceId) {
        // A valid address is logged at debug level before returning true.
        if (!TextUtils.isEmpty(deviceId) && BTUtil.isMacAddress(deviceId)) {
            AscfTrace.d(TAG_FILE_UTILS, "mac address " + deviceId + " is available");
            return true;
        }
        return false;
    }

    /**
     * Maps "write" to WRITE_TYPE_DEFAULT and "writeNoResponse" to WRITE_TYPE_NO_RESPONSE; anything
     * else, including null, gives -1.
     */
    public static int getWriteTypeValue(String writeType) {
        if (TextUtils.equals("write", writeType)) {
            return BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }
        if (TextUtils.equals("writeNoResponse", writeType)) {
            return BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        }
        return -1;
    }

    public static void notifyScanStarted(ICallback callback, AppInstance app) {
        // Success is reported before the broadcast and even when no context is available, in which
        // case the broadcast is skipped.
        callback.onSuccess(null);

        if (app == null || app.getContext() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(app.getContext()).sendBroadcast(new Intent("com.huawei.ascf.ACTION_BLE_SCAN_START"));
    }

    public static ScanSettings.Builder buildScanSettings(int reportDelay, BluetoothAdapter adapter,
            ICallback callback) {
        // A null adapter returns null without calling the callback. A reportDelay of 0 keeps
        // immediate reporting. A non-zero delay needs offloaded batching, and without it the
        // callback fails and null is returned, so the caller must stop on null in both cases.
        if (adapter == null) {
            return null;
        }
        ScanSettings.Builder builder = new ScanSettings.Builder();
        if (reportDelay != 0) {
            if (!adapter.isOffloadedScanBatchingSupported()) {
                callback.onFail(ErrorCode.START_BLUETOOTH_DEVICES_DISCOVERY_ERROR.createApiError("report delay not supported"));
                return null;
            }
            builder.setReportDelay(reportDelay);
        }
        return builder;
    }

    // API needs BLUETOOTH_CONNECT permission
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    public static List<BTDeviceModel> getConnectedAndBondedDevices(Context context) {
        // Collects GATT-connected devices first and then bonded ones, all with RSSI 0. Because
        // addOrUpdateDevice runs with (false, false), a device that is both connected and bonded
        // appears once, in its connected entry.
        BluetoothManager manager = getBluetoothManager(context);
        List<BTDeviceModel> list = new ArrayList<>();

        List<BluetoothDevice> connectedDevices = null;

        if (manager != null) {
            connectedDevices = getBluetoothManager(context).getConnectedDevices(
                    BluetoothProfile.GATT);
        }

        if (!CollectionUtil.isEmpty(connectedDevices)) {
            for (BluetoothDevice device : connectedDevices) {
                addOrUpdateDevice(BTUtil.deviceToModel(device, null), list, false, false);
            }
        }

        // Uses the default adapter rather than getBluetoothAdapter; without one, only the
        // connected devices are returned.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondDevices = defaultAdapter == null ? null : defaultAdapter.getBondedDevices();
        if (CollectionUtil.isEmpty(bondDevices)) {
            return list;
        }

        for (BluetoothDevice device : bondDevices) {
            addOrUpdateDevice(BTUtil.deviceToModel(device, null), list, false, false);
        }
        return list;
    }
}
