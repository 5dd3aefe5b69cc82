/*
 * Checks that the target is a non-null AlarmModule, logging and returning null otherwise, then
 * compares the name in the inherited methodInfo against the supported operations and calls the
 * first match. Only getProvider, which reads no arguments, passes a module result back. The other
 * branches cast the Object array slots by position to the module's parameter types and return
 * null, as does an unknown name.
 */
package com.huawei.quickapp.invokers;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.alarm.AlarmModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge calls by method name to an {@link AlarmModule} instance.
 */
public class AlarmModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AlarmModuleInvoker";

    public AlarmModuleInvoker(String name) {
        // Passes the module class this invoker serves and the given name to the base class.
        super(AlarmModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof AlarmModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        AlarmModule impl = (AlarmModule)instance;
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            if ("getProvider".equals(methodName)) {
                return impl.getProvider();
            }

            if ("setAlarm".equals(methodName)) {
                impl.setAlarm((JSONObject)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("onActivityResult".equals(methodName)) {
                // args[0] and args[1] must be Integer objects and args[2] an Intent; a Long in a
                // numeric slot throws ClassCastException before the module is reached.
                impl.onActivityResult((Integer)args[0], (Integer)args[1], (Intent)args[2]);
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {
                impl.addEventListener((String)args[0], (String)args[1], (Map<String, JSCallback>)args[2]);
                return null;
            }

        }

        return null;
    }

}
