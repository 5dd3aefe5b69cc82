/*
 * Dispatches a bridge call to a SettingsModule instance by comparing the inherited methodInfo name
 * with three known names and forwarding args with casts. Every path returns null; getString
 * reports its outcome through the JSCallback in args[1] rather than through the return value.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.settings.SettingsModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class SettingsModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "SettingsModuleInvoker";

    public SettingsModuleInvoker(String name) {
        super(SettingsModule.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof SettingsModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        SettingsModule t = (SettingsModule) target;

        if (methodInfo != null) {
            String n = methodInfo.getName();
            if ("getString".equals(n)) {
                // args[0] is passed uncast, so a key of any type reaches getString; only args[1]
                // must be a JSCallback.
                t.getString(args[0], (JSCallback) args[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(n)) {
                t.removeAllEventListeners((String) args[0]);
                return null;
            }
            // addEventListener expects three entries: two Strings and then a Map, which is a raw
            // type here, so its entries are unchecked.
            if ("addEventListener".equals(n)) {
                t.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
                return null;
            }
        }
        return null;
    }

}
