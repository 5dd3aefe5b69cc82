/*
 * Turns a bridge call on an AwarenessModule into a typed Java call. The target must be non-null
 * and an AwarenessModule, otherwise the failure is logged and null returned. The name in the
 * inherited methodInfo then picks a branch, and because all names are distinct the order of the
 * checks does not change which method runs. Arguments are cast by position, so the caller must
 * supply them in the module method's parameter order.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.awareness.AwarenessModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge calls by method name to an {@link AwarenessModule} instance.
 */
public class AwarenessModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AwarenessModuleInvoker";

    public AwarenessModuleInvoker(String name) {
        super(AwarenessModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof AwarenessModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        AwarenessModule impl = (AwarenessModule)instance;
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            if ("getBarrierLastStatus".equals(methodName)) {
                // Barrier calls take a String in args[0] and a JSCallback in args[1] and return
                // null, so nothing comes back through invoke.
                impl.getBarrierLastStatus((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("addBarrier".equals(methodName)) {
                impl.addBarrier((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("exitLocationBarrier".equals(methodName)) {
                impl.exitLocationBarrier((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("getProvider".equals(methodName)) {
                // getProvider is the only branch here that returns the module's result instead of
                // null.
                return impl.getProvider((JSCallback)args[0]);
            }

            if ("deleteBarrier".equals(methodName)) {
                impl.deleteBarrier((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("enterLocationBarrier".equals(methodName)) {
                impl.enterLocationBarrier((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("stayLocationBarrier".equals(methodName)) {
                impl.stayLocationBarrier((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {
                // The listener argument must be a Map; the unchecked cast does not check its key
                // or value types.
                impl.addEventListener((String)args[0], (String)args[1], (Map<String, JSCallback>)args[2]);
                return null;
            }

        }

        return null;
    }

}
