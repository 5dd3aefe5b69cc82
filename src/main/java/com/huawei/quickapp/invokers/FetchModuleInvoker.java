/*
 * Forwards bridge calls to a FetchModule by public name, after a null and type check that logs and
 * returns null on failure. fetch receives a JSONObject and a JSCallback, and the listener calls
 * take Strings and a Map; this method itself returns null on every path.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.fetch.FetchModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class FetchModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "FetchModuleInvoker";

    public FetchModuleInvoker(String pubClassEntry) {
        super(FetchModule.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("FetchModuleInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof FetchModule)) {
            FastLogUtils.eF("FetchModuleInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        FetchModule instance = (FetchModule)object;
        if (methodInfo != null) {
            String publicName = methodInfo.getName();
            if ("fetch".equals(publicName)) {
                // args[0] must be a JSONObject and args[1] a JSCallback, or the cast throws
                // ClassCastException before fetch runs.
                instance.fetch((JSONObject)args[0],(JSCallback)args[1]);
                return null;
            }if ("removeAllEventListeners".equals(publicName)) {
                instance.removeAllEventListeners((String)args[0]);
                return null;
            }if ("addEventListener".equals(publicName)) {
                // The raw Map in args[2] is passed on without any check of its key and value
                // types.
                instance.addEventListener((String)args[0],(String)args[1],(Map)args[2]);
                return null;
            }
        }
        return null;
    }
}
