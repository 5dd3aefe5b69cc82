/*
 * Connects bridge calls to a WifiModule in two stages. Field access comes first: for the onscanned
 * and onstatechanged fields, the inherited fieldInfo name picks a getter or setter depending on
 * whether a first argument is present. Method calls follow, matched by the methodInfo name, with
 * scan, connect and getConnectedWifi reporting through a JSCallback. Only a field read returns a
 * value; all other paths return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.wifi.WifiModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WifiModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "WifiModuleInvoker";

    public WifiModuleInvoker(String typeName) {
        super(WifiModule.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof WifiModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        WifiModule instance = (WifiModule) target;

        if (fieldInfo != null) {
            // defVal is true when args is null, empty or starts with null, and the field is then
            // read; otherwise args[0] is stored as the new callback. For example, a call with
            // (callback) sets onscanned, while a call with no arguments returns the current one.
            boolean defVal = args == null || args.length <= 0 || args[0] == null;

            String fieldName = fieldInfo.getName();
            if ("__FIELD__onscanned".equals(fieldName)) {
                if (defVal) {
                    return instance.getOnscanned();
                }
                else {
                    instance.setOnscanned((JSCallback) args[0]);
                    return null;
                }
            }
            // A field name matching neither branch falls through to the method checks below.
            if ("__FIELD__onstatechanged".equals(fieldName)) {
                if (defVal) {
                    return instance.getOnstatechanged();
                }
                else {
                    instance.setOnstatechanged((JSCallback) args[0]);
                    return null;
                }
            }
        }

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("scan".equals(name)) {
                instance.scan((JSCallback) args[0]);
            }
            else if ("getConnectedWifi".equals(name)) {
                instance.getConnectedWifi(args[0], (JSCallback) args[1]);
            }
            else if ("connect".equals(name)) {
                instance.connect(args[0], (JSCallback) args[1]);
            }
            else if ("removeAllEventListeners".equals(name)) {
                instance.removeAllEventListeners((String) args[0]);
            }
            else if ("addEventListener".equals(name)) {
                instance.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }
}
