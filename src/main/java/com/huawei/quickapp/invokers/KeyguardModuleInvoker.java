/*
 * Forwards a named call to a KeyguardModule instance, choosing the target from the name in the
 * inherited methodInfo and casting args to its parameter types. Every path returns null, so
 * getKeyguardLockedStatus reports only through its JSCallback.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.keyguard.KeyguardModule;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class KeyguardModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "KeyguardModuleInvoker";
    public KeyguardModuleInvoker(String componentName) {
        super(KeyguardModule.class,componentName);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if(null == instance){
            FastLogUtils.eF(TAG,"instance is null" );
            return null;
        }

        if(!(instance instanceof KeyguardModule)){
            FastLogUtils.eF(TAG,"unmatch instance" + instance.getClass() );
            return null;
        }

        KeyguardModule moduleInstance = (KeyguardModule)instance;
        // addEventListener is the last branch and has no return of its own; it relies on the
        // shared return null below and needs three args, the third a raw Map. An unknown name is
        // ignored without a log.
        if(null != methodInfo){
            String methodName = methodInfo.getName();
            if ("getKeyguardLockedStatus".equals(methodName)) {
                moduleInstance.getKeyguardLockedStatus((com.huawei.quickapp.framework.bridge.JSCallback)args[0]) ;
                return null ;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                moduleInstance.removeAllEventListeners((java.lang.String)args[0]) ;
                return null ;
            }
            if ("addEventListener".equals(methodName)) {
                moduleInstance.addEventListener((java.lang.String)args[0],(java.lang.String)args[1],(java.util.Map)args[2]) ;
            }
        }

        return null;
    }
}
