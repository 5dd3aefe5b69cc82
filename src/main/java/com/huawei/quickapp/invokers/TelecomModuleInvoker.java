/*
 * Routes script-side calls on a TelecomModule to one of three methods by name. This invoker has no
 * field branch, so a "__FIELD__" name leaves methodInfo null and every call returns null. Each
 * branch forwards its positional params and returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.telecom.TelecomModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class TelecomModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "TelecomModuleInvoker";

    /**
     * Only method names resolve usefully here, because TelecomModule exposes no fields through
     * this invoker.
     */
    public TelecomModuleInvoker(String filedNameToInvoke) {
        super(TelecomModule.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof TelecomModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        TelecomModule tClass = (TelecomModule) instance;
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("getTelecomInfo".equals(methodName)) {

                // The telecom info is handed to the JSCallback in params[0], not returned.
                tClass.getTelecomInfo((JSCallback) params[0]);
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {

                // Takes a single String naming the event whose listeners are cleared.
                tClass.removeAllEventListeners((String)params[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {

                // Requires three params entries: two Strings and a Map; the Map cast is unchecked,
                // so its key and value types are not verified here.
                tClass.addEventListener((String)params[0],(String)params[1], (Map<String,Object>)params[2]);
                return null;
            }

        }
        return null;
    }



}
