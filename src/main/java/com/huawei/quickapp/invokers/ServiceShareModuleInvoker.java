/*
 * Forwards named calls to a ServiceShareModule: a provider query, sharing, platform listing and
 * event-listener management. invoke validates the instance, matches the inherited methodInfo's
 * name against five names, and calls the first match with params cast by position. getProvider is
 * the only branch whose result is returned. share and getAvailablePlatforms answer through a
 * JSCallback, and the rest return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.share.ServiceShareModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ServiceShareModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ServiceShareModuleInvoker";

    public ServiceShareModuleInvoker(String methodName) {
        super(ServiceShareModule.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null or foreign instance is logged and gets null back, so nothing is forwarded.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof ServiceShareModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        ServiceShareModule bridgeObject = (ServiceShareModule)instance;

        Object ret = null;

        // There is no field branch. A missing methodInfo or an unrecognised name returns null
        // without calling the module.
        if (methodInfo != null) {
            String callMethodName = methodInfo.getName();
            if ("getProvider".equals(callMethodName)) {
                // ret is assigned only here, so getProvider is the sole branch that can return
                // non-null.
                ret = bridgeObject.getProvider();
                return ret;
            }
            if ("share".equals(callMethodName)) {
                // share needs a String at params[0] and a JSCallback at params[1] for the outcome.
                bridgeObject.share((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("getAvailablePlatforms".equals(callMethodName)) {
                // getAvailablePlatforms returns nothing directly; the platforms reach the caller
                // through the JSCallback at params[0].
                bridgeObject.getAvailablePlatforms((JSCallback)params[0]);
                return ret;
            }
            if ("removeAllEventListeners".equals(callMethodName)) {
                bridgeObject.removeAllEventListeners((String)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener needs three params: a String, a String and a Map, whose generic
                // cast is unchecked.
                bridgeObject.addEventListener((String)params[0], (String)params[1], (Map<String, Object>)params[2]);
                return ret;
            }
        }

        return ret;
    }
}
