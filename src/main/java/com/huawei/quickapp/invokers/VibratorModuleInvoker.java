/*
 * Dispatches a bridge call to a VibratorModule, choosing vibrate, removeAllEventListeners or
 * addEventListener by the name held in the inherited methodInfo. No result is passed back: every
 * path returns null, including a null target, a target that is not a VibratorModule, and an
 * unknown name.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.VibratorModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class VibratorModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "VibratorModuleInvoker";

    public VibratorModuleInvoker(String typeName) {
        super(VibratorModule.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof VibratorModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        VibratorModule instance = (VibratorModule) target;

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("vibrate".equals(name)) {
                // The argument goes through uncast, so its form is left to VibratorModule.vibrate.
                instance.vibrate(args[0]);
            }
            else if ("removeAllEventListeners".equals(name)) {
                instance.removeAllEventListeners((String) args[0]);
            }
            else if ("addEventListener".equals(name)) {
                // addEventListener needs at least three arguments, cast in order to String, String
                // and Map; a shorter array raises ArrayIndexOutOfBoundsException.
                instance.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }
}
