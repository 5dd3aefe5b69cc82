/*
 * Forwards a bridge call to a QASensorModule by matching the bound method's name and calling the
 * corresponding subscribe, unsubscribe or listener method with args cast to its parameters. A null
 * or mismatched target is logged and returns null, and every branch returns null, so sensor
 * readings reach the caller only through the JSCallback handed to a subscribe method. The sensors
 * come in subscribe and unsubscribe pairs: proximity, light, accelerometer, step counter and
 * compass.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.sensor.QASensorModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class QASensorModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QASensorModuleInvoker";

    public QASensorModuleInvoker(String name) {
        super(QASensorModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof QASensorModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QASensorModule sensorModule = (QASensorModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("unsubscribeProximity".equals(methodName)) {
                // Unsubscribe branches take no arguments, so args may be null or empty on them.
                sensorModule.unsubscribeProximity();
                return null;
            }
            if ("subscribeProximity".equals(methodName)) {
                // Most subscribe branches read just one JSCallback from args[0].
                sensorModule.subscribeProximity((JSCallback) args[0]);
                return null;
            }
            if ("subscribeLight".equals(methodName)) {
                sensorModule.subscribeLight((JSCallback) args[0]);
                return null;
            }
            if ("subscribeAccelerometer".equals(methodName)) {
                // The accelerometer is the only subscription that reads a string ahead of its
                // callback, so its callback sits in args[1], not args[0].
                sensorModule.subscribeAccelerometer((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("unsubscribeAccelerometer".equals(methodName)) {
                sensorModule.unsubscribeAccelerometer();
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                sensorModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("subscribeStepCounter".equals(methodName)) {
                sensorModule.subscribeStepCounter((JSCallback) args[0]);
                return null;
            }
            if ("unsubscribeStepCounter".equals(methodName)) {
                sensorModule.unsubscribeStepCounter();
                return null;
            }
            if ("subscribeCompass".equals(methodName)) {
                sensorModule.subscribeCompass((JSCallback) args[0]);
                return null;
            }
            if ("unsubscribeLight".equals(methodName)) {
                sensorModule.unsubscribeLight();
                return null;
            }
            if ("unsubscribeCompass".equals(methodName)) {
                sensorModule.unsubscribeCompass();
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // Module-style registration: two strings and a Map in that order.
                sensorModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        // Reached when no method is bound or the name matches none above; no sensor call is made.
        return null;
    }
}
