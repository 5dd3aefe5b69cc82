/*
 * Exposes an AnimationModule to the bridge as both properties and methods. A call carrying field
 * metadata in the inherited fieldInfo is treated as a property read or write, with the first
 * argument deciding which; a call carrying methodInfo is matched by name to a module method. Field
 * handling runs first, and a field name that matches nothing falls through to the method checks
 * rather than returning at once. Property reads return the module's value, while writes, method
 * calls and unmatched names return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.animation.AnimationModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Dispatches bridge field accesses and method calls by name to an {@link AnimationModule} instance.
 */
public class AnimationModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AnimationModuleInvoker";

    public AnimationModuleInvoker(String name) {
        super(AnimationModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        } else if (!(instance instanceof AnimationModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        AnimationModule impl = (AnimationModule)instance;
        if (fieldInfo != null) {

            // A write is assumed only when a non-null first argument exists; a null or empty args
            // array, or a null first element, reads the field, so passing null as the new value
            // performs a read.
            boolean isGet = true;
            if (args != null && args.length > 0 && args[0] != null) {
                isGet = false;
            }

            String fieldName = fieldInfo.getName();
            // Property names carry a __FIELD__ prefix and the rest selects the getter and setter
            // pair, for example __FIELD__playState maps to getPlayState and setPlayState.
            if ("__FIELD__playState".equals(fieldName)) {
                if (isGet) {
                    return impl.getPlayState();
                } else {
                    impl.setPlayState((String)args[0]);
                    return null;
                }
            }

            if ("__FIELD__oncancel".equals(fieldName)) {
                if (isGet) {
                    return impl.getOncancel();
                } else {
                    impl.setOncancel((JSCallback)args[0]);
                    return null;
                }
            }

            if ("__FIELD__pending".equals(fieldName)) {
                if (isGet) {
                    return impl.getPending();
                } else {
                    // The value must already be a Boolean object; a String such as "true" throws
                    // ClassCastException.
                    impl.setPending((Boolean)args[0]);
                    return null;
                }
            }

            if ("__FIELD__finished".equals(fieldName)) {
                if (isGet) {
                    return impl.getFinished();
                } else {
                    impl.setFinished((Boolean)args[0]);
                    return null;
                }
            }

            if ("__FIELD__startTime".equals(fieldName)) {
                if (isGet) {
                    return impl.getStartTime();
                } else {
                    // startTime writes require a Long; an Integer such as 500 throws
                    // ClassCastException even though the number fits.
                    impl.setStartTime((Long)args[0]);
                    return null;
                }
            }

            if ("__FIELD__onfinish".equals(fieldName)) {
                if (isGet) {
                    return impl.getOnfinish();
                } else {
                    impl.setOnfinish((JSCallback)args[0]);
                    return null;
                }
            }

        }

        // Reached when fieldInfo is null or named no known property.
        if (methodInfo != null) {

            String methodName = methodInfo.getName();
            // These playback calls take no arguments, so args is not read and may be null or
            // empty.
            if ("play".equals(methodName)) {
                impl.play();
                return null;
            }

            if ("cancel".equals(methodName)) {
                impl.cancel();
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {
                impl.removeAllEventListeners((String)args[0]);
                return null;
            }

            if ("finish".equals(methodName)) {
                impl.finish();
                return null;
            }

            if ("reverse".equals(methodName)) {
                impl.reverse();
                return null;
            }

            if ("pause".equals(methodName)) {
                impl.pause();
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
