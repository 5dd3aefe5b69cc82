/*
 * Maps a bridge call onto an AliPay target: after null and type checks, the name in the inherited
 * methodInfo picks one branch, which casts the Object array slots in order and calls the module.
 * Every branch returns null, so invoke yields no value for this module.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.alipay.AliPay;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge calls by method name to an {@link AliPay} instance.
 */
public class AliPayInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AliPayInvoker";

    public AliPayInvoker(String name) {
        super(AliPay.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof AliPay)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        AliPay impl = (AliPay)instance;
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            if ("getVersion".equals(methodName)) {
                impl.getVersion((JSCallback)args[0]);
                return null;
            }

            if ("pay".equals(methodName)) {
                // args[0] must be a String and args[1] a JSCallback; an array with fewer than two
                // elements throws ArrayIndexOutOfBoundsException.
                impl.pay((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {
                // Three slots are required: two Strings and a Map; the generic cast checks only
                // that the object is a Map, not its key or value types.
                impl.addEventListener((String)args[0], (String)args[1], (Map<String, JSCallback>)args[2]);
                return null;
            }

        }

        return null;
    }

}
