/*
 * Forwards bridge calls to a HealthModule by public name, after checking the target is a non-null
 * HealthModule and logging and returning null if not. Three step queries each take a single
 * JSCallback from args[0]; the other two names manage event listeners. Every path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.health.HealthModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class HealthModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "HealthModuleInvoker";

    public HealthModuleInvoker(String pubClassEntry) {
        super(HealthModule.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("HealthModuleInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof HealthModule)) {
            FastLogUtils.eF("HealthModuleInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        HealthModule instance = (HealthModule)object;
        if (methodInfo != null) {
            String publicName = methodInfo.getName();
            // args[0] must be a JSCallback; with an empty args array the index access throws
            // before the module is reached.
            if ("getLastWeekSteps".equals(publicName)) {
                instance.getLastWeekSteps((JSCallback)args[0]);
                return null;
            }if ("getTodaySteps".equals(publicName)) {
                instance.getTodaySteps((JSCallback)args[0]);
                return null;
            }if ("hasStepsOfDay".equals(publicName)) {
                instance.hasStepsOfDay((JSCallback)args[0]);
                return null;
            }if ("removeAllEventListeners".equals(publicName)) {
                instance.removeAllEventListeners((String)args[0]);
                return null;
            }if ("addEventListener".equals(publicName)) {
                // Takes two Strings and a raw Map from args[0] through args[2].
                instance.addEventListener((String)args[0],(String)args[1],(Map)args[2]);
                return null;
            }
        }
        // Reached for names outside the five above or when methodInfo is null.
        return null;
    }
}
