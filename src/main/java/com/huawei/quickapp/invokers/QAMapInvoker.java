/*
 * Dispatches a bridge call onto a QAMap component. After the target is confirmed non-null and of
 * type QAMap, a bound computedStyle field is served. Otherwise the bound method name picks one
 * component method, and args are cast positionally to its parameters. Failed checks are logged and
 * return null. Only the computedStyle read and getSupportedCoordTypes return a value; the other
 * map calls report back, if at all, through the JSCallback they receive.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.map.QAMap;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class QAMapInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QAMapInvoker";

    /**
     * Registers QAMap.class with the base class under the given member name; which of fieldInfo or
     * methodInfo is set then decides the path through invoke.
     */
    public QAMapInvoker(String name) {
        super(QAMap.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof QAMap)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QAMap map = (QAMap) instance;
        if (fieldInfo != null) {
            // Empty means a null array, no elements, or a null first element; with, say, a String
            // first argument the computedStyle branch returns null instead of reading the style.
            boolean isArgsEmpty = args == null || args.length <= 0 || args[0] == null;
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                return isArgsEmpty ? map.getComputedStyle() : null;
            }
        }
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("setMaxAndMinScaleLevel".equals(methodName)) {
                // Passes the first argument uncast, so its shape is checked inside the map, not
                // here; setIndoorEnable below does the same.
                map.setMaxAndMinScaleLevel(args[0]);
                return null;
            }
            if ("getCenterLocation".equals(methodName)) {
                map.getCenterLocation((JSCallback) args[0]);
                return null;
            }
            if ("setScalePosition".equals(methodName)) {
                map.setScalePosition(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("setIndoorEnable".equals(methodName)) {
                map.setIndoorEnable(args[0]);
                return null;
            }
            if ("getBoundingClientRect".equals(methodName)) {
                map.getBoundingClientRect((JSCallback) args[0]);
                return null;
            }
            if ("setZoomPosition".equals(methodName)) {
                map.setZoomPosition(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("includePoints".equals(methodName)) {
                map.includePoints((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("convertCoord".equals(methodName)) {
                map.convertCoord((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("animate".equals(methodName)) {
                // The second argument must be a fastjson JSONObject; any other type throws
                // ClassCastException before the map is touched.
                map.animate(args[0],(JSONObject) args[1]);
                return null;
            }
            if ("getScale".equals(methodName)) {
                map.getScale((JSCallback) args[0]);
                return null;
            }
            if ("moveToMyLocation".equals(methodName)) {
                // moveToMyLocation ignores args entirely.
                map.moveToMyLocation();
                return null;
            }
            if ("getRegion".equals(methodName)) {
                map.getRegion((JSCallback) args[0]);
                return null;
            }
            if ("getCoordType".equals(methodName)) {
                map.getCoordType((JSCallback) args[0]);
                return null;
            }
            if ("setCompassPosition".equals(methodName)) {
                map.setCompassPosition(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("translateMarker".equals(methodName)) {
                map.translateMarker((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getSupportedCoordTypes".equals(methodName)) {
                // One of two map branches that return a value, here the map's own result, handed
                // straight back to the bridge.
                return map.getSupportedCoordTypes();
            }
            if ("toTempFilePath".equals(methodName)) {
                map.toTempFilePath((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("switchIndoorFloor".equals(methodName)) {
                map.switchIndoorFloor(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // Component-style registration: an event name plus a JSCallback, not the
                // two-string-and-Map form used by modules.
                map.addEventListener((String)args[0],(JSCallback) args[1]);
                return null;
            }
        }
        return null;
    }
}
