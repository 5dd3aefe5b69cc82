/*
 * Dispatches a bridge call on a NetworkModule instance to the Java method named by the inherited
 * methodInfo. The instance is checked for null and type first, logging and returning null on
 * failure. Every branch then returns null, since the module answers through the JSCallback passed
 * as the first argument wherever one is taken.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.network.NetworkModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * invoke module
 */
public class NetworkModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "NetworkModuleInvoker";

    /**
     * name is the member to dispatch on, handed to the base constructor together with the
     * NetworkModule class.
     */
    public NetworkModuleInvoker(String name) {
        super(NetworkModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof NetworkModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        NetworkModule networkModule = (NetworkModule) instance;

        MethodInfo methodInfo = this.methodInfo;
        if (methodInfo != null) {
            // getName resolves an alias when one is set, so the literals below must match the
            // resolved name. An unmatched name returns null without logging.
            String name = methodInfo.getName();
            if ("getSimOperators".equals(name)) {
                networkModule.getSimOperators((JSCallback) args[0]);
                return null;
            }
            if ("getType".equals(name)) {
                networkModule.getType((JSCallback) args[0]);
                return null;
            }
            if ("subscribe".equals(name)) {
                networkModule.subscribe((JSCallback) args[0]);
                return null;
            }
            // Takes no arguments, so this is the only branch that works with an empty args array.
            if ("unsubscribe".equals(name)) {
                networkModule.unsubscribe();
                return null;
            }
            if ("getNetworkOperator".equals(name)) {
                networkModule.getNetworkOperator((JSCallback) args[0]);
                return null;
            }
            if ("removeAllEventListeners".equals(name)) {
                networkModule.removeAllEventListeners((String) args[0]);
                return null;
            }
            // Needs three arguments: the event name, a second string and a Map. A wrong type
            // throws ClassCastException from the cast.
            if ("addEventListener".equals(name)) {
                networkModule.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }
        return null;
    }

}
