/*
 * Bridges property access and method calls onto a BlueTooth instance. invoke first checks the
 * target, then, if the inherited fieldInfo is set, treats the call as a get or set of one of four
 * JSCallback handler properties; otherwise, or when the field name is none of them, it falls
 * through to dispatch by the inherited methodInfo name. Arguments arrive as an untyped array and
 * are cast by position to each target's parameter types. Only handler reads return a value; every
 * other path yields null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.bluetooth.BlueTooth;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class BlueToothInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "BlueToothInvoker";

    public BlueToothInvoker(String name) {
        super(BlueTooth.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        boolean getFlag = true;
        // A null or mismatched target is logged and returns null, which a caller cannot tell apart
        // from a completed setter or method call.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof BlueTooth)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        BlueTooth inst = (BlueTooth) instance;
        if (this.fieldInfo != null) {
            // A missing, empty or null-first args array means a read, so a handler cannot be
            // cleared by passing null: args {cb} stores cb, while {} or {null} returns the current
            // handler.
            if (args == null || args.length <= 0 || args[0] == null) {
                getFlag = true;
            } else {
                getFlag = false;
            }
            String fieldName = this.fieldInfo.getName();
            // Each handler branch has the same shape: a read returns the getter's value, and a
            // write casts args[0] to JSCallback, stores it and returns null. A value that is not a
            // JSCallback throws ClassCastException.
            if ("__FIELD__onblecharacteristicvaluechange".equals(fieldName)) {
                if (getFlag) {
                    return inst.getOnblecharacteristicvaluechange();
                }
                inst.setOnblecharacteristicvaluechange((JSCallback) args[0]);
                return null;
            } else if ("__FIELD__onadapterstatechange".equals(fieldName)) {
                if (getFlag) {
                    return inst.getOnadapterstatechange();
                }
                inst.setOnadapterstatechange((JSCallback) args[0]);
                return null;
            } else if ("__FIELD__ondevicefound".equals(fieldName)) {
                if (getFlag) {
                    return inst.getOndevicefound();
                }
                inst.setOndevicefound((JSCallback) args[0]);
                return null;
            } else if ("__FIELD__onbleconnectionstatechange".equals(fieldName)) {
                if (getFlag) {
                    return inst.getOnbleconnectionstatechange();
                }
                inst.setOnbleconnectionstatechange((JSCallback) args[0]);
                return null;
            }
        }
        // Reached only when fieldInfo is null or names none of the four handlers. Most operations
        // take an options object in args[0] and the callback in args[1]; getDevices,
        // getAdapterState and stopDevicesDiscovery take just the callback in args[0], so sending
        // them options first throws ClassCastException.
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            if ("getDevices".equals(methodName)) {
                inst.getDevices((JSCallback) args[0]);
            } else if ("closeBLEConnection".equals(methodName)) {
                inst.closeBLEConnection(args[0], (JSCallback) args[1]);
            } else if ("startDevicesDiscovery".equals(methodName)) {
                inst.startDevicesDiscovery(args[0], (JSCallback) args[1]);
            } else if ("getDevicesBattery".equals(methodName)) {
                // getDevicesBattery is the only branch that casts its options, requiring args[0]
                // to be a fastjson JSONObject; any other type throws ClassCastException here,
                // before the module is called.
                inst.getDevicesBattery((JSONObject) args[0], (JSCallback) args[1]);
            } else if ("writeBLECharacteristicValue".equals(methodName)) {
                inst.writeBLECharacteristicValue(args[0], (JSCallback) args[1]);
            } else if ("readBLECharacteristicValue".equals(methodName)) {
                inst.readBLECharacteristicValue(args[0], (JSCallback) args[1]);
            } else if ("createBLEConnection".equals(methodName)) {
                inst.createBLEConnection(args[0], (JSCallback) args[1]);
            } else if ("getAdapterState".equals(methodName)) {
                inst.getAdapterState((JSCallback) args[0]);
            } else if ("notifyBLECharacteristicValueChange".equals(methodName)) {
                inst.notifyBLECharacteristicValueChange(args[0], (JSCallback) args[1]);
            } else if ("stopDevicesDiscovery".equals(methodName)) {
                inst.stopDevicesDiscovery((JSCallback) args[0]);
            } else if ("getBLEDeviceCharacteristics".equals(methodName)) {
                inst.getBLEDeviceCharacteristics(args[0], (JSCallback) args[1]);
            } else if ("openAdapter".equals(methodName)) {
                inst.openAdapter(args[0], (JSCallback) args[1]);
            } else if ("getBLEDeviceServices".equals(methodName)) {
                inst.getBLEDeviceServices(args[0], (JSCallback) args[1]);
            } else if ("getBatteryLevel".equals(methodName)) {
                inst.getBatteryLevel(args[0], (JSCallback) args[1]);
            } else if ("closeAdapter".equals(methodName)) {
                inst.closeAdapter(args[0], (JSCallback) args[1]);
            } else if ("removeAllEventListeners".equals(methodName)) {
                inst.removeAllEventListeners((String) args[0]);
            } else if ("getConnectedDevices".equals(methodName)) {
                inst.getConnectedDevices(args[0], (JSCallback) args[1]);
            } else if ("getConnectStatus".equals(methodName)) {
                inst.getConnectStatus(args[0], (JSCallback) args[1]);
            } else if ("addEventListener".equals(methodName)) {
                // addEventListener needs three entries, two Strings and a Map, so a shorter args
                // array throws on the array access.
                inst.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
            return retObj;
        }
        return null;
    }
}
