/*
 * Forwards named calls onto a BatteryModule: the name comes from the inherited methodInfo, and the
 * args array is cast entry by entry to each target's parameters. invoke returns null on every
 * path.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.battery.BatteryModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class BatteryModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "BatteryModuleInvoker";

    public BatteryModuleInvoker(String name) {
        super(BatteryModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        // A null target or one of another class is logged and turned into a null result before the
        // cast of the instance below can fail.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof BatteryModule)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        BatteryModule inst = (BatteryModule) instance;
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            // getInfo and getStatus read only args[0], as the JSCallback; a name matching no
            // branch leaves the module untouched, and an args array shorter than the target needs
            // throws on access.
            if ("getInfo".equals(methodName)) {
                inst.getInfo((JSCallback) args[0]);
            } else if ("getStatus".equals(methodName)) {
                inst.getStatus((JSCallback) args[0]);
            } else if ("removeAllEventListeners".equals(methodName)) {
                inst.removeAllEventListeners((String) args[0]);
            } else if ("addEventListener".equals(methodName)) {
                inst.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
            return retObj;
        }
        return null;
    }
}
