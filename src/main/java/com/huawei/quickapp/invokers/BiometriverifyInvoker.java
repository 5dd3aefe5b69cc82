/*
 * Maps a method name from the inherited methodInfo to a call on a Biometriverify instance, casting
 * args positionally; invoke returns null on every path, including after a successful call.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.biometriverify.Biometriverify;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class BiometriverifyInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "BiometriverifyInvoker";

    public BiometriverifyInvoker(String name) {
        super(Biometriverify.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,
            ClassCastException {
        // Null and wrong-type instances are logged and yield null, so a bad target never reaches
        // the cast below.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Biometriverify)) {
            StringBuilder sb = new StringBuilder();
            sb.append("unmatch instance");
            sb.append(instance.getClass());
            FastLogUtils.eF(TAG, sb.toString());
            return null;
        }
        Biometriverify inst = (Biometriverify) instance;
        if (this.methodInfo != null) {
            String methodName = this.methodInfo.getName();
            Object retObj = null;
            if ("verifyLivingPerson".equals(methodName)) {
                // verifyLivingPerson takes args[0] as an uncast Object and args[1] as the
                // JSCallback, so the args order must match that pair; a second entry that is not a
                // JSCallback throws ClassCastException.
                inst.verifyLivingPerson(args[0], (JSCallback) args[1]);
            } else if ("removeAllEventListeners".equals(methodName)) {
                inst.removeAllEventListeners((String) args[0]);
            } else if ("addEventListener".equals(methodName)) {
                inst.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
            return retObj;
        }
        return null;
    }
}
