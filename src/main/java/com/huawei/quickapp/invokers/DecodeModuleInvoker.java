/*
 * Sends the decode call and the listener calls named by methodInfo to a DecodeModule instance.
 * decode's result is returned directly to the caller, while every other path returns null. A null
 * instance or one of another class is logged first.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.decode.DecodeModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class DecodeModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "DecodeModuleInvoker";

    public DecodeModuleInvoker(String beanName) {
        super(DecodeModule.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof DecodeModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        // No method here takes a JSCallback; each matched call uses Strings or a Map.
        DecodeModule decodeModule = (DecodeModule) object;
        if(methodInfo != null) {
            String name = methodInfo.getName();
            if ("decode".equals(name)) {
                // params[0] must be a String; a null entry passes the cast and reaches decode as
                // null.
                return decodeModule.decode((String) params[0]);
            }
            if ("removeAllEventListeners".equals(name)) {
                decodeModule.removeAllEventListeners((String) params[0]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                decodeModule.addEventListener((String) params[0], (String) params[1],
                (Map) params[2]);
                return null;
            }
        }
        return null;
    }

}
