/*
 * Connects the bridge to an AwarenessModuleEnhance target. After the target passes a null and type
 * check, the name from the inherited methodInfo is compared against the supported operations in
 * turn, and the first match casts the Object array slots by position and calls the module. Barrier
 * operations share one shape, a String then a JSCallback, and return null; getProvider is the
 * single branch whose module result is returned to the caller. Unknown names and absent metadata
 * also yield null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.awareness.AwarenessModuleEnhance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge calls by method name to an {@link AwarenessModuleEnhance} instance.
 */
public class AwarenessModuleEnhanceInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AwarenessModuleEnhanceInvoker";

    public AwarenessModuleEnhanceInvoker(String name) {
        super(AwarenessModuleEnhance.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof AwarenessModuleEnhance)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        AwarenessModuleEnhance impl = (AwarenessModuleEnhance)instance;
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            if ("getBarrierLastStatus".equals(methodName)) {
                // Each barrier branch reads args[0] as a String and args[1] as a JSCallback; an
                // array with fewer than two elements throws ArrayIndexOutOfBoundsException, and a
                // wrong element type throws ClassCastException.
                impl.getBarrierLastStatus((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("exitLocationBarrier".equals(methodName)) {
                impl.exitLocationBarrier((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("addBarrier".equals(methodName)) {
                impl.addBarrier((String)args[0], (JSCallback)args[1]);
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("getProvider".equals(methodName)) {
                // Takes a JSCallback yet also returns the module's result directly, so the caller
                // receives a value from invoke.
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
                impl.addEventListener((String)args[0], (String)args[1], (Map<String, JSCallback>)args[2]);
                return null;
            }

        }

        return null;
    }

}
