/*
 * Exposes Bluetooth adapter control and device discovery to scripts under the module name
 * system.bluetooth, forwarding each off-UI-thread JS method to a BluetoothBiz object, mostly with
 * the app instance and the script callback. Listener methods come in on/off pairs without
 * callbacks. Closing the adapter is the only call here gated by a permission request. Activity
 * teardown releases the BluetoothBiz instance and swallows any SecurityException.
 */
package com.huawei.ascf.api.device;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.biz.BluetoothBiz;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.common.trace.AscfTrace;

import org.json.JSONObject;

/**
 * APIs of BLE Discover
 *
 */
@Module(name = "system.bluetooth")
public class BluetoothModule extends BaseModule {
    private static final String TAG = BluetoothModule.class.getSimpleName();
    private final BluetoothBiz mBluetoothBiz = BluetoothBiz.getInstance();

    public BluetoothModule(String name) {
        super(name);
    }

    @JSMethod(uiThread = false)
    public void closeBluetoothAdapter(ICallback callback) {
        // On denial, BTUtil.failNoPermission reports the failure through the script callback,
        // tagged with this module's TAG and the method name.
        BTUtil.requestBluetoothPermission(mAppInstance,
            () -> mBluetoothBiz.closeBluetoothAdapter(callback),
            () -> BTUtil.failNoPermission(TAG, "closeBluetoothAdapter", callback));
    }

    @JSMethod(uiThread = false)
    public void getBluetoothAdapterState(ICallback callback) {
        // Unlike the other calls, no app instance is passed; the query gets only the callback.
        mBluetoothBiz.queryAdapterState(callback);
    }

    @JSMethod(uiThread = false)
    public void getBluetoothDevices(ICallback callback) {
        mBluetoothBiz.requestBluetoothDevices(mAppInstance, callback);
    }

    @JSMethod(uiThread = false)
    public void offBluetoothAdapterStateChange() {
        // Counterpart of onBluetoothAdapterStateChange; it takes no callback, so scripts get no
        // result.
        mBluetoothBiz.setAdapterInactive();
    }

    @JSMethod(uiThread = false)
    public void offBluetoothDeviceFound() {
        mBluetoothBiz.releaseUtilState();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mBluetoothBiz == null) {
            return;
        }
        // A SecurityException during release is logged rather than rethrown, so teardown
        // continues.
        try {
            mBluetoothBiz.releaseInstance();
            AscfTrace.i(TAG, "onActivityDestroy");
        } catch (SecurityException e) {
            AscfTrace.e(TAG, "onActivityDestroy", e);
        }
    }

    @JSMethod(uiThread = false)
    public void onBluetoothAdapterStateChange() {
        mBluetoothBiz.onAdapterStateChanged();
    }

    @JSMethod(uiThread = false)
    public void onBluetoothDeviceFound() {
        mBluetoothBiz.enableDeviceFound(mAppInstance);
    }

    @JSMethod(uiThread = false)
    public void openBluetoothAdapter(ICallback callback) {
        mBluetoothBiz.openAdapter(mAppInstance, callback);
    }

    @JSMethod(uiThread = false)
    public void startBluetoothDevicesDiscovery(JSONObject object, ICallback callback) {
        // The discovery options JSONObject is passed through unchanged; this module reads none of
        // its keys.
        mBluetoothBiz.startDiscovery(mAppInstance, object, callback);
    }

    @JSMethod(uiThread = false)
    public void stopBluetoothDevicesDiscovery(ICallback callback) {
        mBluetoothBiz.stopDiscovery(mAppInstance, callback);
    }
}
