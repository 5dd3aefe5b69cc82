/*
 * Dispatches bridge calls to an ExchangeModule after a null and type check, with failures logged
 * and turned into null. Each of the six recognised names forwards to the method of the same name,
 * passing a JSCallback, and returns null, so nothing is handed back to the bridge caller from
 * here.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.exchange.ExchangeModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class ExchangeModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ExchangeModuleInvoker";

    public ExchangeModuleInvoker(String pubClassEntry) {
        super(ExchangeModule.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("ExchangeModuleInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof ExchangeModule)) {
            FastLogUtils.eF("ExchangeModuleInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        ExchangeModule instance = (ExchangeModule)object;
        if (methodInfo != null) {
            String publicName = methodInfo.getName();
            // set, grantPermission, get, revokePermission and remove all take args[0] uncast and
            // args[1] as a JSCallback; e.g. args {options, cb} calls instance.set(options, cb).
            if ("set".equals(publicName)) {
                instance.set(args[0],(JSCallback)args[1]);
                return null;
            }if ("grantPermission".equals(publicName)) {
                instance.grantPermission(args[0],(JSCallback)args[1]);
                return null;
            }if ("get".equals(publicName)) {
                instance.get(args[0],(JSCallback)args[1]);
                return null;
            }if ("revokePermission".equals(publicName)) {
                instance.revokePermission(args[0],(JSCallback)args[1]);
                return null;
            }if ("clear".equals(publicName)) {
                // clear is the one call that takes only a callback, read from args[0].
                instance.clear((JSCallback)args[0]);
                return null;
            }if ("remove".equals(publicName)) {
                instance.remove(args[0],(JSCallback)args[1]);
                return null;
            }
        }
        return null;
    }
}
