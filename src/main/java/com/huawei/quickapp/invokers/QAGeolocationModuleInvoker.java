package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.geolocation.QAGeolocationModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Maps bridge method names onto a QAGeolocationModule. Only getSupportedCoordTypes returns a
 * value; every other path returns null.
 */
public class QAGeolocationModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QAGeolocationModuleInvoker";

    public QAGeolocationModuleInvoker(String name) {
        super(QAGeolocationModule.class, name);
    }

    @Override
    public Object invoke(Object obj, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (obj == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(obj instanceof QAGeolocationModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + obj.getClass());
            return null;
        }
        QAGeolocationModule qAGeolocationModule = (QAGeolocationModule) obj;
        if (methodInfo != null) {
            // Names are distinct, so the order of these checks does not change which branch runs.
            String methodName = methodInfo.getName();
            if ("geocodeQuery".equals(methodName)) {
                // The query argument is passed as a plain Object with no cast, so any type reaches
                // the module; only the callback is cast.
                qAGeolocationModule.geocodeQuery(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getLocation".equals(methodName)) {
                qAGeolocationModule.getLocation((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("subscribe".equals(methodName)) {
                qAGeolocationModule.subscribe((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("unsubscribe".equals(methodName)) {
                // Reads no arguments, so it runs even with a null or empty args array.
                qAGeolocationModule.unsubscribe();
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                qAGeolocationModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("getSupportedCoordTypes".equals(methodName)) {
                // Returned straight to the caller rather than through a callback.
                return qAGeolocationModule.getSupportedCoordTypes();
            }
            if ("reverseGeocodeQuery".equals(methodName)) {
                qAGeolocationModule.reverseGeocodeQuery(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("chooseLocation".equals(methodName)) {
                qAGeolocationModule.chooseLocation(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getLocationType".equals(methodName)) {
                qAGeolocationModule.getLocationType((JSCallback) args[0]);
                return null;
            }
            if ("openLocation".equals(methodName)) {
                qAGeolocationModule.openLocation(args[0],(JSCallback) args[1]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // Three arguments are required. Fewer throw an index error, and a non-Map third
                // argument throws ClassCastException.
                qAGeolocationModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        return null;
    }
}
