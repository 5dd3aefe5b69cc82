/*
 * Shared helper behind the quick-app Bluetooth Low Energy bridge. It checks permissions, BLE
 * support and argument formats, builds scan filters and settings, turns scan results or broadcast
 * intents into WebSocketMessage records, and runs characteristic reads, writes and notification
 * setup on connected BluetoothGatt objects. Outcomes reach a JSCallback through resultFail and
 * resultSuccess with numeric codes, such as 10005 for a missing characteristic or 10007 for an
 * unsupported property. Per-device service lists travel in a HashMap keyed by device address.
 * getServicesByAddress or getDeviceServices fill it, and buildResultFromMap, findGattByAddress and
 * the read path consult it, while live connections come from BluetoothGattManager's connected
 * list. The singleton holds the state these methods share: the duplicate flag read by
 * containsDevice, the scanning flag, and a DynamicPermission that the has-permission checks create
 * lazily.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BluetoothUtil {
    public static final String TAG = "BTUtil";

    /**
     * Picked by getRequiredPermissions for SDK 29 and 30, which are above P but below S.
     */
    public static final String[] FINE_LOCATION_PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION };

    /**
     * Picked by getRequiredPermissions on P (28) and older.
     */
    public static final String[] COARSE_LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_COARSE_LOCATION };

    /**
     * Picked on S (31) and newer, so hasPermissions passes there only when both location
     * permissions are granted.
     */
    public static final String[] LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final int MAX_DEVICE_COUNT = 8;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile BluetoothUtil instance;

    /**
     * Null until hasNearbyDevicesPermission or hasLocationPermission creates it. The request
     * methods do nothing while it is null, so one of those checks must run before any request.
     */
    public DynamicPermission dynamicPermission;

    /**
     * When true, containsDevice always answers false, so the build-device methods return a new
     * record for every result, even from a device that is already listed.
     */
    public boolean allowDuplicates = false;

    /**
     * Only read and written through isScanning and setScanning. startScan does not touch it, so
     * callers must keep it current themselves.
     */
    public boolean scanning = false;

    /**
     * isNumeric uses matches(), which needs the whole string to be digits. The star also lets a
     * string with no characters match.
     */
    public Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]*");

    /**
     * Chooses the runtime permissions by SDK level. Example: SDK 29 is above P (28) but below S
     * (31), so only fine location is needed. SDK 31 needs both permissions, and 28 or lower needs
     * only coarse location.
     */
    public static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return LOCATION_PERMISSIONS;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return FINE_LOCATION_PERMISSIONS;
        } else {
            return COARSE_LOCATION_PERMISSIONS;
        }
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from creating two objects.
     */
    public static BluetoothUtil getInstance() {

        if (instance == null) {
            synchronized (BluetoothUtil.class) {
                if (instance == null) {
                    instance = new BluetoothUtil();
                }
            }
        }
        return instance;
    }

    /**
     * characteristic 服务结果转换为Map
     *
     * @param deviceId 设备id
     * @param characteristicUuid characteristicUuid
     * @param data data
     * @param bluetoothGattServices 服务信息
     * @return PageRoute
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public PageRoute buildResultFromMap(String deviceId, String characteristicUuid, byte[] data,
        HashMap<String, List<BluetoothGattService>> bluetoothGattServices) {
        // Any null input gives null rather than a partial result.
        if (deviceId == null || characteristicUuid == null || bluetoothGattServices == null) {
            return null;
        }
        // Services are cached per device address, so deviceId must be the same address string that
        // was used as the map key.
        List<BluetoothGattService> crtBluetoothGattServiceList = bluetoothGattServices.get(deviceId);
        if (crtBluetoothGattServiceList == null || crtBluetoothGattServiceList.isEmpty()) {
            return null;
        }
        return buildResultForService(deviceId, characteristicUuid, data, crtBluetoothGattServiceList);
    }

    /**
     * 返回匹配的服务值 serviceUuid
     *
     * @param deviceId 设备id
     * @param characteristicUuid characteristicUuid
     * @param data 值
     * @param crtBluetoothGattServiceList 服务列表
     * @return PageRoute
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final PageRoute buildResultForService(String deviceId, String characteristicUuid, byte[] data,
        List<BluetoothGattService> crtBluetoothGattServiceList) {
        if (crtBluetoothGattServiceList == null) {
            return null;
        }
        String serviceUuid = "";
        // Services are tried in list order, and the first service that owns a characteristic with
        // this UUID wins. A null service, service UUID or characteristic list met before a match
        // ends the whole search with null.
        for (BluetoothGattService bluetoothGattService : crtBluetoothGattServiceList) {
            if (bluetoothGattService == null || bluetoothGattService.getUuid() == null
                || bluetoothGattService.getCharacteristics() == null) {
                return null;
            }
            serviceUuid = findServiceUuid(bluetoothGattService.getCharacteristics(), bluetoothGattService,
                characteristicUuid);
            if (!TextUtils.isEmpty(serviceUuid)) {
                break;
            }
        }
        // If no service matched, serviceUuid is still an empty string, and the result is built
        // with it anyway.
        return createCharacteristicResult(deviceId, characteristicUuid, data, serviceUuid);
    }

    /**
     * Returns the service's UUID string when one of its characteristics has a UUID string exactly
     * equal to characteristicUuid. Case matters, and UUID.toString() is lowercase. A null
     * characteristic or characteristic UUID stops the scan of this service with an empty string,
     * even if a later characteristic would match.
     */
    @RequiresApi(api = 18)
    public final String findServiceUuid(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics,
        BluetoothGattService service, String characteristicUuid) {
        if (bluetoothGattCharacteristics == null || service == null) {
            return "";
        }
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
            if (bluetoothGattCharacteristic == null || bluetoothGattCharacteristic.getUuid() == null) {
                return "";
            }
            if (TextUtils.equals(bluetoothGattCharacteristic.getUuid().toString(), characteristicUuid)) {
                return service.getUuid().toString();
            }
        }
        return "";
    }

    /**
     * Packs the value into a PageRoute. The device id goes into the path field, which is how
     * buildResultForService hands it over.
     */
    public final PageRoute createCharacteristicResult(String path, String characteristicUuid, byte[] data,
        String serviceUuid) {
        PageRoute characteristicResult = new PageRoute();
        characteristicResult.setData(data);
        characteristicResult.setPath(path);
        characteristicResult.setServiceUuid(serviceUuid);
        characteristicResult.setCharacteristicUuid(characteristicUuid);
        return characteristicResult;
    }

    @TargetApi(21)
    public List<ScanFilter> buildScanFilters(String[] services) {
        List<ScanFilter> scanFilters = new ArrayList<>();
        if (services == null || services.length == 0) {
            return scanFilters;
        }
        for (String service : services) {
            if (TextUtils.isEmpty(service)) {
                continue;
            }
            if (!isUuid(service)) {
                continue;
            }
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setServiceUuid(ParcelUuid.fromString(service));
            scanFilters.add(builder.build());
        }
        return scanFilters;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScanSettings.Builder buildScanSettings(int interval, BluetoothAdapter adapter, JSCallback callback) {
        if (adapter == null) {
            return null;
        }
        ScanSettings.Builder builder = new ScanSettings.Builder();
        if (interval != 0) {
            if (!adapter.isOffloadedScanBatchingSupported()) {
                BluetoothUtil.getInstance().resultFail(callback, 10008, "report delay " +
                    "not supported");
                return null;
            }
            // The cast to long happens before the multiplication, so a large number of seconds
            // cannot overflow int.
            builder.setReportDelay((long) interval * 1000);
        }
        return builder;
    }

    /**
     * Converts a device found through a broadcast intent into a record. Each extra is optional,
     * and a missing one keeps its default: rssi 0, empty names and data, and a null UUID list and
     * advertising bytes. Returns null when the device or list is null, or when the address is
     * already listed and duplicates are off.
     */
    public WebSocketMessage buildDeviceFromIntent(BluetoothDevice device, Intent intent,
                                                  List<WebSocketMessage> devices) {
        if (device == null || devices == null) {
            return null;
        }
        String deviceName = device.getName();
        if (deviceName == null) {
            deviceName = "";
        }
        JSONArray serviceUUids = null;
        int rssi = 0;
        String data = "";
        byte[] advertisData = null;
        String localName = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // RSSI is read as a short extra and widened to int, and an absent extra gives 0.
                rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI, (short) 0);
                localName = (String) bundle.getString("com.bluetooth.le.EXTRA_DEVICE_LOCALNAME", "");
                data = (String) bundle.getString("com.bluetooth.le.EXTRA_DEVICE_SERVICEDATA", "");
                try {
                    // Only a fastjson JSONArray is accepted. Any other serializable type leaves
                    // the list null, and an exception while reading the extra is caught with the
                    // same result.
                    Serializable serializable = bundle.getSerializable("com.bluetooth.le.EXTRA_DEVICE_SERVICEUUIDS");
                    if (serializable != null && serializable instanceof JSONArray) {
                        serviceUUids = (JSONArray) serializable;
                    }
                } catch (Exception e) {
                    serviceUUids = null;
                }
                advertisData = bundle.getByteArray("com.bluetooth.le.EXTRA_DEVICE_ADVERTISDATA");
            }
        }
        // A null address becomes an empty string, so the duplicate check and the record still get
        // a non-null id.
        String deviceId = device.getAddress();
        if (deviceId == null) {
            deviceId = "";
        }
        if (!containsDevice(devices, deviceId)) {
            return new WebSocketMessage(deviceName, localName, deviceId, rssi, advertisData, serviceUUids, data);
        }
        return null;
    }

    /**
     * Builds the same record as buildDeviceFromIntent, but reads it from a ScanResult. A result
     * without a device or scan record is ignored and gives null.
     */
    public WebSocketMessage buildDeviceFromScan(ScanResult result, List<WebSocketMessage> devices) {
        if (result == null || devices == null) {
            return null;
        }
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        if (device == null || record == null) {
            return null;
        }
        String deviceName = device.getName();
        if (deviceName == null) {
            deviceName = "";
        }
        int rssi = result.getRssi();

        // This is the local name advertised in the scan record. It can differ from the device name
        // read above and is null when the advertisement carries none.
        String localName = record.getDeviceName();

        Map<ParcelUuid, byte[]> serviceDataMap = record.getServiceData();
        String data = "";
        // Service data becomes one JSON object keyed by service UUID string, which is then
        // serialized to text. With no service data the string stays empty.
        if (serviceDataMap != null && serviceDataMap.size() > 0) {
            JSONObject jsonDataObject = new JSONObject();
            for (Map.Entry<ParcelUuid, byte[]> entrySet : serviceDataMap.entrySet()) {
                ParcelUuid key = entrySet.getKey();
                byte[] value = entrySet.getValue();
                jsonDataObject.put(key.toString(), value);
            }
            data = jsonDataObject.toJSONString();
        }
        JSONArray serviceUUids = null;
        List<ParcelUuid> serviceUuids = record.getServiceUuids();
        // Null UUIDs are skipped. A record that advertises no UUIDs leaves the array null rather
        // than empty.
        if (serviceUuids != null && serviceUuids.size() > 0) {
            serviceUUids = new JSONArray();
            for (ParcelUuid uuid : serviceUuids) {
                if (uuid == null) {
                    continue;
                }
                serviceUUids.add(uuid.toString());
            }
        }
        byte[] advertisData = null;

        SparseArray<byte[]> manufacturerSpecificData = record.getManufacturerSpecificData();
        // Only one manufacturer entry is kept: the value at the last index. SparseArray orders
        // keys ascending, so with company ids 6 and 117 the bytes for 117 are used, and the id
        // itself is not stored.
        if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
            advertisData = manufacturerSpecificData.valueAt(manufacturerSpecificData.size() - 1);
        }
        String deviceId = device.getAddress();
        if (deviceId == null) {
            deviceId = "";
        }
        if (!containsDevice(devices, deviceId)) {
            return new WebSocketMessage(deviceName, localName, deviceId, rssi, advertisData, serviceUUids, data);
        }
        return null;
    }

    /**
     * Tells whether a record with this id is already listed by matching each entry's getOrigin()
     * exactly. Null entries and null origins are skipped, and a null or empty list gives false.
     * With allowDuplicates set, the loop can never return true.
     */
    public final boolean containsDevice(List<WebSocketMessage> devices, String deviceId) {
        if (devices == null) {
            return false;
        }
        if (devices.size() == 0) {
            return false;
        }

        for (int index = 0; index < devices.size(); index++) {
            if (devices.get(index) == null) {
                continue;
            }
            if (devices.get(index).getOrigin() == null) {
                continue;
            }
            if (TextUtils.equals(devices.get(index).getOrigin(), deviceId) && !allowDuplicates) {
                return true;
            }
        }
        return false;
    }

    /**
     * Modifies {@link BluetoothUtil#allowDuplicates}.
     *
     * @param allowDuplicates Whether duplicate records are allowed.
     */
    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    /**
     * 根据BluetoothGatt获取BluetoothGattService列表
     *
     * @param bluetoothGatts BluetoothGatt列表
     * @return BluetoothGattService列表
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public HashMap<String, List<BluetoothGattService>> getServicesByAddress(List<BluetoothGatt> bluetoothGatts) {
        // Groups services by device address from a list of gatts. A null gatt, or one without a
        // device or service list, is skipped. No input gives an empty map.
        if (bluetoothGatts == null || bluetoothGatts.size() == 0) {
            return new HashMap<>(0);
        }

        HashMap<String, List<BluetoothGattService>> bluetoothGattServices = new HashMap<>(bluetoothGatts.size());
        for (BluetoothGatt bluetoothGatt : bluetoothGatts) {
            if (bluetoothGatt == null) {
                continue;
            }
            if (bluetoothGatt.getDevice() == null) {
                continue;
            }
            List<BluetoothGattService> bluetoothGattServiceList = bluetoothGatt.getServices();
            if (bluetoothGattServiceList == null) {
                continue;
            }
            // Check if same address

            if (bluetoothGattServices.containsKey(bluetoothGatt.getDevice().getAddress())) {
                continue;
            }
            bluetoothGattServices.put(bluetoothGatt.getDevice().getAddress(), bluetoothGattServiceList);
        }
        return bluetoothGattServices;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void writeCharacteristicValue(BluetoothGatt bluetoothGatt, String serviceUuid, byte[] value,
        JSCallback callback, BluetoothGattCharacteristic bluetoothGattCharacteristic, String characteristicUuid) {
        // Runs only when the two strings are equal. writeCharacteristicByUuid passes the
        // characteristic's own UUID as both, so the branch is always entered from there. This
        // method reports no success; only failures reach the callback.
        if (TextUtils.equals(serviceUuid, characteristicUuid)) {
            // Needs PROPERTY_WRITE, so a characteristic that offers only write-without-response
            // gets 10007.
            if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
                resultFail(callback, 10007, "property" + " not " + "support");
                return;
            }
            bluetoothGattCharacteristic.setValue(value);
            // Local notification delivery is switched on before the write, so changes that the
            // peripheral reports afterwards are delivered to this gatt's callback.
            bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
            // writeCharacteristic tells whether the write was started, and descriptors are written
            // only then. Each descriptor gets the notify value if the characteristic supports
            // notify, or else the indicate value if it supports indicate. With neither property,
            // descriptors are left alone.
            if (bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)) {
                List<BluetoothGattDescriptor> bluetoothGattDescriptors =
                    bluetoothGattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : bluetoothGattDescriptors) {
                    if (descriptor == null) {
                        continue;
                    }
                    if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                        != 0) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        bluetoothGatt.writeDescriptor(descriptor);
                    } else if ((bluetoothGattCharacteristic.getProperties()
                        & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                }
            } else {
                resultFail(callback, 10008, "bluetooth fail to write");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void writeCharacteristicByUuid(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics,
        BluetoothGatt bluetoothGatt, String characteristicUuid, byte[] value, JSCallback callback) {
        // The first characteristic whose UUID string equals characteristicUuid is written and the
        // method returns. If none matches, the callback gets 10005.
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
            if (bluetoothGattCharacteristic == null) {
                continue;
            }
            if (bluetoothGattCharacteristic.getUuid() == null) {
                continue;
            }
            if (TextUtils.equals(characteristicUuid, bluetoothGattCharacteristic.getUuid().toString())) {
                writeCharacteristicValue(bluetoothGatt, characteristicUuid, value, callback,
                    bluetoothGattCharacteristic, bluetoothGattCharacteristic.getUuid().toString());
                return;
            }
        }
        resultFail(callback, 10005, "no characteristic");
    }

    @TargetApi(18)
    public void writeServiceCharacteristic(BluetoothGattService bluetoothGattService, BluetoothGatt bluetoothGatt,
        String characteristicUuid, byte[] value, JSCallback callback) {
        // A null service or gatt, or a service without characteristics, returns without invoking
        // the callback at all.
        if (bluetoothGattService == null || bluetoothGatt == null) {
            return;
        }

        List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = bluetoothGattService.getCharacteristics();
        if (bluetoothGattCharacteristics == null || bluetoothGattCharacteristics.size() == 0) {
            return;
        }
        writeCharacteristicByUuid(bluetoothGattCharacteristics, bluetoothGatt, characteristicUuid, value, callback);
    }

    @TargetApi(18)
    public void readCharacteristicValue(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics, String deviceId,
        String serviceUuid, String characteristicUuid, JSCallback callback,
        HashMap<String, List<BluetoothGattService>> bluetoothGattServices) {
        // Validates the input, finds the characteristic and its connected gatt, then starts a
        // read. Failures are 10005 for no characteristics or no match, 10008 for a null service
        // map, 10007 when PROPERTY_READ is missing, and 10002 when no connected gatt has this
        // address.
        if ((bluetoothGattCharacteristics == null) || (bluetoothGattCharacteristics.size() == 0)) {
            FastLogUtils.print2Ide(Log.ERROR, "NO_CHARACTERISTIC");
            resultFail(callback, 10005, "no characteristic");
            return;
        }
        if (bluetoothGattServices == null) {
            FastLogUtils.print2Ide(Log.ERROR, "null == bluetoothGattServices");
            resultFail(callback, 10008, "system error");
            return;
        }
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
            if (bluetoothGattCharacteristic == null) {
                continue;
            }
            if (bluetoothGattCharacteristic.getUuid() == null) {
                continue;
            }
            new StringBuilder().append("bluetoothGattCharacteristic.getUuid() ")
                .append(bluetoothGattCharacteristic.getUuid());
            if (bluetoothGattCharacteristic.getUuid().toString().equals(characteristicUuid)) {
                if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                    // The gatt is looked up only after the property check, so a characteristic
                    // that cannot be read fails with 10007 even for an unknown device.
                    BluetoothGatt bluetoothGatt = findGattByAddress(deviceId, bluetoothGattServices);
                    if (bluetoothGatt == null) {
                        FastLogUtils.print2Ide(Log.ERROR, "bluetoothGatt == null");
                        resultFail(callback, 10002, "no device");
                        return;
                    }
                    bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                    // The read starts now, and readCharacteristicDelayed starts another one 500 ms
                    // later. Success is reported at that later moment.
                    bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
                    readCharacteristicDelayed(bluetoothGatt, bluetoothGattCharacteristic, serviceUuid,
                        characteristicUuid, callback);
                } else {
                    FastLogUtils.print2Ide(Log.ERROR, "PROPERTY_NOT_SUPPORT");
                    resultFail(callback, 10007, "property not support");
                }
                return;
            }
        }
        resultFail(callback, 10005, "no characteristic");
    }

    @TargetApi(18)
    public void readCharacteristicDelayed(final BluetoothGatt bluetoothGatt,
        final BluetoothGattCharacteristic bluetoothGattCharacteristic, final String serviceUuid,
        final String characteristicUuid, final JSCallback callback) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. The delayed callback runs on that same thread.
        new Handler().postDelayed(
            () -> readCharacteristicCallback(bluetoothGatt, bluetoothGattCharacteristic, serviceUuid,
                characteristicUuid, callback), 500L);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void readCharacteristicCallback(BluetoothGatt bluetoothGatt,
        BluetoothGattCharacteristic bluetoothGattCharacteristic, String serviceUuid, String characteristicUuid,
        JSCallback callback) {
        // Starts another read and reports success with 0. The characteristic value itself is not
        // put in this reply.
        bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
        BluetoothUtil.getInstance().resultSuccess(callback, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void resultCharacteristics(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics,
        JSCallback callback) {
        // A null list sends nothing to the callback.
        if (bluetoothGattCharacteristics == null) {
            return;
        }
        // For an empty list, buildCharacteristicList already sends failure 10005 and returns a
        // non-null empty list. No success is sent after that failure.
        List<CharacteristicInfo> characteristicList =
                BluetoothUtil.getInstance().buildCharacteristicList(bluetoothGattCharacteristics, callback);
        if (characteristicList != null && !bluetoothGattCharacteristics.isEmpty()) {
            JSONArray jsonCharacteristicList = new JSONArray();
            for (CharacteristicInfo item : characteristicList) {
                if (item == null) {
                    continue;
                }
                // Each entry has the shape {uuid, properties:{read, write, notify, indicate}}. The
                // flags come back from the FlagHolder2 fields that buildCharacteristicList filled:
                // connected holds read, hidden holds write, ready holds notify, and active holds
                // indicate.
                JSONObject characteristicRet = new JSONObject();
                characteristicRet.put("uuid", item.getUuid());
                FlagHolder2 flagHolder = item.getProperties();
                if (flagHolder != null) {
                    JSONObject propertiesRet = new JSONObject();
                    propertiesRet.put("read", flagHolder.getConnected());
                    propertiesRet.put("write", flagHolder.getHidden());
                    propertiesRet.put("notify", flagHolder.getReady());
                    propertiesRet.put("indicate", flagHolder.getActive());
                    characteristicRet.put("properties", propertiesRet);
                }
                jsonCharacteristicList.add(characteristicRet);
            }

            JSONObject result = new JSONObject();
            result.put("characteristics", jsonCharacteristicList);
            BluetoothUtil.getInstance().resultSuccess(callback, result);
        }
    }

    @TargetApi(18)
    public List<CharacteristicInfo> buildCharacteristicList(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics,
        JSCallback callback) {
        // Turns each characteristic's property bits into four booleans. Example: properties 0x12
        // are READ (0x02) plus NOTIFY (0x10), giving read true, write false, notify true and
        // indicate false. Null entries are skipped. A null or empty input fails with 10005 and
        // returns an immutable empty list.
        if ((bluetoothGattCharacteristics == null) || (bluetoothGattCharacteristics.size() == 0)) {
            resultFail(callback, 10005, "no characteristic");
            return Collections.emptyList();
        }
        List<CharacteristicInfo> listCharacteristic = new ArrayList<CharacteristicInfo>();
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
            if (bluetoothGattCharacteristic == null) {
                continue;
            }
            int propertie = bluetoothGattCharacteristic.getProperties();
            FlagHolder2 flagHolder = new FlagHolder2();
            flagHolder.setConnected((propertie & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
            flagHolder.setHidden((propertie & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0);
            flagHolder.setReady((propertie & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
            flagHolder.setActive((propertie & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
            UUID uuid = bluetoothGattCharacteristic.getUuid();
            listCharacteristic.add(new CharacteristicInfo(uuid, flagHolder));
        }
        return listCharacteristic;
    }

    @TargetApi(18)
    public void enableCharacteristicNotification(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics,
        BluetoothGatt bluetoothGatt, String characteristicUuid, boolean enable, JSCallback callback) {
        // Turns notifications or indications on or off for the characteristic that matches
        // characteristicUuid. A null list or gatt gives 10005, and a characteristic with neither
        // notify nor indicate gives 10007.
        if ((bluetoothGattCharacteristics == null) || (bluetoothGatt == null)) {
            resultFail(callback, 10005, "no characteristic");
            return;
        }
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
            if (bluetoothGattCharacteristic == null) {
                continue;
            }
            if (bluetoothGattCharacteristic.getUuid() == null) {
                continue;
            }

            if (TextUtils.equals(characteristicUuid, bluetoothGattCharacteristic.getUuid().toString())) {
                if (((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0)
                    && ((bluetoothGattCharacteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0)) {
                    resultFail(callback, 10007, "property not support");
                    return;
                }
                // The local switch follows enable, and the descriptor writes below pass the same
                // choice on to the peripheral.
                bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enable);
                List<BluetoothGattDescriptor> descriptors = bluetoothGattCharacteristic.getDescriptors();
                if (descriptors != null && descriptors.size() > 0) {
                    // Every descriptor gets the value that follows `enable`. Notify takes
                    // precedence over indicate when enabling.
                    for (BluetoothGattDescriptor descriptor : descriptors) {
                        descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                            : ((bluetoothGattCharacteristic.getProperties()
                            & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                            ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                }
                // Success 0 is sent as soon as the writes are issued; their return values are not
                // checked. A characteristic that has no descriptors still gets success.
                resultSuccess(callback, 0);
                return;
            }
        }
        resultFail(callback, 10005, "no characteristic");
    }

    /**
     * Registers eleven com.bluetooth.le strings as actions, so a receiver using this filter gets
     * every broadcast whose action equals one of them.
     */
    public IntentFilter buildGattIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_ALREADY_CONNECTED");
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.bluetooth.le.ACTION_DATA_CHANGE");
        intentFilter.addAction("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC");
        intentFilter.addAction("com.bluetooth.le.EXTRA_DATA");
        intentFilter.addAction("com.bluetooth.le.EXTRA_STATUS");
        intentFilter.addAction("com.bluetooth.le.EXTRA_DEVICEID");
        intentFilter.addAction("com.bluetooth.le.EXTRA_CHARACTERISTIC_ID");
        return intentFilter;
    }


    public String toFullUuid(String serviceUuid16) {
        // Expands a 16-bit id into the Bluetooth base UUID, so "180a" becomes
        // "0000180a-0000-1000-8000-00805f9b34fb". The input is not checked here, so the caller
        // must validate it, for example with isShortUuid.
        return "0000" + serviceUuid16 + "-0000-1000-8000-00805f9b34fb";
    }

    public void resultNotAvailable(JSCallback callback) {
        resultFail(callback, 10001, "not available");
    }

    public void resultNotInit(JSCallback callback) {
        // Uses code 10000, the same as resultBluetoothOff, so only the message tells the two
        // apart.
        resultFail(callback, 10000, "not init");
    }

    public void resultBluetoothOff(JSCallback callback) {
        resultFail(callback, 10000, "bluetooth is not turned");
    }

    /**
     * Returns the connected gatt in BluetoothGattManager's connected list whose device address
     * equals deviceId. Returns null when the id is absent from this map, the connected list is
     * empty, or no connected gatt has that address.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothGatt findGattByAddress(String deviceId,
        HashMap<String, List<BluetoothGattService>> bluetoothGattServices) {
        // Because the map only gates the lookup, a device whose services were never cached by
        // getServicesByAddress or getDeviceServices is not found here, even while it is connected.
        if (deviceId == null) {
            return null;
        }

        if (bluetoothGattServices == null) {
            return null;
        }

        List<BluetoothGatt> bluetoothGatts = null;
        for (Map.Entry<String, List<BluetoothGattService>> bluetoothGattServiceMap : bluetoothGattServices
            .entrySet()) {
            if (TextUtils.equals(bluetoothGattServiceMap.getKey(), deviceId)) {
                bluetoothGatts = BluetoothGattManager.getInstance().getConnectedGatts();
                if (bluetoothGatts != null && bluetoothGatts.size() > 0) {
                    for (BluetoothGatt bluetoothGatt : bluetoothGatts) {
                        if (bluetoothGatt != null && bluetoothGatt.getDevice() != null
                            && TextUtils.equals(bluetoothGatt.getDevice().getAddress(), deviceId)) {
                            return bluetoothGatt;
                        }
                    }
                }
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<BluetoothGattService> getDeviceServices(
        HashMap<String, List<BluetoothGattService>> bluetoothGattServices, String deviceId) {
        // Reads services from the live connected gatt whose address equals deviceId and returns
        // them even when the map already holds a list. The map is only added to, never read for
        // the result. With no connected gatt at that address, the result is an immutable empty
        // list.
        List<BluetoothGatt> bluetoothGatts = BluetoothGattManager.getInstance().getConnectedGatts();
        if (bluetoothGatts == null || bluetoothGatts.size() == 0) {
            return Collections.emptyList();
        }
        for (BluetoothGatt bluetoothGatt : bluetoothGatts) {
            if (bluetoothGatt == null) {
                continue;
            }
            BluetoothDevice device = bluetoothGatt.getDevice();
            if (device == null) {
                continue;
            }
            List<BluetoothGattService> bluetoothGattServiceList = bluetoothGatt.getServices();
            if (bluetoothGattServiceList == null || !TextUtils.equals(device.getAddress(), deviceId)) {
                continue;
            }
            // Cache the services of this device if not known yet
            if (!bluetoothGattServices.containsKey(deviceId)) {
                bluetoothGattServices.put(deviceId, bluetoothGattServiceList);
            }
            return bluetoothGattServiceList;
        }
        return Collections.emptyList();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothGattService findServiceByUuid(String serviceUuid,
        List<BluetoothGattService> bluetoothGattServiceList) {
        // Uses an exact string match against UUID.toString(), which is the lowercase full form, so
        // a short or uppercase id never matches. The first match wins, and null means none
        // matched.
        if (bluetoothGattServiceList == null) {
            return null;
        }
        for (BluetoothGattService bluetoothGattService : bluetoothGattServiceList) {
            if (bluetoothGattService == null) {
                continue;
            }
            UUID uuid = bluetoothGattService.getUuid();
            if (uuid == null) {
                continue;
            }
            if (TextUtils.equals(uuid.toString(), serviceUuid)) {
                return bluetoothGattService;
            }
        }
        return null;
    }

    @TargetApi(18)
    public List<String> findDeviceInformation(String deviceId, List<BluetoothGattService> bluetoothGattServiceList,
        List<BluetoothGatt> bluetoothGatts) {
        // Looks through the services for the Device Information service. Returns service uuid,
        // device id and name only when a connected gatt with this address also exists; otherwise
        // it returns an empty list. Null inputs also give an empty list.
        if (bluetoothGattServiceList == null || bluetoothGatts == null) {
            return Collections.emptyList();
        }
        for (BluetoothGattService bluetoothGattService : bluetoothGattServiceList) {
            if (bluetoothGattService == null) {
                continue;
            }
            UUID uuid = bluetoothGattService.getUuid();
            if (uuid == null) {
                continue;
            }
            List<String> deviceInformation = buildDeviceInformation(uuid.toString(), deviceId, bluetoothGatts);
            // service uuid, device id and device name
            if (deviceInformation.size() == 3) {
                return deviceInformation;
            }
        }
        return Collections.emptyList();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final List<String> buildDeviceInformation(String serviceUuid, String deviceId,
        List<BluetoothGatt> bluetoothGatts) {
        // The service uuid and device id are added only for the Device Information service. Then
        // comes the name of the first gatt whose address matches, or an empty string when that
        // name is null. If no gatt matches, the list stops at two entries, which
        // findDeviceInformation rejects.
        List<String> deviceInformation = new ArrayList<>();
        // 0000180a is the Device Information service
        if (TextUtils.equals(serviceUuid.toLowerCase(Locale.getDefault()), "0000180a-0000-1000-8000-00805f9b34fb")) {
            deviceInformation.add(serviceUuid);
            deviceInformation.add(deviceId);
            for (BluetoothGatt bluetoothGatt : bluetoothGatts) {
                if (bluetoothGatt == null) {
                    continue;
                }
                BluetoothDevice device = bluetoothGatt.getDevice();
                if (device == null || !TextUtils.equals(device.getAddress(), deviceId)) {
                    continue;
                }
                String deviceName = device.getName();
                if (deviceName != null) {
                    deviceInformation.add(deviceName);
                    return deviceInformation;
                }
                deviceInformation.add("");
                return deviceInformation;
            }
        }
        return deviceInformation;
    }

    /**
     * The user refused a permission that the call needs (201, as the other modules answer a refusal).
     */
    public void resultCancelled(JSCallback callback) {
        resultFail(callback, 201, "user reject");
    }

    public void resultSystemError(JSCallback callback) {
        resultFail(callback, 10008, "system error");
    }

    public void resultAvailability(JSCallback callback, boolean bluetoothOpenState) {
        // Replies with "available" and "discovering" values read back from a Settings2 built from
        // the open state and true.
        Settings2 settings2 = new Settings2(bluetoothOpenState, true, String.valueOf(0), null);
        JSONObject settings2Object = new JSONObject();
        settings2Object.put("available", settings2.isEnabled());
        settings2Object.put("discovering", settings2.isVisible());
        BluetoothUtil.getInstance().resultSuccess(callback, settings2Object);
    }

    public void resultInvalidParam(JSCallback callback) {
        resultFail(callback, 10008, "invalidParam");
    }

    /**
     * Sends a fail payload that carries arbitrary data instead of a message and code. Like the
     * other result methods, it does nothing for a null callback.
     */
    public void resultFailWithData(JSCallback callback, Object data) {
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().fail(data));
        }
    }

    /**
     * Most checks in this class end in this failure path. It uses invokeAndKeepAlive, while
     * resultUserReject calls invoke.
     */
    public void resultFail(JSCallback callback, int errorCode, String errorMessage) {
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().fail(errorMessage, errorCode));
        }
    }

    public void resultSuccessWithCode(JSCallback callback, int successCode, String successMessage) {
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().success(successMessage, successCode));
        }
    }

    public void resultSuccess(JSCallback callback, Object message) {
        if (callback != null) {
            new StringBuilder().append("resultSuccessWithMessage ").append(message);
            callback.invokeAndKeepAlive(Result.builder().success(message));
        }
    }

    public boolean isSdkAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @TargetApi(23)
    public boolean hasPermissions(Context context) {
        // True only when every permission from getRequiredPermissions is granted; it returns false
        // at the first one that is not.
        String[] requiredPermissions = getRequiredPermissions();
        for (String permission : requiredPermissions) {
            if (PermissionChecker2.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestLocationPermission(DynamicPermissionListener permissionListener, QASDKInstance quickappSdkInstance) {
        // Does nothing until dynamicPermission exists. hasLocationPermission or
        // hasNearbyDevicesPermission creates it, so one of them must be called first.
        if (dynamicPermission != null) {
            dynamicPermission.requestDynamicPermission(quickappSdkInstance, permissionListener, "ACCESS_FINE_LOCATION");
        }
    }

    public void requestNearbyDevicesPermission(DynamicPermissionListener permissionListener, QASDKInstance quickappSdkInstance) {
        if (dynamicPermission != null) {
            dynamicPermission.requestDynamicPermission(quickappSdkInstance, permissionListener,
                    "NEARBY_DEVICES");
        }
    }

    @TargetApi(18)
    public boolean isBluetoothLeSupported(QASDKInstance quickappSdkInstance) {
        // A null instance gives false. Otherwise the package manager is asked whether the device
        // has FEATURE_BLUETOOTH_LE.
        boolean isSupport = true;
        if (quickappSdkInstance == null) {
            isSupport = false;
        } else {
            if (!quickappSdkInstance.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                isSupport = false;
            }
        }

        return isSupport;
    }

    public boolean isUuid(String uuid) {
        if (uuid == null) {
            return false;
        }
        // Only the full 36-character form with lowercase hex passes. The same id written with
        // uppercase letters fails, and so does a 16-bit id.
        return uuid.matches("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
    }

    public boolean isShortUuid(String shortUuid) {
        if (shortUuid == null) {
            return false;
        }
        // Exactly four characters, each a digit or a lowercase letter; uppercase letters fail.
        return shortUuid.matches("^[0-9a-z]{4}$");
    }

    public boolean isLocationEnabled(QASDKInstance quickappSdkInstance) {
        // False when the instance, its context or the location service is missing.
        boolean enabled = false;
        if (quickappSdkInstance != null && quickappSdkInstance.getContext() != null) {
            Object systemService = quickappSdkInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
            LocationManager locationManager = null;
            if (systemService instanceof LocationManager) {
                locationManager = (LocationManager) systemService;
            }
            if (locationManager == null) {
                return false;
            }
            // Location is enabled if the gps or network provider is enabled
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        return enabled;
    }

    @TargetApi(18)
    public BluetoothManager getBluetoothManager(Context context) {
        // Null for a null context, or when the system service is not a BluetoothManager.
        if (context == null) {
            return null;
        }
        Object systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (systemService instanceof BluetoothManager) {
            return (BluetoothManager) systemService;
        } else {
            return null;
        }
    }

    @TargetApi(18)
    public BluetoothAdapter getBluetoothAdapter(Context context) {
        if (context == null) {
            return null;
        }
        BluetoothAdapter bluetoothAdapter = null;
        BluetoothManager bluetoothManager = getBluetoothManager(context);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter;
    }

    public boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        Matcher isNum = NUMERIC_PATTERN.matcher(str);
        return isNum.matches();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isMacAddress(String macAddress) {
        if (macAddress == null) {
            return false;
        }
        // Six hex pairs joined by ':' or '-', in either case. Each separator is matched on its
        // own, so "AA:BB-CC:DD:EE:FF" passes too.
        String regex = "^([0-9a-fA-F]{2})(([:-][0-9a-fA-F]{2}){5})$";
        boolean isAddress = macAddress.matches(regex);
        return isAddress;
    }

    public boolean hasNearbyDevicesPermission(QASDKInstance quickappSdkInstance) {
        // The permission is checked through DynamicPermission, keyed by an app id that is read
        // only from a FastSDKInstance; any other instance passes a null id. The first call also
        // creates dynamicPermission, which the request methods need.
        String appUniqueId = null;
        if (quickappSdkInstance instanceof FastSDKInstance) {
            appUniqueId = ((FastSDKInstance) quickappSdkInstance).getPackageInfo().getAppId();
        }

        if (dynamicPermission == null) {
            dynamicPermission = new DynamicPermission(quickappSdkInstance.getContext());
        }
        return dynamicPermission.checkPermission(appUniqueId, "NEARBY_DEVICES");
    }

    /**
     * Works like hasNearbyDevicesPermission but checks ACCESS_FINE_LOCATION, and it also creates
     * dynamicPermission on first use.
     */
    public boolean hasLocationPermission(QASDKInstance quickappSdkInstance) {
        String appUniqueId = null;
        if (quickappSdkInstance instanceof FastSDKInstance) {
            appUniqueId = ((FastSDKInstance) quickappSdkInstance).getPackageInfo().getAppId();
        }

        if (dynamicPermission == null) {
            dynamicPermission = new DynamicPermission(quickappSdkInstance.getContext());
        }
        return dynamicPermission.checkPermission(appUniqueId, "ACCESS_FINE_LOCATION");
    }

    public void resultUserReject(JSCallback callback) {
        // Uses code 10008, while resultCancelled uses 201 for the same message. This method also
        // calls invoke instead of invokeAndKeepAlive.
        Result.Payload result = Result.builder().fail("user reject", 10008);
        if (callback != null) {
            callback.invoke(result);
        }
    }

    public void startScan(JSCallback callback, QASDKInstance quickappSdkInstance) {
        // Reports success 0 first and then sends a local broadcast announcing the scan start. The
        // broadcast is skipped when the instance or its context is null, but success has already
        // been sent.
        BluetoothUtil.getInstance().resultSuccess(callback, 0);
        if (quickappSdkInstance != null) {
            if(quickappSdkInstance.getContext() != null){
                LocalBroadcastHelper.getInstance(quickappSdkInstance.getContext())
                    .sendBroadcast(new Intent("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_START"));
            }
        }
    }

    public boolean checkDeviceAvailable(String deviceId, JSCallback callback,
        QASDKInstance quickappSdkInstance) {
        // Returns true when the caller must stop because a failure was already sent. The checks do
        // not stop one another: on a device without BLE, an empty id sends its own failure as
        // well, so two failures can go out. With a null instance a system error is sent and false
        // is returned.
        boolean needReturn = false;
        if (quickappSdkInstance != null) {
            if (!BluetoothUtil.getInstance().isBluetoothLeSupported(quickappSdkInstance)) {
                BluetoothUtil.getInstance().resultFail(callback, 10009, "system " +
                    "not support");
                needReturn = true;
            }
            if (TextUtils.isEmpty(deviceId)) {
                // This branch builds the invalidParam payload itself and calls invoke directly,
                // without going through resultInvalidParam or the null check on the callback.
                Result.Payload invalidParamResult = Result.builder().fail("invalidParam", 10008);
                callback.invoke(invalidParamResult);
                needReturn = true;
            } else if (!BluetoothUtil.getInstance().isMacAddress(deviceId)) {
                BluetoothUtil.getInstance().resultFail(callback, 10008, "deviceId is not " +
                    "MAC");
                needReturn = true;
            } else {
                new StringBuilder().append("mac address ").append(deviceId).append(" is available");
            }
        } else {
            BluetoothUtil.getInstance().resultSystemError(callback);
        }
        return needReturn;
    }
}
