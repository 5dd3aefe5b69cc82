/*
 * Forwards bridge calls to a VolumeModule, picking the target method by comparing the inherited
 * methodInfo name against fixed strings. The media getters and setters take their callback as the
 * last argument. Their results therefore reach the script through the JSCallback rather than the
 * return value, which is null on every path. A null target or one of another class is logged and
 * skipped.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.VolumeModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class VolumeModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "VolumeModuleInvoker";

    public VolumeModuleInvoker(String typeName) {
        super(VolumeModule.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof VolumeModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        VolumeModule instance = (VolumeModule) target;

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("setMediaValue".equals(name)) {
                // Setters pass the new value in args[0] uncast and expect a JSCallback in args[1];
                // getters take the JSCallback alone in args[0].
                instance.setMediaValue(args[0], (JSCallback) args[1]);
            }
            else if ("getMediaValue".equals(name)) {
                instance.getMediaValue((JSCallback) args[0]);
            }
            else if ("getMediaVolume".equals(name)) {
                instance.getMediaVolume((JSCallback) args[0]);
            }
            else if ("setMediaVolume".equals(name)) {
                instance.setMediaVolume(args[0], (JSCallback) args[1]);
            }
            else if ("removeAllEventListeners".equals(name)) {
                instance.removeAllEventListeners((String) args[0]);
            }
            else if ("addEventListener".equals(name)) {
                instance.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }
}
