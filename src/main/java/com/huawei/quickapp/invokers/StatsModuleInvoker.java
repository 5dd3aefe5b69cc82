/*
 * Dispatches bridge calls to a StatsModule by the inherited methodInfo name. getProvider is the
 * only call whose result goes back to the caller. removeAllEventListeners and addEventListener
 * return null, as do an unknown name, a null methodInfo and a rejected target.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.stats.StatsModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class StatsModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "StatsModuleInvoker";

    public StatsModuleInvoker(String name) {
        super(StatsModule.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof StatsModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        StatsModule t = (StatsModule) target;

        if (methodInfo != null) {
            String n = methodInfo.getName();
            if ("getProvider".equals(n)) {
                // getProvider never reads args, so it can be invoked with none.
                return t.getProvider();
            }
            if ("removeAllEventListeners".equals(n)) {
                t.removeAllEventListeners((String) args[0]);
                return null;
            }
            // Registration needs three args: two Strings and then a Map.
            if ("addEventListener".equals(n)) {
                t.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
                return null;
            }
        }
        return null;
    }

}
