/*
 * Routes one named operation to a ResidentModule instance and returns null in every case. invoke
 * checks the instance first, then compares the name of the inherited methodInfo against start,
 * stop, removeAllEventListeners and addEventListener. For the first name that matches, it casts
 * the positional params and calls that method.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.resident.ResidentModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ResidentModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "ResidentModuleInvoker";

    /**
     * The name goes to the superclass together with ResidentModule.class and is not kept here;
     * invoke dispatches on the name read back from the inherited methodInfo.
     */
    public ResidentModuleInvoker(String methodName) {
        super(ResidentModule.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A null or foreign instance is logged and answered with null, the same value a successful
        // call returns, so the result alone does not tell failure from success.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof ResidentModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        ResidentModule bridgeObject = (ResidentModule)instance;

        Object ret = null;

        // With no methodInfo, or with a name none of the branches knows, nothing is called and
        // null comes back. Each branch relies on params holding the target's arguments in
        // positional order.
        if (methodInfo != null) {
            String callMethodName = methodInfo.getName();
            if ("start".equals(callMethodName)) {
                // start receives params[0] uncast, so any object, null included, is passed
                // through.
                bridgeObject.start(params[0]);
                return ret;
            }
            if ("stop".equals(callMethodName)) {
                bridgeObject.stop();
                return ret;
            }
            if ("removeAllEventListeners".equals(callMethodName)) {
                bridgeObject.removeAllEventListeners((String)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener needs three params: two Strings and a Map. The generic cast is
                // unchecked, so only the Map type itself is verified at this point.
                bridgeObject.addEventListener((String)params[0], (String)params[1], (Map<String, Object>)params[2]);
                return ret;
            }
        }

        return ret;
    }
}
