package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.sensor.QASensorModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Maps bridge method names onto a QASensorModule; every path returns null.
 */
public class QASensorModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QASensorModuleInvoker";

    public QASensorModuleInvoker(String name) {
        super(QASensorModule.class, name);
    }

    @Override
    public Object invoke(Object obj, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        // A null or foreign instance is logged and returns null. Callers therefore get null both
        // for a rejected instance and for a void call.
        if (obj == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(obj instanceof QASensorModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + obj.getClass());
            return null;
        }
        QASensorModule qASensorModule = (QASensorModule) obj;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            // Each unsubscribe branch reads no arguments, so it runs even when args is null or
            // empty.
            if ("unsubscribeProximity".equals(methodName)) {
                qASensorModule.unsubscribeProximity();
                return null;
            }
            if ("subscribeProximity".equals(methodName)) {
                // Subscribes take the callback at args[0], except accelerometer, which takes a
                // string first and the callback at args[1].
                qASensorModule.subscribeProximity((JSCallback) args[0]);
                return null;
            }
            if ("subscribeLight".equals(methodName)) {
                qASensorModule.subscribeLight((JSCallback) args[0]);
                return null;
            }
            if ("subscribeAccelerometer".equals(methodName)) {
                // Passing the callback first here throws ClassCastException on the String cast.
                qASensorModule.subscribeAccelerometer((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("unsubscribeAccelerometer".equals(methodName)) {
                qASensorModule.unsubscribeAccelerometer();
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                qASensorModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("subscribeStepCounter".equals(methodName)) {
                qASensorModule.subscribeStepCounter((JSCallback) args[0]);
                return null;
            }
            if ("unsubscribeStepCounter".equals(methodName)) {
                qASensorModule.unsubscribeStepCounter();
                return null;
            }
            if ("subscribeCompass".equals(methodName)) {
                qASensorModule.subscribeCompass((JSCallback) args[0]);
                return null;
            }
            if ("unsubscribeLight".equals(methodName)) {
                qASensorModule.unsubscribeLight();
                return null;
            }
            if ("unsubscribeCompass".equals(methodName)) {
                qASensorModule.unsubscribeCompass();
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // Three arguments are required; a non-Map third argument throws
                // ClassCastException.
                qASensorModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        // Unknown names return null with nothing logged.
        return null;
    }
}
