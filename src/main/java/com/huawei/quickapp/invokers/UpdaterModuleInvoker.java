/*
 * Dispatches script-side calls on an UpdaterModule to three methods by name. No field branch
 * exists, so only a name that resolves to methodInfo in the base constructor does anything, and
 * any other name returns null. loadSubpackage returns its result to the caller, and the other two
 * branches return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.updater.UpdaterModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class UpdaterModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "UpdaterModuleInvoker";

    /**
     * The method lookup depends on UpdaterModule being in the metadata map; if it is missing,
     * methodInfo stays null.
     */
    public UpdaterModuleInvoker(String filedNameToInvoke) {
        super(UpdaterModule.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof UpdaterModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        UpdaterModule tClass = (UpdaterModule) instance;
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("loadSubpackage".equals(methodName)) {

                // The first argument is forwarded uncast and the second must be a JSCallback, and
                // the module's return value is passed back unchanged.
                return tClass.loadSubpackage(params[0],(JSCallback) params[1]);
            }

            if ("removeAllEventListeners".equals(methodName)) {

                tClass.removeAllEventListeners((String)params[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {

                // Takes two Strings and a Map<String,Object> in that order; the Map's generic
                // types are not checked by the cast.
                tClass.addEventListener((String)params[0],(String)params[1], (Map<String,Object>)params[2]);
                return null;
            }

        }
        return null;
    }



}
