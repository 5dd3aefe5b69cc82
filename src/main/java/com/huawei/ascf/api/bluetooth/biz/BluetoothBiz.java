/*
 * Connects app-level Bluetooth Low Energy calls to the Android Bluetooth stack through one lazily
 * created instance. These calls cover adapter open and close, device discovery, device lists, GATT
 * connect and disconnect, and reading services and characteristics. Most public entry points check
 * their inputs and adapter state in a fixed order and report the first failure to the ICallback
 * with an ErrorCode for that API. They then give BTUtil a permission request with one lambda for
 * grant and one for denial, so the private *Execute method does the work only after permission is
 * granted. State is shared through the BTStateHolder, BTDataManager and BTReceiverManager
 * singletons: openAdapterExecute sets the initialized flag that later calls check, and connectGatt
 * registers the GATT update receiver that closeConnectionExecute unregisters once the cached GATT
 * list is empty. The check* methods and some denial paths throw AscfException instead of calling
 * back.
 */
package com.huawei.ascf.api.bluetooth.biz;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanSettings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.BLEManage;
import com.huawei.ascf.api.bluetooth.BTDataManager;
import com.huawei.ascf.api.bluetooth.BTHelper;
import com.huawei.ascf.api.bluetooth.bluetoothmodule.BTDeviceModel;
import com.huawei.ascf.api.bluetooth.listener.BLEDataListener;
import com.huawei.ascf.api.bluetooth.listener.BLEScanCallback;
import com.huawei.ascf.api.bluetooth.listener.btreceiver.BTReceiver;
import com.huawei.ascf.api.bluetooth.listener.btreceiver.BTReceiverManager;
import com.huawei.ascf.api.bluetooth.listener.callback.BTConnectStateListener;
import com.huawei.ascf.api.bluetooth.listener.callback.CreateConnectCallback;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.api.device.BleDeviceCenterModule;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.LocationUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 低功耗蓝牙
 */
public class BluetoothBiz {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object; releaseInstance sets it back to null so the next getInstance builds a
     * fresh instance with fresh field values.
     */
    private static volatile BluetoothBiz instance;

    /**
     * Filter UUIDs saved by the last startDiscovery. They are kept in a field because
     * startScanWithCallback runs later from the permission-granted lambda and reads them from
     * here; null means no service filter is passed to BTUtil.buildScanFilters.
     */
    private String[] serviceUuids;

    /**
     * Built on the first connectGatt call with that call's callback and connect callback, and
     * reused as is by every later connectGatt on this instance.
     */
    private BTConnectStateListener connectStateListener = null;

    /**
     * Built lazily by registerDataListener and kept for reuse, so registering again attaches the
     * same listener object to the GATT update receiver.
     */
    private BLEDataListener dataListener = null;

    /**
     * Standard Bluetooth UUID of the Client Characteristic Configuration Descriptor;
     * notifyCharacteristicExecute writes it to turn notifications or indications on or off on the
     * remote device.
     */
    public static final UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Static so that the static clearDataListener can reach the same receiver manager that the
     * instance methods use.
     */
    private static BTReceiverManager receiverManager = BTReceiverManager.getInstance();

    /**
     * 低功耗蓝牙扫描回调
     */
    private BLEScanCallback scanCallback = BLEManage.getInstance()
            .getScanCallback(AscfFramework.getContext());

    /**
     * 低功耗蓝牙相关数据 管理类
     */
    private BTDataManager dataManager = BTDataManager.getInstance();

    /**
     * Shared flags read and set across calls: initialized (set by openAdapterExecute), scanning,
     * the scan interval and duplicate setting from startDiscovery, and the flags set by the
     * connection-state and connect paths.
     */
    private BTStateHolder stateHolder = BTStateHolder.getInstance();

    /**
     * 内部构造器，仅在 getInstance() 内部使用。
     */
    private BluetoothBiz() {

    }

