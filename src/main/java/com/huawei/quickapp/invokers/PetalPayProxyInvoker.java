/*
 * Dispatches a bridge call on a PetalPayProxy instance to one of its two pay methods, chosen by
 * the name in the inherited methodInfo. A null or foreign instance is logged and yields null.
 * Every path returns null, so the payment result must come back through the callback.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.proxy.petalpay.PetalPayProxy;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

/**
 * invoke module
 */
public class PetalPayProxyInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "PetalPayProxyInvoker";

    public PetalPayProxyInvoker(String name) {
        super(PetalPayProxy.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof PetalPayProxy)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        PetalPayProxy petalPayProxy = (PetalPayProxy) instance;

        MethodInfo methodInfo = this.methodInfo;
        if (methodInfo != null) {
            String name = methodInfo.getName();
            // Both pay methods take a string in args[0] and a JSCallback in args[1]. Fewer
            // arguments fail on indexing, and wrong types fail on the cast.
            if ("startQuickAppPay".equals(name)) {
                petalPayProxy.startQuickAppPay((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("startQuickAppIsvPay".equals(name)) {
                // There is no return after this call, so control falls through to the final return
                // null, the same result as an unmatched name.
                petalPayProxy.startQuickAppIsvPay((String) args[0], (JSCallback) args[1]);

            }
        }

        return null;
    }
}
