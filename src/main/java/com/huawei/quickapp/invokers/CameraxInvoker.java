/*
 * Bridges property reads and writes plus method calls onto a Camerax instance. When the inherited
 * fieldInfo is set, invoke treats the call as a get or set of one of six properties; otherwise, or
 * if the field name is not matched, it dispatches by the inherited methodInfo name, casting
 * positional args to each parameter type. Method calls and rejected targets always yield null;
 * property reads may return a value.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.component.camera.Camerax;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class CameraxInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "CameraxInvoker";

    public CameraxInvoker(String name) {
        super(Camerax.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        boolean getFlag = true;
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Camerax)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        Camerax inst = (Camerax) instance;
        if (this.fieldInfo != null) {
            // Empty, missing or null-first args mean a read, so a property cannot be set to null
            // through this path: {value} writes, while {} and {null} read.
            if (args == null || args.length <= 0 || args[0] == null) {
                getFlag = true;
            } else {
                getFlag = false;
            }
            String fieldName = this.fieldInfo.getName();
            // devicePosition has no read: a get returns null without touching the instance, and
            // only a write reaches setDevicePosition with args[0] cast to String.
            if ("__FIELD__devicePosition".equals(fieldName)) {
                if (getFlag) {
                    return null;
                }
                inst.setDevicePosition((String) args[0]);
                return null;
            } else if ("__FIELD__computedStyle".equals(fieldName)) {
                if (getFlag) {
                    return inst.getComputedStyle();
                }
                return null;
            } else if ("__FIELD__frameSize".equals(fieldName)) {
                if (getFlag) {
                    return inst.getFrameSize();
                }
                inst.setFrameSize((String) args[0]);
                return null;
            } else if ("__FIELD__autoExposureLock".equals(fieldName)) {
                if (getFlag) {
                    return inst.getAutoExposureLock();
                }
                inst.setAutoExposureLock((Boolean) args[0]);
                return null;
            } else if ("__FIELD__autoWhiteBalanceLock".equals(fieldName)) {
                if (getFlag) {
                    return inst.getAutoWhiteBalanceLock();
                }
                inst.setAutoWhiteBalanceLock((Boolean) args[0]);
                return null;
            } else if ("__FIELD__flash".equals(fieldName)) {
                if (getFlag) {
                    return inst.getFlash();
                }
                inst.setFlash((String) args[0]);
                return null;
            }
        }
        // Reached when fieldInfo is null or names none of the six properties. Parameter shapes
        // differ by target: some take a JSONObject, some a String, animate an uncast Object, and
        // the getters only the JSCallback in args[0].
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            if ("setExposureCompensation".equals(methodName)) {
                inst.setExposureCompensation((JSONObject) args[0], (JSCallback) args[1]);
            } else if ("setPreviewFpsRange".equals(methodName)) {
                inst.setPreviewFpsRange((JSONObject) args[0], (JSCallback) args[1]);
            } else if ("startRecord".equals(methodName)) {
                // Unlike Camera.startRecord, which takes a JSONObject, this startRecord casts
                // args[0] to String, so the same options object would throw ClassCastException
                // here.
                inst.startRecord((String) args[0], (JSCallback) args[1]);
            } else if ("getBoundingClientRect".equals(methodName)) {
                inst.getBoundingClientRect((JSCallback) args[0]);
            } else if ("takePhoto".equals(methodName)) {
                inst.takePhoto((String) args[0], (JSCallback) args[1]);
            } else if ("animate".equals(methodName)) {
                // animate takes args[0] uncast and args[1] as a JSONObject with no callback, so
                // its second entry must be an options object.
                inst.animate(args[0], (JSONObject) args[1]);
            } else if ("getPreviewFpsRange".equals(methodName)) {
                inst.getPreviewFpsRange((JSCallback) args[0]);
            } else if ("getSupportedSceneModes".equals(methodName)) {
                inst.getSupportedSceneModes((JSCallback) args[0]);
            } else if ("getSupportedPreviewFpsRange".equals(methodName)) {
                inst.getSupportedPreviewFpsRange((JSCallback) args[0]);
            } else if ("stopRecord".equals(methodName)) {
                inst.stopRecord((JSONObject) args[0], (JSCallback) args[1]);
            } else if ("getExposureCompensationRange".equals(methodName)) {
                inst.getExposureCompensationRange((JSCallback) args[0]);
            } else if ("toTempFilePath".equals(methodName)) {
                inst.toTempFilePath((String) args[0], (JSCallback) args[1]);
            } else if ("getExposureCompensation".equals(methodName)) {
                inst.getExposureCompensation((JSCallback) args[0]);
            } else if ("setSceneMode".equals(methodName)) {
                inst.setSceneMode((JSONObject) args[0], (JSCallback) args[1]);
            } else if ("addEventListener".equals(methodName)) {
                // Unlike the addEventListener branches of the other invokers, this one takes two
                // entries, a String and a JSCallback, rather than two Strings and a Map.
                inst.addEventListener((String) args[0], (JSCallback) args[1]);
            }
            return retObj;
        }
        return null;
    }
}