    /**
     * 获取实例
     *
     * @return instance
     */
    public static BluetoothBiz getInstance() {
        // Double-checked locking: the first null test skips the lock once the instance exists, and
        // the second, inside the lock, stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (BluetoothBiz.class) {
                if (instance == null) {
                    instance = new BluetoothBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Used from ThreadUtil.runOnUiThread so the success callback for stopping discovery reaches
     * the app on the UI thread.
     */
    private static void notifySuccess(ICallback callback) {
        callback.onSuccess(null);
    }

    /**
     * 发起低功耗蓝牙连接
     *
     * @param appInstance appInstance
     * @param deviceId    deviceId
     * @param callback    callback
     */
    public void createConnection(AppInstance appInstance, String deviceId, ICallback callback) {
        // A null callback can only be logged, because there is no channel to report the failure
        // on.
        if (callback == null) {
            AscfTrace.e("BleDeviceCenterModule", "callback is null");
            return;
        }
        // The checks run in this order: app instance, adapter init, BLE support, Bluetooth
        // switched on, MAC-form deviceId. The first one that fails reports
        // CREATE_BLE_CONNECTION_ERROR and stops the call.
        ErrorCode errorCode = ErrorCode.CREATE_BLE_CONNECTION_ERROR;
        if (appInstance == null) {
            BTUtil.failWithMessage("BleDeviceCenterModule", callback, errorCode,
                    "createBLEConnection error", "createBLEConnection", "appInstance is null");
            return;
        }
        // BLEManage.init needs the app context, so it can only run after the app instance null
        // check above.
        if (!BLEManage.getInstance().init(appInstance.getContext())) {
            BTUtil.failWithError("BleDeviceCenterModule", callback, errorCode,
                    "BluetoothAdapter not init", "createBLEConnection");
            return;
        }
        if (!BTUtil.isBleSupported(appInstance)) {
            BTUtil.failWithError("BleDeviceCenterModule", callback, errorCode,
                    "Bluetooth not available", "createBLEConnection");
            return;
        }
        if (!BTHelper.getInstance().isBluetoothEnabled(appInstance)) {
            BTUtil.failWithMessage("BleDeviceCenterModule", callback, errorCode,
                    "BluetoothAdapter not init", "createBLEConnection", "bluetooth is not turned");
            return;
        }
        if (!BTUtil.isValidMacAddressLog(deviceId)) {
            BTUtil.failWithMessage("BleDeviceCenterModule", callback, errorCode,
                    "createBLEConnection error", "createBLEConnection", "deviceId is not available");
            return;
        }
        // Permission granted leads to connectRelay and then connectGatt; permission denied reports
        // PERMISSION_DENIED_ERROR to the same callback.
        BTUtil.requestBluetoothPermission(appInstance, () -> connectRelay(deviceId, callback, appInstance),
                () -> failServicesPermissionDenied(callback, "createBLEConnection"));
    }

    /**
     * 关闭蓝牙连接
     *
     * @param appInstance appInstance
     * @param deviceId    deviceId
     * @param callback    callback
     */
    public void closeConnection(AppInstance appInstance, String deviceId, ICallback callback) {
        // The checks follow the same order as createConnection, with CLOSE_BLE_CONNECTION_ERROR;
        // only the permission-granted path reaches closeConnectionExecute.
        ErrorCode errorCode = ErrorCode.CLOSE_BLE_CONNECTION_ERROR;
        if (callback == null) {
            AscfTrace.e("BleDeviceCenterModule", "callback is null");
            return;
        }
        if (appInstance == null) {
            BTUtil.failWithMessage("BleDeviceCenterModule", callback, errorCode,
                    "createBLEConnection error",
                    "closeBLEConnection", "appInstance is null");
            return;
        }
        // 检查蓝牙适配器是否已初始化
        if (!BLEManage.getInstance().init(appInstance.getContext())) {
            BTUtil.failWithError("BleDeviceCenterModule", callback, errorCode,
                    "BluetoothAdapter not init", "closeBLEConnection");
            return;
        }
        // 检查蓝牙是否可用。
        if (!BTUtil.isBleSupported(appInstance)) {
            BTUtil.failWithError("BleDeviceCenterModule", callback, errorCode,
                    "Bluetooth not available", "closeBLEConnection");
            return;
        }
        // 判断蓝牙是否开启。
        if (!BTHelper.getInstance().isBluetoothEnabled(appInstance)) {
            BTUtil.failWithMessage("BleDeviceCenterModule", callback, errorCode,
                    "createBLEConnection error", "closeBLEConnection",
                    "bluetooth is not turned");
            return;
        }
        // 校验蓝牙地址。
        if (!BTUtil.isValidMacAddressLog(deviceId)) {
            BTUtil.failWithMessage("BleDeviceCenterModule", callback, errorCode,
                    "createBLEConnection error", "closeBLEConnection",
                    "deviceId is not available");
            return;
        }
        // The denial path uses failStartPermissionDenied, which reports through failWithMessage
        // with an extra detail string, unlike the failWithError helpers.
        BTUtil.requestBluetoothPermission(appInstance, () -> closeConnectionRelay(appInstance,
                deviceId, callback),
                () -> failStartPermissionDenied(callback, "closeBLEConnection"));
    }

    /**
     * Runs only after permission is granted, which meets the BLUETOOTH_CONNECT requirement that
     * closeConnectionExecute declares.
     */
    private void closeConnectionRelay(AppInstance appInstance, String deviceId, ICallback callback) {
        // 关闭低功耗蓝牙 服务连接
        closeConnectionExecute(appInstance, deviceId, callback);
    }

    /**
     * Denial action for stopDiscovery. It reports PERMISSION_DENIED_ERROR under the
     * "BluetoothModule" log tag.
     */
    private static void failBluetoothPermissionDenied(ICallback callback, String apiName) {
        BTUtil.failWithError("BluetoothModule", callback,
                ErrorCode.PERMISSION_DENIED_ERROR, "has no permission", apiName);
    }

    /**
     * Denial action for onConnectionState. That path has no callback, so the denial is only
     * logged.
     */
    private static void logOffStateChangeDenied() {
        AscfTrace.e("BleDeviceCenterModule", "offBLEConnectionStateChange fail : has no permission");
    }

    /**
     * 注册数据监听器并绑定到 Gatt 广播接收器
     */
    private void registerDataListener() {
        // Reuses the listener built on an earlier call, so repeated registration never swaps in a
        // new listener object.
        if (dataListener == null) {
            dataListener = new BLEDataListener();
        }

        // Registering the receiver here lets a data listener be attached even before any
        // connection has registered the GATT update receiver.
        if (receiverManager.getGattUpdateReceiver() == null) {
            receiverManager.registerReceiver(BTReceiver.GATT_UPDATE_RECEIVER);
        }
        // 注册数据监听器。
        receiverManager.getGattUpdateReceiver().setDataListener(dataListener);
    }

    /**
     * 清除 Gatt 广播接收器上的数据监听器
     */
    private static void clearDataListener() {
        // Clearing also registers the receiver when it is absent, so after this call the receiver
        // can be registered with no data listener attached.
        if (receiverManager.getGattUpdateReceiver() == null) {
            receiverManager.registerReceiver(BTReceiver.GATT_UPDATE_RECEIVER);
        }
        receiverManager.getGattUpdateReceiver().setDataListener(null);
    }

    /*监听低功耗蓝牙连接状态的改变事件
     * */
    public void onConnectionStateChange(AppInstance appInstance) {
        // This API has no callback, so every failure is logged with
        // ON_BLE_CONNECTION_STATE_CHANGE_ERROR and the method returns without changing state.
        if (!BTUtil.isBleSupported(appInstance)) {
            AscfTrace.e("BleDeviceCenterModule", "onBLEConnectionStateChange",
                    ErrorCode.ON_BLE_CONNECTION_STATE_CHANGE_ERROR.createException("Bluetooth not available"));
            return;
        }
        if (!BTHelper.getInstance().isBluetoothEnabled(appInstance)) {
            AscfTrace.e("BleDeviceCenterModule", "onBLEConnectionStateChange",
                    ErrorCode.ON_BLE_CONNECTION_STATE_CHANGE_ERROR.createException("bluetooth is not turned"));
            return;
        }
        // Registers only when the receiver is unregistered, so calling this repeatedly never
        // registers the same receiver twice.
        if (receiverManager.isUnregistered(BTReceiver.GATT_UPDATE_RECEIVER)) {
            // 开启广播接收器
            receiverManager.registerReceiver(BTReceiver.GATT_UPDATE_RECEIVER);
        }
        // Raises the flag that markNotDiscovering lowers; together, onConnectionStateChange and
        // onConnectionState turn this flag on and off.
        stateHolder.setPermissionGranted(true);
    }

    /**
     * Denial action for registerDataListenerSafe. It only logs, because that API has no callback.
     */
    private static void logMissingPermission() {
        AscfTrace.d("BleDeviceCenterModule", "not have the Bluetooth permission");
    }

    /**
     * Denial action for readCharacteristic. It throws instead of calling back, so the failure
     * travels out of wherever BTUtil runs the denial lambda.
     */
    private static void throwReadPermissionDenied() {
        throw ErrorCode.PERMISSION_DENIED_ERROR.createException("has no permission.");
    }

    /**
     * Denial action for writeCharacteristic. It behaves the same way as throwReadPermissionDenied.
     */
    private static void throwWritePermissionDenied() {
        throw ErrorCode.PERMISSION_DENIED_ERROR.createException("has no permission.");
    }

    /**
     * 停止蓝牙设备搜索
     *
     * @param appInstance appInstance
     * @param callback    callback
     */
    public void stopDiscovery(AppInstance appInstance, ICallback callback) {
        // 判断回调参数是否合法。
        if (callback == null) {
            // With no callback there is nothing to report to, so the call only logs and ends.
            AscfTrace.e("BluetoothModule", "stopBluetoothDevicesDiscovery error");
            return;
        }
        // 获取错误码。
        ErrorCode errorCode = ErrorCode.STOP_BLUETOOTH_DEVICES_DISCOVERY_ERROR;

        // 判断蓝牙应用实例是否合法。
        if (appInstance == null) {
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "stopBluetoothDevicesDiscovery error",
                    "stopBluetoothDevicesDiscoveryExecute", "appInstance is null");
            return;
        }

        // 判断蓝牙的初始状态是否合法。
        if (!stateHolder.isInitialized()) {
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "BluetoothAdapter not init", "stopBluetoothDevicesDiscoveryExecute");
            return;
        }

        // 判断蓝牙是否已打开
        if (!BTHelper.getInstance().isBluetoothEnabled(appInstance)) {
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "stopBluetoothDevicesDiscovery error",
                    "stopBluetoothDevicesDiscoveryExecute", "location not turned");
            return;
        }

