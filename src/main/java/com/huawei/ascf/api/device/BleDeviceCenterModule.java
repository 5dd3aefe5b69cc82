/*
 * Exposes BLE connection and GATT characteristic operations to scripts under the module name
 * system.ble, each JS method running off the UI thread and forwarding to a BluetoothBiz object
 * obtained once per module instance, together with the app instance from BaseModule. Connect and
 * disconnect validate the device id before delegating, while the other calls pass their parameter
 * beans straight through. Characteristic and connection-state listeners are switched on and off
 * through paired methods that take no callback. Activity teardown releases the BluetoothBiz
 * instance.
 */
package com.huawei.ascf.api.device;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.biz.BluetoothBiz;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;

import org.json.JSONArray;

/**
 * APIs of BLEDevice Center
 *
 */
@Module(name = "system.ble")
public class BleDeviceCenterModule extends BaseModule {
    private static final String TAG = BleDeviceCenterModule.class.getSimpleName();
    /**
     * Obtained once at construction and used by every method here; onActivityDestroy releases it,
     * but the field keeps the same reference afterwards.
     */
    private final BluetoothBiz mBluetoothBiz = BluetoothBiz.getInstance();

    public BleDeviceCenterModule(String name) {
        super(name);
    }

    @JSMethod(uiThread = false)
    public void closeBLEConnection(ConnectionValueBean connectionData, ICallback callback) {
        // TextUtils.isEmpty rejects both null and empty ids; for example, deviceId "" throws a
        // PARAMETER_ERROR exception before any Bluetooth call, so the callback is never invoked
        // for that request.
        if (TextUtils.isEmpty(connectionData.deviceId)) {
            throw ErrorCode.PARAMETER_ERROR.createException("deviceId is required.");
        }
        mBluetoothBiz.closeConnection(mAppInstance, connectionData.deviceId, callback);
    }

    @JSMethod(uiThread = false)
    public void createBLEConnection(ConnectionValueBean connectionData, ICallback callback) {
        // Same check as closeBLEConnection: a connection attempt is delegated only when a
        // non-empty device id is supplied.
        if (TextUtils.isEmpty(connectionData.deviceId)) {
            throw ErrorCode.PARAMETER_ERROR.createException("deviceId is required.");
        }
        mBluetoothBiz.createConnection(mAppInstance, connectionData.deviceId, callback);
    }

    @JSMethod(uiThread = false)
    public void getBLEDeviceCharacteristics(BluetoothBiz.BLEDeviceBean getBLECharacteristicsBean, ICallback callback) {
        mBluetoothBiz.getBLECharacteristics(mAppInstance, getBLECharacteristicsBean, callback);
    }

    @JSMethod(uiThread = false)
    public void getBLEDeviceServices(GetBLEServicesBean serviceBean, ICallback callback) {
        // Unlike most calls here, this BluetoothBiz method takes the callback before the bean.
        mBluetoothBiz.getBLEDeviceServices(mAppInstance, callback, serviceBean);
    }

    @JSMethod(uiThread = false)
    public void getConnectedBluetoothDevices(GetConnectedDevicesBean getConnectedDevicesBean, ICallback callback) {
        // Only the services array is forwarded, not the bean itself.
        mBluetoothBiz.getConnectedDevices(mAppInstance, callback, getConnectedDevicesBean.services);
    }

    @JSMethod(uiThread = false)
    public void notifyBLECharacteristicValueChange(BluetoothBiz.NotifyBLECharacteristicBean characteristicBean,
                                                   ICallback callback) {
        mBluetoothBiz.notifyCharacteristic(mAppInstance, characteristicBean, callback);
    }

    @JSMethod(uiThread = false)
    public void offBLECharacteristicValueChange() {
        // Counterpart of onBLECharacteristicValueChange; it takes no callback, so scripts get no
        // result from it.
        mBluetoothBiz.clearDataListenerSafe(mAppInstance);
    }

    @JSMethod(uiThread = false)
    public void offBLEConnectionStateChange() {
        AscfTrace.d(TAG, "offBLEConnectionStateChange");
        mBluetoothBiz.onConnectionState(mAppInstance);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The field is final and never reassigned, so this only returns early if getInstance gave
        // null at construction.
        if (mBluetoothBiz == null) {
            return;
        }
        // A SecurityException from the release is logged and swallowed, so the activity teardown
        // still completes.
        try {
            mBluetoothBiz.releaseInstance();
            AscfTrace.i(TAG, "onActivityDestroy");
        } catch (SecurityException e) {
            AscfTrace.e(TAG, "onActivityDestroy", e);
        }
    }

    @JSMethod(uiThread = false)
    public void onBLECharacteristicValueChange() {
        mBluetoothBiz.registerDataListenerSafe(mAppInstance);
    }

    @JSMethod(uiThread = false)
    public void onBLEConnectionStateChange() {
        // The listener is registered only after Bluetooth permission is granted; on denial the
        // failure is only logged, because this method has no callback to report it through.
        BTUtil.requestBluetoothPermission(mAppInstance,
            () -> mBluetoothBiz.onConnectionStateChange(mAppInstance),
            () -> AscfTrace.e(TAG, "onBLEConnectionStateChange fail : has no permission"));
    }

    @JSMethod(uiThread = false)
    public void readBLECharacteristicValue(BluetoothBiz.ReadBLECharacteristicBean characteristicBean, ICallback callback) {
        mBluetoothBiz.readCharacteristic(mAppInstance, characteristicBean, callback);
    }

    @JSMethod(uiThread = false)
    public void writeBLECharacteristicValue(BluetoothBiz.WriteBLECharacteristicBean characteristicBean, ICallback callback) {
        mBluetoothBiz.writeCharacteristic(mAppInstance, characteristicBean, callback);
    }

    /**
     * Parameter bean for connect and disconnect; beyond the required flag, deviceId is also
     * checked for emptiness in code.
     */
    public static class ConnectionValueBean {
        @Param(required = true)
        String deviceId;
    }

    public static class GetConnectedDevicesBean {
        @Param(required = true)
        JSONArray services;
    }

    /**
     * Unlike the other beans, this one exposes its deviceId through a public getter.
     */
    public static class GetBLEServicesBean {
        @Param(required = true)
        String deviceId;

        public String getDeviceId() {
            return deviceId;
        }
    }
}
