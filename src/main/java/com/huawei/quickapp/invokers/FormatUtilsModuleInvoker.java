/*
 * Routes bridge calls to a FormatUtilsModule by public name after a null and type check that logs
 * and returns null on failure. The two sync variants return the module's result straight to the
 * caller, while numberFormat and dateFormat take a JSCallback and return null from here, as do the
 * listener calls.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.formatutils.FormatUtilsModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class FormatUtilsModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "FormatUtilsModuleInvoker";

    public FormatUtilsModuleInvoker(String pubClassEntry) {
        super(FormatUtilsModule.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("FormatUtilsModuleInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof FormatUtilsModule)) {
            FastLogUtils.eF("FormatUtilsModuleInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        FormatUtilsModule instance = (FormatUtilsModule)object;
        if (methodInfo != null) {
            String publicName = methodInfo.getName();
            if ("syncNumberFormat".equals(publicName)) {
                // Takes only a JSONObject from args[0]; whatever the module returns, including
                // null, is passed back unchanged.
                return instance.syncNumberFormat((JSONObject)args[0]);
            }if ("syncDateFormat".equals(publicName)) {
                return instance.syncDateFormat((JSONObject)args[0]);
            }if ("numberFormat".equals(publicName)) {
                // The callback variant needs args[1] as a JSCallback; args[0] is cast to
                // JSONObject just as in the sync form.
                instance.numberFormat((JSONObject)args[0],(JSCallback)args[1]);
                return null;
            }if ("dateFormat".equals(publicName)) {
                instance.dateFormat((JSONObject)args[0],(JSCallback)args[1]);
                return null;
            }if ("removeAllEventListeners".equals(publicName)) {
                instance.removeAllEventListeners((String)args[0]);
                return null;
            }if ("addEventListener".equals(publicName)) {
                instance.addEventListener((String)args[0],(String)args[1],(Map)args[2]);
                return null;
            }
        }
        // Unknown names or a null methodInfo return null, which a caller cannot tell apart from a
        // sync call that returned null.
        return null;
    }
}