        AscfTrace.i("BluetoothModule", "isDiscovery:" + stateHolder.isBleScanning());
        // Stopping a search that is not running is reported as an error ("Search has stopped"),
        // not treated as a no-op.
        if (!stateHolder.isBleScanning()) {
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "Search has stopped", "stopBluetoothDevicesDiscoveryExecute");
            return;
        }
        // 检查是否拥有蓝牙权限。
        BTUtil.requestBluetoothPermission(appInstance, () -> stopDiscoveryExecute(callback,
                errorCode, "stopBluetoothDevicesDiscoveryExecute"),
                () -> failBluetoothPermissionDenied(callback,
                        "stopBluetoothDevicesDiscoveryExecute"));
    }

    /**
     * Lowers the adapter-state-listening flag that onAdapterStateChanged raises.
     */
    public void setAdapterInactive() {
        stateHolder.setAdapterStateListening(false);
    }

    /**
     * Delegates to BTUtil.stopDeviceFoundReceiver, the same call closeBluetoothAdapter makes
     * first.
     */
    public void releaseUtilState() {
        BTUtil.stopDeviceFoundReceiver();
    }

    /**
     * Raises the flag that setAdapterInactive lowers.
     */
    public void onAdapterStateChanged() {
        AscfTrace.i("BluetoothModule", "onBluetoothAdapterStateChange");
        stateHolder.setAdapterStateListening(true);
    }

    /**
     * 注册数据监听器
     */
    public void registerDataListenerSafe(AppInstance appInstance) {
        // 检查是否拥有蓝牙权限，有则注册广播接收器
        BTUtil.requestBluetoothAndLocationPermission(appInstance, () -> this.registerDataListener(),
                () -> logMissingPermission());
    }

    /**
     * 清除数据监听
     */
    public void clearDataListenerSafe(AppInstance appInstance) {
        // 检查是否拥有蓝牙权限。
        BTUtil.requestBluetoothAndLocationPermission(appInstance, 
                () -> clearDataListener(),
                () -> logMissingPermissionDiscovery());
    }

    /**
     * 获取蓝牙适配器状态
     *
     * @param callback ICallback
     */
    public void queryAdapterState(ICallback callback) {
        // BTStateHolder answers the callback itself, so no adapter or permission checks run here.
        if (callback == null) {
            AscfTrace.e("BluetoothModule", "callback is null");
            return;
        }
        stateHolder.requestState(callback);
    }

    /**
     * 断开特定的蓝牙设备连接
     *
     * @param appInstance 应用实例
     * @param deviceId    蓝牙设备id，即蓝牙实例的唯一标识
     * @param callback    用于返回执行结果
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void closeConnectionExecute(AppInstance appInstance, String deviceId, ICallback callback) {
        // A null app instance and a failed BLEManage.disconnect give the same failure, so the
        // caller cannot tell the two apart.
        if (appInstance == null || !BLEManage.getInstance().disconnect(appInstance.getContext(), deviceId)) {
            BTUtil.failWithError("BleDeviceCenterModule", callback,
                    ErrorCode.CLOSE_BLE_CONNECTION_ERROR,
                    "closeBLEConnection error, no gattClient or not connected.",
                    "closeBLEConnectionExecute");
            return;
        }

        //  删除缓存的GATT
        callback.onSuccess(null);
        // The cached services for the device are dropped after success is reported. When no cached
        // GATT remains, the shared GATT update receiver that connectGatt registered is
        // unregistered as well.
        dataManager.removeServices(deviceId);
        if (dataManager.isGattListEmpty()) {
            receiverManager.unregisterReceiver(BTReceiver.GATT_UPDATE_RECEIVER);
        }
    }

    /**
     * 取消监听低功耗蓝牙连接状态的改变事件
     */
    public void onConnectionState(AppInstance appInstance) {
        // 检查是否拥有蓝牙权限
        BTUtil.requestBluetoothPermission(appInstance, () -> markNotDiscovering(),
                () -> logOffStateChangeDenied());
    }

    /**
     * Denial-free path of onConnectionState. It lowers the flag that onConnectionStateChange
     * raised.
     */
    private void markNotDiscovering() {
        stateHolder.setPermissionGranted(false);
    }

    /**
     * Runs only after permission is granted, which meets the BLUETOOTH_CONNECT requirement of
     * connectGatt.
     */
    private void connectRelay(String deviceId, ICallback callback, AppInstance appInstance) {
        // 发起低功耗蓝牙的连接。
        connectGatt(deviceId, callback, appInstance);
    }

    /**
     * 注册 Gatt 广播接收器并连接设备，连接未能发起且无缓存 GATT 时撤销注册
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void connectGatt(String deviceId, ICallback callback, AppInstance appInstance) {
        AscfTrace.i("BleDeviceCenterModule", "createBLEConnectionExecute");
        // Turns the connect outcome into the app result: a non-null ErrorCode becomes a failure
        // with the given message, and null becomes success. It reports to the resultCallback it
        // receives, not to a captured callback.
        CreateConnectCallback connectCallback = new CreateConnectCallback() {
            @Override
            public void onConnectResult(ICallback resultCallback, ErrorCode errorCode, String message) {
                AscfTrace.i("BleDeviceCenterModule", "connectCallback");
                if (errorCode != null) {
                    BTUtil.failWithError("BleDeviceCenterModule", resultCallback, errorCode, message,
                            "createBLEConnectionExecute");
                    return;
                }
                resultCallback.onSuccess(null);
            }
        };
        BTReceiver receiver = BTReceiver.GATT_UPDATE_RECEIVER;
        // The receiver is registered before connect so GATT updates have a receiver. If connect
        // returns false, the connecting flag is rolled back, and the registration too when no
        // cached GATT remains.
        receiverManager.registerReceiver(receiver);
        // Only the first connection builds the listener, so later connections reuse the listener
        // that holds the first call's callback.
        if (connectStateListener == null) {
            connectStateListener = new BTConnectStateListener(callback, connectCallback);
        }
        AscfTrace.i("BleDeviceCenterModule", "pre to connectBluetoothGatt");
        // This is the connecting flag the comment above refers to. It is set before connect and
        // cleared only on the false branch below, so an attempt that does start leaves it set.
        stateHolder.setLocationEnabled(true);
        // A false return means the attempt was not started. The result of a started attempt
        // reaches the app later through connectCallback.
        if (!BLEManage.getInstance().connect(appInstance.getContext(), deviceId, connectStateListener, callback,
                connectCallback)) {
            if (dataManager.isGattListEmpty()) {
                receiverManager.unregisterReceiver(receiver);
            }
            stateHolder.setLocationEnabled(false);
        }
    }

    /**
     * The fail*PermissionDenied helpers report PERMISSION_DENIED_ERROR with "has no permission".
     * They differ only in log tag, and failStartPermissionDenied also differs in using
     * failWithMessage; failDeviceIdPermissionDenied delegates to BTUtil.failNoPermission instead.
     */
    private static void failDevicePermissionDenied(ICallback callback, String apiName) {
        BTUtil.failWithError("BleDeviceCenterModule", callback,
                ErrorCode.PERMISSION_DENIED_ERROR, "has no permission", apiName);
    }

    private static void failDevicesPermissionDenied(ICallback callback, String apiName) {
        BTUtil.failWithError("BluetoothModule", callback,
                ErrorCode.PERMISSION_DENIED_ERROR, "has no permission", apiName);
    }

    private static void failServicesPermissionDenied(ICallback callback, String apiName) {
        BTUtil.failWithError("BleDeviceCenterModule", callback,
                ErrorCode.PERMISSION_DENIED_ERROR, "has no permission", apiName);
    }

    /**
     * Denial action for getBLECharacteristics. It throws rather than calling back.
     */
    private static void throwCharacteristicPermissionDenied() {
        throw ErrorCode.PERMISSION_DENIED_ERROR.createException("has no permission.");
    }

    /**
     * Denial action for notifyCharacteristic. It throws rather than calling back.
     */
    private static void throwNotifyPermissionDenied() {
        throw ErrorCode.PERMISSION_DENIED_ERROR.createException("has no permission.");
    }

    private static void failStartPermissionDenied(ICallback callback, String apiName) {
        BTUtil.failWithMessage("BleDeviceCenterModule", callback,
                ErrorCode.PERMISSION_DENIED_ERROR, "has no permission", apiName, "has no permission");
    }

    private static void failScanPermissionDenied(ICallback callback, String apiName) {
        BTUtil.failWithError("BluetoothModule", callback,
                ErrorCode.PERMISSION_DENIED_ERROR, "has no permission", apiName);
    }

    /**
     * 停止蓝牙设备搜索，并向调用方回调结果
     */
    private void stopDiscoveryExecute(ICallback callback, ErrorCode errorCode, String apiName) {
        // 取消蓝牙设备搜索。
        if (scanCallback == null) {
            // Without a scan callback there is no scan to cancel, so the call reports the same
            // "Search has stopped" error that stopDiscovery gives when not scanning.
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "Search has stopped", apiName);
            return;
        }

        // 完成蓝牙设备搜索的停止。
        BTUtil.finishScan(scanCallback, stateHolder);
        AscfTrace.i("BluetoothModule", "stopBluetoothDevicesDiscovery OK");
        // 搜索结束。
        ThreadUtil.runOnUiThread(() -> notifySuccess(callback)); // 向APP回调结果
    }

    /**
     * 获取所有的发现设备。
     */
    public void requestBluetoothDevices(AppInstance appInstance, @NonNull ICallback callback) {
        // The checks run in this order: app instance, callback, initialized, Bluetooth on. The
        // callback null test comes after the app instance test.
        ErrorCode errorCode = ErrorCode.GET_BLUETOOTH_DEVICES_ERROR;

        if (appInstance == null) {
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "BluetoothAdapter not init", "getBluetoothDevices", "appInstance is null");
            return;
        }

        if (callback == null) {
            AscfTrace.e("BluetoothModule", "callback is null");
            return;
        }
        // 蓝牙适配器未初始化
        if (!stateHolder.isInitialized()) {
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "BluetoothAdapter not init", "getBluetoothDevices");
            return;
        }

        // 检查蓝牙是否打开
        if (!BTHelper.getInstance().isBluetoothEnabled(appInstance)) {

            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "BluetoothAdapter not init", "getBluetoothDevices",
                    "bluetooth is not turned");
            return;
        }
        AscfTrace.i("BluetoothModule", "getBluetoothDevices");

        // 检查是否拥有蓝牙权限
        BTUtil.requestBluetoothPermission(appInstance, () -> getDevicesRelay(appInstance, callback),
                () -> failDevicesPermissionDenied(callback, "getBluetoothDevices"));
    }

    private void getDevicesRelay(AppInstance appInstance, ICallback callback) {
        // 获取发现蓝牙设备。
        getBluetoothDevices(appInstance, callback);
    }

    /**
     * 获取已发现的设备，并追加设备模型列表中的设备
     *
     * @param appInstance appInstance
     * @param callback    callback
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    public void getBluetoothDevices(AppInstance appInstance, ICallback callback) {
        // Starts from the discovered devices held by BTDataManager. If that list is empty,
        // {"devices":[]} is returned at once on the calling thread and connected or bonded devices
        // are not added. Otherwise connected and bonded devices are merged in and the result is
        // posted on the UI thread.
        ErrorCode errorCode = ErrorCode.GET_BLUETOOTH_DEVICES_ERROR;
        JSONArray devices = new JSONArray();
        JSONObject result = new JSONObject();
        try {
            devices = dataManager.getDevicesJson();
        } catch (JSONException e) {
            BTUtil.failWithException("BluetoothModule", callback, errorCode,
                    "getBluetoothDevices error", "getBluetoothDevicesExecute", e);
            return;
        }
        // The empty-list reply skips the app instance check below, so an empty result can be
        // returned even when appInstance is null.
        if (JsonUtil.isEmpty(devices)) {
            try {
                result.put("devices", new JSONArray());
            } catch (JSONException e) {
                BTUtil.failWithError("BluetoothModule", callback, errorCode,
                        "getBluetoothDevices error", "getBluetoothDevicesExecute");
                return;
            }
            callback.onSuccess(result);
            return;
        }
        if (appInstance == null) {
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "getBluetoothDevices error", "getBluetoothDevicesExecute");
            return;
        }
        List<BTDeviceModel> models = new ArrayList<>();
        // Connected and bonded devices are first gathered into a separate model list through
        // BTUtil.addOrUpdateDevice, then turned into JSON and appended after the discovered
        // entries.
        for (BTDeviceModel model : BTUtil.getConnectedAndBondedDevices(appInstance.getContext())) {
            BTUtil.addOrUpdateDevice(model, models, false, false);
        }
        try {
            for (BTDeviceModel model : models) {
                devices.put(BTUtil.deviceToJson(model));
            }
            result.put("devices", devices);
        } catch (JSONException e) {
            BTUtil.failWithException("BluetoothModule", callback, errorCode,
                    "getBluetoothDevices error", "getBluetoothDevicesExecute", e);
            return;
        }
        // Only this non-empty path calls back on the UI thread; the empty path above calls back
        // directly.
        ThreadUtil.runOnUiThread(() -> notifyResult(callback, result));
    }

    private static void notifyResult(ICallback callback, JSONObject result) {
        callback.onSuccess(result);
    }

    /**
     * 开始搜寻附近的蓝牙设备
     */
    public void startDiscovery(AppInstance appInstance, JSONObject paramObj,
                               @NonNull ICallback callback) {
        // The state checks come first, then parameter parsing, then validation of the parsed
        // values, then the scanning and location checks, and last the permission request.
        ErrorCode errorCode = ErrorCode.START_BLUETOOTH_DEVICES_DISCOVERY_ERROR;
        if (appInstance == null) {
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "startBluetoothDevicesDiscovery error", "startDevicesDiscovery",
                    "appInstance is null");
            return;
        }
        if (!stateHolder.isInitialized()) {
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "startBluetoothDevicesDiscovery error", "startDevicesDiscovery",
                    "appInstance is null");
            return;
        }
        if (!BTHelper.getInstance().isBluetoothEnabled(appInstance)) {
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "Bluetooth not available", "startDevicesDiscovery",
                    "bluetooth is not turned");
            return;
        }
        // Defaults when paramObj or a key is missing: interval 0, no service filter, duplicates
        // not allowed.
        int state = 0;
        String[] serviceUuids = null;
        boolean isAllowDuplicate = false;
        if (paramObj != null) {
            try {
                if (paramObj.has("services")) {
                    JSONArray serviceArr = paramObj.getJSONArray("services");
                    List<String> uuidList = new ArrayList<>();
                    for (int i = 0; i < serviceArr.length(); i++) {
                        // Each entry is lowercased with Locale.US. A 16-bit short form such as
                        // "FEE7" becomes "fee7" and is then expanded by BTUtil.getBluetoothUuid;
                        // any other string is kept only lowercased.
                        String uuid = serviceArr.get(i).toString().toLowerCase(Locale.US);
                        if (BTUtil.isUuid16(uuid)) {
                            uuid = BTUtil.getBluetoothUuid(uuid);
                        }
                        uuidList.add(uuid);
                    }
                    int size = uuidList.size();
                    // An empty services array leaves serviceUuids null, which means no filter, the
                    // same as omitting the key.
                    if (size > 0) {
                        serviceUuids = uuidList.toArray(new String[size]);
                    }
                }

                if (paramObj.has("allowDuplicatesKey")) {
                    isAllowDuplicate = paramObj.getBoolean("allowDuplicatesKey");
                }

                if (paramObj.has("interval")) {
                    state = paramObj.getInt("interval");
                }
            } catch (Exception e) {
                BTUtil.failWithException("BluetoothModule", callback, errorCode, "invalidParam",
                        "startDevicesDiscovery", e);
                return;
            }
        }
        // The filter, duplicate setting and interval are stored before they are validated below,
        // so a call that is then rejected still overwrites the values saved by the previous call.
        this.serviceUuids = serviceUuids;
        stateHolder.setAdapterReady(isAllowDuplicate);
        stateHolder.setState(state);
        AscfTrace.i("BluetoothModule", "handleDiscovery");

        if (serviceUuids != null) {
            int i = 0, count = serviceUuids.length;
            while (i < count) {
                String uuid = serviceUuids[i];
                // After expansion, every non-empty entry must be a 128-bit UUID. Empty strings
                // pass this check.
                if (!TextUtils.isEmpty(uuid) && !BTUtil.isUuid128(uuid)) {
                    BTUtil.failWithError("BluetoothModule", callback, errorCode, "uuid invalid",
                            "startDevicesDiscovery");
                    return;
                }
                i++;
            }
        }

        // A negative interval is rejected before the upper bound is checked.
        if (stateHolder.getState() < 0) {
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "interval must be a non-negative number",
                    "startDevicesDiscovery");
            return;
        }
        // Integer division truncates: 86400999 / 1000 = 86400 passes, while 86401000 / 1000 =
        // 86401 is rejected as too large.
        if (stateHolder.getState() / 1000 > 86400) {
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "interval is too large", "startDevicesDiscovery");
            return;
        }
        AscfTrace.i("BluetoothModule", "isBLEScanning:" + stateHolder.isBleScanning());
        // A second start while scanning is rejected; stopDiscovery must run first.
        if (stateHolder.isBleScanning()) {
            // 蓝牙搜索功能正在被使用。
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "Search is enabled", "startDevicesDiscovery");
            return;
        }
        // Location services must be on, in addition to Bluetooth, before a scan is requested.
        if (!LocationUtils.isLocationEnabled(appInstance.getContext())) {
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "location not turn on", "startDevicesDiscovery");
            return;
        }
        BTUtil.requestBluetoothAndLocationPermission(appInstance, () -> startScanWithCallback(callback, appInstance),
                () -> failScanPermissionDenied(callback, "startDevicesDiscovery"));
    }

    /**
     * Reads the interval and filter when permission is granted, so it uses the values from the
     * latest startDiscovery call.
     */
    private void startScanWithCallback(ICallback callback, AppInstance appInstance) {
        startScanExecute(stateHolder.getState(), callback, serviceUuids, appInstance);
    }

    /**
     * Returns null for a null app instance, so registerDeviceFoundReceiver can treat a missing
     * instance and a missing adapter the same way.
     */
    private BluetoothAdapter getAdapter(AppInstance appInstance) {
        if (appInstance == null) {
            return null;
        }
        return BTHelper.getInstance().getAdapter2(appInstance.getContext());
    }

    /**
     * 注册发现设备的广播接收器
     */
    public void enableDeviceFound(AppInstance appInstance) {
        registerDeviceFoundReceiver(appInstance);
    }

    /**
     * The device-found receiver is registered only when an app instance and an adapter both exist;
     * otherwise the call is only logged.
     */
    private void registerDeviceFoundReceiver(AppInstance appInstance) {
        if (appInstance == null) {
            AscfTrace.e("BluetoothModule", "appInstance is null");
            return;
        }
        if (getAdapter(appInstance) == null) {
            AscfTrace.e("BluetoothModule", "adapter is null");
            return;
        }
        receiverManager.registerReceiver(BTReceiver.DEVICE_FOUNT_LOCAL_RECEIVER);
    }

    /**
     * Releases the receivers, stops any running scan, resets the state holder, and then drops the
     * singleton so the next getInstance builds a fresh instance. It is synchronized so two
     * releases cannot interleave.
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_SCAN)
    public synchronized void releaseInstance() {
        receiverManager.release();

        if (stateHolder.isBleScanning()) {
            AscfTrace.i("BluetoothModule", "removeReceivers stopScan");
            BTUtil.finishScan(scanCallback, stateHolder);
        }
        stateHolder.release();

        instance = null;
    }

    /*校验搜索间隔并开始扫描*/
    @RequiresPermission(Manifest.permission.BLUETOOTH_SCAN)
    private void startScanExecute(int state, ICallback callback, String[] serviceUuids, AppInstance appInstance) {
        // The scan settings builder is made before the interval is checked again here, so an
        // invalid interval is still passed to BTUtil.buildScanSettings first.
        ErrorCode errorCode = ErrorCode.START_BLUETOOTH_DEVICES_DISCOVERY_ERROR;

        // 创建搜索配置。
        ScanSettings.Builder builder = BTUtil.buildScanSettings(state,
                BTHelper.getInstance().getAdapter2(appInstance.getContext()), callback);

        // 非法的时间。
        if (state < 0 || state / 1000 > 86400) {
            BTUtil.failWithError("BluetoothModule", callback, errorCode,
                    "interval must be a non-negative number", "startBluetoothDevicesDiscoveryExecute");
            return;
        }

        // A null builder is taken to mean BLE scanning is not available, and is reported as
        // "Bluetooth not available".
        if (builder == null) {
            // 设备不支持蓝牙搜索功能（BLE）。
            AscfTrace.e("BluetoothModule", "Bluetooth not available");
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "startBluetoothDevicesDiscovery error", "startBluetoothDevicesDiscoveryExecute",
                    "Bluetooth not available");
            return;
        }

        // 注册状态改变的广播接收器。
        receiverManager.registerReceiver(BTReceiver.SHOULD_SCAN_GLOBAL_RECEIVER);
        AscfTrace.i("BluetoothModule", "preStartScan");

        try {
            // Filters come from the stored UUIDs (null means no filter). The app is told the scan
            // started only after BTUtil.startScan returns.
            BTUtil.startScan(BTUtil.buildScanFilters(serviceUuids), builder, scanCallback, stateHolder);
            // 通过回调通知蓝牙开始搜索。
            BTUtil.notifyScanStarted(callback, appInstance);
        } catch (NoSuchMethodError e) {
            // 设备不支持蓝牙搜索功能（BLE）。
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "startBluetoothDevicesDiscovery error", "startBluetoothDevicesDiscoveryExecute", e.getMessage());
        }
    }

    /**
     * 开启蓝牙适配器
     * <br>与 closeBluetoothAdapter互逆。
     * @param appInstance appInstance
     * @param callback    callback
     */
    public void openAdapter(AppInstance appInstance, ICallback callback) {
        // Only the callback is checked up front; the Bluetooth-on check happens in
        // openAdapterExecute after permission is granted.
        if (callback == null) {
            AscfTrace.e("BluetoothModule", "callback is null");
            return;
        }
        ErrorCode errorCode = ErrorCode.OPEN_BLUETOOTH_ADAPTER_ERROR;
        AscfTrace.i("BluetoothModule", "openBluetoothAdapter");

        // 检查是否拥有蓝牙权限。
        BTUtil.requestBluetoothPermission(appInstance, () -> openAdapterExecute(appInstance, callback,
                errorCode, "openBluetoothAdapter"), () -> failOpenPermissionDenied(callback,
                "openBluetoothAdapter"));
    }

    /**
     * Denial action for openAdapter. It reports PERMISSION_DENIED_ERROR under the
     * "BluetoothModule" log tag.
     */
    private static void failOpenPermissionDenied(ICallback callback, String apiName) {
        BTUtil.failWithError("BluetoothModule", callback,
                ErrorCode.PERMISSION_DENIED_ERROR, "has no permission", apiName);
    }

    /**
     * Denial action for clearDataListenerSafe. It only logs, because that API has no callback.
     */
    private static void logMissingPermissionDiscovery() {
        AscfTrace.d("BleDeviceCenterModule", "not have the Bluetooth permission");
    }

    /**
     * 开启蓝牙适配器：注册接收器并标记初始化完成
     *
     * @param appInstance appInstance
     * @param callback    ICallback
     * @param errorCode   errorCode
     * @param apiName     apiName
     */
    private void openAdapterExecute(AppInstance appInstance, ICallback callback,
                                    ErrorCode errorCode, String apiName) {
        // 判断蓝牙是否打开。
        if (!BTHelper.getInstance().isBluetoothEnabled(appInstance)) {
            // If Bluetooth is off, the call fails before any receiver is registered or the
            // initialized flag is set.
            BTUtil.failWithMessage("BluetoothModule", callback, errorCode,
                    "Bluetooth not available", apiName, "bluetooth is not turned");
            return;
        }

        // 注册扫描和状态监听的接收器
        receiverManager.registerReceiver(BTReceiver.SCAN_STATE_LOCAL_RECEIVER);
        // Registers both the scan-state receiver and the adapter-state receiver;
        // closeBluetoothAdapter removes them through unregisterAll.
        receiverManager.registerReceiver(BTReceiver.ADAPTER_STATE_GLOBAL_RECEIVER);

        // Setting this flag unblocks stopDiscovery, startDiscovery, requestBluetoothDevices and
        // the GATT service and characteristic calls, which all check isInitialized. The
        // device-found receiver is registered before success is reported.
        stateHolder.setInitialized(true); // 蓝牙初始化完成
        enableDeviceFound(appInstance);
        callback.onSuccess(null); // 回调传值
    }

    /**
     * 获取已连接设备
     *
     * @param appInstance appInstance
     * @param callback    callback
     * @param services    services
     */
    public void getConnectedDevices(AppInstance appInstance, ICallback callback,
                                    JSONArray services) {
        // No initialized or Bluetooth-on check is made here; the services array goes straight to
        // the permission-granted path.
        ErrorCode errorCode = ErrorCode.GET_BLUETOOTH_DEVICES_ERROR;
        // 检查是否拥有蓝牙权限。
        BTUtil.requestBluetoothPermission(appInstance,
                () -> getConnectedDevicesRelay(services, callback),
                () -> failDevicePermissionDenied(callback, "getConnectedBluetoothDevices"));
    }

    /**
     * 关闭蓝牙适配器
     *
     * @param callback ICallback
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH_SCAN)
    public void closeBluetoothAdapter(ICallback callback) {
        // Undoes openAdapter in reverse: stops the device-found receiver, unregisters every
        // receiver, stops any scan, clears the cached devices, and lowers the initialized flag.
        if (callback == null) {
            AscfTrace.e("BluetoothModule", "callback is null");
            return;
        }
        // 注销蓝牙设备搜索功能动态广播接收器
        BTUtil.stopDeviceFoundReceiver();

        // 注销所有蓝牙初始化时注册的接收器
        receiverManager.unregisterAll();

        // 如果正在搜寻蓝牙，停止搜寻
        if (stateHolder.isBleScanning()) {
            AscfTrace.i("BluetoothModule", "removeReceivers stopScan");
            BTUtil.finishScan(scanCallback, stateHolder);
        }

        // 清空搜索到的蓝牙和连接的蓝牙数据
        dataManager.clearDevices();
        // 蓝牙关闭
        stateHolder.setInitialized(false);
        // Success is reported after the initialized flag is cleared, so any call made later fails
        // with "BluetoothAdapter not init" until openAdapter runs again.
        callback.onSuccess(null);
    }

    private void getConnectedDevicesRelay(JSONArray services, ICallback callback) {
        // 处理结果。
        getConnectedDevicesExecute(services, callback);
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void getConnectedDevicesExecute(JSONArray services, ICallback callback) {
        // 错误码。
        ErrorCode errorCode = ErrorCode.GET_BLUETOOTH_DEVICES_ERROR;
        // Each requested service UUID is normalized by BTUtil.normalizeUuid so it can be compared
        // with the UUIDs read from each GATT. One non-string entry fails the whole call.
        String[] filterServices = new String[services.length()];
        try {
            for (int i = 0; i < services.length(); i++) {
                filterServices[i] = BTUtil.normalizeUuid(services.getString(i));
            }
        } catch (JSONException e) {
            BTUtil.failWithException("BluetoothModule", callback, errorCode,
                    "get connected devices error", "getConnectedBluetoothDevicesExecute", e);
            return;
        }

        // 产生结果。
        JSONObject result = new JSONObject();
        JSONArray devices = new JSONArray();
        // Walks every cached GATT connection and lists a device when any of its primary service
        // UUIDs is in the filter.
        for (BluetoothGatt g : dataManager.getGattList()) {
            List<String> uuids = BTUtil.getPrimaryServiceUuids(g.getServices());

            if (BTUtil.containsAnyUuid(filterServices, uuids)) {
                // 原生平台增加设备到检索的蓝牙设备。
                addConnectedDevice(devices, g);
            }
        }
        // 传递结果。
        ThreadUtil.runOnUiThread(() -> notifyConnectedDevices(result, devices, callback, errorCode,
                "getConnectedBluetoothDevicesExecute"));
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    private void addConnectedDevice(JSONArray devices, BluetoothGatt g) {
        // A GATT with no device is skipped, and a missing name or address becomes "", so every
        // listed entry has both keys.
        JSONObject json = new JSONObject();

        try {
            BluetoothDevice device = g.getDevice();
            if (device == null) {
                return;
            }
            String deviceName = device.getName();
            String address = device.getAddress();

            deviceName = TextUtils.isEmpty(deviceName) ? "" : deviceName;
            address = TextUtils.isEmpty(address) ? "" : address;

            json.put("name", deviceName).put("deviceId", address);
            devices.put(json);
        } catch (JSONException e) {
            AscfTrace.e("BleDeviceCenterModule", "addToConnectedBluetoothDevices", e);
        }
    }

    /**
     * Runs on the UI thread. Putting the array into the result and calling back share one try
     * block, so an exception from either becomes a failure report.
     */
    private static void notifyConnectedDevices(JSONObject result, JSONArray devices,
                                               ICallback callback, ErrorCode errorCode, String apiName) {
        try {
            result.put("devices", devices);
            callback.onSuccess(result);
        } catch (Exception e) {
            BTUtil.failWithException("BleDeviceCenterModule", callback, errorCode,
                    "get connected devices error", apiName, e);
        }
    }

    /**
     * 获取已连接设备的服务列表
     */
    public void getBLEDeviceServices(AppInstance appInstance, ICallback callback,
                                     BleDeviceCenterModule.GetBLEServicesBean getBLEServicesBean) {
        // A missing deviceId throws PARAMETER_ERROR, while an uninitialized adapter is reported
        // through callback.onFail.
        AscfTrace.i("BleDeviceCenterModule", "getBLEDeviceServices");
        // 错误码。
        ErrorCode errorCode = ErrorCode.GET_BLE_DEVICE_SERVICES_ERROR;

        String deviceId = getBLEServicesBean.getDeviceId();

        if (TextUtils.isEmpty(deviceId)) {
            throw ErrorCode.PARAMETER_ERROR.createException("deviceId is required.");
        }

        if (!stateHolder.isInitialized()) {
            AscfTrace.i("BleDeviceCenterModule", "BluetoothAdapter not init");
            callback.onFail(errorCode.createApiError("BluetoothAdapter not init"));
            return;
        }
        // 检查权限。
        BTUtil.requestBluetoothPermission(appInstance,
                () -> getServicesExecute(deviceId, callback, errorCode, "getBLEDeviceServices"),
                () -> failDeviceIdPermissionDenied("getBLEDeviceServices", callback));
    }

    /**
     * Denial action for getBLEDeviceServices. It uses BTUtil.failNoPermission instead of the
     * shared PERMISSION_DENIED_ERROR helpers.
     */
    private static void failDeviceIdPermissionDenied(String apiName, ICallback callback) {
        BTUtil.failNoPermission("BleDeviceCenterModule", apiName, callback);
    }

    private void getServicesExecute(String deviceId, ICallback callback,
                                    ErrorCode errorCode, String apiName) {
        try {

            // Calling connect() on a cached client asks the stack to reconnect and returns whether
            // that request was accepted; a missing client or a false return is reported as
            // "Bluetooth not connected".
            BluetoothGatt gatt = BTUtil.getGattByAddress(deviceId);
            if (gatt == null || !gatt.connect()) {
                callback.onFail(errorCode.createApiError("Bluetooth not connected"));
                return;
            }

            // 获取蓝牙服务列表。
            notifyServices(deviceId, callback);
        } catch (JSONException e) {
            BTUtil.failWithException("BleDeviceCenterModule", callback, errorCode,
                    "get device services error", apiName, e);
        }
    }

    /**
     * Public so it can be called directly with a known deviceId. Each service becomes {"uuid",
     * "isPrimary"}, with the UUID uppercased; for example "0000180f-0000-1000-8000-00805f9b34fb"
     * becomes "0000180F-0000-1000-8000-00805F9B34FB". An empty service list is a failure ("no
     * service").
     */
    public void notifyServices(String deviceId, ICallback callback) throws JSONException {
        List<BluetoothGattService> btServices = BTUtil.getGattServices(deviceId);

        if (CollectionUtil.isEmpty(btServices)) {
            BTUtil.failWithMessage("BleDeviceCenterModule", callback,
                    ErrorCode.GET_BLE_DEVICE_SERVICES_ERROR, "get device services error",
                    "getBLEDeviceServicesExecute", "no service");
            return;
        }

        JSONObject result = new JSONObject();
        JSONArray services = new JSONArray();

        for (BluetoothGattService bluetoothGattService : btServices) {
            JSONObject jsonObject = new JSONObject();
            String uuid = bluetoothGattService.getUuid().toString();
            uuid = TextUtils.isEmpty(uuid) ? "" : uuid.toUpperCase(Locale.ROOT);
            jsonObject.put("uuid", uuid);
            // isPrimary is true only for SERVICE_TYPE_PRIMARY; secondary services report false.
            jsonObject.put("isPrimary",
                    bluetoothGattService.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.put(jsonObject);
        }

        result.put("services", services);
        callback.onSuccess(result);
    }

    public void getBLECharacteristics(AppInstance appInstance, BLEDeviceBean bean, ICallback callback) {
        // Throws PARAMETER_ERROR on a malformed bean before the adapter state is checked; the
        // later failures are reported through the callback.
        checkBleDeviceBean(bean, ErrorCode.PARAMETER_ERROR);

        if (!stateHolder.isInitialized()) {
            AscfTrace.i("BleDeviceCenterModule", "BluetoothAdapter not init");
            callback.onFail(ErrorCode.GET_BLE_DEVICE_SERVICES_ERROR.createApiError(
                    "BluetoothAdapter not init"));
            return;
        }
        String deviceId = bean.deviceId;
        String serviceId = bean.serviceId;
        BTUtil.requestBluetoothAndLocationPermission(appInstance, () -> getCharacteristicsExecute(bean, callback, deviceId,
                serviceId), () -> throwCharacteristicPermissionDenied());
    }

    /**
     * Checks for a connected client, then for cached services, then for the requested service. A
     * failure in the JSON conversion is thrown rather than sent to the callback.
     */
    private static void getCharacteristicsExecute(BLEDeviceBean bean, ICallback callback, String deviceId, String serviceId) {
        BluetoothGatt gatt = BTUtil.getGattByAddress(bean.deviceId);
        if (gatt != null && gatt.connect()) {
            List<BluetoothGattService> gattServices = BTUtil.getGattServices(deviceId);
            if (CollectionUtil.isEmpty(gattServices)) {
                callback.onFail(ErrorCode.GET_BLE_DEVICE_SERVICES_ERROR.createApiError(
                        "getBLEDeviceCharacteristics:services is null"));
                return;
            }
            BluetoothGattService gattService = BTUtil.findServiceByUuid(serviceId, gattServices);
            if (gattService == null) {
                callback.onFail(ErrorCode.GET_BLE_DEVICE_CHARACTERISTICS_ERROR
                        .createApiError("bluetoothGattService is null"));
                return;
            }
            JSONObject result;
            try {
                result = BTUtil.getCharacteristicsJson(gattService.getCharacteristics());
            } catch (JSONException e) {
                throw ErrorCode.GET_BLE_DEVICE_CHARACTERISTICS_ERROR.createException(
                        "jsonObject conversion error");
            }
            callback.onSuccess(result);
        } else {
            callback.onFail(ErrorCode.GET_BLE_DEVICE_CHARACTERISTICS_ERROR.createApiError(
                    "Bluetooth not connected"));
        }
    }

    public void readCharacteristic(AppInstance appInstance, ReadBLECharacteristicBean bean, ICallback callback) {
        checkReadBean(bean, ErrorCode.PARAMETER_ERROR);

        if (!stateHolder.isInitialized()) {
            AscfTrace.i("BleDeviceCenterModule", "BluetoothAdapter not init");
            callback.onFail(ErrorCode.READ_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                    "BluetoothAdapter not init"));
            return;
        }
        BTUtil.requestBluetoothAndLocationPermission(appInstance, 
                () -> readCharacteristicExecute(bean, callback),
                () -> throwReadPermissionDenied());
    }

    /**
     * readCharacteristic on BluetoothGatt only queues the read. Success here means the request was
     * accepted; the value itself arrives later through the GATT callback.
     */
    private static void readCharacteristicExecute(ReadBLECharacteristicBean bean, ICallback callback) {
        BluetoothGatt gatt = BTUtil.getGattByAddress(bean.deviceId);
        if (gatt != null && gatt.connect()) {
            BluetoothGattCharacteristic gattCharacteristic = BTUtil.getCharacteristic(bean.deviceId, bean.serviceId,
                    bean.characteristicId);
            if (gattCharacteristic == null) {
                callback.onFail(ErrorCode.READ_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                        "read BLECharacteristic Value is null"));
                return;
            }
            // A false return means the stack did not accept the read request, for example when
            // another GATT operation is still pending.
            boolean success = gatt.readCharacteristic(gattCharacteristic);
            if (!success) {
                callback.onFail(ErrorCode.READ_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                        "read BLECharacteristic Value is fail"));
                return;
            }
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.READ_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                    "Bluetooth not connected"));
        }
    }

    /**
     * Throws PARAMETER_ERROR when the bean fails checkWriteBean; an uninitialized adapter is
     * reported through the callback.
     */
    public void writeCharacteristic(AppInstance appInstance, WriteBLECharacteristicBean bean, ICallback callback) {
        checkWriteBean(bean, ErrorCode.PARAMETER_ERROR);

        if (!stateHolder.isInitialized()) {
            AscfTrace.i("BleDeviceCenterModule", "BluetoothAdapter not init");
            callback.onFail(ErrorCode.WRITE_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                    "BluetoothAdapter not init"));
            return;
        }
        BTUtil.requestBluetoothAndLocationPermission(appInstance, 
                () -> writeCharacteristicExecute(bean, callback),
                () -> throwWritePermissionDenied());
    }

    private static void writeCharacteristicExecute(WriteBLECharacteristicBean bean, ICallback callback) {

            BluetoothGatt gatt = BTUtil.getGattByAddress(bean.deviceId);
            if (gatt != null && gatt.connect()) {
                BluetoothGattCharacteristic gattCharacteristic = BTUtil.getCharacteristic(bean.deviceId,
                        bean.serviceId, bean.characteristicId);
                if (gattCharacteristic == null) {
                    callback.onFail(ErrorCode.WRITE_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                            "write BLECharacteristic Value is null"));
                    return;
                }
                // An empty writeType leaves the characteristic's current write type unchanged;
                // otherwise the string is mapped by BTUtil.getWriteTypeValue.
                if (!TextUtils.isEmpty(bean.writeType)) {
                    gattCharacteristic.setWriteType(BTUtil.getWriteTypeValue(bean.writeType));
                }
                // The value arrives Base64-encoded from the app and is decoded to raw bytes;
                // checkWriteBean has already run checkValue on it.
                gattCharacteristic.setValue(BTUtil.decodeBase64(bean.value));
                // Like reads, the write is only queued, and success means the stack accepted the
                // request.
                boolean success = gatt.writeCharacteristic(gattCharacteristic);
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFail(ErrorCode.WRITE_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                            "write BLECharacteristic Value is fail"));
                }
            } else {
                callback.onFail(ErrorCode.WRITE_BLE_CHARACTERISTIC_VALUE_ERROR.createApiError(
                        "Bluetooth not connected"));
            }
    }

    /**
     * Throws PARAMETER_ERROR when the bean fails checkNotifyBean; an uninitialized adapter is
     * reported through the callback.
     */
    public void notifyCharacteristic(AppInstance appInstance, NotifyBLECharacteristicBean bean, ICallback callback) {
        checkNotifyBean(bean, ErrorCode.PARAMETER_ERROR);

        if (!stateHolder.isInitialized()) {
            AscfTrace.i("BleDeviceCenterModule", "BluetoothAdapter not init");
            callback.onFail(ErrorCode.NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE_ERROR.createApiError(
                    "BluetoothAdapter not init"));
            return;
        }
        BTUtil.requestBluetoothAndLocationPermission(appInstance, 
                () -> notifyCharacteristicExecute(bean, callback),
                () -> throwNotifyPermissionDenied());
    }

    private static void notifyCharacteristicExecute(NotifyBLECharacteristicBean bean, ICallback callback) {
        BluetoothGatt gatt = BTUtil.getGattByAddress(bean.deviceId);
        if (gatt != null && gatt.connect()) {
            BluetoothGattCharacteristic gattCharacteristic = BTUtil.getCharacteristic(bean.deviceId,
                    bean.serviceId, bean.characteristicId);
            if (gattCharacteristic == null) {
                callback.onFail(ErrorCode.NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE_ERROR.createApiError(
                        "notify BLECharacteristic Value is null"));
                return;
            }

            // setCharacteristicNotification only turns delivery on or off locally. The remote
            // device also needs the CCCD write below before it sends notifications or indications.
            boolean success = gatt.setCharacteristicNotification(gattCharacteristic, bean.state);
            if (success) {
                BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(cccdUuid);
                if (descriptor == null) {
                    AscfTrace.i("BleDeviceCenterModule", "CCCD descriptor not found!");
                    callback.onFail(ErrorCode.NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE_ERROR.createApiError(
                            "CCCD descriptor not found!"));
                    return;
                }
                // When the characteristic supports both indication and notification, indication is
                // chosen. Disabling always writes DISABLE_NOTIFICATION_VALUE.
                if (bean.state) {
                    int properties = gattCharacteristic.getProperties();
                    boolean isIndication = (properties &
                            BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
                    boolean isNotification = (properties &
                            BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
                    if (isIndication) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    } else if (isNotification) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }

                // Success is reported once the descriptor write is queued, not after the remote
                // device confirms it.
                boolean started = gatt.writeDescriptor(descriptor);
                if (!started) {
                    AscfTrace.i("BleDeviceCenterModule", "writeDescriptor failed to queue");
                    callback.onFail(ErrorCode.NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE_ERROR.createApiError(
                            "writeDescriptor failed to queue"));
                    return;
                }
                callback.onSuccess();
            } else {
                callback.onFail(ErrorCode.NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE_ERROR.createApiError(
                        "notify BLECharacteristic Value Change is fail"));
            }
        } else {
            callback.onFail(ErrorCode.NOTIFY_BLE_CHARACTERISTIC_VALUE_CHANGE_ERROR.createApiError(
                    "Bluetooth not connected"));
        }
    }

    /**
     * Parameters for getBLECharacteristics. Both fields are marked required and are checked again
     * by checkBleDeviceBean.
     */
    public static class BLEDeviceBean {
        @Param(required = true)
        String deviceId;
        @Param(required = true)
        String serviceId;
    }

    /**
     * Parameters for readCharacteristic, checked by checkReadBean.
     */
    public static class ReadBLECharacteristicBean {
        @Param(required = true)
        String deviceId;
        @Param(required = true)
        String serviceId;
        @Param(required = true)
        String characteristicId;
    }

    /**
     * Parameters for writeCharacteristic. value is Base64 text, and writeType is optional.
     */
    public static class WriteBLECharacteristicBean {
        @Param(required = true)
        String deviceId;
        @Param(required = true)
        String serviceId;
        @Param(required = true)
        String characteristicId;
        @Param(required = true)
        String value;
        /**
         * Defaults to "" so that an omitted write type leaves the characteristic's write type as
         * it is in writeCharacteristicExecute.
         */
        @Param(required = false)
        String writeType = "";
    }

    /**
     * Parameters for notifyCharacteristic. state true turns notifications on and false turns them
     * off.
     */
    public static class NotifyBLECharacteristicBean {
        @Param(required = true)
        String deviceId;
        @Param(required = true)
        String serviceId;
        @Param(required = true)
        String characteristicId;
        /**
         * Boxed so that a missing value stays null and checkState can reject it.
         */
        @Param(required = true)
        Boolean state;
        /**
         * Optional, defaulting to ""; checkNotifyBean passes it to BTUtil.isValidNotifyType.
         */
        @Param(required = false)
        String type = "";
    }

    /**
     * Throws the given ErrorCode's exception at the first bad field: a null bean, then a deviceId
     * not in MAC form, then a serviceId that is not a 128-bit UUID.
     */
    public void checkBleDeviceBean(BLEDeviceBean bean, ErrorCode errorCode) {
        if (bean == null) {
            throw errorCode.createException("BLEDeviceBean is null");
        }
        if (!BTUtil.isValidMacAddressLog(bean.deviceId)) {
            throw errorCode.createException("deviceId is not available");
        }
        // 检查服务 UUID。
        if (!BTUtil.isUuid128(bean.serviceId)) {
            throw errorCode.createException("serviceId is not available");
        }
        checkDeviceId(bean.deviceId, errorCode);
        checkServiceId(bean.serviceId, errorCode);
    }

    /**
     * Throws when deviceId fails BTUtil.isValidMacAddressLog; all the bean checks share this rule.
     */
    public void checkDeviceId(String deviceId, ErrorCode errorCode) {
        // 检查设备 ID。
        if (!BTUtil.isValidMacAddressLog(deviceId)) {
            throw errorCode.createException("deviceId is not available");
        }
    }

    /**
     * Service IDs must be in 128-bit form here; 16-bit short forms are expanded only in
     * startDiscovery.
     */
    public void checkServiceId(String serviceId, ErrorCode errorCode) {
        // 检查 UUID。
        if (!BTUtil.isUuid128(serviceId)) {
            throw errorCode.createException("serviceId is not available");
        }
    }

    /**
     * Characteristic IDs must also be in 128-bit form.
     */
    public void checkCharacteristicId(String characteristicId, ErrorCode errorCode) {
        // 检查 UUID。
        if (!BTUtil.isUuid128(characteristicId)) {
            throw errorCode.createException("characteristicId is not available");
        }
    }

    public void checkType(String type, ErrorCode errorCode) {
        if (!BTUtil.isValidNotifyType(type)) {
            throw errorCode.createException("type is not available");
        }
    }

    /**
     * Requires text that BTUtil.isValidBase64 accepts, because writeCharacteristicExecute decodes
     * it with BTUtil.decodeBase64.
     */
    public void checkValue(String value, ErrorCode errorCode) {
        if (!BTUtil.isValidBase64(value)) {
            throw errorCode.createException("value is not available");
        }
    }

    public void checkWriteType(String writeType, ErrorCode errorCode) {
        if (!BTUtil.isValidWriteType(writeType)) {
            throw errorCode.createException("writeType is not available");
        }
    }

    /**
     * Rejects only null; both true and false are valid.
     */
    public void checkState(Boolean state, ErrorCode errorCode) {
        if (state == null) {
            throw errorCode.createException("state is not available");
        }
    }

    /**
     * Checks a null bean first, then deviceId, serviceId and characteristicId in that order, and
     * throws at the first failure.
     */
    public void checkReadBean(ReadBLECharacteristicBean bean, ErrorCode errorCode)
            throws AscfException {
        if (bean == null) {
            throw errorCode.createException("ReadBLECharacteristicBean is null");
        }
        checkDeviceId(bean.deviceId, errorCode);
        checkServiceId(bean.serviceId, errorCode);
        checkCharacteristicId(bean.characteristicId, errorCode);
    }

    /**
     * Same order as checkReadBean, then the Base64 value, then the write type.
     */
    public void checkWriteBean(WriteBLECharacteristicBean bean, ErrorCode errorCode)
            throws AscfException {
        if (bean == null) {
            throw errorCode.createException("WriteBLECharacteristicBean is null");
        }
        checkDeviceId(bean.deviceId, errorCode);
        checkServiceId(bean.serviceId, errorCode);
        checkCharacteristicId(bean.characteristicId, errorCode);
        checkValue(bean.value, errorCode);
        checkWriteType(bean.writeType, errorCode);
    }

    /**
     * Same order as checkReadBean, then the notify type, then the required state.
     */
    public void checkNotifyBean(NotifyBLECharacteristicBean bean, ErrorCode errorCode)
            throws AscfException {
        if (bean == null) {
            throw errorCode.createException("NotifyBLECharacteristicBean is null");
        }
        checkDeviceId(bean.deviceId, errorCode);
        checkServiceId(bean.serviceId, errorCode);
        checkCharacteristicId(bean.characteristicId, errorCode);
        checkType(bean.type, errorCode);
        checkState(bean.state, errorCode);
    }

}
