/*
 * Forwards a bridge call to a QAGeolocationModule. The bound method's name is compared with fixed
 * strings in turn, the first match casts args to that method's parameters and calls it, and a null
 * or mismatched target is logged and yields null. Only getSupportedCoordTypes hands a value back;
 * every other branch and any unmatched name return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.geolocation.QAGeolocationModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class QAGeolocationModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QAGeolocationModuleInvoker";

    public QAGeolocationModuleInvoker(String name) {
        super(QAGeolocationModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof QAGeolocationModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QAGeolocationModule geolocationModule = (QAGeolocationModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("geocodeQuery".equals(methodName)) {
                // The first argument reaches geocodeQuery uncast, as does the first argument of
                // reverseGeocodeQuery, chooseLocation and openLocation below, so any object type
                // is passed through; only the callback is cast.
                geolocationModule.geocodeQuery(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getLocation".equals(methodName)) {
                geolocationModule.getLocation((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("subscribe".equals(methodName)) {
                geolocationModule.subscribe((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("unsubscribe".equals(methodName)) {
                // unsubscribe reads nothing from args, so even a null or empty array works on this
                // branch.
                geolocationModule.unsubscribe();
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                geolocationModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("getSupportedCoordTypes".equals(methodName)) {
                // Returns the module's result directly to the bridge caller, the one geolocation
                // branch whose value is not discarded.
                return geolocationModule.getSupportedCoordTypes();
            }
            if ("reverseGeocodeQuery".equals(methodName)) {
                geolocationModule.reverseGeocodeQuery(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("chooseLocation".equals(methodName)) {
                geolocationModule.chooseLocation(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getLocationType".equals(methodName)) {
                geolocationModule.getLocationType((JSCallback) args[0]);
                return null;
            }
            if ("openLocation".equals(methodName)) {
                geolocationModule.openLocation(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // Expects three elements (two strings, then a Map); a null element passes its cast
                // but a shorter array throws ArrayIndexOutOfBoundsException.
                geolocationModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        return null;
    }
}
