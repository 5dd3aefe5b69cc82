/*
 * Forwards named calls to a ScreenshotModule: registering and clearing the screen-capture callback
 * and managing event listeners. invoke validates the instance, then matches the inherited
 * methodInfo's name against four names and unpacks params for the first match. Every branch
 * returns null. Anything the module reports back travels through the JSCallback given to
 * onUserCaptureScreen.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.screenshot.ScreenshotModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ScreenshotModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ScreenshotModuleInvoker";

    public ScreenshotModuleInvoker(String methodName) {
        super(ScreenshotModule.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // Null and foreign instances are logged under this class's TAG and rejected with null.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof ScreenshotModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        ScreenshotModule bridgeObject = (ScreenshotModule)instance;

        Object ret = null;

        if (methodInfo != null) {
            String callMethodName = methodInfo.getName();
            // offUserCaptureScreen reads no params, so an empty array is fine for it. The other
            // branches need params[0] and beyond to be present.
            if ("offUserCaptureScreen".equals(callMethodName)) {
                bridgeObject.offUserCaptureScreen();
                return ret;
            }
            if ("onUserCaptureScreen".equals(callMethodName)) {
                // params[0] must be a JSCallback; any other type makes the cast throw
                // ClassCastException before the module is called.
                bridgeObject.onUserCaptureScreen((JSCallback)params[0]);
                return ret;
            }
            if ("removeAllEventListeners".equals(callMethodName)) {
                bridgeObject.removeAllEventListeners((String)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener takes three params in order: a String, a String and a Map,
                // whose generic cast is unchecked.
                bridgeObject.addEventListener((String)params[0], (String)params[1], (Map<String, Object>)params[2]);
                return ret;
            }
        }

        return ret;
    }
}
